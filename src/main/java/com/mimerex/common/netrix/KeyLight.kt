/*
 * Defines a fixed table of protocol keys as read-only properties of one singleton object, each
 * built by passing four integers to ProtocolKey. Most keys pass 0, 0 as the first two arguments, a
 * third value between 1 and 13, and a fourth value that no other key in the table repeats. The
 * blank lines split those fourth values into runs of 1 to 204, 300 to 308 and 454 to 502. The last
 * three keys instead pass 1 as the first argument and 0 as the third. No property is reassigned,
 * and no order of access matters.
 */
package com.mimerex.common.netrix

import com.obritro.foundation.ProtocolKey

/**
 * Because KeyLight is a Kotlin object, it is initialized once, on first access, so each
 * ProtocolKey below is constructed a single time and every reader gets the same property values.
 */
object KeyLight {
    /**
     * No fourth value repeats in this object, so a new key given a value already listed would
     * share it with an existing name. 91, 98 to 101 and 105 to 199 are unused here.
     */
    val KL_DIM =           ProtocolKey(0, 0, 2, 1)
    val KL_DELAY_DIM =     ProtocolKey(0, 0, 4, 2)
    val KL_CCT =           ProtocolKey(0, 0, 2, 3)
    val KL_GM =            ProtocolKey(0, 0, 2, 4)
    val KL_HUE =           ProtocolKey(0, 0, 2, 5)
    val KL_HUE1 =          ProtocolKey(0, 0, 2, 6)
    val KL_HUE2 =          ProtocolKey(0, 0, 2, 7)
    val KL_HUE3 =          ProtocolKey(0, 0, 2, 8)
    val KL_HUE4 =          ProtocolKey(0, 0, 2, 9)
    val KL_HUE5 =          ProtocolKey(0, 0, 2, 10)
    val KL_HUE6 =          ProtocolKey(0, 0, 2, 11)
    val KL_SAT =           ProtocolKey(0, 0, 1, 12)
    val KL_SAT1 =          ProtocolKey(0, 0, 1, 13)
    val KL_SAT2 =          ProtocolKey(0, 0, 1, 14)
    val KL_SAT3 =          ProtocolKey(0, 0, 1, 15)
    val KL_SAT4 =          ProtocolKey(0, 0, 1, 16)
    val KL_SAT5 =          ProtocolKey(0, 0, 1, 17)
    val KL_SAT6 =          ProtocolKey(0, 0, 1, 18)
    /**
     * KL_X and KL_Y pass 4 as the third argument, while KL_SHORT_X and KL_SHORT_Y further down
     * pass 2. Keep the two pairs distinct when choosing which to use.
     */
    val KL_X =             ProtocolKey(0, 0, 4, 19)
    val KL_Y =             ProtocolKey(0, 0, 4, 20)
    val KL_R =             ProtocolKey(0, 0, 1, 21)
    val KL_G =             ProtocolKey(0, 0, 1, 22)
    val KL_B =             ProtocolKey(0, 0, 1, 23)
    val KL_W =             ProtocolKey(0, 0, 1, 24)
    val KL_CYCLE =         ProtocolKey(0, 0, 1, 25)
    val KL_ADD_ON =        ProtocolKey(0, 0, 1, 26)
    val KL_INTERVALS =     ProtocolKey(0, 0, 2, 27)
    val KL_RATIO =         ProtocolKey(0, 0, 1, 28)
    val KL_PULSES =        ProtocolKey(0, 0, 1, 29)
    val KL_CCT1 =          ProtocolKey(0, 0, 2, 30)
    val KL_CCT2 =          ProtocolKey(0, 0, 2, 31)
    val KL_DIM_L =         ProtocolKey(0, 0, 2, 32)
    val KL_COLOR =         ProtocolKey(0, 0, 1, 33)
    val KL_PAUSE =         ProtocolKey(0, 0, 1, 34)
    val KL_TRIGGER =       ProtocolKey(0, 0, 1, 35)
    val KL_INTERVAL_RANGE_L = ProtocolKey(0, 0, 1, 36)
    val KL_INTERVAL_RANGE_H = ProtocolKey(0, 0, 1, 37)
    val KL_FLASH_TIMES_L = ProtocolKey(0, 0, 1, 38)
    val KL_FLASH_TIMES_H = ProtocolKey(0, 0, 1, 39)
    val KL_PC_MODE =       ProtocolKey(0, 0, 1, 40)
    val KL_CCT_SHIFT =     ProtocolKey(0, 0, 2, 41)
    val KL_HUE_SHIFT =     ProtocolKey(0, 0, 2, 42)
    val KL_INT_SHIFT =     ProtocolKey(0, 0, 1, 43)
    val KL_FLICKER =       ProtocolKey(0, 0, 1, 44)
    val KL_AMOUNT =        ProtocolKey(0, 0, 1, 45)
    val KL_AMOUNT_DEFALUT= ProtocolKey(0, 0, 1, 46)
    val KL_AMOUNT_MANUAL = ProtocolKey(0, 0, 1, 47)
    val KL_INTENSITY =     ProtocolKey(0, 0, 1, 48)
    val KL_DECAY =         ProtocolKey(0, 0, 1, 49)
    val KL_CH =            ProtocolKey(0, 0, 2, 50)
    val KL_POSITION =      ProtocolKey(0, 0, 6, 51)
    val KL_PIXEL_EFFECT =  ProtocolKey(0, 0, 1, 52)
    val KL_DELAY_TIME =    ProtocolKey(0, 0, 1, 53)
    val KL_DIRECTION =     ProtocolKey(0, 0, 1, 54)
    val KL_SYMMETRY =      ProtocolKey(0, 0, 1, 55)
    val KL_OPT_RANDOM =    ProtocolKey(0, 0, 1, 56)
    val KL_PIXEL_LENGTH =  ProtocolKey(0, 0, 1, 57)
    val KL_BG_DIM =        ProtocolKey(0, 0, 2, 58)
    val KL_BG_COLOR =      ProtocolKey(0, 0, 1, 59)
    val KL_BG_CCT =        ProtocolKey(0, 0, 2, 60)
    val KL_BG_GM =         ProtocolKey(0, 0, 2, 61)
    val KL_BG_HUE =        ProtocolKey(0, 0, 2, 62)
    val KL_BG_SAT =        ProtocolKey(0, 0, 1, 63)
    val KL_COLOR_DES =     ProtocolKey(0, 0, 7, 64)
    val KL_COLOR_DIM_DES = ProtocolKey(0, 0, 9, 65)
    val KL_STREET_LIGHT_NUM = ProtocolKey(0, 0, 1, 66)
    val KL_STREET_LIGHT_DES = ProtocolKey(0, 0, 13, 67)
    val KL_CROSSFADE =     ProtocolKey(0, 0, 1, 68)
    val KL_TRANSITION =    ProtocolKey(0, 0, 1, 69)
    val KL_SPEED_BASE =    ProtocolKey(0, 0, 1, 70)
    val KL_SPEED_TIME =    ProtocolKey(0, 0, 1, 71)
    val KL_SPEED_ADD =     ProtocolKey(0, 0, 1, 72)
    val KL_SHIFTING_SPEED =ProtocolKey(0, 0, 1, 73)
    val KL_MOVING_SPEED =  ProtocolKey(0, 0, 1, 74)
    val KL_SEQUENCE =      ProtocolKey(0, 0, 1, 75)
    val KL_GROUP_EFFECT =  ProtocolKey(0, 0, 1, 76)
    val KL_EXIT_MESH =     ProtocolKey(0, 0, 1, 77)
    val KL_USER_SUB =      ProtocolKey(0, 0, 1, 78)
    val KL_TRIGGER_SEL =   ProtocolKey(0, 0, 1, 79)
    val KL_SET_CCT_SOURCE =ProtocolKey(0, 0, 1, 80)
    val KL_SET_CCT_OUTPUT_MODE = ProtocolKey(0, 0, 1, 81)
    val KL_RESTART_EFFECT =ProtocolKey(0, 0, 5, 82)
    val KL_BASE_DIM =      ProtocolKey(0, 0, 2, 83)
    val KL_RG =            ProtocolKey(0, 0, 2, 84)
    val KL_BW =            ProtocolKey(0, 0, 2, 85)
    val KL_SHORT_X =       ProtocolKey(0, 0, 2, 86)
    val KL_SHORT_Y =       ProtocolKey(0, 0, 2, 87)
    /**
     * The third argument 4 equals the sum for KL_SHORT_X and KL_SHORT_Y, which pass 2 each (2 + 2
     * = 4).
     */
    val KL_SHORT_XY =      ProtocolKey(0, 0, 4, 88)
    val KL_GEL =           ProtocolKey(0, 0, 2, 89)
    val KL_SERIES_PARALLEL_MODE = ProtocolKey(0, 0, 1, 90)
    val KL_POSITION_SAVE = ProtocolKey(0, 0, 12, 92)
    val KL_QUICK_JUMP =    ProtocolKey(0, 0, 1, 93)
    val KL_DELAY_DIM_TIME =ProtocolKey(0, 0, 2, 94)
    val KL_TEMP_ON_OFF =   ProtocolKey(0, 0, 2, 95)
    val KL_HSI =           ProtocolKey(0, 0, 2, 96)
    /**
     * The third argument 4 equals the sum for KL_R, KL_G, KL_B and KL_W, which pass 1 each (1 + 1
     * + 1 + 1 = 4).
     */
    val KL_RGBW =          ProtocolKey(0, 0, 4, 97)
    /**
     * The third argument 4 equals the sum for KL_CCT and KL_GM, which pass 2 each.
     */
    val KL_CCT_GM =        ProtocolKey(0, 0, 4, 102)
    val KL_HUE_SAT =       ProtocolKey(0, 0, 2, 103)
    val KL_HUE_SAT_CCT_GM =ProtocolKey(0, 0, 6, 104)
    /**
     * KL_MODE and KL_FAN_CTRL jump to 200 and 204, apart from the run that ends at 104, and 201 to
     * 203 are unused.
     */
    val KL_MODE =          ProtocolKey(0, 0, 2, 200)
    val KL_FAN_CTRL =      ProtocolKey(0, 0, 1, 204)

