package com.mimerex.nanlinksdk.utils

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException

fun Int.to2Byte(): MutableList<Byte> {
    var result = ByteArrayOutputStream()
    var out = DataOutputStream(result)
    // writeShort keeps only the low 16 bits, big-endian, e.g. 300 gives [1, 44].
    out.writeShort(this)
    val byteArray = result.toByteArray()
    return byteArray.toMutableList()
}

fun Int.to1Byte(): Byte {
    var result = ByteArrayOutputStream()
    var out = DataOutputStream(result)
    // writeByte keeps only the low 8 bits, so 256 gives 0.
    out.writeByte(this)
    val byteArray = result.toByteArray()
    return byteArray.get(0)
}

fun Int.to4Byte(): MutableList<Byte> {
    var result = ByteArrayOutputStream()
    var out = DataOutputStream(result)
    // Always four bytes, most significant first.
    out.writeInt(this)
    val byteArray = result.toByteArray()
    return byteArray.toMutableList()
}

// Low 4 bytes (big-endian) of the long value
@Throws(IOException::class)
fun Long.to4UByte(): MutableList<Byte> {
    var result = ByteArrayOutputStream()
    var out = DataOutputStream(result)
    out.writeLong(this)
    val byteArray = result.toByteArray()
    var ls = mutableListOf<Byte>()
    // Bytes 4..7 of the eight written are the low 32 bits.
    for (i in 4..7) {
        ls.add(byteArray[i])
    }
    return ls
}

// Callers also use these as plain functions (to2Byte(value)); the plain forms delegate to the
// extensions above (other JVM names, as the signatures would clash).

@JvmName("to1ByteOf")
fun to1Byte(value: Int): Byte = value.to1Byte()

@JvmName("to2ByteOf")
fun to2Byte(value: Int): MutableList<Byte> = value.to2Byte()

@JvmName("to4ByteOf")
fun to4Byte(value: Int): MutableList<Byte> = value.to4Byte()
