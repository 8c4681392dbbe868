/*
 * Immutable record pairing a file link with four checksum strings and a remark.
 */
package com.mimerex.ota.bean

data class ModuleOtaFile(
    val fileLink: String,
    val crc32: String,
    val crc32mpeg2: String,
    val md5: String,
    val sha1: String,
    val remark: String
)
