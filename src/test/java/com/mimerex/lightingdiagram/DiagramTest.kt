/*
 * Drives the lighting-diagram screens end to end under Robolectric. Each test seeds a scene
 * through LitePal with one ungrouped light and a group of two. It then opens the list or the
 * editor by route and clicks through RecyclerView items, dialogs and picker screens. The helpers
 * share sceneId, which start() sets, so start() must run before openList(), diagrams() or
 * openEditor(). Server replies and saves land on other threads, so every check on stored or shown
 * state goes through AppRun.waitFor rather than a single idle. Elements on screen are read from
 * the diagram view's component list, and saved ones from the DiagramDetail content for the
 * diagram's ldId.
 */
package com.mimerex.lightingdiagram

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.Scene
import com.mimerex.lightingdiagram.bean.DiagramDetail
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.bean.DiagramElementContent
import com.mimerex.lightingdiagram.bean.LightingDiagram
import com.mimerex.lightingdiagram.ui.LightingDiagramAty
import com.mimerex.lightingdiagram.ui.LightingDiagramListAty
import com.mimerex.mimerex.AppRun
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
import android.os.Looper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.ui.ControlAty
import com.mimerex.lightingdiagram.ui.DeviceListAty
import com.mimerex.pigeon.Pigeon
import com.mimerex.base.base.BaseModuleInit
import com.mimerex.base.http.NetworkUtil
import com.mimerex.lightingdiagram.ui.FixtureAty
import com.mimerex.index.ui.fragment.ControlFragment
import org.greenrobot.eventbus.EventBus
import com.mimerex.base.bean.NormalEventBean
import org.json.JSONArray
import java.io.File
import java.time.Duration

/** The lighting diagrams of a scene: the list, the editor and its pickers, live control, sharing. */
@RunWith(RobolectricTestRunner::class)
class DiagramTest {
    /**
     * Touching the lazy server starts it and sets the baseurl property once for the class, before
     * any test builds the app.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    /**
     * Clears the per-process state each test leaves behind (router flags, event bus, listeners,
     * send queue), so the next test's app starts afresh.
     */
    @After
    fun reset() = AppRun.reset()

    /**
     * Id that LitePal assigns to the scene saved in start(); it stays zero until start() runs.
     */
    private var sceneId = 0

    /** A saved login starts the app; a scene with a paired light and a group of two. */
    private fun start() {
        // Login must come before launch so that the splash finds the saved user info and
        // onboarding marked as seen.
        AppRun.login()
        AppRun.launch()
        val now = System.currentTimeMillis()
        // save() fills in the id, which is read back as sceneId for every later query and route.
        sceneId = Scene(0, "Studio", 0, "", now, now, 7, 1, 1).also { it.save() }.id
        val group = DeviceGroup(0, "Back", 2, 2, sceneId).also { it.save() }
        Device(0, "00000A", "1", "AA:00:00:00:00:01", "Key", "", sceneId, "usr").save() // ungrouped, as pairing stores it
        // Devices 2 and 3 carry the group's id, giving the group of two that pickFixture(true)
        // places as two elements.
        for (i in 2..3) {
            Device(0, "000010", "$i", "AA:00:00:00:00:0$i", "Back $i", "", sceneId, "usr",
                devicegroup_id = group.id).save()
        }
    }

    /** Opens the scene's diagram list as DeviceAty's menu does, and waits for the element library. */
    private fun openList(): LightingDiagramListAty {
        // The extras follow the menu's route; sceneId ties the list to the scene seeded by
        // start().
        RouterUtil.getActivity("/lightingdiagram/lightingdiagramlist").withInt("code", 1)
            .withInt("sceneAddr", 1).withString("sceneName", "Studio").withInt("sceneId", sceneId).navigation()
        val list = AppRun.open<LightingDiagramListAty>(AppRun.nextStarted())
        // loadSta being set signals that the element library load has finished, so its stored
        // content exists before the tests read it.
        AppRun.waitFor { list.viewModel.loadSta.value != null }
        return list
    }

    /**
     * Takes the next started intent from the shadow application and builds that activity; unlike
     * AppRun.next it does not wait, and fails if nothing was started.
     */
    private fun <T : Activity> next(): T = AppRun.open(AppRun.nextStarted())

