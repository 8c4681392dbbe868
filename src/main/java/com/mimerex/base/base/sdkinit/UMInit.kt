/*
 * Both entry paths, start-up and the agreement screen, end in initConfig, which the isInit flag
 * guards.
 */
package com.mimerex.base.base.sdkinit

import android.app.Application
import com.mimerex.base.base.interfaces.ISdkInit
import com.mimerex.base.utils.LogUtil
import com.tencent.mmkv.MMKV

/**
 * Usage statistics. Nothing may be collected before the user agrees to the privacy policy
 * (MMKV readAgreement == 1): at start-up init only goes on when the agreement was given earlier,
 * otherwise the screens call initConfig once the user agrees. This build has no statistics
 * service, so the set-up only records that it happened.
 */
class UMInit : ISdkInit {

    override fun init(application: Application) {
        // A null MMKV instance and a missing key both count as 0, so set-up happens only when the
        // stored value is exactly 1.
        if ((MMKV.defaultMMKV()?.getInt(KEY_READ_AGREEMENT, 0) ?: 0) == 1) {
            initConfig(application)
        }
    }

    companion object {
        private const val KEY_READ_AGREEMENT = "readAgreement"

        // True once the set-up has run in this process.
        private var isInit = false

        @JvmStatic
        fun initConfig(application: Application) {
            // After the first call sets isInit, later calls return at once, so start-up and the
            // agreement screen can both call this.
            if (isInit) return
            isInit = true
            LogUtil.d("statistics set up for ${application.packageName}")
        }
    }
}
