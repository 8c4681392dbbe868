/*
 * Keeps the eight-byte command named OPT_COLOR_DIM_DES plus idx + 1 in step with a color section
 * and a brightness control. optColorDes reads the top-level controls in order. The child selected
 * under OPT_COLOR drives the mode byte and, for C_CCT or C_HSI, bytes 4 to 7, while OPT_DIM fills
 * bytes 2 and 3. Every helper finds the command afresh, decodes the hex, patches its own bytes and
 * re-encodes into the same FullCmd, so updates accumulate in call order.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FullCmd
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

object OptColorDimDes {

    fun optColorDes(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        for (subCtl in ctl.controls) {
            if (subCtl.controlName == "OPT_COLOR") {
                // The chosen child comes from selectIndex. When its name matches none of the three
                // cases, control falls through to the OPT_DIM test, which also fails, so that
                // subcontrol writes nothing.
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

            // If several OPT_DIM subcontrols exist, each one rewrites bytes 2 and 3, so the last
            // one wins.
            if (subCtl.controlName == "OPT_DIM") {
                optDim(lsCmd, subCtl, idx)
                continue
            }

        }
    }


    /**
     * 选择灯光色彩
     */
    private fun optColor(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_COLOR_DIM_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            // Any length other than 8 makes the whole helper return without touching the command.
            if (subBytes.size != 8) return
            subBytes[1] = to1Byte(ctl.cmd.toInt(16))
            it.cmd = CmdUtil.formatHexString(subBytes)
        }

    }

    /**
     * 传递亮度指令
     */
    private fun optDim(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_COLOR_DIM_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 8) return
            // When the control's max element is 1000, the item value goes through toLt1000Dim
            // before being split; otherwise it is split as is, so with max 100 and item 50 the
            // pair comes from to2Byte(50).
            val dimList = if (getItem(ctl.elements, "max", 100) == 1000) to2Byte(toLt1000Dim(getItem(ctl.elements, "item", 0))) else to2Byte(getItem(ctl.elements, "item", 0))
            subBytes[2] = dimList[0]
            subBytes[3] = dimList[1]
            it.cmd = CmdUtil.formatHexString(subBytes)
        }
    }

    /**
     * 传递cct指令
     */
    private fun optColorCct(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_COLOR_DIM_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 8) return
            // Here the pairs sit at bytes 4–5 and 6–7, after the brightness pair. return@forEach
            // skips only the current child, so OPT_CCT and OPT_GM are both applied to the shared
            // array.
            ctl.controls.forEach { subCtl ->
                if (subCtl.controlName == "OPT_CCT") {
                    val cct: Int = getItem(subCtl.elements, "item", 0)
                    val cctList = to2Byte(cct)
                    subBytes[4] = cctList[0]
                    subBytes[5] = cctList[1]
                    it.cmd = CmdUtil.formatHexString(subBytes)
                    return@forEach
                }
                if (subCtl.controlName == "OPT_GM") {
                    val gm: Int = getItem(subCtl.elements, "item", 0)
                    val gmList = to2Byte(gm)
                    subBytes[6] = gmList[0]
                    subBytes[7] = gmList[1]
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
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_COLOR_DIM_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 8) return
            ctl.controls.forEach { subCtl ->
                if (subCtl.controlName == "OPT_HUE") {
                    val hue: Int = getItem(subCtl.elements, "item", 0)
                    val hueList = to2Byte(hue)
                    subBytes[4] = hueList[0]
                    subBytes[5] = hueList[1]
                    it.cmd = CmdUtil.formatHexString(subBytes)
                    return@forEach
                }
                if (subCtl.controlName == "OPT_SAT") {
                    val sat: Int = getItem(subCtl.elements, "item", 0)
                    val satList = to2Byte(sat)
                    subBytes[6] = satList[0]
                    subBytes[7] = satList[1]
                    it.cmd = CmdUtil.formatHexString(subBytes)
                    return@forEach
                }

            }
        }
    }

}
