/*
 * Declares the remote calls for scene devices, device groups, device commands, dim levels and host
 * or transmitter status. Each method is bound to the path in its @ClientExecutor annotation, and
 * callers get an implementation from Pigeon.getInstance().create, as the repositories do.
 */
package com.mimerex.lightingdiagram.pigeon

import com.mimerex.lightingdiagram.bean.Device
import com.mimerex.lightingdiagram.bean.DeviceGroup
import com.mimerex.pigeon.annot.ClientExecutor

interface DevicePigeon {

    @ClientExecutor("index/device/getSceneDevice")
    fun getSceneDevice(id: Int): List<Device>

    @ClientExecutor("index/device/getSceneDeviceGroup")
    fun getSceneDeviceGroup(id: Int): List<DeviceGroup>

    /**
     * Sends a command with a byte payload and returns nothing, so the caller gets no delivery
     * result.
     */
    @ClientExecutor("index/control/sendNormalCommand")
    fun sendNormalCommand(
        type: Int,
        mac: String,
        deviceType: String,
        channel: String,
        cmd: Int,
        value: List<Byte>
    )

    @ClientExecutor("index/device/saveDeviceDim")
    fun saveDeviceDim(id: Int, sceneId: Int, lightDim: Int)

    @ClientExecutor("index/device/checkTransmitterOnline")
    fun checkTransmitterOnline(): Boolean

    @ClientExecutor("index/device/checkIsHostOnline")
    fun checkIsHostOnline(): Boolean

    @ClientExecutor("index/device/hostReconnect")
    fun hostReconnect()

}
