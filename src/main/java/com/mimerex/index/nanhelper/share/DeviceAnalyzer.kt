/*
 * Maps a battery-support flag: -1 becomes 0, 0 becomes 2, and any other value 1.
 */
package com.mimerex.index.nanhelper.share

object DeviceAnalyzer {
    // convert SupportBattery
    fun convertSupportBattery(value: Int): Int {
        return when (value) {
            -1 -> 0
            0 -> 2
            else -> 1
        }
    }
}
