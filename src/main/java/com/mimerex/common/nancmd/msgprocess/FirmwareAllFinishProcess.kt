/*
 * Reads bytes 4 and 5 as an unsigned big-endian delay and always reports it under
 * FIRMWARE_ALL_FINISH. For example, 0x00 0x1E gives 30.
 */
package com.mimerex.common.nancmd.msgprocess

import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * 固件所有版本下载完成信息
 */
class FirmwareAllFinishProcess(list: List<Byte>) :
    ICmdProcess {
    private var queryDelay: Int = 0
    override fun getValue(block: (List<String>) -> Unit) {
        block(listOf("FIRMWARE_ALL_FINISH", "$queryDelay"))
    }

    init {
        queryDelay = byteArrayToInt(byteArrayOf(list[4], list[5]))
    }

    private fun byteArrayToInt(bytes: ByteArray): Int {
        return DataInputStream(ByteArrayInputStream(bytes)).readUnsignedShort()
    }
}
