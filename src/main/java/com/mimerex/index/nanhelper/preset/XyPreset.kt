/*
 * Builds a display label for an XY colour mode: a dim percentage found by a depth-first search of
 * the top-level controls, then the x and y chromaticity values to four decimals. checkEnable never
 * restricts the mode.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import kotlin.math.absoluteValue

class XyPreset : IPreset {
    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        return true
    }

    override fun getParamsText(mode: FlmMode): String {
        var dimValue = ""
        var xValue = ""
        var yValue = ""
        for (controls in mode.firstControls) {
            if (controls.controlName == "OPT_XY") {
                // x and y are stored in millionths, so 312700 becomes "_X0.3127" and a missing key
                // gives "_X0.0000".
                xValue = "_X${"%.4f".format(getItem(controls.elements,"x", 0).toFloat()/1000000)}"
                yValue = "_Y${"%.4f".format(getItem(controls.elements,"y", 0).toFloat()/1000000)}"
            }
        }
        // Dim is searched after the XY pass but is placed before it in the result, e.g.
        // "XY_50%_X0.3127_Y0.3290"; if several controls yield a dim value, the last one wins.
        for (controls in mode.firstControls) {
            var dimItem = getDimControlValue(controls)
            if (dimItem != null) {
                dimValue = "_"+dimItem + "%"
            }
        }
        return "XY" + dimValue + xValue + yValue
    }

    /**
     * In a depth-first walk, the first OPT_DIM with an "item" wins. A "1000" max means tenths, so
     * 755 reads "75.5"; any other max prints the absolute integer.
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
