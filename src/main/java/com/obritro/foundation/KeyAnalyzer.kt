/*
 * Splits a byte message into consecutive keys, each a header followed by content bytes, and
 * collects them in order. startAnalyze begins at offset 0, and parseAt reads one key, adds it,
 * then recurses to the offset just past it. Parsing stops at the end of the message, at header
 * type 3, or where a header or its content would run past the end. The list is never cleared, so
 * each startAnalyze call appends to earlier results.
 */
package com.obritro.foundation

import com.obritro.foundation.utils.byteArrayToInt

class KeyAnalyzer(val msg: ByteArray) {
    private val analyzeKeys = arrayListOf<ProtocolKey>()

    val analyzeKey: List<ProtocolKey>
        get() = analyzeKeys

    tailrec fun parseAt(pos: Int) {
        if (pos < msg.size) {
            //标准键
            val first = msg[pos]
            // A clear top bit marks a two-byte standard header; a set top bit marks a three-byte
            // extended header.
            if (((first.toInt() and 0x80.toByte().toInt()).toByte()) == 0x0.toByte()) {
                if (msg.size <= pos + 1) {
                    return
                }
                val command = byteArrayToInt(byteArrayOf(first, msg[pos + 1]))
                // The 16-bit header holds the size in its top 5 bits and the name in the low 11:
                // bytes 0x08 0x05 give 0x0805, so size 1 and name 5, and the next key starts at
                // pos + 3.
                val size = command ushr 11
                val name = command and 0x7FF
                // ByteArray's init block is inlined, so this return leaves parseAt itself, and a
                // key whose content is cut short is not added.
                val keyContent = ByteArray(size) { index ->
                    if (msg.size <= pos + 2 + index) {
                        return
                    } else {
                        msg[pos + 2 + index]
                    }
                }
                val key = ProtocolKey(0, 0, size, name)
                key.setKeyContent(keyContent.toMutableList())
                analyzeKeys.add(key)
                parseAt(pos + 2 + size)
            } else {
                //扩展键
                if (msg.size <= pos + 2) {
                    return
                }
                val command = byteArrayToInt(byteArrayOf(first, msg[pos + 1], msg[pos + 2]))
                // Bits 21–22 choose how the low 21 bits split between size and name: 9/12 bits for
                // type 0, 6/15 for type 1 and 4/17 for type 2.
                val type = (command and 0x600_000) ushr 21
                val size = when (type) {
                    0 -> (command and 0x1FF_000) ushr 12
                    1 -> (command and 0x1F8_000) ushr 15
                    2 -> (command and 0x1E0_000) ushr 17
                    else -> -1
                }
                if (size == -1) {
                    return
                }
                val name = when (type) {
                    0 -> command and 0xFFF
                    1 -> command and 0x7FFF
                    2 -> command and 0x1FFFF
                    else -> -1
                }
                val keyContent = ByteArray(size) { index ->
                    if (msg.size <= pos + 3 + index) {
                        return
                    } else {
                        msg[pos + 3 + index]
                    }
                }
                val key = ProtocolKey(1, type, size, name)
                key.setKeyContent(keyContent.toMutableList())
                analyzeKeys.add(key)
                parseAt(pos + 3 + size)
            }
        }
    }

    fun startAnalyze() {
        parseAt(0)
    }

}
