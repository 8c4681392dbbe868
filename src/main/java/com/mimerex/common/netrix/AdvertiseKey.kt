package com.mimerex.common.netrix

/**
 * 广播中携带的key
 */

object AdvertiseKey {
    /** 灯具地址  */
    val FIXTURE_ADDRESS = 0x01

    /** 配置版本号  */
    val CONFIG_VERSION = 0x02

    /** 固件版本号  */
    val FIXTURE_VERSION = 0x03

    /** 风扇总速  */
    val FAN = 0x04

    /** 电源电压电池电量  */
    val POWER = 0x05

    /** SybeVel 新协议？？？ 曲线属性？？？？目前分不清  */
    val MIMEREX_PROTOCOL = 0x06
}
