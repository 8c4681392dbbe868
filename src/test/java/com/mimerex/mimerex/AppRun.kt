/*
 * A shared harness for the Robolectric tests. A lazy server is started once per class and sets the
 * baseurl property. launch() builds SplashAty and returns the intent it started, and open() builds
 * the activity for any started intent. waitFor idles the main looper in a polling loop, because
 * replies arrive on other threads. reset() must run after each test to undo process-wide state
 * that would otherwise survive into the next one.
 */
package com.mimerex.mimerex

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.clj.fastble.BleManager
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.mimerex.ui.SplashAty
import com.mimerex.nanlinksdk.queue.MsgLooper
import com.obritro.ntx.NetrixManger
import com.tencent.mmkv.MMKV
import app.search.NetrixSearchManager
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import java.nio.file.Files

/**
 * Runs the app as Android joins it, under Robolectric: the backend stand-in on this machine (the
 * "baseurl" setting points BaseInit at it), BaseApp from the manifest, SplashAty as the launcher,
 * then each screen that a step starts.
 */
object AppRun {
    /** Started before the first BaseApp of the run (call it from @BeforeClass). */
    val server: BackendServer by lazy {
        // Port 0 lets the system choose a free port and data goes to a fresh temp directory; the
        // property is set after start so that url() is known.
        BackendServer(0, Files.createTempDirectory("backend")).also {
            it.start()
            System.setProperty("baseurl", it.url())
        }
    }

    /**
     * Fetched on each use because Robolectric makes a new Application for each test.
     */
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Launches SplashAty as Android would and returns the intent of the screen that it opened. */
    fun launch(): Intent {
        // setup() runs the splash from create through resume, so it has started its next screen
        // once the looper idles.
        Robolectric.buildActivity(SplashAty::class.java).setup()
        return nextStarted()
    }

    fun nextStarted(): Intent {
        idle()
        // Takes the intent off the shadow queue, so each started screen is consumed once; an empty
        // queue fails the test.
        return shadowOf(app).nextStartedActivity ?: error("no screen was started")
    }

    /** A saved login (MMKV "userinfo", onboarding seen): the start goes to the scene list. */
    fun login() {
        // onboarding set to 1 marks onboarding as seen, and userinfo holds the saved login as
        // JSON.
        MMKV.defaultMMKV().putInt("onboarding", 1)
        MMKV.defaultMMKV().putString("userinfo",
            """{"id":7,"nickName":"Ann","email":"ann@example.com","vocation":"","token":"t","telphone":""}""")
    }

    /** Waits for the next screen that a step starts and opens it. */
    fun <T : Activity> next(): T {
        // Peeking does not consume, so the start stays queued for nextStarted.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return open(nextStarted())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent)
            .setup().get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds: server replies come back on other threads. */
    fun waitFor(timeoutMs: Long = 30_000, done: () -> Boolean) {
        // With the default 30 s, each round idles, checks done(), then sleeps 20 ms, so done() is
        // checked right after an idle before any timeout fails.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * ARouter keeps the first Application in its statics, while Robolectric makes a new one for each
     * test: forget it, so that the next BaseApp initialises ARouter again (call it from @After).
     * The send queue is one per process too: empty it, without the last test's lock and delay, and let
     * the next BaseApp start its ticker again on that test's main looper, and its Netrix parts on its files.
     * BaseApp's Netrix start runs on a process-wide scope and takes Bluetooth's adapter lock: were it still to
     * do so while the next test's app is made under Robolectric's lock, each would wait on the other, so it
     * is let get its adapter first. The default event bus is one per process as well: the last test's screens,
     * never destroyed, would take this test's events (a fixture picked here was added to an old plot too).
     * So would their message listeners, which keep the first one of a key until its screen is destroyed (an
     * old firmware list took this test's version answers): forget them.
     */
    fun reset() {
        // Reaches NetrixManger's private proxy for its initialized flag and host registry.
        val proxy = NetrixManger::class.java.getDeclaredField("proxy").apply { isAccessible = true }.get(NetrixManger) as NetrixSearchManager
        // Waits until the link host's context is this test's app; an error reading it counts as
        // not yet.
        if (proxy.initialized) waitFor { runCatching { proxy.hostRegistry.linkHost.context === app }.getOrDefault(false) }
        forgetLinks()
        proxy.initialized = false
        // Nulls the default EventBus so that getDefault builds a new one.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        for (map in listOf("listenerMap", "listenerNetrixMap")) {
            (MessageServer::class.java.getDeclaredField(map).apply { isAccessible = true }.get(MessageServer) as MutableMap<*, *>).clear()
        }
        // Empties and stops the queue so the next app starts its ticker again.
        MsgLooper.clearAll()
        MsgLooper.isRunning = false
        // Both ARouter classes keep a hasInit flag; clearing both lets init run again.
        for (cls in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            cls.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
    }

    /** FastBle and the host keeper are one per process: end the scan and links, forget the send queue's clock, lock and host. */
    fun forgetLinks() {
        BleManager.getInstance().cancelScan()
        BleManager.getInstance().disconnectAllDevice()
        // Idles after the disconnect so its queued callbacks run before the host is dropped.
        idle()
        HostManger.disconnect()
        // Unlocks the queue and zeroes nextExecuteTime so no delay from the previous test carries
        // over.
        MsgLooper.lock(MsgLooper.LEVEL_UNLOCK)
        MsgLooper::class.java.getDeclaredField("nextExecuteTime").apply { isAccessible = true }.setLong(MsgLooper, 0)
    }
}
