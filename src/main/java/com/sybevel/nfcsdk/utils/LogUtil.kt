package com.sybevel.nfcsdk.utils

import android.util.Log

object LogUtil {
    private const val TAG = "nfcsdkdebug"

    /**
     * Public and mutable so callers can silence all output.
     */
    var ISDEBUG: Boolean = true

    fun e(msg: String) {
        if (ISDEBUG) {
            Log.e(TAG, msg)
        }
    }
}
