/*
 * Standalone helpers for MAC comparison, dimming-scale conversion, hex version comparison, byte
 * and string encoding, and CRC32.
 */
package com.mimerex.ota.utils

import java.util.zip.CRC32
import kotlin.math.roundToInt

fun Int.to3StringFormat() = String.format("%03d", this)

fun String.isAddressMatch(m: String): Boolean {
    return m.toSimpleMac() == this.toSimpleMac()
}

/**
 * Removes dashes and colons, lowercases the result and keeps at most the first 12 characters, so
 * "AA:BB:CC:DD:EE:FF" and "aabbccddeeff" compare equal.
 */
fun String.toSimpleMac(): String {
    val s = replace("-", "").replace(":", "").lowercase()
    return if (s.length > 12) {
        s.substring(0, 12)
    } else s
}

/**
 * Equal scale names return the value unchanged. From "LT_1000" it divides by 10 and rounds (456
 * gives 46), from "LT_100" it multiplies by 10, and any other selfLt returns it unchanged.
 */
fun Int.convertDimByLt(selfLt: String, objLt: String): Int {
    var newdimm = this
    if (selfLt == objLt) {
        return newdimm
    }
    if (selfLt == "LT_1000") {

        newdimm = (newdimm / 10.0f).roundToInt()


    } else if (selfLt == "LT_100") {
        newdimm *= 10
    }
    return newdimm

}

/**
 * Compares the first six characters as three two-digit hex fields, most significant first, so
 * "010203" against "0102ff" gives -1.
 */
fun String.compareVersions(version: String): Int {
    for (i in 0..4 step 2) {
        val v0 = this.substring(i, i + 2).toInt(16)
        val v1 = version.substring(i, i + 2).toInt(16)

        if (v0 < v1) {
            return -1
        } else if (v0 > v1) {
            return 1
        }
    }
    return 0
}

fun ByteArray.toHexString(): String = this.joinToString(separator = "") { "%02x".format(it) }

fun ByteArray.toBinaryString(): String =
    this.joinToString(separator = "") { "%8s".format(Integer.toBinaryString(it.toInt() and 0xFF)).replace(' ', '0') }

fun String.binaryStringToHex(): String {
    val intVal = this.toLong(2)
    return intVal.toString(16).padStart(8, '0')
}

// ascii hex to string:"46495453494d"-> "FITSIM"
fun String.asciHexStringToString(): String {
    val output = StringBuilder()
    for (i in 0 until this.length step 2) {
        val str = this.substring(i, i + 2)
        output.append(str.toInt(16).toChar())
    }
    return output.toString()
}

fun calculateCrc32(input: ByteArray): Int {
    val crc = CRC32()
    crc.update(input)
    // Masking and then toInt keeps the 32 bits, so checksums above 0x7FFFFFFF come out negative.
    return (crc.value and 0xFFFFFFFF).toInt()
}

/**
 * 负值按 0 处理
 */
fun Int.toCommandDim(): Int {
    return if (this <= 0) 0 else this

}

/**
 * Sets bit 15, so 500 (0x01F4) becomes 0x81F4, which is 33268.
 */
fun Int.toLt1000Dim(): Int {
    return this or 0x8000
}
