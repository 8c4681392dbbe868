/*
 * Shows a ConfigLoadingDialog with a percentage readout. The dialog is created once, and its
 * readout is reset to zero on every show.
 */
package com.mimerex.index.nanhelper.adapter

import android.app.Activity
import android.content.Context

import com.mimerex.common.R
import com.mimerex.common.widget.ConfigLoadingDialog

class ProgressAdapter : ILoadingDialog {

    private var configLoadingDialog: ConfigLoadingDialog? = null

    override fun showDialog(context: Context,title:String) {
        if (configLoadingDialog == null) {
            // The shown title is read from the dialog_group_config resource, not from the title
            // argument.
            val title = context.resources.getString(R.string.dialog_group_config)
            configLoadingDialog = ConfigLoadingDialog(title).cancelable(false)

        }
        configLoadingDialog!!.showInActivity(context as Activity)
        updProgress(0)
    }

    /**
     * Pushes the value both as text and as a number; for example, 45 becomes "45%" and 45.
     */
    override fun updProgress(progress: Int) {
        configLoadingDialog?.updProgress("$progress%")
        configLoadingDialog?.updProgressValue(progress)
    }

    override fun dismiss() {
        configLoadingDialog?.dismiss()
    }

}
