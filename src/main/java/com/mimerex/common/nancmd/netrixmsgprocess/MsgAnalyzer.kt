/*
 * Checks a received message's trailing checksum and parses its body into ProtocolKey values with
 * KeyAnalyzer; messages that are too short or fail the checksum yield an empty list.
 */
package com.mimerex.common.nancmd.netrixmsgprocess

import com.mimerex.base.utils.LogUtil
import com.obritro.foundation.KeyAnalyzer
import com.obritro.foundation.ProtocolKey

class MsgAnalyzer(val msg: ByteArray) {
    fun analyze(): List<ProtocolKey> {
        if (msg.size < 3) {
            return listOf()
        }
        LogUtil.d("dev 收到了消息是 "+ msg.joinToString("") { "%02x".format(it) })
        LogUtil.d("dev msg[msg.size-1].toInt().是 "+ msg[msg.size-1].toInt())
        LogUtil.d("dev msg.dropLast(1).sum()+0x02).toByte().toInt()是 "+ (msg.drop(2).dropLast(1).sumOf { it.toInt() }+0x02).toByte().toInt())

        // 校验和: 跳过前2字节、去掉末尾校验字节后求和再加0x02
        val sum = msg.drop(2).dropLast(1).sumOf { it.toInt() }
        // Only the low byte counts. For example, payload bytes 0x10 and 0x20 sum to 0x30, so the
        // last byte must be 0x32.
        val sumStr = ((sum + 0x02).toByte())
        if (sumStr!= msg[msg.size - 1]) {
            LogUtil.d("netrix-checksum 错误")
            return listOf()
        }
        // Bytes 2–4 count toward the checksum but are not parsed; KeyAnalyzer sees only index 5 up
        // to the checksum byte.
        val analyzer = KeyAnalyzer(msg.drop(5).dropLast(1).toByteArray())
        analyzer.startAnalyze()
        return analyzer.analyzeKey
    }
}
