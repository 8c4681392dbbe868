package com.mimerex.nanlinksdk.cmd.option

/**
 * Output-mode codes under OUTPUT_MODE.
 */
object OptionOutputMode { //输出模式
    const val OUTPUT_IDLE   =0x01    //功率分配
    const val OUTPUT_MAX    =0x02    //最大输出
    const val OUTPUT_CONSTANT =0x03  //恒压输出
}
