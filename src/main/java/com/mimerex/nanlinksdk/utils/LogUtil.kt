/*
 * Sends debug and error messages to android.util.Log under a fixed tag; setting ISDEBUG to false
 * silences every call.
 */
package com.mimerex.nanlinksdk.utils

import android.util.Log

object LogUtil {
    private const val TAG = "nanlinksdkdebug"
    var ISDEBUG: Boolean = true

    fun d(msg: String) {
        if (ISDEBUG) {
            android.util.Log.d(TAG, msg)
        }
    }

    fun e(msg: String) {
        if (ISDEBUG) {
            Log.e(TAG, msg)
        }
    }

    fun d(tag: String, msg: String) {
        if (ISDEBUG) {
            Log.d(tag, msg)
        }
    }

}
