/*
 * Loads every preset, fills one combined list and three lists split by type, then signals dataSta
 * so observers can read them; scene time updates go to the device repository.
 */
package com.mimerex.index.viewmodel

import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.repository.DevicePresetRepository
import com.mimerex.index.repository.DeviceRepository

class DevicePresetViewModel : BaseViewModel() {
    private val repository = DevicePresetRepository()
    private val deviceRepository = DeviceRepository()
    var tabList: MutableList<String> = ArrayList()
    val allList: MutableList<DevicePreset> = ArrayList()
    val cctList: MutableList<DevicePreset> = ArrayList()
    val colorList: MutableList<DevicePreset> = ArrayList()
    val effectList: MutableList<DevicePreset> = ArrayList()
    var dataSta = OperateMutableLiveData()

    fun getDevicePreset() {
        sqlLaunch {
            // Clearing first keeps repeated loads from duplicating entries.
            resetPreset()
            val allPreset = repository.getAllPreset()
            for (devicePreset in allPreset) {
                allList.add(devicePreset)
                // Types other than 1, 2 or 3 land only in allList.
                when (devicePreset.type) {
                    1 -> cctList.add(devicePreset)
                    2 -> colorList.add(devicePreset)
                    3 -> effectList.add(devicePreset)
                }
            }
            // Posted only after all lists are filled; the lists themselves are not observable.
            dataSta.postSuccess()
        }
    }

    private fun resetPreset() {
        allList.clear()
        cctList.clear()
        colorList.clear()
        effectList.clear()
    }

    fun updSceneLastTime(id: Int) {
        // Posts nothing to dataSta, so callers get no completion signal.
        sqlLaunch { deviceRepository.updSceneLastTime(id) }
    }


}
