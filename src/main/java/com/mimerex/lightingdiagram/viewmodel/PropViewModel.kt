/*
 * Reads the locally stored lighting element record, parses its JSON content into DiagramElement
 * objects, keeps only those whose fixtureType is 3, and publishes them through listSta. Every
 * getListData call clears, refills and posts the same list instance.
 */
package com.mimerex.lightingdiagram.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.repository.LightingDiagramRepository

class PropViewModel : BaseViewModel() {
    private val repository = LightingDiagramRepository()
    private val elements: MutableList<DiagramElement> = mutableListOf()
    var list: MutableList<MultiItemEntity> = mutableListOf()
    var listSta = MutableLiveData<MutableList<MultiItemEntity>>()

    fun getListData() {
        sqlLaunch {
            // A null record or a null parse result throws at the !! operators inside the launched
            // block.
            val it = repository.getLocalLightingElement()
            val ele=Gson().fromJson<MutableList<DiagramElement>>(
                it!!.content,
                object : TypeToken<MutableList<DiagramElement>>() {}.type
            )!!.filter {
                it.fixtureType==3
            }
            elements.clear()
            elements.addAll(ele)
            list.clear()
            for (e in elements) {
                list.add(e)
            }
            // postValue hands observers this shared list itself, so later calls change what they
            // already hold.
            listSta.postValue(list)
        }
    }
}
