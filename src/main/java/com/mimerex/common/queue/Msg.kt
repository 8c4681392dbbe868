/*
 * Pooled message nodes: obtain pops a Msg from a shared free list guarded by poolSync, or
 * allocates one when the list is empty. recycler clears the message and pushes it back while fewer
 * than 50 are held.
 */
package com.mimerex.common.queue

import java.lang.Runnable

class Msg {
    var callback: Runnable? = null
    var delay = 0
    var next: Msg? = null

    fun recycler() {
        next = null
        callback = null
        synchronized(poolSync) {
            if (poolSize < POOL_MAX_SIZE) {
                next = pool
                pool = this
                poolSize += 1
            }
        }
    }

    companion object {
        private const val POOL_MAX_SIZE = 50
        private val poolSync = Any()
        private var pool: Msg? = null
        private var poolSize = 0
        fun obtain(): Msg {
            synchronized(poolSync) {
                if (pool != null) {
                    val msg = pool
                    pool = msg!!.next
                    msg.next = null
                    poolSize -= 1
                    return msg
                }
            }
            return Msg()
        }

        /**
         * Copies callback and delay into a pooled instance; next is not copied, so the copy starts
         * unlinked.
         */
        fun obtain(mg: Msg): Msg {
            val msg = obtain()
            msg.callback = mg.callback
            msg.delay = mg.delay
            return msg
        }
    }
}
