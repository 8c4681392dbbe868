/*
 * Loads the locally stored element JSON, keeps the elements with fixtureType 6, and publishes them
 * through listSta behind one fixed "Wall" element built in code. The posted list therefore always
 * starts with that entry, even when no stored element matches.
 */
package com.mimerex.lightingdiagram.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.repository.LightingDiagramRepository

class BuildingViewModel : BaseViewModel() {

    private val mRepository = LightingDiagramRepository()
    private val elements = mutableListOf<DiagramElement>()
    var list = mutableListOf<MultiItemEntity>()
    var listSta = MutableLiveData<List<MultiItemEntity>>()

    fun getListData() {
        sqlLaunch {
            val content = mRepository.getLocalLightingElement()
            val jsonStr = content!!.content
            val listData: List<DiagramElement> = Gson().fromJson(
                jsonStr, object : TypeToken<List<DiagramElement>>() {}.type
            )
            val tmp = listData.filter { it.fixtureType == 6 }
            elements.clear()
            elements.addAll(tmp)
            this.list.clear()
            // Added right after the clear and before the stored elements, so it stays first; a
            // second call rebuilds the list instead of adding another Wall.
            list.add(DiagramElement(1000001,"Wall","","","",4,"",""))
            elements.forEach {
                list.add(it)
            }
            listSta.postValue(this.list)
        }
    }
}
