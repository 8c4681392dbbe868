/*
 * Callbacks, keyed by MAC, for joins and for group add or delete success or timeout.
 */
package com.obritro.ntx

interface INetworkCallback {
    fun onJoinSuccess(mac: String)

    fun onAddGroupSuccess(mac: String)
    fun onAddGroupTimeout(mac: String)

    fun onDeleteGroupSuccess(mac: String)
    fun onDeleteGroupTimeout(mac: String)
}
