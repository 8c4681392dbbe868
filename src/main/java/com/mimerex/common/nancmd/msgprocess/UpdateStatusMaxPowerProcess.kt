/*
 * Parses an eight-byte frame into a maximum power plus update-status fields in the constructor;
 * getValue emits "UPDATE_STATUS_MAX_POWER", maxPower, hasNewStatus and updateStatusTag, or nothing
 * if the size check failed.
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.common.nancmd.CmdUtil

/**
 * 最大功率
 */
class UpdateStatusMaxPowerProcess(list: List<Byte>) : ICmdProcess {
    private var maxPower: String = ""//最大功率
    private var hasNewStatus: String = ""//是否有新的家长模式标签参数
    private var updateStatusTag: String = ""//家长模式标签参数

    private var isProcessSuccess = false
    init {
        maxPower = ""
        hasNewStatus = ""
        updateStatusTag = ""
        if (list.size == 8) {
            //第6、7字节组成的16bit值
            val dataBinHigh = CmdUtil.getData8Bit(list[5].toInt() and 0xFF)
            val dataBinLow = CmdUtil.getData8Bit(list[6].toInt() and 0xFF)
            // All sixteen characters are joined, unlike the nine-bit lens angle, giving 0..65535;
            // "00000001" and "00101100" make 300.
            maxPower = ((dataBinHigh+dataBinLow).toInt(2)).toString()

            val dataUpdateBin = CmdUtil.getData8Bit(list[7])
            // A single "0" or "1" character, passed on as text.
            hasNewStatus = dataUpdateBin.substring(4, 5)
            updateStatusTag = dataUpdateBin.substring(5, 8).toInt(2).toString()

            isProcessSuccess = true
        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            val values = arrayListOf(
                "UPDATE_STATUS_MAX_POWER", maxPower,
                hasNewStatus, updateStatusTag
            )
            block(values)
        }
    }
}
