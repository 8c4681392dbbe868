package com.mimerex.index.bean

/**
 * @description :  设备电源状态
 */
data class DevicePowerStatus(
    var power: Int = 0,//电源开关
    var powerType: String = "",//电源类型描述
    var onlineStatus: Int = 0,//设备是否在线
    var supportStatusCmd: Int = 0//是否支持电源状态命令
) {

}
