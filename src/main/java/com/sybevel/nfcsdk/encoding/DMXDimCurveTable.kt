package com.sybevel.nfcsdk.encoding

/**
 * Dim curve codes as two-digit hex strings, as written into the tag data.
 */
object DMXDimCurveTable {

    /** 0x01 Linear */
    const val Linear = "01"

    /** 0x02 Exponential */
    const val Exponential = "02"

    /** 0x03 Logaritmic */
    const val Logarithmic = "03"

    /** 0x04 S-Curve 1 */
    const val S_Curve = "04"

    /** 0x05 Gamma 2.2 */
    const val Gamma_2_2 = "05"

    /** 0x06 Gamma 2.4 */
    const val Gamma_2_4 = "06"

    /** 0x07 Gamma 2.6 */
    const val Gamma_2_6 = "07"
}
