/*
 * Keeps a cached copy of all scenes and groups and runs a name search over it, producing one flat
 * list for a multi-type adapter. getSceneList_2 and refreshList fill the caches, and searchScene
 * reads only the caches, so it finds nothing until a load has finished; refreshList runs the
 * search right after reloading. getOrderConfig reads a stored order setting into sceneOrderStr.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewModel
import com.mimerex.common.R
import com.mimerex.common.repository.LocalConfigRepository
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneDividerBean
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.common.OrderStrDb
import com.mimerex.index.repository.SceneRepository

class SceneSearchViewModel : BaseViewModel() {
    private val repository = SceneRepository()
    private val configRepository = LocalConfigRepository()

    var list: MutableList<MultiItemEntity> = mutableListOf()
    var sceneData = MutableLiveData<List<MultiItemEntity>>()

    /**
     * 数据缓存
     */
    var sceneList: List<Scene> = mutableListOf()
    var groupList: List<SceneGroup> = mutableListOf()


    var sceneOrderStr = "createTime asc"
    var groupOrderStr = "createTime asc"

    //获取全部场景
    fun getSceneList_2() {
        sqlLaunch {
            sceneList = repository.getAllSceneList()
            groupList = repository.getGroupList(groupOrderStr)
        }
    }


    //刷新数据
    fun refreshList(name: String) {
        sqlLaunch {
            sceneList = repository.getAllSceneList()
            groupList = repository.getGroupList(groupOrderStr)
            searchScene(name)
        }

    }

    fun searchScene(name: String) {
        list.clear()
        var sceneThan = false
        // Matching is a case-sensitive substring test, so an empty name matches every scene and
        // group; for scenes "Lamp" and "Door", group "Hall" and name "a", list becomes [scene
        // divider, Lamp, group divider, Hall].
        sceneList.filter { it.sceneName.contains(name) }.forEach {
            // A groupId of 0 skips the lookup; the group name is written onto the cached Scene
            // itself, and a scene whose group is not found keeps its previous groupName.
            if (it.groupId != 0) groupList.firstOrNull { g -> it.groupId == g.id }
                ?.let { g ->
                    it.groupName = g.groupName
                }

            if (!sceneThan) {
                list.add(SceneDividerBean(
                    title = R.string.scene,
                ))
                sceneThan = true
            }
            list.add(it)
        }

        var groupThan = false
        groupList.filter { it.groupName.contains(name) }.forEach {

            if (!groupThan) {
                list.add(SceneDividerBean(
                    title = R.string.scene_group,
                ))
                groupThan = true
            }
            list.add(it)
        }
        sceneData.postValue(list)
    }


    fun getOrderConfig() {
        sqlLaunch {
            val localConfigBean = configRepository.getOrder()
            // With no stored config, both order strings keep "createTime asc".
            if (localConfigBean != null) {
                loadOrderConfig(localConfigBean.orderStr)
            }
        }

    }


    /**
     * 加载记忆顺序
     */
    private fun loadOrderConfig(orderType: Int) {
        sceneOrderStr = OrderStrDb.getSceneOrderStr(orderType)

    }

}
