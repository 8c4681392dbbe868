/*
 * Uses the same size and 0x03, 0x05 check as the power frame; on a match getValue emits only
 * "STATUS_TIME", otherwise the callback is never called.
 */
package com.mimerex.common.nancmd.msgprocess

/**
 * 时间
 */
class TimeProcess(list: List<Byte>) : ICmdProcess {
    private var isProcessSuccess = false

    init {
        //判断命令字是否符合，即0x0305
        if (list.size == 8 && list[2].toInt() == 0x03 && list[3].toInt() == 0x05) {
            isProcessSuccess = true
        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            val values = arrayListOf(
                "STATUS_TIME"
            )
            block(values)
        }
    }
}
