/*
 * Caches power and online fields per device MAC and copies them back onto `Device` objects.
 * `setOnlineStatus` records or updates a snapshot, and `removeDevice` drops it.
 * `refreshOnlineStatus` fills a device from its snapshot. Transmitter-type devices instead take
 * their status from the `isTransmitterOnline` flag, and devices that quit the mesh are marked
 * offline.
 */
package com.mimerex.lightingdiagram.common

import com.mimerex.lightingdiagram.bean.Device
import com.mimerex.lightingdiagram.bean.DevicePowerStatus

object OnlineStatusManger {
    private val deviceStatusMap = mutableMapOf<String, DevicePowerStatus>()
    var isTransmitterOnline = false

    fun removeDevice(device: Device) {
        if (deviceStatusMap.containsKey(device.mac)) {
            deviceStatusMap.remove(device.mac)
        }
    }

    fun setOnlineStatus(device: Device) {
        if (deviceStatusMap.containsKey(device.mac)) {
            // Updates the existing snapshot in place instead of replacing it.
            deviceStatusMap[device.mac]!!.apply {
                power = device.power
                powerType = device.powerType
                onlineStatus = device.onlineStatus
                supportStatusCmd = device.supportStatusCmd
            }
        } else {
            val status =
                DevicePowerStatus(
                    device.power,
                    device.powerType,
                    device.onlineStatus,
                    device.supportStatusCmd
                )
            deviceStatusMap[device.mac] = status
        }
    }

    fun refreshOnlineStatus(device: Device) {
        // type 1 is the transmitter; online status 1 is online, 2 is offline
        if (device.type == 1) {
            if (isTransmitterOnline) {
                device.onlineStatus = 1
            } else {
                device.onlineStatus = 2
            }
            return
        }
        if (device.isQuitMesh == 1) {
            device.onlineStatus = 2
            return
        }
        // A device with no snapshot keeps whatever fields it already had.
        if (deviceStatusMap.containsKey(device.mac)) {
            // This check is reached only when `isQuitMesh` is not 1, so any other non-zero value
            // also forces offline without copying the snapshot.
            if (device.isQuitMesh != 0) {
                device.onlineStatus = 2
                return
            }
            val status = deviceStatusMap[device.mac]!!
            device.power = status.power
            device.powerType = status.powerType
            device.onlineStatus = status.onlineStatus
            device.supportStatusCmd = status.supportStatusCmd

        }

    }
}
