/*
 * Maps a command, given as a list of hex byte strings, to one display color, choosing the
 * conversion by the type at index 2. Color temperature is read from a column of bitmap, and xy
 * values are resolved against xyBitmap. Hue, RGBW and color-paper values are computed directly.
 * Lists too short to hold a type, and unknown types, give white.
 */
package com.mimerex.index.utils

import android.graphics.Bitmap
import android.graphics.Color

import com.mimerex.common.util.XyPixelUtil
import com.mimerex.index.bean.control.ColorPaper

object LightColorUtil {

    fun getLightColor(bitmap:Bitmap,xyBitmap:Bitmap,cmdList:List<String>): Int? {
        if (cmdList.isEmpty()) {
            return   Color.WHITE

        }
        // Entries are parsed in base 16, and each type reads fixed indexes; type 0x05 reads up to
        // index 7.
        if (cmdList.size > 3) {
            val type = cmdList[2].toInt(16)
            val check = cmdList[3].toInt(16)
            if (type == 0x01) {
                return Color.WHITE
            } else if (type == 0x02) {
                val value = cmdList[5].toInt(16)
                return getCctColor(bitmap,value)
            } else if (type == 0x03) {
                val h = cmdList[4].toInt(16)
                val hs = cmdList[5].toInt(16)
                // Index 4 is the hue in degrees and index 5 the saturation in percent, so "78" and
                // "32" give hue 120 and saturation 0.5 at full brightness.
                val hsv = floatArrayOf(h.toFloat(), hs.toFloat() / 100f, 1f)
                return Color.HSVToColor(hsv)
            }
            else if (type == 0x04) {
                var x = cmdList[4].toInt(16)
                var y = cmdList[5].toInt(16)
                // x and y arrive in ten-thousandths, so a parsed 5000 becomes 0.5.
                return  XyPixelUtil.getRgbFromXy(xyBitmap,x.toFloat()/10000f, y.toFloat()/10000f)

            }
            else if (type == 0x05) {
                var r = cmdList[4].toInt(16)
                var g = cmdList[5].toInt(16)
                var b = cmdList[6].toInt(16)
                var w = cmdList[7].toInt(16)

                var hsv = floatArrayOf(1f, 1.0f, 1.0f)
                Color.colorToHSV(Color.rgb(r, g, b), hsv)
                // The white channel replaces saturation: w 0 keeps full saturation, w 51 gives
                // 0.8, and w 255 gives white.
                hsv[1] = (255-w) / 255f
                return Color.HSVToColor(hsv)
            } else if (type == 0x07||type==0x08||type==0x09) {
                // These types give no single color, so the caller receives null.
                return null
            }
            else if (type == 0x0B) {
                var value = cmdList[4].toInt(16)
                // An unknown paper id falls through to the white default.
                ColorPaperManger.getColoPaper(value)?.let {
                    return it.cursorColor
                }


            }


        }
        return Color.WHITE
    }



    private fun getCctColor(bitmap: Bitmap,v:Int):Int{
        if(v ==0){
            return Color.WHITE
        }
        // Uses integer division: v 2700 gives column 173 and v 6500 gives column 135. Columns past
        // the bitmap width use column 182, always on row 200.
        val s = 182-(v/100 -18)

        if(s>=bitmap.width){
            return  bitmap.getPixel(182, 200)
        }
        else{
            return  bitmap.getPixel(s, 200)
        }

    }
    /**
     * Scales the chromaticity by 20/y, maps it through a fixed 3x3 matrix to linear RGB, applies
     * the gamma curve below, and truncates each channel times 255 into Color.rgb.
     */
    private fun xyToRgb(x: Float, y: Float): Int {
        val y1 = 20.0f
        val scale = y1 / y
        val X = (x * scale / 100).toDouble()
        val Y = 0.0
        val Z = ((1 - x - y) * scale / 100).toDouble()
        val r = (3.2406 * X) - (1.5372 * Y) - (0.4986 * Z)
        val g = (-0.9689 * X) + (1.8758 * Y) + (0.0415 * Z)
        val b = (0.0557 * X) + (-0.2040 * Y) + (1.0570 * Z)
        // Gamma校正
        val rr = if (r > 0.0031308) (1.055*Math.pow(r, 1 / 2.4)) - 0.055 else 12.92*r
        val gg = if (g > 0.0031308) (1.055*Math.pow(g, 1 / 2.4)) - 0.055 else 12.92*g
        val bb = if (b > 0.0031308) (1.055*Math.pow(b, 1 / 2.4)) - 0.055 else 12.92*b
        return Color.rgb((rr*255).toInt(),(gg*255).toInt(),(bb*255).toInt())
    }
}
