package com.obritro.ntx.ota

/**
 * ByteArray fields use identity in the generated equals and hashCode.
 */
data class FirmwareVersion(var mac: String, var type: Int, var mVersion: ByteArray, var cVersion: ByteArray) {
    companion object {
        /** The FirmwareType values, as the OTA screens read them from this class. */
        const val TYPE_BLUETOOTH = FirmwareType.TYPE_BLUETOOTH
        const val TYPE_WIFI = FirmwareType.TYPE_WIFI
    }
}
