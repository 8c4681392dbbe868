/*
 * Rescales the brightness values of a recognised lighting effect against the global dimming level
 * in FullCmdUtil.dim and writes the results back into the effect's hex commands. setEffectMaxDim
 * is the only public method; it copies the effect's command list into lstFullCmd and then runs
 * three passes in a fixed order. The first pass stores or restores each dim control's value
 * through a "ratio" element and passes it to FullCmdUtil.initEffectMaxDim. The second pass
 * rescales each value with setDim and patches the matching commands. The third pass sets OPT_DIM_L
 * from the range control.
 */
package com.mimerex.index.nanhelper.dynamicdim

import com.mimerex.base.utils.getItem
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FullCmd
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nanlinksdk.utils.to2Byte
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException

object DynamicDimLt1000Helper {
    /**
     * Control names that this helper handles; any other control leaves lstFullCmd empty and
     * changes nothing.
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
        "SLM_GROUP_INT_LOOP"
    )

    /******** LT1000效果 start     */
    private var lstFullCmd: MutableList<FullCmd> = mutableListOf()

    fun setEffectMaxDim(control: Control) {
        lstFullCmd.clear()
        // A non-null firstOrNull result is used as a membership test on effects.
        if (null != effects.firstOrNull { effect -> effect == control.controlName }) {
            // effectDim is reset before the first pass because setDim divides by it; while it is
            // 0, setDim uses the global dim directly.
            FullCmdUtil.effectDim = 0
            FullCmdUtil.dimList.clear()
            lstFullCmd.addAll(control.cmdList)
            // The order matters: getEffectMaxDim adjusts each "item" and reports it to FullCmdUtil
            // before initEffectDim rescales those same items.
            getEffectMaxDim(control)
            initEffectDim(control)
            initDimRange(control)

        }
    }

    private fun initDimRange(control: Control) {
        control.controls.forEach { c ->
            if (c.controlName == "OPT_DIM_RANGE") {
                val minItem = c.elements.getItem("minItem", 0)
                //根据新的minDim计算新的的范围比例
                var maxDim = FullCmdUtil.dim
                val dimLFullCmd = lstFullCmd.firstOrNull { it.cmdName == "OPT_DIM_L" }
                // A negative global dim writes the fixed value 8000 to OPT_DIM_L; zero or above is
                // clamped through countDimL.
                if (maxDim < 0) {
                    dimLFullCmd?.cmd = "8000"
                } else {
                    val dimLDim = countDimL(minItem)
                    // The value is formatted as lowercase hex, zero-padded to at least four
                    // digits.
                    dimLFullCmd?.cmd = String.format("%04x", dimLDim.toLt1000Dim())
                }
            }
        }
    }

    private fun getEffectMaxDim(control: Control) {
        control.controls.forEach { c ->
            when (c.controlName) {
                "OPT_AMOUNT" -> {
                    processAmount(c)
                }
                "OPT_STREET_LIGHT_NUM" -> {
                    processStreetNum(c)
                }
                "OPT_AMBIENT_LIGHT" -> {
                    processAmbient(c)
                }
                "OPT_BG" -> {
                    processBg(c)
                }
                "OPT_FRONT" -> {
                    processFront(c)
                }
            }
        }
    }

    private fun countMaxDim(control: Control) {
        // When the global dim is 0 or below, the current value is parked in "ratio" and the item
        // is zeroed. When dim is positive and the item is 0, the parked value is restored.
        // Example: item 60 with dim 0 gives ratio "60" and item "0"; a later call with dim 50 sets
        // item back to 60.
        var itemDim = control.elements.getItem("item", 0)

        val itemDimHistory = itemDim
        if (FullCmdUtil.dim <= 0) {
            // A zero item does not overwrite an earlier saved ratio, so repeated calls with dim at
            // 0 keep the first stored value.
            if (itemDimHistory != 0) {
                control.elements["ratio"] = itemDimHistory.toString()
            }
            control.elements["item"] = "0"
            itemDim = 0
        } else {
            if (itemDim == 0) {
                itemDim = control.elements.getItem("ratio", 0)
                control.elements["item"] = itemDim.toString()
            }
        }

        FullCmdUtil.initEffectMaxDim(control.uuid, itemDim, control)
    }

    private fun processAmount(c: Control) {
        //补充颜色对象
        if (c.controls.size < 4) {
            val repeat = 4 - c.controls.size
            repeat(repeat) { i ->
                c.controls.add(c.controls[0].clone(i))
            }
        }

        // "item" gives how many colors are active (default 1). Only the first `amount` entries are
        // processed, and the size check skips indexes past the list end.
        val amount = c.elements.getItem("item", 1)
        for (index in 0 until amount) {
            if (c.controls.size > index) {
                val effectColor = c.controls[index]
                effectColor.controls.firstOrNull { it.controlName == "OPT_DIM" }
                    ?.let { countMaxDim(it) }
            }
        }
    }

