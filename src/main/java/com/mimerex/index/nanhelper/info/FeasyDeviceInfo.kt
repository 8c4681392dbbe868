/*
 * Reads every field from fixed hex-digit positions of the UUID with its dashes removed. The UUID
 * needs at least 28 such digits, or substring throws. Non-hex text makes toInt throw.
 */
package com.mimerex.index.nanhelper.info

import com.mimerex.nanbluetooth.config.NanBluetoothDevice

internal class FeasyDeviceInfo : IDeviceInfo {
    override fun getProtocolVersion(device: NanBluetoothDevice): Int {
        val dh = device.uuid.replace("-", "").substring(16, 20)
        // For example, "0ABC" is 2748, and masking it to 10 bits gives 700, so results range from
        // 0 to 1023.
        val iProtocolVersion: Int = dh.toInt(16) and 0x03FF
        return iProtocolVersion
    }

    override fun getDeviceId(device: NanBluetoothDevice): String {
        return device.uuid.replace("-", "").substring(20, 26)
    }

    override fun getDeviceKind(device: NanBluetoothDevice): Int {
        val dh = device.uuid.replace("-", "").substring(26, 28)
        // Kind and version share one byte: kind is bit 0.
        val iDeviceKind = dh.toInt(16) and 0x01
        return iDeviceKind
    }

    override fun getDeviceVersion(device: NanBluetoothDevice): Int {
        val dh = device.uuid.replace("-", "").substring(26, 28)
        // For example, "A7" is 167; masking with 0x7F gives 39, and shifting right once gives
        // version 19.
        val iDeviceVersion = (dh.toInt(16) and 0x7F) ushr 1
        return iDeviceVersion
    }

    override fun getCh(device: NanBluetoothDevice): String {
        // For example, "00FF" returns "255", so the channel ranges from 0 to 65535 as a decimal
        // string.
        return device.uuid.replace("-", "")
                .substring(12, 16).toInt(16).toString()
    }
}
