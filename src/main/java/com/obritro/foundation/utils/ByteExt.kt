/*
 * Byte helpers for the key protocol: a checksum, unsigned byte reading, big-endian 2- and 4-byte
 * encoding, a shift that places a size field in a header, and decoding of up to four bytes into an
 * Int. The plain-function forms at the end forward to the extensions.
 */
package com.obritro.foundation.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

fun ByteArray.checkSum(): Byte {
    var sum = 0
    forEach {
        sum += it.getUnSignInt()
    }
    // The result is the low byte of minus the unsigned sum, so all bytes plus the checksum add up
    // to 0 mod 256: bytes 0x01 and 0x02 sum to 3 and give 0xFD.
    return (0x100 - sum).toByte()
}

fun Byte.getUnSignInt(): Int {
    val bais = ByteArrayInputStream(byteArrayOf(this))
    val dis = DataInputStream(bais)
    return dis.readUnsignedByte()
}

fun Int.to2Byte(): List<Byte> {
    val baos = ByteArrayOutputStream()
    val dos = DataOutputStream(baos)
    dos.writeShort(this)
    return baos.toByteArray().toMutableList()
}

fun Int.to4Byte(): List<Byte> {
    val baos = ByteArrayOutputStream()
    val dos = DataOutputStream(baos)
    dos.writeInt(this)
    return baos.toByteArray().toMutableList()
}

fun Int.bitToInt(start: Int, size: Int): Int {
    // Shifts left by start - (size - 1), so (20, 9) shifts by 12, which puts the size where
    // KeyAnalyzer reads it for format 0.
    return this shl start - (size - 1)
}

fun byteArrayToInt(byteArray: ByteArray, isBigEndian: Boolean = true): Int {
    val l = arrayListOf<Byte>()
    // Shorter arrays get zeros at the front: 0x08 0x05 becomes 00 00 08 05 and reads as 0x0805
    // big-endian.
    if (byteArray.size < 4) {
        for (i in 0 until 4 - byteArray.size) {
            l.add(0)
        }
        byteArray.forEach {
            l.add(it)
        }
    } else {
        l.addAll(byteArray.toMutableList())
    }
    var ret = 0
    for (i in  l.indices) {
        // Infix calls share one precedence and group left to right, so the byte is masked to
        // 0..255 before the shift.
        ret = ret or (l[i].toInt() and 0xff shl if (isBigEndian) 8 * (3 - i) else 8 * i)
    }
    return ret
}

// Callers use these helpers both as extensions and as plain functions; the plain forms below
// delegate to the extensions (other JVM names, as the signatures would clash).

@JvmName("checkSumOf")
fun checkSum(data: ByteArray): Byte = data.checkSum()

@JvmName("getUnSignIntOf")
fun getUnSignInt(b: Byte): Int = b.getUnSignInt()

@JvmName("to2ByteOf")
fun to2Byte(value: Int): List<Byte> = value.to2Byte()

@JvmName("to4ByteOf")
fun to4Byte(value: Int): List<Byte> = value.to4Byte()

@JvmName("byteArrayToIntOf")
fun ByteArray.byteArrayToInt(isBigEndian: Boolean = true): Int = byteArrayToInt(this, isBigEndian)
