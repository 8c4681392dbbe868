/*
 * Plain data holder for one firmware entry; unlike the other beans, it is not a LitePal row.
 */
package com.mimerex.common.bean

data class FirmwareInfo(
    var firmwareIndex:Int, var deviceId:String, var firmwareType:Int,
    var numberScm: Int, var firmwareVersion:Int, var singlePacketCapacity:Int
    )
