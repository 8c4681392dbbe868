/*
 * Two integer codes naming the kinds of data field.
 */
package com.mimerex.common.netrix

object DataField {
    const val DF_LIGHT = 1 // 灯光信息
    const val DF_FUD = 2 // 固件升级信息
}
