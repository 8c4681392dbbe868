package com.mimerex.nanlinksdk.interfaces

/**
 * Transport used by NanMessage to put already-built frames on the air, either to one device by MAC
 * or to a mesh group address.
 */
interface IFoundation {
    /**
     * Send a point-to-send two-way device peer data message
     */
    fun sendMessage(
        mac: String,
        msg: ByteArray,
        deviceType: String
    )

    /**
     * Send a group messages
     */
    fun sendGroupMessage(
        meshAddress: Int,
        msg: ByteArray,
        deviceType: String
    )
}
