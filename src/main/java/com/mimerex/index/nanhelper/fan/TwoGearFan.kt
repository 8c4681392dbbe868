/*
 * Maps gears for an on/off fan. Only code 0 (on, drawn with the half icon) and code 2 (off) exist,
 * so no method here produces or accepts code 1.
 */
package com.mimerex.index.nanhelper.fan

import com.mimerex.index.R

class TwoGearFan : IFan {
    /**
     * Every name but FAN_FULL, FAN_HALF included, is treated as off.
     */
    override fun getFanGearCodeByText(v: String): Int {
        return if (v == "FAN_FULL") {
            0
        } else {
            2
        }
    }

    override fun getFanGearIcon(v: Int): Int {
        return when (v) {
            0 -> R.drawable.ic_fan_half
            2 -> R.drawable.ic_fan_off
            else -> 0
        }
    }

    override fun getFanGearTextByCode(v: Int): Int {
        return when (v) {
            0 -> R.string.fan_on
            2 -> R.string.fan_off
            else -> 0
        }
    }

    override fun getFanGearItemText(v: String): Int {
        return if (v == "FAN_FULL") {
            R.string.fan_on
        } else {
            R.string.fan_off
        }
    }

    /**
     * Command "010", which is the half gear for the three-gear fan, is not accepted here and
     * yields -1.
     */
    override fun getFanGearCodeCommand(v: String): Int {
        return if (v == "001") {
            0
        } else if (v == "011") {
            2
        } else {
            -1
        }
    }

    /**
     * Commands other than "001" and "011" return 0, meaning no string.
     */
    override fun getFanGearTextByCommand(v: String): Int {
        return if (v == "001") {
            R.string.fan_on
        } else if (v == "011") {
            R.string.fan_off
        } else {
            0
        }
    }
}
