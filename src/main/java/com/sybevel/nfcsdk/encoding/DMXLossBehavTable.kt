package com.sybevel.nfcsdk.encoding

/**
 * Behaviour on DMX signal loss, stored as two-digit hex strings.
 */
object DMXLossBehavTable {

    /** 0x01 Hold Last Command */
    const val Hold_Last_Command = "01"

    /** 0x02 Black Out */
    const val Black_Out = "02"

    /** 0x03 Fade to Black and Hold */
    const val Fade_Out = "03"

    /** 0x04 Fade to Black after 2 min */
    const val Hold_2_Min_and_Fade_Out = "04"
}
