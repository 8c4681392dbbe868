package com.obritro.foundation

import com.obritro.foundation.utils.bitToInt

/**
 * Content is declared in the body, so equals, hashCode and copy ignore it.
 */
data class ProtocolKey(var type: Int, var format: Int, var size: Int, var keyName: Int) {
    fun setKeyContent(ls: List<Byte>) {
        content.clear()
        content.addAll(ls)
    }

    private val content = arrayListOf<Byte>()
    /**
     * Callers also assign it (key.keyContent = bytes); the setter copies the bytes in through
     * setKeyContent, under another JVM name so it does not clash with that function.
     */
    @set:JvmName("assignKeyContent")
    var keyContent: List<Byte>
        get() = content
        set(value) = setKeyContent(value.toList())
    val keyCommand: ByteArray
        get() {
            if (type == 0) {
                // Inverse of the standard header parse. It only round-trips when size fits 5 bits
                // and keyName fits 11.
                val command = size shl 11 or keyName
                return byteArrayOf(
                    (command ushr 8).toByte(), command.toByte()
                )
            }
            val size_ = when (format) {
                0 -> size.bitToInt(20, 9)
                1 -> size.bitToInt(20, 6)
                2 -> size.bitToInt(20, 4)
                else -> 0
            }
            // 0x800_000 sets the extended-key marker bit. Each format places size to end at bit
            // 20, matching the parser.
            val command = (format shl 21 or 0x800_000) or size_ or keyName
            return byteArrayOf(
                (command ushr 16).toByte(), (command ushr 8).toByte(), (command).toByte()
            )
        }
}
