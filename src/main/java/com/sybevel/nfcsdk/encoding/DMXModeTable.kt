package com.sybevel.nfcsdk.encoding

/**
 * DMX mode codes as uppercase two-digit hex strings; "0A" through "0F" use letters, so compare
 * them as written.
 */
object DMXModeTable {

    /**
     * 0x01 CCT RGBW mode の8bit
     */
    const val CCT_RGBW_8bit = "01"

    /**
     * 0x02 CCT RGBW mode の16bit
     */
    const val CCT_RGBW_16bit = "02"

    /**
     * 0x03 CCT HSI mode の8bit
     */
    const val CCT_HSI_8bit = "03"

    /**
     * 0x04 CCT HSI mode の16bit
     */
    const val CCT_HSI_16bit = "04"

    /**
     * 0x05 CCT mode の8bit
     */
    const val CCT_8bit = "05"

    /**
     * 0x06 CCT mode の16bit
     */
    const val CCT_16bit = "06"

    /**
     * 0x07 HSI mode の8bit
     */
    const val HSI_8bit = "07"

    /**
     * 0x08 HSI mode の16bit
     */
    const val HSI_16bit = "08"

    /**
     * 0x09 RGBW mode の8bit
     */
    const val RGBW_8bit = "09"

    /**
     * 0x0A RGBW mode の16bit
     */
    const val RGBW_16bit = "0A"

    /**
     * 0x0B XY mode の8bit
     */
    const val XY_8bit = "0B"

    /**
     * 0x0C XY mode の16bit
     */
    const val XY_16bit = "0C"

    /**
     * 0x0D ULTIMATE DMX mode の8bit
     */
    const val ULTIMATE_DMX_8bit = "0D"

    /**
     * 0x0E CCT RGBLAC mode の8bit
     */
    const val CCT_RGBLAC_8bit = "0E"

    /**
     * 0x0F CCT RGBLAC mode の16bit
     */
    const val CCT_RGBLAC_16bit = "0F"

    /**
     * 0x10 CCT Adv.HSI mode の8bit
     */
    const val CCT_Adv_HSI_8bit = "10"

    /**
     * 0x11 CCT Adv.HSI mode の16bit
     */
    const val CCT_Adv_HSI_16bit = "11"

    /**
     * 0x12 Adv.HSI mode の8bit
     */
    const val Adv_HSI_8bit = "12"

    /**
     * 0x13 Adv.HSI mode の16bit
     */
    const val Adv_HSI_16bit = "13"

    /**
     * 0x14 RGB mode の8bit
     */
    const val RGB_8bit = "14"

    /**
     * 0x15 RGB mode の16bit
     */
    const val RGB_16bit = "15"

    /**
     * 0x16 Gel mode の8bit
     */
    const val GEL_8bit = "16"

    /**
     * 0x17 Gel mode の16bit
     */
    const val GEL_16bit = "17"

    /**
     * 得到DMXMode对应文字信息
     * @param key
     */
    fun getNameStringWithKey(key: Int): String {
        // Takes the mode as an Int, so "0A" maps to 10 and "17" maps to 23 after parsing the hex
        // codes above. Unknown keys, including 0, return an empty string rather than throwing.
        return when (key) {
            1 -> "CCT&RGBW 8bit"
            2 -> "CCT&RGBW 16bit"
            3 -> "CCT&HSI 8bit"
            4 -> "CCT&HSI 16bit"
            5 -> "CCT 8bit"
            6 -> "CCT 16bit"
            7 -> "HSI 8bit"
            8 -> "HSI 16bit"
            9 -> "RGBW 8bit"
            10 -> "RGBW 16bit"
            11 -> "XY 8bit"
            12 -> "XY 16bit"
            13 -> "ULTIMATE DMX 8bit"
            14 -> "CCT&RGBLAC 8bit"
            15 -> "CCT&RGBLAC 16bit"
            16 -> "CCT&Adv.HSI 8bit"
            17 -> "CCT&Adv.HSI 16bit"
            18 -> "Adv.HSI 8bit"
            19 -> "Adv.HSI 16bit"
            20 -> "RGB 8bit"
            21 -> "RGB 16bit"
            22 -> "Gel 8bit"
            23 -> "Gel 16bit"
            else -> ""
        }
    }

}
