/*
 * Shows a CircleLoadingDialog through ILoadingDialog, building it on the first show and reusing
 * that instance on later shows.
 */
package com.mimerex.index.nanhelper.adapter

import android.app.Activity
import android.content.Context

import com.mimerex.common.widget.CircleLoadingDialog

class CircleLoadingAdapter : ILoadingDialog {

    private var dialog: CircleLoadingDialog? = null

    override fun showDialog(context: Context,title:String) {
        if (dialog == null) {

            dialog = CircleLoadingDialog().cancelable(false)
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        dialog!!.showInActivity(context as Activity)
    }

    override fun updProgress(progress: Int) {

    }

    override fun dismiss() {
        dialog?.dismiss()
    }
}
