/*
 * Holds one configuration: two lists of FlmMode, an index choosing the active entry of the first,
 * and pixel, dim and fan settings. clone gives a copy whose lists and modes are not shared with
 * the source.
 */
package com.mimerex.ota.bean.control

data class ConfigRoot(
    var contentVersion: Int, var dimItem: Int,
    var childIndex: Int = 0,
    var flmModeList: MutableList<FlmMode>,
    var groupModeList: MutableList<FlmMode>,
    var pixelsLengthX: Int = 1,
    var pixelsLengthY: Int = 1,
    var dimDelay: Int = 2,
    var fan: MutableList<String> = mutableListOf()
) {
    /**
     * Reads flmModeList at childIndex. It throws IndexOutOfBoundsException when the index is out
     * of range, e.g. the default 0 on an empty list.
     */
    fun getSelectedFlm(): FlmMode {
        return flmModeList[childIndex]
    }

    /**
     * Starts the copy with empty lists, then fills them with FlmMode.clone copies. Scalar fields
     * are copied as they are, and fan is copied into a new list.
     */
    fun clone(): ConfigRoot {
        val newConfigRoot = ConfigRoot( contentVersion, dimItem,
            childIndex, mutableListOf(), mutableListOf(),pixelsLengthX, pixelsLengthY, dimDelay, fan.toMutableList())
        flmModeList.forEach {
            newConfigRoot.flmModeList.add(it.clone())
        }
        groupModeList?.forEach {
            newConfigRoot.groupModeList.add(it.clone())
        }
        return newConfigRoot
    }
}
