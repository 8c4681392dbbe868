/*
 * Device-related calls, each bound by ClientExecutor to a route under index/device: reconnect the
 * host, report it offline, check whether it is online (one variant also rescans), fetch the
 * devices for a scene id, and update a device's config with a version.
 */
package com.mimerex.ota.pigeon

import com.mimerex.ota.bean.Device
import com.mimerex.pigeon.annot.ClientExecutor

interface DevicePigeon {

    @ClientExecutor(path = "index/device/hostReconnect")
    fun hostReconnect()

    @ClientExecutor(path = "index/device/callHostOffline")
    fun callHostOffline()

    @ClientExecutor(path = "index/device/checkIsHostOnline")
    fun checkIsHostOnline(): Boolean

    @ClientExecutor(path = "index/device/checkIsHostOnlineAndReScan")
    fun checkIsHostOnlineAndReScan(): Boolean

    @ClientExecutor(path = "index/device/getSceneDevice")
    fun getSceneDevice(id: Int): List<Device>

    @ClientExecutor(path = "index/device/updateDeviceConfig")
    fun updateDeviceConfig(id: Int, deviceId: String, version: Int)
}
