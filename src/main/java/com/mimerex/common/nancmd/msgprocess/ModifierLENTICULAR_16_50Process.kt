/*
 * Decodes an eight-byte frame into a lens angle, a new-status flag and an update-status tag during
 * construction; getValue reports them after the tag "MODIFIER_LENTICULAR_16_50", or skips the
 * callback entirely when the size check failed.
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.common.nancmd.CmdUtil

/**
 * OLED透镜角度类型
 */
class ModifierLENTICULAR_16_50Process(list: List<Byte>) : ICmdProcess {
    private var hasNewStatus: String = ""//是否有新的家长模式标签参数
    private var updateStatusTag: String = ""//家长模式标签参数
    private var lensAngle: String = ""//透镜角度

    private var isProcessSuccess = false
    init {
        hasNewStatus = ""
        updateStatusTag = ""
        lensAngle = ""
        if (list.size == 8) {
            //高9bit
            val dataBinHigh = CmdUtil.getData8Bit(list[5].toInt() and 0xFF)
            val dataBinLow = CmdUtil.getData8Bit(list[6].toInt() and 0xFF)
            // Nine bit characters are parsed, the last one of element 5 plus all of element 6,
            // giving 0..511; "00000001" and "11111111" yield 511.
            lensAngle = ((dataBinHigh.substring(7)+dataBinLow).toInt(2)).toString()

            val dataUpdateBin = CmdUtil.getData8Bit(list[7])
            hasNewStatus = dataUpdateBin.substring(4, 5)
            updateStatusTag = dataUpdateBin.substring(5, 8).toInt(2).toString()

            isProcessSuccess = true
        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            val values = arrayListOf(
                "MODIFIER_LENTICULAR_16_50", lensAngle,
                hasNewStatus, updateStatusTag
            )
            block(values)
        }
    }
}
