/*
 * A SmartShow NormalDialog that uses the view_loading layout and starts its image animation once
 * the view is built.
 */
package com.mimerex.base.widget

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialog

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.mimerex.base.R

class LoadingDialog : NormalDialog<LoadingDialog>() {
    override fun provideContentLayout(): Int {
        return R.layout.view_loading
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        super.initView(dialog, contentView)
        (contentView.findViewById<ImageView>(R.id.iv_loading).drawable as AnimationDrawable).start()
    }
}
