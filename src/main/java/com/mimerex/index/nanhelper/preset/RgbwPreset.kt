/*
 * Builds a display label for an RGBW mode from its top-level controls: a dim percentage found by a
 * depth-first search, then zero-padded R, G, B and W channel values. checkEnable never restricts
 * the mode.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import kotlin.math.absoluteValue

class RgbwPreset : IPreset {
    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        return true
    }

    override fun getParamsText(mode: FlmMode): String {
        var dimValue = ""
        var rValue = ""
        var gValue = ""
        var bValue = ""
        var wValue = ""
        // If several top-level controls yield a dim value, the last one found wins.
        for (controls in mode.firstControls) {
            var dimItem = getDimControlValue(controls)
            if (dimItem != null) {
                dimValue = "_"+dimItem + "%"
            }
        }
        for (controls in mode.firstControls) {
            if (controls.controlName == "OPT_RGBW") {
                // Missing channels default to 0; e.g. r=5, g=120, b=0, w=255 with dim 50 give
                // "RGBW_50%_R005_G120_B000_W255".
                rValue = "_R${"%03d".format(getItem(controls.elements,"r",0))}"
                gValue = "_G${"%03d".format(getItem(controls.elements,"g",0))}"
                bValue = "_B${"%03d".format(getItem(controls.elements,"b",0))}"
                wValue = "_W${"%03d".format(getItem(controls.elements,"w",0))}"
            }
        }
        return "RGBW" + dimValue + rValue + gValue + bValue + wValue
    }

    /**
     * Returns the first OPT_DIM holding an "item" in a depth-first walk, or null if the subtree
     * has none. The sign is dropped, and a "1000" max is shown to one decimal, so 755 becomes
     * "75.5".
     */
    private fun getDimControlValue(control: Control): String? {
        LogUtil.d("control="+control)
        if(control.controlName == "OPT_DIM" && control.elements.containsKey("item")) {
            var item = getItem(control.elements,"item", 0).absoluteValue
            var max = control.elements["max"]
            if (max == "1000") {
                return "%.1f".format(item/10F)
            } else {
                return item.toString()
            }
        }
        for (value in control.controls) {
            var dimValue = getDimControlValue(value)
            if (dimValue != null) {
                return dimValue
            }
        }
        return null
    }
}
