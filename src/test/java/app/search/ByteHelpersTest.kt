package app.search

import com.obritro.foundation.utils.HexUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ByteHelpersTest {
    @Test
    fun hexGoesIntoTheBufferPairsKeepOrderAndHashesCombine() {
        val buffer = arrayListOf<Byte>(7)
        FrameFactory.createBuilder(HexUtil, "a1B2", buffer)
        assertEquals(listOf<Byte>(7, 0xA1.toByte(), 0xB2.toByte()), buffer)
        assertThrows(NullPointerException::class.java) { FrameFactory.createBuilder(HexUtil, "", buffer) }

        val pair = arrayListOf<Any>()
        ByteListUtils.addBytePair(1, pair, 3)
        assertEquals(listOf<Byte>(1, 3), pair)

        assertEquals((3 + 1) * 31, HashUtils.combineHash(3, 1, 31))
    }
}
