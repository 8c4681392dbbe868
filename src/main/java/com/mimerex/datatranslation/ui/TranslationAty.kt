/*
 * Shows a progress dialog that the user cannot cancel while a TranslationOperater runs, then opens
 * the scene screen and closes this activity. initData sets a flag in MMKV, shows the dialog and
 * starts the operator. The operator's progress callback writes text into the dialog, and its
 * completion callback handles navigation.
 */
package com.mimerex.datatranslation.ui

import androidx.lifecycle.lifecycleScope
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.datatranslation.databinding.ActivityTranslationBinding
import com.mimerex.datatranslation.oprater.TranslationOperater
import com.mimerex.datatranslation.viewmodel.TranslationViewModel
import com.mimerex.datatranslation.widget.ProcessDialog
import com.tencent.mmkv.MMKV

class TranslationAty : BaseViewBAty<ActivityTranslationBinding, TranslationViewModel>() {

    private var dialog: ProcessDialog? = null

    override fun initUI() {
        super.initUI()
    }

    override fun initData() {
        super.initData()
        MMKV.defaultMMKV()?.putBoolean("isTrans", true)
        // The dialog cannot be cancelled, so it stays up until onComplete finishes the activity.
        dialog = ProcessDialog().cancelable(false)
        dialog!!.showInActivity(this)
        openSqlite()
    }

    private fun openSqlite() {
        // Keeps the display awake for the length of the run.
        window.decorView.keepScreenOn = true
        // Throws before anything starts if DataCenter.userInfo is null.
        val operator = TranslationOperater(this, lifecycleScope, DataCenter.userInfo!!.userAccount, DataCenter.userId.toInt())
        operator.onProgressUpdate = {
            dialog!!.updProgress(it)
        }
        operator.onComplete = {
            RouterUtil.startActivity("/index/scene")
            finish()
        }
        // Both callbacks are assigned before start, so they are in place when work begins.
        operator.start()
    }
}
