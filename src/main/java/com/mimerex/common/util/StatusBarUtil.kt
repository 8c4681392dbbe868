/*
 * Sets an activity's status bar colour through its Window flags, and does nothing below Android 5.
 */
package com.mimerex.common.util

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object StatusBarUtil {
    /**
     * Paints the status bar of activity with the colour resource colorId.
     */
    fun setStatusBarColor(activity: Activity, @ColorRes colorId: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        val window = activity.window
        // statusBarColor only takes effect when the bar is not translucent and the window draws
        // system bar backgrounds, so both flags change before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, colorId)
    }
}
