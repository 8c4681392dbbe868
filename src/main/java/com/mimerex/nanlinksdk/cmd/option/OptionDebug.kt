package com.mimerex.nanlinksdk.cmd.option

/**
 * Option codes under the DEBUG command category.
 */
object OptionDebug { //调试日志
    const val CONNECT        =0x01    //接入网络
    const val DIS_CONNECT    =0x02    //断开网络
    const val POWER_SUPPORT  =0x03    //电量支持
}
