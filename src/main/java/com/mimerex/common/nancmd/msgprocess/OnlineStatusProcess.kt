/*
 * Accepts an eight-byte frame only when element 2 equals 0x0C, taking power from element 4 and fan
 * state, power type and a new-status flag from the bit strings of elements 3 and 5; getValue then
 * emits "ONLINE_STATUS" with power, fanSta, powerType and hasNewStatus, in that order.
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.common.nancmd.CmdUtil

/**
 * 在线状态
 */
class OnlineStatusProcess(list: List<Byte>) : ICmdProcess {
    private var power = 0//功率
    private var powerType = ""//功率类型
    private var fanSta = ""//风扇状态
    private var hasNewStatus = ""//是否有新的家长模式标签参数

    private var isProcessSuccess = false
    init {
        this.powerType = ""
        this.fanSta = ""
        this.hasNewStatus = ""
        //判断第2字节是否为在线状态，即0x0C
        if (list.size == 8 && list[2].toInt() == 0x0C) {

            // power is masked with 0xFF, so bytes above 0x7F are read as unsigned.
            this.power = list[4].toInt() and 0xFF

            val byte3Bin = CmdUtil.getData8Bit(list[3])
            val byte5Bin = CmdUtil.getData8Bit(list[5])

            //风扇状态,3~5bit
            fanSta = byte3Bin.substring(3, 6)
            //功率类型,6~7bit
            powerType = byte3Bin.substring(6, 8)
            //有新的更新状态标签,第6字节第6bit
            hasNewStatus = byte5Bin.substring(6, 7)

            isProcessSuccess = true

        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            val values = arrayListOf(
                "ONLINE_STATUS", power.toString(), fanSta,
                powerType, hasNewStatus
            )
            block(values)
        }
    }
}
