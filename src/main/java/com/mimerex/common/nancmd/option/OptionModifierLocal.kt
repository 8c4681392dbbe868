/*
 * Integer codes for local option changes; the three LENTICULAR values are distinct single bits.
 */
package com.mimerex.common.nancmd.option

/**
 * 本地参数修改操作列表
 */
object OptionModifierLocal {
    /** LENTICULAR 15_46  */
    const val LENTICULAR_15_46 = 0x01

    /** LENTICULAR 16_50  */
    const val LENTICULAR_16_50 = 0x02

    /** LENTICULAR 15_50  */
    const val LENTICULAR_15_50 = 0x04

    /**
     * 获取list0
     */
    const val LIST_0 = 0xFF
    const val LIST_1 = 0xFE
}
