/*
 * Reports byte 4, read as a signed value, under FIRMWARE_START whenever getValue runs.
 */
package com.mimerex.common.nancmd.msgprocess

/**
 * 是否能更新
 */
class FirmwareStartProcess(list: List<Byte>) :
    ICmdProcess {
    private var needUpdate: Int = 0
    override fun getValue(block: (List<String>) -> Unit) {
        block(listOf("FIRMWARE_START", "$needUpdate"))
    }

    init {
        needUpdate = 2
        needUpdate = list[4].toInt()
    }
}
