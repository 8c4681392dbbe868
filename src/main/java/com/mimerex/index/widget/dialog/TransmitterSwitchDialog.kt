/*
 * Shows a dialog from the transmitter-switch layout and marks it with cancelable(false). init
 * receives the content view but does nothing with it.
 */
package com.mimerex.index.widget.dialog

import android.view.View

import androidx.appcompat.app.AppCompatDialog

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.mimerex.index.R

class TransmitterSwitchDialog : NormalDialog<TransmitterSwitchDialog>() {

    override fun provideContentLayout() = R.layout.view_dialog_transmitter_switch

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
        cancelable(false)
    }

    private fun init(contentView: View) {

    }


}
