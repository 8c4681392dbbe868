/*
 * Callbacks for a host connecting, with host and phone MACs, or disconnecting.
 */
package com.obritro.ntx

interface IHostStateChange {
    fun onConnected(hostMac: String, phoneMac: String)
    fun onDisConnected(hostMac: String)
}
