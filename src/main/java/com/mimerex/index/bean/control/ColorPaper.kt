/*
 * Holds one color entry that LitePal can store, and turns its comma-separated rgb text into an
 * Android color int for a cursor.
 */
package com.mimerex.index.bean.control

import android.graphics.Color

import com.mimerex.nancomponent.interfaces.IColorCursor

import org.litepal.crud.LitePalSupport

data class ColorPaper(
    var sn: Int,
    var brand: String,
    var series: String,
    var name: String,
    var rgb: String,
    var dmx: String,
    var gelNumber: String
) : LitePalSupport(), IColorCursor {
    override fun getCursorColor(): Int {
        val rgbSplit: List<String> = rgb.split(",")
        // For example, "255,128,0" splits into three parts and gives Color.rgb(255, 128, 0). Any
        // other part count gives white, and a part that is not an integer makes toInt throw.
        if (rgbSplit.size == 3) {
            return Color.rgb(rgbSplit[0].toInt(),rgbSplit[1].toInt(),rgbSplit[2].toInt())
        }
        return Color.WHITE
    }
}
