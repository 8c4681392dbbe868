/*
 * Fills the commands of a CCT mode. For each function under the first top-level control, it loads
 * that function's cmdList and walks the function's control tree depth-first, writing each
 * control's value. firstControls must not be empty.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

class CctInflater(val flm: FlmMode) : BaseInflater(), IFullCmdInflater {

    override fun inflater() {
        for (ctlFun in flm.firstControls[0].controls) {
            lsCmd.clear()
            lsCmd.addAll(ctlFun.cmdList)
            for (ctl in ctlFun.controls) {
                exCtl(ctl)
            }
        }
    }

    private fun exCtl(ctl: Control) {
        if (!checkSpecial(ctl)) {
            setCmdValue(ctl.controlName, ctl.elements.getItem("item", 0))
        }
        // Children are visited after their parent, so a child writing the same command name
        // overrides the parent's value.
        for (c in ctl.controls){
            exCtl(c)
        }
    }
}
