/*
 * Repeats a callback at a fixed interval, 250 ms by default: the loop runs on the scope's
 * dispatcher and switches to Dispatchers.Main only for each callback. Each round waits tick, runs
 * the callback and waits again. The next wait starts only after the callback returns, so the real
 * period is tick plus callback time.
 */
package com.mimerex.index.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateLensAngleUITask (private val scope: CoroutineScope) {
    /**
     * 任务循环间隔
     */
    var tick:Long = 250L
        /**
         * The getter is renamed on the JVM so it does not clash with the explicit getTick below.
         */
        @JvmName("tickValue") get
        private set

    /**
     * 当前job
     */
    private var job: Job? = null
    private var onTimeTick: ((seconds:Int) -> Unit)? = null

    fun tick(tick: Long): UpdateLensAngleUITask {
        this.tick = tick
        return this
    }

    fun observer(block: (seconds: Int) -> Unit): UpdateLensAngleUITask {
        onTimeTick = block
        return this
    }

    fun updateTick(newTick: Long) {
        if (tick != newTick) {
            tick = newTick
        }
    }

    fun getTick(): Long {
        return this.tick
    }

    /**
     * 开始倒计时
     */
    fun startTask() {
        if (job?.isActive == true) return
        job = scope.launch {
            delay(tick)
            while (true) {
                withContext(Dispatchers.Main) {
                    onTimeTick?.invoke(0)
                }
                delay(tick)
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
