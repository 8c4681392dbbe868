/*
 * Runs callbacks from three priority queues on a fixed tick. After a one-second initial delay, a
 * ticker fires every 50 ms, and each tick runs at most one message on the main dispatcher. The
 * middle queue is read only when the high queue yields nothing, and the low queue only when both
 * yield nothing. Each executed message's delay moves nextExecuteTime forward, so later ticks do
 * nothing until that time has passed. The shared currentLock, set by lock, blocks both enqueuing
 * and dispatch for one level, or for every level with LEVEL_ALL; nothing runs until loop has been
 * called.
 */
package com.mimerex.common.netrix

import com.mimerex.common.queue.Msg
import com.mimerex.common.queue.MsgQueue
import com.mimerex.nanlinksdk.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MsgLooper {

    private val queue = MsgQueue()
    private val middleQueue = MsgQueue()
    private val lowPriorityQueue = MsgQueue()
    /**
     * Earliest wall-clock millisecond at which the next message may run; 0 means no wait. For
     * example, a delay of 300 applied at time 10,000 makes every tick skip until 10,300.
     */
    private var nextExecuteTime: Long = 0


    const val TICK = 50L
    private const val DELAY = 1000L

    const val LEVEL_UNLOCK = -1
    const val LEVEL_ALL = 100
    const val LEVEL_HIGH = 101
    const val LEVEL_MIDDLE = 102
    const val LEVEL_LOW = 103

    /**
     * Starts as LEVEL_UNLOCK, and any value other than the four level constants blocks nothing.
     */
    private var currentLock = -1

    fun loop() {
        //使用ticker函数来创建一个定时器
        val ticker = ticker(
            delayMillis = TICK,//每隔多久执行一次函数
            initialDelayMillis = DELAY//延迟多久开始执行一次函数
        )
        //使用GlobalScope并创建一个协程
        GlobalScope.launch {
            //每收到ticker发送的一次事件，执行一次任务
            for (event in ticker) {
                doTask()
            }
        }
    }

    private suspend fun doTask() {
        // Every callback runs on the main thread, and the time check and the queue reads happen
        // there too.
        withContext(Dispatchers.Main) {
            //判断当前系统时间是否大于nextExecuteTime,并且没有全部锁住
            if (System.currentTimeMillis() >= nextExecuteTime && currentLock != LEVEL_ALL) {
                //从消息队列中获取一个消息
                val mHighMsg = if (currentLock == LEVEL_HIGH) null else {
                    queue.next()
                }
                if (mHighMsg != null) {
                    //处理回调
                    mHighMsg.callback?.run()
                    // The delay is counted from when the callback returns, and it pauses all three
                    // queues, not only this one.
                    nextExecuteTime = System.currentTimeMillis() + mHighMsg.delay
                    LogUtil.d("nextExecuteTime=$nextExecuteTime,HIGH,delay=${mHighMsg.delay}")
                    // The message is recycled only after its callback and delay have been used.
                    mHighMsg.recycler()
                } else {
                    //从MIddle_queue中取出信息
                    val mMiddleMsg = if (currentLock == LEVEL_MIDDLE) {
                        null
                    } else {
                        middleQueue.next()
                    }
                    if (mMiddleMsg != null) {
                        //处理回调
                        mMiddleMsg.callback?.run()
                        nextExecuteTime =
                            System.currentTimeMillis() + mMiddleMsg.delay
                        LogUtil.d("nextExecuteTime=$nextExecuteTime,MIDDLE")
                        mMiddleMsg.recycler()
                    } else {
                        //从低速队列中获取信息，并处理回调
                        val mLowMsg =
                            if (currentLock == LEVEL_LOW) {
                                null
                            } else {
                                lowPriorityQueue.next()
                            }
                        if (mLowMsg != null) {
                            //处理回调
                            mLowMsg.callback?.run()
                            nextExecuteTime =
                                System.currentTimeMillis() + mLowMsg.delay
                            LogUtil.d("nextExecuteTime=$nextExecuteTime,LOW")
                            mLowMsg.recycler()
                        }
                    }
                }
            }
        }
    }

    //发送高速消息
    fun enqueue(runnable: Runnable) {
        // While this level or everything is locked, the runnable is silently dropped rather than
        // queued for later.
        if (currentLock == LEVEL_ALL || currentLock == LEVEL_HIGH) {
            return
        }
        val item = Msg()
        item.callback = runnable
        queue.enqueue(Msg.obtain(item))
    }

    fun enqueue(delayTime: Int, runnable: Runnable) {
        if (currentLock == LEVEL_ALL || currentLock == LEVEL_HIGH) {
            return
        }
        val item = Msg()
        item.callback = runnable
        item.delay = delayTime
        queue.enqueue(Msg.obtain(item))
    }

    //发送中速消息
    fun enqueueMid(
        runnable: Runnable
    ) {
        if (currentLock == LEVEL_ALL || currentLock == LEVEL_MIDDLE) {
            return
        }
        val item = Msg()
        item.callback = runnable
        middleQueue.enqueue(Msg.obtain(item))
    }

    fun enqueueMid(
        delayTime: Int,
        runnable: Runnable
    ) {
        if (currentLock == LEVEL_ALL || currentLock == LEVEL_MIDDLE) {
            return
        }
        val item = Msg()
        item.callback = runnable
        item.delay = delayTime
        middleQueue.enqueue(Msg.obtain(item))
    }

    //发送低速消息
    fun enqueueLow(
        runnable: Runnable
    ) {
        if (currentLock == LEVEL_ALL || currentLock == LEVEL_LOW) {
            return
        }
        val item = Msg()
        item.callback = runnable
        lowPriorityQueue.enqueue(Msg.obtain(item))
    }

    fun enqueueLow(
        delayTime: Int,
        runnable: Runnable
    ) {
        if (currentLock == LEVEL_ALL || currentLock == LEVEL_LOW) {
            return
        }
        val item = Msg()
        item.callback = runnable
        item.delay = delayTime
        lowPriorityQueue.enqueue(Msg.obtain(item))
    }

    /**
     * Locking does not remove messages that are already queued; they run once the lock is changed,
     * for example back to LEVEL_UNLOCK.
     */
    fun lock(level: Int) {
        currentLock = level
    }

    /**
     * Polls each queue until next returns null and recycles every message without running its
     * callback; currentLock and nextExecuteTime are left unchanged.
     */
    fun clearAll() {
        var next = queue.next()
        while (next != null) {
            next.recycler()
            next = queue.next()
        }
        next = middleQueue.next()
        while (next != null) {
            next.recycler()
            next = middleQueue.next()
        }
        next = lowPriorityQueue.next()
        while (next != null) {
            next.recycler()
            next = lowPriorityQueue.next()
        }
    }


}
