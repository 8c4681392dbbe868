/*
 * Maps a gear count of 2, 3 or 4 to its fan mapping; any other count yields null.
 */
package com.mimerex.index.nanhelper.fan

object FanFactory {
    fun createFan(size: Int): IFan? {
        return when (size) {
            2 -> TwoGearFan()
            3 -> ThreeGearFan()
            4 -> FourGearFan()
            else -> null
        }
    }
}
