/*
 * Server endpoints, under group index and name sqlCommon, that find rows with userid 2000000000
 * (guest data, per the code's comments) and merge them into a signed-in user. mergeGuestData first
 * adds a _G tag to guest scene, scene group and preset names that clash, and deletes guest devices
 * whose mac matches one of the user's transmitters. It then moves five tables to the user id and
 * renumbers the user's scenes. The renames and the delete must run while the guest rows still
 * carry 2000000000, because their queries select on that id.
 */
package com.mimerex.index.pigeon

import android.content.ContentValues
import com.mimerex.common.bean.LocalConfigBean
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import com.mimerex.pigeon.annot.Server
import com.mimerex.pigeon.annot.ServerExecutor
import org.litepal.LitePal

@Server(group = "index", name = "sqlCommon")
class SqlPigeon {
    /**
     *  查询是否有游客数据
     * */
    @ServerExecutor(path = "checkHasGuestData")
    fun checkHasGuestData(): Boolean {
        val guestScene = LitePal.where("userid=2000000000").find(Scene::class.java)
        val guestGroup = LitePal.where("userid=2000000000").find(SceneGroup::class.java)
        // Guest data exists when either Scene or SceneGroup has a guest row. The other tables are
        // not checked.
        if (guestScene!!.isEmpty() && guestGroup!!.isEmpty()) return false
        return true
    }

    //    游客切换正式用户如果有本地数据游客数据合并到用户下
    @ServerExecutor(path = "mergeGuestData")
    fun mergeGuestData(id: Int) {
//        合并场景 场景组
        checkGuestSceneName(id)
//        合并预设组
        checkGuestDevicePresetName(id)
//        去重控制器游客用户和正式用户
        removeControlBoxRepeat(id)
        val userContent = ContentValues()
        userContent.put("userid", id)
        LitePal.updateAll(Scene::class.java, userContent, "userid=2000000000")
        LitePal.updateAll(Device::class.java, userContent, "userid=2000000000")
        LitePal.updateAll(DevicePreset::class.java, userContent, "userid=2000000000")
        LitePal.updateAll(LocalConfigBean::class.java, userContent, "userid=2000000000")
        LitePal.updateAll(SceneGroup::class.java, userContent, "userid=2000000000")
        // Renumbering runs after the move, so former guest scenes get codes in the same sequence
        // as the user's own scenes.
        sceneReCode(id)
    }

    private fun checkGuestSceneName(userId: Int) {
        // 场景名字重复名字加_G
        val scenes = LitePal.where("userid=2000000000 " +
            "and scenename in (select scenename from scene " +
            "where userid in (2000000000,$userId) " +
            "group by scenename having count(scenename)>1)").find(Scene::class.java)
        for (i in 0 until scenes.size) {
            sceneRename(scenes[i], userId)
        }
        // 场景组名字重复名字加_G
        val sceneGroups = LitePal.where("userid=2000000000 " +
            "and groupname in (select groupname from scenegroup " +
            "where userid in (2000000000,$userId) " +
            "group by groupname having count(groupname)>1)").find(SceneGroup::class.java)
        for (i in 0 until sceneGroups.size) {
            sceneGroupRename(sceneGroups[i])
        }
    }

    private fun checkGuestDevicePresetName(userId: Int) {
        // 预设名字重复名字加_G
        val devicePresets = LitePal.where("userid=2000000000 " +
            "and name in (select name from devicepreset " +
            "where userid in (2000000000,$userId) " +
            "group by name having count(name)>1)").find(DevicePreset::class.java)
        for (i in 0 until devicePresets.size) {
            devicePresetRename(devicePresets[i], userId)
        }
    }

    private fun removeControlBoxRepeat(userId: Int) {
        // Guest rows of any kind are deleted when their mac equals the mac of a transmitter row
        // the user already owns.
        LitePal.deleteAll(Device::class.java, " mac in " +
            "(  select mac from device " +
            "where istransmitter=1 and userid=$userId)" +
            " and userid=2000000000")
    }

    private fun sceneRename(scene: Scene, userId: Int) {
        val allScene = LitePal.where("userid=$userId").find(Scene::class.java)
        var sceneName = scene.sceneName
        // Two passes against the user's scenes allow at most two tags. For example, 'Stage'
        // clashes and becomes 'Stage_G'; if that also exists, it becomes 'Stage_GG'.
        for (i in 0..1) {
            val hasSame = allScene.find {
                it.sceneName == sceneName
            }
            if (hasSame != null) {
                sceneName = addGuestTag(sceneName)
            }
        }
        val content = ContentValues()
        content.put("scenename", sceneName)
        LitePal.update(Scene::class.java, content, scene.id)
    }

    private fun sceneGroupRename(sceneGroup: SceneGroup) {
        // Group names are tagged once, with no check against the user's existing group names.
        val groupName = addGuestTag(sceneGroup.groupName)
        val content = ContentValues()
        content.put("groupname", groupName)
        LitePal.update(SceneGroup::class.java, content, sceneGroup.id)
    }

    private fun devicePresetRename(devicePreset: DevicePreset, userId: Int) {
        val allPreset = LitePal.where("userid=$userId").find(DevicePreset::class.java)
        var presetName = devicePreset.name
        for (i in 0..1) {
            val hasSame = allPreset.find {
                it.name == presetName
            }
            if (hasSame != null) {
                presetName = addGuestTag(presetName)
            }
        }
        val content = ContentValues()
        content.put("name", presetName)
        LitePal.update(DevicePreset::class.java, content, devicePreset.id)
    }

    private fun sceneReCode(userId: Int) {
        val allScene = LitePal.where("userid=$userId").find(Scene::class.java)
        // 场景编号最多到255
        var sceneSize= 255
        // Codes run from 1 upward, in the order LitePal returns the user's scenes, and stop at
        // 255. With 300 scenes, the last 45 keep their old sceneCode.
        if (allScene.size<sceneSize){
            sceneSize = allScene.size
        }
        for (i in 0 until sceneSize){
            val content = ContentValues()
            content.put("sceneCode", (i+1))
            LitePal.update(Scene::class.java, content, allScene[i].id)
        }
    }

    private fun addGuestTag(str: String): String {
        // Names longer than 13 characters are cut to 13 and then tagged, giving 15. For example,
        // 'MainStageLeft1' (14 characters) becomes 'MainStageLeft_G'.
        if (str.length > 13) {
            return str.substring(0, 13) + "_G"
        }else{
            // A name already ending in _G, _GG and so on gets one more G, so 'Stage_G' becomes
            // 'Stage_GG'. Any other name gets _G appended.
            val pattern = """_G+$""".toRegex()
            val containsMatchIn = pattern.containsMatchIn(str)
            return if (containsMatchIn) { // 以_G结尾
                "${str}G"
            }else{
                "${str}_G"
            }
        }
    }

}
