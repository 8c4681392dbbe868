/*
 * Repeats a callback at a fixed interval: tick and observer configure it and return this for
 * chaining, startTask launches the loop on Dispatchers.IO, and stopCountDown cancels it. The
 * interval is read again before every wait, so updateTick changes a running loop from its next
 * delay on.
 */
package com.mimerex.index.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SendLensAngleTask (private val scope: CoroutineScope) {
    /**
     * 任务循环间隔
     */
    private var tick:Long = 0L

    /**
     * 当前job
     */
    private var job: Job? = null
    private var onTimeTick: ((seconds:Int)->Unit)? = null

    fun tick(tick: Long): SendLensAngleTask {
        this.tick = tick
        return this
    }

    fun observer(block: (seconds: Int) -> Unit): SendLensAngleTask {
        onTimeTick = block
        return this
    }

    fun updateTick(newTick: Long) {
        if (tick != newTick) {
            tick = newTick
        }
    }

    /**
     * 开始倒计时
     */
    fun startTask() {
        // Ignores the call while the loop is active, so one instance never runs two loops at once.
        if (job?.isActive == true) return
        job = scope.launch {
            withContext(Dispatchers.IO) {
                // The callback receives 0 on every tick.
                val i = 0
                delay(tick)
                while (true) {
                    onTimeTick?.invoke(i)
                    delay(tick)
                }
            }
        }
    }

    /**
     * 停止倒计时
     */
    fun stopCountDown() {
        job?.cancel()
    }
}
