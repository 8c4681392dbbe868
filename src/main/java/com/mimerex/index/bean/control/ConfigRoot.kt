/*
 * Holds a configuration made of numeric settings, two lists of FlmMode entries, fan and control
 * strings, color papers and a luminance level. childIndex picks the current entry of flmModeList.
 * clone builds a copy whose FlmMode entries are cloned one by one, so the copy's modes can be
 * edited apart from the original's.
 */
package com.mimerex.index.bean.control

import org.litepal.annotation.Column

/**
 * LitePal is told to skip nebula as a column.
 */
data class ConfigRoot(
    var contentVersion:Int,
    var dimItem:Int,
    var dimLItem:Int= 40,
    var childIndex:Int= 0,
    var flmModeList:MutableList<FlmMode> = mutableListOf<FlmMode>(),
    var groupModeList:MutableList<FlmMode> = mutableListOf<FlmMode>(),
    var pixelsLengthX:Int= 1,
    var pixelsLengthY:Int= 1,
    var dimDelay:Int= 0,
    var fan:MutableList<String> = mutableListOf<String>(),
    var control:MutableList<String> = mutableListOf<String>(),
    var coloredPaper: MutableList<ColorPaper> = mutableListOf<ColorPaper>(),
    var luminance:String="LT_100",
    @Column(ignore = true)
    var nebula: String= ""
) {
    fun clone(): ConfigRoot {
        // The copy gets fresh mode, fan, control and coloredPaper lists, and keeps this object's
        // luminance and nebula values.
        val dimConfig = ConfigRoot(
            contentVersion,
            dimItem,
            dimLItem,
            childIndex,
            mutableListOf<FlmMode>(),
            mutableListOf<FlmMode>(),
            pixelsLengthX,
            pixelsLengthY,
            dimDelay,
            fan.toMutableList(),
            control.toMutableList(),
            coloredPaper.toMutableList(),
            luminance,
            nebula
        )
        // Each mode is cloned instead of shared, so changing a mode in the copy leaves this
        // object's mode as it was. The coloredPaper copy is a new list that still holds the same
        // ColorPaper objects.
        flmModeList.forEach {
            dimConfig.flmModeList.add(it.clone())
        }
        groupModeList?.forEach {
            dimConfig.groupModeList?.add(it.clone())
        }
        return dimConfig
    }

    /**
     * childIndex must lie in 0 until flmModeList.size. With the default empty list, or an index
     * past the end, this throws IndexOutOfBoundsException.
     */
    fun getSelectedFlm(): FlmMode {
        return flmModeList[childIndex]
    }

    // Callers read these as properties too; the JVM names keep clear of the get functions.
    @get:JvmName("selectedFlmValue")
    val selectedFlm: FlmMode get() = getSelectedFlm()

    @get:JvmName("luminanceLevelValue")
    val luminanceLevel: String get() = getLuminanceLevel()
    fun getLuminanceLevel():String{
        return luminance.let {
            // An empty luminance reads as "LT_100", the same as the constructor default.
            if (it.isNullOrEmpty()) "LT_100" else it
        }
    }
}
