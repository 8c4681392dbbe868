/*
 * Checks a CCT preset control against the device's control map, where every lookup key is first
 * passed through Util.getRealUuid. The parent must be in the map and have the same number of
 * children as the map's entry. Each child must also be in the map. Children named OPT_CCT,
 * OPT_CCT_RANGE or OPT_GM must hold values inside the min..max bounds of their matching map
 * control.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.Control

object CctControlCompare {

    fun checkEnable(control: Control, map: Map<String, Control>): Boolean {
        //检查uuid是否存在
        if (!map.containsKey(Util.getRealUuid(control.uuid))) {
            LogUtil.d("cct:不存在uuid")
            return false
        }
        // Equal child counts are required, so a preset with one sub-control more or fewer than the
        // map's entry is rejected even if every uuid matches.
        if (control.controls.size != map[Util.getRealUuid(control.uuid)]!!.controls.size) {
            return false
        }
        for (c in control.controls) {
            if (!map.containsKey(Util.getRealUuid(c.uuid))) {
                return false
            }
            val cameraControl = map[Util.getRealUuid(c.uuid)]!!
            if (cameraControl.controlName == "OPT_CCT") {
                // Bounds are read from the map's control, with 2700 and 7500 as the defaults
                // passed to getItem; e.g. item 3200 passes, while an item read as 0 fails.
                val max = cameraControl.elements.getItem("max", 7500)
                val min = cameraControl.elements.getItem("min", 2700)
                val value = c.elements.getItem("item", 0)
                if (value !in min..max) {
                    return false
                }
            } else if (cameraControl.controlName == "OPT_CCT_RANGE") {
                val max = cameraControl.elements.getItem("max", 7500)
                val min = cameraControl.elements.getItem("min", 2700)
                val value = c.elements.getItem("minItem", 0)
                val value2 = c.elements.getItem("maxItem", 0)
                if (value !in min..max || value2 !in min..max) {
                    return false
                }
            } else if (cameraControl.controlName == "OPT_GM") {
                val max = cameraControl.elements.getItem("max", 100)
                // Green-magenta bounds default to -100..100, so a neutral 0 passes.
                val min = cameraControl.elements.getItem("min", -100)
                val value = c.elements.getItem("item", 0)
                if (value !in min..max) {
                    return false
                }
            }
        }
        // Children with any other controlName only need to be present in the map.
        return true
    }
}
