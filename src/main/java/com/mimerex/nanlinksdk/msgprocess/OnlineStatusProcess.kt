/*
 * Parses an unsolicited online-status report. The constructor checks for an eight-value list with
 * 0C at index 2, then stores the power value and two slices of the string that getData8Bit returns
 * for value 3; getValue reports them only on success.
 */
package com.mimerex.nanlinksdk.msgprocess

import com.mimerex.nanlinksdk.utils.CmdUtil

/**
 * 设备主动上报的在线状态：第 2 字节为 0C，第 3 字节的各位表示风扇状态和电源类型，第 4 字节为功率
 */
class OnlineStatusProcess(list: List<Int>) : ICmdProcess {
    private var isProcessSuccess = false

    private var power = 0
    private var fanSta = ""
    private var powerType = ""
    init {
        if (list.size == 8 && list[2] == 0x0C) {
            power = list[4]
            val data8bit = CmdUtil.getData8Bit(list[3])
            // Characters 3–5 become the fan field and 6–7 the power-type field; the string must
            // have at least eight characters or substring throws.
            fanSta = data8bit.substring(3, 6)
            powerType = data8bit.substring(6, 8)
            isProcessSuccess = true
        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            block.invoke(arrayListOf("ONLINE_STATUS", power.toString(), fanSta, powerType))
        }
    }

}
