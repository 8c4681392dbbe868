/*
 * Tracks, per normalized mac, how many dim and os requests went out and how many replies came
 * back. It fires the offline or unsupported callback when requests exceed certify with no reply.
 * Callers report each request and reply through the on* methods, and each counted request runs a
 * check against the shared DeviceStatus list.
 */
package com.mimerex.lightingdiagram.nanhelper

/**
 * 设备状态辅助类
 * 用途：用于检测某个设备是否收到回复
 *
 */
class DeviceStatusHelper(val certify: Int = CERTIFY_TIMES) {

    companion object {
        const val CERTIFY_TIMES = 2//请求次数
    }

    private val list = mutableListOf<DeviceStatus>()
    private val heartBeatMap = mutableMapOf<String, Long>()

    private var offlineCallback: (String.() -> Unit)? = null//离线回调
    private var unSupportCallback: (String.() -> Unit)? = null//版本较低不支持回调

    fun onDimReq(mac: String) {
        val macC = convertMac(mac)
        val s = list.find { it.mac == macC }
        if (s == null) {
            // The first request only registers the device with a count of 1 and runs no check.
            list.add(DeviceStatus(macC, 1, 0, 0, 0))
        } else {
            // Dim requests less than 1000 ms apart are not counted; heartBeatMap is keyed by the
            // mac as passed, not the converted one.
            if (heartBeatMap.containsKey(mac)) {
                val time = System.currentTimeMillis() - heartBeatMap[mac]!!
                if (time > 1000) {
                    heartBeatMap[mac] = System.currentTimeMillis()
                    s.dimReq++

                    checkDim(s)
                }
            } else {
                heartBeatMap[mac] = System.currentTimeMillis()
                s.dimReq++

                checkDim(s)
            }
        }
    }

    fun onDimRes(mac: String) {
        val macC = convertMac(mac)
        val s = list.find { it.mac == macC }
        s?.apply {
            dimRes++
        }
    }

    fun onOsReq(mac: String) {
        val macC = convertMac(mac)
        val s = list.find { it.mac == macC }
        if (s == null) {
            list.add(DeviceStatus(macC, 0, 0, 1, 0))
        } else {
            s.osReq++

            checkOs(s)
        }
    }

    fun onOsRes(mac: String) {
        val macC = convertMac(mac)
        val s = list.find { it.mac == macC }
        s?.apply {
            osRes++
        }
    }

    private fun checkDim(status: DeviceStatus) {
        // With certify 2, offline fires once dimReq reaches 3 with no dim reply, and again on
        // every later counted request until a reply or reset.
        if ((status.dimReq > certify) && (status.dimRes == 0)) {
            offlineCallback?.invoke(status.mac)
        }
    }

    private fun checkOs(status: DeviceStatus) {
        // Os silence means unsupported only if the device has answered dim. With no dim requests
        // at all it means offline, and with dim sent but unanswered nothing fires here.
        if (status.dimRes > 0) {//有点信息,就有过调节命令
            if ((status.osReq > certify) && (status.osRes == 0)) {
                unSupportCallback?.invoke(status.mac)
            }
        } else {
            if (status.dimReq == 0) {
                if ((status.osReq > certify) && (status.osRes == 0)) {
                    offlineCallback?.invoke(status.mac)
                }
            }
        }
    }

    fun reset(mac: String) {
        val macC = convertMac(mac)
        val s = list.find { it.mac == macC }
        s?.apply {
            resetStatus()
        }
    }

    fun setOfflineCallback(block: String.() -> Unit) {
        offlineCallback = block
    }

    fun setUnSupportCallback(block: String.() -> Unit) {
        unSupportCallback = block
    }

    private fun convertMac(mac: String): String {
        // Example: AA:BB:CC:DD:EE:FF becomes aabbccddeeff; longer input is cut to 12 characters.
        var s = mac.replace("-", "")
            .replace(":", "")
            .lowercase()
        if (s.length > 12) {
            s = s.substring(0, 12)
        }
        return s
    }
}
