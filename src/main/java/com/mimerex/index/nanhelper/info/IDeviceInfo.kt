/*
 * Declares readers that each extract one field from a NanBluetoothDevice. FeasyDeviceInfo parses
 * the UUID, while UsrDeviceInfo parses the advertised name.
 */
package com.mimerex.index.nanhelper.info

import com.mimerex.nanbluetooth.config.NanBluetoothDevice

interface IDeviceInfo {
    /**
     * 获取Protocol 版本，最高支持1023
     */
    fun getProtocolVersion(device: NanBluetoothDevice): Int

    /**
     * 获取设备标识 6位
     */
    fun getDeviceId(device: NanBluetoothDevice): String

    /**
     * 获取设备类型
     */
    fun getDeviceKind(device: NanBluetoothDevice): Int

    /**
     * 获取设备版本，默认0，
     */
    fun getDeviceVersion(device: NanBluetoothDevice): Int

    /**
     * 获取频道， 0-2^16
     */
    fun getCh(device: NanBluetoothDevice): String
}
