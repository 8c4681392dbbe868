package com.mimerex.common.base

import android.app.Application
import com.mimerex.base.base.BaseModuleInit
import com.mimerex.base.base.interfaces.ISdkInit
import com.mimerex.base.http.NetworkUtil
import com.mimerex.common.common.BaseConfig

class BaseInit : ISdkInit {
    override fun init(application: Application) {
        // Base URL and log level are set on BaseModuleInit before NetworkUtil.initUrl runs.
        // The system property "baseurl" points the app at a server of this machine (tests, README's start)
        BaseModuleInit.baseUrl(System.getProperty("baseurl") ?: BaseConfig.getBaseUrl(false))
                .openLog(2)
        NetworkUtil.initUrl()
    }
}
