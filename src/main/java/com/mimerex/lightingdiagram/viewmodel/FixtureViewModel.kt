/*
 * Loads the locally stored lighting element catalogue, keeps only entries with fixtureType 0, and
 * offers a brand, then series, then fixture drill-down over them. It also matches a scene's
 * standalone devices and device groups to catalogue entries and collects them in lstDevice.
 * getFixtureData has to run first, because the scene loaders search the elements it fills and find
 * nothing while it is empty. Results reach observers through LiveData postValue. The companion
 * list alreadyDevices is shared by every instance and names device ids to leave out.
 */
package com.mimerex.lightingdiagram.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.lightingdiagram.bean.DiagramDeviceGroup
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.repository.DeviceRepository
import com.mimerex.lightingdiagram.repository.LightingDiagramRepository

class FixtureViewModel : BaseViewModel() {

    private val deviceRepository = DeviceRepository()
    private val repository = LightingDiagramRepository()
    /**
     * Filtered catalogue that every lookup and drill-down reads from.
     */
    private val elements = mutableListOf<DiagramElement>()

    var lstBrand = mutableListOf<String>()
    var lstSeries = mutableListOf<String>()
    /**
     * Backing list for deviceSta, shared by loadFixture and loadDevice, so each call replaces what
     * the other published.
     */
    var list = mutableListOf<MultiItemEntity>()
    var lstDevice = mutableListOf<MultiItemEntity>()

    var brandSta = MutableLiveData<List<String>>()
    var seriesSta = MutableLiveData<List<String>>()
    var deviceSta = MutableLiveData<List<MultiItemEntity>>()

    fun getFixtureData() {
        sqlLaunch({
            // A reload also empties lstDevice, so the scene loaders must be called again
            // afterwards.
            list.clear()
            elements.clear()
            lstBrand.clear()
            lstSeries.clear()
            lstDevice.clear()
            val result = repository.getLocalLightingElement()
            // result!! throws when no local record exists, so the launch fails instead of loading
            // an empty catalogue.
            val lightElements = Gson().fromJson<MutableList<DiagramElement>>(
                result!!.content,
                object : TypeToken<List<DiagramElement>>() {}.type
            )
            // Only entries with fixtureType 0 are kept.
            elements.addAll(lightElements!!.filter { it.fixtureType == 0 })
            loadBrand()
        })
    }

    fun getDeviceData(sceneId: Int) {
        sqlLaunch({
            // 获取所有单个设备
            val devices = deviceRepository.getSceneDevice(sceneId).filter { (it.devicegroup_id ?: 0) == 0 && !it.isYoke }
            // A device counts as standalone when devicegroup_id is null or 0 and it is not a yoke.
            devices.forEach { device ->
                if (device.type == 0) {
                    // Type 0 devices match by deviceId, ignoring case, so "AB12" matches "ab12".
                    // The first match wins, and a device with no match is dropped without notice.
                    elements.firstOrNull { it.deviceId.lowercase() == device.deviceId.lowercase() }?.let { element ->
                        if (!alreadyDevices.contains(device.id)) {
                            // Device fields are set on a copy, so the shared catalogue entry is
                            // left unchanged.
                            val item = element.copy().apply {
                                this.device = device
                                this.displayName = device.name
                            }
                            lstDevice.add(item)
                        }
                    }
                } else {
                    // Every other type uses the entry named "Point-Source Light", and is skipped
                    // if that entry is missing.
                    elements.firstOrNull { it.name == "Point-Source Light" }?.let { element ->
                        if (!alreadyDevices.contains(device.id)) {
                            val item = element.copy().apply {
                                this.device = device
                                this.displayName = device.name
                            }
                            lstDevice.add(item)
                        }
                    }
                }
            }
        })
    }

    fun getSceneDeviceGroup(sceneId: Int) {
        sqlLaunch({
            // 获取所有灯组
            deviceRepository.getSceneDeviceGroup(sceneId).filter { !it.devices.isNullOrEmpty() && !it.isYoke }
                .forEach { deviceGroup ->
                    var deviceGroup2 = DiagramDeviceGroup(deviceGroup.id, deviceGroup.name, mutableListOf())
                    // Becomes true when any matched member is already in alreadyDevices.
                    var isDelete = false
                    deviceGroup.devices.forEach { device ->
                        if (device.type == 0) {
                            elements.firstOrNull { it.deviceId.lowercase() == device.deviceId.lowercase() }?.let { element ->
                                if (!alreadyDevices.contains(device.id)) {
                                    val item = element.copy().apply {
                                        this.device = device
                                        this.deviceGroup = deviceGroup
                                        this.displayName = device.name
                                    }
                                    deviceGroup2.elements.add(item)
                                } else {
                                    isDelete = true
                                }
                            }
                        } else {
                            elements.firstOrNull { it.name == "Point-Source Light" }?.let { element ->
                                if (!alreadyDevices.contains(device.id)) {
                                    val item = element.copy().apply {
                                        this.device = device
                                        this.deviceGroup = deviceGroup
                                        this.displayName = device.name
                                    }
                                    deviceGroup2.elements.add(item)
                                } else {
                                    isDelete = true
                                }
                            }
                        }
                    }
                    // A flagged group is left out entirely. For example, in a group of three with
                    // one member already listed, the other two are not listed either.
                    if (!isDelete) lstDevice.add(deviceGroup2)
                }
        })
    }

    fun loadBrand() {
        lstBrand.clear()
        // groupBy keeps first-appearance order, so brands [A, B, A] give [A, B].
        val grouped = elements.groupBy { it.deviceBrand }
        for ((deviceBrand, _) in grouped) {
            lstBrand.add(deviceBrand)
        }
        brandSta.postValue(lstBrand)
    }

    fun loadSeries(brand: String) {
        lstSeries.clear()
        val filterList = elements.filter { it.deviceBrand == brand }
        // Only the chosen brand's series are collected, deduplicated in catalogue order.
        val grouped = filterList.groupBy { it.deviceSeries }
        for ((deviceSeries, _) in grouped) {
            lstSeries.add(deviceSeries)
        }
        seriesSta.postValue(lstSeries)
    }

    fun loadFixture(series: String) {
        list.clear()
        // Filters on series alone, so a series name shared by two brands lists fixtures from both.
        val filterList = elements.filter { it.deviceSeries == series }
        list.addAll(filterList)
        deviceSta.postValue(list)
    }

    fun loadDevice() {
        list.clear()
        // Publishes a mix of single DiagramElement items and DiagramDeviceGroup items.
        list.addAll(lstDevice)
        deviceSta.postValue(list)
    }

    companion object {
        /**
         * Nothing in this class adds ids here, so it has to be filled elsewhere before the scene
         * loaders run.
         */
        var alreadyDevices = mutableListOf<Int>()
    }
}
