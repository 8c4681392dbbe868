/*
 * Recognises a 03 03 reply that carries no data. getValue emits only the STATUS_POWER tag, and
 * nothing if the constructor's shape check failed.
 */
package com.mimerex.nanlinksdk.msgprocess

/**
 * 电源状态查询(03 03)的返回数据
 */
class PowerProcess(list: List<Int>) : ICmdProcess {
    private var isProcessSuccess = false

    init {
        if (list.size == 8 && list[2] == 0x03 && list[3] == 0x03) {
            isProcessSuccess = true
        }
    }

    override fun getValue(block: (List<String>) -> Unit) {
        if (isProcessSuccess) {
            block.invoke(arrayListOf("STATUS_POWER"))
        }
    }
}
