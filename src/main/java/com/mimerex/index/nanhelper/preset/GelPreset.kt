/*
 * Labels gel presets and accepts them only when the selected gel is in the config's colored-paper
 * list. The label joins the dim percentage, the base kelvin from the mode's command list and the
 * gel name, in that order. The gel is matched by its sn element against the sn of each paper
 * entry.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import kotlin.math.abs

class GelPreset : IPreset {
    override fun getParamsText(mode: FlmMode): String {
        var baseCct = ""
        mode.cmdList.forEach {
            if (it.cmdName == "OPT_BASE_CCT") {
                // The command payload is parsed as hexadecimal, so cmd "C80" becomes 3200K. A
                // non-hex string makes toInt throw NumberFormatException.
                baseCct = "_${it.cmd.toInt(16)}K"
            }
        }
        var ds = ""
        var cs = ""
        mode.firstControls.forEach {
            if (it.controlName == "OPT_GEL") {
                val item = it.elements.getItem("gelname", "")
                cs = "_$item"
            }
            // Every top-level control is searched for dim, and the last one that gives a value
            // wins.
            val dimControlValue = getDimControlValue(it)
            if (dimControlValue != null) {
                ds = "_${dimControlValue}%"
            }
        }
        return "GEL$ds$baseCct$cs"
    }

    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        val hasC = !root.coloredPaper.isNullOrEmpty()
        if (!hasC) {
            return false
        }
        // -1 means no OPT_GEL was found, so a gel whose sn reads as -1 is rejected too.
        var gelSn = -1
        config.firstControls.forEach {
            if (it.controlName == "OPT_GEL") {
                gelSn = it.elements.getItem("sn", -1)
            }
        }
        if (gelSn == -1) {
            return false
        }
        //查询是否是彩纸

        return root.coloredPaper?.isNotEmpty() == true && root.coloredPaper!!.any { it.sn == gelSn }
    }

    /**
     * Same dim formatting as in CctPreset, but returns null instead of an empty string when
     * nothing matches.
     */
    private fun getDimControlValue(control: Control): String? {
        LogUtil.d("control=$control")
        if (control.controlName == "OPT_DIM" && control.elements.containsKey("item")) {
            val item = abs(control.elements.getItem("item", 0))
            return if (control.elements["max"] == "1000") {
                String.format("%.1f", item / 10.0f)
            } else {
                item.toString()
            }
        }
        control.controls.forEach {
            val controlValue = getDimControlValue(it)
            if (controlValue != null) {
                return controlValue
            }
        }
        return null
    }
}
