package com.mimerex.nanlinksdk.cmd.option

/**
 * Status query codes; STATUS_ALL returns everything at once, while the others return one field
 * each.
 */
object OptionLampStatus { //获取状态
    const val STATUS_ALL         =      0x01    //获取所有状态
    const val STATUS_BASIC       =      0x02    //获取基础状态
    const val STATUS_POWER       =      0x03    //获取电量
    const val STATUS_ADDR        =      0x04    //获取寻址方式
    const val STATUS_TIME        =      0x05    //获取时间
    const val STATUS_DEVICE_ID   =      0x06    //获取设备标识 - 灯具型号
    const val STATUS_CTRL_POWER  =      0x07    //获取上电是否受当前开关控制
}
