package com.mimerex.nanlinksdk.cmd.option

/**
 * Declaration order differs from code order: HARD is 0x02 and SOFT is 0x03.
 */
object OptionSourceMode { //直播模式
    const val SOUR_IDLE     =0x01    //功率分配
    const val SOUR_MIX_SOFT =0x03    //降低分辨率
    const val SOUR_MIX_HARD =0x02    //性能优先
}
