/*
 * Shows a progress dialog with a fixed message, a progress text and bar, and a cancel button that
 * stays hidden until showCancel is called.
 */
package com.mimerex.ota.widget

import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.ota.R

/**
 * content is read only when the view is built, so changing it afterwards does not update the text.
 */
class OtaQueryDialog(var content:String) : NormalDialog<OtaQueryDialog>() {
    private lateinit var tvProgress: TextView
    private lateinit var tvContent: TextView
    private lateinit var pg: ProgressBar
    private lateinit var tvCancel: TextView
    var onCancel: (() -> Unit)? = null

    override fun provideContentLayout(): Int {
        return R.layout.view_ota_querydialog
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView : View) {
        tvContent = contentView.findViewById(R.id.tv_content)
        tvProgress = contentView.findViewById(R.id.tv_progress)
        pg = contentView.findViewById(R.id.pg)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvCancel.visibility = View.GONE
        tvContent.text = content
        tvProgress.text = ""
        // Here the callback runs before dismiss, the reverse of the list dialog's order.
        tvCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        // A transparent fill with a one-unit border in the dark color gives the cancel button an
        // outlined look.
        QuickDrawable().color(Color.TRANSPARENT)
            .border(1)
            .corner(19)
            .borderColor(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .into(tvCancel)
    }

    /**
     * Unlike the update methods this is not guarded, so it needs initView to have run first.
     */
    fun showCancel() {
        tvCancel.visibility = View.VISIBLE
    }
    fun updProgress(value: String) {
        // Calls made before the view is built are dropped silently, not queued for later.
        if(this::tvProgress.isInitialized)
            tvProgress.text = value
    }

    fun updProgressValue(value: Int) {
        if(this::pg.isInitialized)
            pg.progress = value
    }
}
