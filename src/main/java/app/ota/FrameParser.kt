package app.ota

import com.obritro.foundation.utils.byteArrayToInt

class FrameParser {
    val chunks = ArrayList<ByteArray>()
    val records = ArrayList<InfoKey>()

    // Splits the data into chunks that start with a 4-byte length; each chunk keeps its length header.
    fun parseRecords(offset: Int, bytes: ByteArray) {
        // Recursion stops here once fewer than four bytes remain for a length header.
        if (offset >= bytes.size - 1) return
        if (offset > bytes.size - 4) return
        val section = ArrayList<Byte>()
        val tagIndex = (offset..offset+3).map { bytes[it] }.toByteArray().byteArrayToInt()
        // A negative length or one running past the end of the data ends parsing, leaving only the
        // chunks found so far.
        if (tagIndex < 0 || tagIndex > bytes.size - offset - 4) return
        val next = offset + 4 + tagIndex
        // The range starts at offset, so the 4-byte header is copied into the chunk too.
        for (i in offset until next) section.add(bytes[i])
        chunks.add(section.toByteArray())
        parseRecords(next, bytes)
    }

    // After the first chunk's 4-byte header, each entry is a 2-byte name, a 2-byte size and the value bytes.
    fun parseKeyList() {
        // Needs at least one chunk from parseRecords; with none, indexing chunks[0] throws.
        val bytes = chunks[0]
        var index = 4
        while (index < bytes.size) {
            if (index > bytes.size - 4) break
            val name = byteArrayOf(bytes[index], bytes[index+1]).byteArrayToInt()
            val size = byteArrayOf(bytes[index+2], bytes[index+3]).byteArrayToInt()
            // A size larger than the remaining bytes ends the list, keeping the records already
            // read.
            if (size < 0 || size > bytes.size - index - 4) break
            val value = ArrayList<Byte>()
            for (j in 0 until size) value.add(bytes[index+4+j])
            index += 4 + size
            records.add(InfoKey(name, size, value))
        }
        records.toString()
    }

    fun findType7Value(): ByteArray {
        // Throws NullPointerException when no record has keyName 7.
        val keyValue = records.firstOrNull { it.keyName == 7 }!!.keyValue.toByteArray()
        return keyValue
    }

    fun findType1Value(): ByteArray {
        // Throws NullPointerException when no record has keyName 1.
        return records.firstOrNull { it.keyName == 1 }!!.keyValue.toByteArray()
    }
}
