/*
 * Runs a ticker every 200 ms after a 1 s delay in the given scope. It calls the tick action every
 * 36 ticks (about 7.2 s) and the power action every powerTime + 1 ticks. With the default
 * powerTime of 3 that is every 800 ms; powerTime() raises smaller values to 15, so at least every
 * 3.2 s.
 */
package com.mimerex.lightingdiagram.nanhelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ticker

class HeartBeatHelper(private val scope: CoroutineScope) {

    companion object {

        private const val TIME_TICK: Long = 200
    }

    private var actionTick: (() -> Unit)? = null
    private var actionPower: (() -> Unit)? = null

    var powerConsume: Long = 200

    // 以心跳次数计
    var powerTime: Int = 3
    private var count = 0
    private var usrCount = 0

    var isRunning = false

    fun tick(block: () -> Unit): HeartBeatHelper {
        actionTick = block
        return this
    }

    fun power(block: () -> Unit): HeartBeatHelper {
        actionPower = block
        return this
    }

    fun powerTime(size: Int): HeartBeatHelper {
        powerTime = size
        if (powerTime < 15) {
            powerTime = 15
        }

        return this
    }

    fun start() {
        isRunning = true
        // The loop lives until the scope is cancelled; isRunning is only ever set to true here.
        val tickerChannel = ticker(delayMillis = TIME_TICK, initialDelayMillis = 1000)
        scope.launch {
            for (event in tickerChannel) {
                usrCount++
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
