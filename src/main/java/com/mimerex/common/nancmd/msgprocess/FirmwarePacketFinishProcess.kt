/*
 * Reports byte 4 as a signed status under FIRMWARE_PACKET_FINISH every time getValue is called.
 */
package com.mimerex.common.nancmd.msgprocess

/**
 * 固件包下载完成信息
 */
class FirmwarePacketFinishProcess(list: List<Byte>) :
    ICmdProcess {
    override fun getValue(block: (List<String>) -> Unit) {
        block(listOf("FIRMWARE_PACKET_FINISH", "$status"))
    }

    private var status: Int = 0

    init {
        status = list[4].toInt()
    }
}
