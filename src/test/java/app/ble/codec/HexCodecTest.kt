package app.ble.codec

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class HexCodecTest {
    @Test
    fun payloadFollowsTheFourByteTypeAndAnOddDigitIsPadded() {
        // "0a 1": spaces dropped, the odd last digit gets a 0 before it: 0A 01
        assertArrayEquals(byteArrayOf(0x4E, 0x5A, 0x4F, 0x4B, 0x0A, 0x01), HexCodec.buildPacket("NZOKX", "0a 1"))
        assertArrayEquals(ByteArray(0), HexCodec.hexToBytes(""))
        assertThrows(NumberFormatException::class.java) { HexCodec.hexToBytes("zz") }
    }
}
