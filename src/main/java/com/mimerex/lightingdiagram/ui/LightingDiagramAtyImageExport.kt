/*
 * Renders the diagram view into a square bitmap of diagramSize pixels using a chosen color scheme
 * and saves it to the gallery. Afterwards the previous scheme and export mode are restored.
 */
package com.mimerex.lightingdiagram.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.lifecycle.lifecycleScope
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.uitls.ImageUtil

/**
 * 导出图片
 */
fun LightingDiagramAty.imageExport(type:Int){
    val curScheme = ColorManger.scheme
    // Type 0 selects scheme 0, and any other type selects scheme 1.
    if (type == 0) {
        ColorManger.scheme = 0
    } else {
        ColorManger.scheme = 1
    }
    binding.dv.invalidate()
    binding.dv.exportMode = true
    val bitmap = Bitmap.createBitmap(
        binding.dv.diagramSize.toInt(),
        binding.dv.diagramSize.toInt(),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // Centres the view's content in the larger square. For example, diagramSize 2000 and width
    // 1000 give an x offset of 500.
    canvas.translate(
        (binding.dv.diagramSize - binding.dv.width) / 2,
        (binding.dv.diagramSize - binding.dv.height) / 2
    )
    binding.dv.draw(canvas)
    ImageUtil(this as Context, lifecycleScope).saveBitmapToGallery(bitmap)
    ColorManger.scheme = curScheme
    binding.dv.exportMode = false
    initScheme()
}
