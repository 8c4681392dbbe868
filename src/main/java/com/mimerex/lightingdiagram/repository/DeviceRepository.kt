/*
 * Wraps the scene device, group, dim and transmitter calls of DevicePigeon. It creates its own
 * proxy from Pigeon, separate from the one in ControlRepository, and forwards each call unchanged.
 */
package com.mimerex.lightingdiagram.repository

import com.mimerex.lightingdiagram.bean.Device
import com.mimerex.lightingdiagram.bean.DeviceGroup
import com.mimerex.lightingdiagram.pigeon.DevicePigeon
import com.mimerex.pigeon.Pigeon

class DeviceRepository {

    private val pigeon = Pigeon.getInstance().create(DevicePigeon::class.java)

    fun getSceneDevice(id: Int): List<Device> = pigeon.getSceneDevice(id)

    fun getSceneDeviceGroup(id: Int): List<DeviceGroup> = pigeon.getSceneDeviceGroup(id)

    fun saveDeviceDim(id: Int, sceneId: Int, lightDim: Int) = pigeon.saveDeviceDim(id, sceneId, lightDim)

    fun checkTransmitterOnline() = pigeon.checkTransmitterOnline()

}
