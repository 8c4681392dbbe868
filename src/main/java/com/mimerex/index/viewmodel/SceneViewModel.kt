/*
 * Builds the main scene list from the ungrouped scenes and the scene groups and posts it through
 * sceneData. It also refreshes fixture names and colour papers when the app starts.
 * getOrderConfig, getSceneList and saveOrder all end in loadSceneList, which orders both reads by
 * the current sortMode, so any change to sortMode has to come first.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.R
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.repository.LocalConfigRepository
import com.mimerex.index.bean.SceneDividerBean
import com.mimerex.index.common.OrderStrDb
import com.mimerex.index.operator.ColorPaperInfoOperator
import com.mimerex.index.operator.DeviceInfoOperator
import com.mimerex.index.repository.OnlineConfigRepository
import com.mimerex.index.repository.SceneRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The scene list: the scenes in no group, then the scene groups, each part under its divider, in
 * the order the user chose (kept in the local config). Also brings the fixture names and colour
 * papers up to date when the app starts.
 */
class SceneViewModel : BaseViewModel() {
    private val repository = SceneRepository()
    private val configRepository = LocalConfigRepository()
    private val onlineConfigRepository = OnlineConfigRepository()
    private val deviceInfoOperator = DeviceInfoOperator(viewModelScope)
    private val colorPaperInfoOperator = ColorPaperInfoOperator(viewModelScope)

    var list: MutableList<MultiItemEntity> = mutableListOf()
    val sceneData = MutableLiveData<List<MultiItemEntity>>()

    /** The sort item chosen (SlideMenuItemBean.SORT_*). */
    var sortMode = SlideMenuItemBean.SORT_CREATETIME_ASC

    /**
     * Reads the stored order, then the list.
     */
    fun getOrderConfig() {
        sqlLaunch {
            // When no order is stored, sortMode keeps its default, creation time ascending.
            configRepository.getOrder()?.let { sortMode = it.orderStr }
            loadSceneList()
        }
    }

    fun getSceneList() {
        sqlLaunch { loadSceneList() }
    }

    /**
     * Keeps the chosen order and lists again in it.
     */
    fun saveOrder(mode: Int) {
        sqlLaunch {
            // The mode is set before the reload so that the new order takes effect at once, and it
            // is saved so that getOrderConfig restores it next time.
            sortMode = mode
            configRepository.saveOrder(mode)
            loadSceneList()
        }
    }

    private suspend fun loadSceneList() {
        // Scenes and groups each get their own order string from the same mode, since the two
        // tables are sorted separately.
        val scenes = repository.getUngroupedSceneList(OrderStrDb.getSceneOrderStr(sortMode))
        val groups = repository.getGroupList(OrderStrDb.getGroupOrderStr(sortMode))
        val newList = mutableListOf<MultiItemEntity>()
        // A divider is added only when its part has rows, so with no scenes and no groups the list
        // is empty and shows no divider.
        if (scenes.isNotEmpty()) {
            newList.add(SceneDividerBean(title = R.string.scene))
            newList.addAll(scenes)
        }
        if (groups.isNotEmpty()) {
            newList.add(SceneDividerBean(title = R.string.scene_group))
            newList.addAll(groups)
        }
        // The rows are built in newList off the shared list and swapped in on the main thread, so
        // the adapter's list changes all at once.
        withContext(Dispatchers.Main) {
            list.clear()
            list.addAll(newList)
            sceneData.value = list
        }
    }

    /**
     * The fixture names and colour papers: the stored ones at once, newer ones from the server
     * when it has them (a failure keeps the stored ones).
     */
    fun initConfig() {
        // The stored data is loaded first, so it is there even when the server cannot be reached.
        // The two requests then run independently, each saving on success and only logging on
        // failure.
        deviceInfoOperator.getDeviceInfo()
        colorPaperInfoOperator.getColorPaperInfo()
        launch({ onlineConfigRepository.getDeviceInfo() }, {
            deviceInfoOperator.save(it)
        }, {
            LogUtil.d("getDeviceInfo:$it")
        })
        launch({ onlineConfigRepository.getColorPaperInfo() }, {
            colorPaperInfoOperator.save(it)
        }, {
            LogUtil.d("getColorPaperInfo:$it")
        })
    }
}
