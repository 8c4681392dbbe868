/*
 * Slices fields out of fixed positions of a UUID's dash-free hex string. Digits 0–11 are returned
 * as text and 12–15 as a decimal channel string. Digits 16–19 are masked to their low 10 bits,
 * 20–25 are returned as text, and the byte at 26–27 is split into a kind bit and version bits.
 */
package com.mimerex.index.nanhelper.share

class FeasyUUIDAnalyzer {
    // get mac
    fun getMac(uuid: String?): String {
        if (uuid.isNullOrEmpty()) {
            return ""
        }
        return uuid!!.replace("-", "").substring(0, 12)
    }
    // get ch
    fun getCh(uuid: String): String {
        return uuid.replace("-", "").substring(12, 16).toInt(16).toString()
    }
    // get Device ID
    fun getDeviceId(uuid: String): String {
        return uuid.replace("-", "").substring(20, 26)
    }
    // get Device Kind
    fun getDeviceKind(uuid: String): Int {
        return uuid.replace("-", "").substring(26, 28).toInt(16) and 0x01
    }
    // get Device Version
    fun getDeviceVersion(uuid: String): Int {
        // Keeps bits 1–6 of the byte: 0x85 masks to 0x05 and shifts to 2, while getDeviceKind
        // reads bit 0 of the same byte as 1.
        return (uuid.replace("-", "").substring(26, 28).toInt(16) and 0x7f) shr 1
    }
    // get Protocol Version
    fun getProtocolVersion(uuid: String): Int {
        return uuid.replace("-", "").substring(16, 20).toInt(16) and 0x03FF
    }
}
