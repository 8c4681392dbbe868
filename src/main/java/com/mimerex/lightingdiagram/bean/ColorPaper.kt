/*
 * Holds one colour paper record and turns its comma-separated rgb text into an Android colour int
 * for the colour cursor.
 */
package com.mimerex.lightingdiagram.bean

import android.graphics.Color
import com.mimerex.nancomponent.interfaces.IColorCursor

/**
 * 色纸对象
 */
data class ColorPaper(
    var sn: Int,
    var brand: String,
    var series: String,
    var name: String,
    var rgb: String,
    var dmx: String,
    var gelNumber: String
) : IColorCursor {

    override fun getCursorColor(): Int {
        rgb.split(",").let {
            // Only exactly three parts are used, so "255,128,0" gives Color.rgb(255, 128, 0); any
            // other count, including an empty string, falls back to white.
            return if (it.size == 3) {
                Color.rgb(it[0].toInt(), it[1].toInt(), it[2].toInt())
            } else {
                Color.WHITE
            }
        }
    }

}
