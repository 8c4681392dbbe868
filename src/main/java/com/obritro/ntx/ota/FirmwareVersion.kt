package com.obritro.ntx.ota

/**
 * ByteArray fields use identity in the generated equals and hashCode.
 */
data class FirmwareVersion(var mac: String, var type: Int, var mVersion: ByteArray, var cVersion: ByteArray)
