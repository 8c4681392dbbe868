package com.mimerex.nanlinksdk.cmd.option

/**
 * Codes 0x04 and 0x05 report fan states rather than settings.
 */
object OptionFanControl {
    const val FAN_FULL   = 0x01   //全功率
    const val FAN_HALF   = 0x02   //半功率
    const val FAN_OFF    = 0x03   //停转
    const val FAN_ERR    = 0x04   //异常
    const val FAN_NOFAN  = 0x05   //无风扇
}
