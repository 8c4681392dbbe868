/*
 * Rewrites the stored six-byte command named OPT_COLOR_DES followed by idx + 1 so that it matches
 * the current color controls. optColorDes walks the top-level controls, takes the child chosen by
 * selectIndex under OPT_COLOR, and dispatches on that child's name. Every branch writes the mode
 * byte through optColor, and the CCT or HSI branch then fills bytes 2 to 5. Each helper looks the
 * command up again, decodes its hex text, patches its bytes and writes the hex back into the same
 * FullCmd, so a later helper starts from the earlier one's result. Byte 0 is never changed.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FullCmd
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

object OptColorDes {

    /**
     * Only subcontrols named OPT_COLOR matter here and others are skipped; if the selected child
     * has any other name, nothing is written.
     */
    fun optColorDes(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        for (subCtl in ctl.controls) {
            if (subCtl.controlName == "OPT_COLOR") {
                val subCtl0 = subCtl.controls[subCtl.selectIndex]
                if (subCtl0.controlName == "C_CCT") {
                    optColor(lsCmd, subCtl0, idx)
                    optColorCct(lsCmd, subCtl0, idx)
                    continue
                }
                if (subCtl0.controlName == "C_HSI") {
                    optColor(lsCmd, subCtl0, idx)
                    optColorHsi(lsCmd, subCtl0, idx)
                    continue
                }
                if (subCtl0.controlName == "C_BLACK") {
                    optColor(lsCmd, subCtl0, idx)
                    continue
                }
            }
        }
    }


    /**
     * 选择灯光色彩
     */
    private fun optColor(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        // With idx 0 this searches for OPT_COLOR_DES1; the first match wins, and a missing command
        // leaves the list untouched.
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_COLOR_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            // The return leaves optColor itself, so a command of any other length stays as it was.
            if (subBytes.size != 6) return
            // The child's cmd is read as hex text, so a cmd of "0A" puts 10 into byte 1; non-hex
            // text makes toInt throw NumberFormatException.
            subBytes[1] = to1Byte(ctl.cmd.toInt(16))
            it.cmd = CmdUtil.formatHexString(subBytes)
        }

    }

    /**
     * 传递cct指令
     */
    private fun optColorCct(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_COLOR_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 6) return
            // subBytes is shared across iterations and return@forEach only moves on to the next
            // child, so when both OPT_CCT and OPT_GM are present, both pairs end up in the written
            // command.
            ctl.controls.forEach { subCtl ->
                if (subCtl.controlName == "OPT_CCT") {
                    val cct: Int = getItem(subCtl.elements, "item", 0)
                    val cctList = to2Byte(cct)
                    subBytes[2] = cctList[0]
                    subBytes[3] = cctList[1]
                    it.cmd = CmdUtil.formatHexString(subBytes)
                    return@forEach
                }
                if (subCtl.controlName == "OPT_GM") {
                    val gm: Int = getItem(subCtl.elements, "item", 0)
                    val gmList = to2Byte(gm)
                    subBytes[4] = gmList[0]
                    subBytes[5] = gmList[1]
                    it.cmd = CmdUtil.formatHexString(subBytes)
                    return@forEach
                }

            }
        }
    }

    /**
     * 传递HSI指令
     */
    private fun optColorHsi(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_COLOR_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 6) return
            ctl.controls.forEach { subCtl ->
                if (subCtl.controlName == "OPT_HUE") {
                    val hue: Int = getItem(subCtl.elements, "item", 0)
                    val hueList = to2Byte(hue)
                    subBytes[2] = hueList[0]
                    subBytes[3] = hueList[1]
                    it.cmd = CmdUtil.formatHexString(subBytes)
                    return@forEach
                }
                if (subCtl.controlName == "OPT_SAT") {
                    val sat: Int = getItem(subCtl.elements, "item", 0)
                    val satList = to2Byte(sat)
                    subBytes[4] = satList[0]
                    subBytes[5] = satList[1]
                    it.cmd = CmdUtil.formatHexString(subBytes)
                    return@forEach
                }

            }
        }
    }

}
