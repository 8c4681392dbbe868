package com.mimerex.lightingdiagram.bean

/**
 * 真机电源状态封装对象
 */
data class DevicePowerStatus(
    var power: Int = 0,
    var powerType: String = "",
    var onlineStatus: Int = 0,
    var supportStatusCmd: Int = 0
)
