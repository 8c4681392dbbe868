package com.mimerex.common.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

fun Resources.getImage(width: Int, res: Int): Bitmap {
    val options = BitmapFactory.Options()
    // First decode reads only the size into outWidth, without allocating pixels.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeResource(this, res, options)
    options.inJustDecodeBounds = false

    // Treating source width as density makes the decoder scale the width to exactly width.
    options.inDensity = options.outWidth
    options.inTargetDensity = width
    return BitmapFactory.decodeResource(this, res, options)
}
