/*
 * Keeps the current user's scenes and scene groups in LitePal tables, always scoped by
 * DataCenter.userId and run on the IO dispatcher. List reads use raw SQL so each row carries a
 * count from a subquery, which readScene and getGroupList map into the beans by column name.
 * Single-row reads and writes use LitePal's own finders and ContentValues updates. Deleting a
 * scene clears its dependent rows child-first, and deleting a group hands its scenes back with
 * group id 0, the value that means "no group" throughout.
 */
package com.mimerex.index.repository

import android.content.ContentValues
import android.database.Cursor
import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceConfig
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.GroupConfig
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.bean.ScenePresetConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

/**
 * The scenes and scene groups of the current user, kept through LitePal. A scene counts its
 * lights (transmitter boxes are not in a scene) and a group its scenes; both counts are worked out
 * here. The order strings come from OrderStrDb.
 */
class SceneRepository {

    companion object {
        /** Scene codes go from 1 to 255: the code is one byte in the lights' commands. */
        const val MAX_SCENE_CODE = 255

        /**
         * Column list for querySceneList. The subquery counts only non-transmitter devices whose
         * sceneid is this row, so a scene with three lights and one box shows 3. The names must
         * match those readScene looks up.
         */
        private const val SCENE_COLUMNS =
            "id,scenename,remark,createtime,updatetime,userid,scenecode,sceneaddr,groupid," +
                    "feasynetid,ntxnetid,sharecode,sharetime," +
                    "(select count(*) from device where device.sceneid=scene.id and device.istransmitter=0) as devicecount"

        /**
         * Columns for getGroupList. scenecount counts the scenes whose groupid is this group's id,
         * so a group holding two scenes gets 2.
         */
        private const val GROUP_COLUMNS =
            "id,groupname,remark,createtime,updatetime,userid," +
                    "(select count(*) from scene where scene.groupid=scenegroup.id) as scenecount"
    }

    /**
     * Every scene of the user, grouped or not.
     */
    suspend fun getSceneList(order: String): MutableList<Scene> {
        return querySceneList("userid=?", arrayOf(DataCenter.userId.toString()), order)
    }

    /**
     * The scenes in no group, for the scene list.
     */
    suspend fun getUngroupedSceneList(order: String): MutableList<Scene> {
        // groupid=0 marks a scene outside any group, as createScene's default, importScene and
        // delGroup all set it.
        return querySceneList("userid=? and groupid=0", arrayOf(DataCenter.userId.toString()), order)
    }

    /**
     * The scenes of scene group groupId.
     */
    suspend fun getSceneListByGroup(groupId: Int, order: String): MutableList<Scene> {
        return querySceneList(
            "userid=? and groupid=?", arrayOf(DataCenter.userId.toString(), groupId.toString()), order
        )
    }

    suspend fun getAllSceneList(): MutableList<Scene> {
        // Oldest first by creation time, over all of the user's scenes.
        return getSceneList("createTime asc")
    }

    suspend fun getSceneById(id: Int): Scene? {
        return withContext(Dispatchers.IO) {
            // Read through LitePal.find rather than SCENE_COLUMNS, so the device count subquery is
            // not applied here.
            LitePal.find(Scene::class.java, id.toLong())
        }
    }

    /**
     * The scene groups of the user, each with its number of scenes.
     */
    suspend fun getGroupList(order: String): MutableList<SceneGroup> {
        return withContext(Dispatchers.IO) {
            val list = mutableListOf<SceneGroup>()
            // The user id is bound as a parameter, while order is pasted into the SQL text, so it
            // must be a valid order-by clause such as "createtime desc".
            val cursor = LitePal.findBySQL(
                "select $GROUP_COLUMNS from scenegroup where userid=? order by $order",
                DataCenter.userId.toString()
            )
            // use closes the cursor once reading ends; a null cursor leaves the list empty.
            cursor?.use {
                while (it.moveToNext()) {
                    // Null names and remarks become empty strings; the count comes from the
                    // scenecount subquery, not a stored field.
                    list.add(
                        SceneGroup(
                            it.getInt(it.getColumnIndexOrThrow("id")),
                            it.getString(it.getColumnIndexOrThrow("groupname")) ?: "",
                            it.getInt(it.getColumnIndexOrThrow("scenecount")),
                            it.getString(it.getColumnIndexOrThrow("remark")) ?: "",
                            it.getLong(it.getColumnIndexOrThrow("createtime")),
                            it.getLong(it.getColumnIndexOrThrow("updatetime")),
                            it.getLong(it.getColumnIndexOrThrow("userid"))
                        )
                    )
                }
            }
            list
        }
    }

    suspend fun getGroupById(id: Int): SceneGroup? {
        return withContext(Dispatchers.IO) {
            // A plain LitePal find, so the scene count is not worked out here.
            LitePal.find(SceneGroup::class.java, id.toLong())
        }
    }

