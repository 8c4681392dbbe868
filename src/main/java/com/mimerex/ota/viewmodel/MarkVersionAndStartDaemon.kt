/*
 * Waits one second, sends the mark-version message for the current device's MAC and then starts
 * the daemon. A null entry at currentIndex makes the !! throw.
 */
package com.mimerex.ota.viewmodel

import com.mimerex.base.utils.LogUtil
import com.mimerex.ota.fixtures.FixturesUpdateHelper
import kotlinx.coroutines.delay

// markversion 和启动 timer
internal suspend fun TempOtaListViewModel.markVersionAndStartDaemon(isSuccess: Boolean) {
    delay(1000)
    FixturesUpdateHelper.sendMarkVersionMsg(toUpdateDeviceList[currentIndex]!!.mac)
    startDaemon(isSuccess)
    LogUtil.e("qjs,startDaemon----")
}
