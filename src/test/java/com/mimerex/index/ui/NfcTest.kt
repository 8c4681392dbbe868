/*
 * Drives the app under Robolectric through two NFC flows against stub tags and the test server:
 * adding a light to a scene by tapping its tag, and the scene list's NFC config tool, which writes
 * a chosen fixture to a tag or reads a light's settings, lets one be changed and writes them back.
 * Each test walks screens by clicking rows and menu items, taps a stub tag on the current
 * activity, then polls, pumping the main looper, until a toast, a dialog, saved rows or the tag's
 * own record shows the outcome. Setup installs the stub NFC adapter and seeds stored values before
 * every test, and reset clears app state after each.
 */
package com.mimerex.index.ui

import android.app.Activity
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.index.R
import com.mimerex.index.adapter.SceneAdapter
import com.mimerex.common.bean.DeviceInfoBean
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.Scene
import com.mimerex.index.common.MenuListDb
import com.mimerex.mimerex.AppRun
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubdevice.NfcLight
import stubdevice.NfcRecord
import stubdevice.NfcTag
import java.time.Duration
import com.mimerex.common.R as CR

/** Adding a light by NFC (scene, add lights, NFC) and the NFC config tool of the scene list's menu. */
@RunWith(RobolectricTestRunner::class)
class NfcTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Accessing the property is the whole step; its value is discarded.
            AppRun.server
        }
    }

    @Before
    fun phoneWithNfc() {
        NfcTag.install()
        // a new process: the menu has its NFC item until a phone without NFC takes it out
        if (MenuListDb.nfcSlideMenuItemBean !in MenuListDb.sceneMenuList) {
            // The guard keeps the item from being added twice; the insertion needs the list to
            // already hold at least seven items.
            MenuListDb.sceneMenuList.add(7, MenuListDb.nfcSlideMenuItemBean)
        }
        // Seeds stored values read by the app: onboarding set to 1 and a user whose id is 7.
        MMKV.defaultMMKV().putInt("onboarding", 1)
        MMKV.defaultMMKV().putString("userinfo", """{"id":7,"nickName":"Ann","email":"ann@example.com","token":"t"}""")
    }

    @After
    fun reset() = AppRun.reset()

    private fun RecyclerView.row(pos: Int): View {
        // Scrolling, then an exact 1080×1920 measure and layout, makes the RecyclerView bind the
        // holder at pos; without the layout the lookup finds nothing and the !! throws.
        scrollToPosition(pos)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Depth-first search of the view tree: true when this view, or any descendant, is a TextView
     * whose text equals the string exactly.
     */
    private fun View.hasText(text: String): Boolean =
        this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) }

    /**
     * Lays out rows one by one until the first match; first throws if no row has the text.
     */
    private fun RecyclerView.clickRow(text: String) =
        row((0 until adapter!!.itemCount).first { row(it).hasText(text) }).performClick()

    /**
     * Each poll advances the main looper by 100 ms before checking the condition.
     */
    private fun waitFor(done: () -> Boolean) = AppRun.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /** The next screen started (opening a scene first settles its mesh network on another thread). */
    private fun <T : Activity> next(): T {
        while (true) {
            // Started intents without a component are dropped and the loop waits for the next one;
            // only a screen intent is opened and returned.
            waitFor { shadowOf(AppRun.app).peekNextStartedActivity() != null }
            val intent = AppRun.nextStarted()
            if (intent.component != null) return AppRun.open(intent)   // else the permission request of the list's start
        }
    }

    /**
     * The menu list is the RecyclerView inside the R.id.sdl view; the row showing the text is
     * clicked.
     */
    private fun menu(aty: Activity, text: String) =
        aty.findViewById<View>(R.id.sdl)!!.findViewById<RecyclerView>(CR.id.rv)!!.clickRow(text)

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** A scene, its lights, add lights, by NFC (on the second start: the first keeps the server's light models). */
    private fun addByNfc(scene: Scene): ViaNfcAty {
        AppRun.open<SceneAty>(AppRun.launch())
        // The first start stores the server's light models; the test waits until at least one is
        // saved.
        waitFor { LitePal.count(DeviceInfoBean::class.java) > 0 }
        // Reading nextStartedActivity consumes it, so this drains what the first start launched
        // and next() sees only later screens.
        while (shadowOf(AppRun.app).nextStartedActivity != null) Unit
        val list = AppRun.open<SceneAty>(AppRun.launch())
        val rv = list.findViewById<RecyclerView>(R.id.rv)!!
        // The list must show two items before the scene row is looked up.
        waitFor { rv.adapter!!.itemCount == 2 }
        // The row is found by scene id among the adapter's data, which can hold items that are not
        // scenes.
        rv.row((rv.adapter as SceneAdapter).data.indexOfFirst { it is Scene && it.id == scene.id }).performClick()
        val devices: DeviceAty = next()
        // The right navigation icon opens the menu, whose add-device item leads to the add screen
        // and its NFC card.
        devices.findViewById<View>(CR.id.iv_navi_right)!!.performClick()
        menu(devices, devices.getString(CR.string.add_device))
        val add: AddDeviceAty = next()
        add.binding.clNfc.performClick()
        return next()
    }

    /**
     * All Device rows whose sceneid matches this scene.
     */
    private fun lights(scene: Scene) = LitePal.where("sceneid=?", "${scene.id}").find(Device::class.java)

    @Test
    fun addALightByNfc() {
        // Id 0 before save; LitePal assigns the real id, which the lookups by scene id use.
        val scene = Scene(0, "Stage", 0, "", 1000, 2000, 7, 1, 0xC001).apply { save() }
        val via = addByNfc(scene)
        val light = NfcLight("00000a", 12, "A4C138000001")
        light.tag().tapOn(via)
        // Success is first seen as a toast, then as a saved Device row.
        waitFor { toast() == via.getString(CR.string.nfc_success_add) }
        waitFor { lights(scene).size == 1 }
        val saved = lights(scene).single()
        // The MAC is stored lowercase and the name comes from the server's model for the light's
        // device id.
        assertEquals(listOf("00000a", "12", "a4c138000001", "Demo Tube 6C"), listOf(saved.deviceId, saved.channel, saved.mac, saved.name))
        // The tag must report the light as joined with non-empty join data, and its record must
        // carry the JOINED result.
        assertEquals(true, light.joined() && light.joinData()!!.isNotEmpty())
        assertEquals(NfcLight.JOINED.toLong(), light.record().number(NfcRecord.JOIN_RESULT))
    }

    @Test
    fun aLightThatCannotJoinByNfcOrIsAddedAlreadyIsNotAddedAgain() {
        val scene = Scene(0, "Stage", 0, "", 1000, 2000, 7, 1, 0xC001).apply { save() }
        val via = addByNfc(scene)
        // A light with only FEATURE_CRMX: the app shows the not-supported toast, writes no join
        // data and the light stays unjoined.
        val crmxOnly = NfcLight("00000a", 13, "A4C138000002", NfcLight.FEATURE_CRMX)
        crmxOnly.tag().tapOn(via)
        waitFor { toast() == via.getString(CR.string.nfc_device_not_support_tip) }
        assertEquals(null to false, crmxOnly.record().get(NfcRecord.JOIN_DATA) to crmxOnly.joined())

        val light = NfcLight("00000a", 12, "A4C138000001")
        light.tag().tapOn(via)
        waitFor { lights(scene).size == 1 }
        // Tapping the same light again gives the no-rescan toast and leaves exactly one saved row.
        light.tag().tapOn(via)
        waitFor { toast() == via.getString(CR.string.nfc_no_need_rescan) }
        assertEquals(1, lights(scene).size)
    }

    /** Chooses text in the drop-down list that the field opens. */
    private fun pick(field: TextView, text: String) {
        // Clicking the field opens a popup; its list is found in the latest popup window and the
        // row with the text is clicked.
        field.performClick()
        shadowOf(AppRun.app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)!!.clickRow(text)
        assertEquals(text, field.text.toString())
    }

    private fun nfcConfig(): NfcConfigAty {
        val list = AppRun.open<SceneAty>(AppRun.launch())
        menu(list, list.getString(CR.string.nfc_config))
        // Waits until the view model's load state reads 1 before any field is picked.
        return next<NfcConfigAty>().also { aty -> waitFor { aty.viewModel.getNfcConfigDataSta.value == 1 } }
    }

    @Test
    fun nfcConfigToolWritesAChosenFixtureAndChangesWhatItReadFromATag() {
        val aty = nfcConfig()
        val b = aty.binding
        // a new fixture: brand, series and fixture from the server's list, its options, the address
        pick(b.tvBrandContent, "Demo Lights")
        pick(b.tvSeriesContent, "Panel")
        pick(b.tvFixtureContent, "Demo Panel 10C")
        pick(b.tvDmxModeContent, "HSI 8bit")
        pick(b.tvDmxDimCurveContent, aty.getString(R.string.nfc_dim_cure_logarithmic))
        b.editAddressCodeContent.getEditText().setText("100")
        b.editSpaceContent.getEditText().setText("2")
        // Push arms the write; the panel tag starts at DMX mode 1 and dim curve 1 so the written
        // values differ from what was there.
        b.btnPush.performClick()
        val panel = NfcLight("000010", 1, "A4C138000010").setting(NfcRecord.DMX_MODE, 1).setting(NfcRecord.DIM_CURVE, 1)
        panel.tag().tapOn(aty)
        waitFor { panel.record().number(NfcRecord.DMX_MODE) == 3L }
        val written = panel.record()
        // BMID 0x10 matches the light's id "000010", the address is the typed 100, dim curve 3
        // follows the logarithmic pick, and the MAC is stored lowercase.
        assertEquals(listOf(0x10L, 100L, 3L, 1L, "a4c138000010"), listOf(written.number(NfcRecord.BMID), written.number(NfcRecord.ADDRESS),
            written.number(NfcRecord.DIM_CURVE), written.number(NfcRecord.LOSS_BEHAVIOUR), written.hex(NfcRecord.MAC)))
        waitFor { b.editAddressCodeContent.getText() == "105" }   // the next fixture's address, after this one's 3 channels and a spacing of 2

        // read a light's settings, change one, write them back
        val tube = NfcLight("00000a", 12, "A4C138000001").setting(NfcRecord.DMX_MODE, 2).setting(NfcRecord.PIXEL, 0)
            .setting(NfcRecord.SMOOTHING, 1).setting(NfcRecord.DIM_CURVE, 2).setting(NfcRecord.LOSS_BEHAVIOUR, 1)
        // Switches the tool to reading the next tapped tag.
        b.ivNfc.performClick()
        tube.tag().tapOn(aty)
        waitFor { toast() == aty.getString(R.string.nfc_pull_success) }
        // Read back: DMX mode 2 shows as "CCT&GM 16bit", address 12 is zero-padded to three digits
        // as "012", and dim curve 2 shows as exponential.
        assertEquals(listOf("Demo Tube 6C", "CCT&GM 16bit", "012", aty.getString(R.string.nfc_dim_cure_exponential)),
            listOf(b.tvFixtureContent.text.toString(), b.tvDmxModeContent.text.toString(), b.editAddressCodeContent.getText(), b.tvDmxDimCurveContent.text.toString()))
        pick(b.tvDmxLossBehavContent, aty.getString(R.string.nfc_dim_loss_behav_fade_out))
        b.btnPush.performClick()
        tube.tag().tapOn(aty)
        waitFor { tube.record().number(NfcRecord.LOSS_BEHAVIOUR) == 3L }
        // Only the changed loss behaviour differs: address 12, mode 2, dim curve 2 and the MAC
        // stay as read.
        assertEquals(listOf(12L, 2L, 2L, "a4c138000001"), listOf(tube.address().toLong(), tube.record().number(NfcRecord.DMX_MODE),
            tube.record().number(NfcRecord.DIM_CURVE), tube.record().hex(NfcRecord.MAC)))
    }

    /**
     * False when no dialog has been shown.
     */
    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog()?.window?.decorView?.hasText(text) == true

    @Test
    fun nfcConfigToolRefusesTagsItCannotReadAndAFixtureOtherThanTheChosenOne() {
        val aty = nfcConfig()
        // A tag without NDEF leads to the manual-config dialog.
        aty.binding.ivNfc.performClick()
        NfcTag.notNdef().tapOn(aty)
        waitFor { dialogShows(aty.getString(R.string.nfc_manual_config)) }
        // a record of the app whose check bytes do not match reads as no data
        val damaged = NfcRecord().put(NfcRecord.BMID, "00000a").payload().also { it[4]++ }
        aty.binding.ivNfc.performClick()
        // The damaged payload is put, with the app's MIME type and record id, on a blank tag, so
        // only its check bytes are wrong.
        NfcTag.blank().apply { setMessage(NdefMessage(NdefRecord(NdefRecord.TNF_MIME_MEDIA, NfcRecord.TYPE.toByteArray(), NfcRecord.recordId(), damaged))) }.tapOn(aty)
        waitFor { dialogShows(aty.getString(R.string.pull_fail_try_again)) }

        pick(aty.binding.tvBrandContent, "Demo Lights")
        pick(aty.binding.tvSeriesContent, "Panel")
        pick(aty.binding.tvFixtureContent, "Demo Panel 10C")
        // A panel fixture is chosen, but the tapped tag holds a tube: the dialog names the tube's
        // fixture and the tag's record stays unchanged.
        aty.binding.btnPush.performClick()
        val tube = NfcLight("00000a", 12, "A4C138000001").setting(NfcRecord.DMX_MODE, 2).setting(NfcRecord.DIM_CURVE, 2).setting(NfcRecord.LOSS_BEHAVIOUR, 1)
        val before = tube.record()
        tube.tag().tapOn(aty)
        waitFor { dialogShows(aty.getString(R.string.nfc_bmid_wrong) + "Demo Tube 6C") }
        assertEquals(before, tube.record())
    }
}
