/*
 * Drives the scene list screen in Robolectric through real clicks on its views. Each test saves
 * scenes, groups and lights with LitePal, starts the app with a saved login, and then clicks rows,
 * side-drawer items and dialogs. It waits until the list, the database or the next started intent
 * shows the expected result. The helpers lay out RecyclerView rows at a fixed size so their view
 * holders exist, find rows by the text they show, and act on whichever dialog is on top. A
 * navigation step is checked through the next started intent, which is then opened with
 * AppRun.open so the test can go on on the new screen.
 */
package com.mimerex.index.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.widget.SlideDrawerView
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.GroupConfig
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.bean.ScenePreset
import com.mimerex.mimerex.AppRun
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubdevice.NfcTag
import java.time.Duration
import stubdevice.StubDevices

/** The scene list that the start opens with a saved login, and the screens it leads to. */
@RunWith(RobolectricTestRunner::class)
class SceneJobsTest {
    /**
     * Reads AppRun.server once before the first test and drops the value, so whatever its getter
     * sets up is done before any screen starts.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    /**
     * Runs after every test so the next one starts from AppRun.reset's state and not from rows,
     * screens or stubs left behind.
     */
    @After
    fun reset() = AppRun.reset()

    /** Starts the app with a saved login (user 7) on a phone with Bluetooth and NFC. */
    private fun start(): SceneAty {
        // The login, the device stubs and the Bluetooth advertise permission are all put in place
        // before AppRun.launch, so they are there when the first screen starts.
        AppRun.login()
        StubDevices.install()
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE)
        NfcTag.install()
        return AppRun.open(AppRun.launch())
    }

    /**
     * Both time stamps come from System.nanoTime, so each saved scene gets fresh, rising values. A
     * groupId of 0 keeps the scene outside any group, and user 7 matches the saved login. The save
     * gives the returned scene its id, which the tests use as a foreign key.
     */
    private fun scene(name: String, groupId: Int = 0, code: Int = 1, user: Long = 7) =
        Scene(0, name, 0, "", System.nanoTime(), System.nanoTime(), user, code, 0, groupId).apply { save() }

    /** The row at pos, scrolled to and laid out (the placeholder rows fill the list's height). */
    private fun RecyclerView.row(pos: Int): View {
        // Scrolling alone binds nothing here. A measure and layout pass at a fixed 1080x2000 is
        // needed before the holder for pos exists; without it findViewHolderForAdapterPosition
        // gives null and the !! throws.
        scrollToPosition(pos)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The texts that the rows show in view id, row by row (rows without it left out). */
    private fun RecyclerView.texts(id: Int): List<String> =
        (0 until adapter!!.itemCount).mapNotNull { row(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * With childId left at NO_ID the whole row is clicked; otherwise the child view inside the row
     * is clicked. The idle afterwards lets posted work from the click run before the caller checks
     * anything.
     */
    private fun RecyclerView.click(pos: Int, childId: Int = View.NO_ID) {
        val row = row(pos)
        (if (childId == View.NO_ID) row else row.findViewById(childId)).performClick()
        AppRun.idle()
    }

    /** Clicks the row of the scene list (or search list) that shows name. */
    private fun RecyclerView.clickRow(name: String, childId: Int = View.NO_ID) = click((0 until adapter!!.itemCount)
        .first { row(it).findViewById<TextView>(R.id.tv_scene_name)?.text?.toString() == name }, childId)

    /**
     * The position is searched in adp.data, skipping entries that are not SlideMenuItemBean, and
     * is then used as the row position in the drawer's rv. A missing action fails at once and
     * shows the whole menu in the message.
     */
    private fun SlideDrawerView.clickMenu(action: Int) {
        val pos = adp.data.indexOfFirst { (it as? SlideMenuItemBean)?.action == action }
        check(pos >= 0) { "no menu item $action in ${adp.data}" }
        findViewById<RecyclerView>(R.id.rv).click(pos)
    }

    /** Types text into the input dialog on top and confirms it. */
    private fun input(text: String) {
        // Always takes the latest dialog, so the click that opens the input dialog must come right
        // before this call.
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.et_content).setText(text)
        d.findViewById<View>(R.id.tv_confirm).performClick()
        AppRun.idle()
    }

    /**
     * Presses tv_confirm on the dialog on top, such as the delete question.
     */
    private fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        AppRun.idle()
    }

    /** Picks the item with text res in the option list dialog on top. */
    private fun option(res: Int) {
        // Compares against the localised string and clicks the row at the index where it shows up
        // among the tv_item texts. The check fails at once with the missing text instead of
        // clicking position -1.
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv)
        val text = AppRun.app.getString(res)
        rv.click(rv.texts(R.id.tv_item).indexOf(text).also { check(it >= 0) { "no option $text" } })
    }

    /** The screen started next (navigation may come back from other threads). */
    private fun started(): Intent {
        // Waits because the start may be posted from another thread. AppRun.nextStarted then takes
        // the intent, so the next call sees the one started after it.
        AppRun.waitFor { shadowOf(AppRun.app).peekNextStartedActivity() != null }
        return AppRun.nextStarted()
    }

    /**
     * Fails with the whole intent in the message when the started component is not cls.
     */
    private fun <T : Activity> next(cls: Class<T>): Intent =
        started().also { assertEquals("$it", cls.name, it.component?.className) }

    /**
     * Only rows that hold a tv_scene_name count, so divider or placeholder rows never show up in
     * these lists.
     */
    private fun shown(aty: SceneAty) = aty.binding.rv.texts(R.id.tv_scene_name)

    /**
     * Ordered by id, which keeps the order in which the rows were saved.
     */
    private fun dbScenes() = LitePal.order("id asc").find(Scene::class.java)

    @Test
    fun listsScenesThenGroups() {
        scene("Stage")
        val g = SceneGroup(0, "Tour", 0, "", 1, 1, 7).apply { save() }
        scene("Studio", g.id, 2)
        scene("Other's", code = 3, user = 8)
        val aty = start()
        // Waits for four list entries even though only two rows show a name. Studio sits inside
        // Tour and the scene of user 8 is left out, so the other two entries are rows without
        // tv_scene_name.
        AppRun.waitFor { aty.viewModel.list.size == 4 }
        assertEquals(View.GONE, aty.binding.clPermission.visibility)
        assertEquals(listOf("Stage", "Tour"), shown(aty))
        assertEquals(listOf(aty.getString(com.mimerex.common.R.string.scene),
            aty.getString(com.mimerex.common.R.string.scene_group)), aty.binding.rv.texts(R.id.tvDesc))
        // The group row counts its scenes: Tour holds only Studio, which gives ": 1".
        assertEquals(": 1", aty.binding.rv.texts(R.id.tv_num)[1])
    }

    @Test
    fun createRenameSortDeleteAScene() {
        val aty = start()
        aty.binding.tvCreate.performClick()
        input("Stage")
        AppRun.waitFor { shown(aty) == listOf("Stage") }
        aty.binding.tvCreate.performClick()
        input("Alpha")
        AppRun.waitFor { shown(aty).toSet() == setOf("Stage", "Alpha") }
        // Scene codes follow the order of creation, 1 for Stage and then 2 for Alpha.
        assertEquals(listOf(1, 2), dbScenes().map { it.sceneCode })

        // Rename and delete are reached through the row's iv_option icon, which opens an option
        // list dialog.
        aty.binding.rv.clickRow("Stage", R.id.iv_option)
        option(com.mimerex.common.R.string.rename)
        input("Zulu")
        AppRun.waitFor { shown(aty).contains("Zulu") }

        // The left navigation icon opens the side drawer; ACTION_SORT then shows the sort choices
        // in the same drawer.
        aty.findViewById<View>(com.mimerex.common.R.id.iv_navi_left).performClick()
        aty.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_SORT)
        aty.binding.sdl.clickMenu(SlideMenuItemBean.SORT_NAME_DESC)
        // Sorting by name in descending order puts Zulu before Alpha, the reverse of the order in
        // which they were created.
        AppRun.waitFor { shown(aty) == listOf("Zulu", "Alpha") }

        aty.binding.rv.clickRow("Alpha", R.id.iv_option)
        option(com.mimerex.common.R.string.delete)
        // Only after this confirmation are both the row and the database row gone.
        confirm()
        AppRun.waitFor { shown(aty) == listOf("Zulu") }
        assertEquals(listOf("Zulu"), dbScenes().map { it.sceneName })
    }

    @Test
    fun createAGroupAndChooseItsScenes() {
        scene("Stage")
        scene("Studio", code = 2)
        val aty = start()
        aty.findViewById<View>(com.mimerex.common.R.id.iv_navi_left).performClick()
        aty.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_CREATE_SCENE_GROUP)
        input("Tour")
        AppRun.waitFor { shown(aty).contains("Tour") }

        // Clicking a group row opens SceneGroupAty, and that screen's right navigation icon opens
        // its own drawer.
        aty.binding.rv.clickRow("Tour")
        val group = AppRun.open<SceneGroupAty>(next(SceneGroupAty::class.java))
        group.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        group.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_GROUP_MANGER)
        val manger = AppRun.open<SceneMangerAty>(next(SceneMangerAty::class.java))
        // The manager lists both ungrouped scenes. Studio is clicked at its index in
        // viewModel.list, which takes the rows to be in that same order.
        AppRun.waitFor { manger.viewModel.list.size == 2 }
        manger.binding.rv.click(manger.viewModel.list.indexOfFirst { it.sceneName == "Studio" })
        manger.binding.btnDone.performClick()
        AppRun.waitFor { manger.isFinishing }

        val groupId = LitePal.findFirst(SceneGroup::class.java).id
        // Only the chosen scene moves into the group; Stage keeps groupId 0.
        assertEquals(mapOf("Stage" to 0, "Studio" to groupId), dbScenes().associate { it.sceneName to it.groupId })
        // Reloads the list directly after the change made on the other screen. Studio then leaves
        // the top level and only Stage and Tour stay.
        aty.viewModel.getSceneList()
        AppRun.waitFor { shown(aty) == listOf("Stage", "Tour") }
    }

    @Test
    fun openAGroupShowsItsScenes() {
        val g = SceneGroup(0, "Tour", 0, "", 1, 1, 7).apply { save() }
        scene("Stage")
        scene("Studio", g.id, 2)
        scene("Arena", g.id, 3)
        val aty = start()
        AppRun.waitFor { shown(aty).contains("Tour") }
        aty.binding.rv.clickRow("Tour")
        val intent = next(SceneGroupAty::class.java)
        val group = AppRun.open<SceneGroupAty>(intent)
        // Only the two scenes saved with g.id are listed, in the order they were saved, and the
        // title bar shows the group's name.
        AppRun.waitFor { group.viewModel.list.size == 2 }
        assertEquals(listOf("Studio", "Arena"), group.binding.rv.texts(R.id.tv_scene_name))
        assertEquals("Tour", group.findViewById<TextView>(com.mimerex.common.R.id.tv_navi_title).text.toString())
    }

    @Test
    fun searchFindsScenesAndGroups() {
        val g = SceneGroup(0, "Stage tour", 0, "", 1, 1, 7).apply { save() }
        scene("Main stage", g.id)
        scene("Studio", code = 2)
        val aty = start()
        aty.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        val search = AppRun.open<SceneSearchAty>(next(SceneSearchAty::class.java))
        AppRun.waitFor { search.viewModel.sceneList.size == 2 }
        // "tage" is found inside both "Main stage" and "Stage tour" without any case folding,
        // while Studio does not match. That leaves two named results among the four list entries.
        search.binding.etSearch.setText("tage")
        search.binding.tvSearch.performClick()
        AppRun.waitFor { search.viewModel.list.size == 4 }
        assertEquals(listOf("Main stage", "Stage tour"), search.binding.rv.texts(R.id.tv_scene_name))
        search.binding.rv.clickRow("Main stage")
        // Opening a found scene passes its name to DeviceAty as the "title" extra.
        assertEquals("Main stage", next(DeviceAty::class.java).getStringExtra("title"))
    }

    @Test
    fun openASceneShowsItsLightsGroupsAndPresets() {
        val s = scene("Stage")
        val g = DeviceGroup(0, "Key", 0xC001, 1, s.id).apply { save() }
        fun light(name: String, ch: String, mac: String, type: Int = 0, groupId: Int? = null, quit: Int = 0) =
            Device(0, "", ch, mac, name, "", s.id, "feasy", type = type, devicegroup_id = groupId, userId = 7,
                isQuitMesh = quit).apply { save() }
        // The group has this single light. Both light positions are Strings, and ch is placed into
        // the Device argument right after the empty first one.
        light("Key light", "1", "A4:C1:38:00:00:01", groupId = g.id)
        light("Fill", "3", "A4:C1:38:00:00:02")
        // Saved with type 1, this light is the one asserted offline below.
        light("Back", "2", "A4:C1:38:00:00:03", type = 1)
        // isQuitMesh set to 1 marks this light as having left the mesh.
        light("Gone", "4", "A4:C1:38:00:00:04", quit = 1)
        ScenePreset(0, s.id, "Show").save()
        val aty = start()
        AppRun.waitFor { shown(aty).contains("Stage") }
        aty.binding.rv.clickRow("Stage")
        val device = AppRun.open<DeviceAty>(next(DeviceAty::class.java))
        // Five entries: the group row, three single lights and one more row, while the preset list
        // waits separately for its single preset.
        AppRun.waitFor { device.viewModel.list.size == 5 && device.viewModel.presetList.size == 1 }
        // The group "Key" takes the place of its only light, and Back, though saved after Fill, is
        // listed before it.
        assertEquals(listOf("Key", "Back", "Fill", "Gone"), device.binding.rv.texts(R.id.tv_name))
        assertEquals(listOf("Show"), device.binding.rvPreset.texts(R.id.tv_preset_name))
        assertEquals(View.VISIBLE, device.binding.vPreset.visibility)
        // offline: a 2.4G light while no transmitter box answers, a light that has left the mesh;
        // a light not heard from yet shows no state
        val offline = device.viewModel.list.filterIsInstance<Device>().associate { d ->
            d.name to (device.binding.rv.row(device.viewModel.list.indexOf(d)).findViewById<View>(R.id.iv_power).visibility == View.VISIBLE)
        }
        // Only Device entries are mapped, so the group row is missing. Back and Gone show the
        // power icon while Fill, not heard from yet, does not.
        assertEquals(mapOf("Back" to true, "Fill" to false, "Gone" to true), offline)
        // For Back the stored onlineStatus is also offline, not just the icon.
        assertEquals(Device.STATUS_OFFLINE, device.viewModel.list.filterIsInstance<Device>().first { it.name == "Back" }.onlineStatus)
    }

    /** The backend's fixture settings as the app keeps them: every control with its (maybe empty) lists. */
    private fun fullConfig(file: String): String {
        // Adds an empty array for "controls" and for "cmdList" wherever a control lacks one, then
        // goes down into the nested controls in the same way.
        fun fill(c: JSONObject) {
            for (key in listOf("controls", "cmdList")) if (!c.has(key)) c.put(key, JSONArray())
            c.getJSONArray("controls").let { l -> (0 until l.length()).forEach { fill(l.getJSONObject(it)) } }
        }
        val root = JSONObject(java.io.File(file).readText().substringAfter("*/"))
        // Only the firstControls of each mode are filled; a mode without that array is skipped.
        root.getJSONArray("flmModeList").let { modes ->
            (0 until modes.length()).forEach { m ->
                modes.getJSONObject(m).optJSONArray("firstControls")?.let { l -> (0 until l.length()).forEach { fill(l.getJSONObject(it)) } }
            }
        }
        return root.toString()
    }

    @Test
    fun eachMenuItemOpensItsScreen() {
        val s = scene("Stage")
        // a fixture group whose lights have given it their settings (the backend's fixture 00000A)
        val g = DeviceGroup(0, "Key", 0xC001, 1, s.id).apply { save() }
        // The light belongs to the group and carries a device id, so the group can take its
        // settings from it.
        Device(0, "00000A", "1", "A4:C1:38:00:00:01", "Key light", "", s.id, "feasy", devicegroup_id = g.id, userId = 7).save()
        // The group's saved config is the fixture with every list present.
        GroupConfig(g.id, fullConfig("stubs/server/data/config/00000A_1.json")).save()
        val aty = start()
        val opened = mutableMapOf<Int, String>()
        // Clicks each action in turn without reopening the drawer and records the started screen's
        // class name, or the whole intent when it has no component, under that action.
        fun walk(sdl: SlideDrawerView, actions: List<Int>) = actions.forEach { action ->
            sdl.clickMenu(action)
            opened[action] = started().let { "${it.component?.className ?: it}" }
        }
        aty.findViewById<View>(com.mimerex.common.R.id.iv_navi_left).performClick()
        // a scene list opened on a phone without NFC takes the NFC item out of the shared menu for
        // the rest of the process (an earlier test may have done so)
        val screens = mapOf(
            71 to "com.mimerex.user.ui.AccountSettingAty", 7 to NfcConfigAty::class.java.name,
            4 to "com.mimerex.user.ui.SettingAty", 5 to "com.mimerex.user.ui.AboutAty"
        ).filterKeys { a -> aty.binding.sdl.adp.data.any { (it as? SlideMenuItemBean)?.action == a } }
        // Only the actions still in the menu are walked, so the expected and the recorded maps
        // have the same keys.
        walk(aty.binding.sdl, screens.keys.toList())
        assertEquals(screens, opened)
        // Import does not start a screen; it shows a dialog whose title is the import_mesh text.
        aty.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_IMPORT_MESH)
        assertEquals(aty.getString(com.mimerex.common.R.string.import_mesh),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())

        // Cleared so that only the device screen's drawer is checked against the second map.
        opened.clear()
        AppRun.waitFor { shown(aty).contains("Stage") }
        aty.binding.rv.clickRow("Stage")
        val device = AppRun.open<DeviceAty>(next(DeviceAty::class.java))
        device.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        walk(device.binding.sdl, listOf(SlideMenuItemBean.ACTION_ADD_DEVICE, SlideMenuItemBean.ACTION_TRANSMITTER_BOX,
            SlideMenuItemBean.ACTION_LIGHTING_DIAGRAM, SlideMenuItemBean.ACTION_CONSOLE, SlideMenuItemBean.ACTION_PRESET))
        assertEquals(mapOf(
            51 to AddDeviceAty::class.java.name, 53 to TransmitterAty::class.java.name,
            73 to "com.mimerex.lightingdiagram.ui.LightingDiagramListAty", 54 to ConsoleAty::class.java.name,
            55 to PresetAty::class.java.name), opened)
        // Creating a light group asks for a name first and then opens GroupMangeAty with that name
        // as its title.
        device.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_CREATE_DEVICE_GROUP)
        input("Back")
        assertEquals("Back", next(GroupMangeAty::class.java).getStringExtra("title"))

        // the group's control screen: its menu leads to the group's lights
        AppRun.waitFor { device.viewModel.list.isNotEmpty() }
        // Row 0 is the group "Key", so its click opens the control screen for the group.
        device.binding.rv.click(0)
        val control = AppRun.open<LightControlAty>(next(LightControlAty::class.java))
        // the group's settings come after its sync with the lights, which counts time on the main looper
        AppRun.waitFor {
            // Each round moves the main looper clock on by 200 ms, so the timed sync can finish
            // and fill the drawer's menu.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            control.binding.sdl.adp.data.isNotEmpty()
        }
        control.binding.ivNaviRight.performClick()
        control.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_GROUP_MANGER)
        // The group management screen gets the group's database id as its "id" extra.
        assertEquals(g.id, next(GroupMangeAty::class.java).getIntExtra("id", 0))
    }

    @Test
    fun takenNamesAreRefusedAndADeletedGroupGivesBackItsScenes() {
        val g = SceneGroup(0, "Tour", 0, "", 1, 1, 7).apply { save() }
        scene("Stage")
        scene("Studio", g.id, 2)
        scene("Arena", code = 3, user = 8)
        val aty = start()
        AppRun.waitFor { shown(aty).contains("Stage") }
        aty.binding.tvCreate.performClick()
        input("Studio")
        // A taken name shows a message dialog instead of adding a row; its tv_content shows up
        // once that dialog is on top.
        AppRun.waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content) != null }
        assertEquals(aty.getString(com.mimerex.common.R.string.scene_name_exist),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        // another user's name is free
        aty.binding.tvCreate.performClick()
        input("Arena")
        AppRun.waitFor { shown(aty).contains("Arena") }
        // Four rows: Stage, Studio, the other user's Arena and the new Arena.
        assertEquals(4, dbScenes().size)

        aty.binding.rv.clickRow("Tour")
        val group = AppRun.open<SceneGroupAty>(next(SceneGroupAty::class.java))
        // The drawer is opened only after the group's data has loaded.
        AppRun.waitFor { group.viewModel.groupData.value != null }
        group.findViewById<View>(com.mimerex.common.R.id.iv_navi_right).performClick()
        // ACTION_SETUP opens a further level of the drawer, which holds the delete item.
        group.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_SETUP)
        group.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_DELETE_SCENE)
        confirm()
        AppRun.waitFor { group.isFinishing }
        // The group row is gone from the database as well as from the screen.
        assertEquals(0, LitePal.count(SceneGroup::class.java))
        aty.viewModel.getSceneList()
        // Studio comes back to the top level next to Stage and the new Arena; a set is compared
        // because the order is not the point here.
        AppRun.waitFor { shown(aty).toSet() == setOf("Stage", "Studio", "Arena") }
    }

    @Test
    fun scenesAndGroupsSurviveARestart() {
        val aty = start()
        aty.binding.tvCreate.performClick()
        input("Stage")
        aty.findViewById<View>(com.mimerex.common.R.id.iv_navi_left).performClick()
        aty.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_CREATE_SCENE_GROUP)
        input("Tour")
        // Waits until both rows show, so that the next input dialog is the latest one when Zulu is
        // typed.
        AppRun.waitFor { shown(aty) == listOf("Stage", "Tour") }
        aty.binding.tvCreate.performClick()
        input("Zulu")
        aty.findViewById<View>(com.mimerex.common.R.id.iv_navi_left).performClick()
        aty.binding.sdl.clickMenu(SlideMenuItemBean.ACTION_SORT)
        aty.binding.sdl.clickMenu(SlideMenuItemBean.SORT_NAME_DESC)
        AppRun.waitFor { shown(aty) == listOf("Zulu", "Stage", "Tour") }
        aty.finish()
        // a new process: LitePal opens the database file again, then the start as before
        LitePal.initialize(AppRun.app)
        // The relaunch opens a new SceneAty on the same database.
        val again = AppRun.open<SceneAty>(AppRun.launch())
        // The same order comes back after the restart, so the descending name sort is kept beyond
        // the first screen's lifetime.
        AppRun.waitFor { shown(again) == listOf("Zulu", "Stage", "Tour") }
    }
}
