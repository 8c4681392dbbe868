/*
 * Masks a byte array with a random mask byte and a fixed 32-entry table, where each masked byte
 * chooses the table entry for the next one. Output is 0x01, the mask byte, one masked byte per
 * input byte, then a trailing byte made from the input's unsigned byte sum. Empty input gives an
 * empty array.
 */
package com.obritro.nce

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import kotlin.random.Random

class NceConfuse {

    private val confuseMaskTable : MutableList<Int> = mutableListOf(
            0x82, 0x1a, 0xF2, 0x58, 0xa0, 0x24, 0x76, 0xd3, 0xd5, 0xfe, 0x3e, 0x79,
            0x6a, 0xad, 0xfb, 0xe2, 0xcf, 0x11, 0xce, 0x7c, 0x67, 0x3a, 0x8e, 0xea,
            0x26, 0x3c, 0xa6, 0xd1, 0x9d, 0x49, 0x91, 0xdd
    )

    fun nceConfuseData(src: ByteArray): ByteArray {
        return nceConfuseDataL1(src)
    }

    private fun nceConfuseDataL1(src: ByteArray): ByteArray {
        if(src.isEmpty()) {
            return byteArrayOf()
        }

        val maskCode = Random.nextInt(0,255)
        var s = 0
        src.forEach {
            s += getUnSignInt(it)
        }
        var s8 = s + 1
        val bytesList = mutableListOf(0x01.toByte(), maskCode.toByte())
        // The start index is the mask's low nibble plus its high nibble, so 0..30 stays inside the
        // table; for example 0xA7 gives 7 + 10 = 17.
        var maskIndex = ((maskCode and 0x0F) + (maskCode.ushr(4))) and 0xFF
        val encryptBytes = mutableListOf<Int>()
        for (i in src.indices) {
            encryptBytes.add((src[i] + confuseMaskTable[maskIndex]) and 0xFF)
            maskIndex = (((encryptBytes[i].and(0x0F)) + (encryptBytes[i].ushr(4))) and 0xFF)
        }
        // toByte keeps only the low 8 bits of this sum.
        encryptBytes.add((s8 + confuseMaskTable[maskIndex]))
        encryptBytes.forEach {
            bytesList.add(it.toByte())
        }
        return bytesList.toByteArray()
    }

    private fun getUnSignInt(b: Byte): Int {
        val bis = ByteArrayInputStream(byteArrayOf(b))
        return DataInputStream(bis).readUnsignedByte()
    }
}
