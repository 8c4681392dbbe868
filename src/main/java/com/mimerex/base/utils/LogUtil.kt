/*
 * Routes log messages by debugLevel. LEVEL_DEBUG writes to Logcat under one fixed tag, LEVEL_FILE
 * sends only errors to XLog, and LEVEL_NONE drops everything.
 */
package com.mimerex.base.utils

import android.util.Log
import com.elvishew.xlog.XLog

object LogUtil {
    private const val TAG = "nanlinkappdebug"

    const val LEVEL_DEBUG = 0
    const val LEVEL_FILE = 1
    const val LEVEL_NONE = 2

    /**
     * Mutable and read on every call, so changing it affects the very next message.
     */
    var debugLevel = LEVEL_DEBUG

    fun d(msg: String) {
        when (debugLevel) {
            LEVEL_DEBUG -> {
                Log.d(TAG, msg)
            }
        }
    }

    fun dFile(msg: String) {
    }

    fun e(msg: String) {
        when (debugLevel) {
            LEVEL_DEBUG -> {
                Log.e(TAG, msg)
            }
            LEVEL_FILE -> {
                XLog.e(msg)
            }
        }
    }

    fun d(tag: String, msg: String) {
        when (debugLevel) {
            LEVEL_DEBUG -> {
                Log.d(TAG, msg)
            }
        }
    }
}
