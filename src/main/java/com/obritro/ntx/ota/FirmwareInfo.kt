/*
 * Pairs a firmware type code with the firmware file's bytes.
 */
package com.obritro.ntx.ota

data class FirmwareInfo(var type: Int, var fileContent: ByteArray)
