/*
 * Runs queued callbacks one at a time on the main dispatcher, from three queues in priority order:
 * high, then middle, then low. A ticker fires every 10 ms after a 1 s start delay. Each tick runs
 * at most one message, and then no message runs until that message's delay has passed. A lock
 * level set through lock skips one queue when dispatching and rejects new work for it, while
 * LEVEL_ALL stops both dispatching and enqueuing.
 */
package com.mimerex.nanlinksdk.queue

import com.mimerex.nanlinksdk.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ticker

object MsgLooper {
    private const val DELAY = 1000L
    const val TICK = 10L
    const val LEVEL_UNLOCK = -1
    const val LEVEL_ALL = 100
    const val LEVEL_HIGH = 101
    const val LEVEL_MIDDLE = 102
    const val LEVEL_LOW = 103
    private val queue = MsgQueue()
    private val middleQueue = MsgQueue()
    private val lowPriorityQueue = MsgQueue()
    private var nextExecuteTime: Long = 0
    private var currentLock = LEVEL_UNLOCK
    var isRunning = false
    /**
     * The isRunning flag keeps a second call from launching a second ticker.
     */
    fun loop() {
        if (isRunning) return
        isRunning = true
        // ticker(TICK, DELAY) gives a first tick after 1000 ms, then one every 10 ms.
        val ticker = ticker(TICK, DELAY)
        GlobalScope.launch {
            for (e in ticker) {
                doTask()
            }
        }
    }

    private suspend fun doTask() {
        withContext(Dispatchers.Main) {
            // Example: a message with delay 500 that runs at time T makes every tick before T+500
            // return here, even while the queues hold work.
            if (System.currentTimeMillis() < nextExecuteTime) return@withContext
            if (currentLock == LEVEL_ALL) return@withContext
            // The middle queue is read only when the high queue is empty or locked, and the low
            // queue only when both are.
            var mMsg = if (currentLock != LEVEL_HIGH) queue.next() else null
            if (mMsg != null) {
                mMsg.callback?.run()
                nextExecuteTime = System.currentTimeMillis() + mMsg.delay
                LogUtil.d("nextExecuteTime=$nextExecuteTime,HIGH,delay=${mMsg.delay}")
                mMsg.recycler()
                return@withContext
            }

            mMsg = if (currentLock != LEVEL_MIDDLE) middleQueue.next() else null
            if (mMsg != null) {
                mMsg.callback?.run()
                nextExecuteTime = System.currentTimeMillis() + mMsg.delay
                LogUtil.d("nextExecuteTime=$nextExecuteTime,MIDDLE")
                mMsg.recycler()
                return@withContext
            }

            mMsg = if (currentLock != LEVEL_LOW) lowPriorityQueue.next() else null
            if (mMsg != null) {
                mMsg.callback?.run()
                nextExecuteTime = System.currentTimeMillis() + mMsg.delay
                LogUtil.d("nextExecuteTime=$nextExecuteTime,LOW")
                mMsg.recycler()
            }
        }
    }

    /**
     * With no delay argument the message keeps delay 0, so the next message may run on the
     * following tick.
     */
    fun enqueue(runnable: Runnable) {
        if (currentLock != LEVEL_ALL && currentLock != LEVEL_HIGH) {
            // The new Msg serves only as a template: obtain copies its callback and delay into a
            // pooled node, and the template is not put back in the pool.
            queue.enqueue(Msg.obtain(Msg().apply {
                callback = runnable
            }))
        }
    }

    fun enqueue(delayTime: Int, runnable: Runnable) {
        if (currentLock != LEVEL_ALL && currentLock != LEVEL_HIGH) {
            queue.enqueue(Msg.obtain(Msg().apply {
                callback = runnable
                delay = delayTime
            }))
        }
    }

    fun enqueueMid(runnable: Runnable) {
        if (currentLock != LEVEL_ALL && currentLock != LEVEL_MIDDLE) {
            middleQueue.enqueue(Msg.obtain(Msg().apply {
                callback = runnable
            }))
        }
    }

    fun enqueueMid(delayTime: Int, runnable: Runnable) {
        if (currentLock != LEVEL_ALL && currentLock != LEVEL_MIDDLE) {
            middleQueue.enqueue(Msg.obtain(Msg().apply {
                callback = runnable
                delay = delayTime
            }))
        }
    }

    fun enqueueLow(runnable: Runnable) {
        if (currentLock != LEVEL_ALL && currentLock != LEVEL_LOW) {
            lowPriorityQueue.enqueue(Msg.obtain(Msg().apply {
                callback = runnable
            }))
        }
    }

    fun enqueueLow(delayTime: Int, runnable: Runnable) {
        if (currentLock != LEVEL_ALL && currentLock != LEVEL_LOW) {
            lowPriorityQueue.enqueue(Msg.obtain(Msg().apply {
                callback = runnable
                delay = delayTime
            }))
        }
    }

    /**
     * LEVEL_UNLOCK, or any value that matches no level constant, lets all three queues dispatch
     * and accept work.
     */
    fun lock(level: Int) {
        currentLock = level
    }

    /**
     * Returns every queued message to the pool without running its callback. nextExecuteTime and
     * the lock level stay unchanged.
     */
    fun clearAll() {
        var msg = queue.next()
        while (msg != null) {
            msg.recycler()
            msg = queue.next()
        }
        msg = middleQueue.next()
        while (msg != null) {
            msg.recycler()
            msg = middleQueue.next()
        }
        msg = lowPriorityQueue.next()
        while (msg != null) {
            msg.recycler()
            msg = lowPriorityQueue.next()
        }
    }
}
