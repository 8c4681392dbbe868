/*
 * Parses a dimming reply. The constructor checks the shape and the 01 01 code, and only then fills
 * dim and marks success; getValue calls the callback only on success.
 */
package com.mimerex.nanlinksdk.msgprocess

/**
 * 调光指令的返回数据：第 2、3 字节为 01 01，第 4、5 字节组成调光值
 */
class DimProcess(list: List<Int>) : ICmdProcess {
    private var isProcessSuccess = false

    private var dim = 0

    init {
        if (list.size == 8 && list[2] == 0x01 && list[3] == 0x01) {
            // For example, values 0x01 and 0xF4 give "01f4", which is 500.
            dim = ("%02x".format(list[4]) + "%02x".format(list[5])).toInt(16)
            isProcessSuccess = true
        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            block.invoke(arrayListOf("OPT_DIM", dim.toString()))
        }
    }
}
