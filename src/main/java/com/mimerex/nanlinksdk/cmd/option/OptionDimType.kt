package com.mimerex.nanlinksdk.cmd.option

/**
 * Sets whether dim values are scaled to a maximum of 100 or of 1000.
 */
object OptionDimType { //配置调光等级
    const val LT_100  =0x01    // 所有灯最大值100
    const val LT_1000 =0x02    // 所有灯最大值1000
}
