/*
 * Carries a duration, start and end indicator positions, and a fixed angle.
 */
package com.mimerex.index.widget.view

data class MoveAnimation(
    var duration: Long,
    var startIndicatorPosition: Float,
    var endIndicatorPosition: Float,
    val angleValue: Int
)
