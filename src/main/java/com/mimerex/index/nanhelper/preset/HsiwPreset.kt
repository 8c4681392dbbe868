/*
 * Builds a short text label for an HSIW lighting mode from its saved controls, and treats every
 * such preset as applicable. getParamsText scans the top-level controls twice: first for OPT_HSIW,
 * reading hue, saturation and its OPT_GM and OPT_CCT children, then for a brightness value that
 * getDimControlValue finds depth-first. The pieces are joined in a fixed order, so dim 50, hue
 * 120, sat 80, 5600 and GM -3 give HSIW_50%_H120_S80_5600K_GM-3.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import kotlin.math.abs

class HsiwPreset : IPreset {
    override fun getParamsText(mode: FlmMode): String {
        var dim = ""
        var hue = ""
        var sat = ""
        var cctStr = ""
        var gm = ""


        // A part that is not found stays an empty string and drops out of the label; if several
        // OPT_HSIW controls exist, the last one's values win.
        mode.firstControls.forEach {
            if (it.controlName == "OPT_HSIW") {
                hue = "_H" + it.elements.getItem("hue", 0)
                sat = "_S" + it.elements.getItem("sat", 0)
                val gm1 = it.controls.firstOrNull { item ->
                    item.controlName == "OPT_GM"
                }
                if (gm1 != null) {
                    val item = gm1.elements.getItem("item", 0)
                    // Positive values get an explicit plus sign, and negatives already carry their
                    // minus: 4 gives _GM+4, 0 gives _GM0 and -4 gives _GM-4.
                    gm = if (item > 0) {
                        "_GM+" + item
                    } else if (item == 0) {
                        "_GM0"
                    } else {
                        "_GM" + item
                    }
                }
                val cct = it.controls.firstOrNull { item ->
                    item.controlName == "OPT_CCT"
                }
                if (cct != null) {
                    val cctValue = cct.elements.getItem("item", 0)
                    cctStr = "_" + cctValue + "K"
                }
            }
        }

        LogUtil.d("HsiWPreset")

        // Each top-level control is searched, and the last one that yields a dim value sets the
        // label.
        mode.firstControls.forEach {
            getDimControlValue(it)?.let { dimValue ->
                dim = "_" + dimValue + "%"
            }

        }
        return "HSIW" + dim + hue + sat + cctStr + gm
    }

    //获取到dim 还要做max 的处理
    private fun getDimControlValue(control: Control): String? {
        LogUtil.d("control=$control")
        // The search is depth-first. An OPT_DIM with an item key answers directly; any other
        // control, including an OPT_DIM without item, hands off to its children in order. The
        // first hit is returned, or null when the subtree has none.
        if (control.controlName == "OPT_DIM" && control.elements.containsKey("item")) {
            val item = abs(control.elements.getItem("item", 0))
            // A max of 1000 means tenths of a percent, so item 505 becomes 50.5; the sign is
            // dropped first, so -30 reads as 30.
            return if (control.elements["max"] == "1000") {
                "%.1f".format(item / 10f)
            } else {
                item.toString()
            }
        } else {
            control.controls.forEach {
                val dim = getDimControlValue(it)
                if (dim != null) {
                    return dim
                }
            }
        }
        return null
    }

    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        // Every HSIW preset is accepted without comparing any controls.
        return true
    }


}
