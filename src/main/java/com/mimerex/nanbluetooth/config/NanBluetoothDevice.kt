/*
 * Mutable record of a found device: address, type, uuid, proxy flag.
 */
package com.mimerex.nanbluetooth.config

data class NanBluetoothDevice(
    var name: String?,
    var address: String,
    var deviceType: String,
    var uuid: String = "",
    var updTime: Long,
    var isProxy:Boolean = false
)
