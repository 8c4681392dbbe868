/*
 * Defines integer codes 1 through 46 as compile-time constants and maps a code back to its
 * constant's name as a string. The numbers run in order with no gaps and are grouped by name
 * prefix: unprefixed codes 1 to 18, GROUP 19 to 26, PIXEL 27 to 36 and PIXEL_GROUP 37 to 46.
 * getSlmName keeps no state and reads only its argument, so the constants and the lookup can be
 * used in any order.
 */
package com.mimerex.datatranslation.bean

object Slm {
    const val SLM_NONE = 1
    /**
     * Codes 2 to 18 have no GROUP or PIXEL prefix in their names.
     */
    const val SLM_CCT_STANDARD = 2
    const val SLM_CCT_BOOST = 3
    const val SLM_HUE_LOOP = 4
    const val SLM_CCT_LOOP = 5
    const val SLM_INT_LOOP = 6
    const val SLM_FLASH = 7
    const val SLM_PULSE = 8
    const val SLM_STORM = 9
    const val SLM_POLICE_CAR = 10
    const val SLM_TV = 11
    const val SLM_PAPARAZZI = 12
    const val SLM_CANDLE_FIRE = 13
    const val SLM_DISCO = 14
    const val SLM_BAD_BULB = 15
    const val SLM_FIREWORK = 16
    const val SLM_EXPLOSION = 17
    const val SLM_WELDING = 18
    /**
     * GROUP codes occupy 19 to 26.
     */
    const val SLM_GROUP_HUE_LOOP = 19
    const val SLM_GROUP_CCT_LOOP = 20
    const val SLM_GROUP_INT_LOOP = 21
    const val SLM_GROUP_FLASH = 22
    const val SLM_GROUP_PULSE = 23
    const val SLM_GROUP_PROCESS = 24
    const val SLM_GROUP_SCROLL = 25
    const val SLM_GROUP_DRIVING = 26
    /**
     * The HUE, CCT and INT loop codes here sit 8 above their GROUP counterparts. For example,
     * SLM_PIXEL_HUE_LOOP is 27 and SLM_GROUP_HUE_LOOP is 19. The rest of the PIXEL names have no
     * GROUP match.
     */
    const val SLM_PIXEL_HUE_LOOP = 27
    const val SLM_PIXEL_CCT_LOOP = 28
    const val SLM_PIXEL_INT_LOOP = 29
    const val SLM_PIXEL_MULTICOLOR = 30
    const val SLM_PIXEL_FADE = 31
    const val SLM_PIXEL_PROCESS = 32
    const val SLM_PIXEL_SCROLL = 33
    const val SLM_PIXEL_FIRE = 34
    const val SLM_PIXEL_RAINBOW = 35
    const val SLM_PIXEL_DRIVING = 36
    /**
     * These ten codes repeat the PIXEL names in the same order, each exactly 10 higher. For
     * example, SLM_PIXEL_FADE is 31 and SLM_PIXEL_GROUP_FADE is 41.
     */
    const val SLM_PIXEL_GROUP_HUE_LOOP = 37
    const val SLM_PIXEL_GROUP_CCT_LOOP = 38
    const val SLM_PIXEL_GROUP_INT_LOOP = 39
    const val SLM_PIXEL_GROUP_MULTICOLOR = 40
    const val SLM_PIXEL_GROUP_FADE = 41
    const val SLM_PIXEL_GROUP_PROCESS = 42
    const val SLM_PIXEL_GROUP_SCROLL = 43
    const val SLM_PIXEL_GROUP_FIRE = 44
    const val SLM_PIXEL_GROUP_RAINBOW = 45
    const val SLM_PIXEL_GROUP_DRIVING = 46

