/*
 * Translates between fan gear names, numeric gear codes 0 to 3, three-character command strings
 * and Android resource ids for a fan that has a smart gear. Code 0 is full, 1 is half, 2 is off
 * and 3 is smart. The half gear uses the low-labelled strings.
 */
package com.mimerex.index.nanhelper.fan

import com.mimerex.index.R

class FourGearFan : IFan {
    /**
     * Any name other than the three listed, including an empty string, becomes code 2, the off
     * gear.
     */
    override fun getFanGearCodeByText(v: String): Int {
        return when (v) {
            "FAN_FULL" -> 0
            "FAN_HALF" -> 1
            "FAN_SMART" -> 3
            else -> 2
        }
    }

    /**
     * Codes outside 0 to 3 return 0, which is not a resource id.
     */
    override fun getFanGearIcon(v: Int): Int {
        return when (v) {
            0 -> R.drawable.ic_fan_half
            1 -> R.drawable.ic_fan_low
            2 -> R.drawable.ic_fan_off
            3 -> R.drawable.ic_fan_smart
            else -> 0
        }
    }

    override fun getFanGearTextByCode(v: Int): Int {
        return when (v) {
            0 -> R.string.fan_full
            1 -> R.string.fan_low
            2 -> R.string.fan_off
            3 -> R.string.fan_smart
            else -> 0
        }
    }

    override fun getFanGearItemText(v: String): Int {
        return when (v) {
            "FAN_SMART" -> R.string.fan_item_smart
            "FAN_FULL" -> R.string.fan_item_full
            "FAN_HALF" -> R.string.fan_item_low
            else -> R.string.fan_off
        }
    }

    /**
     * An unrecognised command falls back to code 0, the full gear. The three-gear and two-gear
     * fans return -1 instead.
     */
    override fun getFanGearCodeCommand(v: String): Int {
        return when (v) {
            "001" -> 0
            "010" -> 1
            "011" -> 2
            "110" -> 3
            else -> 0
        }
    }

    /**
     * Any command outside the four listed gives 0, meaning no string resource.
     */
    override fun getFanGearTextByCommand(v: String): Int {
        return when (v) {
            "001" -> R.string.fan_full
            "010" -> R.string.fan_low
            "011" -> R.string.fan_off
            "110" -> R.string.fan_smart
            else -> 0
        }
    }
}
