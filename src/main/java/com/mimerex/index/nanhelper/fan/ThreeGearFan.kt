/*
 * Maps gears for a fan with no smart gear, where code 0 is full, 1 is half and 2 is off, using the
 * half-labelled strings.
 */
package com.mimerex.index.nanhelper.fan

import com.mimerex.index.R

class ThreeGearFan : IFan {
    /**
     * Unknown names, FAN_SMART included, map to 2, the off gear.
     */
    override fun getFanGearCodeByText(v: String): Int {
        return when (v) {
            "FAN_FULL" -> 0
            "FAN_HALF" -> 1
            else -> 2
        }
    }

    /**
     * Codes outside 0 to 2 return 0, meaning no drawable.
     */
    override fun getFanGearIcon(v: Int): Int {
        return when (v) {
            0 -> R.drawable.ic_fan_half
            1 -> R.drawable.ic_fan_low
            2 -> R.drawable.ic_fan_off
            else -> 0
        }
    }

    override fun getFanGearTextByCode(v: Int): Int {
        return when (v) {
            0 -> R.string.fan_full
            1 -> R.string.fan_half
            2 -> R.string.fan_off
            else -> 0
        }
    }

    /**
     * Any name other than FAN_FULL or FAN_HALF gets the off label.
     */
    override fun getFanGearItemText(v: String): Int {
        return if (v == "FAN_FULL") {
            R.string.fan_item_full
        } else if (v == "FAN_HALF") {
            R.string.fan_item_half
        } else {
            R.string.fan_off
        }
    }

    /**
     * Unrecognised commands give -1. Both getFanGearIcon and getFanGearTextByCode turn -1 into 0.
     */
    override fun getFanGearCodeCommand(v: String): Int {
        return when (v) {
            "001" -> 0
            "010" -> 1
            "011" -> 2
            else -> -1
        }
    }

    /**
     * Only the three known commands yield a string; everything else returns 0.
     */
    override fun getFanGearTextByCommand(v: String): Int {
        return when (v) {
            "001" -> R.string.fan_full
            "010" -> R.string.fan_half
            "011" -> R.string.fan_off
            else -> 0
        }
    }
}
