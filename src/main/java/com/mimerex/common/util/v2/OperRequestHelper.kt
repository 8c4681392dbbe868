/*
 * Wraps a network action so it runs either straight away behind a blocking loading dialog or only
 * after the user confirms an EsureDialog. The chained setters only store values and request reads
 * them when it is called, so configure first, then call request. The loading dialog is closed only
 * by dismiss, which the caller must invoke once the work finishes.
 */
package com.mimerex.common.util.v2

import android.app.Activity
import android.content.Context
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import com.mimerex.common.R
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.common.widget.dialogv2.EsureDialog

/**
 * 请求到网络之前的多种执行情况
 */
class OperRequestHelper(val context: Context) {
    /**
     * One instance per helper, so dismiss closes the same dialog that request showed.
     */
    private val loadingDialog = CircleLoadingDialog()
    private lateinit var operDialog: EsureDialog

    private var operMsg = ""
    private var loadingMsg = ""
    private var title = ""
    private var confirmBtn = "OK"

    @ColorRes
    private var titleColor = R.color.colorWhite

    @ColorRes
    private var confirmColor = R.color.colorWhite
    private var sceondContent = ""
    private var subContent = ""

    @ColorRes
    private var subColor = R.color.colorWhite

    // 该方法用来执行需要执行的请求操作
    fun request(onCancel: () -> Unit = {}, block: () -> Unit) {
        // A non-empty operMsg selects the confirmation path; with the default empty string, block
        // runs at once.
        if (operMsg != "") {
            // 整合操作并且弹出dialog
            operDialog = EsureDialog().title(title).content(operMsg).confirmText(confirmBtn)
                .sceondContent(sceondContent).subContent(subContent).titleColor(titleColor)
                .cancelable(false)

            // Confirming shows the loading dialog before block runs, then closes the confirmation
            // dialog.
            operDialog.setOnConfrim {
                loadingDialog.cancelable(false).showInActivity(context as AppCompatActivity)
                block()
                operDialog.dismiss()
            }
            // Cancel runs only onCancel; block is never invoked and no loading dialog appears.
            operDialog.setOnCancel {
                onCancel()
            }
            operDialog.showInActivity(context as AppCompatActivity)
        } else {
            // The context must be an Activity here, and an AppCompatActivity on the confirmation
            // path, or the cast throws ClassCastException.
            loadingDialog.cancelable(false).showInActivity(context as Activity)
            block()
        }
    }
    
    fun title(tit: String): OperRequestHelper {
        title = tit
        return this
    }

    fun confirm(text: String): OperRequestHelper {
        confirmBtn = text
        return this
    }

    fun titleColor(titleColor: Int): OperRequestHelper {
        this.titleColor = titleColor
        return this
    }
    fun confirmColor(confirmColor: Int): OperRequestHelper{
        this.confirmColor = confirmColor
        return this
    }
    fun sceondContent(content: String): OperRequestHelper {
        sceondContent = content
        return this
    }

    fun subContent(content: String): OperRequestHelper {
        subContent = content
        return this
    }

    fun subColor(subColor: Int): OperRequestHelper {
        this.subColor =subColor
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

    fun dismiss(){
        loadingDialog.dismiss()
    }
}
