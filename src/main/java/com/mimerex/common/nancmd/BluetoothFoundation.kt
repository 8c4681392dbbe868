/*
 * Hands frames built by the SDK to the app's Bluetooth manager singleton unchanged: to one device
 * by mac, or to a mesh group by address, with deviceType passed through.
 */
package com.mimerex.common.nancmd

import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.interfaces.IFoundation

/**
 * The SDK's transport: frames built by the SDK go out through the app's Bluetooth manager, which
 * picks the FastBle or the mesh side by deviceType.
 */
class BluetoothFoundation : IFoundation {
    override fun sendMessage(mac: String, msg: ByteArray, deviceType: String) {
        NanBluetoothManger.getInstance().sendMessage(mac, msg, deviceType)
    }

    override fun sendGroupMessage(meshAddress: Int, msg: ByteArray, deviceType: String) {
        NanBluetoothManger.getInstance().sendGroupMessage(meshAddress, msg, deviceType)
    }
}
