/*
 * Wraps an operation in an optional confirmation dialog followed by a loading dialog. The chained
 * setters store texts, and request either runs the block at once or waits for the confirm button.
 * dismiss closes the loading dialog, which request never closes itself.
 */
package com.mimerex.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color

import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.LoadingDialog

//操作请求封装
class OperRequestHelper(val context: Context) {
    private var operDialog = EnsureDialog()
    private val loadingDialog = LoadingDialog()
    private var operMsg = ""
    private var loadingMsg = ""
    private var title = ""
    private var confirmBtn = "确定"
    fun title(tit: String): OperRequestHelper {
        title = tit
        return this
    }

    fun confirm(text: String): OperRequestHelper {
        confirmBtn = text
        return this
    }

    fun operMsg(msg: String): OperRequestHelper {
        operMsg = msg
        return this
    }

    fun loadingMsg(msg: String): OperRequestHelper {
        loadingMsg = msg
        return this
    }

    fun request(block: () -> Unit) {
        //没有需要确认的请求
        if (operMsg == "") {
            // An empty operMsg skips confirmation. The context cast throws ClassCastException
            // unless the context is an Activity.
            loadingDialog.message(loadingMsg).showInActivity(context as Activity)
            block()
            return
        }

        operDialog.message(operMsg).title(title)
            .titleStyle(Color.parseColor("#EE3F0B"), 19f, true)
            .messageStyle(Color.WHITE, 16f, false)
            .cancelBtnTextStyle(Color.WHITE, 16f, false)
            .confirmBtnTextStyle(Color.parseColor("#EE3F0B"), 19f, false)
            .confirmBtn(confirmBtn) { dialog, _, _ ->
                dialog.dismiss()
                // The loading dialog is shown before block runs, so it stays up until dismiss is
                // called.
                loadingDialog.message(loadingMsg).showInActivity(context as Activity)
                block()
            }.showInActivity(context as Activity)
    }

    fun dismiss() {
        loadingDialog.dismiss()
    }

}
