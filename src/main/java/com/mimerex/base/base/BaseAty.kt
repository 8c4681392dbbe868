/*
 * Injects ARouter fields, then calls the subclass hooks initUI and initData in that order during
 * onCreate. It also wraps the context with the language from LanguageUtil. On each resume it reads
 * an int flag from default MMKV storage and keeps the screen on while that flag is nonzero.
 */
package com.mimerex.base.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.mimerex.base.utils.LanguageUtil
import com.tencent.mmkv.MMKV

abstract class BaseAty : AppCompatActivity() {
    private val KEY_PREVENT_SLEEP = "preventSleep"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ARouter.getInstance().inject(this)

        initUI()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    abstract fun initUI()
    abstract fun initData()


    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageUtil.getLanguageContext(newBase))
    }

    override fun onResume() {
        super.onResume()
        var preventSleep = getPreventSleep()
        window.decorView.keepScreenOn = preventSleep != 0
    }

    protected fun getPreventSleep(): Int {
        // Returns 0 when the key is unset or default MMKV is null.
        return MMKV.defaultMMKV()?.getInt(KEY_PREVENT_SLEEP, 0) ?: 0
    }

    protected fun setPrevnetSleep(sleep: Int) {
        MMKV.defaultMMKV()?.putInt(KEY_PREVENT_SLEEP, sleep)
    }
}
