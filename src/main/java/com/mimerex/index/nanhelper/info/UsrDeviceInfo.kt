/*
 * Reads fields from the Bluetooth name. Only names containing "``NL" with at least three
 * space-separated parts count. For example, "``NL 12 AB34" gives id "AB34" and channel "12". A
 * null or non-matching name gives "" and "0". Protocol, kind and version are always 0.
 */
package com.mimerex.index.nanhelper.info

import com.mimerex.nanbluetooth.config.NanBluetoothDevice

internal class UsrDeviceInfo : IDeviceInfo {

    override fun getProtocolVersion(device: NanBluetoothDevice): Int {
        return 0
    }

    override fun getDeviceId(device: NanBluetoothDevice): String {
        val deviceName = device.name
        if (deviceName?.contains("``NL") == true) {
            val nameList = deviceName.split(" ")
            if (nameList.size > 2) {
                return nameList[2]
            }
        }
        return ""
    }

    override fun getDeviceKind(device: NanBluetoothDevice): Int {
        return 0
    }

    override fun getDeviceVersion(device: NanBluetoothDevice): Int {
        return 0
    }

    override fun getCh(device: NanBluetoothDevice): String {
        val deviceName = device.name
        if (deviceName?.contains("``NL") == true) {
            val nameList = deviceName.split(" ")
            if (nameList.size > 2) {
                try {
                    // The parse only validates: the original text is returned, so "007" stays
                    // "007", and non-numeric text returns "0".
                    nameList[1].toInt()
                    return nameList[1]
                } catch (e: Exception) {
                    return "0"
                }
            }
        }
        return "0"
    }
}
