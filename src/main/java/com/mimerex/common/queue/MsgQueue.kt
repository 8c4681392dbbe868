/*
 * A synchronized FIFO of Msg nodes linked through their next fields: enqueue walks to the tail to
 * append, and next pops the head or returns null when empty.
 */
package com.mimerex.common.queue

class MsgQueue {
    private var mMsg: Msg? = null
    private val msg: Msg
        get() = Msg()

    fun enqueue(msg: Msg) {
        synchronized(this) {
            if (mMsg == null) {
                mMsg = msg
            } else {
                var temp = mMsg
                while (temp!!.next != null) {
                    temp = temp.next
                }
                temp.next = msg
            }
        }
    }

    operator fun next(): Msg? {
        synchronized(this) {
            if (mMsg == null) return null
            val msg = mMsg
            mMsg = msg!!.next
            return msg
        }
    }
}
