/*
 * Tracks, per device, how many dim and os requests and responses have been seen, keyed by a
 * normalized MAC. It fires a callback when requests pass the threshold with no response. onDimReq
 * and onOsReq create an entry the first time a MAC is seen, and otherwise increment a count and
 * run a check. The response methods only increment entries that already exist. Callbacks fire only
 * if they were set beforehand.
 */
package com.mimerex.index.nanhelper

class DeviceStatusHelper(val certify: Int = CERTIFY_TIMES) {
    private val list = mutableListOf<DeviceStatus>()
    /**
     * Keyed by the raw mac argument rather than the normalized one, so differently formatted
     * strings for one device are throttled separately.
     */
    private val heartBeatMap = mutableMapOf<String, Long>()
    private var offlineCallback: ((String) -> Unit)? = null
    private var unSupportCallback: ((String) -> Unit)? = null

    fun onDimReq(mac: String) {
        val tempMac = mac.convertMac()
        var target = list.find { it.mac == tempMac }
        if (target == null) {
            // The first request creates the entry with dimReq 1 and skips both the throttle and
            // the check. With certify 2, offline fires once dimReq reaches 3 while dimRes is 0,
            // and again on each later counted request.
            target = DeviceStatus(tempMac, 1, 0, 0, 0)
            list.add(target)
        } else {
            // count at most one dim request per second for the same mac
            if (heartBeatMap.containsKey(mac).not()) {
                heartBeatMap[mac] = System.currentTimeMillis()
                target.dimReq++
                checkDim(target)
            } else if (System.currentTimeMillis() - heartBeatMap[mac]!! > 1000) {
                heartBeatMap[mac] = System.currentTimeMillis()
                target.dimReq++
                checkDim(target)
            }
        }
    }

    fun onDimRes(mac: String) {
        val tempMac = mac.convertMac()
        // Responses for a MAC with no entry yet are dropped.
        list.find { it.mac == tempMac }?.let {
            it.dimRes++
        }
    }

    fun onOsReq(mac: String) {
        val tempMac = mac.convertMac()
        var target = list.find { it.mac == tempMac }
        if (target == null) {
            target = DeviceStatus(tempMac, 0, 0, 1, 0)
            list.add(target)
        } else {
            target.osReq++
            checkOs(target)
        }
    }

    fun onOsRes(mac: String) {
        val tempMac = mac.convertMac()
        list.find { it.mac == tempMac }?.let {
            it.osRes++
        }
    }

    private fun checkDim(device: DeviceStatus) {
        // dimReq到头，没有响应
        if (device.dimReq > certify && device.dimRes == 0) {
            offlineCallback?.invoke(device.mac)
        }
    }

    private fun checkOs(device: DeviceStatus) {
        // If dim was ever answered, an unanswered os means unsupported. If no dim request was ever
        // counted, it means offline. Otherwise nothing fires.
        if (device.dimRes > 0) {
            // osReq到头，没有响应
            if (device.osReq > certify && device.osRes == 0) {
                unSupportCallback?.invoke(device.mac)
            }
        } else {
            if (device.dimReq == 0) {
                // osReq到头，没有响应
                if (device.osReq > certify && device.osRes == 0) {
                    offlineCallback?.invoke(device.mac)
                }
            }
        }
    }

    fun reset(mac: String) {
        val tempMac = mac.convertMac()
        list.find { it.mac == tempMac }?.resetStatus()
    }

    fun setOfflineCallback(block: (String) -> Unit) {
        offlineCallback = block
    }

    fun setUnSupportCallback(block: (String) -> Unit) {
        unSupportCallback = block
    }

    /**
     * For example, "AA:BB-CC:DD:EE:FF" becomes "aabbccddeeff". Anything past 12 characters is cut
     * off.
     */
    private fun String.convertMac(): String {
        var str = replace("-", "").replace(":", "")
            .lowercase()
        if (str.length > 12) {
            str = str.substring(0, 12)
        }
        return str
    }

    companion object {
        const val CERTIFY_TIMES = 2
    }
}
