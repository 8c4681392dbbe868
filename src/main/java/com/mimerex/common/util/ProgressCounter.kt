/*
 * Reports elapsed time as a percentage on the Main dispatcher. consume records the start time and
 * the deadline, and it must come before start, or start does nothing. start polls every 50 ms and
 * calls the timeout callback once the deadline has passed. After that, or after stop, the job is
 * cancelled.
 */
package com.mimerex.common.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgressCounter {

    internal var onTimeOut: (() -> Unit)? = null 
    internal var onProgressChange: ((Int) -> Unit)? = null
    internal var consumeTime: Long = 0L
    private var progress = 0
    private var startTime: Long = 0
    internal var job: Job? = null

    /**
     * t is in milliseconds. Calling consume again restarts the countdown from now.
     */
    fun consume(t: Long): ProgressCounter {
        startTime = System.currentTimeMillis()
        consumeTime = System.currentTimeMillis() + t
        return this
    }

    fun progressChange(block: (Int) -> Unit): ProgressCounter {
        onProgressChange = block
        return this
    }

    fun timeOut(block: () -> Unit): ProgressCounter {
        onTimeOut = block
        return this
    }

    fun start() {
        if (consumeTime == 0L) {
            return
        }
        // The first tick arrives at once; after that, ticks come every 50 ms.
        val ticker = ticker(50, 0)
        job = GlobalScope.launch {
            withContext(Dispatchers.Main) {
                for (tick in ticker) {

                    val pro = countProgress().toInt()
                    // Values of 100 and above are not reported, so the listener sees at most 99.
                    if (pro < 100)
                        onProgressChange?.invoke(pro)
                    if (System.currentTimeMillis() > consumeTime) {
                        // The timeout callback has to be set before the deadline, because it is
                        // invoked with !!.
                        onTimeOut!!.invoke()
                        job?.cancelAndJoin()
                    }
                }
            }

        }
    }

    fun stop() {
        job?.cancel()  
    }

    /**
     * Linear in time. For example, a 2000 ms span that started 500 ms ago gives 500/2000*100 = 25.
     */
    internal fun countProgress(): Float {
        val startPro = 0 
        val endPro = 100 

        val deltTime = System.currentTimeMillis() - startTime
        val allTime = consumeTime - startTime
        return (startPro + deltTime.toFloat() / allTime * (endPro - startPro))
    }
}
