/*
 * Rescales the brightness settings of a chosen lighting-effect Control to the current dim level
 * read from FullCmdUtil.getDim(), and writes the results into that control's FullCmd entries.
 * setEffectMaxDim is the entry point. For a listed effect it resets FullCmdUtil.effectDim and
 * dimList, and then runs three passes in a fixed order. The first records each dim child's full
 * value through FullCmdUtil.initEffectMaxDim. The second rescales every dim child and writes it
 * into its command. The third limits OPT_DIM_L. The lstFullCmd list carries the commands between
 * these passes.
 */
package com.mimerex.index.nanhelper.dynamicdim

import com.mimerex.base.utils.getItem
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FullCmd
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.nanlinksdk.utils.to2Byte
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException

/**
 * As a singleton, it keeps lstFullCmd between calls, holding the command list of the most recently
 * handled control.
 */
object DynamicDimHelper {
    /**
     * Only a control whose controlName exactly equals one of these entries gets processed. Any
     * other control leaves lstFullCmd empty.
     */
    private val effects = listOf(
        "SLM_GROUP_PROCESS",
        "SLM_GROUP_SCROLL",
        "SLM_GROUP_DRIVING",
        "SLM_PIXEL_PROCESS",
        "SLM_PIXEL_SCROLL",
        "SLM_PIXEL_DRIVING",
        "SLM_INT_LOOP",
        "SLM_PIXEL_INT_LOOP",
        "SLM_WELDING",
        "SLM_TV",
        "SLM_CANDLE_FIRE",
        "SLM_GROUP_INT_LOOP",
    )
    private val lstFullCmd = mutableListOf<FullCmd>()
    fun setEffectMaxDim(control: Control) {
        // The list is cleared on every call, including calls for unlisted effects, so a later pass
        // never edits commands left from a previous control.
        lstFullCmd.clear()
        if (effects.any { it == control.controlName }) {
            FullCmdUtil.effectDim = 0
            FullCmdUtil.dimList.clear()
            // addAll copies references, so changing cmd on these entries also changes the FullCmd
            // objects inside control.cmdList.
            lstFullCmd.addAll(control.cmdList)
            getEffectMaxDim(control)
            initEffectDim(control)
            initDimRange(control)
        }
    }

    //设置OPT_DIM_RANGE灯效的值
    private fun initDimRange(control: Control) {
        control.controls.forEach {
            if (it.controlName == "OPT_DIM_RANGE") {
                val minItem = it.elements.getItem("minItem", 0)
                val dim = FullCmdUtil.getDim()
                // A negative dim forces "0000". A dim of zero falls through to countDimL, which
                // returns 0 for any positive minItem.
                if (dim < 0) {
                    //dim小于0阈值
                    lstFullCmd.firstOrNull { f -> f.cmdName == "OPT_DIM_L" }?.apply {
                        this.cmd = "0000"
                    }
                } else {
                    lstFullCmd.firstOrNull { f -> f.cmdName == "OPT_DIM_L" }?.apply {
                        // The result is four lowercase hex digits. For example, dim 50 with
                        // minItem 60 gives 40, written as "0028".
                        this.cmd = "%04x".format(countDimL(minItem))
                    }
                }
            }
        }
    }

    //选择灯效后计算各个参数满值亮度
    private fun getEffectMaxDim(control: Control) {
        control.controls.forEach {
            if (it.controlName == "OPT_AMOUNT") {
                processAmount(it)
            } else if (it.controlName == "OPT_STREET_LIGHT_NUM") {
                processStreetNum(it)
            } else if (it.controlName == "OPT_AMBIENT_LIGHT") {
                processAmbient(it)
            } else if (it.controlName == "OPT_BG") {
                processBg(it)
            } else if (it.controlName == "OPT_FRONT") {
                processFront(it)
            }
        }
    }

    /**
     * When dim is 0 or below, a nonzero item is saved under "ratio" and item is set to 0. When dim
     * later turns positive and item is 0, item is restored from ratio. Example: item 70 at dim 0
     * stores ratio "70"; at dim 80 item becomes 70 again.
     */
    private fun countMaxDim(control: Control) {
        var dt = control.elements.getItem("item", 0)
        val dim = FullCmdUtil.getDim()
        if (dim <= 0) {
            if (dt != 0) {
                control.elements["ratio"] = dt.toString()
            }
            control.elements["item"] = "0"
            dt = 0
        } else if (dt == 0) {
            dt = control.elements.getItem("ratio", 0)
            control.elements["item"] = dt.toString()
        }
        FullCmdUtil.initEffectMaxDim(control.uuid, dt, control)
    }

