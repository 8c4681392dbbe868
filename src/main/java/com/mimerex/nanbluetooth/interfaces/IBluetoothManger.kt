/*
 * Bluetooth manager contract taking an Application in init, plus scan, connect and message
 * callbacks. It scans optionally for proxies, connects by address, and sends byte messages to one
 * address or a numeric group address.
 */
package com.mimerex.nanbluetooth.interfaces

import android.app.Application

interface IBluetoothManger {
    fun sendMessage(address:String, msg:ByteArray)
    fun sendGroupMessage(address:Int, msg:ByteArray)
    fun connect(address:String)
    fun connect(address:String, connectToNetwork:Boolean)
    fun disconnect()
    fun setScanCallback(callback: IScanCallback)
    fun setConnectCallback(callback: IConnectCallback)
    fun setMessageCallback(callback: IMessageCallback)
    fun startScan()
    fun startScan(isProxy: Boolean)
    fun stopScan()
    fun init(app: Application)
    fun sendHearBeat(address: String)
}
