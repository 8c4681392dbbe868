package com.mimerex.index.bean

import org.litepal.crud.LitePalSupport

/**
 * 存储近期用过的hsi颜色值
 */
data class HsiColorPreset(
    var id: Int,
    var colorHue: Int,
    var colorSat: Int,
    var userId: Long
) : LitePalSupport()
