/*
 * Callback delivering raw received bytes together with their source uuid.
 */
package com.mimerex.nanbluetooth.interfaces

interface IMessageCallback {
    fun onDataReceive(uuid:String, msg:ByteArray)
}
