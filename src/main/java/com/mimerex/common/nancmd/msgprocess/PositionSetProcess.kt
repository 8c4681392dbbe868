/*
 * Turns elements 6 and 7 into a channel number with Util.byteArrayToInt and always reports it
 * after "OPT_POSITION_SET".
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.common.util.Util

/**
 * 位置设置
 */
class PositionSetProcess(list: List<Byte>) : ICmdProcess {
    private var channel = ""//通道

    init {
        channel = ""
        // Needs at least eight elements; a shorter list throws from the constructor.
        channel = Util.byteArrayToInt(byteArrayOf(list[6], list[7])).toString()
    }

    override fun getValue(block: (List<String>) -> Unit) {
        val values = arrayListOf(
            "OPT_POSITION_SET", channel
        )
        block(values)
    }
}
