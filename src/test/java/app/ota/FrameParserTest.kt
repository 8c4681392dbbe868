package app.ota

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class FrameParserTest {
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test
    fun chunksAndKeysAreSplitByTheirLengthsAndAnOverrunEndsThem() {
        val data = bytes(
            0, 0, 0, 15,                                  // chunk of 15 bytes: three entries
            0, 7, 0, 2, 0xAB, 0xCD,                       // name 7, size 2
            0, 1, 0, 0,                                   // name 1, size 0
            0, 3, 0, 9, 0x01,                             // size 9 runs past the chunk: dropped
            0, 0, 0, 1, 0xFF,                             // chunk of 1 byte
            0, 0, 0, 9, 0x01                              // length past the end: not a chunk
        )
        val parser = FrameParser()
        parser.parseRecords(0, data)
        assertEquals(listOf(19, 5), parser.chunks.map { it.size })
        parser.parseKeyList()
        assertEquals(listOf(7 to 2, 1 to 0), parser.records.map { it.keyName to it.keySize })
        assertArrayEquals(bytes(0xAB, 0xCD), parser.findType7Value())
        assertArrayEquals(ByteArray(0), parser.findType1Value())
    }
}
