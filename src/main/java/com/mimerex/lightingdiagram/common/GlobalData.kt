/*
 * Shared angle-adjust settings: a mutable on/off switch, a limit, and angles in 45-degree steps
 * from 0 to 360.
 */
package com.mimerex.lightingdiagram.common

object GlobalData {
    var isAngleAdjust:Boolean = true
    val angleAdjustLimit = 4
    val angleAdjustList: List<Int> = listOf(0,45,90,135,180,225,270,315,360)
}
