package com.mimerex.index.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.Scene
import com.mimerex.index.nanhelper.ConfigHelper
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.mimerex.AppRun
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubdevice.Command
import stubdevice.Hex
import stubdevice.StubDevices
import stubdevice.UsrLight

/**
 * The colour modes of a light's control (HSIW, RGBW, XY, gel, effects), reached as the app reaches
 * them: scene list, scene, light, the mode pop-up; a light of model 00000C, whose config offers them.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ColourModesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    private lateinit var light: UsrLight

    /** A saved login, a scene holding one 00000C light (stored as adding it does), its control screen. */
    private fun openControl(): LightControlAty {
        AppRun.login()
        light = StubDevices.install().addUsrLight("A4:C1:38:00:00:01", 12, "00000C")
        shadowOf(AppRun.app).grantPermissions(android.Manifest.permission.BLUETOOTH_ADVERTISE)
        val scene = Scene(0, "Stage", 0, "", 1L, 1L, 7L, 1, 1).apply { save() }
        val sceneList = AppRun.open<SceneAty>(AppRun.launch())
        val device = Device(id = 0, mac = light.mac(), deviceId = "00000C", channel = "12", uuid = "", sceneId = scene.id,
            deviceType = "usr", userId = 7L, name = "L12", originalName = "L12", configVersion = 1)
        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            DeviceRepository().saveDevice(device)
            ConfigHelper(AppRun.app, device).initConfig()
            done = true
        }
        AppRun.waitFor { done }
        sceneList.binding.rv.clickText(R.id.tv_scene_name, "Stage")
        AppRun.next<DeviceAty>().binding.rv.clickText(R.id.tv_name, "L12")
        val control = AppRun.next<LightControlAty>()
        AppRun.waitFor { control.viewModel.loadConfigSta.value == 1 }
        return control
    }

    /** The row at pos, laid out. */
    private fun RecyclerView.row(pos: Int): View {
        scrollToPosition(pos)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun RecyclerView.clickText(id: Int, text: String) {
        var row: View? = null
        AppRun.waitFor {
            row = (0 until (adapter?.itemCount ?: 0)).map { row(it) }
                .firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
            row != null
        }
        row!!.performClick()
        AppRun.idle()
    }

    /** Picks row pos of the pop-up list on top (the mode and effect pop-ups). */
    private fun popup(pos: Int) {
        shadowOf(AppRun.app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv).row(pos).performClick()
        AppRun.idle()
    }

    /** Switches to mode pos of the mode pop-up. */
    private fun mode(control: LightControlAty, pos: Int) {
        control.binding.vFlm.performClick()
        popup(pos)
    }

    /** Taps + on the seek with this id (the row's only seek when none) in row pos of the control list. */
    private fun plus(control: LightControlAty, pos: Int, seek: Int = View.NO_ID) {
        val row = control.binding.rv.row(pos)
        (if (seek == View.NO_ID) row else row.findViewById(seek)).findViewById<View>(R.id.iv_add).performClick()
        AppRun.idle()
    }

    /** The data of the last full command the light took. */
    private fun lastFull(): String? = light.commands().lastOrNull { it.type == Command.FULL }?.let { Hex.of(it.data) }

    @Test
    fun hsiwAndRgbwRows() {
        val control = openControl()
        // HSIW is the first mode: its full command on opening (mode 0B, dim 50 %, hue 0, sat 100, 5600 K, GM 0)
        AppRun.waitFor { lastFull() == "0b3200006415e000" }
        plus(control, 1, R.id.seek_hue)                  // hue 1: the mode's full command again
        AppRun.waitFor { lastFull() == "0b3200016415e000" }
        plus(control, 1, R.id.seek_cct)                  // the white point: its own command, 5700 K
        AppRun.waitFor { light.value(0x01, 0x03) == 5700 }
        mode(control, 1)                                 // RGBW: full command, then one channel
        AppRun.waitFor { lastFull() == "0532ff000000" }
        plus(control, 1, R.id.seek_g)
        AppRun.waitFor { light.lastCommand(0x01, 0x16) != null }
        assertEquals(1, light.lastCommand(0x01, 0x16)!!.data[0].toInt())
    }

    @Test
    fun xyRow() {
        val control = openControl()
        mode(control, 2)
        AppRun.waitFor { lastFull() == "04320004c57c00050528" }
        plus(control, 1, R.id.seek_x)                    // x 0.3128, sent in ten-thousandths
        AppRun.waitFor { light.value(0x01, 0x6C) == 3128 }
        // the mode's full command keeps x in millionths, 4 bytes
        assertEquals(listOf("04", "32", "0004c5e0", "00050528"), com.mimerex.index.nanhelper.FullCmdUtil.getCmdList())
    }

    @Test
    fun gelPickedFromTheList() {
        val control = openControl()
        mode(control, 3)
        AppRun.waitFor { lastFull() == "06320000" }
        val row = control.binding.rv.row(1)
        row.findViewById<View>(R.id.v_color).performClick()
        popup(1)                                          // previewed on the light
        AppRun.waitFor { light.value(0x01, 0x76) == 2 }
        shadowOf(AppRun.app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_apply).performClick()
        AppRun.idle()
        assertEquals("Deep Blue", row.findViewById<TextView>(R.id.tv_gel_name).text.toString())
    }

    @Test
    fun effectChosenAndMoved() {
        val control = openControl()
        mode(control, 4)                                 // effects: the chosen effect's full command (hue loop)
        AppRun.waitFor { lastFull() == "0704326405" }
        control.binding.vSlm.performClick()
        popup(1)                                          // pulse
        AppRun.waitFor { lastFull() == "07083203" }
        plus(control, 1)                                  // pulses 4
        AppRun.waitFor { light.lastCommand(0x01, 0x1D) != null }
        assertEquals(4, light.lastCommand(0x01, 0x1D)!!.data[0].toInt())
    }
}
