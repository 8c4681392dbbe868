/*
 * Must run before the first toast or dialog is shown; the class keeps no state of its own.
 */
package com.mimerex.base.base.sdkinit

import android.app.Application
import com.coder.zzq.smartshow.core.SmartShow
import com.mimerex.base.base.interfaces.ISdkInit

/**
 * SmartShow keeps the application to show its toasts and dialogs (ToastUtil, NormalDialog).
 */
class SmartShowInit : ISdkInit {
    override fun init(application: Application) {
        SmartShow.init(application)
    }
}
