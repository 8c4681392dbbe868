/*
 * Builds a short text label for a CCT preset and validates the same preset. Both methods work on
 * the selected child of the first top-level control. getParamsText joins the dim percentage,
 * kelvin, green-magenta shift and one mode suffix, e.g. "CCT_50%_5600K_GM+3_STD". The private
 * helpers search the control tree depth-first and take the first match. checkEnable hands range
 * checking to CctControlCompare.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import kotlin.math.abs

class CctPreset : IPreset {

    override fun getParamsText(mode: FlmMode): String {
        val control = mode.firstControls[0]
        val cctControl = control.controls[control.selectIndex]
        var count = 0
        // A standard/boost suffix is chosen only when the first control has exactly two choices.
        // count records that this suffix is in play.
        val typeStr = if (control.controls.size == 2) {
            count++
            if (cctControl.controlName == "SLM_CCT_STANDARD") {
                "_STD"
            } else if (cctControl.controlName == "SLM_CCT_BOOST") {
                "_BST"
            } else {
                ""
            }
        } else {
            ""
        }
        val dim = getDimControlValue(cctControl)
        var cct = ""
        var gm = ""
        // source/output mode overrides the standard/boost suffix
        var softHardCctString = typeStr
        val d = if (dim != "") {
            "_${dim}%"
        } else {
            ""
        }
        getControlValue("OPT_CCT", cctControl)?.let {
            cct = "_${it}K"
        }
        getControlValue("OPT_GM", cctControl)?.let {
            gm = when {
                it > 0 -> {
                    "_GM+$it"
                }

                it == 0 -> {
                    "_GM0"
                }

                else -> {
                    "_GM$it"
                }
            }
        }
        // A source-mode or output-mode child replaces the suffix, and a soft source also drops the
        // GM part. Each mode found adds one to count.
        cctControl.controls.forEach {
            if (it.controlName == "SOURCE_MODE") {
                softHardCctString = if (it.controls[it.selectIndex].controlName == "SOUR_MIX_HARD") {
                    "_HARD"
                } else {
                    gm = ""
                    "_SOFT"
                }
                count++
            }
            if (it.controlName == "OUTPUT_MODE") {
                softHardCctString = if (it.controls[it.selectIndex].controlName == "OUTPUT_MAX") {
                    "_MAX"
                } else {
                    "_CONST"
                }
                count++
            }
        }

        // When more than one suffix source was found, no suffix is printed. E.g. two choices plus
        // a source mode gives count 2 and an empty suffix.
        val sourceCctString = if (count > 1) "" else softHardCctString
        return "CCT$d$cct$gm$sourceCctString"
    }

    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        //检查是否配置了对应的参数 不能只检查是否有uuid
        val control = config.firstControls[0]
        val cctControl = control.controls[control.selectIndex]
        return CctControlCompare.checkEnable(cctControl, map)
    }

    /**
     * Depth-first search that returns the item of the first descendant with this name that also
     * has an item entry. A matching control without item is searched into instead. Returns null if
     * nothing matches.
     */
    private fun getControlValue(controlName: String, control: Control): Int? {
        return control.controls.firstNotNullOfOrNull {
            if (it.controlName == controlName && it.elements.containsKey("item")) {
                it.elements.getItem("item", 0)
            } else {
                getControlValue(controlName, it)
            }
        }
    }

    private fun getDimControlValue(control: Control): String {
        LogUtil.d("control=$control")
        if (control.controlName == "OPT_DIM" && control.elements.containsKey("item")) {
            val item = abs(control.elements.getItem("item", 0))
            // A max of 1000 means tenths, so item 505 is shown as 50.5; otherwise the integer is
            // shown as is. abs drops any sign. Returns "" when no OPT_DIM is found, so the dim
            // part is left out.
            return if (control.elements["max"] == "1000") {
                String.format("%.1f", item / 10.0f)
            } else {
                item.toString()
            }
        }
        control.controls.forEach {
            val controlValue = getDimControlValue(it)
            if (controlValue != "") {
                return controlValue
            }
        }
        return ""
    }
}
