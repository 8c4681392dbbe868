/*
 * Takes characters 5 to 7 of element 7's bit string from an eight-byte frame as the update-status
 * tag; getValue emits "UPDATE_STATUS_GET_UPDATE_STATUS" and that tag, or nothing when the size
 * differs.
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.common.nancmd.CmdUtil

/**
 * 数据请求：获取更新状态
 */
class UpdateStatusGetUpdateStatusProcess(list: List<Byte>) : ICmdProcess {
    private var updateStatusTag: String = ""//家长模式标签参数

    private var isProcessSuccess = false
    init {
        updateStatusTag = ""
        if (list.size == 8) {
            val dataUpdateBin = CmdUtil.getData8Bit(list[7])
            // Range 0..7; "011" gives "3".
            updateStatusTag = dataUpdateBin.substring(5, 8).toInt(2).toString()

            isProcessSuccess = true
        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            val values = arrayListOf(
                "UPDATE_STATUS_GET_UPDATE_STATUS", updateStatusTag
            )
            block(values)
        }
    }
}
