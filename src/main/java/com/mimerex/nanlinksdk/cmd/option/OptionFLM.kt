package com.mimerex.nanlinksdk.cmd.option

/**
 * Light-mode codes under the FLM command category; the pixel and group variants use separate
 * codes.
 */
object OptionFLM {
    const val FLM_DAYLIGHT        = 0x01 //白平衡
    const val FLM_CCT             = 0x02 //色温模式
    const val FLM_HSI             = 0x03 //hsi模式
    const val FLM_XY              = 0x04 //xy模式
    const val FLM_RGBW            = 0x05 //rgbw模式
    const val FLM_GEL             = 0x06 //色纸模式
    const val FLM_EFFECT          = 0x07 //效果
    const val FLM_PIXEL_EFFECT    = 0x08 //像素效果
    const val FLM_GROUP_EFFECT    = 0x09 //分组效果
    const val FLM_PIXEL_GROUP_EFFECT = 0x0A //像素分组效果
}
