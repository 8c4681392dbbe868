/*
 * Subscribes feasy devices to the scene address given at construction; devices of any other type
 * pass through proceed untouched.
 */
package com.mimerex.index.nanhelper.interceptor

import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.Device
import com.mimerex.nanbluetooth.manger.NanBluetoothManger

class SubscribeInterceptor(val sceneAddr: Int) : IInterceptor {

    override fun proceed(device: Device) {
        if (device.deviceType == "feasy") {
            LogUtil.d("SubscribeInterceptor:" + sceneAddr)
            NanBluetoothManger.getInstance().subscribe(device.mac, sceneAddr)
        }
    }

}
