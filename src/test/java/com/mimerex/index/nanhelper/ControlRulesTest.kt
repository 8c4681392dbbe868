package com.mimerex.index.nanhelper

import com.mimerex.index.bean.Device
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.ControlItemType
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.dynamicdim.DynamicDimHelper
import com.mimerex.index.nanhelper.preset.PresetApply
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.mimerex.AppRun
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.nancmd.NanCmd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.mimerex.index.adapter.process.ProcessFactory as ProcessFactoryV1
import com.mimerex.index.adapter.process.SlmMenuProcess
import com.mimerex.index.adapter.processv2.ProcessFactory as ProcessFactoryV2

/** The rules under the control jobs: config rows, command bytes, preset apply. */
@RunWith(RobolectricTestRunner::class)
class ControlRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    /** A light's config as ConfigHelper asks the server for it. */
    private fun config(deviceId: String): ConfigRoot = runBlocking { ConfigRepository().getConfigInfo(deviceId, 1).data!! }

    private val target = TargetDevice("A4:C1:38:00:00:99", "usr", "12")    // no other test sends to it: roll code 0

    /** A light whose config version the server lacks takes its model's stored config. */
    @Test
    fun aConfigVersionTheServerLacksFallsBackToTheStoredOne() {
        AppRun.login()
        AppRun.launch()
        val (older, newer) = listOf(1, 2).map { v ->
            Device(id = 0, mac = "A4:C1:38:00:00:4$v", deviceId = "000010", channel = "4$v", uuid = "", sceneId = 1,
                deviceType = "feasy", userId = 7L, name = "L$v", originalName = "L$v", configVersion = v)
        }
        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            listOf(older, newer).forEach { DeviceRepository().saveDevice(it); ConfigHelper(AppRun.app, it).initConfig() }
            done = true
        }
        AppRun.waitFor { done }
        val stored = runBlocking { ConfigRepository().getDeviceConfig(DeviceRepository().getDeviceByMac(newer.mac)!!.id) }
        assertEquals("FLM_CCT", stored?.flmModeList?.get(0)?.modeName)
    }

    @Test
    fun serverConfigMapsToControlRowsOfBothPanels() {
        val config = config("000010")
        assertEquals(listOf("FLM_CCT", "FLM_HSI"), config.flmModeList.map { it.modeName })
        val menu = config.flmModeList[0].firstControls[0]
        assertEquals(ControlItemType.ITEM_SLM_MENU, menu.itemType)
        assertTrue(ProcessFactoryV1.create(menu.itemType, target, menu) is SlmMenuProcess)
        assertTrue(ProcessFactoryV2.create(menu.itemType, target, menu) is SlmMenuProcess)
        assertEquals(listOf(61, 62, 63), menu.controls[0].controls.map { it.itemType })
        menu.controlName = "NO_SUCH_CONTROL"
        assertNull(ProcessFactoryV2.create(menu.itemType, target, menu))
    }

    @Test
    fun aControlValueBecomesCommandBytes() {
        val config = config("000010")
        FullCmdUtil.mount(config)
        val standard = config.flmModeList[0].firstControls[0].controls[0]
        FullCmdUtil.useSceondCmd(0, standard)
        FullCmdUtil.setCmdValue("OPT_CCT", 5700)
        FullCmdUtil.setCmdValue("OPT_DIM", 80)
        // the mode's full command: FLM, SLM, dim 80 %, 5700 K, GM, each in its byte count
        assertEquals(listOf("01", "01", "50", "1644", "00"), FullCmdUtil.getCmdList())
        assertEquals(FullCmdUtil.getCmdList(), FullCmdUtil.getSceondCmd(0))
        // one value as a usr frame: FA 55, length, 01, roll, 20 (set), type 01, option 02, value, channel, sum, 0D 0A
        val fast = NanMessage().mac(target.address).deviceType("usr").cmdType(1).option("02").channel("12")
            .valueArray(listOf(0x16.toByte(), 0x44.toByte()))
        assertEquals("fa55001101002001021644000c01eb0d0a", NanCmd.fastCommand(fast).joinToString("") { "%02x".format(it) })
    }

    @Test
    fun aFixturePresetAppliesOnlyValuesInTheLightsRange() {
        val from = config("000010")
        FullCmdUtil.mount(from)
        val cct = from.flmModeList[0].firstControls[0].controls[0].controls[1]
        cct.elements["item"] = "8000"        // beyond the light's 7500 K
        val far = PresetHelper.savePreset("Far", from)
        cct.elements["item"] = "6000"
        val near = PresetHelper.savePreset("Near", from)
        val to = config("000010")
        val toCct = { to.flmModeList[0].firstControls[0].controls[0].controls[1].elements["item"] }
        PresetApply(to).apply { init(); apply(far) }
        assertEquals("5600", toCct())
        PresetApply(to).apply { init(); apply(near) }
        assertEquals("6000", toCct())
    }

    @Test
    fun aGelPresetFitsOnlyALightWhoseGelListHoldsItsGel() {
        val from = config("00000C")
        from.childIndex = 3                                  // the gel mode, gel 2 picked
        from.flmModeList[3].firstControls[1].elements["sn"] = "2"
        val preset = PresetHelper.savePreset("Blue", from)
        assertTrue(PresetApply(config("00000C")).apply { init() }.checkEnable(preset))
        val without = config("00000C").apply { coloredPaper.removeAll { it.sn == 2 } }
        assertEquals(false, PresetApply(without).apply { init() }.checkEnable(preset))
    }

    @Test
    fun aDimRangesLowerBoundStaysBelowTheDim() {
        val config = config("00000D")
        FullCmdUtil.mount(config)
        val loop = config.flmModeList[0].firstControls[0].controls[0]
        val range = loop.controls[0]
        FullCmdUtil.useSceondCmd(0, loop)
        range.elements["minItem"] = "40"
        FullCmdUtil.dim = 30
        // the effect's full command: a lower bound above the dim goes 10 under it (2 bytes)
        DynamicDimHelper.setEffectMaxDim(loop)
        assertEquals("0014", loop.cmdList.first { it.cmdName == "OPT_DIM_L" }.cmd)
        // the dim control lowering the dim below the range pulls its lower bound down, to 0 at 10 or less
        FullCmdUtil.updateDimLValue(30, false)
        assertEquals("20", range.elements["minItem"])
        FullCmdUtil.updateDimLValue(5, false)
        assertEquals("0", range.elements["minItem"])
    }
}
