/*
 * Exposes one server endpoint, under group index and name control, that builds a NanMessage with
 * command type 1 and sends it. When type is 0 the message goes to the given mac and device type.
 * Otherwise it goes to the current transmitter, and nothing is sent if there is none.
 */
package com.mimerex.index.pigeon

import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.pigeon.annot.Server
import com.mimerex.pigeon.annot.ServerExecutor

@Server(group = "index", name = "control")
class ControlPigeon {
    @ServerExecutor(path = "sendNormalCommand")
    fun sendNormalCommand(type: Int, mac: String, deviceType: String, channel: String, cmd: Int, value: List<Byte>) {
        if (type == 0) {
            val message = NanMessage().mac(mac)
                .deviceType(deviceType)
                .cmdType(1)
                .option(cmd)
                .lightType(type)
            // The byte list is copied into a mutable list before it is passed to the message.
            message.valueArray(value.toMutableList())
            message.channel(channel)
            message.send()
        } else {
            val tm = TransmitterManger.current
            if (tm != null) {
                val message = NanMessage().mac(tm.mac)
                    .deviceType(tm.deviceType)
                    .cmdType(1)
                    .option(cmd)
                    .lightType(type)
                message.valueArray(value.toMutableList())
                message.channel(channel)
                message.send()
            }
        }
    }

}
