/*
 * Wraps the command and host-connection calls of DevicePigeon. Each method forwards its arguments
 * to a proxy that this repository creates once from Pigeon and returns the result unchanged.
 */
package com.mimerex.lightingdiagram.repository

import com.mimerex.lightingdiagram.pigeon.DevicePigeon
import com.mimerex.pigeon.Pigeon

class ControlRepository {

    private val pigeon = Pigeon.getInstance().create(DevicePigeon::class.java)

    fun sendNormalCommand(
        type: Int,
        mac: String,
        deviceType: String,
        channel: String,
        cmd: Int,
        value: List<Byte>
    ) = pigeon.sendNormalCommand(type, mac, deviceType, channel, cmd, value)

    fun checkIsHostOnline() = pigeon.checkIsHostOnline()

    fun hostReconnect() = pigeon.hostReconnect()

}
