/*
 * Parses an eight-byte frame in the constructor into a lens angle and update-status fields;
 * getValue then passes the tag "MODIFIER_LENTICULAR_15_50" and those three strings to the
 * callback, or calls nothing when the list size was not eight.
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.common.nancmd.CmdUtil

/**
 * OLED透镜角度类型
 */
class ModifierLENTICULAR_15_50Process(list: List<Byte>) : ICmdProcess {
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
            // Only the last bit character of element 5 goes in front of element 6's eight, so the
            // angle ranges 0..511; "00000001" and "00101100" join to 100101100, which is 300.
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
                "MODIFIER_LENTICULAR_15_50", lensAngle,
                hasNewStatus, updateStatusTag
            )
            block(values)
        }
    }
}
