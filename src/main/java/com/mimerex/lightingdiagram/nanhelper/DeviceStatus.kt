/*
 * Per-mac counters of dim and os requests and responses; resetStatus zeroes all four.
 */
package com.mimerex.lightingdiagram.nanhelper

data class DeviceStatus(
    var mac: String,
    var dimReq: Int,
    var dimRes: Int,
    var osReq: Int,
    var osRes: Int
) {
    fun resetStatus() {
        dimReq = 0
        dimRes = 0
        osReq = 0
        osRes = 0
    }
}
