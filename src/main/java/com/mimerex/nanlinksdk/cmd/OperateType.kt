package com.mimerex.nanlinksdk.cmd

/**
 * Top-level command categories; each category has its own option table in the option package, and
 * the values must match the device protocol.
 */
object OperateType {
    const val OPTION: Int          = 0x01 //配置指令
    const val RETURN_TYPE: Int     = 0x02 //操作结果返回值
    const val LAMP_STATUS: Int     = 0x03 //获取状态
    const val CONTROL_MODE: Int    = 0x04 //控制模式
    const val DIM_TYPE: Int        = 0x05 //配置类型
    const val OUTPUT_MODE: Int     = 0x06 //输出模式
    const val FAN_CONTROL: Int     = 0x07 //风扇控制
    const val SOURCE_MODE: Int     = 0x08 //直播模式
    const val FLM: Int             = 0x09 //持续光效果
    const val SLM: Int             = 0x0A //单键引擎
    const val DEBUG: Int           = 0x0B //调试
    const val ONLINE_STATUS: Int   = 0x0C //在线状态
    const val FIRMWARE: Int        = 0x0D //固件升级
}
