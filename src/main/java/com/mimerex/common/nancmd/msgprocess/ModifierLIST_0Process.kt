/*
 * Reads three accessory bytes and the update-status byte from an eight-byte frame in the
 * constructor; getValue passes the tag "MODIFIER_LIST_0", the three accessory numbers,
 * hasNewStatus and updateStatusTag to the callback, and does nothing if the size check failed.
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.common.nancmd.CmdUtil

/**
 * 配件列表0
 */
class ModifierLIST_0Process(list: List<Byte>) : ICmdProcess {
    private var hasNewStatus: String = ""//是否有新的家长模式标签参数
    private var updateStatusTag: String = ""//家长模式标签参数
    private var accessoryOne :String = ""
    private var accessoryTwo :String = ""
    private var accessoryThree :String = ""

    private var isProcessSuccess = false
    init {
        hasNewStatus = ""
        updateStatusTag = ""
        accessoryOne = ""
        accessoryTwo = ""
        accessoryThree = ""
        if (list.size == 8) {
            // Masking with 0xFF gives an unsigned 0..255, so byte -1 becomes "255"; elements 0 to
            // 3 are not read.
            accessoryOne = (list[4].toInt() and 0xFF).toString()
            accessoryTwo = (list[5].toInt() and 0xFF).toString()
            accessoryThree = (list[6].toInt() and 0xFF).toString()
            val dataUpdateBin = CmdUtil.getData8Bit(list[7])
            hasNewStatus = dataUpdateBin.substring(4, 5)
            updateStatusTag = dataUpdateBin.substring(5, 8).toInt(2).toString()

            isProcessSuccess = true
        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            val values = arrayListOf(
                "MODIFIER_LIST_0", accessoryOne,accessoryTwo,accessoryThree,
                hasNewStatus, updateStatusTag
            )
            block(values)
        }
    }
}
