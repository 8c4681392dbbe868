/*
 * Waits for the Netrix host link to return, using a CountDownTimer built with a 5000 delay and a
 * 1000 tick. The observer finishes once NetrixHostManger reports a connection with a non-empty
 * hostMac, or once the observed value passes 20. It then logs the state, stops the timer and runs
 * the complete callback.
 */
package com.mimerex.index.nanhelper

import com.mimerex.base.utils.CountDownTimer
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.netrix.NetrixHostManger
import kotlinx.coroutines.CoroutineScope

class NetrixHostDeleter(val scope: CoroutineScope) {


    private var countDownTimer: CountDownTimer? = null

    private var onComplete: (() -> Unit)? = null

    /**
     * Register the callback before waitReConnect; if it is unset when the condition is met, the
     * timer just stops.
     */
    fun complete(block: () -> Unit): NetrixHostDeleter {
        onComplete = block
        return this
    }

    fun waitReConnect() {
        // && binds tighter than ||, so a value above 20 ends the wait even when no host has
        // connected.
        countDownTimer = CountDownTimer(scope)
                .delay(5000)
                .tick(1000)
                .observer {
                    // 主主动连接
                    if (NetrixHostManger.isHostConnected && NetrixHostManger.hostMac.isNotEmpty() || it > 20) {

                        LogUtil.d("dev 删除主连倒计时 当前tikcer=$it NetrixHostManger.isHostConnected=${NetrixHostManger.isHostConnected} NetrixHostManger.hostMac=${NetrixHostManger.hostMac}")
                        // success //
                        countDownTimer?.stopCountDown()

                        onComplete?.invoke()

                    }
                }

        countDownTimer?.startCountDown()

    }


}
