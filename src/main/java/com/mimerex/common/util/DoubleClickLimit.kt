/*
 * Wraps a click handler so that a click within 200 ms of the last accepted one is logged and
 * dropped.
 */
package com.mimerex.common.util

import android.view.View
import com.mimerex.base.utils.LogUtil

class DoubleClickLimit(val block: (View) -> Unit) : View.OnClickListener {

    private var lastTime = 0L
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastTime < 200) {
            LogUtil.d("防抖")
            return
        }
        lastTime = now
        block.invoke(v)
    }
}
