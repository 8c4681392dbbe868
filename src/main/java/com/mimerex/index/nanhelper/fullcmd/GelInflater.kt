/*
 * Writes into the gel mode's own cmdList, not per-function lists. The OPT_GEL control's sn element
 * becomes OPT_GEL_NUM, and the selected OPT_BASE_CCT child's cmd is copied unchanged.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.FlmMode

class GelInflater(val flm: FlmMode) : BaseInflater(), IFullCmdInflater {

    override fun inflater() {
        lsCmd.clear()
        lsCmd.addAll(flm.cmdList)
        // Other top-level controls are ignored.
        for (ctl in flm.firstControls) {
            if (ctl.controlName == "OPT_GEL") {
                setCmdValue("OPT_GEL_NUM", ctl.elements.getItem("sn", 0))
            } else if (ctl.controlName == "OPT_BASE_CCT") {
                setCmdValue("OPT_BASE_CCT", ctl.controls[ctl.selectIndex].cmd)
            }
        }
    }
}
