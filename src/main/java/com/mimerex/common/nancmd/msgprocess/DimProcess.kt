/*
 * Parses a brightness reply after checking the 8-byte layout with family 1 and item 1. getValue
 * reports OPT_DIM with the value only when that check passed.
 */
package com.mimerex.common.nancmd.msgprocess

/**
 * 设置亮度
 */
class DimProcess(list: List<Byte>) :
    ICmdProcess {
    private var isProcessSuccess = false
    private var dim: Int = 0
    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            block(arrayListOf("OPT_DIM", "$dim"))
        }
    }

    init {
        run {
        if (list.size != 8) {
            return@run
        }
        if (list[2].toInt() != 0x01) {
            return@run
        }
        if (list[3].toInt() != 0x01) {
            return@run
        }
        // Bytes 4 and 5 are printed as two hex digits each and parsed in base 16. For example,
        // 0x01 and 0xF4 give "01f4", which is 500.
        dim = "${String.format("%02x", list[4])}${String.format("%02x", list[5])}".toInt(16)
        isProcessSuccess = true
        }
    }
}
