/*
 * Makes a RecyclerView that never intercepts touches from its children while isIntercept is false,
 * which is the default. Setting isIntercept to true restores the normal RecyclerView interception
 * used for scrolling.
 */
package com.mimerex.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NanRecyclerView: RecyclerView {
    var isIntercept = false

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return if(isIntercept) {
            super.onInterceptTouchEvent(e)
        }else {
            false
        }
    }
}
