/*
 * Loads the current user's scenes from the local LitePal database with raw SQL and builds one
 * Scene per cursor row. The query runs on the IO dispatcher. It returns scenes of the given group
 * plus those with groupId 0, each carrying a device count taken from the device table.
 */
package com.mimerex.index.repository

import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.Scene
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

class SceneMangerRepository {

    suspend fun getSceneList(groupId:Int):MutableList<Scene>{
        return withContext(Dispatchers.IO) {
            val sceneList = mutableListOf<Scene>()
            // groupId and DataCenter.userId are joined into the SQL text, and a subquery counts
            // the devices whose sceneid equals each scene's id; for groupId 5 the filter reads
            // (groupId=0 or groupId=5).
            val sql =
                "select id,scenename,remark,createtime,updatetime,sceneaddr,(select count(*) from " +
                        "device where sceneid=scene.id) as devicecount,scenecode," +
                        "groupid,feasynetId,ntxnetid,sharecode,sharetime from scene " +
                        "where ( groupId=0 or groupId=" + groupId + ") and userid=" + DataCenter.userId + " "

            val sceneCursor = LitePal.findBySQL(sql)
            // A null cursor or an empty result skips the loop, and an empty list is returned.
            if (sceneCursor != null && sceneCursor.moveToFirst()) {
                do {
                    val id = sceneCursor.getInt(sceneCursor.getColumnIndex("id"))
                    val sceneName = sceneCursor.getString(sceneCursor.getColumnIndex("scenename"))
                    val deviceCount = sceneCursor.getInt(sceneCursor.getColumnIndex("devicecount"))
                    val remark = sceneCursor.getString(sceneCursor.getColumnIndex("remark"))
                    val createTime = sceneCursor.getLong(sceneCursor.getColumnIndex("createtime"))
                    val updateTime = sceneCursor.getLong(sceneCursor.getColumnIndex("updatetime"))
                    // The user id comes from DataCenter rather than from the row, matching the
                    // userid filter used in the query.
                    val secneUserId = DataCenter.userId
                    val sceneCode = sceneCursor.getInt(sceneCursor.getColumnIndex("scenecode"))
                    val sceneAddr = sceneCursor.getInt(sceneCursor.getColumnIndex("sceneaddr"))
                    val feasynetid = sceneCursor.getString(sceneCursor.getColumnIndex("feasynetid"))
                    val ntxnetid = sceneCursor.getString(sceneCursor.getColumnIndex("ntxnetid"))
                    val sceneShareCode = sceneCursor.getString(sceneCursor.getColumnIndex("sharecode"))
                    val sceneShareTime = sceneCursor.getLong(sceneCursor.getColumnIndex("sharetime"))
                    val sceneGroupId = sceneCursor.getInt(sceneCursor.getColumnIndex("groupid"))
                    // The first ten arguments are positional, so they must follow the Scene
                    // constructor's parameter order; the remaining four are passed by name.
                    val scene = Scene(
                        id,
                        sceneName,
                        deviceCount,
                        remark,
                        createTime,
                        updateTime,
                        secneUserId,
                        sceneCode,
                        sceneAddr,
                        sceneGroupId,
                        feasyNetId = feasynetid,
                        ntxNetId = ntxnetid,
                        shareCode = sceneShareCode,
                        shareTime = sceneShareTime
                    )
                    sceneList.add(scene)
                } while (sceneCursor.moveToNext())
            }
            sceneList
        }

    }
}
