/*
 * Keeps each light's last power and online state in a process-wide map keyed by mac.
 * setOnlineStatus records reports as they arrive, and removeDevice forgets a light.
 * refreshOnlineStatus copies the kept state back into a Device. Before the map is consulted,
 * lights of type 1 take the transmitter's state and lights with isQuitMesh set are made offline. A
 * mac with no entry leaves the Device unchanged.
 */
package com.mimerex.index.common

import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DevicePowerStatus

/**
 * Keeps the last reported power and online state per mac, so that lights read again from the
 * database (which does not store it) show what was last heard from them. The same keeper as
 * com.mimerex.lightingdiagram.common.OnlineStatusManger, over this module's Device.
 */
object OnlineStatusManger {
    /**
     * Entries are keyed by mac, so two Device objects with the same mac share one entry.
     */
    private val deviceStatusMap = mutableMapOf<String, DevicePowerStatus>()

    /**
     * Whether the current transmitter box answers; the 2.4G lights (type 1) behind it follow it.
     */
    var isTransmitterOnline = false

    fun removeDevice(device: Device) {
        deviceStatusMap.remove(device.mac)
    }

    /**
     * An existing entry is updated in place; otherwise a new one is stored.
     */
    fun setOnlineStatus(device: Device) {
        // Updating in place keeps the same DevicePowerStatus object for that mac.
        val status = deviceStatusMap[device.mac]
        if (status != null) {
            status.power = device.power
            status.powerType = device.powerType
            status.onlineStatus = device.onlineStatus
            status.supportStatusCmd = device.supportStatusCmd
        } else {
            deviceStatusMap[device.mac] = DevicePowerStatus(
                device.power, device.powerType, device.onlineStatus, device.supportStatusCmd
            )
        }
    }

    /**
     * Copies the kept state into the light. Online status 1 is online, 2 offline.
     */
    fun refreshOnlineStatus(device: Device) {
        // 2.4G lights are reached through the transmitter box
        if (device.type == 1) {
            // For type 1 only onlineStatus is set; power and the other fields are left as they
            // are.
            device.onlineStatus = if (isTransmitterOnline) Device.STATUS_ONLINE else Device.STATUS_OFFLINE
            return
        }
        // a light that has left the mesh cannot answer
        if (device.isQuitMesh != 0) {
            // Any non-zero isQuitMesh counts as having left the mesh.
            device.onlineStatus = Device.STATUS_OFFLINE
            return
        }
        // With no kept entry for the mac, the device keeps its current values.
        deviceStatusMap[device.mac]?.let { status ->
            device.power = status.power
            device.powerType = status.powerType
            device.onlineStatus = status.onlineStatus
            device.supportStatusCmd = status.supportStatusCmd
        }
    }
}