    /** The item view at [pos] of a RecyclerView, laid out. */
    private fun RecyclerView.item(pos: Int): View {
        // Scrolls, then forces a measure and layout pass at 1080 x 1920 so the holder for pos is
        // bound; the !! fails the test if there is still none.
        scrollToPosition(pos)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * The most recently shown dialog, read afresh at each step because an option list is followed
     * by the next dialog it opens.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun Dialog.input(text: String) {
        // Uses the common input dialog's field and confirm button; the idle lets the confirm
        // callback run before the caller checks results.
        findViewById<EditText>(com.mimerex.common.R.id.et_content).setText(text)
        findViewById<View>(com.mimerex.common.R.id.tv_confirm).performClick()
        AppRun.idle()
    }

    private fun diagrams() = LitePal.where("sceneid=?", "$sceneId").find(LightingDiagram::class.java)

    private fun createDiagram(list: LightingDiagramListAty, title: String) {
        list.binding.tvCreate.performClick()
        dialog().input(title)
        // Waits on both the database row and the list view model, because the save and the list
        // refresh land separately.
        AppRun.waitFor { diagrams().any { it.title == title } && list.viewModel.list.any { it.title == title } }
    }

    /**
     * Needs start() first: it creates Plot A, opens it from item 0, and waits for componentSta so
     * the editor's data is loaded before anything is placed.
     */
    private fun openEditor(): LightingDiagramAty {
        val list = openList()
        createDiagram(list, "Plot A")
        list.binding.rv.item(0).performClick()
        val editor = next<LightingDiagramAty>()
        AppRun.waitFor { editor.viewModel.componentSta.value != null }
        AppRun.idle()
        return editor
    }

    /**
     * The canvas elements in layer order, bottom first, which is the order the layer assertions
     * read.
     */
    private fun LightingDiagramAty.elements() = binding.dv.component.getAllComponents()

    /**
     * Returns an empty string while the diagram has no DiagramDetail, so contains and indexOf
     * checks simply keep waiting.
     */
    private fun savedElements(ldId: Int): String =
        LitePal.where("ldid=?", "$ldId").findFirst(DiagramDetail::class.java)?.content ?: ""

    /** Left menu item [pos] opens a picker; its first item (or [child] view of it) is placed. */
    private fun LightingDiagramAty.place(pos: Int, item: Int = 0) {
        // Counting first lets the wait below end on any new element, whatever the picker adds.
        val before = elements().size
        binding.rvLeft.item(pos).performClick()
        val picker = next<Activity>()
        val rv = picker.findViewById<RecyclerView>(R.id.rv)
        // The picker's list fills asynchronously; waiting for more than item entries keeps rv.item
        // from finding no holder.
        AppRun.waitFor { (rv.adapter?.itemCount ?: 0) > item }
        rv.item(item).performClick()
        AppRun.waitFor { elements().size > before }
    }

    @Test
    fun listCreateRenameDeleteWithTheElementLibrary() {
        start()
        val list = openList()
        // the library: the bundled one's images copied, then the server's, whose images are fetched
        val stored = LitePal.findFirst(DiagramElementContent::class.java)
        assertTrue(stored.content.contains("Demo Tube 6C"))
        // Compares the byte length of the server's tube image with the copy under filesDir/ld,
        // showing the image was fetched into place.
        val ld = File(list.filesDir, "ld")
        assertEquals(File("stubs/server/data/files/ld/tube.png").length(), File(ld, "tube.png").length())
        // With no diagram yet, the empty-state group is shown.
        assertTrue(list.binding.gEmpty.visibility == View.VISIBLE)

        createDiagram(list, "Plot A")
        createDiagram(list, "Plot B")
        assertEquals(listOf("Plot A", "Plot B"), diagrams().map { it.title })
        // Once a diagram exists, the empty group is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.binding.gEmpty.visibility)

        // rename through the item's option list
        list.binding.rv.item(0).findViewById<View>(R.id.iv_more).performClick()
        // Option 0 of the item's list opens the rename input dialog.
        dialog().findViewById<RecyclerView>(com.mimerex.common.R.id.rv).item(0).performClick()
        AppRun.idle()
        dialog().input("Front")
        AppRun.waitFor { diagrams().any { it.title == "Front" } }
        // A rename must not add a row: the size stays 2 while one title becomes Front.
        AppRun.waitFor { list.viewModel.list.size == 2 && list.viewModel.list.any { it.title == "Front" } }

        // delete Plot B
        list.binding.rv.item(1).findViewById<View>(R.id.iv_more).performClick()
        // Option 2 is delete, which asks for confirmation in a further dialog.
        dialog().findViewById<RecyclerView>(com.mimerex.common.R.id.rv).item(2).performClick()
        AppRun.idle()
        dialog().findViewById<View>(com.mimerex.common.R.id.tv_confirm).performClick()
        AppRun.waitFor { diagrams().size == 1 }
        assertEquals("Front", diagrams()[0].title)
        AppRun.waitFor { list.viewModel.list.size == 1 }
    }

    @Test
    fun placeALightAndAGroupFromTheScene() {
        start()
        val editor = openEditor()
        // For a single light, the element carries the Device and takes the library entry's name.
        editor.pickFixture(false)
        assertEquals("Key", editor.elements()[0].device?.name)
        assertEquals("Demo Tube 6C", editor.elements()[0].name)
        // Picking the group adds one element per member, three in all, ordered Key and then the
        // group's devices by number.
        editor.pickFixture(true)
        AppRun.waitFor { editor.elements().size == 3 }
        assertEquals(listOf("Key", "Back 2", "Back 3"), editor.elements().map { it.device?.name })
        // The save lands after the elements appear, so the stored content is awaited separately.
        AppRun.waitFor { savedElements(editor.ldId).contains("Back 3") }
    }

    @Test
    fun placeAccessoriesBuildingsCameraPeoplePropsAndText() {
        start()
        val editor = openEditor()
        editor.place(1) // accessory
        editor.place(2) // camera
        editor.place(3) // person
        editor.place(4) // prop
        editor.place(5, 1) // building from the library (0 is the drawn wall)
        // Item 6 opens a text screen instead of a picker list; tv_ok adds the typed text as an
        // element.
        editor.binding.rvLeft.item(6).performClick()
        val text = next<Activity>()
        text.findViewById<EditText>(R.id.et_content).setText("Stage left")
        text.findViewById<View>(R.id.tv_ok).performClick()
        AppRun.waitFor { editor.elements().size == 6 }
        // fixtureType per element, in the order placed: accessory, camera, person, prop, building,
        // text.
        assertEquals(listOf(1, 5, 2, 3, 6, 7), editor.elements().map { it.fixtureType })
        assertEquals("Stage left", editor.elements().last().textContent)
        AppRun.waitFor { savedElements(editor.ldId).contains("Stage left") }
    }

    /** An element of the stored library, as a picker posts it (event 524). */
    private fun LightingDiagramAty.add(name: String) {
        val before = elements().size
        // Parses the library stored in LitePal and posts a copy of the first entry with that name;
        // first() throws if the library has no such entry.
        val lib: List<DiagramElement> = Gson().fromJson(LitePal.findFirst(DiagramElementContent::class.java).content,
            object : TypeToken<List<DiagramElement>>() {}.type)
        EventBus.getDefault().post(NormalEventBean(524, lib.first { it.name == name }.copy()))
        AppRun.waitFor { elements().size > before }
    }

    private fun LightingDiagramAty.names() = elements().map { it.name }

    /** Touches the canvas: down at the first point, moves through the others, up at the last. */
    private fun LightingDiagramAty.touch(vararg pts: Pair<Float, Float>) {
        // One base time for all events: each event is 20 ms after the previous one, and the up
        // reuses the last point and its time.
        val t = SystemClock.uptimeMillis()
        fun ev(i: Int, action: Int) = MotionEvent.obtain(t, t + 20L * i, action, pts[i].first, pts[i].second, 0)
        binding.dv.dispatchTouchEvent(ev(0, MotionEvent.ACTION_DOWN))
        for (i in 1 until pts.size) binding.dv.dispatchTouchEvent(ev(i, MotionEvent.ACTION_MOVE))
        binding.dv.dispatchTouchEvent(ev(pts.size - 1, MotionEvent.ACTION_UP))
        // Advances the main looper 400 ms so callbacks the view posted with a delay have run
        // before the caller checks selection or position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** Taps an element where the drawn plot shows it (a light takes its place when drawn). */
    private fun LightingDiagramAty.tap(e: DiagramElement) {
        // Drawing once onto an offscreen bitmap lets the view place its elements, so e.x and e.y
        // are current before the tap.
        binding.dv.draw(Canvas(Bitmap.createBitmap(binding.dv.width, binding.dv.height, Bitmap.Config.ARGB_8888)))
        touch(e.x to e.y)
    }

    private fun LightingDiagramAty.selected() = binding.dv.component.getSelectedComponent()

    /**
     * Applies bottom-menu item pos to the selected element, then idles so the change is made.
     */
    private fun LightingDiagramAty.bottom(pos: Int) { binding.rvMenuBot.item(pos).performClick(); AppRun.idle() }

    private fun LightingDiagramAty.top(pos: Int) { binding.rvTopMenu.item(pos).performClick(); AppRun.idle() }

    /** Picks the scene's paired light ([group] false) or its group from /lightingdiagram/fixture. */
    private fun LightingDiagramAty.pickFixture(group: Boolean) {
        val before = elements().size
        // Left item 0 is the fixture picker.
        binding.rvLeft.item(0).performClick()
        val fixture = next<FixtureAty>()
        // Two brands and two entries (the light and the group) must be loaded before brand 1 is
        // chosen.
        AppRun.waitFor { fixture.viewModel.lstBrand.size == 2 && fixture.viewModel.lstDevice.size == 2 }
        fixture.binding.rvBrand.item(1).performClick() // the paired devices, after the library's brands
        val rv = fixture.binding.rv
        AppRun.waitFor { rv.adapter?.itemCount == 2 }
        // The list mixes devices and groups: a group row is clicked on v_click, a device row on
        // its whole item.
        val pos = fixture.viewModel.list.indexOfFirst { (it is com.mimerex.lightingdiagram.bean.DiagramDeviceGroup) == group }
        if (group) rv.item(pos).findViewById<View>(R.id.v_click).performClick() else rv.item(pos).performClick()
        AppRun.waitFor { elements().size > before }
    }

    @Test
    fun moveLayerUndoRedoAndSave() {
        start()
        val editor = openEditor()
        editor.add("Flag")
        editor.add("Camera")
        val camera = editor.elements().last()
        // Copied out as numbers because camera is the live element, whose fields change with the
        // drag.
        val (x, y) = camera.x to camera.y
        editor.tap(camera)
        assertEquals("Camera", editor.selected()?.name)
        // A three-point drag of 60 by 40 from the camera's spot; x should follow by 60, within 1
        // pixel.
        editor.touch(x to y, x + 30 to y + 20, x + 60 to y + 40)
        assertEquals(x + 60, camera.x, 1f)
        editor.bottom(5) // to the bottom layer
        assertEquals(listOf("Camera", "Flag"), editor.names())
        // Camera before Flag in the saved JSON shows the layer change was saved, since content
        // lists elements bottom first.
        AppRun.waitFor { savedElements(editor.ldId).indexOf("Camera") < savedElements(editor.ldId).indexOf("Flag") }

        editor.step(0) // undo the layer
        assertEquals(listOf("Flag", "Camera"), editor.names())
        editor.step(0) // undo the move
        assertEquals(x, editor.elements().last().x, 1f)
        // Two redos replay the move and then the layer change, in that order.
        editor.step(1)
        editor.step(1) // redo both
        assertEquals(listOf("Camera", "Flag"), editor.names())
        assertEquals(x + 60, editor.elements().first().x, 1f)

        // saved: the diagram opens again as it was left
        AppRun.waitFor { savedElements(editor.ldId).indexOf("Camera") < savedElements(editor.ldId).indexOf("Flag") }
        // Finishing and routing again with the same ldId reloads the diagram from the database
        // rather than from the open view.
        editor.finish()
        RouterUtil.getActivity("/lightingdiagram/lightingdiagram").withInt("ldId", editor.ldId)
            .withInt("sceneId", sceneId).navigation()
        val again = next<LightingDiagramAty>()
        AppRun.waitFor { again.elements().size == 2 }
        assertEquals(listOf("Camera", "Flag"), again.names())
        assertEquals(x + 60, again.elements().first().x, 1f)
    }

    @Test
    fun exportThePlotAsAPng() {
        start()
        val editor = openEditor()
        editor.add("Flag")
        val resolver = shadowOf(editor.contentResolver)
        // Top item 5 opens the setup popup, whose item 2 exports the image.
        editor.top(5) // setup
        val pop = shadowOf(AppRun.app).latestPopupWindow
        pop.contentView.findViewById<RecyclerView>(R.id.rv).item(2).performClick() // image export
        // The export writes through the content resolver; the shadow records the insert and its
        // values.
        AppRun.waitFor { resolver.insertStatements.isNotEmpty() }
        val insert = resolver.insertStatements.last().contentValues
        assertEquals("image/png", insert.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertTrue(insert.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches(Regex("plot_\\d+\\.png")))
        // After the export, the colour scheme is back at 0 and the view has left export mode.
        assertEquals(0, ColorManger.scheme)
        assertTrue(!editor.binding.dv.exportMode)
    }

    @Test
    fun liveControlOpensWithTheSceneLights() {
        start()
        val editor = openEditor()
        editor.pickFixture(false)
        val key = LitePal.where("name=?", "Key").findFirst(Device::class.java)

        // the placed light's right-hand menu: power, then control, which hosts the index panel
        editor.tap(editor.elements()[0])
        // With the light selected, right-menu item 1 opens ControlAty for it.
        editor.binding.rvRight.item(1).performClick()
        val control = next<ControlAty>()
        val fragment = control.supportFragmentManager.findFragmentById(R.id.frag) as ControlFragment
        // The hosted panel loads its device asynchronously; the name Key confirms it got the
        // placed light.
        AppRun.waitFor { fragment.viewModel.sta.value?.name == "Key" }
        control.finish()

        AppRun.waitFor { savedElements(editor.ldId).contains("Key") } // the list reads the saved plot
        editor.binding.ivMenuControl.performClick()
        val devices = next<DeviceListAty>()
        AppRun.waitFor { devices.viewModel.devicesSta.value != null }
        assertEquals(2, devices.viewModel.list.size) // the placed light and the group
        assertEquals("Back", (devices.viewModel.list[1] as com.mimerex.lightingdiagram.bean.DiagramDeviceGroup).gName)
        // iv_control in row 0 opens a panel in the same screen, whose did must be the Key device's
        // id.
        devices.binding.rv.item(0).findViewById<View>(R.id.iv_control).performClick() // the row's panel
        AppRun.idle()
        val panel = devices.supportFragmentManager.findFragmentById(R.id.frag) as ControlFragment
        assertEquals(key.id, panel.did)
    }

    @Test
    fun aDiagramTravelsWithASharedScene() {
        start()
        val now = System.currentTimeMillis()
        // A diagram saved directly, holding one flag at 540, 960, the middle of a 1080 x 1920
        // screen.
        val plot = LightingDiagram(0, sceneId, "Front", now, now, 7, "two lights").also { it.save() }
        val flag = DiagramElement(3, "Flag", "", "", "", 3, "flag.png", "", x = 540f, y = 960f)
        DiagramDetail(0, plot.id, Gson().toJson(listOf(flag)), 1, "[]").save()
        val pigeon = Pigeon.getInstance().create(com.mimerex.index.pigeon.PlotSharePigeon::class.java)

        // packed in the 3000 x 3000 space: the middle of a 1080 x 1920 screen is its middle
        val json = pigeon.exportLightPlot(sceneId, 1080, 1920)!!
        val packed = JSONArray(json).getJSONObject(0)
        assertEquals("Front", packed.getString("title"))
        val element = JSONArray(packed.getJSONObject("plotDetail").getString("content")).getJSONObject(0)
        assertEquals(1500.0, element.getDouble("x"), 1.0)
        assertEquals(1500.0, element.getDouble("y"), 1.0)

        // unpacked into another scene on a 720 x 1280 screen: again its middle
        val other = Scene(0, "Copy", 0, "", now, now, 7, 2, 2).also { it.save() }.id
        // On 720 x 1280 the packed 1500 maps back to 1500 / 3000 * 720 = 360 and 1500 / 3000 *
        // 1280 = 640.
        pigeon.importLightPlot("1", other, json, 720, 1280)
        val copy = LitePal.where("sceneid=?", "$other").findFirst(LightingDiagram::class.java)
        assertEquals("Front" to "two lights", copy.title to copy.remark)
        val detail = LitePal.where("ldid=?", "${copy.id}").findFirst(DiagramDetail::class.java)
        // The scheme of 1 saved with the detail is copied over with it.
        assertEquals(1, detail.scheme)
        val moved = Gson().fromJson<List<DiagramElement>>(detail.content, object : TypeToken<List<DiagramElement>>() {}.type)[0]
        assertEquals("Flag" to 360f, moved.name to moved.x)
        assertEquals(640f, moved.y, 1f)
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun withoutTheServerTheBundledLibraryAndItsAssetImagesServe() {
        start()
        // Moves the base URL away from the server and rebuilds the network layer, so the list
        // falls back to the bundled library and its asset images.
        BaseModuleInit.baseUrl("http://127.0.0.1:9/")
        NetworkUtil.initUrl()
        val list = openList()
        assertTrue(LitePal.findFirst(DiagramElementContent::class.java).content.contains("Spot 60"))
        val ld = File(list.filesDir, "ld")
        assertTrue(File(ld, "ld_spot60_show.png").exists())
        assertTrue(File(ld, "ld_softbox_0_s.png").exists())
    }

    @Test
    fun newElementsGoOnTopAndLayersAndStepsFollowTheMenus() {
        start()
        val editor = openEditor()
        // Undo is disabled before any step.
        assertTrue(!editor.topMenuEnabled(0))
        for (name in listOf("Flag", "Camera", "Talent")) editor.add(name)
        // Each new element's zIndex is one above the previous one, so the last element added is on
        // top.
        assertTrue(editor.elements().zipWithNext().all { (a, b) -> b.zIndex == a.zIndex + 1 })
        editor.tap(editor.elements().last()) // the topmost under the finger
        assertEquals("Talent", editor.selected()?.name)
        editor.bottom(4) // layer top: already on top
        assertEquals(listOf("Flag", "Camera", "Talent"), editor.names())
        editor.bottom(3) // one down
        assertEquals(listOf("Flag", "Talent", "Camera"), editor.names())
        editor.bottom(5) // bottom
        assertEquals(listOf("Talent", "Flag", "Camera"), editor.names())
        editor.bottom(2) // one up
        assertEquals(listOf("Flag", "Talent", "Camera"), editor.names())
        editor.bottom(6) // copy: one more, beside it
        assertEquals(4, editor.elements().size)
        editor.bottom(7) // delete the copy
        assertEquals(3, editor.elements().size)

        // Top item 0 undoes; afterwards redo (item 1) is enabled.
        editor.top(0) // undo the delete
        AppRun.waitFor { editor.elements().size == 4 }
        assertTrue(editor.topMenuEnabled(1))
        editor.add("Flag") // a new step after an undo drops what could be redone
        assertTrue(editor.topMenuEnabled(0) && !editor.topMenuEnabled(1))
    }

    @Test
    fun aReloadedDiagramKeepsItsSchemeAndDropsLightsThatLeftTheScene() {
        start()
        val editor = openEditor()
        editor.pickFixture(false)
        editor.add("Flag")
        editor.top(5)
        // Setup item 0 switches the colour scheme to 1, which is saved with the detail.
        shadowOf(AppRun.app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv).item(0).performClick()
        assertEquals(1, ColorManger.scheme)
        AppRun.waitFor { LitePal.where("ldid=?", "${editor.ldId}").findFirst(DiagramDetail::class.java)?.scheme == 1 }
        // Key is removed from the database before reopening: the reloaded element keeps its
        // library name but loses its device.
        LitePal.deleteAll(Device::class.java, "name=?", "Key")
        editor.finish()
        // Reset in memory, so the reopened editor must read scheme 1 from the saved detail.
        ColorManger.scheme = 0
        RouterUtil.getActivity("/lightingdiagram/lightingdiagram").withInt("ldId", editor.ldId)
            .withInt("sceneId", sceneId).navigation()
        val again = next<LightingDiagramAty>()
        AppRun.waitFor { again.elements().size == 2 }
        assertEquals(1, ColorManger.scheme)
        assertEquals(listOf("Demo Tube 6C", "Flag"), again.names())
        assertEquals(null, again.elements()[0].device)
    }

    /** Undo (0) or redo (1), waiting until the step is applied and saved. */
    private fun LightingDiagramAty.step(pos: Int) {
        top(pos)
        // Reads the manager's private indexStep JSON, the state the step should produce, then
        // waits until the canvas names and whole-pixel x values match it.
        val field = redoAndUndoManger.javaClass.getDeclaredField("indexStep").apply { isAccessible = true }
        val target: List<DiagramElement> = Gson().fromJson(field.get(redoAndUndoManger) as String,
            object : TypeToken<List<DiagramElement>>() {}.type)
        AppRun.waitFor { elements().map { it.name to it.x.toInt() } == target.map { it.name to it.x.toInt() } }
    }

    private fun LightingDiagramAty.topMenuEnabled(pos: Int): Boolean {
        // Reads the private topMenu list by reflection; isEnable tells whether undo (0) or redo
        // (1) is available.
        val field = LightingDiagramAty::class.java.getDeclaredField("topMenu").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(this) as List<com.mimerex.lightingdiagram.bean.MenuItem>)[pos].isEnable
    }
}
