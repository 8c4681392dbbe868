/*
 * Pauses HostManger, then disconnects it, in that order.
 */
package com.mimerex.index.viewmodel

import com.mimerex.index.nanhelper.HostManger

private fun pauseAndDisconnectHost() {
    HostManger.pause()
    HostManger.disconnect()
}
