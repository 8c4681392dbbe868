/*
 * Effect codes for the single-key engine, numbered 0x01 to 0x2E with no gaps. They are grouped by
 * the section comments into basic effects, atmosphere scenes, three further scene effects, group
 * effects, pixel effects and pixel-group effects.
 */
package com.mimerex.nanlinksdk.cmd.option

object OptionSLM {
    //基础特效
    const val SLM_NONE                 = 0x01
    const val SLM_CCT_STANDARD         = 0x02
    const val SLM_CCT_BOOST            = 0x03
    const val SLM_HUE_LOOP             = 0x04
    const val SLM_CCT_LOOP             = 0x05
    const val SLM_INT_LOOP             = 0x06
    const val SLM_FLASH                = 0x07
    const val SLM_PULSE                = 0x08

    //氛围模拟
    const val SLM_STORM                = 0x09
    const val SLM_POLICE_CAR           = 0x0A
    const val SLM_TV                   = 0x0B
    const val SLM_PAPARAZZI            = 0x0C
    const val SLM_CANDLE_FIRE          = 0x0D
    const val SLM_DISCO                = 0x0E
    const val SLM_BAD_BULB             = 0x0F

    //黑伏TV特效
    const val SLM_FIREWORK             = 0x10
    const val SLM_EXPLOSION            = 0x11
    const val SLM_WELDING              = 0x12

    //组灯基础特效
    const val SLM_GROUP_HUE_LOOP       = 0x13
    const val SLM_GROUP_CCT_LOOP       = 0x14
    const val SLM_GROUP_INT_LOOP       = 0x15
    const val SLM_GROUP_FLASH          = 0x16
    const val SLM_GROUP_PULSE          = 0x17

    //组灯演绎特效
    const val SLM_GROUP_PROCESS        = 0x18
    const val SLM_GROUP_SCROLL         = 0x19
    const val SLM_GROUP_DRIVING        = 0x1A

    //灯珠基础特效
    const val SLM_PIXEL_HUE_LOOP       = 0x1B
    const val SLM_PIXEL_CCT_LOOP       = 0x1C
    const val SLM_PIXEL_INT_LOOP       = 0x1D
    const val SLM_PIXEL_MULTICOLOR     = 0x1E

    //灯珠演绎特效
    const val SLM_PIXEL_FADE           = 0x1F
    const val SLM_PIXEL_PROCESS        = 0x20
    const val SLM_PIXEL_SCROLL         = 0x21
    const val SLM_PIXEL_FIRE           = 0x22
    const val SLM_PIXEL_RAINBOW        = 0x23
    const val SLM_PIXEL_DRIVING        = 0x24

    //组灯灯珠基础特效
    const val SLM_PIXEL_GROUP_HUE_LOOP     = 0x25
    const val SLM_PIXEL_GROUP_CCT_LOOP     = 0x26
    const val SLM_PIXEL_GROUP_INT_LOOP     = 0x27
    const val SLM_PIXEL_GROUP_MULTICOLOR   = 0x28

    //组灯灯珠演绎特效
    const val SLM_PIXEL_GROUP_FADE         = 0x29
    const val SLM_PIXEL_GROUP_PROCESS      = 0x2A
    const val SLM_PIXEL_GROUP_SCROLL       = 0x2B
    const val SLM_PIXEL_GROUP_FIRE         = 0x2C
    const val SLM_PIXEL_GROUP_RAINBOW      = 0x2D
    const val SLM_PIXEL_GROUP_DRIVING      = 0x2E
}
