/*
 * Wraps Glide to load images into an ImageView from a URL, Uri, Bitmap or resource id. Each
 * request is bound to the view's context, and most show R.drawable.im_noimg while loading. Some
 * variants pick a video frame, decode at full size, or crop to a circle or rounded corners.
 * Without Glide, the file also tints drawables and converts between Base64 text and images.
 */
package com.mimerex.base.utils

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.util.Base64
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.mimerex.base.R
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileInputStream
import java.io.IOException

//加载图片工具类
object ImageUtil {
    //加载帧缩略图
    fun loadCover(imageView: ImageView, url: String?) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Glide's frame takes microseconds, so 1000000 asks for the frame at one second when the
        // URL points to a video.
        Glide.with(imageView.context)
                .load(url)
                .apply(RequestOptions().frame(1000000).centerCrop())
                .into(imageView)
    }


    /**
     * 加载图片
     */
    fun load(imageView: ImageView, url: String?) {
        //占位图
        Glide.with(imageView.context).load(url).placeholder(R.drawable.im_noimg).into(imageView)
    }

    /**
     * 加载图片
     */

    fun load(imageView: ImageView, uri: Uri) {
        //占位图
        Glide.with(imageView.context).load(uri).placeholder(R.drawable.im_noimg).into(imageView)
    }

    /**
     * 加载图片
     */

    fun load(imageView: ImageView, bitmap: Bitmap?) {
        //占位图
        Glide.with(imageView.context).load(bitmap).placeholder(R.drawable.im_noimg).into(imageView)
    }

    /**
     * 加载图片
     */
    fun load(imageView: ImageView, @DrawableRes resId: Int) {
        // Unlike the other load overloads, this one sets no placeholder.
        Glide.with(imageView.context).load(resId).into(imageView)
    }


    /**
     * 加载网络源图片
     */
    fun loadOriginal(imageView: ImageView, url: String?) {
        // ALL caches both the source data and the transformed result on disk. SIZE_ORIGINAL skips
        // downsampling to the view size. PREFER_RGB_565 asks for two bytes per pixel instead of
        // four, trading colour depth for memory.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .format(DecodeFormat.PREFER_RGB_565)
        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .placeholder(R.drawable.im_noimg)
            .into(imageView)
    }

    /**
     * 加载圆形图片
     */
    fun loadRound(imageView: ImageView, url: String?) {
        Glide.with(imageView.context).load(url).circleCrop().placeholder(R.drawable.im_noimg).into(imageView)
    }

    /**
     * 加载圆角图片
     */
    fun loadImgRaduis(imageView: ImageView, url: String, corner: Float = 4f) {
        // CenterCrop runs before RoundCorner, so the corners are rounded on the image after it has
        // been cropped to fill the view.
        Glide.with(imageView.context)
            .load(url)
            .placeholder(R.drawable.im_noimg)
            .transform(MultiTransformation(CenterCrop(), RoundCorner(corner)))
            .into(imageView)
    }

    /**
     * 修改图片颜色
     */
    fun setImgTint(
        imageView: ImageView,
        @DrawableRes drawableId: Int,
        @ColorRes color: Int,
        defaultMode: PorterDuff.Mode? = null
    ) {
        // The !! makes an unknown drawable id throw NullPointerException here. The drawable is
        // wrapped so the DrawableCompat tint calls below can act on it.
        var drawable = ContextCompat.getDrawable(imageView.context, drawableId)!!
        drawable = DrawableCompat.wrap(drawable)
        // A colour id of 0 or less means no tint. DST mode keeps the drawable's own pixels and
        // ignores the tint colour. Otherwise SRC_IN, or the mode given, paints the colour over the
        // drawable's opaque area.
        if (color > 0) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(imageView.context, color))
            if (defaultMode != null) {
                DrawableCompat.setTintMode(drawable, defaultMode)
            } else {
                DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
            }
        } else {
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.DST)
        }
        imageView.setImageDrawable(drawable)
    }

    fun base64StrToBitmap(string: String): Bitmap? {
        // Malformed Base64 throws IllegalArgumentException, which the catch turns into null. Bytes
        // that are not an image make decodeByteArray return null without throwing.
        return try {
            //将字符串转换成Bitmap类型
            val bitmapArray = Base64.decode(string, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将文件转换成Base64编码
     */
    fun imgToBase64(imgFile: File): String {
//将图片文件转化为字节数组字符串，并对其进行Base64编码处理
        var data: ByteArray? = null
//读取图片字节数组
        try {
            val `is` = FileInputStream(imgFile)
            data = ByteArray(`is`.available())
            `is`.read(data)
            `is`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
//对字节数组进行Base64编码，得到Base编码的字符串
        val base64 = Base64.encode(data, Base64.DEFAULT)

        // DEFAULT encoding breaks lines every 76 characters and ends with a newline, and these
        // stay inside the returned data URI.
        return "data:image/png;base64,${String(base64)}"
    }
}
