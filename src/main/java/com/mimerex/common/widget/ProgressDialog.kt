/*
 * Shows a dialog built on the library's NormalDialog with a message, a progress bar, a percentage
 * label and a cancel button. The view references are bound when initView passes in the inflated
 * content view. updProgressValue moves the bar and the label together, and the cancel button calls
 * onCancel before closing the dialog.
 */
package com.mimerex.common.widget

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.R

class ProgressDialog(var content: String) : NormalDialog<ProgressDialog>() {

    var onCancel: (() -> Unit)? = null

    private lateinit var tvContent: TextView
    private lateinit var tvProgress: TextView
    /**
     * pg stays null until init runs. updProgressValue touches tvProgress only inside pg?.let, so
     * it never reads the lateinit label before init has assigned both.
     */
    private var pg: ProgressBar? = null
    private lateinit var tvCancel: TextView
    private val quickDrawable = QuickDrawable()


    override fun provideContentLayout(): Int {
        return R.layout.view_progress_dialog
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvContent = contentView.findViewById(R.id.tv_content)
        tvProgress = contentView.findViewById(R.id.tv_progress)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        pg = contentView.findViewById(R.id.pg)

        // Gives the cancel button a cDark3 background with a corner radius of 19.
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark3)).corner(19)
            .into(tvCancel)

        // content is read only here, so later assignments show up only if the view is initialised
        // again.
        tvContent.text = content
        tvProgress.text = "0%"

        tvCancel.setOnClickListener {
            // onCancel runs before dismiss, and it is skipped when null.
            onCancel?.let { it() }
            dismiss()
        }
    }

    fun updProgressValue(value: Int) {
        pg?.let {
            it.progress = value
            tvProgress.text = "${value}%"
        }
    }
}
