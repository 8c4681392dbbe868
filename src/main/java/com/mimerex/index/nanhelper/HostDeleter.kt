/*
 * Waits for the host link to return, using a CountDownTimer built with a 5000 delay and a 1000
 * tick. On each observed value it checks HostManger.checkConnected(). Once connected, or once the
 * value passes 20, it stops the timer and runs the complete callback.
 */
package com.mimerex.index.nanhelper

import com.mimerex.base.utils.CountDownTimer
import kotlinx.coroutines.CoroutineScope

class HostDeleter(val scope: CoroutineScope) {


    private var countDownTimer: CountDownTimer? = null

    private var onComplete: (() -> Unit)? = null

    fun complete(block: () -> Unit): HostDeleter {
        onComplete = block
        return this
    }

    fun waitReConnect() {
        // The timer is stored before startCountDown, so the observer can stop this same instance.
        countDownTimer = CountDownTimer(scope)
                .delay(5000)
                .tick(1000)
                .observer {
                    // 主主动连接
                    if (HostManger.checkConnected() || it > 20) {


                        // success //
                        countDownTimer?.stopCountDown()

                        onComplete?.invoke()

                    }
                }

        countDownTimer?.startCountDown()

    }


}
