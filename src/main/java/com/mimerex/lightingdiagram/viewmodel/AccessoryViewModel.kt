/*
 * Loads the locally stored element JSON, keeps only elements with fixtureType 1 and no
 * fixtureMount, and exposes them in two steps: the distinct brand names through brandSta, then the
 * elements of one chosen brand through listSta. getListData fills the shared elements cache and
 * calls loadBrand itself. loadAccessory only reads that cache, so it finds nothing until
 * getListData has finished.
 */
package com.mimerex.lightingdiagram.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.repository.LightingDiagramRepository

class AccessoryViewModel : BaseViewModel() {

    private val mRepository = LightingDiagramRepository()
    private val elements = mutableListOf<DiagramElement>()

    var lstBrand = mutableListOf<String>()
    var list = mutableListOf<MultiItemEntity>()
    var brandSta = MutableLiveData<List<String>>()
    var listSta = MutableLiveData<List<MultiItemEntity>>()

    fun getListData(){
        sqlLaunch {
            val content = mRepository.getLocalLightingElement()
            // The !! throws if the repository returns null, and then nothing is posted; otherwise
            // Gson parses the stored text as a JSON array of DiagramElement.
            val jsonStr = content!!.content
            val listData: List<DiagramElement> = Gson().fromJson(
                jsonStr, object : TypeToken<List<DiagramElement>>() {}.type
            )
            // An element whose fixtureMount is null or "" passes; one with any mount text is
            // dropped.
            val tmp = listData.filter { it.fixtureType == 1 && it.fixtureMount.isNullOrEmpty() }
            elements.clear()
            elements.addAll(tmp)
            loadBrand()
        }
    }

    fun loadBrand(){
        lstBrand.clear()
        // mutableMapOf keeps insertion order, so brands appear in first-seen order: elements with
        // brands A, B, A give lstBrand [A, B].
        val map = mutableMapOf<String,MutableList<DiagramElement>>()
        elements.map {
            if (!map.containsKey(it.deviceBrand)) {
                map[it.deviceBrand] = mutableListOf()
            }
            map[it.deviceBrand]!!.add(it)
        }
        map.forEach {
            lstBrand.add(it.key)
        }
        brandSta.postValue(lstBrand)
    }

     /**
      * Matching is exact and case-sensitive; a brand with no elements posts an empty list.
      */
     fun loadAccessory(brand:String){
        list.clear()
        elements.filter {
            it.deviceBrand == brand
        }.forEach {
            list.add(it)
        }
        listSta.postValue(list)
    }
}
