/*
 * Turns color temperatures, green/magenta offsets and RGBW values into packed ARGB colors, and
 * tests whether a color is dark. Every channel is clamped to 0..255 before it is packed with
 * Color.rgb, so each result has full alpha.
 */
package com.mimerex.common.util

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow

object ColorUtil {

    /**
     * Clamps the input to 1000..40000 and then divides by 100 with integer division, so cct runs
     * from 10 to 400. For example, 6500 gives cct 65: red 255, green 99.47*ln(65)-161.12 ≈ 254,
     * and blue 138.52*ln(55)-305.04 ≈ 250.
     */
    fun CctToRgb(cctValue: Int): Int {
        val cct = when {
            cctValue > 40000 -> 40000
            cctValue < 1000 -> 1000
            else -> cctValue
        } / 100

        var red = 0
        if (cct > 66) {
            red = (329.698727446 * (cct - 60.0).pow(-0.1332047592)).toInt()
            if (red < 0) {
                red = 0
            }
            if (red > 255) {
                red = 255
            }
        } else {
            red = 255

        }

        var green = 0
        if (cct <= 66) {
            green = (99.4708025861 * ln(cct.toDouble()) - 161.1195681661).toInt()
            if (green < 0) {
                green = 0
            }
            if (green > 255) {
                green = 255
            }
        } else {
            green = (288.1221695283 * (cct - 60.0).pow(-0.0755148492)).toInt()
            if (green < 0) {
                green = 0
            }
            if (green > 255) {
                green = 255
            }
        }

        var blue = 0

        if (cct >= 66) {
            blue = 255
        } else if (cct <= 19) {
            blue = 0
        } else {
            blue = (138.5177312231 * ln(cct - 10.0) - 305.0447927307).toInt()
            if (blue < 0) {
                blue = 0
            }
            if (blue > 255) {
                blue = 255
            }
        }
        return Color.rgb(red, green, blue)
    }

    /**
     * Changes only the green byte and keeps red and blue. A positive gm moves green toward 255 by
     * gm percent of the headroom left, so g=100 with gm=50 gives 100+50*1.55=177. A negative gm
     * lowers green by |gm| percent. With gm 0 the input comes back unchanged, alpha included.
     */
    private fun RgbAndGm(color: Int, gm: Int): Int {

        var g = (color shr 8 and 0xFF).toFloat()
        if (gm == 0) {
            return color
        }
        if (gm > 0) {
            g += gm * ((255 - g) / 100)
        } else if (gm < 0) {
            g -= abs(gm) * (g / 100)
        }
        if (g < 0) {
            g = 0F
        }
        if (g > 255) {
            g = 255F
        }


        return Color.rgb(
            color shr 16 and 0xFF,
            g.toInt(),
            color and 0xFF
        )
    }

    fun translateRgbw(r: Int, g: Int, b: Int, w: Int): Int {

        var r = r
        var g = g
        var b = b
        val max = Math.max(r, Math.max(g, b))

        // All-zero RGB has no hue to scale, so it returns white.
        if (max == 0) {
            return Color.WHITE
        }
        // If w is 0, scale so the brightest channel reaches 255.
        if (w == 0) {
            val normalFactor = 255f / max
            r = (r * normalFactor).toInt()
            g = (g * normalFactor).toInt()
            b = (b * normalFactor).toInt()
            return Color.rgb(r, g, b)
        } else {
            // The larger w is compared with the brightest channel, the smaller base gets and the
            // higher every channel's white floor (255-base*255) starts.
            val base = max / (max + w).toFloat() // 系数

            var r2 = 255 - base * 255
            var g2 = 255 - base * 255
            var b2 = 255 - base * 255

            // Each channel then fills its share r/max of the gap to 255. For example, r=255,
            // g=b=0, w=255 gives base 0.5 and a floor of 127.5, which ends as (255,127,127).
            r2 += r / max.toFloat() * (255 - r2)
            g2 += g / max.toFloat() * (255 - g2)
            b2 += b / max.toFloat() * (255 - b2)

            return Color.rgb(r2.toInt(), g2.toInt(), b2.toInt())

        }
    }

    /**
     * Reads a color from a lookup bitmap. The column comes from cct and the row from gm. For
     * example, cct 6500 gives column 182-(65-18)=135, and gm 10 gives row 190. The bitmap must be
     * at least 183 wide and 201 tall, or getPixel throws on the fallback pixels.
     */
    fun getCctColor(bitmap: Bitmap, cct: Int, gm: Int): Int {
        if (cct == 0) {
            return Color.WHITE
        }
        val left = ((cct / 100) - 18)
        val x = 182 - left
        // Out-of-range columns fall back to the fixed pixel (182, 200).
        if (x < 0 || x >= bitmap.width) {
            return bitmap.getPixel(182, 200)
        }

        // An out-of-range row keeps the computed column and uses row 200.
        val y = 200 - gm 
        return bitmap.getPixel(x, if (y >= 0 && y < bitmap.height) y else 200)

    }

    /**
     * A weighted sum of exactly 0.75 still counts as dark; white (1.0) does not.
     */
    fun isDarkColor(r: Int, g: Int, b: Int): Boolean {
        // Luminance weights on 0..255 inputs, scaled to 0..1 before comparing with 0.75.
        return !((r * 0.299 + g * 0.587 + b * 0.114) / 255 > 0.75)
    }
}
