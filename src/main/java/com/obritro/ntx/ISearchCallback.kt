/*
 * Callbacks for a device search starting, yielding a NetrixDevice, and stopping.
 */
package com.obritro.ntx

interface ISearchCallback {
    fun onSearchStart()
    fun onSearchResult(device: NetrixDevice)
    fun onSearchStop()
}
