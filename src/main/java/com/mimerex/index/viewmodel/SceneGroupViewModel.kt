/*
 * Loads one scene group into groupData and its scenes into sceneData. sort stores the chosen mode
 * and reloads, so later getSceneList calls keep that order for as long as the view model lives.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewModel
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.common.OrderStrDb
import com.mimerex.index.repository.SceneRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One scene group: the group itself and its scenes in the order chosen on its sort menu (kept
 * while the screen is open).
 */
class SceneGroupViewModel : BaseViewModel() {
    private val repository = SceneRepository()

    val list: MutableList<MultiItemEntity> = mutableListOf()
    val sceneData = MutableLiveData<List<MultiItemEntity>>()
    val groupData = MutableLiveData<SceneGroup?>()

    var sortMode = SlideMenuItemBean.SORT_CREATETIME_ASC

    fun getGroup(id: Int) {
        sqlLaunch {
            groupData.postValue(repository.getGroupById(id))
        }
    }

    fun getSceneList(id: Int) {
        sqlLaunch {
            val scenes = repository.getSceneListByGroup(id, OrderStrDb.getSceneOrderStr(sortMode))
            // The shared list is swapped on the main thread and set with value, so an adapter
            // bound to the same list never sees it half filled.
            withContext(Dispatchers.Main) {
                list.clear()
                list.addAll(scenes)
                sceneData.value = list
            }
        }
    }

    fun sort(id: Int, mode: Int) {
        // sortMode must be set before the reload, because getSceneList builds its order string
        // from it.
        sortMode = mode
        getSceneList(id)
    }
}
