/*
 * Handles pixel-effect presets, where the first top-level control holds a list of effects and
 * selectIndex picks one. The label is the chosen effect's name. Applicability is decided by
 * walking that effect's subtree against the fixture's uuid index, with extra value checks for
 * colour and colour-temperature-range controls.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

class PixelEffectPreset : IPreset {
    override fun getParamsText(mode: FlmMode): String {
        // Expects at least one top-level control and an in-range selectIndex; for example,
        // SLM_PIXEL_FIRE_FLY becomes PXFX_FIRE FLY.
        val first = mode.firstControls[0]
        val sel = first.controls[first.selectIndex]
        return "PXFX_" + sel.controlName.replace("SLM_PIXEL_", "").replace("_", " ")

    }

    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        val first = config.firstControls[0]
        val sel = first.controls[first.selectIndex]

        //检查灯具是否匹配
        if (!map.containsKey(sel.uuid)) {
            return false
        }
        // The effect itself is matched by its raw uuid, while each child is matched through
        // Util.getRealUuid in the helper below; any failing child rejects the preset.
        sel.controls.forEach {
            if (!checkEnable(it, map)) {
                return false
            }
        }
        return true
    }

    private fun checkEnable(
        control: Control,
        map: Map<String, Control>
    ): Boolean {
        Util.getRealUuid(control.uuid)
        if (!map.containsKey(Util.getRealUuid(control.uuid))) {
            return false
        } else {
            // OPT_COLOR and OPT_CCT_RANGE end the descent here; only other controls have their
            // children checked recursively.
            if (control.controlName == "OPT_COLOR") {
                //如果是选择颜色 再继续向下检查，如果是色温，也要检查一下色温数值是否匹配
                val sel = control.controls[control.selectIndex]
                // The colour option chosen in the preset must also exist on the fixture, and a
                // C_CCT choice is further judged by CctControlCompare.
                if (!map.containsKey(Util.getRealUuid(sel.uuid))) {
                    return false
                }
                if (sel.controlName == "C_CCT") {
                    //检查色温数值
                    if (!CctControlCompare.checkEnable(sel, map)) {
                        return false
                    }
                }
            } else if (control.controlName == "OPT_CCT_RANGE") {
                // Looked up by the mapped uuid, like the check above, so the entry is present.
                val m1 = map[Util.getRealUuid(control.uuid)]!!
                val realMaxItem = m1.elements.getItem("max", 7500)
                val realMinItem = m1.elements.getItem("min", 2700)
                val minItem = control.elements.getItem("minItem", 0)
                // Both saved bounds must lie within the fixture's min..max, with 2700 and 7500
                // passed as defaults. With a fixture range of 3200..5600, a saved minItem of 3000
                // rejects the preset.
                if (realMinItem <= minItem && minItem <= realMaxItem) {
                    val maxItem = control.elements.getItem("maxItem", 0)
                    if (realMinItem <= maxItem && maxItem <= realMaxItem) {
                        return true
                    } else {
                        return false
                    }
                } else {
                    return false
                }
            } else {
                control.controls.forEach {
                    if (!checkEnable(it, map)) {
                        return false
                    }
                }
            }
        }
        return true
    }

}
