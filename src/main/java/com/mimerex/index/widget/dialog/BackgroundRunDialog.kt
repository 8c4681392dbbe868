/*
 * Shows a two-button confirm dialog in which each button dismisses the dialog first and then runs
 * its optional callback. The views are bound in initView. backgroundRunning hides the subtitle and
 * relabels both buttons with the keep and close strings, so it must only be called after that
 * binding, or the lateinit fields throw.
 */
package com.mimerex.index.widget.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.mimerex.index.R

class BackgroundRunDialog :
    NormalDialog<BackgroundRunDialog>() {

    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var tvSub: TextView

    var onCancel: (() -> Unit)? = null
    var onConfrim: (() -> Unit)? = null

    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_background
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        tvSub = contentView.findViewById(R.id.tv_content_sub)

        // The dialog is dismissed before the callback runs. A null callback only closes it.
        tvCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        tvConfrim.setOnClickListener {
            dismiss()
            onConfrim?.invoke()
        }
    }

    fun backgroundRunning(): BackgroundRunDialog {
        tvSub.visibility = View.GONE
        tvCancel.setText(com.mimerex.common.R.string.background_keep)
        tvConfrim.setText(com.mimerex.common.R.string.background_close)
        return this
    }

}
