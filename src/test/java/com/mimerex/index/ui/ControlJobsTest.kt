package com.mimerex.index.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.mimerex.lightingdiagram.ui.ControlAty
import android.view.View
import java.time.Duration
import android.widget.TextView
import com.mimerex.index.R
import com.mimerex.common.widget.control.SingleSeekView
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.mimerex.index.bean.DevicePreset
import org.litepal.LitePal
import org.robolectric.shadows.ShadowDialog
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.widget.SlideDrawerView
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import stubdevice.MeshLight
import com.mimerex.index.bean.Scene
import com.mimerex.index.nanhelper.ConfigHelper
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.mimerex.AppRun
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubdevice.Command
import stubdevice.Hex
import stubdevice.StubDevices
import stubdevice.UsrLight

/** The control jobs of a scene, reached as the app reaches them: scene list, scene, light. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ControlJobsTest {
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

    /** A saved login, a scene with lights of these device ids (stored as the add-light code does), its screen. */
    private fun openScene(vararg ids: String, accessories: String = ""): DeviceAty {
        AppRun.login()
        devices = StubDevices.install()
        shadowOf(AppRun.app).grantPermissions(android.Manifest.permission.BLUETOOTH_ADVERTISE)
        val scene = Scene(0, "Stage", 0, "", 1L, 1L, 7L, 1, 1).apply { save() }
        val sceneAty = AppRun.open<SceneAty>(AppRun.launch())
        ids.forEachIndexed { i, id -> addLight("A4:C1:38:00:00:0${i + 1}", 12 + i, id, scene.id, accessories) }
        sceneAty.binding.rv.clickText(R.id.tv_scene_name, "Stage")
        return AppRun.next()
    }

    private fun addLight(mac: String, ch: Int, deviceId: String, sceneId: Int, accessories: String) {
        devices.addUsrLight(mac, ch, deviceId)
        val device = Device(id = 0, mac = mac, deviceId = deviceId, channel = "$ch", uuid = "", sceneId = sceneId,
            deviceType = "usr", userId = 7L, name = "L$ch", originalName = "L$ch", configVersion = 1, accessoryList = accessories)
        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            DeviceRepository().saveDevice(device)
            ConfigHelper(AppRun.app, device).initConfig()
            done = true
        }
        AppRun.waitFor { done }
    }

    /** The row at pos, laid out. */
    private fun RecyclerView.row(pos: Int): View? {
        scrollToPosition(pos)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2000)
        return findViewHolderForAdapterPosition(pos)?.itemView
    }

    /** Clicks the row (or its child) whose view id shows text, once the list shows it. */
    private fun RecyclerView.clickText(id: Int, text: String, childId: Int = View.NO_ID) {
        var row: View? = null
        AppRun.waitFor {
            row = (0 until (adapter?.itemCount ?: 0)).mapNotNull { row(it) }
                .firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
            row != null
        }
        (if (childId == View.NO_ID) row!! else row!!.findViewById(childId)).performClick()
        AppRun.idle()
    }

    private fun light(n: Int = 1) = devices.device("A4:C1:38:00:00:0$n") as UsrLight

    /** Opens the side menu of the scene (or control screen) and picks the item of this action. */
    private fun menu(screen: Activity, sdl: SlideDrawerView, action: Int) {
        screen.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        val pos = sdl.adp.data.indexOfFirst { (it as? SlideMenuItemBean)?.action == action }
        sdl.findViewById<RecyclerView>(R.id.rv).row(pos)!!.performClick()
        AppRun.idle()
    }

    private fun menu(scene: DeviceAty, action: Int) = menu(scene, scene.binding.sdl, action)

    /** Types text into the input dialog on top and confirms it (confirms the dialog on top when null). */
    private fun dialog(text: String? = null) {
        val d = ShadowDialog.getLatestDialog()
        text?.let { d.findViewById<EditText>(R.id.et_content).setText(it) }
        d.findViewById<View>(R.id.tv_confirm).performClick()
        AppRun.idle()
    }

    /** Picks the item with text res in the list dialog (or pop-up list) on top. */
    private fun option(res: Int) = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv)
        .clickText(R.id.tv_item, AppRun.app.getString(res))

    /** The first page (all presets) of a preset pager, laid out. */
    private fun firstPage(vp: ViewPager): RecyclerView {
        vp.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        vp.layout(0, 0, 1080, 2000)
        return vp.getChildAt(0) as RecyclerView
    }

    private fun presets() = LitePal.order("id asc").find(DevicePreset::class.java).map { it.name }

    /** The light control of the row named name in the scene, its config loaded. */
    private fun openControl(scene: DeviceAty, name: String): LightControlAty {
        scene.binding.rv.clickText(R.id.tv_name, name)
        val control = AppRun.next<LightControlAty>()
        AppRun.waitFor { control.viewModel.loadConfigSta.value == 1 }
        return control
    }

    /** Taps + on the seek of row pos in the list (rows of a sub-mode menu are in its own list). */
    private fun RecyclerView.plus(pos: Int) {
        row(pos)!!.findViewById<View>(R.id.iv_add).performClick()
        AppRun.idle()
    }

    @Test
    fun controlOneLight() {
        val control = openControl(openScene("000010"), "L12")
        val menu = control.binding.rv.row(0)!!.findViewById<RecyclerView>(R.id.rvControl)
        val dim = menu.row(0)!!.findViewById<SingleSeekView>(R.id.seekBar)
        // the end of a change resends the dim in four bytes: the light ends at the typed, then the dragged dim
        val endsAt = { from: Int, value: Int ->
            AppRun.waitFor { light().commands().drop(from).any { it.type == 0x01 && it.option == 0x01 && it.data.size == 4 } }
            assertEquals(value, light().dim())
        }
        dim.findViewById<View>(R.id.tv_value).performClick()
        dialog("65")
        endsAt(0, 65)
        val sent = light().commands().size
        val bar = dim.findViewById<View>(R.id.seek)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, bar.width * 0.3f, 1f, 0))
        }
        endsAt(sent, dim.process)
        menu.plus(1)     // CCT 5600 -> 5700
        AppRun.waitFor { light().lastCommand(0x01, 0x02) != null }
        assertEquals(5700, light().value(0x01, 0x02))
        control.binding.ivUndo.performClick()
        AppRun.waitFor { light().value(0x01, 0x02) == 5600 }
        control.binding.ivRedo.performClick()
        AppRun.waitFor { light().value(0x01, 0x02) == 5700 }
        control.binding.ivUndo.performClick()
        menu.plus(1)     // a new change after an undo: nothing left to redo
        assertEquals(false, control.binding.ivRedo.isEnabled)
        control.binding.vFlm.performClick()            // the HSI mode from the mode pop-up: its full command
        shadowOf(AppRun.app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv).row(1)!!.performClick()
        AppRun.waitFor { light().commands().any { it.type == Command.FULL && it.data[0] == 0x02.toByte() } }
    }

    @Test
    fun consoleFaderDimsALight() {
        val scene = openScene("000010")
        AppRun.waitFor { light().isConnected() }    // the scene's status poll reached it
        menu(scene, SlideMenuItemBean.ACTION_CONSOLE)
        val console = AppRun.next<ConsoleAty>()
        console.binding.rv.clickText(R.id.tv_name, "L12", R.id.iv_add)
        AppRun.waitFor { light().dim() == 51 }
    }

    @Test
    fun fixturePresetsSaveApplyRenameEditDelete() {
        val scene = openScene("000010")
        val control = openControl(scene, "L12")
        val cct = control.binding.rv.row(0)!!.findViewById<RecyclerView>(R.id.rvControl)
        cct.plus(1)                                     // 5700 K
        control.binding.ivCollect.performClick()
        dialog("Warm")
        AppRun.waitFor { presets() == listOf("Warm") }
        // as if saved on a light of this kind that dims in 0-1000: this light takes 455 as 46 of its 100
        LitePal.findFirst(DevicePreset::class.java).apply {
            config = config.replace("\"item\":\"50\",\"min\":\"0\",\"max\":\"100\"", "\"item\":\"455\",\"min\":\"0\",\"max\":\"1000\"")
        }.save()
        cct.plus(1)                                     // 5800 K
        AppRun.waitFor { light().value(0x01, 0x02) == 5800 }
        control.binding.vFlm.performClick()             // the last entry of the mode pop-up: the presets
        val modes = shadowOf(AppRun.app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        modes.row(modes.adapter!!.itemCount - 1)!!.performClick()
        val page = firstPage(control.binding.vpPreset)
        val sent = light().commands().size
        page.clickText(R.id.tv_name, "Warm")            // applied as the mode's full command
        AppRun.waitFor { light().commands().drop(sent).any { it.type == Command.FULL } }
        assertEquals("010132164400", stubdevice.Hex.of(light().commands().drop(sent).first { it.type == Command.FULL }.data))
        val dim = control.viewModel.config!!.selectedFlm.firstControls[0].controls[0].controls[0].elements
        assertEquals(listOf("46", "100"), listOf(dim["item"], dim["max"]))

        control.finish()
        menu(scene, SlideMenuItemBean.ACTION_PRESET)
        AppRun.next<PresetAty>().binding.rv.row(0)!!.performClick()
        val list = AppRun.next<DevicePresetAty>()
        val all = firstPage(list.binding.vpPreset)
        all.clickText(R.id.tv_name, "Warm", R.id.iv_option)
        option(R.string.rename)
        dialog("Warmer")
        AppRun.waitFor { presets() == listOf("Warmer") }
        all.clickText(R.id.tv_name, "Warmer")
        val edit = AppRun.next<EditDevicePresetAty>()
        AppRun.waitFor { edit.binding.rv.adapter != null }
        edit.binding.rv.plus(1)                         // 5800 K: the sub-mode's own rows
        edit.binding.tvNaviRight.performClick()
        AppRun.waitFor { LitePal.findFirst(DevicePreset::class.java).config.contains("\"item\":\"5800\"") }
        all.clickText(R.id.tv_name, "Warmer", R.id.iv_option)
        option(R.string.delete)
        dialog()
        AppRun.waitFor { presets().isEmpty() }
    }

    @Test
    fun scenePresetAppliesToAllLights() {
        val scene = openScene("000010")     // one usr light: the usr link holds one light at a time
        scene.binding.vPresetCreate.performClick()
        val presets = AppRun.next<ScenePresetAty>()
        presets.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        dialog("Show")
        presets.binding.rv.clickText(R.id.tv_name, "Show")
        // the usr link writes 500 ms after it connects
        AppRun.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); light().commands().any { it.type == Command.FULL } }
        // the stored state (dim 50, 5600 K) as the mode's full command
        assertEquals("0100323215e000", stubdevice.Hex.of(light().commands().first { it.type == Command.FULL }.data))
    }

    @Test
    fun controlPanelInTheDiagramsControlScreen() {
        openScene("000010")
        val id = LitePal.findFirst(Device::class.java).id
        // as the lighting diagram's control menu opens it for the selected light
        val host = AppRun.open<ControlAty>(Intent(AppRun.app, ControlAty::class.java).putExtra("did", id)
            .putExtra("gid", 0).putExtra("sceneId", LitePal.findFirst(Scene::class.java).id))
        val rv = host.findViewById<RecyclerView>(R.id.rv)
        AppRun.waitFor { rv.row(0)?.findViewById<RecyclerView>(R.id.rvControl)?.adapter != null }
        rv.row(0)!!.findViewById<RecyclerView>(R.id.rvControl).plus(1)     // the CCT sub-mode menu's row: 5700 K
        AppRun.waitFor { light().value(0x01, 0x02) == 5700 }
    }

    /** FastBle, the send queue and the host keeper are one per process: end them (as OtaJobsTest does). */

    private fun runUntil(done: () -> Boolean) = AppRun.waitFor(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    @Test
    fun fixtureGroupMadeAndConfiguredOnItsLights() {
        AppRun.forgetLinks()
        AppRun.login()
        devices = StubDevices.install()
        val scene = Scene(0, "Stage", 0, "", 1L, 1L, 7L, 1, 1).apply { save() }
        val sceneList = AppRun.open<SceneAty>(AppRun.launch())
        // mesh lights of a device with a group mode, joined through the app's mesh code and stored as adding them does
        val lights = listOf(5, 6).map { ch ->
            val light = devices.addMeshLight("A4:C1:38:00:00:0$ch", ch, "00000B")
            NanBluetoothManger.getInstance().startScan()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            HostManger.setWaitToPair { NanBluetoothManger.getInstance().connect("feasy", light.mac()) }
            runUntil { light.isProvisioned() && light.isConnected() }
            HostManger.clearWaitToPair()
            val device = Device(id = 0, mac = light.mac(), deviceId = "00000B", channel = "$ch", uuid = "", sceneId = scene.id,
                deviceType = "feasy", userId = 7L, name = "L$ch", originalName = "L$ch", protocolVersion = 1)
            var saved = false
            GlobalScope.launch(Dispatchers.IO) {
                DeviceRepository().saveDevice(device)
                ConfigHelper(AppRun.app, device).initConfig()
                saved = true
            }
            runUntil { saved }
            HostManger.bindHostDevice(device)
            light
        }
        sceneList.binding.rv.clickText(R.id.tv_scene_name, "Stage")
        val sceneAty = AppRun.next<DeviceAty>()
        menu(sceneAty, SlideMenuItemBean.ACTION_CREATE_DEVICE_GROUP)
        dialog("Back")
        val manage = AppRun.next<GroupMangeAty>()
        manage.binding.rv.clickText(R.id.tv_name, "L5")
        manage.binding.rv.clickText(R.id.tv_name, "L6")
        manage.binding.btnDone.performClick()
        runUntil { manage.isFinishing }
        val group = LitePal.findFirst(DeviceGroup::class.java)
        assertEquals(listOf(setOf(group.groupAddr), setOf(group.groupAddr)), lights.map { it.subscriptions() })
        assertEquals(listOf(group.id, group.id), LitePal.order("id asc").find(Device::class.java).map { it.devicegroup_id })
        // the group's control: a CCT step (5700 K) goes to the group's address, and both lights hear it
        val control = openControl(sceneAty, "Back")
        val sent = lights.map { it.accessMessages().size }
        control.binding.rv.row(0)!!.findViewById<RecyclerView>(R.id.rvControl).plus(1)
        // the group config's CCT option (03), with the mode codes of its selected mode in place of a channel
        runUntil { lights.all { it.value(0x01, 0x03) == 5700 } }
        val mode = control.viewModel.config!!.selectedFlm.cmd.toInt(16)
        assertEquals(listOf(mode, mode), lights.map { it.lastCommand(0x01, 0x03).flmCode() })
        // the scene's screen made again (as on a configuration change, the same view model) still takes the lights' status
        val model = sceneAty.viewModel
        sceneAty.recreate()
        lights[0].onlineStatus(123, 0, 0)
        runUntil { model.list.any { it is DeviceGroup && it.devices.any { d -> d.power == 123 } } }
        AppRun.forgetLinks()
    }

    /** A moving head with an effect of dim and interval ranges (00000D): each range's + sends its bounds; undo and redo resend the dim range's. */
    @Test
    fun dimAndIntervalRangesWithUndoRedo() {
        val control = openControl(openScene("00000D"), "L12")
        control.binding.rv.plus(0)                      // dim range 10..50 % -> 10..51 %
        AppRun.waitFor { light().dim() == 51 }
        assertEquals(10, light().value(0x01, 0x20))     // the lower bound goes with it
        control.binding.rv.plus(1)                      // interval range 1..5 s -> 1..6 s, one byte each (then a 0 pad)
        val seconds = { option: Int -> light().data(0x01, option)?.get(0)?.toInt() }
        AppRun.waitFor { seconds(0x25) == 6 }
        assertEquals(1, seconds(0x24))
        control.binding.ivUndo.performClick()           // the interval step, then the dim step
        AppRun.waitFor { seconds(0x25) == 5 }
        control.binding.ivUndo.performClick()
        AppRun.waitFor { light().dim() == 50 }
        control.binding.ivRedo.performClick()
        AppRun.waitFor { light().dim() == 51 }
    }

    /** The moving head's fan button and its Fresnel lens from the side menu. */
    @Test
    fun fanAndLens() {
        val control = openControl(openScene("00000D", accessories = "1"), "L12")
        control.binding.ivFan.performClick()            // FAN_FULL -> FAN_HALF
        AppRun.waitFor { light().fanGear() == 2 }
        menu(control, control.binding.sdl, SlideMenuItemBean.ACTION_fresnel_control)
        val max = ShadowDialog.getLatestDialog().findViewById<View>(R.id.max_value_bg)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            max.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0))
        }
        AppRun.waitFor { light().lensAngle(1) == 46 }  // the dialog's largest angle, to accessory 1
    }

    /** Picks row pos of the pop-up list on top (the mode and effect pop-ups). */
    private fun popup(pos: Int) {
        shadowOf(AppRun.app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv).row(pos)!!.performClick()
        AppRun.idle()
    }

    /** Switches to mode pos of the mode pop-up. */
    private fun mode(control: LightControlAty, pos: Int) {
        control.binding.vFlm.performClick()
        popup(pos)
    }

    /** Taps + on the seek with this id (the row's only seek when none) in row pos of the control list. */
    private fun plus(control: LightControlAty, pos: Int, seek: Int = View.NO_ID) {
        val row = control.binding.rv.row(pos)!!
        (if (seek == View.NO_ID) row else row.findViewById(seek)).findViewById<View>(R.id.iv_add).performClick()
        AppRun.idle()
    }

    /**
     * The control of a light of model 00000C, whose config offers the colour modes (HSIW, RGBW, XY, gel,
     * effects), reached as the app reaches them: scene list, scene, light, the mode pop-up.
     */
    private fun colourControl() = openControl(openScene("00000C"), "L12")

    /** The data of the last full command the light took. */
    private fun lastFull(): String? = light().commands().lastOrNull { it.type == Command.FULL }?.let { Hex.of(it.data) }

    @Test
    fun hsiwAndRgbwRows() {
        val control = colourControl()
        // HSIW is the first mode: its full command on opening (mode 0B, dim 50 %, hue 0, sat 100, 5600 K, GM 0)
        AppRun.waitFor { lastFull() == "0b3200006415e000" }
        plus(control, 1, R.id.seek_hue)                  // hue 1: the mode's full command again
        AppRun.waitFor { lastFull() == "0b3200016415e000" }
        plus(control, 1, R.id.seek_cct)                  // the white point: its own command, 5700 K
        AppRun.waitFor { light().value(0x01, 0x03) == 5700 }
        mode(control, 1)                                 // RGBW: full command, then one channel
        AppRun.waitFor { lastFull() == "0532ff000000" }
        plus(control, 1, R.id.seek_g)
        AppRun.waitFor { light().lastCommand(0x01, 0x16) != null }
        assertEquals(1, light().lastCommand(0x01, 0x16)!!.data[0].toInt())
    }

    @Test
    fun xyRow() {
        val control = colourControl()
        mode(control, 2)
        AppRun.waitFor { lastFull() == "04320004c57c00050528" }
        plus(control, 1, R.id.seek_x)                    // x 0.3128, sent in ten-thousandths
        AppRun.waitFor { light().value(0x01, 0x6C) == 3128 }
        // the mode's full command keeps x in millionths, 4 bytes
        assertEquals(listOf("04", "32", "0004c5e0", "00050528"), com.mimerex.index.nanhelper.FullCmdUtil.getCmdList())
    }

    @Test
    fun gelPickedFromTheList() {
        val control = colourControl()
        mode(control, 3)
        AppRun.waitFor { lastFull() == "06320000" }
        val row = control.binding.rv.row(1)!!
        row.findViewById<View>(R.id.v_color).performClick()
        popup(1)                                          // previewed on the light
        AppRun.waitFor { light().value(0x01, 0x76) == 2 }
        shadowOf(AppRun.app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_apply).performClick()
        AppRun.idle()
        assertEquals("Deep Blue", row.findViewById<TextView>(R.id.tv_gel_name).text.toString())
    }

    @Test
    fun effectChosenAndMoved() {
        val control = colourControl()
        mode(control, 4)                                 // effects: the chosen effect's full command (hue loop)
        AppRun.waitFor { lastFull() == "0704326405" }
        control.binding.vSlm.performClick()
        popup(1)                                          // pulse
        AppRun.waitFor { lastFull() == "07083203" }
        plus(control, 1)                                  // pulses 4
        AppRun.waitFor { light().lastCommand(0x01, 0x1D) != null }
        assertEquals(4, light().lastCommand(0x01, 0x1D)!!.data[0].toInt())
    }
}
