/*
 * Holds an editable tree of Control selections and turns the chosen path through it into a numeric
 * device id, next to a table of ids 1 to 13 and their string codes. The first list entry,
 * NAN_TYPE, chooses single, bi or full. Bi has a range choice, and full has a range choice plus a
 * GM choice. getDeviceId reads the selectIndex fields along that path, so selections must be
 * written into these same Control instances, reached through getList or getItem, before an id is
 * asked for.
 */
package com.mimerex.index.common

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.index.bean.control.Control

/**
 * A plain class rather than an object, so each instance owns its own tree and map, and selections
 * made in one do not reach another.
 */
class Via24gDb {
    private val deviceMap = mutableMapOf(
        1 to "FFFFF1",
        2 to "FFFFF2",
        3 to "FFFFF3",
        4 to "FFFFF4",
        5 to "FFFFF5",
        6 to "FFFFF6",
        7 to "FFFFF7",
        8 to "FFFFF8",
        9 to "FFFFF9",
        10 to "FFFFFA",
        11 to "FFFFFB",
        12 to "FFFFFC",
        13 to "FFFFFD")

    /**
     * Returns the live map; getDeviceId can also return 0, 14, 15 or 16, which are not keys here.
     */
    fun getDeviceMap() = deviceMap

    private val list = mutableListOf<MultiItemEntity>(
        Control(0, "NAN_TYPE", "", "", "", mutableMapOf(), controls = mutableListOf(
            Control(0, "NAN_SINGLE", "", "", "", mutableMapOf()),
            Control(1, "NAN_BI", "", "", "", mutableMapOf(), controls = mutableListOf(
                Control(0, "NAN_RANGE", "", "", "", mutableMapOf(), controls = mutableListOf(
                    Control(0, "NAN_R1", "", "", "", mutableMapOf()),
                    Control(0, "NAN_R2", "", "", "", mutableMapOf()),
                    Control(0, "NAN_R3", "", "", "", mutableMapOf()),
                    Control(0, "NAN_R4", "", "", "", mutableMapOf())
                ))
            )),
            Control(
                2, "NAN_FULL", "", "", "", mutableMapOf(),
                controls = mutableListOf(
                    Control(
                        0, "NAN_RANGE", "", "", "", mutableMapOf(), controls = mutableListOf(
                            Control(0, "NAN_R1", "", "", "", mutableMapOf()),
                            Control(0, "NAN_R2", "", "", "", mutableMapOf()),
                            Control(0, "NAN_R3", "", "", "", mutableMapOf()),
                            Control(0, "NAN_R4", "", "", "", mutableMapOf()))
                    ),
                    Control(
                        0, "NAN_GM", "", "", "", mutableMapOf(), mode = 1, controls = mutableListOf(
                            Control(0, "NAN_ADJUSTABLE", "", "", "", mutableMapOf()),
                            Control(0, "NAN_UNADJUSTABLE", "", "", "", mutableMapOf())))
                ))
        )),
        Control(0, "NAN_ADD", "", "", "", mutableMapOf()))

    /**
     * Returns the live list, so edits made through it change what getDeviceId reads.
     */
    fun getList() = list

    /**
     * Casts without checking, so a pos outside 0..1 or an entry that is not a Control throws.
     */
    fun getItem(pos: Int) = list[pos] as Control

    /**
     * Maps the current selection in the control tree to a device id.
     */
    fun getDeviceId(): Int {
        // Type index 0 gives 1. For bi, range index n from 0 to 3 gives 2 + n, and 4 gives 14. For
        // full, range n from 0 to 3 gives 6 + n when the GM index is 0 and 10 + n otherwise, while
        // range 4 gives 15 or 16. Example: full, R2 (range index 1) and GM index 1 give 11. Any
        // other index gives 0.
        return when (getItem(0).selectIndex) {
            // This return leaves the function at once; the result is 1 either way.
            0 -> {
                return 1
            }
            1 -> {
                // controls[1] is NAN_BI, and its controls[0] is its NAN_RANGE.
                when (((getItem(0).controls[1] as Control).controls[0] as Control).selectIndex) {
                    0 -> {
                        2 //"FFFFF2"
                    }
                    1 -> {
                        3 //"FFFFF3"
                    }
                    2 -> {
                        4 //"FFFFF4"
                    }
                    3 -> {
                        5 //"FFFFF5"
                    }
                    4 -> {
                        14
                    }
                    else -> 0
                }
            }
            2 -> {
                // Under NAN_FULL, controls[0] is the range choice and controls[1] the GM choice;
                // gm.selectIndex is only tested as 0 versus anything else.
                val r = (getItem(0).controls[2] as Control).controls[0] as Control
                val gm = (getItem(0).controls[2] as Control).controls[1] as Control
                when (r.selectIndex) {
                    0 -> {
                        //R1
                        when (gm.selectIndex) {
                            0 -> {
                                6
                            }
                            else -> {
                                10
                            }
                        }
                    }
                    1 -> {
                        //R2
                        when (gm.selectIndex) {
                            0 -> {
                                7
                            }
                            else -> {
                                11
                            }
                        }
                    }
                    2 -> {
                        //R3
                        when (gm.selectIndex) {
                            0 -> {
                                8
                            }
                            else -> {
                                12
                            }
                        }
                    }
                    3 -> {
                        //R4
                        when (gm.selectIndex) {
                            0 -> {
                                9
                            }
                            else -> {
                                13
                            }
                        }
                    }
                    4 -> {
                        when (gm.selectIndex) {
                            0 -> {
                                15
                            }
                            else -> {
                                16
                            }
                        }
                    }
                    else -> 0
                }
            }
            else -> 0
        }
    }
}
