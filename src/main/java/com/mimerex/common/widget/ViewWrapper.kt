/*
 * Exposes a view's layout height as a read-write property for property animation.
 */
package com.mimerex.common.widget

import android.view.View

/**
 * Gives a view a "height" property that an ObjectAnimator can drive: reading it gives the laid
 * out height, setting it changes the layout height and lays the view out again.
 */
class ViewWrapper(private val target: View) {
    var height: Int
        get() = target.layoutParams?.height?.takeIf { it >= 0 } ?: target.height
        set(value) {
            target.layoutParams?.let {
                it.height = value
                target.layoutParams = it
            }
        }
}
