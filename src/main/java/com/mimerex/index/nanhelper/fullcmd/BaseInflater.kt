/*
 * Serves as the shared base for the full-command inflaters. It holds the working list of FullCmd
 * entries for one function or mode and writes control values into them by command name. Subclasses
 * first fill lsCmd from a cmdList, then call checkSpecial or setCmdValue for each control. The
 * writes change the FullCmd objects themselves, so the values land in the lists the entries came
 * from, and clearing lsCmd afterwards only drops the references.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FullCmd
import com.mimerex.index.utils.toLt1000Dim

open class BaseInflater {

    /**
     * Holds the working set for the current function. A name that matches no entry makes
     * setCmdValue do nothing, and when several entries share a name only the first is written.
     */
    protected var lsCmd = mutableListOf<FullCmd>()

    protected fun setCmdValue(name: String, value: String) {
        lsCmd.firstOrNull {
            it.cmdName == name
        }?.let {
            it.cmd = value
        }
    }

    /**
     * Encodes the number through CmdUtil.getCmdHexStr using the entry's own byteCount, so the
     * width follows the command definition, not the caller.
     */
    protected fun setCmdValue(name: String, value: Int) {
        lsCmd.firstOrNull {
            it.cmdName == name
        }?.let {
            it.cmd = CmdUtil.getCmdHexStr(value, it.byteCount)
        }
    }

    /**
     * 依控件名稱，取得element中指定值並設定到對應CMD中
     */
    protected fun checkSpecial(ctl: Control): Boolean {
        // A box control copies the cmd of its selected child unchanged. selectIndex must be a
        // valid index into controls, or the lookup throws.
        if (ctl.controlType == "box") {
            this.setCmdValue(ctl.controlName, ctl.controls[ctl.selectIndex].cmd)
            return true
        }

        // Every name handled below returns true, including names that write other command names
        // than their own. Any other name returns false, so the caller writes the plain item value.
        when (ctl.controlName) {
            "OPT_BASE_DIM", "OPT_DIM", "OPT_BG_DIM" -> {
                // When the control's max is 1000, the raw value first goes through toLt1000Dim.
                // With the default max of 100 it is written unchanged.
                if (ctl.elements.getItem("max", 100) == 1000){
                    setCmdValue(ctl.controlName, ctl.elements.getItem("item", 0).toLt1000Dim())
                }else{
                    setCmdValue(ctl.controlName, ctl.elements.getItem("item", 0))
                }
                // Returns true because the value is already set, so the caller does not write
                // "item" again under the same name.
                return true
            }
            "OPT_INTERVAL_RANGE" -> {
                // A range control splits into two commands. For example, minItem 2 and maxItem 5
                // set OPT_INTERVAL_RANGE_L to 2 and OPT_INTERVAL_RANGE_H to 5, and a missing bound
                // defaults to 1.
                setCmdValue("OPT_INTERVAL_RANGE_L", ctl.elements.getItem("minItem", 1))
                setCmdValue("OPT_INTERVAL_RANGE_H", ctl.elements.getItem("maxItem", 1))
            }
            "OPT_HUE_RANGE" -> {
                setCmdValue("OPT_HUE1", ctl.elements.getItem("minItem", 0))
                setCmdValue("OPT_HUE2", ctl.elements.getItem("maxItem", 0))
            }
            "OPT_CCT_RANGE" -> {
                // Missing CCT bounds default to 2700 and 7500.
                setCmdValue("OPT_CCT1", ctl.elements.getItem("minItem", 2700))
                setCmdValue("OPT_CCT2", ctl.elements.getItem("maxItem", 7500))
            }
            "OPT_FLASH_TIMES" -> {
                setCmdValue("OPT_FLASH_TIMES_L", ctl.elements.getItem("minItem", 1))
                setCmdValue("OPT_FLASH_TIMES_H", ctl.elements.getItem("maxItem", 1))
            }
            "OPT_DEFAULT" -> {
                setCmdValue("OPT_AMOUNT_DEFALUT", ctl.elements.getItem("item", 1))
                setCmdValue("OPT_SAT", ctl.elements.getItem("sat", 0))
            }
            "OPT_MANUAL" -> {
                setCmdValue("OPT_AMOUNT_MANUAL", ctl.elements.getItem("item", 1))
                setCmdValue("OPT_SAT", ctl.elements.getItem("sat", 0))
                // Only hue keys present in elements are written. OPT_HUE1 to OPT_HUE6 that are not
                // supplied keep whatever cmd they already had.
                for (i in 1..6) {
                    if (ctl.elements.containsKey("OPT_HUE${i}")) {
                        setCmdValue("OPT_HUE${i}", ctl.elements.getItem("OPT_HUE${i}", 0))
                    }
                }
            }
            "OPT_DIM_RANGE" -> {
                // Uses the same max-1000 conversion as single dim controls. The upper bound goes
                // to OPT_DIM itself, not to a separate high command.
                if (ctl.elements.getItem("max", 100) == 1000) {
                    setCmdValue("OPT_DIM_L", ctl.elements.getItem("minItem", 0).toLt1000Dim())
                    setCmdValue("OPT_DIM", ctl.elements.getItem("maxItem", 0).toLt1000Dim())
                } else {
                    setCmdValue("OPT_DIM_L", ctl.elements.getItem("minItem", 0))
                    setCmdValue("OPT_DIM", ctl.elements.getItem("maxItem", 0))
                }
            }
            else -> return false
        }
        return true
    }
}
