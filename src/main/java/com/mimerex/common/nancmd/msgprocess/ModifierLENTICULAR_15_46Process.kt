/*
 * Parses an 8-byte lens reply, taking an angle from bytes 5 and 6 and two status fields from byte
 * 7. getValue reports them only if the size check passed.
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.common.nancmd.CmdUtil

/**
 * 15,46
 */
class ModifierLENTICULAR_15_46Process(list: List<Byte>) :
    ICmdProcess {
    private var hasNewStatus = ""
    private var updateStatusTag = ""
    private var lensAngle = ""
    private var isProcessSuccess = false
    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            block(arrayListOf("MODIFIER_LENTICULAR_15_46", lensAngle, hasNewStatus, updateStatusTag))
        }
    }

    init {
        if (list.size == 8) {
            //5,6,7
            val eighthBytes = list[7]
            // Joins the last character of byte 5's getData8Bit string with byte 6's whole string,
            // then reads the result in base 2.
            val strIntHighLow = CmdUtil.getData8Bit(list[5].toInt() and 0xff).substring(7) +
                CmdUtil.getData8Bit(list[6].toInt() and 0xff)
            this.lensAngle = strIntHighLow.toInt(2).toString()

            val strEighthByte = CmdUtil.getData8Bit(eighthBytes.toInt())

            // From byte 7's string, character 4 is kept as is. Characters 5 to 7 are read in base
            // 2.
            this.hasNewStatus = strEighthByte.substring(4, 5)
            this.updateStatusTag =
                strEighthByte.substring(5, 8).toInt(2).toString()
            isProcessSuccess = true
        }
    }
}
