/*
 * Drives MsgLooper's priority queue on Robolectric's main looper and records each task's name and
 * run time. Three levels queued out of order run high, then mid, then low, and the delay given
 * with the high task holds back the next one. While a level is locked, the task already queued
 * there waits, a task added to it meanwhile never runs, and lower levels carry on.
 */
package com.mimerex.nanlinksdk.queue

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MsgLooperTest {
    /** BaseApp started ARouter: let the next test's BaseApp start it again. */
    @After
    fun resetRouter() = com.mimerex.mimerex.AppRun.reset()

    private val ran = mutableListOf<Pair<String, Long>>()

    /**
     * Records the name and the wall-clock time it ran, so both order and spacing can be checked.
     */
    private fun task(name: String) = Runnable { ran += name to System.currentTimeMillis() }

    /** The looper runs its tasks on the main thread: let it, until [count] tasks ran or 10 s pass. */
    private fun runUntil(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (ran.size < count && System.currentTimeMillis() < end) {
            // Tasks are posted to the main looper, which Robolectric runs only when idled, so each
            // turn drains it.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun higherLevelsRunFirstOneAtATimeADelayHoldsTheNextAndALockedLevelWaits() {
        MsgLooper.enqueueLow(task("low"))
        MsgLooper.enqueueMid(task("mid"))
        MsgLooper.enqueue(300, task("high"))
        // The looper is a process-wide object: an earlier test's BaseApp started it on a main looper
        // that Robolectric has reset since, so this run starts a ticker of its own.
        MsgLooper.isRunning = false
        MsgLooper.loop()
        runUntil(3)
        assertEquals(listOf("high", "mid", "low"), ran.map { it.first })
        assertTrue(ran[1].second - ran[0].second >= 300)

        MsgLooper.enqueue(task("high2"))
        MsgLooper.lock(MsgLooper.LEVEL_HIGH)
        MsgLooper.enqueue(task("dropped"))
        MsgLooper.enqueueMid(task("mid2"))
        runUntil(4)
        MsgLooper.lock(MsgLooper.LEVEL_UNLOCK)
        runUntil(5)
        // Extra time after the fifth task, so that a task that should not run would show up in the
        // list.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("mid2", "high2"), ran.drop(3).map { it.first })
    }
}
