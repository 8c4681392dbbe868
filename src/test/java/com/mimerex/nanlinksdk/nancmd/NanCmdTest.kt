/*
 * Builds Nan commands with NanMessage, checks their exact bytes, then parses them back through
 * CmdProcessFactory. A short command becomes one framed message whose reply can be read from the
 * whole frame or from the bare body. A long command is cut into numbered frames, each taking a
 * roll code, so the next message's roll code lands past them.
 */
package com.mimerex.nanlinksdk.nancmd

import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.msgprocess.CmdProcessFactory
import com.mimerex.nanlinksdk.rollcode.RollCodeV0
import com.mimerex.nanlinksdk.rollcode.RollCodeV1
import com.mimerex.nanlinksdk.utils.LogUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NanCmdTest {
    init {
        LogUtil.ISDEBUG = false // android.util.Log needs Robolectric
    }

    /**
     * Turns ints into bytes, keeping the low eight bits, so 0xFA can be written as a plain Int.
     */
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    /**
     * Uppercase hex, two digits per byte; a negative Byte prints as its unsigned value, so 0xFA
     * gives FA.
     */
    private fun hex(b: ByteArray) = b.joinToString("") { "%02X".format(it) }

    /**
     * Null when the factory refuses the input or the processor never calls back; otherwise the
     * values it hands to the callback.
     */
    private fun reply(hex: String): List<String>? {
        var out: List<String>? = null
        CmdProcessFactory.create(hex)?.getValue { out = it }
        return out
    }

    @Test
    fun fastCommandIsFramedAndItsReplyParsedBackWhileBadFramesAreRefused() {
        val frame = NanMessage().mac("FAST01").deviceType("usr").lightType(1).rollCode(RollCodeV0())
            .cmdType(0x01).option(0x01).value2Byte(300).channel(1).msgArray.single()
        // FA 55, length 8 + 9, 01, body [roll 0, function 00 1 01 000, type, option, 01 2C, 00 01],
        // sum 1 + every byte before it = 0x1BA, 0D 0A
        val body = bytes(0x00, 0x28, 0x01, 0x01, 0x01, 0x2C, 0x00, 0x01)
        assertArrayEquals(bytes(0xFA, 0x55, 0x00, 0x11, 0x01) + body + bytes(0x01, 0xBA, 0x0D, 0x0A), frame)

        assertEquals(listOf("OPT_DIM", "300"), reply(hex(frame)))
        assertEquals(listOf("OPT_DIM", "300"), reply(hex(body)))
        // Byte 10 is the low value byte 2C, so after the change the frame's bytes add up to 0x1BB.
        assertNull(reply(hex(frame.copyOf().also { it[10] = 0x2D })))          // checksum no longer matches
        // 0x12 claims 18 bytes while the frame holds 17.
        assertNull(reply(hex(frame.copyOf().also { it[3] = 0x12 })))          // length word wrong
        assertNull(reply(hex(body.copyOfRange(0, 7))))                         // short
    }

    @Test
    fun longCommandSplitsIntoNumberedFramesAndTheRollCodeSkipsThem() {
        val frames = NanMessage().mac("LONG01").deviceType("feasy").rollCode(RollCodeV0())
            .cmdType(0x02).option(0x03).valueArray(listOf(1, 2, 3)).channel(1).frameSize(4).msgArray
        // 5 data bytes in frames of 4: 5 / 4 + 1 = 2 frames; function code 1 0 1 00 1 0 0 = 0xA4;
        // roll code, function, address, frame number, total, model 04 (first frame only), data
        assertEquals(2, frames.size)
        assertArrayEquals(bytes(0x00, 0xA4, 0x00, 0x01, 1, 2, 0x04, 0x02, 0x03, 1, 2), frames[0])
        assertArrayEquals(bytes(0x01, 0xA4, 0x00, 0x01, 2, 2, 3), frames[1])

        // read 0 then advanced to 1, plus frames + 1 = 4
        val next = NanMessage().mac("LONG01").rollCode(RollCodeV0()).value2Byte(0).channel(1).msgArray.single()
        assertEquals(4, next[0].toInt())

        val map = mutableMapOf("a" to 7, "b" to 255)
        assertEquals(listOf(7, 0), List(2) { RollCodeV1().getRollCode(map, "a") })
        assertEquals(listOf(255, 0), List(2) { RollCodeV0().getRollCode(map, "b") })
    }
}
