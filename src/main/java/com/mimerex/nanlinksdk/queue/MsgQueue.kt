/*
 * Singly linked FIFO of Msg nodes, guarded by the instance's monitor. enqueue walks from the head
 * to append at the tail, so each append costs time in proportion to the queue length. next
 * detaches the head and returns it, or returns null when the queue is empty.
 */
package com.mimerex.nanlinksdk.queue

class MsgQueue {
    private var mMsg: Msg? = null

    private val msg: Msg
        get() = Msg()

    fun enqueue(msg: Msg) {
        synchronized(this) {
            val m = mMsg
            if (m != null) {
                var tail: Msg = m
                while (true) {
                    tail = tail.next ?: break
                }
                tail.next = msg
            } else {
                mMsg = msg
            }
        }
    }

    /**
     * Takes the head under the same lock that enqueue holds.
     */
    fun next(): Msg? {
        synchronized(this) {
            val m = mMsg
            return if (m != null) {
                mMsg = m.next
                m
            } else {
                null
            }
        }
    }

}
