/*
 * Labels and validates group-effect presets in the same way as EffectPreset, using the SLM_GROUP_
 * prefix. E.g. SLM_GROUP_A_B becomes "GRPFX_A B". checkEnable confirms the selected effect's raw
 * uuid is in the map. It then checks each child recursively, using Util.getRealUuid keys, which is
 * the same lookup CctControlCompare uses.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

class GroupEffectPreset : IPreset {
    override fun getParamsText(mode: FlmMode): String {
        val control = mode.firstControls[0].controls[mode.firstControls[0].selectIndex]
        return "GRPFX_${control.controlName.replace("SLM_GROUP_", "").replace("_", " ")}"
    }

    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        //检查是否配置了对应的参数 不能只检查是否有uuid
        val control = config.firstControls[0].controls[config.firstControls[0].selectIndex]
        // This top-level check uses the raw uuid, unlike the recursive helper below.
        if (!map.containsKey(control.uuid)) {
            return false
        }
        //遍历
        control.controls.forEach {
            if (!checkEnable(it, map)) {
                return false
            }
        }
        return true
    }

    /**
     * OPT_COLOR checks only its selected choice and sends C_CCT to CctControlCompare.
     * OPT_CCT_RANGE bounds-checks minItem and maxItem without going deeper. Anything else recurses
     * into all children and fails on the first miss.
     */
    private fun checkEnable(
        control: Control,
        map: Map<String, Control>
    ): Boolean {
        if (!map.containsKey(Util.getRealUuid(control.uuid))) {
            return false
        }
        if (control.controlName == "OPT_COLOR") {
            //检查是否配置了对应的参数 不能只检查是否有uuid
            val cctControl = control.controls[control.selectIndex]
            if (!map.containsKey(Util.getRealUuid(cctControl.uuid))) {
                return false
            }
            if (cctControl.controlName == "C_CCT" && !CctControlCompare.checkEnable(cctControl, map)) {
                return false
            }
        } else if (control.controlName == "OPT_CCT_RANGE") {
            // Uses the real uuid, matching the presence check above.
            val cameraControl = map[Util.getRealUuid(control.uuid)]!!
            // E.g. minItem 2500 fails the default 2700..7500 range even though maxItem 5000 would
            // pass.
            val max = cameraControl.elements.getItem("max", 7500)
            val min = cameraControl.elements.getItem("min", 2700)
            val value = control.elements.getItem("minItem", 0)
            val value2 = control.elements.getItem("maxItem", 0)
            if (value !in min..max || value2 !in min..max) {
                return false
            }
        } else {
            //遍历
            control.controls.forEach {
                if (!checkEnable(it, map)) {
                    return false
                }
            }
        }
        return true
    }
}
