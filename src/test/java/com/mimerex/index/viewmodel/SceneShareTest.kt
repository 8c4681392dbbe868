/*
 * Tests sharing a scene through the backend and importing it again by its code, against
 * AppRun.server's HTTP endpoints. A user signs in with plain HttpURLConnection calls, and the
 * login is written into MMKV before any screen starts. makeScene saves a scene with a light group,
 * a single light, a preset and a lighting diagram. share goes through the scene list's option menu
 * and reads the code from both the database and the dialog, while import goes through the side
 * menu's import dialog and returns the toast that ends it. The tests then compare the server's
 * stored file or the imported copy with the original.
 */
package com.mimerex.index.viewmodel

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mimerex.index.adapter.SceneAdapter
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.GroupConfig
import com.mimerex.index.bean.share.BackupFeasyData
import com.mimerex.lightingdiagram.bean.LightingDiagram
import com.mimerex.nanbluetooth.feasy.FeasyBluetoothManger
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.common.R as CR
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.bean.ScenePresetConfig
import com.mimerex.index.ui.SceneAty
import com.mimerex.mimerex.AppRun
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Base64
import java.net.HttpURLConnection
import java.net.URL

/** Sharing a scene from the scene list and importing it by its code (the side menu's import). */
@RunWith(RobolectricTestRunner::class)
class SceneShareTest {
    companion object {
        /** A saved light state: its modes, the first one chosen. */
        const val PRESET = """{"contentVersion":1,"dimItem":80,"childIndex":0,"flmModeList":[{"modeName":"FLM_CCT","cmd":"01","firstControls":[],"cmdList":[]}]}"""

        /**
         * Reads AppRun.server once before the first test so its setup has happened before any
         * request below.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    /**
     * Builds the URL from the server's base URL and path, and adds the token header only when one
     * is given. doOutput is set before the body is written, since writing is not possible without
     * it. A status of 400 or above makes inputStream throw, which fails the test at that call.
     */
    private fun http(method: String, path: String, body: String? = null, token: String? = null): JsonObject {
        val c = URL(AppRun.server.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("token", it) }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** Signs in (a code login, the account made on first use) and keeps the login as the app does. */
    private fun signIn(email: String): String {
        // The server issues a code for the email first; fastLogin then sends the code that
        // lastCode reports back.
        http("GET", "nanlinkUser/v1/user/emailCode?email=$email")
        val user = http("POST", "nanlinkUser/v1/user/fastLogin",
            """{"email":"$email","code":"${AppRun.server.lastCode(email)}"}""")["data"]
        // The onboarding flag, the user info and the token are stored before sceneList launches,
        // so the start goes straight to the scene list.
        MMKV.defaultMMKV().putInt("onboarding", 1)
        MMKV.defaultMMKV().putString("userinfo", user.toString())
        MMKV.defaultMMKV().putString("token", user.asJsonObject["token"].asString)
        return user.asJsonObject["token"].asString
    }

    /**
     * Reads the user id from the stored user info, so it needs signIn to have run first.
     */
    private fun userId() = JsonParser.parseString(MMKV.defaultMMKV().getString("userinfo", "")).asJsonObject["id"].asLong

    /**
     * Launches the app and opens the first screen as SceneAty.
     */
    private fun sceneList(): SceneAty = AppRun.open(AppRun.launch())

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The row at pos, laid out as the screen would show it. */
    private fun RecyclerView.row(pos: Int): View {
        // Like the other row helpers, the fixed measure and layout pass is what binds the view
        // holder, and the !! throws if pos is never bound.
        scrollToPosition(pos)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Walks the whole view tree of the row, so text inside nested layouts is found too.
     */
    private fun View.hasText(text: String): Boolean =
        this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) }

    /**
     * Clicks the first row whose tree holds a TextView with exactly this text.
     */
    private fun RecyclerView.clickRow(text: String) =
        row((0 until adapter!!.itemCount).first { row(it).hasText(text) }).performClick()

    /** Waits with the clock running (the import waits 2 s before it downloads). */
    private fun waitFor(done: () -> Boolean) = AppRun.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }

