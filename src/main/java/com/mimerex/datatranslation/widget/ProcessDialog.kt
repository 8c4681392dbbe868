/*
 * A dialog with a looping loading animation and a progress text that callers replace as work
 * advances. The dialog library calls initView when it builds the content, and that binds the
 * views. Until then, updProgress ignores every call.
 */
package com.mimerex.datatranslation.widget

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.widget.TaskLoadingView
import com.mimerex.datatranslation.R

class ProcessDialog: NormalDialog<ProcessDialog>() {

    private lateinit var loadingView: TaskLoadingView

    private lateinit var tvContent: TextView

    private lateinit var tvProgress: TextView

    override fun provideContentLayout(): Int {
        return R.layout.view_process
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvContent = contentView.findViewById(R.id.tv_content)
        tvProgress = contentView.findViewById(R.id.tv_progress)
        loadingView = contentView.findViewById(R.id.loading)
        // Sets the text to 0% before the first update arrives.
        tvProgress.text = "0%"
        loadingView.startAnim()
    }

    fun updProgress(value: String) {
        // Drops updates that arrive before initView has bound the views, which avoids reading an
        // uninitialized lateinit field.
        if (::tvProgress.isInitialized) {
            LogUtil.d("updProgress:" + value)
            tvProgress.text = value
        }
    }
}
