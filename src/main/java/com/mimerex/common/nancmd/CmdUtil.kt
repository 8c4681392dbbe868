/*
 * Converts between numbers, bytes and text for command payloads: integers become fixed-width byte
 * lists or hex text, hex strings become byte lists, and ints become padded binary strings. Hex
 * output for whole arrays goes through FastBle's HexUtil, and the object keeps no state.
 */
package com.mimerex.common.nancmd

import com.clj.fastble.utils.HexUtil
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte
import com.mimerex.nanlinksdk.utils.to4Byte

object CmdUtil {

    /**
     * A byteCount of 1 or 2 picks the one- or two-byte encoding; every other count, including 0
     * and 3, falls to the four-byte form.
     */
    fun getCmdHexStr(value: Int, byteCount: Int): String {
        val list = arrayListOf<Byte>()
        when (byteCount) {
            1 -> list.add(value.to1Byte())
            2 -> list.addAll(value.to2Byte())
            else -> list.addAll(value.to4Byte())
        }
        return HexUtil.formatHexString(list.toByteArray())
    }

    fun formatHexString(bytes: ByteArray): String {
        return HexUtil.formatHexString(bytes)
    }

    fun hexStringToBytes(str:String):ByteArray{
        return HexUtil.hexStringToBytes(str)
    }

    /**
     * The format width counts hex digits, not bytes, so byteCount 4 turns 10 into "000A".
     */
    fun getHexStr(value: Short, byteCount: Int): String {
        return String.format("%0${byteCount}X", value)
    }

    /**
     * The value is narrowed before formatting: 4 formats it as a Short, so 0x12345 gives "2345"; 2
     * or less formats it as a Byte, so 300 gives "2C"; any other count pads the full Int to that
     * many digits.
     */
    fun getHexStr(value: Int, byteCount: Int): String {
        return when {
            byteCount == 4 -> String.format("%04X", value.toShort())
            byteCount <= 2 -> String.format("%02X", value.toByte())
            else -> String.format("%0${byteCount}X", value)
        }
    }

    /**
     * Reads the string two hex digits at a time, so "0A1F" yields two bytes; an odd length makes
     * the last substring run past the end and throw.
     */
    fun convertValue(value: String): MutableList<Byte> {
        val list = mutableListOf<Byte>()
        for (i in value.indices step 2) {
            list.add((value.substring(i, (i + 2)).toInt(16)).to1Byte())
        }
        return list
    }

    /**
     * The byte read unsigned as 8 binary digits: 0x0D gives "00001101", 0xFF gives "11111111".
     */
    fun getData8Bit(v: Byte): String = getData8Bit(v.toInt() and 0xFF)

    /**
     * Left-pads the binary form to 8 digits, so 5 gives "00000101"; a value that needs more than 8
     * digits, such as 300 or any negative, comes back unpadded and longer than 8.
     */
    fun getData8Bit(v :Int):String{
        val str = Integer.toBinaryString(v)
        var strZero = ""
        val c = 8 - str.length

        for (i in 0 until c) {
            strZero += "0"
        }

        val binaryStr = "$strZero$str"
        return binaryStr
    }
}