    /** A scene of this user with a group of one light, one light alone, a scene preset and a lighting diagram. */
    private fun makeScene(userId: Long): Scene {
        // Scene code 3 and address 0xC003 are checked on the copy later, along with the name and
        // the "left wing" remark.
        val scene = Scene(0, "Stage", 0, "left wing", 1000, 2000, userId, 3, 0xC003)
        scene.save()
        // lastCmdList and lightDim are set so the copy can be shown to carry them over.
        val group = DeviceGroup(0, "Front", 0xC101, 1, scene.id, lastCmdList = "cct", lightDim = 70)
        group.save()
        GroupConfig(group.id, PRESET).save()
        // The light inside the group has dim 30, and the second light belongs to no group.
        Device(0, "00000a", "12", "a4c138000001", "Spot", "u1", scene.id, "mesh", userId = userId,
            devicegroup_id = group.id, lightDim = 30).save()
        Device(0, "00000b", "13", "a4c138000002", "Wash", "u2", scene.id, "mesh", userId = userId).save()
        val preset = ScenePreset(0, scene.id, "Warm")
        preset.save()
        // The preset's config points at the group, with dim 80 and source type 1, which is how the
        // copy is later matched to its own new group.
        ScenePresetConfig(preset.id, group.id, PRESET, 80, 1).save()
        LightingDiagram(0, scene.id, "Plan", 1000, 2000, userId, "").save()
        return scene
    }

    private fun shareFromList(aty: SceneAty) {
        val rv = aty.findViewById<RecyclerView>(com.mimerex.index.R.id.rv)!!
        // Waits for more than one row because the first row is not a scene.
        AppRun.waitFor { rv.adapter!!.itemCount > 1 }
        rv.row(1).findViewById<View>(com.mimerex.index.R.id.iv_option)!!.performClick()   // row 0: the divider
        AppRun.idle()
        dialog().findViewById<RecyclerView>(CR.id.rv)!!.clickRow(aty.getString(CR.string.share))
    }

    /** Shares the scene and gives the code that the screen shows. */
    private fun share(aty: SceneAty, scene: Scene): String {
        shareFromList(aty)
        // Waits until the code is stored on the scene's database row, then reads it back.
        waitFor { LitePal.find(Scene::class.java, scene.id.toLong()).shareCode?.isNotEmpty() == true }
        val code = LitePal.find(Scene::class.java, scene.id.toLong()).shareCode!!
        // The dialog must show that same code before it is closed.
        waitFor { dialog().findViewById<TextView>(CR.id.tv_content)?.text == code }
        dialog().findViewById<View>(CR.id.tv_confirm)!!.performClick()
        return code
    }

