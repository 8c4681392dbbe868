package com.mimerex.ota.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.NetrixSearchManager
import app.search.SaveStateLambda
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.router.path.OtaRouterPath
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.Scene
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.index.ui.DeviceAty
import com.mimerex.index.ui.SceneAty
import com.mimerex.mimerex.AppRun
import com.mimerex.ota.R
import com.obritro.ntx.NetrixManger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubdevice.NetrixHost
import stubdevice.NetrixTransfer
import stubdevice.StubDevices
import java.io.File
import java.time.Duration

/** Firmware update of lights behind a Netrix host and of their Netrix module, from the scene's settings menu. */
@RunWith(RobolectricTestRunner::class)
class NetrixOtaTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }

        const val NET = "5A5A000000000001"
    }

    @After
    fun reset() = AppRun.reset()

    private fun file(name: String) = File("stubs/server/data/files/firmware/$name").readBytes().toList()

    private fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean) = AppRun.waitFor(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    private fun RecyclerView.rowWith(id: Int, text: String): View {
        var found: View? = null
        runUntil {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 2400)
            found = (0 until childCount).map { getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
            found != null
        }
        return found!!
    }

    private fun <T : Activity> next(): T {
        runUntil { shadowOf(AppRun.app).peekNextStartedActivity() != null }
        return AppRun.open(AppRun.nextStarted())
    }

    private fun menu(scene: DeviceAty, action: Int) {
        val pos = scene.binding.sdl.adp.data.indexOfFirst { (it as? SlideMenuItemBean)?.action == action }
        val rv = scene.binding.sdl.findViewById<RecyclerView>(com.mimerex.index.R.id.rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2400)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        AppRun.idle()
    }

    /**
     * A saved login, a scene with the light behind a Netrix host (stored as adding it does), the host's
     * network as a shared scene brings it (loaded by the start job NetrixManger.init launches, run
     * again as a restarted app runs it), the host linked.
     */
    private fun linked(lights: Int = 1, prepare: (NetrixTransfer, NetrixHost.Light) -> Unit): Triple<SceneAty, NetrixHost, Scene> {
        AppRun.login()
        val devices = StubDevices.install()
        val host = devices.addNetrixHost("A4:C1:38:00:00:20")
        val scene = Scene(0, "Stage", 0, "", 1L, 1L, 7L, 1, 1).apply { save() }
        for (i in 0 until lights) {
            val light = host.addLight("A4:C1:38:00:00:2${i + 1}", 33 + i, "1A2B3C")
            prepare(host.transfer(), light)
            runBlocking {
                DeviceRepository().saveDevice(Device(id = 0, mac = light.mac.replace(":", ""), deviceId = light.deviceId, channel = "${33 + i}",
                    uuid = "", sceneId = scene.id, deviceType = "netrix", userId = 7L, name = "L${33 + i}", originalName = "L${33 + i}", protocolVersion = 1))
            }
        }
        val sceneList = AppRun.open<SceneAty>(AppRun.launch())
        val proxy = NetrixManger::class.java.getDeclaredField("proxy").apply { isAccessible = true }.get(NetrixManger) as NetrixSearchManager
        runUntil { runCatching { proxy.hostRegistry.linkHost }.isSuccess }
        runBlocking { NetrixManger.importMesh("""{"netId":"$NET","netKey":"00112233445566778899AABBCCDDEEFF","netMode":1,"role":1,"wch":1,"devices":[]}""") }
        runBlocking { SaveStateLambda(proxy, AppRun.app) }
        host.inNetwork(NET)
        runUntil { proxy.hostRegistry.linkHost.state == 15 && NetrixHostManger.hostMac.isNotEmpty() }
        return Triple(sceneList, host, scene)
    }

    /** Then the scene's firmware list, once the light's row says what it needs. */
    private fun otaList(lights: Int = 1, prepare: (NetrixTransfer, NetrixHost.Light) -> Unit = { _, _ -> }): Triple<TempOtaListAty, NetrixHost, String> {
        val (sceneList, host) = linked(lights, prepare)
        sceneList.binding.rv.rowWith(com.mimerex.index.R.id.tv_scene_name, "Stage").performClick()
        val sceneAty = next<DeviceAty>()
        sceneAty.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        menu(sceneAty, SlideMenuItemBean.ACTION_SETUP)
        menu(sceneAty, SlideMenuItemBean.TEMP_ACTION_FRIMWARE)
        val ota = next<TempOtaListAty>()
        ota.binding.rv.rowWith(R.id.tv_name, "L33")
        runUntil { ota.viewModel.deviceSta.value != null && ota.lights().size == lights && ota.lights().all { it.needUpdate != 0 } }
        return Triple(ota, host, "A4C138000021")
    }

    private fun TempOtaListAty.lights() = viewModel.list.filterIsInstance<com.mimerex.ota.bean.Device>().sortedBy { it.name }

    private fun TempOtaListAty.light() = lights().single()

    private fun update(ota: TempOtaListAty): List<*> {
        ota.binding.rv.rowWith(R.id.tv_name, "L33").performClick()
        ota.binding.btnDone.performClick()
        runUntil(90_000) { ota.viewModel.completeSta.value != null }
        return ota.viewModel.completeSta.value!!["errorList"] as List<*>
    }

    /** The light's own firmware is behind (its module is not): its file goes to it through the host, it marks and runs it. */
    @Test
    fun updateALightBehindTheHost() {
        val (ota, host, mac) = otaList { t, light -> t.module(light.mac).versions[NetrixTransfer.BLUETOOTH] = arrayOf("010002", "010002") }
        assertEquals(listOf(1, R.string.firmware_hasnew, 0), ota.light().run { listOf(needUpdate, updateRemark, isNeedModuleUpdate) })
        assertTrue(update(ota).isEmpty())
        assertEquals(listOf(file("1A2B3C_000002_NTX_000002.bin")), host.transfer().files(mac).map { it.toList() })
        val fixture = host.transfer().fixture(host.light(mac))
        assertEquals(listOf("000002", "000002"), listOf(fixture.mVer, fixture.cVer))
    }

    /** The light's Netrix module is behind in Bluetooth firmware (its own firmware is not): both module files go to it, the module runs the new one. */
    @Test
    fun updateTheModuleOfALightBehindTheHost() {
        val (ota, host, mac) = otaList { t, light -> t.fixture(light).cVer = "000002" }
        runUntil { ota.light().isNeedModuleUpdate == 1 }     // the module's answer may come after the light's own
        assertEquals(1 to R.string.firmware_hasnew, ota.light().needUpdate to ota.light().updateRemark)
        assertTrue(update(ota).isEmpty())
        assertEquals(listOf(file("module_003001_B_010002.bin"), file("module_003001_W_010002.bin")),
            host.transfer().files(mac).map { it.toList() })
        assertEquals("010002", host.transfer().module(mac).version(NetrixTransfer.BLUETOOTH))
    }

    /** Two lights behind the host: L33's own firmware is behind, L34's module is; each is offered and takes its own update. */
    @Test
    fun twoLightsBehindOneHost() {
        val (ota, host, mac) = otaList(2) { t, light ->
            if (light.address == 33) {
                t.module(light.mac).versions[NetrixTransfer.BLUETOOTH] = arrayOf("010002", "010002")
                t.fixture(light).cVer = "000000"
            } else {
                t.fixture(light).cVer = "000002"
            }
        }
        runUntil { ota.lights()[1].isNeedModuleUpdate == 1 }
        assertEquals(listOf(listOf(1, 0), listOf(1, 1)), ota.lights().map { listOf(it.needUpdate, it.isNeedModuleUpdate) })
        ota.binding.btnSelect.performClick()
        ota.binding.btnDone.performClick()
        runUntil(180_000) { ota.viewModel.completeSta.value != null }
        assertTrue((ota.viewModel.completeSta.value!!["errorList"] as List<*>).isEmpty())
        assertEquals(listOf(file("1A2B3C_000002_NTX_000002.bin")), host.transfer().files(mac).map { it.toList() })
        assertEquals("010002", host.transfer().module("A4C138000022").version(NetrixTransfer.BLUETOOTH))
    }

    /**
     * A frame hit on the way: the host refuses L33's package each time it is checked, L33 fails and its module keeps
     * its version; L34's module behind the same host is still updated, and Retry then updates L33 alone.
     */
    @Test
    fun aPackageTheHostRefusesFailsTheUpdate() {
        val (ota, host, mac) = otaList(2) { t, light ->
            t.fixture(light).cVer = "000002"
            if (light.address == 33) t.corruptFrame(2)
        }
        runUntil { ota.lights().all { it.isNeedModuleUpdate == 1 } }
        ota.binding.btnSelect.performClick()
        ota.binding.btnDone.performClick()
        runUntil(180_000) { ota.viewModel.completeSta.value != null }
        val first = ota.viewModel.completeSta.value!!
        assertEquals(listOf("L33"), (first["errorList"] as List<*>).map { (it as com.mimerex.ota.bean.Device).name })
        assertTrue(host.transfer().refusedPackages() >= 2)
        assertTrue(host.transfer().files(mac).isEmpty())
        assertEquals("010001", host.transfer().module(mac).version(NetrixTransfer.BLUETOOTH))
        assertEquals("010002", host.transfer().module("A4C138000022").version(NetrixTransfer.BLUETOOTH))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        runUntil(180_000) { ota.viewModel.completeSta.value !== first }
        assertTrue((ota.viewModel.completeSta.value!!["errorList"] as List<*>).isEmpty())
        assertEquals("010002", host.transfer().module(mac).version(NetrixTransfer.BLUETOOTH))
    }

    /** The host's module page, opened by its route with the scene's id: the light's module is behind, both module files go to it, the module runs the new one. */
    @Test
    fun updateTheModuleOnTheModulePage() {
        val (_, host, scene) = linked { t, light -> t.fixture(light).cVer = "000002" }
        val mac = "A4C138000021"
        RouterUtil.getActivity(OtaRouterPath.ModuleOTAList).withInt("id", scene.id).navigation()
        val ota = next<ModuleOtaListActivity>()
        ota.binding.rv.rowWith(R.id.tv_tip, ota.getString(R.string.firmware_hasnew)).performClick()
        ota.binding.btnDone.performClick()
        runUntil(90_000) { ota.viewModel.completeSta.value != null }
        assertTrue((ota.viewModel.completeSta.value!!["errorList"] as List<*>).isEmpty())
        runUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(com.mimerex.common.R.id.tv_content)?.text?.toString() == ota.getString(R.string.firmware_finish) }
        assertEquals(listOf(file("module_003001_B_010002.bin"), file("module_003001_W_010002.bin")),
            host.transfer().files(mac).map { it.toList() })
        assertEquals("010002", host.transfer().module(mac).version(NetrixTransfer.BLUETOOTH))
    }
}