    /**
     * Returns the constant's name for codes 2 through 46. SLM_NONE and any unknown value both
     * give "", so an empty result cannot tell "none" apart from
     * "unrecognised". Any new code needs its own branch here, or it also maps to "".
     */
    fun getSlmName(v: Int): String {
        // The when compares the argument by value against each constant, so if two constants
        // shared a number only the first branch could ever match. Each result is the constant's
        // name spelled literally: getSlmName(25) returns "SLM_GROUP_SCROLL". Renaming a constant
        // does not change its string here.
        return when (v) {
            SLM_CCT_STANDARD -> "SLM_CCT_STANDARD"
            SLM_CCT_BOOST -> "SLM_CCT_BOOST"
            SLM_HUE_LOOP -> "SLM_HUE_LOOP"
            SLM_CCT_LOOP -> "SLM_CCT_LOOP"
            SLM_INT_LOOP -> "SLM_INT_LOOP"
            SLM_FLASH -> "SLM_FLASH"
            SLM_PULSE -> "SLM_PULSE"
            SLM_STORM -> "SLM_STORM"
            SLM_POLICE_CAR -> "SLM_POLICE_CAR"
            SLM_TV -> "SLM_TV"
            SLM_PAPARAZZI -> "SLM_PAPARAZZI"
            SLM_CANDLE_FIRE -> "SLM_CANDLE_FIRE"
            SLM_DISCO -> "SLM_DISCO"
            SLM_BAD_BULB -> "SLM_BAD_BULB"
            SLM_FIREWORK -> "SLM_FIREWORK"
            SLM_EXPLOSION -> "SLM_EXPLOSION"
            SLM_WELDING -> "SLM_WELDING"
            SLM_GROUP_HUE_LOOP -> "SLM_GROUP_HUE_LOOP"
            SLM_GROUP_CCT_LOOP -> "SLM_GROUP_CCT_LOOP"
            SLM_GROUP_INT_LOOP -> "SLM_GROUP_INT_LOOP"
            SLM_GROUP_FLASH -> "SLM_GROUP_FLASH"
            SLM_GROUP_PULSE -> "SLM_GROUP_PULSE"
            SLM_GROUP_PROCESS -> "SLM_GROUP_PROCESS"
            SLM_GROUP_SCROLL -> "SLM_GROUP_SCROLL"
            SLM_GROUP_DRIVING -> "SLM_GROUP_DRIVING"
            SLM_PIXEL_HUE_LOOP -> "SLM_PIXEL_HUE_LOOP"
            SLM_PIXEL_CCT_LOOP -> "SLM_PIXEL_CCT_LOOP"
            SLM_PIXEL_INT_LOOP -> "SLM_PIXEL_INT_LOOP"
            SLM_PIXEL_MULTICOLOR -> "SLM_PIXEL_MULTICOLOR"
            SLM_PIXEL_FADE -> "SLM_PIXEL_FADE"
            SLM_PIXEL_PROCESS -> "SLM_PIXEL_PROCESS"
            SLM_PIXEL_SCROLL -> "SLM_PIXEL_SCROLL"
            SLM_PIXEL_FIRE -> "SLM_PIXEL_FIRE"
            SLM_PIXEL_RAINBOW -> "SLM_PIXEL_RAINBOW"
            SLM_PIXEL_DRIVING -> "SLM_PIXEL_DRIVING"
            SLM_PIXEL_GROUP_HUE_LOOP -> "SLM_PIXEL_GROUP_HUE_LOOP"
            SLM_PIXEL_GROUP_CCT_LOOP -> "SLM_PIXEL_GROUP_CCT_LOOP"
            SLM_PIXEL_GROUP_INT_LOOP -> "SLM_PIXEL_GROUP_INT_LOOP"
            SLM_PIXEL_GROUP_MULTICOLOR -> "SLM_PIXEL_GROUP_MULTICOLOR"
            SLM_PIXEL_GROUP_FADE -> "SLM_PIXEL_GROUP_FADE"
            SLM_PIXEL_GROUP_PROCESS -> "SLM_PIXEL_GROUP_PROCESS"
            SLM_PIXEL_GROUP_SCROLL -> "SLM_PIXEL_GROUP_SCROLL"
            SLM_PIXEL_GROUP_FIRE -> "SLM_PIXEL_GROUP_FIRE"
            SLM_PIXEL_GROUP_RAINBOW -> "SLM_PIXEL_GROUP_RAINBOW"
            // 46 is the highest code, so 0, negative values and anything above 46 all fall through
            // to the else branch.
            SLM_PIXEL_GROUP_DRIVING -> "SLM_PIXEL_GROUP_DRIVING"
            else -> ""
        }
    }
}
