/*
 * Pooled linked-list node that holds a Runnable and a delay in milliseconds. recycler clears a
 * node and pushes it onto a shared free list capped at 50. obtain pops from that list, or
 * allocates when it is empty; both use one lock.
 */
package com.mimerex.nanlinksdk.queue

class Msg {
    var next: Msg? = null
    var callback: Runnable? = null

    var delay: Int = 0

    fun recycler() {
        next = null
        callback = null
        synchronized(sPoolSync) {
            if (sPoolSize < sPoolMaxSize) {
                next = sPool
                sPool = this@Msg
                sPoolSize++
            }
        }
    }

    companion object {
        private const val sPoolMaxSize = 50
        private val sPoolSync = Any()
        private var sPool: Msg? = null
        private var sPoolSize = 0
        fun obtain(): Msg {
            synchronized(sPoolSync) {
                if (sPool != null) {
                    val m = sPool
                    sPool = m!!.next
                    m.next = null
                    sPoolSize--
                    return m
                }
            }
            return Msg()
        }

        /**
         * Copies only callback and delay into a pooled node; the argument itself is not put back
         * in the pool.
         */
        fun obtain(mg: Msg): Msg {
            val m = obtain()
            m.callback = mg.callback
            m.delay = mg.delay
            return m
        }
    }
}
