/*
 * Shows a message centred on screen in SmartToast's classic style with text size 12, from either a
 * CharSequence or an Int.
 */
package com.mimerex.base.utils

import com.coder.zzq.smartshow.toast.SmartToast

object ToastUtil {
    fun show(msg:CharSequence){
        SmartToast.classic().config().msgSize(12f).apply().showInCenter(msg)
    }

    fun show(msg:Int){
        SmartToast.classic().config().msgSize(12f).apply().showInCenter(msg)
    }
}