    /**
     * This group takes consecutive fourth values from 300 to 308, with no gaps between them.
     */
    val KL_REPLY =         ProtocolKey(0, 0, 1, 300)
    val KL_CMD_ID =        ProtocolKey(0, 0, 1, 301)
    val KL_QUANTITY =      ProtocolKey(0, 0, 2, 302)
    val KL_HVER =          ProtocolKey(0, 0, 3, 303)
    val KL_MVER =          ProtocolKey(0, 0, 3, 304)
    val KL_CVER =          ProtocolKey(0, 0, 3, 305)
    val KL_BMID =          ProtocolKey(0, 0, 3, 306)
    val KL_FTYPE =         ProtocolKey(0, 0, 1, 307)
    val KL_FSIZE =         ProtocolKey(0, 0, 4, 308)

    /**
     * Fourth values in this group are 454 and 455, then 500 to 502. The values between 456 and 499
     * are not used by any key here.
     */
    val KL_ZOOM_CTRL =     ProtocolKey(0, 0, 2, 454)
    val KL_PAN_TILT =      ProtocolKey(0, 0, 4, 455)
    val KL_STATUS_EVENT =  ProtocolKey(0, 0, 1, 500)
    val KL_ZOOM_CONF =     ProtocolKey(0, 0, 6, 501)
    val KL_POWER_LIMIT =   ProtocolKey(0, 0, 2, 502)

    // 第1字节DES: 0标准型 / 1扩展型
    val KL_ALL_DATA  =     ProtocolKey(1, 0, 0, 2048)
    /**
     * KL_FNAME and KL_MNAME, like KL_ALL_DATA, pass 1 as the first argument and 0 as the third.
     * They are the only keys in the object that do so. Their fourth values, 2048 and up, sit above
     * every value used by the first-argument-0 keys.
     */
    val KL_FNAME =         ProtocolKey(1, 0, 0, 2053)
    val KL_MNAME =         ProtocolKey(1, 0, 0, 2054)

}
