/*
 * Boots the app's SDKs and forces every process to begin at the splash screen. onCreate registers
 * this class for activity lifecycle events, then initializes the Bluetooth SDK, the light network
 * manager and the index module, while beforeSdkInit queues the LitePal and base init steps and a
 * Pigeon server with the base class. When the first activity created is not the root splash, the
 * lifecycle callbacks relaunch the splash in a cleared task and kill the process.
 */
package com.mimerex.mimerex.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Process
import com.mimerex.base.base.BaseApplication
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.base.BaseInit
import com.mimerex.common.base.LitepalInit
import com.mimerex.common.nancmd.BluetoothFoundation
import com.mimerex.common.netrix.MsgLooper
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.common.IndexAppInit
import com.mimerex.lightingdiagram.pigeon.PlotSharePigeon
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.mimerex.ui.SplashAty
import com.mimerex.nanlinksdk.MimeRexSdk
import com.mimerex.pigeon.Pigeon

class BaseApp : BaseApplication(), Application.ActivityLifecycleCallbacks {
    /**
     * Goes up on every start and never goes down, so it is zero only until the first activity
     * starts in this process.
     */
    private var atyCount = 0

    /**
     * Starts true; once a valid splash launch clears it, it stays false for the rest of the
     * process.
     */
    private var isKill = true
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        MimeRexSdk().debug(true)
            .foundation(BluetoothFoundation()).init()

        NanBluetoothManger.getInstance().init(this)
        NetrixLightSdk.netrixManger.init(this)
        // NetrixLightSdk sends its light messages through this queue, which nothing else starts.
        MsgLooper.loop()

        IndexAppInit().init(this)
    }

    override fun beforeSdkInit() {
        addInit(LitepalInit())
        addInit(BaseInit())
        Pigeon.getInstance().registerServer(PlotSharePigeon())

    }

    override fun onActivityCreated(aty: Activity, bundle: Bundle?) {
        LogUtil.d("onActivityCreated:" + aty)
        // A normal launch starts with the splash screen as task root; anything else restarts the app
        if (aty is SplashAty && atyCount == 0 && aty.isTaskRoot) {
            isKill = false
        }
        if (isKill) {
            reStartApp()
        }
    }

    override fun onActivityStarted(aty: Activity) {
        atyCount++
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    private fun reStartApp() {
        RouterUtil.getActivity("/app/splash").addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        ).navigation()
        // The splash launch is queued before the process is killed, so the new task comes up in a
        // fresh process where onCreate runs again from the start.
        Process.killProcess(Process.myPid())
    }
}
