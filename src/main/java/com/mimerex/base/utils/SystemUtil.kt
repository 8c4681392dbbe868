/*
 * Small helpers: one pair shows or hides the soft keyboard through InputMethodManager, and the
 * rest return Build strings for the OS release, model and brand.
 */
package com.mimerex.base.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object SystemUtil {
    /**
     * 显示软键盘
     */
    fun showSoftInputFromWindow(context: Context, editText: EditText?) {
        // Focus comes first so the keyboard opens for this field. If editText is null, no focus is
        // requested.
        editText?.requestFocus()
        val inputMethodManager =
            context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
        inputMethodManager.showSoftInput(editText, 1)
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftInputFromWindow(activity: Activity) {
        (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            // peekDecorView returns null before the window has a decor view, and in that case
            // nothing is hidden.
            val decorView = activity.window.peekDecorView()
            decorView?.run {
                hideSoftInputFromWindow(
                    decorView.windowToken, 0
                )
            }
        }
    }

    /**
     * 获取系统版本号
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取系统型号
     */
    fun getSystemModel(): String {
        return Build.MODEL
    }

    /**
     * 获取品牌
     */
    fun getDeviceBrand(): String {
        return Build.BRAND
    }
}
