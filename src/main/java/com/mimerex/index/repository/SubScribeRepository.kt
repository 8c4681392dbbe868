/*
 * Queues group subscriptions for offline lights in a LitePal table keyed by the light's row id.
 * addDeviceSubscribe stores each distinct one once, getDeviceSubscribe reads a light's queue when
 * the light is back, and delDeviceSubscribe empties that queue after sending. All work runs on the
 * IO dispatcher.
 */
package com.mimerex.index.repository

import com.mimerex.index.bean.DeviceSubscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

/**
 * Group subscriptions that could not reach a light because it was offline, kept until it is back.
 * device_id is the light's row id, meshAddress the group address (the group code for netrix
 * lights), operType 0 to subscribe.
 */
class SubScribeRepository {

    /**
     * Queues the subscription; one that is already queued for the same light and address is not
     * stored twice.
     */
    suspend fun addDeviceSubscribe(subscribe: DeviceSubscribe) {
        withContext(Dispatchers.IO) {
            // Duplicates are judged on all three of light, address and operation, so the same
            // address queued with a different operType is stored as a separate row.
            val exist = LitePal.where(
                "device_id=? and meshaddress=? and opertype=?",
                subscribe.device_id.toString(), subscribe.meshAddress.toString(), subscribe.operType.toString()
            ).count(DeviceSubscribe::class.java)
            if (exist == 0) {
                subscribe.save()
            }
        }
    }

    /**
     * The subscriptions queued for the light with row id deviceId.
     */
    suspend fun getDeviceSubscribe(deviceId: Int): List<DeviceSubscribe> {
        return withContext(Dispatchers.IO) {
            LitePal.where("device_id=?", deviceId.toString()).find(DeviceSubscribe::class.java)
        }
    }

    /**
     * Drops the light's queued subscriptions once they have been sent.
     */
    suspend fun delDeviceSubscribe(deviceId: Int) {
        withContext(Dispatchers.IO) {
            // Removes every queued row for the light, whatever its address or operType.
            LitePal.deleteAll(DeviceSubscribe::class.java, "device_id=?", deviceId.toString())
        }
    }
}
