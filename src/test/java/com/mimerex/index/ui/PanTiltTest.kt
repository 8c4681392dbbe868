/*
 * Drives a moving head behind a stub Netrix host through the app's control screen. The test saves
 * the light and its config on an IO coroutine, opens the scene list, reads NetrixManger's private
 * proxy by reflection and waits for its linked host, imports a mesh network and puts the stub host
 * into it, then waits for the link. Only then does it open the scene, the light and its control
 * screen, check the values read from the light, type a pan, and drag the pan/tilt pad, checking
 * that the stub light takes each value.
 */
package com.mimerex.index.ui

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.NetrixSearchManager
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.Scene
import com.mimerex.index.nanhelper.ConfigHelper
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.mimerex.AppRun
import com.obritro.ntx.NetrixManger
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubdevice.StubDevices
import java.time.Duration

/** Pan and tilt of a moving head behind the linked Netrix host, from its control screen in the scene. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class PanTiltTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Accessing the property is the whole step; its value is discarded.
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    /**
     * Polls for up to 30 seconds, advancing the main looper 200 ms before each check.
     */
    private fun runUntil(done: () -> Boolean) = AppRun.waitFor(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    private fun <T : Activity> next(): T {
        runUntil { shadowOf(AppRun.app).peekNextStartedActivity() != null }
        return AppRun.open(AppRun.nextStarted())
    }

    /**
     * Exact measure specs force the view to exactly w × h before layout.
     */
    private fun View.layOut(w: Int, h: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
    }

    private fun RecyclerView.clickText(id: Int, text: String) {
        var row: View? = null
        runUntil {
            // Layout is repeated on each poll because rows can arrive after the first pass; only
            // attached children are searched, with no scrolling.
            layOut(1080, 2000)
            row = (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
            row != null
        }
        row!!.performClick()
        // Idles after the click so the started screen is queued for next().
        AppRun.idle()
    }

    /**
     * A moving head (00000D, its config from the server) behind the host, in a scene, the host linked
     * into the phone's network (as NetrixOtaTest links it); its control screen opens from the scene,
     * asks its pan and tilt and shows the light's; the user types a pan, then drags the pad to its far
     * corner: the light takes each.
     */
    @Test
    fun panAndTiltOfAMovingHeadBehindTheHost() {
        AppRun.login()
        val host = StubDevices.install().addNetrixHost("A4:C1:38:00:00:20")
        // The light's channel is 33 and its model id is 00000D; pan 120 and tilt 45 are what the
        // control screen should read back.
        val light = host.addLight("A4:C1:38:00:00:21", 33, "00000D").apply { pan = 120; tilt = 45 }
        val scene = Scene(0, "Stage", 0, "", 1L, 1L, 7L, 1, 1).apply { save() }
        // The MAC is stored without colons.
        val device = Device(id = 0, mac = light.mac.replace(":", ""), deviceId = "00000D", channel = "33", uuid = "", sceneId = scene.id,
            deviceType = "netrix", userId = 7L, name = "L33", originalName = "L33", protocolVersion = 1)
        var saved = false
        // The save and config run on an IO coroutine; the flag is polled without pumping the main
        // looper.
        GlobalScope.launch(Dispatchers.IO) {
            DeviceRepository().saveDevice(device)
            ConfigHelper(AppRun.app, device).initConfig()
            saved = true
        }
        AppRun.waitFor { saved }
        val sceneList = AppRun.open<SceneAty>(AppRun.launch())
        // Reflection reads the private "proxy" field of the NetrixManger object.
        val proxy = NetrixManger::class.java.getDeclaredField("proxy").apply { isAccessible = true }.get(NetrixManger) as NetrixSearchManager
        // Reading linkHost fails until a host is linked, so the poll waits for a successful read.
        runUntil { runCatching { proxy.hostRegistry.linkHost }.isSuccess }
        runBlocking { NetrixManger.importMesh("""{"netId":"5A5A000000000001","netKey":"00112233445566778899AABBCCDDEEFF","netMode":1,"role":1,"wch":1,"devices":[]}""") }
        proxy.syncNetworkInfo()
        // The stub host joins the same network id that was just imported.
        host.inNetwork("5A5A000000000001")
        runUntil { proxy.hostRegistry.linkHost.state == 15 && NetrixHostManger.hostMac.isNotEmpty() }

        sceneList.binding.rv.clickText(R.id.tv_scene_name, "Stage")
        next<DeviceAty>().binding.rv.clickText(R.id.tv_name, "L33")
        val control = next<LightControlAty>()
        runUntil { control.binding.editPan.getValue() == 120 && control.binding.editTilt.getValue() == 45 }   // the light's answer
        control.binding.ivNaviType.performClick()       // the yoke page
        // Typed with a degree sign; the Done action submits it, after which pan becomes 200 while
        // tilt stays 45.
        control.binding.editPan.editText.setText("200°")
        control.binding.editPan.editText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        runUntil { light.pan == 200 }
        assertEquals(45, light.tilt)
        val pad = control.binding.panTiltView.apply { layOut(600, 400) }
        // On the 600×400 pad, the touch goes down at (300, 100) and lifts at (700, −300), beyond
        // the right edge and above the top.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_UP to 700f).forEach { (action, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 400f - x, 0))
        }
        runUntil { light.pan == 540 && light.tilt == 270 }  // past the top right: the largest angles
        // The screen's fields show the same clamped angles as the light.
        assertEquals(listOf(540, 270), listOf(control.binding.editPan.getValue(), control.binding.editTilt.getValue()))
    }
}
