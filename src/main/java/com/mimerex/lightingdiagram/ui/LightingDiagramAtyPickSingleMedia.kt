/*
 * Turns a picked image Uri into the diagram's background. On the IO dispatcher it copies the image
 * to internal storage under a millisecond-timestamp name and loads it into ImageCenter. It then
 * builds a type-8 element sized to the image's pixels and adds it to the component. The change
 * callback and redraw then run back on the main thread.
 */
package com.mimerex.lightingdiagram.ui

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.mimerex.base.utils.LogUtil
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ImageCenter
import com.mimerex.lightingdiagram.uitls.ImageUtil
import com.mimerex.lightingdiagram.uitls.getFileName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun LightingDiagramAty.pickSingleMedia(uri: Uri){
    lifecycleScope.launch {
        withContext(Dispatchers.IO) {
            // A null result ends the block, so no element is added and nothing is redrawn.
            val imageFile = ImageUtil.saveImageUriToInternalStorage(
                context = this@pickSingleMedia,
                imageUri = uri,
                fileName = "${System.currentTimeMillis()}.jpg"
            ) ?: return@withContext
            LogUtil.d("file=" + imageFile.absolutePath.getFileName())
            ImageCenter.loadImage(filesDir.absolutePath+"/ld/", imageFile.absolutePath, 0)
       // The image!! below throws if ImageCenter holds no image for this path.
       val image=   ImageCenter.getImage(
            imageFile.absolutePath
        )
            // The background element (type 8) keeps the picture's path as its image and its
            // pixel size as rightLength x bottomLength, which LightingComponent fits to the plot.
            val element = DiagramElement(
                100000000,
                "backgroundImage", "", "", "",
                fixtureType = 8,
                showImage = imageFile.absolutePath, showImageTop = "",
                rightLength = image!!.width,
                bottomLength = image.height,
            )
            binding.dv.component.onBackgroundImageAdd(element)
            // Switches to Main because the view must be invalidated from the UI thread.
            withContext(Dispatchers.Main) {
                binding.dv.onComponentChange?.invoke()
                binding.dv.invalidate()
            }

        }
    }
}
