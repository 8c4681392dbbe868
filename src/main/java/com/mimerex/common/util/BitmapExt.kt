package com.mimerex.common.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

fun Resources.getImage(width: Int, t: Int): Bitmap {
    val options = BitmapFactory.Options()
    // First decode reads only the size into outWidth, without allocating pixels.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeResource(this, t, options)
    options.inJustDecodeBounds = false

    // Treating source width as density makes the decoder scale the width to exactly width.
    options.inDensity = options.outWidth
    options.inTargetDensity = width
    return BitmapFactory.decodeResource(this, t, options)
}

/**
 * The drawable resId of resources decoded to the width width (height in proportion); the same as
 * resources.getImage(width, resId).
 */
@JvmName("getImageOf") // the extension above has the same JVM signature
fun getImage(resources: Resources, width: Int, resId: Int): Bitmap {
    return resources.getImage(width, resId)
}
