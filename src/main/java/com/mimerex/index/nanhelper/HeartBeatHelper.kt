/*
 * Drives a repeating 200 ms coroutine ticker in the caller's scope and turns its ticks into two
 * slower periodic callbacks: tick every 36 ticks and power every powerTime + 1 ticks. The chained
 * tick, power and powerTime calls set the callbacks and the interval before start() begins
 * counting, and both counters persist across ticks.
 */
package com.mimerex.index.nanhelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

class HeartBeatHelper(private val scope: CoroutineScope) {

    companion object {
        private const val TIME_TICK: Long = 200
    }

    private var actionTick: (() -> Unit)? = null
    private var actionPower: (() -> Unit)? = null


    private var usrCount = 0
    private var count = 0

    var isRunning = false

    /**
     * The default of 3 fires power every 4 ticks; powerTime(10) stores 15 instead, which gives one
     * call every 16 ticks, or 3.2 s.
     */
    var powerTime: Int = 3
    var powerConsume = TIME_TICK

    fun tick(block: () -> Unit): HeartBeatHelper {
        actionTick = block
        return this
    }

    fun power(block: () -> Unit): HeartBeatHelper {
        actionPower = block
        return this
    }

    /**
     * 功率读取间隔（心跳次数），最小 15
     */
    fun powerTime(size: Int): HeartBeatHelper {
        powerTime = size
        if (powerTime < 15) {
            powerTime =15
        }
        return this
    }



    fun start() {
        isRunning = true
        // The first tick arrives after 1000 ms, then one every 200 ms.
        val channel = ticker(TIME_TICK, 1000)

        scope.launch {
            for (event in channel) {

                    // usrCount passes 35 on the 36th tick, so tick runs every 7.2 s.
                    usrCount++

                    // 次数统计

                    if (usrCount > 35) {
                        usrCount = 0

                        actionTick?.invoke()

                    }

                count++

                if (count > powerTime) {

                    count = 0

                    actionPower?.invoke()
                }
            }
        }
    }

}
