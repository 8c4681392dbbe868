/*
 * Throttles repeated taps and actions by remembering the last accepted time in shared singleton
 * state: both isFastDoubleClick overloads share one click record, while isFastOperate keeps its
 * own timestamp.
 */
package com.mimerex.common.util

import android.view.View

object XClickUtil{
    // 上次点击的控件ID
    private var mLastClickViewId: Int = 0
    // 上次点击的时间
    private var mLastClickTime: Long = 0
    // 上次操作的时间
    private var mLastOperateTime: Long = 0

    /**
     * A rejected click leaves the record untouched, so the window counts from the last accepted
     * click: the same view at 1000, 1150 and 1250 ms gives false, true, false. A different view is
     * always accepted and becomes the new record.
     */
    fun isFastDoubleClick(v: View): Boolean {
        val viewId = v.id
        val time = System.currentTimeMillis()
        val timeD = time - mLastClickTime
        if (Math.abs(timeD) < 200 && viewId == mLastClickViewId) {
            return true
        }
        mLastClickTime = time
        mLastClickViewId = viewId
        return false
    }

    /**
     * 判断是否是快速操作
     */
    val isFastOperate: Boolean
        get() {
            val time = System.currentTimeMillis()
            val timeD = time - mLastOperateTime
            if (Math.abs(timeD) < 200) {
                return true
            }
            mLastOperateTime = time
            return false
        }


    /**
     * Same rule with a caller-chosen window in milliseconds.
     */
    fun isFastDoubleClick(v: View, timeFlag: Long): Boolean {
        val viewId = v.id
        val time = System.currentTimeMillis()
        val timeD = time - mLastClickTime
        if (Math.abs(timeD) < timeFlag && viewId == mLastClickViewId) {
            return true
        }
        mLastClickTime = time
        mLastClickViewId = viewId
        return false
    }
}
