/*
 * Labels and validates effect presets. The label is the selected child's controlName with SLM_
 * removed and underscores turned into spaces, e.g. SLM_A_B gives "FX_A B". checkEnable requires
 * the selected effect to be in the map and then checks each child recursively. Color controls send
 * a selected C_CCT choice to CctControlCompare, and CCT ranges are bounds-checked.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

class EffectPreset : IPreset {
    override fun getParamsText(mode: FlmMode): String {
        val control = mode.firstControls[0].controls[mode.firstControls[0].selectIndex]
        return "FX_${control.controlName.replace("SLM_", "").replace("_", " ")}"
    }

    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        //检查是否配置了对应的参数 不能只检查是否有uuid
        val control = config.firstControls[0].controls[config.firstControls[0].selectIndex]
        // Keys here are the raw uuid, while CctControlCompare looks keys up through
        // Util.getRealUuid.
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
     * Recursive check for one control. OPT_COLOR checks only its selected choice and ignores its
     * other children. OPT_CCT_RANGE checks its bounds without going deeper. Any other control
     * recurses into all its children and fails on the first miss.
     */
    private fun checkEnable(
        control: Control,
        map: Map<String, Control>
    ): Boolean {
        if (!map.containsKey(control.uuid)) {
            return false
        }
        if (control.controlName == "OPT_COLOR") {
            //检查是否配置了对应的参数 不能只检查是否有uuid
            val cctControl = control.controls[control.selectIndex]
            if (!map.containsKey(cctControl.uuid)) {
                return false
            }
            if (cctControl.controlName == "C_CCT" && !CctControlCompare.checkEnable(cctControl, map)) {
                return false
            }
        } else if (control.controlName == "OPT_CCT_RANGE") {
            // The !! cannot fail here because the same uuid was confirmed present at the top of
            // this call. E.g. minItem 3000 and maxItem 6000 both pass the default 2700..7500.
            val cameraControl = map[control.uuid]!!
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
