/*
 * Mutable record of a file link and four checksum strings, like ModuleOtaFile but without a
 * remark.
 */
package com.mimerex.ota.bean

data class OtaFile(
    var fileLink: String,
    var crc32: String,
    var crc32mpeg2: String,
    var md5: String,
    var sha1: String
)
