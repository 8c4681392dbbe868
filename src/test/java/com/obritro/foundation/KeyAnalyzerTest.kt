/*
 * Checks the byte-level protocol helpers: how ProtocolKey builds extended key headers and how
 * KeyAnalyzer splits a message of concatenated keys. It also covers MsgAnalyzer on an empty frame
 * and the checksum, integer and hex conversions.
 */
package com.obritro.foundation

import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.netrixmsgprocess.MsgAnalyzer
import com.obritro.foundation.utils.HexUtil
import com.obritro.foundation.utils.byteArrayToInt
import com.obritro.foundation.utils.checkSum
import com.obritro.foundation.utils.to2Byte
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class KeyAnalyzerTest {
    /**
     * Takes Ints so bytes above 0x7F can be written; toByte keeps the low 8 bits, e.g. 0xA5
     * becomes -91.
     */
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test
    fun extendedKeysEncodeByHandAndParseBackWhileATruncatedKeyIsDropped() {
        // format 1: 0x800000 | 1 << 21 | size 10 << 15 | 0x1234; format 2: 0x800000 | 2 << 21 | 3 << 17 | 0x10001
        val k1 = ProtocolKey(1, 1, 10, 0x1234)
        val k2 = ProtocolKey(1, 2, 3, 0x10001)
        // 0x800000 | 0x200000 | 0x050000 | 0x1234 = 0xA51234, written as three big-endian bytes.
        assertArrayEquals(bytes(0xA5, 0x12, 0x34), k1.keyCommand)
        // 0x800000 | 0x400000 | 0x060000 | 0x10001 = 0xC70001.
        assertArrayEquals(bytes(0xC7, 0x00, 0x01), k2.keyCommand)

        val msg = k1.keyCommand + ByteArray(10) { it.toByte() } + k2.keyCommand + bytes(7, 8, 9) +
                bytes(0x10, 0x07, 0xAB) // standard key, size 2, name 7, one byte short
        val keys = KeyAnalyzer(msg).apply { startAnalyze() }.analyzeKey
        // The trailing standard key promises 2 content bytes but has 1, so only the two extended
        // keys come back.
        assertEquals(listOf(0x1234 to 10, 0x10001 to 3), keys.map { it.keyName to it.size })
        assertEquals(listOf<Byte>(7, 8, 9), keys[1].keyContent)
        // a parsed extended key writes back its own header
        assertArrayEquals(k1.keyCommand, keys[0].keyCommand)
        assertArrayEquals(k2.keyCommand, keys[1].keyCommand)
    }

    @Test
    fun anEmptyFrameFromTheHostGivesNoKeys() {
        LogUtil.debugLevel = LogUtil.LEVEL_NONE     // Android's log is not here
        assertEquals(emptyList<ProtocolKey>(), MsgAnalyzer(ByteArray(0)).analyze())
    }

    @Test
    fun byteAndHexHelpers() {
        // 0xFD is 0x100 minus the sum 1 + 2 = 3.
        assertEquals(0xFD.toByte(), bytes(0x01, 0x02).checkSum())
        assertEquals(0x1805, byteArrayToInt(bytes(0x18, 0x05)))
        // Four bytes are read big-endian as a signed Int, so FF FF FF FE gives -2.
        assertEquals(-2, byteArrayToInt(bytes(0xFF, 0xFF, 0xFF, 0xFE)))
        assertEquals(0x04030201, byteArrayToInt(bytes(1, 2, 3, 4), false))
        // 300 = 0x012C, split high byte first.
        assertEquals(listOf<Byte>(1, 44), 300.to2Byte())
        assertEquals("0a ff", HexUtil.formatHexString(bytes(0x0A, 0xFF), true))
        // Surrounding spaces are ignored and mixed case is accepted.
        assertArrayEquals(bytes(0x0A, 0xFF), HexUtil.hexStringToBytes(" 0aFF "))
        assertNull(HexUtil.formatHexString(ByteArray(0)))
    }
}
