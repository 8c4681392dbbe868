/*
 * Loads the scenes for one id into list and publishes them through sceneData, then updSceneList
 * writes every scene in that same list back through SceneRepository and signals sta. Because the
 * two calls share list, a save stores whatever the last load produced, including edits to those
 * Scene objects; before any load it saves nothing but still posts success.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.Scene
import com.mimerex.index.repository.SceneMangerRepository
import com.mimerex.index.repository.SceneRepository

class SceneMangerViewModel : BaseViewModel() {
    private val repository = SceneRepository()
    private val sceneMangerRepository = SceneMangerRepository()

    var list: MutableList<Scene> = mutableListOf()
    var sceneData = MutableLiveData<List<Scene>>()
    var sta = OperateMutableLiveData()

    fun getSceneList(id: Int) {
        sqlLaunch({
            val data = sceneMangerRepository.getSceneList(id)
            // Replaces the scenes already loaded with the ones for this id.
            list.clear()
            list.addAll(data)
            // The posted value is the list object itself, so observers see later clears and edits
            // to it.
            sceneData.postValue(list)
        }){
            LogUtil.d(it.toString())
        }
    }

    fun updSceneList() {
        sqlLaunch {
            list.forEach {
                repository.updScene(it)
            }
            sta.postSuccess()
        }
    }
}
