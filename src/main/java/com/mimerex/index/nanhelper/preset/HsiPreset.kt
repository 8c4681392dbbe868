/*
 * Labels HSI presets by dim, hue and saturation, e.g. "HSI_80%_H120_S100", and accepts every
 * preset without checks. Hue and saturation come from the top-level OPT_HSI control. Dim comes
 * from a depth-first search of each top-level control.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import kotlin.math.abs

class HsiPreset : IPreset {
    override fun getParamsText(mode: FlmMode): String {
        var ds = ""
        var hueSting = ""
        var satSting = ""
        mode.firstControls.forEach {
            if (it.controlName == "OPT_HSI") {
                hueSting = "_H${it.elements.getItem("hue", 0)}"
                satSting = "_S${it.elements.getItem("sat", 0)}"
            }
        }
        LogUtil.d("HsiPreset")
        // This is a separate pass. If several top-level controls hold a dim value, the last one
        // wins.
        mode.firstControls.forEach {
            val dimControlValue = getDimControlValue(it)
            if (dimControlValue != null) {
                ds = "_${dimControlValue}%"
            }
        }

        return "HSI$ds$hueSting$satSting"
    }

    /**
     * Depth-first search that returns the first OPT_DIM with an item. A max of 1000 is shown in
     * tenths, e.g. 333 becomes 33.3. Returns null when nothing matches.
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

    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        // No map lookup is done, so HSI presets are never rejected here.
        return true
    }
}
