package app.filesync

import com.obritro.foundation.KeyAnalyzer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class CommandBuilderTest {
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test
    fun fileInfoCarriesKeyedFieldsAndOnlyCommand5KeysTheUfi() {
        val fid = bytes(1, 2, 3, 4)
        val name = "abc".toByteArray()
        val ufi = bytes(9, 8)
        // scan key 151 size 4: 4 << 11 | 151 = 0x2097; host reset 2054 (extended, format 0):
        // 0x800000 | 3 << 12 | 0x806 = 0x803806; host sync 2051: 0x800000 | 2 << 12 | 0x803
        val keyed = CommandBuilder().buildFileInfo(5, fid, name, ufi).toByteArray()
        assertArrayEquals(
            bytes(3, 5, 0x20, 0x97, 1, 2, 3, 4, 0x80, 0x38, 0x06, 0x61, 0x62, 0x63, 0x80, 0x28, 0x03, 9, 8),
            keyed
        )
        assertArrayEquals(
            bytes(3, 1, 0x20, 0x97, 1, 2, 3, 4, 0x80, 0x38, 0x06, 0x61, 0x62, 0x63, 9, 8),
            CommandBuilder().buildFileInfo(1, fid, name, ufi).toByteArray()
        )

        val keys = KeyAnalyzer(keyed.copyOfRange(2, keyed.size)).apply { startAnalyze() }.analyzeKey
        assertEquals(listOf(151, 2054, 2051), keys.map { it.keyName })
        assertEquals(listOf(fid.toList(), name.toList(), ufi.toList()), keys.map { it.keyContent })
    }
}
