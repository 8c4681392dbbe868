/*
 * A LitePal-persisted device preset that splits its comma-joined commands into a list, flags
 * effect presets by flmName, and falls back to LT_100 for blank luminance.
 */
package com.mimerex.index.bean

import org.litepal.crud.LitePalSupport

data class DevicePreset(
    var id: Int, var name: String,
    var paramsText: String,
    var type: Int,
    var fixtureType: Int,
    var flmName: String,
    var dimItem: Int,
    var dimDelay: Int,
    var config: String,
    var fullCMd: String,
    var sourceType: Int = 0,
    var userId: Int,
    var luminance: String = "LT_100"
) : LitePalSupport() {
    // fullCMd holds the commands separated by commas
    fun getCmdList(): List<String> {
        // An empty fullCMd returns an empty list, avoiding split's single empty element.
        if (fullCMd.isNotEmpty()) {
            return fullCMd.split(",").toMutableList()
        }
        return emptyList()
    }

    fun isEffect(): Boolean {
        // Only these three exact, case-sensitive flmName values count as effects.
        return (flmName == "FLM_EFFECT") || (flmName == "FLM_PIXEL_EFFECT") || (flmName == "FLM_GROUP_EFFECT")
    }

    // Read as a property too; the JVM name keeps clear of getLuminanceLevel().
    @get:JvmName("luminanceLevelValue")
    val luminanceLevel: String get() = getLuminanceLevel()

    fun getLuminanceLevel(): String {
        // An empty luminance gives LT_100, matching the constructor default.
        return if(luminance.isNotEmpty()){
            luminance
        }else{
            "LT_100"
        }

    }
}
