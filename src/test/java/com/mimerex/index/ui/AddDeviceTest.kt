/*
 * Drives the add-light screens under Robolectric the way a user reaches them. openScene saves a
 * login and a scene, opens the scene list and clicks into the scene screen. Each later screen is
 * picked up by next(), which waits for the app to start an activity and then builds it.
 * StubDevices supplies the lights, boxes and hosts the app searches for; tests check the outcome
 * in LitePal, in netrix.db (read through Room off the main thread) and in what the devices took.
 * Every controller open() builds is kept in opened, so reset can destroy the screens newest first,
 * drain the looper and reset the process-wide state.
 */
package com.mimerex.index.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.util.XClickUtil
import com.mimerex.index.nanhelper.TransmitterManger
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.Scene
import com.mimerex.mimerex.AppRun
import com.tencent.mmkv.MMKV
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubdevice.MeshLight
import stubdevice.NetrixHost
import entity.NetWorkInfo
import com.mimerex.index.bean.DeviceGroup
import stubdevice.NfcLight
import stubdevice.NfcTag
import com.mimerex.common.bean.DeviceInfoBean
import database.DatabaseHolder
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.lightingdiagram.ui.FixtureAty
import com.obritro.ntx.room.NetrixDatabase
import stubdevice.StubDevice
import stubdevice.StubDevices

