/*
 * Converts between byte arrays and hex text. formatHexString writes two lowercase digits per byte,
 * optionally separated by spaces, and hexStringToBytes reads pairs of digits back into bytes.
 */
package com.obritro.foundation.utils

import java.util.Locale

/**
 * 16进制工具类
 */
object HexUtil {
    private const val hexStr = "0123456789ABCDEF"
    fun formatHexString(data: ByteArray?): String? {
        return formatHexString(data, false)
    }

    fun formatHexString(data: ByteArray?, addSpace: Boolean): String? {
        if (data == null || data.isEmpty()) {
            return null
        }
        var space = ""
        if (addSpace) {
            space = " "
        }
        val sb = StringBuilder()
        for (s in data) {
            val i = s.toInt() and 0xff
            val hexString = i.toString(16) + space
            // For values under 16, toString(16) gives a single digit, so those bytes get a leading
            // 0: 0x0A becomes "0a".
            if (hexString.length == 2 + space.length) {
                sb.append(hexString)
            } else {
                sb.append("0$hexString")
            }
        }
        return sb.toString().trim { it <= ' ' }
    }

    fun hexStringToBytes(hexString: String?): ByteArray? {
        if (hexString == null || hexString == "") return null
        val hex = hexString.trim { it <= ' ' }.uppercase(Locale.getDefault())
        // Each byte takes two characters, so an odd final character is ignored.
        val len = hex.length shr 1
        val src = hex.toCharArray()
        val hbs = ByteArray(len)
        for (i in 0 until len) {
            // The even-indexed character gives the high nibble: "1a" is uppercased to "1A" to
            // match the table, and 1 shl 4 or 10 gives 0x1A.
            var v = charToByte(src[i shl 1]).toInt() shl 4
            v = v or charToByte(src[(i shl 1) + 1]).toInt()
            hbs[i] = v.toByte()
        }
        return hbs
    }

    fun charToByte(c: Char): Byte {
        return hexStr.indexOf(c).toByte()
    }
}
