/*
 * Holds request and response counters for dim and os for one MAC; resetStatus sets them to zero.
 */
package com.mimerex.index.nanhelper

data class DeviceStatus(
    var mac: String,
    var dimReq:Int,
    var dimRes:Int,
    var osReq:Int,
    var osRes:Int
    ){
    fun resetStatus(){
        dimReq=0
        dimRes=0
        osReq=0
        osRes=0
    }
}
