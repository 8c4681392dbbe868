/*
 * Receives BLE write outcomes and incoming bytes tagged with the sender's mac.
 */
package com.obritro.ntx.wnlc

/**
 * ble数据结果回调
 */
interface IMessageCallback {
    fun onBleMessageWrite(isSuccess: Boolean)
    fun onDataReceive(mac: String, msg: ByteArray)
}
