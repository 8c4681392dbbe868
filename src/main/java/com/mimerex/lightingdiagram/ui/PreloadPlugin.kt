/*
 * Preloads a diagram element's images: for each image entry it converts the width from dp to
 * pixels and loads both the normal and the selected image into filesDir/ld/ through ImageCenter.
 */
package com.mimerex.lightingdiagram.ui

import android.content.res.Resources
import android.util.TypedValue
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ImageCenter

internal suspend fun LightingDiagramAty.preloadPlugin(plugin: DiagramElement) {
    plugin.imageList.forEach {
        val saveFilePath = filesDir.absolutePath + "/ld/"
        // Uses the system display metrics, so a width of 50 at a density of 2.0 becomes 100
        // pixels, truncated by toInt.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it.width.toFloat(), Resources.getSystem().displayMetrics).toInt()
        ImageCenter.loadImage(saveFilePath, it.image, width)
        ImageCenter.loadImage(saveFilePath, it.imageSelect, width)
    }
}
