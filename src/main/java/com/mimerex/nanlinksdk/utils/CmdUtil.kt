/*
 * Turns numbers and hex or decimal strings into lists of byte values from 0 to 255, and into
 * fixed-width hex or binary text. Lists are big-endian, so the first element is the most
 * significant byte.
 */
package com.mimerex.nanlinksdk.utils

object CmdUtil {
    fun convertValue(value: String): List<Int> {
        val lsInt = mutableListOf<Int>()
        var i = 0
        // Reads two hex digits per step, so the input needs an even length; "0A1F" gives [10, 31].
        while (i < value.length) {
            var bs = value.substring(i, i+2)
            var x =  bs.toInt(16)
            lsInt.add(x)
            i += 2
        }
        return lsInt
    }

    fun getHexStr(value: Short, byteCount: Int): String {
        return String.format("%0" + (byteCount * 2).toString() + "X", value)
    }

    fun convertValue(value: Byte): List<Int> {
        var lsInt = mutableListOf<Int>()


        // %X prints a negative Byte unsigned, so -1 gives "FF" and the list [255].
        var s = String.format("%02X", value);

        for (i in 0..(s.length - 1) step 2) {
            val bs = s.substring(i, i+2)
            val x =  bs.toInt(16)
            lsInt.add(x)
        }

        return lsInt
    }

    fun convertValue(value: Short, byteCount: Int): List<Int> {
        // A single byte keeps only the low 8 bits; 300 becomes 44 and gives [44].
        if (byteCount == 1) return convertValue(value.toByte())
        val lsInt = mutableListOf<Int>()
        // Pads to byteCount*2 hex digits, so values that fit yield byteCount elements.
        val s = getHexStr(value, byteCount)

        for (i in 0..(s.length - 1) step 2) {
            val bs = s.substring(i, i+2)
            val x =  bs.toInt(16)
            lsInt.add(x)
        }
        return lsInt
    }

    fun getHexStr(value: Int, byteCount: Int = 1): String {
        return String.format("%0" + (byteCount * 2).toString() + "X", value)
    }


    fun convertCh(ch: String): List<Int> {
        val li = mutableListOf<Int>()
        // Parses decimal text into two bytes; "258" formats as "0102" and gives [1, 2].
        var int = ch.toInt()
        var s = getHexStr(int, 2)

        var i = s.substring(0, 2).toInt(16)
        li.add(i)

        i = s.substring(2, 4).toInt(16)
        li.add(i)
        return li
    }

    // Binary string left-padded with zeros to at least 8 digits
    fun getData8Bit(v: Int): String {
        var s = Integer.toBinaryString(v)
        var r = ""
        // For example, 5 gives "101", which needs five leading zeros to become "00000101".
        var n = 8-s.length
        if (n > 0) {
            for (i in 1..n) {
                r += "0"
            }
        }
        r += s
        return r
    }
}
