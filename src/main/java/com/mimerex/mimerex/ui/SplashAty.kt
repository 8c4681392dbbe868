/*
 * Runs once at launch to record the start time, set up logging, store the device and OS details,
 * settle the app language, open exactly one next screen and then close itself. The route depends
 * on flags in the default MMKV store. If the onboarding count is below 1, onboarding opens.
 * Otherwise the stored user JSON is parsed into DataCenter.userInfo. A logged-in user goes to the
 * scene screen, and anyone else goes to login or prelogin depending on whether readAgreement
 * equals 1.
 */
package com.mimerex.mimerex.ui

import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.Printer
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseModuleInit
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.base.utils.SystemUtil
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.common.common.DataCenter
import com.mimerex.mimerex.databinding.ActivitySplashBinding
import com.tencent.mmkv.MMKV

class SplashAty : BaseViewBAty<ActivitySplashBinding, BaseViewModel>() {

    override fun initData() {
        super.initData()
        DataCenter.timestamp = System.currentTimeMillis()
        initLog()
        //设置软件信息
        BaseModuleInit.edition = SystemUtil.getSystemVersion()
        BaseModuleInit.model = SystemUtil.getDeviceBrand() +"-" + SystemUtil.getSystemModel()
        //界面跳转
        var language = MMKV.defaultMMKV()?.getInt("language", 0)
        // A stored 0 means no language has been saved yet, so the current language from
        // LanguageUtil is used and written back, and later launches skip this branch.
        if (language == 0) {
            language = LanguageUtil.getCurrentLanguage(this);
            MMKV.defaultMMKV()?.putInt("language", language)
        }
        LanguageUtil.setLanguage(language!!)
        val onboardingCount = MMKV.defaultMMKV()?.getInt("onboarding", 0) ?: 0
        if (onboardingCount < 1) {
            RouterUtil.startActivity("/user/onboarding")
        } else {
            val userinfoStr = MMKV.defaultMMKV()?.getString("userinfo", "")
            var userInfo: UserInfoBean? = null
            if (!userinfoStr.isNullOrEmpty()) {
                // The JSON is parsed only for a non-empty string; otherwise userInfo stays null,
                // and null is assigned to DataCenter.userInfo before the login check.
                userInfo = Gson().fromJson(userinfoStr, object : TypeToken<UserInfoBean>() {}.type)
            }
            DataCenter.userInfo = userInfo
            if (DataCenter.isUserLogin()) {
                RouterUtil.startActivity("/index/scene")
            } else {
                // Only a stored 1 opens login; 0, any other number or a null store opens prelogin.
                if (MMKV.defaultMMKV()?.getInt("readAgreement", 0) == 1) {
                    RouterUtil.startActivity("/user/login")
                } else {
                    RouterUtil.startActivity("/user/prelogin")
                }
            }
        }
        // The splash finishes after starting the next screen, so Back does not return to it.
        finish()
    }

    /**
     * Sets XLog to log all levels with thread info, a 15-frame stack trace and borders. Output
     * goes to Logcat and to date-named files under filesDir/log/. The clean strategy removes files
     * last modified more than 86400000 ms ago, which is 24 hours.
     */
    private fun initLog() {
        //log infra
        val config: LogConfiguration = LogConfiguration.Builder()
                .logLevel(
                    LogLevel.ALL)
                .tag("nanlinkappdebug")
                .enableThreadInfo()
                .enableStackTrace(15)
                .enableBorder()
                .build()

        val androidPrinter: Printer = AndroidPrinter(true)
        val filePrinter: Printer = FilePrinter.Builder(getFilesDir().getAbsolutePath() + "/log/")
                .fileNameGenerator( DateFileNameGenerator())
                .cleanStrategy(FileLastModifiedCleanStrategy(86400000L))
                .build()

        XLog.init(
                config,
                androidPrinter,
                filePrinter)
    }
}
