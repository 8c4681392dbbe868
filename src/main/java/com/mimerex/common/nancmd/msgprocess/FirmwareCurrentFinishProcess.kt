/*
 * Reports status from byte 4 and failure type from byte 5 under FIRMWARE_CURRENT_FINISH. Both keep
 * the byte's sign, so 0xFF reads as -1.
 */
package com.mimerex.common.nancmd.msgprocess

/**
 * 固件当前版本下载完成信息
 */
class FirmwareCurrentFinishProcess(list: List<Byte>) :
    ICmdProcess {
    private var status: Int = 0
    private var failType: Int = 0
    override fun getValue(block: (List<String>) -> Unit) {
        block(listOf("FIRMWARE_CURRENT_FINISH", "$status", "$failType"))
    }

    init {
        status = list[4].toInt()
        failType = list[5].toInt()
    }
}
