/*
 * Builder-style setters store the texts and colors for the dialog; request then runs the block.
 * With an operation message, the block runs only after the user confirms in an EsureDialog.
 * Without one, it runs at once behind a non-cancelable loading dialog. The confirm dialog is built
 * once and refreshed on later calls. The caller must call dismiss when the work finishes, because
 * the block only starts it.
 */
package com.mimerex.common.util

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.mimerex.common.R
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.common.widget.dialogv2.EsureDialog

class OperRequestHelper(val context: Context) {

    private val loadingDialog = CircleLoadingDialog()
    private var operDialog: EsureDialog? = null
    private var operMsg = ""
    private var loadingMsg = ""
    private var title = ""
    private var confirmBtn: String = "OK"
    private var sceondContent = ""
    private var subContent = ""
    private var titleColor = R.color.colorBaseBlue1
    private var confirmColor = R.color.colorBaseBlue1
    private var subColor = R.color.colorWhite

    fun title(tit: String): OperRequestHelper {
        this.title = tit
        return this
    }

    fun confirm(text: String): OperRequestHelper {
        this.confirmBtn = text
        return this
    }

    fun titleColor(titleColor: Int): OperRequestHelper {
        this.titleColor = titleColor
        return this
    }

    fun confirmColor(confirmColor: Int): OperRequestHelper {
        this.confirmColor = confirmColor
        return this
    }

    fun sceondContent(content: String): OperRequestHelper {
        this.sceondContent = content
        return this
    }

    fun subContent(content: String): OperRequestHelper {
        this.subContent = content
        return this
    }

    fun subColor(subColor: Int): OperRequestHelper {
        this.subColor = subColor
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
        // An empty operMsg skips the confirmation step completely.
        if (operMsg != "") {
            // On later calls the existing dialog is updated in place instead of rebuilt.
            if (operDialog != null) {
                operDialog!!.setTitle(title)
                operDialog!!.setConetent(operMsg)
                operDialog!!.setConfirmText(confirmBtn)
                operDialog!!.setSceondContent(sceondContent)
                operDialog!!.setSubContent(subContent)
                operDialog!!.setTitleColor(titleColor)
                operDialog!!.cancelable(false)
            } else {
                operDialog =
                    EsureDialog()
                        .title(title)
                        .content(operMsg)
                        .confirmText(confirmBtn)
                        .sceondContent(sceondContent)
                        .subContent(subContent)
                        .titleColor(titleColor)
                        .cancelable(false)
            }

            // The listener is set again on every call, so the latest block replaces any earlier
            // one. The loading dialog is shown before the block runs, and the confirm dialog is
            // dismissed after the block returns.
            operDialog?.setOnConfrim {
                loadingDialog.cancelable(false).showInActivity(context as AppCompatActivity)
                block.invoke()
                operDialog!!.dismiss()
            }
            // This keeps the dialog from being shown twice when request is called while it is
            // still open.
            if (!operDialog!!.isShowing) {
                operDialog!!.showInActivity(context as AppCompatActivity)
            }
        } else {
            // On this path the context only has to be an Activity; the confirm path casts it to
            // AppCompatActivity.
            loadingDialog.cancelable(false).showInActivity(context as Activity)
            block.invoke()
        }
    }

    /**
     * Closes only the loading dialog; the confirm dialog closes itself after confirmation.
     */
    fun dismiss() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

}
