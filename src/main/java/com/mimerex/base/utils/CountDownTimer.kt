/*
 * Runs a countdown on a coroutine ticker. The builder methods set the delay, interval, count,
 * dispatcher and callbacks; delay and tick must be set before startCountDown, which reads them to
 * build the ticker. Each tick calls the observer on the observerOn dispatcher. After count ticks
 * the completion callback runs and the job cancels itself, and stopCountDown cancels it early.
 */
package com.mimerex.base.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountDownTimer(private val scope: CoroutineScope) {


    private var tick: Long = 0

    private var delay: Long = 0

    private var count: Int = -1

    private var observerOn: CoroutineDispatcher = Dispatchers.Main

    /**
     * 任务
     */
    private var job: Job? = null

    private var onTimeTick: ((currentCount: Int) -> Unit)? = null

    private var onCountDownComplete: (() -> Unit)? = null

    private var isRunning: Boolean = false

    fun delay(mills: Long): CountDownTimer {
        delay = mills
        return this
    }

    fun tick(mills: Long): CountDownTimer {
        tick = mills
        return this
    }

    fun count(count: Int): CountDownTimer {
        this.count = count
        return this
    }

    fun observerOn(dispatcher: CoroutineDispatcher): CountDownTimer {
        observerOn = dispatcher
        return this
    }

    fun observer(block: (Int) -> Unit): CountDownTimer {
        onTimeTick = block
        return this
    }

    fun countDownComplete(block: () -> Unit): CountDownTimer {
        onCountDownComplete = block
        return this
    }

    fun startCountDown() {
        var nowCount = 0
        LogUtil.d("timer-startCountDown")
        // With delay 1000 and tick 500, the first tick arrives after 1 s and the later ones every
        // 0.5 s.
        val channel = ticker(delayMillis = tick, initialDelayMillis = delay)
        job = scope.launch {
            withContext(observerOn){
                for (event in channel) {
                    // The observer gets the value before the increment, so with count 3 it sees 0,
                    // 1 and 2, and completion runs right after 2.
                    onTimeTick?.invoke(nowCount++)
                    // a count of -1 means the timer runs until stopped
                    if(nowCount >= count && count != -1){
                        onCountDownComplete?.invoke()
                        // Cancelling its own job stops the loop at its next suspension point; the
                        // completion callback has already run.
                        job?.cancelAndJoin()
                    }
                }
            }
        }
    }

    fun stopCountDown() {
        LogUtil.d("timer-stopCountDown")
        job?.cancel()
    }
}
