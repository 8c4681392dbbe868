/*
 * Shows a titled message dialog with cancel and confirm buttons. Each button dismisses the dialog
 * before running its optional callback. Views are bound in initView, so the setters for title,
 * content, confirm text and cancel visibility must only be called after that, or the lateinit
 * fields throw.
 */
package com.mimerex.index.widget.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R

class NfcCommonTipDialog : NormalDialog<NfcCommonTipDialog>() {
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvDone: TextView
    private val quickDrawable = QuickDrawable()

    var onCancel: (() -> Unit)? = null
    /**
     * onCancel is a public property, while onDone is set through setOnDone. Either may stay null,
     * in which case its button only dismisses the dialog.
     */
    private var onDone: (() -> Unit)? = null
    fun setOnDone(onDone: (() -> Unit)?) {
        this.onDone = onDone
    }

    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_nfc_common_tip
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvTitle = contentView.findViewById(R.id.tv_title)
        tvContent = contentView.findViewById(R.id.tv_content)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvDone = contentView.findViewById(R.id.tv_confirm)
        // One QuickDrawable builder styles both buttons: radius 19 with cDark3 for cancel, then
        // radius 19 with colorBaseBlue2 for confirm.
        quickDrawable.corner(19).color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .into(tvCancel)

        quickDrawable.corner(19).color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue2))
            .into(tvDone)

        initListener()
    }

    private fun initListener() {
        tvCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        tvDone.setOnClickListener {
            dismiss()
            onDone?.invoke()
        }
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setContent(content: String) {
        tvContent.text = content
    }

    fun setFixtureChangeContent(fixtureName: String) {
        // The message is the nfc_bmid_wrong string with fixtureName appended directly, with no
        // separator between them.
        tvContent.text = mContentView.context.getString(R.string.nfc_bmid_wrong) + fixtureName
    }

    fun setPositiveButtonText(positiveText: String) {
        tvDone.text = positiveText
    }

    fun showCancelButton() {
        tvCancel.visibility = View.VISIBLE
    }
}
