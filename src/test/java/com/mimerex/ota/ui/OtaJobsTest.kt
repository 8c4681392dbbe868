/*
 * Drives the firmware update screen end to end under Robolectric against stub mesh lights. Each
 * test saves a login and a scene, then provisions, connects, stores and binds stub lights, and
 * walks from the scene list through the scene's side menu to the firmware list. runUntil pumps the
 * main looper until a condition holds, and row/rowWith force a fixed-size layout so list rows
 * exist to be found and tapped. The tests select rows, start the update, wait for completeSta, and
 * compare the bytes each light received and the names reported in errorList.
 */
package com.mimerex.ota.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.Scene
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.index.ui.DeviceAty
import com.mimerex.index.ui.SceneAty
import com.mimerex.mimerex.AppRun
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.ota.R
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubdevice.MeshLight
import stubdevice.StubDevices
import java.io.File
import java.time.Duration

/** Firmware update of a scene's lights, from the scene's settings menu. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class OtaJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    /**
     * Expected bytes every light must receive, kept as a List because arrays compare by identity
     * and lists by content.
     */
    private val firmware = File("stubs/server/data/files/firmware/00000A_01_01_000002.bin").readBytes().toList()

    private fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean) = AppRun.waitFor(timeoutMs) {
        // Each poll advances the main looper by 200 ms of fake time, so posted and delayed work
        // runs before done is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    private fun RecyclerView.row(pos: Int): View? {
        // Nothing lays the list out under Robolectric, so it is scrolled, measured and laid out at
        // a fixed 1080x2400 first. Without that, findViewHolderForAdapterPosition finds no holder,
        // and the function returns null when the row is still unbound.
        scrollToPosition(pos)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2400)
        return findViewHolderForAdapterPosition(pos)?.itemView
    }

    private fun RecyclerView.rowWith(id: Int, text: String): View {
        var found: View? = null
        runUntil {
            // Every adapter position is scrolled into view in turn, so a row below the screen is
            // still found. The search repeats until the text matches, because the list can fill in
            // later.
            found = (0 until (adapter?.itemCount ?: 0)).mapNotNull { row(it) }
                .firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
            found != null
        }
        return found!!
    }

    private fun <T : Activity> next(): T {
        // Waits for the app to queue a started activity, then builds that activity from the queued
        // intent.
        runUntil { shadowOf(AppRun.app).peekNextStartedActivity() != null }
        return AppRun.open(AppRun.nextStarted())
    }

    private lateinit var sceneAty: DeviceAty

    /** Taps the side menu's row of action; open first opens the drawer, which shows the top menu again. */
    private fun menu(scene: DeviceAty, action: Int, open: Boolean = true) {
        if (open) scene.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        // An action missing from the menu gives -1 here; row then returns null and the !! throws.
        val pos = scene.binding.sdl.adp.data.indexOfFirst { (it as? SlideMenuItemBean)?.action == action }
        scene.binding.sdl.findViewById<RecyclerView>(com.mimerex.index.R.id.rv).row(pos)!!.performClick()
        AppRun.idle()
    }

    /**
     * One (needUpdate, updateRemark) pair per Device entry in list order; other list entries are
     * dropped.
     */
    private fun latest(ota: TempOtaListAty) = ota.viewModel.list.filterIsInstance<com.mimerex.ota.bean.Device>()
        .map { it.needUpdate to it.updateRemark }

    /** A saved login, a scene with mesh lights of device 00000A at firmware 000001, joined and stored as adding them does; the OTA list. */
    private fun otaList(vararg channels: Int): Pair<TempOtaListAty, List<MeshLight>> {
        AppRun.login()
        val devices = StubDevices.install()
        shadowOf(AppRun.app).grantPermissions(android.Manifest.permission.BLUETOOTH_ADVERTISE)
        val scene = Scene(0, "Stage", 0, "", 1L, 1L, 7L, 1, 1).apply { save() }
        val sceneList = AppRun.open<SceneAty>(AppRun.launch())
        val lights = channels.map { ch ->
            val light = devices.addMeshLight("A4:C1:38:00:00:%02X".format(ch), ch, "00000A")
            light.versions(1, 1).firmware(11, 1, 1, 0x000001, 128)     // index 0x0B: the answer's fields are hex
            NanBluetoothManger.getInstance().startScan()
            // Two seconds of fake time let the scan find the new stub light before the pairing
            // callback connects to it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            HostManger.setWaitToPair { NanBluetoothManger.getInstance().connect("feasy", light.mac()) }
            runUntil { light.isProvisioned() && light.isConnected() }
            // Cleared once this light is provisioned and connected, before the next light is set
            // up.
            HostManger.clearWaitToPair()
            val device = Device(id = 0, mac = light.mac(), deviceId = "00000A", channel = "$ch", uuid = "", sceneId = scene.id,
                deviceType = "feasy", userId = 7L, name = "L$ch", originalName = "L$ch", protocolVersion = 1)
            var saved = false
            // saveDevice suspends, so it runs on IO and the saved flag is polled. Binding follows
            // only after the row is stored.
            GlobalScope.launch(Dispatchers.IO) { DeviceRepository().saveDevice(device); saved = true }
            runUntil { saved }
            HostManger.bindHostDevice(device)
            light as MeshLight
        }
        sceneList.binding.rv.rowWith(com.mimerex.index.R.id.tv_scene_name, "Stage").performClick()
        sceneAty = next()
        return openList(sceneAty, lights)
    }

    private fun openList(sceneAty: DeviceAty, lights: List<MeshLight>): Pair<TempOtaListAty, List<MeshLight>> {
        menu(sceneAty, SlideMenuItemBean.ACTION_SETUP)
        // The setup tap leaves the drawer open on its submenu, so the firmware entry is tapped
        // without reopening, since reopening shows the top menu again.
        menu(sceneAty, SlideMenuItemBean.TEMP_ACTION_FRIMWARE, open = false)
        val ota = next<TempOtaListAty>()
        lights.forEach { ota.binding.rv.rowWith(R.id.tv_name, "L${it.channel()}") }
        // A nonzero needUpdate on every light shows that all version answers have arrived.
        runUntil { ota.viewModel.list.count { it is com.mimerex.ota.bean.Device && it.needUpdate != 0 } == lights.size }
        return ota to lights
    }

    private fun selected(ota: TempOtaListAty) = ota.viewModel.list.filterIsInstance<com.mimerex.ota.bean.Device>()
        .filter { it.isSelected }.map { it.name }

    /** One light or all: a tap picks one row, the select button all; here all are updated. */
    @Test
    fun updateOneOrAllLights() {
        val (ota, lights) = otaList(5, 6)
        // Both lights report 000001 against the server's 000002, so both are offered the update.
        assertEquals(listOf(1 to R.string.firmware_hasnew, 1 to R.string.firmware_hasnew), latest(ota))
        ota.binding.rv.rowWith(R.id.tv_name, "L5").performClick()
        assertEquals(listOf("L5"), selected(ota))
        // After a single row was picked, the select button picks all rows.
        ota.binding.btnSelect.performClick()
        assertEquals(listOf("L5", "L6"), selected(ota).sorted())
        ota.binding.btnDone.performClick()
        runUntil(60_000) { ota.viewModel.completeSta.value != null }
        // Each light got exactly one transfer, equal to the file's bytes.
        assertEquals(listOf(listOf(firmware), listOf(firmware)), lights.map { l -> l.firmwareUpdates().map { it.toList() } })
        assertTrue((ota.viewModel.completeSta.value!!["errorList"] as List<*>).isEmpty())
    }

    /** A light lost during its transfer fails, the next is still updated, and back in range, Retry updates the lost one alone. */
    @Test
    fun retryAfterALostLight() {
        val (ota, lights) = otaList(1, 2, 3)
        ota.binding.btnSelect.performClick()
        ota.binding.btnDone.performClick()
        // Polling in 20 ms steps catches L2 right after its first frame, so it goes out of range
        // in the middle of its transfer.
        AppRun.waitFor(60_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); lights[1].firmwareFrames() > 0 }
        lights[1].inRange(false)
        runUntil(90_000) { ota.viewModel.completeSta.value != null }
        // Kept to detect the retry's result by reference at the second wait, which works even if
        // the new map compares equal.
        val first = ota.viewModel.completeSta.value!!
        assertEquals(listOf("L2"), (first["errorList"] as List<*>).map { (it as com.mimerex.ota.bean.Device).name })
        lights[1].inRange(true)
        // The result dialog's confirm button is the Retry.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        runUntil(90_000) { ota.viewModel.completeSta.value !== first }
        assertTrue((ota.viewModel.completeSta.value!!["errorList"] as List<*>).isEmpty())
        // Still one transfer per light in total, so Retry resent nothing to L1 or L3.
        assertEquals(List(3) { listOf(firmware) }, lights.map { l -> l.firmwareUpdates().map { it.toList() } })
    }
}
