/*
 * Writes an HSI mode's top-level controls into the mode's cmdList, with OPT_HSI supplying hue and
 * saturation and OPT_DIM supplying the dim level. Missing values default to hue 0, saturation 100
 * and dim 50. The dim value is written without the toLt1000Dim step used in BaseInflater.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.FlmMode

class HsiInflater(val flm: FlmMode) : BaseInflater(), IFullCmdInflater {
    override fun inflater() {
        lsCmd.clear()
        lsCmd.addAll(flm.cmdList)

        for (ctl in flm.firstControls) {
            if (ctl.controlName == "OPT_HSI") {
                setCmdValue("OPT_HUE", ctl.elements.getItem("hue", 0))
                setCmdValue("OPT_SAT", ctl.elements.getItem("sat", 100))
            } else if (ctl.controlName == "OPT_DIM"){
                setCmdValue("OPT_DIM", ctl.elements.getItem("item", 50))
            }
        }
    }
}