    private fun processAmount(control: Control) {
        // Pads the children up to four by cloning the first child, with i passed as the clone
        // argument. An empty children list throws IndexOutOfBoundsException here.
        if (control.controls.size < 4) {
            for (i in 0 until 4 - control.controls.size) {
                val controlClone = control.controls[0].clone(i)
                control.controls.add(controlClone)
            }
        }
        // The "item" element sets how many leading children are active, with a default of 1. The
        // size check skips any index past the end of the list.
        val item = control.elements.getItem("item", 1)
        for (i in 0 until item) {
            if (control.controls.size > i) {
                val firstOrNull = control.controls[i].controls.firstOrNull {
                    it.controlName == "OPT_DIM"
                }
                firstOrNull?.run {
                    countMaxDim(this)
                }
            }
        }
    }

    /**
     * Follows the same padding and per-child steps as processAmount, applied to the street-light
     * count control.
     */
    private fun processStreetNum(control: Control) {
        if (control.controls.size < 4) {
            for (i in 0 until 4 - control.controls.size) {
                val controlClone = control.controls[0].clone(i)
                control.controls.add(controlClone)
            }
        }
        val item = control.elements.getItem("item", 1)
        for (i in 0 until item) {
            if (control.controls.size > i) {
                val firstOrNull = control.controls[i].controls.firstOrNull {
                    it.controlName == "OPT_DIM"
                }
                firstOrNull?.run {
                    countMaxDim(this)
                }
            }
        }
    }

    /**
     * Uses the OPT_BASE_DIM child, the same child name that processFront uses.
     */
    private fun processAmbient(control: Control) {
        control.controls.firstOrNull {
            it.controlName == "OPT_BASE_DIM"
        }?.run {
            countMaxDim(this)
        }

    }

    private fun processBg(control: Control) {
        control.controls.firstOrNull {
            it.controlName == "OPT_BG_DIM"
        }?.run {
            countMaxDim(this)
        }
    }

    private fun processFront(control: Control) {
        control.controls.firstOrNull {
            it.controlName == "OPT_BASE_DIM"
        }?.run {
            countMaxDim(this)
        }
    }

    //方案满值分配
    private fun initEffectDim(control: Control) {
        control.controls.forEach {
            if (it.controlName == "OPT_AMOUNT") {
                initAmount(it)
            } else if (it.controlName == "OPT_STREET_LIGHT_NUM") {
                initStreetNum(it)
            } else if (it.controlName == "OPT_AMBIENT_LIGHT") {
                initAmbient(it)
            } else if (it.controlName == "OPT_BG") {
                initBg(it)
            } else if (it.controlName == "OPT_FRONT") {
                initFront(it)
            }
        }
    }

    /**
     * For each active child, this rescales its OPT_DIM value and places the result in the matching
     * OPT_COLOR_DIM_DES command.
     */
    private fun initAmount(control: Control) {
        val item = control.elements.getItem("item", 1)
        for (i in 0 until item) {
            if (control.controls.size > i) {
                val firstOrNull = control.controls[i].controls.firstOrNull {
                    it.controlName == "OPT_DIM"
                }
                var dt1 = 0
                firstOrNull?.run {
                    this.elements.getItem("item", 0)
                    setDim(this)
                    // Reads item after setDim has rewritten it, so the command receives the
                    // rescaled value.
                    dt1 = this.elements.getItem("item", 0)
                }
                lstFullCmd.firstOrNull {
                    // The suffix is 1-based, so child 0 matches OPT_COLOR_DIM_DES1. If the child
                    // has no OPT_DIM, dt1 stays 0 and 0 is written.
                    it.cmdName == "OPT_COLOR_DIM_DES" + (i + 1)
                }?.run {
                    initOptColorDimDes(this, dt1)
                }

            }
        }
    }

    /**
     * Same steps as initAmount, but it targets OPT_STREET_LIGHT_DES commands.
     */
    private fun initStreetNum(control: Control) {
        val item = control.elements.getItem("item", 1)
        for (i in 0 until item) {
            if (control.controls.size > i) {
                val firstOrNull = control.controls[i].controls.firstOrNull {
                    it.controlName == "OPT_DIM"
                }
                var dt1 = 0
                firstOrNull?.run {
                    this.elements.getItem("item", 0)
                    setDim(this)
                    dt1 = this.elements.getItem("item", 0)
                }
                lstFullCmd.firstOrNull {
                    it.cmdName == "OPT_STREET_LIGHT_DES" + (i + 1)
                }?.run {
                    initOptStreetLightColor(this, dt1)
                }
            }
        }
    }


    private fun initAmbient(control: Control) {
        var dt = 0
        control.controls.firstOrNull {
            it.controlName == "OPT_BASE_DIM"
        }?.run {
            dt = this.elements.getItem("item", 0)
            setDim(this)
            // Only the value read after setDim is used. If no OPT_BASE_DIM child exists, dt stays
            // 0 and the command is still set to 0.
            dt = this.elements.getItem("item", 0)
        }
        lstFullCmd.firstOrNull { it.cmdName == "OPT_BASE_DIM" }?.run {
            // The value is hex-encoded by CmdUtil.getCmdHexStr to the command's byteCount.
            this.cmd = CmdUtil.getCmdHexStr(dt, this.byteCount)
        }
    }