    private fun processStreetNum(c: Control) {
        //补充颜色对象
        if (c.controls.size < 4) {
            val repeat = 4 - c.controls.size
            repeat(repeat) { i ->
                c.controls.add(c.controls[0].clone(i))
            }
        }

        val amount = c.elements.getItem("item", 1)
        for (index in 0 until amount) {
            if (c.controls.size > index) {
                val effectColor = c.controls[index]
                effectColor.controls.firstOrNull { it.controlName == "OPT_DIM" }
                    ?.let { countMaxDim(it) }
            }
        }
    }

    private fun processAmbient(c: Control) {
        // Only the first child named OPT_BASE_DIM is used; if there is none, nothing is reported.
        val find = c.controls.find { it.controlName == "OPT_BASE_DIM" }
        find?.let { countMaxDim(it) }
    }

    private fun processBg(c: Control) {
        val find = c.controls.find { it.controlName == "OPT_BG_DIM" }
        find?.let { countMaxDim(it) }
    }

    private fun processFront(c: Control) {
        // Front and ambient controls both read OPT_BASE_DIM.
        val find = c.controls.find { it.controlName == "OPT_BASE_DIM" }
        find?.let { countMaxDim(it) }
    }

    private fun initEffectDim(control: Control) {
        control.controls.forEach { c ->
            when (c.controlName) {
                "OPT_AMOUNT" -> {
                    initAmount(c)
                }
                "OPT_STREET_LIGHT_NUM" -> {
                    initStreetNum(c)
                }
                "OPT_AMBIENT_LIGHT" -> {
                    initAmbient(c)
                }
                "OPT_BG" -> {
                    initBg(c)
                }
                "OPT_FRONT" -> {
                    initFront(c)
                }
            }
        }
    }

    private fun initAmount(c: Control) {
        val amount = c.elements.getItem("item", 1)
        for (index in 0 until amount) {
            if (c.controls.size > index) {
                val effectColor = c.controls[index]
                // If a color has no OPT_DIM child, itemDim stays 0, so its command still gets a
                // zero brightness written.
                val dim = effectColor.controls.find { it.controlName == "OPT_DIM" }
                var itemDim = 0
                if (null != dim) {
                    val length = dim.elements.getItem("item", 0)
                    setDim(dim)
                    itemDim = dim.elements.getItem("item", 0)
                }
                // Command names are 1-based, so color index 0 maps to OPT_COLOR_DIM_DES1.
                val optColorDimDes = lstFullCmd.firstOrNull { it.cmdName == "OPT_COLOR_DIM_DES${index + 1}" }
                if (null != optColorDimDes) {
                    initOptColorDimDes(optColorDimDes, itemDim)
                }
            }
        }
    }

    private fun initStreetNum(c: Control) {
        val amount = c.elements.getItem("item", 1)
        for (index in 0 until amount) {
            if (c.controls.size > index) {
                val effectColor = c.controls[index]
                val dim = effectColor.controls.find { it.controlName == "OPT_DIM" }
                var itemDim = 0
                if (null != dim) {
                    val length = dim.elements.getItem("item", 0)
                    setDim(dim)
                    itemDim = dim.elements.getItem("item", 0)
                }
                // Street-light index 0 maps to OPT_STREET_LIGHT_DES1.
                val optStreetLightDes = lstFullCmd.firstOrNull { it.cmdName == "OPT_STREET_LIGHT_DES${index + 1}" }
                if (null != optStreetLightDes) {
                    initOptStreetLightColor(optStreetLightDes, itemDim)
                }
            }
        }
    }

    private fun initAmbient(c: Control) {
        val find = c.controls.find { it.controlName == "OPT_BASE_DIM" }
        var itemDim = 0
        if (null != find) {
            val length = find.elements.getItem("item", 0)
            setDim(find)
            itemDim = find.elements.getItem("item", 0)
        }

        val optBaseDimFullCmd = lstFullCmd.firstOrNull { it.cmdName == "OPT_BASE_DIM" }
        if (null != optBaseDimFullCmd) {
            // Builds the hex string with the command's own byteCount after converting the value
            // through toLt1000Dim.
            optBaseDimFullCmd.cmd = CmdUtil.getCmdHexStr(
                itemDim.toLt1000Dim(),
                optBaseDimFullCmd.byteCount
            )
        }
    }

    private fun initBg(c: Control) {
        val find = c.controls.find { it.controlName == "OPT_BG_DIM" }
        var itemDim = 0
        if (null != find) {
            val length = find.elements.getItem("item", 0)
            setDim(find)
            itemDim = find.elements.getItem("item", 0)
        }

        // Uses the command named OPT_BG_DIM, matching the control found above.
        val optBgDimFullCmd = lstFullCmd.firstOrNull { it.cmdName == "OPT_BG_DIM" }
        if (null != optBgDimFullCmd) {
            optBgDimFullCmd.cmd = CmdUtil.getCmdHexStr(
                itemDim.toLt1000Dim(),
                optBgDimFullCmd.byteCount
            )
        }
    }

