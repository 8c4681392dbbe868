/*
 * Forwards each query about a Bluetooth device to the info object that DeviceInfoFactory creates
 * for that device's deviceType, so device id, channel, protocol version, device version and kind
 * are read in a type-specific way; a new info object is requested on every call.
 */
package com.mimerex.index.nanhelper

import com.mimerex.index.nanhelper.info.DeviceInfoFactory
import com.mimerex.nanbluetooth.config.NanBluetoothDevice

object Util {
    fun getDeviceId(device: NanBluetoothDevice): String {
        return DeviceInfoFactory.create(device.deviceType).getDeviceId(device)
    }

    fun getCh(device: NanBluetoothDevice): String {
        return DeviceInfoFactory.create(device.deviceType).getCh(device)
    }

    fun getProtocolVersion(device: NanBluetoothDevice): Int {
        return DeviceInfoFactory.create(device.deviceType).getProtocolVersion(device)
    }

    fun getDeviceVersion(device: NanBluetoothDevice): Int {
        return DeviceInfoFactory.create(device.deviceType).getDeviceVersion(device)
    }

    fun getDeviceKind(device: NanBluetoothDevice): Int {
        return DeviceInfoFactory.create(device.deviceType).getDeviceKind(device)
    }
}
