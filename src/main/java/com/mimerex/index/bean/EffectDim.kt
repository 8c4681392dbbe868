/*
 * Pairs a uuid and the latest brightness value with a Control object.
 */
package com.mimerex.index.bean

import com.mimerex.index.bean.control.Control

data class EffectDim(
    var uuid: String,
    var dim: Int, // 用户最新的亮度值
    var ctrl: Control
)
