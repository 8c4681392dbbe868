/*
 * Handles usr devices only: applies a pending address change once, then sends the join command
 * stamped with the current time on every call.
 */
package com.mimerex.index.nanhelper.interceptor

import com.mimerex.common.common.DataCenter
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.index.bean.Device

class UsrInterceptor : IInterceptor {

    override fun proceed(device: Device) {
        if (device.deviceType == "usr") {
            // A non-empty newAddr marks a pending change; clearing it afterward keeps setCh from
            // being sent again. channel must parse as Int here.
            if (device.newAddr != "") {
                NanCmd.setCh(device.mac, device.deviceType, device.type, device.newAddr, device.channel.toInt())
                device.channel = device.newAddr
                device.newAddr = ""
            }
            NanCmd.usrJoinApp(device.mac,device.deviceType,device.type,DataCenter.getNowTimeStamp())
        }

    }

}
