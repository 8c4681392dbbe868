/*
 * Ignores its bytes and always reports only the FIRMWARE_PACKET_START tag.
 */
package com.mimerex.common.nancmd.msgprocess

/**
 * 改包数据准备完成信息
 */
class FirmwarePacketStartProcess(list: List<Byte>) :
    ICmdProcess {
    override fun getValue(block: (List<String>) -> Unit) {
        block(listOf("FIRMWARE_PACKET_START"))
    }
}
