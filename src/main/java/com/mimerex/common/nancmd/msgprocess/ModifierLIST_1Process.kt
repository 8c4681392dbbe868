/*
 * Pulls three accessory numbers from elements 4 to 6 and the status fields from element 7 of an
 * eight-byte frame at construction; getValue emits "MODIFIER_LIST_1" followed by those five
 * strings, or never calls the callback otherwise.
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.common.nancmd.CmdUtil

/**
 * 配件列表1
 */
class ModifierLIST_1Process(list: List<Byte>) : ICmdProcess {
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
            // Each accessory value is an unsigned 0..255 string, so byte -56 becomes "200".
            accessoryOne = (list[4].toInt() and 0xFF).toString()
            accessoryTwo = (list[5].toInt() and 0xFF).toString()
            accessoryThree = (list[6].toInt() and 0xFF).toString()
            val dataUpdateBin = CmdUtil.getData8Bit(list[7])
            hasNewStatus = dataUpdateBin.substring(4, 5)
            // Three bit characters give 0..7, so "101" yields "5".
            updateStatusTag = dataUpdateBin.substring(5, 8).toInt(2).toString()

            isProcessSuccess = true
        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            val values = arrayListOf(
                "MODIFIER_LIST_1", accessoryOne,accessoryTwo,accessoryThree,
                hasNewStatus, updateStatusTag
            )
            block(values)
        }
    }
}
