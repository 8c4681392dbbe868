/*
 * Keeps an in-memory cache of decoded bitmaps keyed by image name. The suspend loaders fill it on
 * the IO dispatcher from a file path or an app asset, and the synchronous getters read it back as
 * the cached instance or as a scaled copy. A second map, keyed by drawable resource id, holds
 * decoded resources. `init` must run before `getImageResource`, because that method reads the
 * stored context. The loaders skip names that are already cached, so the first successful decode
 * of a name stays in place.
 */
package com.mimerex.lightingdiagram.common

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.TypedValue
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.util.FileUtil
import com.mimerex.common.util.getImage
import com.mimerex.lightingdiagram.uitls.getFileName
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageCenter {
    /**
     * Held weakly so the singleton does not keep the context alive; reading it before `init`
     * throws, and `get()!!` throws once the context has been collected.
     */
    private lateinit var context: WeakReference<Context>
    private var imgPool = ConcurrentHashMap<String, Bitmap>()// The key represents image name
    private var resourcePool = mutableMapOf<Int, Bitmap>()// The key represents resource id

    fun init(context: Context) {
        this.context = WeakReference(context)
    }

    /**
     * Returns the shared cached instance, or null if the name was never loaded or its decode
     * failed.
     */
    fun getImage(name: String): Bitmap? {
        if (imgPool.containsKey(name)) {
            return imgPool[name]!!
        }
        return null
    }

    fun getImageResource(resId: Int, size: Int, isForce: Boolean = true): Bitmap {
        // With `isForce` false the cache is bypassed, and the resource is decoded again and
        // re-pooled.
        if (resourcePool.containsKey(resId) && isForce) {
            return resourcePool[resId]!!
        }
        // The `size` is read as dp and converted with the system display metrics, so 24 at density
        // 3.0 becomes 72 pixels.
        val bitmap = this.context.get()!!.resources.getImage(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                size.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt(), resId
        )
        // The pool keeps the unscaled resource bitmap
        resourcePool[resId] = BitmapFactory.decodeResource(this.context.get()!!.resources, resId)
        return bitmap
    }

    fun getImageScale(name: String, scale: Float): Bitmap? {
        val isContains = imgPool.containsKey(name)
        if (!isContains) {
            return null
        } else {
            val image = imgPool[name]!!
            val width = image.width
            val height = image.height
            // Each call creates a new bitmap and leaves the pool unchanged; 200x100 at scale 0.5
            // gives 100x50, and `toInt` truncates fractions.
            return Bitmap.createScaledBitmap(
                image,
                (width * scale).toInt(),
                (height * scale).toInt(),
                true
            )
        }
    }

    fun getImageBySize(name: String, width: Int, height: Int): Bitmap? {
        val isContains = imgPool.containsKey(name)
        if (!isContains) {
            return null
        } else {
            val image = imgPool[name]!!
            // Creates a new filtered bitmap on every call; the pooled original is not replaced.
            return Bitmap.createScaledBitmap(
                image,
                width,
                height,
                true
            )
        }
    }

    fun getImageByOriginalSize(name: String): Bitmap? {
        val isContains = imgPool.containsKey(name)
        if (!isContains) {
            return null
        }
        // Same instance as the pool holds, so anything done to it affects every other reader.
        return imgPool[name]!!
    }

    /**
     * @param path file path
     * @param name image name
     */
    suspend fun loadImage(path: String, name: String, maxWidth: Int) {
        LogUtil.d("loadImage:$path,name=$name")
        withContext(Dispatchers.IO) {
            if (!imgPool.containsKey(name)) {
                LogUtil.d("loadImage1:$path,name=$name")
                // The file path is `path` joined directly to `getFileName()` of the name, so
                // `path` needs its own trailing separator. A failed decode gives null and stores
                // nothing, so a later call tries again.
                val bitmap = BitmapFactory.decodeFile(path + name.getFileName())
                if (bitmap != null) {
                    imgPool[name] = bitmap
                }
            }
        }
    }

    suspend fun loadAssetImage(context: Context, name: String) {
        withContext(Dispatchers.IO) {
            if (!imgPool.containsKey(name)) {
                // Uses the context passed in, not the one stored by `init`.
                val bitmap = FileUtil.getImage(context, name)
                if (bitmap != null) {
                    imgPool[name] = bitmap
                }
            }
        }
    }


}