    /**
     * The scenes of the user named name, other than scene exceptId.
     */
    suspend fun getSceneByName(name: String, exceptId: Int = 0): List<Scene> {
        return withContext(Dispatchers.IO) {
            // A name clash test: passing the scene's own id as exceptId lets a rename keep its
            // current name without matching itself.
            LitePal.where(
                "scenename=? and userid=? and id<>?", name, DataCenter.userId.toString(), exceptId.toString()
            ).find(Scene::class.java)
        }
    }

    suspend fun getGroupByName(name: String, exceptId: Int = 0): List<SceneGroup> {
        // The same clash test for group names, scoped to the user.
        return withContext(Dispatchers.IO) {
            LitePal.where(
                "groupname=? and userid=? and id<>?", name, DataCenter.userId.toString(), exceptId.toString()
            ).find(SceneGroup::class.java)
        }
    }

    /**
     * The lowest scene code that no scene of the user has, or 0 when all 255 are taken.
     */
    suspend fun getFreeSceneCode(): Int {
        return withContext(Dispatchers.IO) {
            // Only the scenecode column is loaded, and then the codes are scanned from 1 upward.
            // With codes {1, 2, 4} in use the result is 3; with all of 1..255 in use it is 0,
            // which callers must take as no code free.
            val used = LitePal.select("scenecode").where("userid=?", DataCenter.userId.toString())
                .find(Scene::class.java).map { it.sceneCode }.toSet()
            (1..MAX_SCENE_CODE).firstOrNull { it !in used } ?: 0
        }
    }

    /**
     * A new scene of the user in scene group groupId (0 for none). sceneAddr is the mesh group
     * address its lights subscribe to. Returns the stored scene, its id filled in.
     */
    suspend fun createScene(name: String, sceneCode: Int, sceneAddr: Int, groupId: Int = 0): Scene {
        return withContext(Dispatchers.IO) {
            // One timestamp serves as the scene's create and update time and, when grouped, as the
            // group's update time, so they match exactly.
            val now = System.currentTimeMillis()
            // Id 0 and device count 0 are set before save, and the empty string is the remark.
            val scene = Scene(
                0, name, 0, "", now, now, DataCenter.userId, sceneCode, sceneAddr, groupId
            )
            scene.save()
            // Adding a scene to a group counts as a change of the group, so its updateTime moves
            // too.
            if (groupId != 0) {
                updGroupTime(groupId, now)
            }
            scene
        }
    }

