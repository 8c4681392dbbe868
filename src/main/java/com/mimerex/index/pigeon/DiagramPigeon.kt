/*
 * Client call that asks the lightingdiagram module for a device's image string.
 */
package com.mimerex.index.pigeon

import com.mimerex.pigeon.annot.ClientExecutor

interface DiagramPigeon {

    @ClientExecutor(path = "lightingdiagram/diagram/getImageByDeviceId")
    fun getImageByDeviceId(deviceId: String?): String?

}