/** Adding lights to a scene, from the scene as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {
    companion object {
        /**
         * AppRun.server is read only for the effect of reading it, once before this class's tests
         * run.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    /**
     * Controllers in the order open() built them; reset walks the list backwards.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /**
     * The message ticker is started once per process, and an earlier test's may wait forever on a
     * main looper queue that was dropped between tests: start it again for this app.
     */
    /** Closes the screens a test opened (their Bluetooth helpers are shared by the whole process). */
    @After
    fun reset() {
        // Newest first, so each screen is destroyed before the screen that started it.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Moving the main looper clock on by 60 seconds runs the delayed posts the destroyed
        // screens left behind, so they do not fire during the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // the double-click guard keeps the last click per process, on this test's clock: forget it
        XClickUtil::class.java.getDeclaredField("mLastClickTime").apply { isAccessible = true }.setLong(null, 0)
        // Runs only after the screens are gone and their posted work has run.
        AppRun.reset()
    }

    /**
     * The screen class comes from the intent's component, so the intent must name one (the !!
     * throws otherwise). setup() takes the screen through create, start and resume, and the
     * controller is kept for reset.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
            .also { opened += it }.get()

    /**
     * Set by openScene, and so also by joinBehindHost; reading it before then throws.
     */
    private lateinit var devices: StubDevices

    /** A saved login with one scene; the scene list opens it. */
    private fun openScene(): DeviceAty {
        // The devices are installed before login and before any screen opens.
        devices = StubDevices.install()
        AppRun.login()
        val now = System.currentTimeMillis()
        // Saved straight to LitePal before the scene list opens, so the list's first load already
        // holds the scene.
        Scene(0, "Stage", 0, "", now, now, 7, 1, 49153).save()
        val scenes = open<SceneAty>(AppRun.launch())
        // The list also holds other item types, so the scene's row is looked up by type rather
        // than assumed to be row 0.
        AppRun.waitFor { scenes.viewModel.list.any { it is Scene } }
        clickRow(scenes.binding.rv, scenes.viewModel.list.indexOfFirst { it is Scene })
        return next()
    }

    /** The view of row pos, laid out (waits until the list has it). */
    private fun row(rv: RecyclerView, pos: Int): View {
        // Each try scrolls to pos and forces a measure and layout at a fixed 1080 by 1920, which
        // binds the holder for pos once the adapter has that position.
        AppRun.waitFor {
            rv.scrollToPosition(pos)
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            rv.findViewHolderForAdapterPosition(pos) != null
        }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun clickRow(rv: RecyclerView, pos: Int) {
        row(rv, pos).performClick()
        // Idling runs the work the click posted to the main looper before the caller goes on.
        AppRun.idle()
    }

    /** Like AppRun.waitFor, letting the main looper's clock run on (for the app's delayed steps). */
    private fun runUntil(done: () -> Boolean) = AppRun.waitFor(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done()
    }

    /** The screen the app starts next (some start after a background step). */
    private fun <T : Activity> next(): T {
        // Peeking does not take the intent, so it stays in place for AppRun.nextStarted to take
        // and open to build.
        AppRun.waitFor { shadowOf(AppRun.app).peekNextStartedActivity() != null }
        return open(AppRun.nextStarted())
    }

    private fun dialogClick(id: Int) {
        AppRun.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        AppRun.idle()
    }

    /** Types text into the dialog on top (when given) and confirms it. */
    private fun confirm(text: String? = null) {
        // A dialog may appear only after background work, so the code first waits for one to be
        // showing.
        AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = ShadowDialog.getLatestDialog()
        // et_content is filled only when text is given; with null the dialog is confirmed as it
        // stands.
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
        // a and c share channel 12 and b has channel 0 (none). The fourth light, on 14, is listed
        // but never picked.
        val a = devices.addUsrLight("A4:C1:38:00:00:01", 12, "1A2B3C")
        val b = devices.addUsrLight("A4:C1:38:00:00:02", 0, "1A2B3C")
        val c = devices.addUsrLight("A4:C1:38:00:00:03", 12, "1A2B3C")
        devices.addUsrLight("A4:C1:38:00:00:04", 14, "1A2B3C")
        addScreen(scene).binding.clBluetooth.performClick()
        val via = next<ViaBluetoothAty>()
        // All four lights are listed before any is picked.
        AppRun.waitFor { via.viewModel.list.size == 4 }
        // Rows are found by MAC, since the order in which the search lists the lights is not
        // fixed.
        val pos = { mac: String -> via.viewModel.list.indexOfFirst { it.mac == mac } }
        listOf(a, b, c).forEach { clickRow(via.binding.rv, pos(it.mac())) }
        // Done starts the channel check, which asks about b first and then about c.
        via.binding.btnDone.performClick()
        confirm()          // b has no channel: set one
        confirm("20")
        confirm()          // c shares a's channel: change it
        confirm("21")
        AppRun.waitFor { via.isFinishing }
        val saved = LitePal.findAll(Device::class.java)
        // a keeps 12, b and c take the typed 20 and 21, and the unpicked light on 14 is not saved.
        assertEquals(mapOf(a.mac() to "12", b.mac() to "20", c.mac() to "21"), saved.associate { it.mac to it.channel })
        assertTrue(saved.all { it.sceneId == scene.id && it.deviceType == "usr" })
        // the new channels go out over the one usr link, light after light; a send to the next light drops the
        // link while the light before may still wait for its channel to be written (README): the last one takes its own
        runUntil { c.channel() == 21 }
    }

    @Test
    fun pairingGuide() {
        val scene = openScene()
        addScreen(scene).binding.clBluetooth.performClick()
        // The info icon of the Bluetooth add screen opens the pairing guide.
        next<ViaBluetoothAty>().binding.ivInfo.performClick()
        val guide = next<BtGuideAty>()
        assertEquals(guide.getString(com.mimerex.common.R.string.bt_guide_method_1), guide.binding.tvMethod1.text.toString())
    }

    /** Side menu item of the scene screen. */
    private fun menu(scene: DeviceAty, action: Int) {
        // The right-hand navigation icon opens the side drawer.
        scene.binding.navi.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        // as? skips drawer entries that are not SlideMenuItemBean, so pos is the adapter position
        // of the item with this action.
        val pos = scene.binding.sdl.adp.data.indexOfFirst { (it as? SlideMenuItemBean)?.action == action }
        clickRow(scene.binding.sdl.findViewById(com.mimerex.common.R.id.rv), pos)
    }

    /** Picks option res of the list dialog on top. */
    private fun option(res: Int) {
        AppRun.idle()
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.mimerex.common.R.id.rv)
        // Each row is laid out in turn and its tv_item text compared with the string; first throws
        // if no row matches.
        clickRow(rv, (0 until rv.adapter!!.itemCount).first {
            row(rv, it).findViewById<TextView>(com.mimerex.common.R.id.tv_item).text == AppRun.app.getString(res)
        })
    }

    /** Adds box over Bluetooth from the boxes screen, which then lists it. */
    private fun addBox(boxes: TransmitterAty, box: StubDevice) {
        // The boxes screen's right-hand icon opens the add-box screen, and its Bluetooth entry
        // opens the box search.
        boxes.binding.navi.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        next<AddTransmitterAty>().binding.clBluetooth.performClick()
        val bt = next<TransmitterBluetoothAty>()
        // Waits until the search lists this box, then picks the box by MAC.
        AppRun.waitFor { bt.viewModel.list.any { it.mac == box.mac() } }
        clickRow(bt.binding.rv, bt.viewModel.list.indexOfFirst { it.mac == box.mac() })
        bt.binding.btnDone.performClick()
        // The box counts as added only when the search screen is closing and the boxes list shows
        // it; runUntil lets the app's delayed steps run in the meantime.
        runUntil { bt.isFinishing && boxes.viewModel.list.any { it.mac == box.mac() } }
    }

    @Test
    fun transmitterBoxes() {
        val scene = openScene()
        val box = devices.addBox("A4:C1:38:00:00:10", 1, "0B0001")
        menu(scene, SlideMenuItemBean.ACTION_TRANSMITTER_BOX)
        val boxes = next<TransmitterAty>()
        addBox(boxes, box)
        // The box the app added has been provisioned.
        assertTrue((box as MeshLight).isProvisioned())
        clickRow(boxes.binding.rv, 0)                      // switch to it
        // Selecting the row makes that box the current transmitter.
        assertEquals(box.mac(), TransmitterManger.getCurrent()?.mac)
        // The row's option icon opens the list dialog, whose delete entry then asks for
        // confirmation.
        boxes.binding.rv.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(com.mimerex.index.R.id.iv_option).performClick()
        option(com.mimerex.common.R.string.delete)
        confirm()
        AppRun.waitFor { boxes.viewModel.list.isEmpty() }
        // Deleting the box also removes its Device row.
        assertTrue(LitePal.findAll(Device::class.java).none { it.mac == box.mac() })
    }

    @Test
    fun addLightsBy24gThroughTheBox() {
        val scene = openScene()
        val box = devices.addBox("A4:C1:38:00:00:10", 1, "0B0001")
        menu(scene, SlideMenuItemBean.ACTION_TRANSMITTER_BOX)
        val boxes = next<TransmitterAty>()
        addBox(boxes, box)
        // The box is made the current transmitter before any light is added over 2.4G through it.
        clickRow(boxes.binding.rv, 0)
        // Finishing the boxes screen leaves the scene screen on top for addScreen.
        boxes.finish()
        addScreen(scene).binding.cl24g.performClick()
        val via = next<Via24GAty>()
        // The input row is found by its control name in the screen's list, not by a fixed
        // position.
        val input = row(via.binding.rv, via.viewModel.db.getList()
            .indexOfFirst { (it as? Control)?.controlName == "NAN_INPUT" })
        input.findViewById<EditText>(com.mimerex.index.R.id.et_channel).setText("7")
        input.findViewById<EditText>(com.mimerex.index.R.id.et_name).setText("Side")
        AppRun.idle()
        via.binding.btnDone.performClick()
        runUntil { via.isFinishing }
        // The box is stored as a Device too, so the new light is picked out as the only row of
        // type 1.
        val light = LitePal.findAll(Device::class.java).single { it.type == 1 }
        assertEquals(listOf("7", "Side", scene.id), listOf(light.channel, light.name, light.sceneId))
        // Adding the light sent the box at least one command.
        runUntil { box.commands().isNotEmpty() }
    }

    /**
     * Channel check before pairing: a channel the scene holds and a channel two picked lights share
     * must change, a taken channel is refused; a light that cannot be paired is offered again.
     */
    @Test
    fun channelCheckAndPairingFailure() {
        val scene = openScene()
        // A light already on channel 12 in this scene, so a picked light on 12 clashes with it.
        Device(0, "", "12", "A4:C1:38:00:00:09", "Old", "", scene.id, "usr", userId = 7).save()
        // The picked lights are on 12, 14, 14 and 30. Only the light on 12 and the second light on
        // 14 need new channels, which gives the count of 2.
        val lights = listOf(12, 14, 14, 30).mapIndexed { i, ch -> devices.addUsrLight("A4:C1:38:00:00:0$i", ch, "1A2B3C") }
        addScreen(scene).binding.clBluetooth.performClick()
        val via = next<ViaBluetoothAty>()
        AppRun.waitFor { via.viewModel.list.size == 4 }
        // Selects every light in the list.
        via.binding.btnSelect.performClick()
        // The light on 30 goes out of range, so pairing it fails.
        lights[3].inRange(false)
        via.binding.btnDone.performClick()
        confirm()                 // channels to change: 2
        confirm("14")             // for the light on 12: 14 is taken
        assertEquals(via.getString(com.mimerex.common.R.string.ch_exist),
            ShadowDialog.getLatestDialog().findViewById<TextView>(com.mimerex.common.R.id.tv_content).text.toString())
        confirm()                 // retry
        confirm("21")
        confirm("22")             // the second light on 14
        // Waits, with the looper clock running, until the dialog on top holds iv_up after the
        // pairing run.
        runUntil { ShadowDialog.getLatestDialog().findViewById<View>(com.mimerex.index.R.id.iv_up) != null }
        val saved = LitePal.where("sceneid = ?", scene.id.toString()).find(Device::class.java).associate { it.mac to it.channel }
        // The light on 12 moved to 21 and the first light on 14 kept 14. The second took 22, the
        // old light kept 12, and the light that failed was not saved.
        assertEquals(mapOf("A4:C1:38:00:00:09" to "12", lights[0].mac() to "21", lights[1].mac() to "14",
            lights[2].mac() to "22"), saved)
        // Only the failed light stays selected, so it is offered for pairing again.
        assertEquals(listOf(lights[3].mac()), via.viewModel.selectList.map { it.mac })
    }

    /** The search runs through the host the app links to (key exchange, then the search frame). */
    @Test
    fun lightsBehindANetrixHost() {
        val scene = openScene()
        addScreen(scene).binding.clBluetooth.performClick()
        val via = next<ViaBluetoothAty>()
        // the host is switched on while the screen searches
        val host = devices.addNetrixHost("A4:C1:38:00:00:20")
        host.addLight("A4:C1:38:00:00:21", 33, "1A2B3C")
        AppRun.waitFor { via.viewModel.list.any { it.deviceType == "netrix" } }
        val found = via.viewModel.list.single { it.deviceType == "netrix" }
        // MAC and device id are compared in lower case, so the case the screen keeps them in does
        // not matter.
        assertEquals(listOf("a4c138000021", "33", "1a2b3c"), listOf(found.mac.lowercase(), found.channel, found.deviceId.lowercase()))
        // The first two bytes of the host's first request, read as ints.
        assertEquals(listOf(1, 3), host.requests()[0].take(2).map { it.toInt() })
        assertEquals("1234", stubdevice.Hex.of(host.exchange()!!.copyOfRange(2, 4)))   // session value echoed
    }

    /** Reads netrix.db (Room refuses the main thread). */
    private fun <T> netrixDb(read: (NetrixDatabase) -> T): T =
        java.util.concurrent.CompletableFuture.supplyAsync { read(DatabaseHolder.db) }.get()

    /** A first start keeps the server's light models (adding by NFC looks the light up in them). */
    private fun firstStart() {
        // The launch finds the onboarding flag and user 7 already stored in MMKV.
        MMKV.defaultMMKV().putInt("onboarding", 1)
        MMKV.defaultMMKV().putString("userinfo", """{"id":7,"nickName":"Ann","email":"ann@example.com","token":"t"}""")
        open<SceneAty>(AppRun.launch())
        // runUntil gives the server's reply time to land; the wait ends once any light model is
        // stored.
        runUntil { LitePal.count(DeviceInfoBean::class.java) > 0 }
        // Each nextStartedActivity call takes one started intent, so the loop empties the queue
        // and the next next() sees only screens started later.
        while (shadowOf(AppRun.app).nextStartedActivity != null) Unit
    }

    /**
     * What joinBehindHost leaves for the test to check.
     */
    private class Joined(val scene: DeviceAty, val via: ViaBluetoothAty, val host: NetrixHost, val light: NetrixHost.Light, val network: NetWorkInfo)

    /**
     * The phone's Netrix network comes with the first light added by NFC (getNetData); a light behind
     * the host then joins it from the Bluetooth add screen.
     */
    private fun joinBehindHost(deviceId: String, refuses: Boolean = false): Joined {
        /**
         * The NFC tag stub is installed before the app starts.
         */
        NfcTag.install()
        firstStart()
        /**
         * openScene installs fresh stub devices and logs in again, after firstStart has stored the
         * light models.
         */
        val scene = openScene()
        addScreen(scene).binding.clNfc.performClick()
        val nfc = next<ViaNfcAty>()
        /**
         * Tapping the light's tag on the NFC screen adds the first light, which brings the phone's
         * network with it.
         */
        NfcLight("00000a", 12, "A4C138000001").tag().tapOn(nfc)
        runUntil { LitePal.findAll(Device::class.java).size == 1 }
        nfc.finish()
        /**
         * The NFC add left exactly one network in netrix.db; single throws otherwise.
         */
        val network = netrixDb { it.deviceDao().getAllNetworkInfos() }.single()

        addScreen(scene).binding.clBluetooth.performClick()
        val via = next<ViaBluetoothAty>()
        val host = devices.addNetrixHost("A4:C1:38:00:00:20")
        /**
         * A refusing light is set up before the screen can find it, so its join is refused on the
         * first try.
         */
        val light = host.addLight("A4:C1:38:00:00:21", 33, deviceId).also { if (refuses) host.refuseJoin(it) }
        AppRun.waitFor { via.viewModel.list.any { it.deviceType == "netrix" } }
        clickRow(via.binding.rv, via.viewModel.list.indexOfFirst { it.deviceType == "netrix" })
        via.binding.btnDone.performClick()
        /**
         * Either the join succeeded and the screen is closing, or it failed and the light went to
         * pairFailList.
         */
        runUntil { via.isFinishing || via.viewModel.pairFailList.isNotEmpty() }
        return Joined(scene, via, host, light, network)
    }

    /** The joined light is kept in the scene and in netrix.db, at the address the join gave it. */
    @Test
    fun joinALightBehindANetrixHost() {
        val j = joinBehindHost("1A2B3C")
        // the link told the host the phone's network (tagKey), the join carried it and an address
        assertTrue(stubdevice.Hex.of(j.host.exchange()!!).contains(j.network.netId, ignoreCase = true))
        // The light took the phone's network id.
        assertEquals(j.network.netId.lowercase(), stubdevice.Hex.of(j.light.netId).lowercase())
        // The MAC is stored without colons and matched ignoring case.
        val saved = LitePal.findAll(Device::class.java).single { it.mac.equals("a4c138000021", true) }
        assertEquals(listOf("netrix", j.scene.id), listOf(saved.deviceType, saved.sceneId))
        // Reads netrix.db again on each call, because the joined flag may be written after the
        // scene row.
        val row = { netrixDb { it.networkDao().getAllDevices() }.single { it.mac.equals("a4c138000021", true) } }
        runUntil { row().isJoined == 1 }
        // nid is the network's id, lpid is the address the join gave the light, and nsid is 1.
        assertEquals(listOf(j.network.id, j.light.joinedAddress, 1), listOf(row().nid, row().lpid, row().nsid))
    }

    /** A light that refuses the join is offered again (pairing failed) and is not added to the scene nor marked joined. */
    @Test
    fun aLightThatRefusesTheJoinIsNotAdded() {
        val j = joinBehindHost("1A2B3C", refuses = true)
        // Waits for the dialog and for the light to be offered again.
        runUntil { ShadowDialog.getLatestDialog()?.isShowing == true && j.via.viewModel.selectList.isNotEmpty() }
        assertEquals(listOf("a4c138000021"), j.via.viewModel.pairFailList.map { it.mac.lowercase() })
        assertTrue(LitePal.findAll(Device::class.java).none { it.mac.equals("a4c138000021", true) })
        // The light's row in netrix.db keeps isJoined at 0.
        assertEquals(listOf(0), netrixDb { it.networkDao().getAllDevices() }.filter { it.mac.equals("a4c138000021", true) }.map { it.isJoined })
        assertEquals(null, j.light.netId)
    }

    /** The groups netrix.db keeps for the light (device_group rows, as SaveNetEntryTask and UpdateEntryTask write them). */
    private fun storedGroups(mac: String): Set<Int> = netrixDb {
        // Joins device_group to device on did and keeps the rows for this MAC. use closes the
        // cursor, and the sequence reads group codes until moveToNext returns false.
        it.query("select g.group_code from device_group g join device d on d.id = g.did where d.mac = ?", arrayOf(mac)).use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toSet()
        }
    }

    /**
     * A fixture group made of the joined light: the host hears the subscribe (and later the
     * unsubscribe) of the group's code, and netrix.db keeps the light's group.
     */
    @Test
    fun netrixLightJoinsAndLeavesAFixtureGroupThroughTheHost() {
        val j = joinBehindHost("00000B")
        // Creating a group asks for its name, then opens its management screen.
        menu(j.scene, SlideMenuItemBean.ACTION_CREATE_DEVICE_GROUP)
        confirm("Back")
        val manage = next<GroupMangeAty>()
        toggleJoinedLight(manage)
        val group = LitePal.findFirst(DeviceGroup::class.java)
        // Colons stripped and lower case, the form netrix.db holds.
        val mac = j.light.mac.replace(":", "").lowercase()
        // The host heard the subscribe to exactly the new group's code.
        assertEquals(setOf(group.groupCode), j.host.groups(j.light))
        // netrix.db is written later, hence runUntil.
        runUntil { storedGroups(mac) == setOf(group.groupCode) }
        // The LitePal row of the light points at the new group.
        assertEquals(group.id, LitePal.findAll(Device::class.java).single { it.mac.equals(mac, true) }.devicegroup_id)
        // it leaves the group from the group's options in the scene
        AppRun.waitFor { j.scene.viewModel.list.any { it is DeviceGroup } }
        // The group's row in the scene list, found by type.
        row(j.scene.binding.rv, j.scene.viewModel.list.indexOfFirst { it is DeviceGroup })
            .findViewById<View>(com.mimerex.index.R.id.iv_option).performClick()
        option(com.mimerex.common.R.string.group_manger)
        // The same light is deselected on the group management screen.
        toggleJoinedLight(next())
        assertEquals(emptySet<Int>(), j.host.groups(j.light))
        runUntil { storedGroups(mac).isEmpty() }
    }

    /** Selects (or deselects) the joined light on the group's screen and confirms. */
    private fun toggleJoinedLight(manage: GroupMangeAty) {
        // The position is found by MAC, ignoring case, among the rows that are Devices; it stays
        // -1 until the list holds the light.
        val pos = { manage.viewModel.list.indexOfFirst { (it as? Device)?.mac.equals("a4c138000021", true) } }
        AppRun.waitFor { pos() >= 0 }
        clickRow(manage.binding.rv, pos())
        manage.binding.btnDone.performClick()
        // The screen closes once the change is saved.
        runUntil { manage.isFinishing }
    }

    /** The landscape add screen, as the lighting diagram's fixture screen opens it: a light found there is paired into the scene. */
    @Test
    fun addLightsInLandscape() {
        val scene = openScene()
        val light = devices.addUsrLight("A4:C1:38:00:00:01", 12, "1A2B3C")
        // Opens the fixture screen through the router with the scene's id, code and address;
        // navigation starts it and next builds it.
        RouterUtil.getActivity("/lightingdiagram/fixture").withInt("sceneId", scene.id).withInt("code", scene.code)
            .withInt("sceneAddr", scene.sceneAddr).navigation()
        next<FixtureAty>().binding.tvAddDevice.performClick()
        val add = next<AddDeviceHorizonAty>()
        add.binding.clBluetooth.performClick()
        AppRun.waitFor { add.viewModel.list.any { it.mac == light.mac() } }
        clickRow(add.binding.rv, add.viewModel.list.indexOfFirst { it.mac == light.mac() })
        add.binding.btnDone.performClick()
        runUntil { add.isFinishing }
        // The only light saved, with the channel it was found on.
        val saved = LitePal.findAll(Device::class.java).single()
        assertEquals(listOf(light.mac(), "12", scene.id, "usr"), listOf(saved.mac, saved.channel, saved.sceneId, saved.deviceType))
    }
}