    suspend fun createGroup(name: String): SceneGroup {
        return withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            // A new group starts with a scene count of 0 and an empty remark.
            val group = SceneGroup(0, name, 0, "", now, now, DataCenter.userId)
            group.save()
            group
        }
    }

    /**
     * Stores a scene from a share under the current user, out of any group; its id then holds
     * the new row id.
     */
    suspend fun importScene(scene: Scene) {
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            // The caller's object is changed in place. Its id, group and share fields are cleared
            // and both times are set to now, so the stored row is outside any group and carries no
            // share code.
            scene.id = 0
            scene.groupId = 0
            scene.createTime = now
            scene.updateTime = now
            scene.shareCode = ""
            scene.shareTime = 0
            scene.save()
        }
    }

    /**
     * Writes the name, remark and scene group of the scene.
     */
    suspend fun updScene(scene: Scene): Int {
        return withContext(Dispatchers.IO) {
            // updateTime is not written, so moving a scene between groups here changes neither its
            // time nor the group's, unlike updSceneInfo. Returns the number of rows updated, 0
            // when the id has no row.
            val values = ContentValues()
            values.put("sceneName", scene.sceneName)
            values.put("remark", scene.remark)
            values.put("groupId", scene.groupId)
            LitePal.update(Scene::class.java, values, scene.id.toLong())
        }
    }

    /**
     * A new name or remark of the scene, which counts as a change of it.
     */
    suspend fun updSceneInfo(scene: Scene): Int {
        return withContext(Dispatchers.IO) {
            // The new time is also set on the passed object, so the caller's copy matches the row.
            scene.updateTime = System.currentTimeMillis()
            val values = ContentValues()
            values.put("sceneName", scene.sceneName)
            values.put("remark", scene.remark)
            values.put("updateTime", scene.updateTime)
            LitePal.update(Scene::class.java, values, scene.id.toLong())
        }
    }

    /**
     * Keeps the scene's share code and the time it was made.
     */
    suspend fun updSceneShare(scene: Scene): Int {
        return withContext(Dispatchers.IO) {
            // Only the two share columns are written; the rest of the row is left as stored.
            val values = ContentValues()
            values.put("shareCode", scene.shareCode)
            values.put("shareTime", scene.shareTime)
            LitePal.update(Scene::class.java, values, scene.id.toLong())
        }
    }

    suspend fun updGroup(group: SceneGroup): Int {
        return withContext(Dispatchers.IO) {
            // Renaming a group or editing its remark stamps its updateTime, on the object as well
            // as the row.
            group.updateTime = System.currentTimeMillis()
            val values = ContentValues()
            values.put("groupName", group.groupName)
            values.put("remark", group.remark)
            values.put("updateTime", group.updateTime)
            LitePal.update(SceneGroup::class.java, values, group.id.toLong())
        }
    }

    /**
     * Not a suspend function, so it runs on whatever thread calls it; createScene calls it already
     * inside the IO context.
     */
    private fun updGroupTime(groupId: Int, time: Long) {
        val values = ContentValues()
        values.put("updateTime", time)
        LitePal.update(SceneGroup::class.java, values, groupId.toLong())
    }

    /**
     * Deletes the scene with its lights, fixture groups, their configurations and the scene presets.
     */
    suspend fun delScene(id: Int) {
        withContext(Dispatchers.IO) {
            val sceneId = id.toString()
            // Children go first. The configs are found through subqueries on device and
            // devicegroup, so deleting those rows first would leave the configs with nothing to
            // match. Transmitter boxes with this sceneid, and their configs, are kept.
            LitePal.deleteAll(
                DeviceConfig::class.java,
                "did in (select id from device where sceneid=? and istransmitter=0)", sceneId
            )
            LitePal.deleteAll(GroupConfig::class.java, "gid in (select id from devicegroup where sceneid=?)", sceneId)
            LitePal.deleteAll(Device::class.java, "sceneid=? and istransmitter=0", sceneId)
            LitePal.deleteAll(DeviceGroup::class.java, "sceneid=?", sceneId)
            // Each preset's config rows are deleted by preset id before the presets themselves,
            // for the same reason.
            LitePal.where("sceneid=?", sceneId).find(ScenePreset::class.java).forEach {
                LitePal.deleteAll(ScenePresetConfig::class.java, "scenepreset_id=?", it.id.toString())
            }
            LitePal.deleteAll(ScenePreset::class.java, "sceneid=?", sceneId)
            // The scene row goes last, once nothing refers to it.
            LitePal.delete(Scene::class.java, id.toLong())
        }
    }

    /**
     * Deletes the scene group; its scenes go back to the scene list.
     */
    suspend fun delGroup(id: Int) {
        withContext(Dispatchers.IO) {
            val values = ContentValues()
            values.put("groupId", 0)
            // Scenes move to group 0 before the group row goes, so none is left pointing at a
            // deleted group; their updateTime stays as it was.
            LitePal.updateAll(Scene::class.java, values, "groupid=?", id.toString())
            LitePal.delete(SceneGroup::class.java, id.toLong())
        }
    }

    private suspend fun querySceneList(where: String, args: Array<String>, order: String): MutableList<Scene> {
        return withContext(Dispatchers.IO) {
            val list = mutableListOf<Scene>()
            // where and args are bound as parameters and order is inserted as text; SCENE_COLUMNS
            // supplies the device count that each row needs.
            val cursor = LitePal.findBySQL("select $SCENE_COLUMNS from scene where $where order by $order", *args)
            cursor?.use {
                while (it.moveToNext()) {
                    list.add(readScene(it))
                }
            }
            list
        }
    }

    private fun readScene(c: Cursor): Scene {
        // Column names are the lower-case ones of SCENE_COLUMNS, and getColumnIndexOrThrow fails
        // if one is missing from the select. Name and remark fall back to empty strings, while the
        // network ids and share code are passed through as read.
        return Scene(
            c.getInt(c.getColumnIndexOrThrow("id")),
            c.getString(c.getColumnIndexOrThrow("scenename")) ?: "",
            c.getInt(c.getColumnIndexOrThrow("devicecount")),
            c.getString(c.getColumnIndexOrThrow("remark")) ?: "",
            c.getLong(c.getColumnIndexOrThrow("createtime")),
            c.getLong(c.getColumnIndexOrThrow("updatetime")),
            c.getLong(c.getColumnIndexOrThrow("userid")),
            c.getInt(c.getColumnIndexOrThrow("scenecode")),
            c.getInt(c.getColumnIndexOrThrow("sceneaddr")),
            c.getInt(c.getColumnIndexOrThrow("groupid")),
            feasyNetId = c.getString(c.getColumnIndexOrThrow("feasynetid")),
            ntxNetId = c.getString(c.getColumnIndexOrThrow("ntxnetid")),
            shareCode = c.getString(c.getColumnIndexOrThrow("sharecode")),
            shareTime = c.getLong(c.getColumnIndexOrThrow("sharetime"))
        )
    }
}
