/*
 * Shows an update-in-progress dialog with a fixed message, the device name and channel, a progress
 * text, and a progress bar with a percent label. Each update method writes one of these views and
 * does nothing until initView has bound them.
 */
package com.mimerex.ota.widget

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.mimerex.ota.R

class OtaUpdatingDialog(var content:String) : NormalDialog<OtaUpdatingDialog>() {
    private lateinit var tvProgress: TextView
    private lateinit var tvContent: TextView
    private lateinit var pgOta: ProgressBar
    private lateinit var tvProgressPercent: TextView
    private lateinit var tvName: TextView
    private lateinit var tvCh: TextView

    override fun provideContentLayout(): Int {
        return R.layout.view_ota_updating
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView : View) {
        tvContent = contentView.findViewById(R.id.tv_content)
        tvProgress = contentView.findViewById(R.id.tv_progress)
        pgOta = contentView.findViewById(R.id.pg_ota)
        tvProgressPercent = contentView.findViewById(R.id.tv_progress_percent)
        tvName = contentView.findViewById(R.id.tv_name)
        tvCh = contentView.findViewById(R.id.tv_ch)
        tvContent.text = content
        tvProgress.text = ""
    }

    fun updDeviceName(name: String) {
        // Early calls are lost rather than stored, so the caller must repeat them once the dialog
        // is shown.
        if(this::tvName.isInitialized)
            tvName.text = name
    }
    fun updDeviceChannel(ch:String) {
        if(this::tvCh.isInitialized)
            // ch must parse as an integer or toInt throws; %03d pads to three digits, so "7" gives
            // "CH: 007" while "1234" stays "CH: 1234".
            tvCh.text = "CH: ${String.format("%03d", ch.toInt())}"
    }

    fun updProgress(value: String) {
        if(this::tvProgress.isInitialized)
            tvProgress.text = value
    }

    fun updProgressPercent(v: Int) {
        // Only pgOta is checked, which is enough because init binds the percent label in the same
        // pass; 42 sets the bar to 42 and the label to "42%".
        if(this::pgOta.isInitialized){
            pgOta.progress = v
            tvProgressPercent.text = "$v%"
        }
    }
}
