/*
 * Drives the app from the scene list to a light's control screen, opens the camera colour screen
 * from the mode selector, feeds it a picture and checks that the picked hue reaches the control's
 * HSI settings and the light. Small helpers lay out RecyclerView rows at a fixed 1080×2400 size so
 * that their views exist, poll for a row by view id and text, and tap a view at a given x. The
 * shared server is started once per class, and AppRun state is reset after each test.
 */
package com.mimerex.common.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraStandIn
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.common.widget.controlv2.BaseMultiBlockView
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceConfig
import com.mimerex.index.bean.Scene
import com.mimerex.index.nanhelper.ConfigHelper
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.index.ui.DeviceAty
import com.mimerex.index.ui.LightControlAty
import com.mimerex.index.ui.SceneAty
import com.mimerex.mimerex.AppRun
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubdevice.StubDevices
import stubdevice.UsrLight

/** The camera entry of a light's HSI control: the colour at the centre of the picture becomes the light's colour. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ColorPreviewTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    private fun RecyclerView.row(pos: Int): View? {
        // Rows exist only after a measure and layout pass, so each lookup scrolls to the row and
        // lays out the list again before asking for its view holder.
        scrollToPosition(pos)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2400)
        return findViewHolderForAdapterPosition(pos)?.itemView
    }

    private fun RecyclerView.rowWith(id: Int, text: String? = null): View {
        var found: View? = null
        AppRun.waitFor {
            // Polled until a row shows the view and, when text is given, that exact text, because
            // the list fills in asynchronously.
            found = (0 until (adapter?.itemCount ?: 0)).mapNotNull { row(it) }.firstOrNull {
                val v = it.findViewById<View>(id)
                v != null && (text == null || (v as TextView).text.toString() == text)
            }
            found != null
        }
        return found!!
    }

    private fun tap(v: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The tap lands at half the view's height, so only x picks the entry.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.height / 2f, 0))
        }
        AppRun.idle()
    }

    @Test
    fun cameraColourGoesToTheLightControl() {
        AppRun.login()
        val devices = StubDevices.install()
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.CAMERA)
        val scene = Scene(0, "Stage", 0, "", 1L, 1L, 7L, 1, 1).apply { save() }
        val sceneList = AppRun.open<SceneAty>(AppRun.launch())
        // a usr light of device 000010, stored as the add-light code stores it, last left in its HSI mode
        val light = devices.addUsrLight("A4:C1:38:00:02:01", 12, "000010") as UsrLight
        val device = Device(id = 0, mac = light.mac(), deviceId = "000010", channel = "12", uuid = "", sceneId = scene.id,
            deviceType = "usr", userId = 7L, name = "L12", originalName = "L12", configVersion = 1)
        var saved = false
        // The device and its config are written off the main thread; the test polls the saved flag
        // and does not block on the job.
        GlobalScope.launch(Dispatchers.IO) {
            DeviceRepository().saveDevice(device)
            ConfigHelper(AppRun.app, device).initConfig()
            saved = true
        }
        AppRun.waitFor { saved }
        // The stored config JSON has childIndex changed from 0 to 1, so the control screen opens
        // in the light's HSI mode.
        LitePal.where("did = ?", "${device.id}").findFirst(DeviceConfig::class.java)!!.apply {
            config = config.replace("\"childIndex\":0", "\"childIndex\":1")
            save()
        }

        sceneList.binding.rv.rowWith(R.id.tv_scene_name, "Stage").performClick()
        val sceneAty = AppRun.next<DeviceAty>()
        sceneAty.binding.rv.rowWith(R.id.tv_name, "L12").performClick()
        val control = AppRun.next<LightControlAty>()
        AppRun.waitFor { control.viewModel.loadConfigSta.value == 1 }
        val modes = control.binding.rv.rowWith(R.id.mvMode).findViewById<BaseMultiBlockView>(R.id.mvMode)
        // Tapping at 5/6 of the width hits the third entry when the three entries are the same
        // width.
        tap(modes, modes.width * 5f / 6)   // the third entry: the camera

        val preview = AppRun.nextStarted()
        // The started intent's class is checked before the screen is opened, so a wrong screen
        // fails here rather than in a later lookup.
        assertEquals(ColorPreViewAty::class.java.name, preview.component!!.className)
        val camera = AppRun.open<ColorPreViewAty>(preview)
        assertEquals("CH:12", camera.binding.tvCh.text.toString())
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLACK)
            // The centre pixel (32, 24) falls inside the 16×16 block at x 24–39 and y 16–31, so
            // the sampled colour is rgb(0, 128, 255) and not the black border.
            for (x in 24 until 40) for (y in 16 until 32) setPixel(x, y, Color.rgb(0, 128, 255))
        }
        CameraStandIn.feedFrame(picture)
        AppRun.idle()
        camera.binding.ivTake.performClick()
        AppRun.waitFor { camera.binding.ivDone.visibility == View.VISIBLE }
        // For (0, 128, 255), blue is the largest channel and red the smallest, so hue = 60 × (4 −
        // 128/255) ≈ 209.9. It is shown as 209 and stored as 210 below; saturation is (255 −
        // 0)/255, which gives 100.
        assertEquals("H:209", camera.binding.tvHue.text.toString())
        camera.binding.ivDone.performClick()
        AppRun.idle()
        assertTrue(camera.isFinishing)

        // the control screen took the colour: hue and saturation set and sent to the light
        val hsi = control.viewModel.config!!.selectedFlm.firstControls.first { it.controlName == "OPT_HSI" }
        assertEquals("210", hsi.elements["hue"])
        assertEquals("100", hsi.elements["sat"])
        // Waits until the light has taken at least one command after the colour was applied.
        AppRun.waitFor { light.commands().isNotEmpty() }
    }
}