    /** The side menu's import with this code; gives the toast that ends it. */
    private fun import(aty: SceneAty, code: String): String {
        // Cleared so that a toast from an earlier import can't end this wait.
        ShadowToast.reset()
        aty.findViewById<View>(com.mimerex.index.R.id.sdl)!!.findViewById<RecyclerView>(CR.id.rv)!!
            .clickRow(aty.getString(CR.string.import_mesh))
        AppRun.idle()
        dialog().findViewById<EditText>(CR.id.et_content)!!.setText(code)
        dialog().findViewById<View>(CR.id.tv_confirm)!!.performClick()
        // guest_tip is one of the end texts, so a refusal ends the wait instead of running it out.
        val ends = listOf(CR.string.import_success, CR.string.import_fail, CR.string.guest_tip).map { aty.getString(it) }
        waitFor { ShadowToast.getTextOfLatestToast()?.toString() in ends }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /**
     * Ordered by id, so last() is the most recently saved scene, such as an imported copy.
     */
    private fun scenes() = LitePal.order("id").find(Scene::class.java)

    @Test
    fun shareASceneShowsTheCodeOfTheUpload() {
        val token = signIn("ann@example.com")
        val scene = makeScene(userId())
        val code = share(sceneList(), scene)
        // The server's record for the code names the uploaded file; its source is "1".
        val shared = http("GET", "nanlinkDevice/v1/share/query?code=$code", token = token)["data"].asJsonObject
        assertEquals("1", shared["source"].asString)
        // Each part of the file is itself a JSON string and is parsed again: the scene name, both
        // light names in order and the diagram's title.
        val file = JsonParser.parseString(URL(shared["fileLink"].asString).readText()).asJsonObject
        assertEquals("Stage", JsonParser.parseString(file["sceneData"].asString).asJsonObject["sceneName"].asString)
        assertEquals(listOf("Spot", "Wash"), JsonParser.parseString(file["deviceData"].asString).asJsonArray.map { it.asJsonObject["name"].asString })
        assertEquals("Plan", JsonParser.parseString(file["plotData"].asString).asJsonArray[0].asJsonObject["title"].asString)
    }

    @Test
    fun aSharedSceneImportedByItsCodeEqualsItself() {
        signIn("bob@example.com")
        val scene = makeScene(userId())
        val aty = sceneList()
        val code = share(aty, scene)
        assertEquals(aty.getString(CR.string.import_success), import(aty, code))

        // The copy is the newest scene row.
        val copy = scenes().last()
        assertEquals(listOf("Stage", "left wing", 3, 0xC003), listOf(copy.sceneName, copy.remark, copy.sceneCode, copy.sceneAddr))
        fun lights(id: Int) = LitePal.where("sceneid=?", "$id").order("id").find(Device::class.java)
        fun groups(id: Int) = LitePal.where("sceneid=?", "$id").order("id").find(DeviceGroup::class.java)
        // Ids differ in the copy, so a light's group is compared by its index among its own
        // scene's groups. For example, Spot gives 0 in both scenes and Wash gives null.
        fun Device.key() = listOf(deviceId, channel, mac, name, lightDim, devicegroup_id?.let { g -> groups(sceneId).indexOfFirst { it.id == g } })
        assertEquals(lights(scene.id).map { it.key() }, lights(copy.id).map { it.key() })
        fun DeviceGroup.key() = listOf(name, groupAddr, groupCode, lastCmdList, lightDim)
        assertEquals(groups(scene.id).map { it.key() }, groups(copy.id).map { it.key() })
        val preset = LitePal.where("sceneid=?", "${copy.id}").find(ScenePreset::class.java).single()
        val config = LitePal.where("scenepreset_id=?", "${preset.id}").find(ScenePresetConfig::class.java).single()
        // The preset config now points at the copy's group and not at the original one.
        assertEquals(listOf("Warm", groups(copy.id).single().id, 80, 1), listOf(preset.name, config.sourceId, config.dim, config.sourceType))
        assertEquals("Plan", LitePal.where("sceneid=?", "${copy.id}").find(LightingDiagram::class.java).single().title)
    }

    @Test
    fun aSceneSharedFromTheIosAppImports() {
        val token = signIn("cat@example.com")
        // Light fields use the iOS names, such as CHStr, nodeUuid and group_id given as a hex
        // string.
        val dev = """{"nanoID":"n1","deviceId":"00000a","CHStr":"21","nodeName":"Spot","nodeUuid":"a4c1380000aa","blueType":"mesh",
            "scanNodeType":0,"connectType":0,"dimNum":40,"dimNum_L":40,"isNotSupportShowBattery":0,"canJoinGroup":1,"group_id":"0xC105",
            "pixelsLengthX":1,"pixelsLengthY":1,"fanType":"","contentVersion":1,"isDead":false,"nodeTrustName":"Spot","protocol":1,
            "dimDelayTime":-1,"luminance":false,"configStr":""}"""
        val share = JsonObject().apply {
            addProperty("feasyNetData", ""); addProperty("ntxNetData", "{}")
            addProperty("sceneData", """{"nanoID":"s1","sceneName":"Club","content":"from iOS","deviceCount":"1","groupAddress":"0","flag":5}""")
            addProperty("groupData", """[{"groupName":"Bar","address":"0xC105","flag":2,"dimNum":60,"dimNum_L":60,"luminance":true,"SeriesOrParallel":0,"dimDelayTime":-1}]""")
            addProperty("deviceData", "[$dev]"); addProperty("scenePresetData", "[]"); addProperty("plotData", "[]")
        }
        // The upload goes through the storage path like the iOS app's, and the import is then run
        // with the code it gives back.
        val code = iosUpload(token, share.toString())
        val aty = sceneList()
        assertEquals(aty.getString(CR.string.import_success), import(aty, code))
        val club = scenes().single()
        assertEquals(listOf("Club", "from iOS", 5), listOf(club.sceneName, club.remark, club.sceneCode))
        val group = LitePal.where("sceneid=?", "${club.id}").find(DeviceGroup::class.java).single()
        // The group's "0xC105" string arrives as the int 0xC105, its flag as the group code and
        // luminance true as "LT_1000".
        assertEquals(listOf("Bar", 0xC105, 2, "LT_1000"), listOf(group.name, group.groupAddr, group.groupCode, group.luminance))
        val light = LitePal.where("sceneid=?", "${club.id}").find(Device::class.java).single()
        // The light joins the group whose address matches its group_id.
        assertEquals(listOf("00000a", "21", "a4c1380000aa", "Spot", group.id), listOf(light.deviceId, light.channel, light.mac, light.name, light.devicegroup_id))
    }

    /** Uploads as the iOS app does (the OSS PUT with its callback, os 2) and gives the share code. */
    private fun iosUpload(token: String, json: String): String {
        // Fetches the upload grant: bucket, path, access key and security token.
        val auth = http("GET", "nanlinkCommon/v2/file/authUpload", token = token)["data"].asJsonObject
        val b64 = { s: String -> Base64.getEncoder().encodeToString(s.toByteArray()) }
        // The object is put under the granted path with the name ios.json.
        val c = URL(AppRun.server.url() + auth["bucket"].asString + "/" + auth["path"].asString + "ios.json").openConnection() as HttpURLConnection
        c.requestMethod = "PUT"; c.doOutput = true
        c.setRequestProperty("Authorization", "OSS ${auth["accessKeyId"].asString}:x")
        c.setRequestProperty("x-oss-security-token", auth["securityToken"].asString)
        // In a raw string ${'$'} yields a literal dollar, so the callback body keeps the ${object}
        // and ${x:os} placeholders for the server to fill in.
        c.setRequestProperty("x-oss-callback", b64("""{"callbackUrl":"${AppRun.server.url()}mimerexCommon/v2/file/uploadCallback","callbackBodyType":"application/json","callbackBody":"{\"object\":${'$'}{object},\"os\":${'$'}{x:os}}"}"""))
        // Sets the x:os variable to 2, the iOS value that the callback body passes on.
        c.setRequestProperty("x-oss-callback-var", b64("""{"x:os":"2"}"""))
        c.outputStream.use { it.write(json.toByteArray()) }
        // The PUT's response carries the uuid returned by the callback, and submit turns that into
        // a share code.
        val uuid = JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["data"].asString
        return http("GET", "nanlinkDevice/v1/share/submit?uuid=$uuid", token = token)["data"].asString
    }

    @Test
    fun aWrongOrExpiredCodeImportsNothing() {
        signIn("dan@example.com")
        val scene = makeScene(userId())
        val aty = sceneList()
        val code = share(aty, scene)
        // A code the server never issued fails.
        assertEquals(aty.getString(CR.string.import_fail), import(aty, "ZZZZ2222"))
        // Once the server expires the real code, it fails too.
        AppRun.server.expireShare(code)
        assertEquals(aty.getString(CR.string.import_fail), import(aty, code))
        // Neither failed import added a scene, so only the original is left.
        assertEquals(1, scenes().size)
    }

    @Test
    fun anImportedSceneBringsItsMeshNetworkAndOpeningScenesSwitchesNetworks() {
        signIn("eve@example.com")
        val local = makeScene(userId())
        val aty = sceneList()
        val mesh = NanBluetoothManger.getInstance().feasyManger as FeasyBluetoothManger
        // The network in use when the scene is shared, kept so it can be checked after the switch.
        val shared = mesh.currentMeshUUID
        val code = share(aty, local)
        // this phone's own network is another one by the time the code is imported
        mesh.importMesh(JsonParser.parseString(mesh.exportMesh()).asJsonObject.apply { addProperty("meshUUID", "0123456789ABCDEF0123456789ABCDEF") }.toString())
        assertEquals(aty.getString(CR.string.import_success), import(aty, code))
        // Both networks end up backed up, with the phone's own network as the default and the
        // imported one as not default.
        assertEquals(setOf("0123456789ABCDEF0123456789ABCDEF" to 1, shared to 0),
            LitePal.findAll(BackupFeasyData::class.java).map { it.meshUUID to it.isDefault }.toSet())
        // The copy records the shared network's id.
        assertEquals(shared, scenes().last().feasyNetId)

        fun open(scene: Scene): Intent {
            val rv = aty.findViewById<RecyclerView>(com.mimerex.index.R.id.rv)!!
            // Three rows: the first non-scene row plus the local scene and its copy.
            waitFor { rv.adapter!!.itemCount == 3 }
            while (shadowOf(AppRun.app).nextStartedActivity != null) Unit   // the permission request of the list's start
            rv.row((rv.adapter as SceneAdapter).data.indexOfFirst { it is Scene && it.id == scene.id }).performClick()
            waitFor { shadowOf(AppRun.app).peekNextStartedActivity() != null }
            return AppRun.nextStarted()
        }
        // Opening the copy passes its id and switches the mesh to the shared network.
        assertEquals(scenes().last().id, open(scenes().last()).getIntExtra("id", 0))
        assertEquals(shared, mesh.currentMeshUUID)
        // Opening the local scene switches the mesh back to the phone's own network.
        assertEquals(local.id, open(local).getIntExtra("id", 0))
        assertEquals("0123456789ABCDEF0123456789ABCDEF", mesh.currentMeshUUID)
    }
}
