/*
 * Keeps two separate, editable lists of ColorBlock presets for each ColorBlockDb instance: a long
 * one and a short manual one. Both start with the same six labelled slots, OPT_HUE1 to OPT_HUE6,
 * but give those slots different first values.
 */
package com.mimerex.index.common

import com.mimerex.index.R
import com.mimerex.index.bean.ColorBlock

public class ColorBlockDb {


    /**
     * Its 24 first values cover 0 to 345 in steps of 15, each exactly once. They are ordered as
     * triples 120 apart, starting at 0, 60, 30, 90, 15, 75, 45 and 105. Only the first six carry a
     * label, a hex string (for example 10.toString(16) = "a") and a name.
     */
    public val list = mutableListOf(
        ColorBlock(0, 100, R.string.ctl_hue1, 6.toString(16), name = "OPT_HUE1"),
        ColorBlock(120, 100, R.string.ctl_hue2, 7.toString(16), name = "OPT_HUE2"),
        ColorBlock(240, 100, R.string.ctl_hue3, 8.toString(16), name = "OPT_HUE3"),
        ColorBlock(60, 100, R.string.ctl_hue4, 9.toString(16), name = "OPT_HUE4"),
        ColorBlock(180, 100, R.string.ctl_hue5, 10.toString(16), name = "OPT_HUE5"),
        ColorBlock(300, 100, R.string.ctl_hue6, 11.toString(16), name = "OPT_HUE6"),
        ColorBlock(30, 100),
        ColorBlock(150, 100),
        ColorBlock(270, 100),
        ColorBlock(90, 100),
        ColorBlock(210, 100),
        ColorBlock(330, 100),
        ColorBlock(15, 100),
        ColorBlock(135, 100),
        ColorBlock(255, 100),
        ColorBlock(75, 100),
        ColorBlock(195, 100),
        ColorBlock(315, 100),
        ColorBlock(45, 100),
        ColorBlock(165, 100),
        ColorBlock(285, 100),
        ColorBlock(105, 100),
        ColorBlock(225, 100),
        ColorBlock(345, 100),
    )

    /**
     * Uses the same six labels, hex strings and names as the first six entries of list, but spaces
     * the first values 30 apart, from 0 to 150.
     */
    public val listManual = mutableListOf(
        ColorBlock(0, 100, R.string.ctl_hue1, 6.toString(16), name = "OPT_HUE1"),
        ColorBlock(30, 100, R.string.ctl_hue2, 7.toString(16), name = "OPT_HUE2"),
        ColorBlock(60, 100, R.string.ctl_hue3, 8.toString(16), name = "OPT_HUE3"),
        ColorBlock(90, 100, R.string.ctl_hue4, 9.toString(16), name = "OPT_HUE4"),
        ColorBlock(120, 100, R.string.ctl_hue5, 10.toString(16), name = "OPT_HUE5"),
        ColorBlock(150, 100, R.string.ctl_hue6, 11.toString(16), name = "OPT_HUE6")
    )
}
