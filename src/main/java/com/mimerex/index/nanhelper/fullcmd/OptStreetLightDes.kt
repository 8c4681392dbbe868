/*
 * Builds the twelve-byte command named OPT_STREET_LIGHT_DES plus idx + 1 from a section of
 * controls. optColorDes visits the top-level controls in order and routes each one by name to a
 * helper that patches its own slots: byte 1 mode, bytes 2–3 brightness, bytes 4–7 CCT/GM or
 * hue/saturation, byte 8 pixel length, bytes 9–10 range bounds and byte 11 speed. Each helper
 * finds the command again, decodes the hex, writes its bytes and stores the re-encoded hex in the
 * same FullCmd, so the calls build on one another and byte 0 is kept.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FullCmd
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

object OptStreetLightDes {

    fun optColorDes(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        // A subcontrol is handled by the first name test it passes, and names that match no test
        // are ignored. Duplicates are applied in list order, so the last one wins its bytes.
        for (subCtl in ctl.controls) {
            if (subCtl.controlName == "OPT_COLOR") {
                // Only the child at selectIndex is used. For C_BLACK just the mode byte changes,
                // and the CCT/HSI bytes keep whatever the stored command already held.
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

            if (subCtl.controlName == "OPT_PIXEL_LENGTH") {
                optPixelLength(lsCmd, subCtl, idx)
                continue
            }

            if (subCtl.controlName == "OPT_INTERVAL_RANGE") {
                optIntervalRange(lsCmd, subCtl, idx)
                continue
            }

            if (subCtl.controlName == "OPT_MOVE_SPEED") {
                optMoveSpeed(lsCmd, subCtl, idx)
                continue
            }

            if (subCtl.controlName == "OPT_DIM") {
                optDim(lsCmd, subCtl, idx)
                continue
            }

        }
    }


    /**
     * 选择灯光色彩
     */
    private fun optColor(lsCmd: List<FullCmd>, control: Control, idx: Int) {
        // With idx 2 this looks for OPT_STREET_LIGHT_DES3; if none is found, the helper does
        // nothing.
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_STREET_LIGHT_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            // The return leaves optColor, so a command that is not exactly 12 bytes is left
            // unchanged; the other helpers apply the same check.
            if (subBytes.size != 12) return
            // The selected child's cmd is parsed as base-16 text, so "02" puts 2 into byte 1.
            subBytes[1] = to1Byte(control.cmd.toInt(16))
            it.cmd = CmdUtil.formatHexString(subBytes)
        }

    }

    /**
     * 传递亮度指令
     */
    private fun optDim(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_STREET_LIGHT_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 12) return
            // A max element of 1000 routes item through toLt1000Dim first; any other max sends
            // item straight to to2Byte.
            val dimList = if (getItem(ctl.elements, "max", 100) == 1000) to2Byte(toLt1000Dim(getItem(ctl.elements, "item", 0))) else to2Byte(getItem(ctl.elements, "item", 0))
            subBytes[2] = dimList[0]
            subBytes[3] = dimList[1]
            it.cmd = CmdUtil.formatHexString(subBytes)
        }
    }


    /**
     * 选择灯珠的数量
     */
    private fun optPixelLength(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_STREET_LIGHT_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 12) return
            // Unlike the two-byte fields, pixel length takes a single byte, in slot 8.
            subBytes[8] = to1Byte(getItem(ctl.elements, "item", 0))
            it.cmd = CmdUtil.formatHexString(subBytes)
        }

    }

    /**
     * 更改流水动画的范围
     */
    private fun optIntervalRange(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_STREET_LIGHT_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 12) return
            // The bounds come from the minItem and maxItem elements rather than item. Each is
            // written as one byte, min to slot 9 and max to slot 10.
            val min: Int = getItem(ctl.elements, "minItem", 0)
            val max: Int = getItem(ctl.elements, "maxItem", 0)
            val minByte = to1Byte(min)
            val maxByte = to1Byte(max)
            subBytes[9] = minByte
            subBytes[10] = maxByte
            it.cmd = CmdUtil.formatHexString(subBytes)
        }

    }

    /**
     * 传递动画移动速度指令
     */
    private fun optMoveSpeed(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_STREET_LIGHT_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 12) return
            val speed: Int = getItem(ctl.elements, "item", 0)
            val speedByte = to1Byte(speed)
            subBytes[11] = speedByte
            it.cmd = CmdUtil.formatHexString(subBytes)
        }

    }

    /**
     * 传递cct指令
     */
    private fun optColorCct(lsCmd: List<FullCmd>, ctl: Control, idx: Int) {
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_STREET_LIGHT_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 12) return
            // return@forEach only ends the current child's pass, so both OPT_CCT and OPT_GM are
            // written into the shared array, and each write re-encodes everything patched so far.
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
        val des = lsCmd.firstOrNull { it.cmdName == "OPT_STREET_LIGHT_DES" + (idx + 1) }
        des?.let {
            val subBytes = CmdUtil.hexStringToBytes(it.cmd)
            if (subBytes.size != 12) return
            // Hue and saturation fill the same slots as CCT and GM, bytes 4–5 and 6–7, so
            // whichever mode ran last decides their contents.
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
