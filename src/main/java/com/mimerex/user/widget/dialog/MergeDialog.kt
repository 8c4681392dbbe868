/*
 * Two-button confirmation dialog built on NormalDialog. initView finds the cancel and confirm
 * views and wires each one to dismiss the dialog and then run its optional callback. Both buttons
 * get rounded backgrounds, dark for cancel and blue for confirm.
 */
package com.mimerex.user.widget.dialog

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.user.R

class MergeDialog: NormalDialog<MergeDialog>() {
    private val quickDrawable = QuickDrawable()
    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView

    var onCancel: (() -> Unit)? = null
    var onConfrim: (() -> Unit)? = null

    override fun provideContentLayout() = R.layout.view_dialog_merge

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        // Dismissal happens before the callback runs, so a callback that opens another dialog
        // starts while this one is closing; a null callback only closes the dialog.
        tvCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        tvConfrim.setOnClickListener {
            dismiss()
            onConfrim?.invoke()
        }
        // Both buttons share one QuickDrawable instance, and each chain sets color and corner
        // again before applying it.
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .corner(19).into(tvCancel)
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue))
            .corner(19).into(tvConfrim)
    }
}
