/*
 * Sets up MMKV and a context using the language from LanguageUtil before creation. It then runs
 * SDK initializers in a fixed order: the ARouter, SmartShow and UM initializers first, then the
 * beforeSdkInit hook, then any initializers that subclasses registered through addInit.
 */
package com.mimerex.base.base

import android.content.Context
import androidx.multidex.MultiDexApplication
import com.mimerex.base.base.interfaces.ISdkInit
import com.mimerex.base.base.sdkinit.ARouterInit
import com.mimerex.base.base.sdkinit.SmartShowInit
import com.mimerex.base.base.sdkinit.UMInit
import com.mimerex.base.utils.LanguageUtil
import com.tencent.mmkv.MMKV

open class BaseApplication : MultiDexApplication() {

    private var baseInitList: MutableList<ISdkInit> = mutableListOf(ARouterInit(), SmartShowInit(), UMInit())
    private var initList = mutableListOf<ISdkInit>()

    override fun onCreate() {
        super.onCreate()
        initSdk(baseInitList)
        beforeSdkInit()
        initSdk(initList)
    }

    override fun attachBaseContext(base: Context) {
        MMKV.initialize(base)

        super.attachBaseContext(LanguageUtil.getLanguageContext(base))

    }

    private fun initSdk(sdkList: List<ISdkInit>) {
        sdkList.forEach {
            it.init(this)
        }
    }

    protected open fun beforeSdkInit(){

    }

    /**
     * Call this from beforeSdkInit or earlier, because entries added after onCreate has run are
     * never initialized.
     */
    protected open fun addInit(init: ISdkInit) {
        this.initList.add(init)
    }
}
