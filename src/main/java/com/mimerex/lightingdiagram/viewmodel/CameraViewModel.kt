/*
 * Loads the locally stored element JSON, keeps the elements with fixtureType 5, and posts them
 * unchanged through cameraSta, with no grouping and no fixed entries.
 */
package com.mimerex.lightingdiagram.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.repository.LightingDiagramRepository

class CameraViewModel : BaseViewModel() {

    private val mRepository = LightingDiagramRepository()
    private val elements = mutableListOf<DiagramElement>()
    var list = mutableListOf<MultiItemEntity>()

    var cameraSta = MutableLiveData<List<MultiItemEntity>>()

    fun getCameraData(){

        sqlLaunch {
            val content = mRepository.getLocalLightingElement()
            // A null result from the repository makes the !! throw inside the launched block, so
            // cameraSta receives nothing.
            val jsonStr = content!!.content
            val listData: List<DiagramElement> = Gson().fromJson(
                jsonStr, object : TypeToken<List<DiagramElement>>() {}.type
            )
            val tmp = listData.filter { it.fixtureType == 5 }
            // Both the cache and the posted list are cleared first, so repeated calls replace the
            // result instead of appending duplicates.
            elements.clear()
            elements.addAll(tmp)
            this.list.clear()
            elements.forEach {
                list.add(it)
            }
            cameraSta.postValue(this.list)
        }

    }
}
