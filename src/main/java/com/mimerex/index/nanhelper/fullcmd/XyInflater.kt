/*
 * Rebuilds lsCmd from the mode's cmdList and then scans its top-level controls. OPT_XY writes X
 * and Y using 330000 as the getItem argument. OPT_DIM writes dim using 50 as the argument. Other
 * controls are ignored.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.FlmMode

class XyInflater(val flm: FlmMode) : BaseInflater(), IFullCmdInflater {

    override fun inflater() {
        lsCmd.clear()
        lsCmd.addAll(flm.cmdList)
        flm.firstControls.forEach {
            if (it.controlName == "OPT_XY") {
                setCmdValue("OPT_X", it.elements.getItem("x", 330000))
                setCmdValue("OPT_Y", it.elements.getItem("y", 330000))
            } else if (it.controlName == "OPT_DIM") {
                setCmdValue("OPT_DIM", it.elements.getItem("item", 50))
            }
        }
    }

}
