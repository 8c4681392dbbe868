/*
 * Swaps, by reflection, the Handler in a Toast's internal mTN object for a SafeHandler built from
 * it.
 */
package com.coder.vincent.smart_toast.compact

import android.os.Handler
import android.widget.Toast

internal fun injectSafeHandler(t: Toast?) {
    try {
        val tnField = Toast::class.java.getDeclaredField("mTN")
        tnField.isAccessible = true
        val tn = tnField[t]
        val handlerField = tn.javaClass.getDeclaredField("mHandler")
        handlerField.isAccessible = true
        val handler = handlerField[tn] as Handler
        handlerField[tn] = SafeHandler(handler)
    } catch (e: NoSuchFieldException) {
        // A missing field or denied access only prints the trace, leaving the toast's handler
        // unchanged.
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
}
