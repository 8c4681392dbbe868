/*
 * Rebuilds lsCmd from the mode's cmdList and then scans its top-level controls. OPT_RGBW writes
 * the four channel values from its r, g, b and w elements. OPT_DIM writes the dim value from its
 * item element. All other controls are ignored.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.FlmMode

class RgbwInflater(val flm: FlmMode) : BaseInflater(), IFullCmdInflater {

    override fun inflater() {
        // Clearing first keeps repeated calls from piling one command list onto another.
        lsCmd.clear()
        lsCmd.addAll(flm.cmdList)
        flm.firstControls.forEach {
            if (it.controlName == "OPT_RGBW") {
                // Each element is read with getItem and a second argument of 50.
                setCmdValue("OPT_R", it.elements.getItem("r", 50))
                setCmdValue("OPT_G", it.elements.getItem("g", 50))
                setCmdValue("OPT_B", it.elements.getItem("b", 50))
                setCmdValue("OPT_W", it.elements.getItem("w", 50))
            } else if (it.controlName == "OPT_DIM") {
                setCmdValue("OPT_DIM", it.elements.getItem("item", 50))
            }
        }
    }

}
