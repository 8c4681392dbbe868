package com.mimerex.datatranslation

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.datatranslation.ui.TranslationAty
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.bean.ScenePresetConfig
import com.mimerex.index.ui.SceneAty
import com.mimerex.mimerex.AppRun
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An older app's database (db_light_control.db) moves into this app's store for the logged-in user. */
@RunWith(RobolectricTestRunner::class)
class TranslationTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    /** The older app's tables as its queries read them; rows of ann (the user) and of bob. */
    private fun makeOldDb() {
        val file = AppRun.app.getDatabasePath("db_light_control.db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            listOf(
                "create table scenegroupentity(id integer, createtime integer, name text, remark text, updatetime integer, user text)",
                "create table sceneentity(id integer, meshgroupaddress integer, createtime integer, name text, remark text, updatetime integer, scenegroupid integer, user text)",
                "create table devicegroupentity(id integer, name text, sceneid integer, user text)",
                "create table meshgroupentity(devicegroupid integer, address integer)",
                "create table lightfixture(id integer, address text, dimswitch integer, lightparams text, deviceid text, nodeaddress integer, scope integer, name text, sceneid integer, type24gdetail integer, bluetoothtype integer, consoledim integer, devicegroupid integer, user text)",
                "create table controlboxentity(id integer, address text, name text, sceneid integer, deviceid text, user text)",
                "create table scenepresetentity(savedparams text, name text, sceneid integer, user text)",
                "create table devicepresetentity(lightfixtureid text, name text, lightparams text, user text)"
            ).forEach { db.execSQL(it) }
            val ann = "ann@example.com"
            val bob = "bob@example.com"
            val params = """{"flm":2,"slm":1,"optDim":70}"""
            val rows = listOf(
                "insert into scenegroupentity values(?,?,?,?,?,?)" to arrayOf<Any?>(1, 1000L, "Stage", "", 2000L, ann),
                "insert into scenegroupentity values(?,?,?,?,?,?)" to arrayOf<Any?>(2, 1000L, "Bob's", "", 2000L, bob),
                "insert into sceneentity values(?,?,?,?,?,?,?,?)" to arrayOf<Any?>(11, 0xC001, 1000L, "Studio", "front", 2000L, 0, ann),
                "insert into sceneentity values(?,?,?,?,?,?,?,?)" to arrayOf<Any?>(12, 0xC002, 1000L, "Hall", "", 2000L, 1, ann),
                "insert into sceneentity values(?,?,?,?,?,?,?,?)" to arrayOf<Any?>(13, 0xC003, 1000L, "Bob scene", "", 2000L, 0, bob),
                "insert into devicegroupentity values(?,?,?,?)" to arrayOf<Any?>(21, "Left", 11, ann),
                "insert into meshgroupentity values(?,?)" to arrayOf<Any?>(21, 0xC101),
                "insert into lightfixture values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)" to
                    arrayOf<Any?>(31, "A4:C1:38:00:00:01", 1, params, "00000a", 5, 0, "Spot", 11, 0, 0, 50, 21, ann),
                "insert into lightfixture values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)" to
                    arrayOf<Any?>(32, null, 1, null, "", 7, 0, "Tube", 12, 2, 0, 50, 0, ann),
                "insert into lightfixture values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)" to   // a 2.4G kind this app does not know: left out
                    arrayOf<Any?>(34, null, 1, null, "", 8, 0, "Unknown", 12, 14, 0, 50, 0, ann),
                "insert into lightfixture values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)" to
                    arrayOf<Any?>(33, "A4:C1:38:00:00:09", 1, null, "00000a", 9, 0, "Bob light", 13, 0, 0, 50, 0, bob),
                "insert into controlboxentity values(?,?,?,?,?,?)" to arrayOf<Any?>(41, "A4:C1:38:00:00:03", "Box", 11, "0B0001", ann),
                "insert into scenepresetentity values(?,?,?,?)" to arrayOf<Any?>(
                    """[{"deviceGroupId":0,"deviceId":"00000a","nodeAddress":"5","lightParams":"{\"flm\":2,\"slm\":1,\"optDim\":70}"}]""",
                    "Warm", 11, ann),
                "insert into devicepresetentity values(?,?,?,?)" to arrayOf<Any?>(
                    """{"deviceId":"00000a","deviceGroupId":0}""", "Bright", params, ann),
                "insert into devicepresetentity values(?,?,?,?)" to arrayOf<Any?>(
                    """{"deviceId":"00000a","deviceGroupId":0}""", "Bob preset", params, bob)
            )
            rows.forEach { (sql, args) -> db.execSQL(sql, args) }
        }
    }

    /** Idles the main looper with its clock moving on, until done holds. */
    private fun runUntil(done: () -> Boolean) = AppRun.waitFor(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        done()
    }

    @Test
    fun olderDatabaseMovesInOnceThenTheSceneListShowsIt() {
        AppRun.login()
        makeOldDb()
        val scene = AppRun.launch()
        assertEquals(SceneAty::class.java.name, scene.component!!.className)
        AppRun.open<SceneAty>(scene)
        val trans = AppRun.nextStarted()
        assertEquals(TranslationAty::class.java.name, trans.component!!.className)
        AppRun.open<TranslationAty>(trans)
        var next: android.content.Intent? = null
        runUntil { next = shadowOf(AppRun.app).nextStartedActivity; next != null }
        assertEquals(SceneAty::class.java.name, next!!.component!!.className)
        assertTrue(MMKV.defaultMMKV().getBoolean("isTrans", false))

        // the user's rows only, each kind mapped
        val groups = LitePal.findAll(SceneGroup::class.java)
        assertEquals(listOf("Stage"), groups.map { it.groupName })
        assertEquals(7L, groups[0].userId)
        val scenes = LitePal.order("id").find(Scene::class.java)
        assertEquals(listOf("Studio", "Hall"), scenes.map { it.sceneName })
        assertEquals(listOf(0xC001, 0xC002), scenes.map { it.sceneAddr })
        assertEquals(listOf(0, groups[0].id), scenes.map { it.groupId })
        assertEquals(listOf(7L, 7L), scenes.map { it.userId })
        assertEquals(2, scenes.map { it.sceneCode }.toSet().size)
        val deviceGroups = LitePal.findAll(DeviceGroup::class.java)
        assertEquals(listOf("Left"), deviceGroups.map { it.name })
        assertEquals(0xC101, deviceGroups[0].groupAddr)
        assertEquals(scenes[0].id, deviceGroups[0].sceneId)
        val devices = LitePal.order("id").find(Device::class.java)
        assertEquals(listOf("Box", "Spot", "Tube"), devices.map { it.name })
        val (box, spot, tube) = devices
        assertEquals(1, box.isTransmitter)
        assertEquals(7L, box.userId)
        assertEquals("A4:C1:38:00:00:01", spot.mac)
        assertEquals("5", spot.channel)
        assertEquals(scenes[0].id, spot.sceneId)
        assertEquals(deviceGroups[0].id, spot.devicegroup_id)
        assertEquals("feasy", spot.deviceType)
        assertEquals(70, spot.lightDim)
        assertEquals(1, tube.type)
        assertEquals("FFFFF2", tube.deviceId)
        assertEquals(scenes[1].id, tube.sceneId)
        assertEquals(listOf("Bright"), LitePal.findAll(DevicePreset::class.java).map { it.name })
        val scenePresets = LitePal.findAll(ScenePreset::class.java)
        assertEquals(listOf("Warm"), scenePresets.map { it.name })
        assertEquals(1, LitePal.where("scenepreset_id = ?", "${scenePresets[0].id}").count(ScenePresetConfig::class.java))

        // the scene list now shows them and does not move the data again
        val list = AppRun.open<SceneAty>(next!!)
        runUntil { (list.findViewById<RecyclerView>(R.id.rv).adapter?.itemCount ?: 0) >= 4 }
        assertNotEquals(TranslationAty::class.java.name, shadowOf(AppRun.app).nextStartedActivity?.component?.className)
    }
}