    private fun initFront(c: Control) {
        val find = c.controls.find { it.controlName == "OPT_BASE_DIM" }
        var itemDim = 0
        if (null != find) {
            val length = find.elements.getItem("item", 0)
            setDim(find)
            itemDim = find.elements.getItem("item", 0)
        }

        // Writes to the same OPT_BASE_DIM command as initAmbient.
        val optBaseDimFullCmd = lstFullCmd.firstOrNull { it.cmdName == "OPT_BASE_DIM" }
        if (null != optBaseDimFullCmd) {
            val cmd = CmdUtil.getCmdHexStr(
                itemDim.toLt1000Dim(),
                optBaseDimFullCmd.byteCount
            )
            optBaseDimFullCmd.cmd = cmd
        }
    }

    private fun setDim(c: Control) {
        //转换其他有亮度类型控件
        val length = c.elements.getItem("item", 0)
        val dim = FullCmdUtil.dim
        var newDim = 0
        if (dim <= 0) {
            FullCmdUtil.effectDim = 0
            newDim = 0
        } else if (FullCmdUtil.effectDim == 0) {
            newDim = dim
        } else {
            // Scales the stored value in proportion to the global dim. Example: item 40, effectDim
            // 80, dim 50 gives 40 / 80 × 50 = 25.
            val f = length.toFloat() / FullCmdUtil.effectDim * dim
            newDim = Math.round(f)
        }
        c.elements["item"] = newDim.toString()
        // The new value is written to the control's "item" and also reported to FullCmdUtil under
        // the control's uuid.
        FullCmdUtil.updateDimItem(c.uuid, newDim)
    }

    private fun countDimL(d: Int): Int {
        var maxDim = FullCmdUtil.dim
        var newDimL = d
        // Values at or below maxDim are returned unchanged. Otherwise the result is maxDim − 100,
        // falling back to 10 when that is negative and maxDim is positive, or to 0 when maxDim is
        // 0 or below. Example: d 500 and maxDim 300 give 200; d 500 and maxDim 60 give 10.
        if (d > maxDim) {
            newDimL = maxDim - 100
            if (newDimL < 0) {
                if (maxDim > 0) {
                    newDimL = 10
                } else {
                    newDimL = 0
                }
            }
        }
        return newDimL
    }

    private fun initNormalDim(name: String, v: Int) {
        // Same scaling rule as setDim, applied to a plain value; the result is stored by command
        // name through FullCmdUtil.setCmdValue.
        val convertV = convertDim(v)
        FullCmdUtil.setCmdValue(name, convertV.toLt1000Dim())
    }

    private fun convertDim(v: Int): Int {
        var newDim = 0
        val dim = FullCmdUtil.dim
        if (dim <= 0) {
            // As in setDim, a non-positive global dim also resets effectDim.
            FullCmdUtil.effectDim = 0
            newDim = 0
        } else if (FullCmdUtil.effectDim == 0) {
            newDim = dim
        } else {
            val f = v.toFloat() / FullCmdUtil.effectDim * dim
            newDim = Math.round(f)
        }
        return newDim
    }

    /**
     * 初始化效果颜色明暗，锁定颜色。效果数量控件的亮度
     */
    private fun initOptColorDimDes(cmd: FullCmd, dim: Int) {
        val cmdBytes = CmdUtil.hexStringToBytes(cmd.cmd)
        // Only 8-byte commands are patched. Bytes 2 and 3 are replaced by the two bytes of the
        // converted brightness, and the other bytes are kept; a command of any other length is
        // left as it is.
        if (cmdBytes.size == 8) {
            val newDim = dim.toLt1000Dim()
            val targetDim = newDim.to2Byte()
            cmdBytes[2] = targetDim[0]
            cmdBytes[3] = targetDim[1]
            cmd.cmd = CmdUtil.formatHexString(cmdBytes)
        }
    }

    private fun initOptStreetLightColor(cmd: FullCmd, dim: Int) {
        val cmdBytes = CmdUtil.hexStringToBytes(cmd.cmd)
        // Same patch for street-light commands, which must be 12 bytes long.
        if (cmdBytes.size == 12) {
            val newDim = dim.toLt1000Dim()
            val targetDim = newDim.to2Byte()
            cmdBytes[2] = targetDim[0]
            cmdBytes[3] = targetDim[1]
            cmd.cmd = CmdUtil.formatHexString(cmdBytes)
        }
    }


    /**
     * Reads the first two bytes as an unsigned big-endian short, giving 0–65535. Extra bytes are
     * ignored, and fewer than two bytes raise an EOFException.
     */
    @Throws(IOException::class)
    private fun byteArrayToInt(bytes: ByteArray): Int {
        val bis = ByteArrayInputStream(bytes)
        val dis = DataInputStream(bis)
        return dis.readUnsignedShort()
    }
}
