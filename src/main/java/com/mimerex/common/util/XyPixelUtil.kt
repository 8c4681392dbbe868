/*
 * Maps chart coordinates onto a bitmap's pixel grid and reads the colour there, returning white
 * when getPixel throws, such as for a point outside the bitmap.
 */
package com.mimerex.common.util

import android.graphics.Bitmap
import android.graphics.Color

object XyPixelUtil{

    private  val xStart = 118
    private  val xEnd = 908
    private  val yStart = 930
    private  val yEnd = 38
    /**
     * Pixels per unit: (908 - 118) / 75 ≈ 10.53 on x and (930 - 38) / 85 ≈ 10.49 on y; y grows
     * upward, so y = 0 sits at row 930.
     */
    private  val xDistance = (xEnd - xStart) / 75.0f
    private  val yDistance = (yStart - yEnd) / 85.0f

    private fun getPointX(x:Float): Float{
       return xStart + x * xDistance
    }

    private fun getPointY(y:Float): Float{
        return yStart - y * yDistance
    }

    fun getRgbFromXy(bitmap:Bitmap, x:Float, y:Float): Int{
        return try {
            bitmap.getPixel(getPointX(x).toInt(), getPointY(y).toInt())
        }catch (e:Exception){
            Color.WHITE
        }

    }
}
