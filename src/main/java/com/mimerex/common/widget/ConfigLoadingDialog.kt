/*
 * Shows a caller-supplied message with a text progress label and a progress bar. The views are
 * looked up when the library calls initView, which also fills in the message and a starting label.
 * updProgress and updProgressValue do nothing until then, because they first check that the
 * lateinit views are set.
 */
package com.mimerex.common.widget

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.mimerex.common.R

class ConfigLoadingDialog(
    var content: String
): NormalDialog<ConfigLoadingDialog>() {
    private lateinit var tvContent: TextView
    private lateinit var tvProgress: TextView
    private lateinit var pg: ProgressBar

    override fun provideContentLayout(): Int {
        return R.layout.view_config_loading
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvContent = contentView.findViewById(R.id.tv_content)
        tvProgress = contentView.findViewById(R.id.tv_progress)
        pg = contentView.findViewById(R.id.pg)

        tvContent.text = content
        // The label always starts at "1/20", whatever the caller's total is.
        tvProgress.text = "1/20"
    }

    fun updProgress(value: String) {
        if (::tvProgress.isInitialized) {
            tvProgress.text = value
        }
    }

    fun updProgressValue(value: Int) {
        if (::pg.isInitialized) {
            pg.progress = value
        }
    }
}