    private fun initBg(control: Control) {
        var dt = 0
        control.controls.firstOrNull {
            it.controlName == "OPT_BG_DIM"
        }?.run {
            dt = this.elements.getItem("item", 0)
            setDim(this)
            dt = this.elements.getItem("item", 0)
        }
        lstFullCmd.firstOrNull { it.cmdName == "OPT_BG_DIM" }?.run {
            this.cmd = CmdUtil.getCmdHexStr(dt, this.byteCount)
        }
    }

    private fun initFront(control: Control) {
        var dt = 0
        control.controls.firstOrNull {
            it.controlName == "OPT_BASE_DIM"
        }?.run {
            dt = this.elements.getItem("item", 0)
            setDim(this)
            dt = this.elements.getItem("item", 0)
        }
        lstFullCmd.firstOrNull { it.cmdName == "OPT_BASE_DIM" }?.run {
            this.cmd = CmdUtil.getCmdHexStr(dt, this.byteCount)
        }
    }

    /**
     * There are three cases. When dim is 0 or below, the result is 0 and effectDim is also reset
     * to 0. When effectDim is 0, the result is the full dim. Otherwise the value is scaled in
     * proportion: item 60, effectDim 120 and dim 80 give round(60/120*80) = 40.
     */
    private fun setDim(control: Control) {
        var dt = control.elements.getItem("item", 0)
        val dim = FullCmdUtil.getDim()
        if (dim <= 0) {
            dt = 0
            FullCmdUtil.effectDim = 0
        } else if (FullCmdUtil.effectDim == 0) {
            dt = dim
        } else {
            dt = Math.round(dt.toFloat() / FullCmdUtil.effectDim * dim)
        }
        control.elements["item"] = dt.toString()
        // The rescaled value is stored both in the control and in FullCmdUtil under the control's
        // uuid.
        FullCmdUtil.updateDimItem(control.uuid, dt)
    }

    /**
     * A count above dim becomes dim minus 10. That result is raised to 1 when dim is between 1 and
     * 9, and is 0 when dim is 0 or below. A count at or under dim is returned unchanged. Examples:
     * count 60 with dim 50 gives 40; count 20 with dim 5 gives 1.
     */
    private fun countDimL(count: Int):Int {
        val dim = FullCmdUtil.getDim()
        return if(count > dim){
            val dimL = dim - 10
            if(dimL < 0){
                if(dim > 0){
                    1
                } else {
                    0
                }
            } else {
                dimL
            }
        } else {
            count
        }
    }

    /**
     *类似OPT_AMBIENT_LIGHT，OPT_BG_DIM,，OPT_BASE_DIM
     * 设置控件的数值到相应的指令中
     */
    private fun initNormalDim(name: String, v: Int) {
        // The value is converted with convertDim and then stored by command name through
        // FullCmdUtil.setCmdValue.
        val dim = convertDim(v)
        FullCmdUtil.setCmdValue(name, dim)
    }

    /**
     * Applies the same three cases as setDim to the passed value. It returns the result and does
     * not write to any control; its only side effect is resetting effectDim when dim is 0 or
     * below.
     */
    private fun convertDim(v: Int): Int {
        var dt = v
        val dim = FullCmdUtil.getDim()
        if (dim <= 0) {
            dt = 0
            FullCmdUtil.effectDim = 0
        } else if (FullCmdUtil.effectDim == 0) {
            dt = dim
        } else {
            dt = Math.round(v.toFloat() / FullCmdUtil.effectDim * dim)
        }
        return dt
    }

    /**
     * Acts only on 8-byte commands. It replaces bytes 2 and 3 with the two bytes from
     * to2Byte(dim). Commands of any other length are left as they are.
     */
    private fun initOptColorDimDes(cmd: FullCmd, dim: Int) {
        val bytes = CmdUtil.hexStringToBytes(cmd.cmd)
        if (bytes.size == 8) {
            val ret = to2Byte(dim)
            bytes[2] = ret[0]
            bytes[3] = ret[1]
            cmd.cmd = CmdUtil.formatHexString(bytes)
        }
    }


    /**
     * 根据两个字节buf复原无符号short
     *
     * @param buf
     * 两个字节
     * @return 无符号short值
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun byteArrayToInt(buf: ByteArray): Int {
        // DataInputStream reads the first two bytes big-endian as an unsigned value from 0 to
        // 65535. If fewer than two bytes are present, it throws EOFException, which is an
        // IOException.
        val byteStream = ByteArrayInputStream(buf)
        val inStream = DataInputStream(byteStream)
        return inStream.readUnsignedShort()
    }

    /**
     * Works the same way as initOptColorDimDes, except it applies only to 12-byte commands.
     */
    private fun initOptStreetLightColor(cmd: FullCmd, dim: Int) {
        val bytes = CmdUtil.hexStringToBytes(cmd.cmd)
        if (bytes.size == 12) {
            val ret = to2Byte(dim)
            bytes[2] = ret[0]
            bytes[3] = ret[1]
            cmd.cmd = CmdUtil.formatHexString(bytes)
        }
    }
}
