/*
 * Confirmation dialog with cancel and confirm buttons; each button dismisses the dialog and then
 * runs its optional callback. Calling backgroundRunning() changes how init builds the view: the
 * subtitle is hidden and both buttons get keep/close labels. In every mode, both buttons get
 * rounded backgrounds in fixed colors.
 */
package com.mimerex.user.widget.dialog

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.user.R

class BackgroundRunDialog : NormalDialog<BackgroundRunDialog>() {
    private val quickDrawable = QuickDrawable()
    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var tvSub: TextView

    var onCancel: (() -> Unit)? = null
    private var onConfrim: (() -> Unit)? = null

    fun setOnConfrim(onConfrim: (() -> Unit)?) {
        this.onConfrim = onConfrim
    }
    /**
     * Only init reads this flag, so it must be set through backgroundRunning() before the content
     * view is built.
     */
    private var isBackgroundRunning: Boolean = false
    override fun provideContentLayout() = R.layout.view_dialog_background

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        tvSub = contentView.findViewById(R.id.tv_content_sub)
        // Dismissal happens before the callback runs, so a null callback still closes the dialog.
        tvCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        tvConfrim.setOnClickListener {
            dismiss()
            onConfrim?.invoke()
        }
        // In background mode the subtitle is hidden and the layout's button texts are replaced
        // with shared keep/close strings; otherwise the layout's own texts stay.
        if (isBackgroundRunning) {
            tvSub.visibility = View.GONE
            tvCancel.setText(com.mimerex.common.R.string.background_keep)
            tvConfrim.setText(com.mimerex.common.R.string.background_close)
        }
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .corner(19).into(tvCancel)
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue))
            .corner(19).into(tvConfrim)
    }

    /**
     * Returns this so the call can be chained while building the dialog.
     */
    fun backgroundRunning():BackgroundRunDialog {
        this.isBackgroundRunning = true
        return this
    }

}
