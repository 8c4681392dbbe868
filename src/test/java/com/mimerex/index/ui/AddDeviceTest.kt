package com.mimerex.index.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.Scene
import com.mimerex.mimerex.AppRun
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubdevice.StubDevices

/** Adding lights to a scene, from the scene as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    private lateinit var devices: StubDevices

    /** A saved login with one scene; the scene list opens it. */
    private fun openScene(): DeviceAty {
        devices = StubDevices.install()
        MMKV.defaultMMKV().putInt("onboarding", 1)
        MMKV.defaultMMKV().putString("userinfo",
            """{"id":7,"nickName":"Ann","email":"ann@example.com","vocation":"","token":"t","telphone":""}""")
        val now = System.currentTimeMillis()
        Scene(0, "Stage", 0, "", now, now, 7, 1, 49153).save()
        val scenes = AppRun.open<SceneAty>(AppRun.launch())
        AppRun.waitFor { scenes.viewModel.list.any { it is Scene } }
        clickRow(scenes.binding.rv, scenes.viewModel.list.indexOfFirst { it is Scene })
        return next()
    }

    private fun clickRow(rv: RecyclerView, pos: Int) {
        AppRun.waitFor {
            rv.scrollToPosition(pos)
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            rv.findViewHolderForAdapterPosition(pos) != null
        }
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        AppRun.idle()
    }

    /** The screen the app starts next (some start after a background step). */
    private fun <T : Activity> next(): T {
        AppRun.waitFor { shadowOf(AppRun.app).peekNextStartedActivity() != null }
        return AppRun.open(AppRun.nextStarted())
    }

    private fun dialogClick(id: Int) {
        AppRun.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        AppRun.idle()
    }

    /** Types text into the dialog on top (when given) and confirms it. */
    private fun confirm(text: String? = null) {
        AppRun.idle()
        val d = ShadowDialog.getLatestDialog()
        text?.let { d.findViewById<EditText>(com.mimerex.common.R.id.et_content).setText(it) }
        d.findViewById<View>(com.mimerex.common.R.id.tv_confirm).performClick()
        AppRun.idle()
    }

    private fun addScreen(scene: DeviceAty): AddDeviceAty {
        scene.binding.tvCreate.performClick()
        return next()
    }

    @Test
    fun addLightsByBluetooth() {
        val scene = openScene()
        val a = devices.addUsrLight("A4:C1:38:00:00:01", 12, "1A2B3C")
        val b = devices.addUsrLight("A4:C1:38:00:00:02", 0, "1A2B3C")
        devices.addUsrLight("A4:C1:38:00:00:03", 14, "1A2B3C")
        addScreen(scene).binding.clBluetooth.performClick()
        val via = next<ViaBluetoothAty>()
        AppRun.waitFor { via.viewModel.list.size == 3 }
        val pos = { mac: String -> via.viewModel.list.indexOfFirst { it.mac == mac } }
        clickRow(via.binding.rv, pos(a.mac()))
        clickRow(via.binding.rv, pos(b.mac()))
        via.binding.btnDone.performClick()
        confirm()          // b has no channel: set one
        confirm("20")
        AppRun.waitFor { via.isFinishing }
        val saved = LitePal.findAll(Device::class.java)
        assertEquals(mapOf(a.mac() to "12", b.mac() to "20"), saved.associate { it.mac to it.channel })
        assertTrue(saved.all { it.sceneId == scene.id && it.deviceType == "usr" })
        AppRun.waitFor { b.channel() == 20 }
    }
}
