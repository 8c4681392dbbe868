/*
 * Labels a daylight preset as "DL_" plus the dim level of any top-level OPT_DIM control, and
 * accepts every preset without checks.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import kotlin.math.abs

class DayLightPreset : IPreset {
    override fun getParamsText(mode: FlmMode): String {
        var dim = ""
        mode.firstControls.forEach {
            //检查Dim
            if (it.controlName == "OPT_DIM") {
                val item = abs(it.elements.getItem("item", 0))
                // A max of 1000 means tenths, so item 725 becomes 72.5. A later OPT_DIM overwrites
                // an earlier one, and with none the label is "DL_%".
                dim = if (it.elements["max"] == "1000") {
                    String.format("%.1f", item / 10.0f)
                } else {
                    item.toString()
                }
            }
        }
        return "DL_$dim%"
    }

    override fun checkEnable(
        root: ConfigRoot,
        config: FlmMode,
        map: Map<String, Control>
    ): Boolean {
        return true
    }
}
