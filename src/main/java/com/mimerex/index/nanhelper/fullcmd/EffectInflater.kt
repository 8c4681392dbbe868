/*
 * Walks an effect mode's function tree in the same way as the CCT inflater. It also sets each
 * function's sendCommand to 0 before that function's controls are written.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

class EffectInflater(val flm: FlmMode) : BaseInflater(), IFullCmdInflater {

    override fun inflater() {
        for (ctlFun in flm.firstControls[0].controls) {
            lsCmd.clear()
            lsCmd.addAll(ctlFun.cmdList)
            ctlFun.sendCommand = 0x00
            for (ctl in ctlFun.controls) {
                exCtl(ctl)
            }
        }
    }

    /**
     * A control whose name checkSpecial does not handle writes its item value, defaulting to 0,
     * and then its children follow recursively.
     */
    private fun exCtl(ctl: Control) {
        if (!checkSpecial(ctl)) {
            setCmdValue(ctl.controlName, ctl.elements.getItem("item", 0))
        }
        for (c in ctl.controls){
            exCtl(c)
        }
    }
}
