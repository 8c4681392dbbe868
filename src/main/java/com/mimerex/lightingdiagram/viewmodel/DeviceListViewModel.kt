/*
 * Builds the device list shown beside a lighting diagram and publishes the diagram's saved
 * elements. getDevice runs inside sqlLaunch, clears both working lists, then loads the scene's
 * devices and groups and the diagram detail. It parses the detail's JSON into components and posts
 * them on componentSta. It then fills list in order with placed ungrouped elements, one
 * DiagramDeviceGroup per eligible group, and new template-based elements for remaining ungrouped
 * devices, and posts list on devicesSta.
 */
package com.mimerex.lightingdiagram.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.lightingdiagram.bean.DiagramDetail
import com.mimerex.lightingdiagram.bean.DiagramDeviceGroup
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.repository.DeviceRepository
import com.mimerex.lightingdiagram.repository.LightingDiagramRepository
import kotlinx.coroutines.delay

class DeviceListViewModel : BaseViewModel() {
    private val deviceRepository = DeviceRepository()
    private val repository = LightingDiagramRepository()
    var componentSta = MutableLiveData<List<DiagramElement>>()
    private var components = mutableListOf<DiagramElement>()
    /**
     * Holds the mixed entries for devicesSta; the same instance is posted, so the next getDevice
     * call clears it in place.
     */
    var list = mutableListOf<MultiItemEntity>()
    var devicesSta = MutableLiveData<List<MultiItemEntity>>()
    /**
     * When nothing is stored, this falls back to a placeholder detail with id 0 for the given
     * ldId.
     */
    private var currentDiagramDetail: DiagramDetail? = null

    fun getDevice(sceneId: Int, ldId: Int) {
        sqlLaunch {
            delay(100)
            // Both lists are cleared first so repeated calls do not duplicate entries.
            list.clear()
            components.clear()
            val devices = deviceRepository.getSceneDevice(sceneId)
            val deviceGroups = deviceRepository.getSceneDeviceGroup(sceneId)
            currentDiagramDetail = repository.getDiagramDetail(ldId)
            if (currentDiagramDetail == null) {
                currentDiagramDetail = DiagramDetail(0, ldId, "", 0, "")
                componentSta.postValue(mutableListOf())
            } else {
                // Null or "" content posts an empty list instead of being parsed.
                if (currentDiagramDetail?.content.isNullOrEmpty()) componentSta.postValue(mutableListOf())
                else {
                    val results =
                        Gson().fromJson<MutableList<DiagramElement>>(currentDiagramDetail?.content, object :
                            TypeToken<MutableList<DiagramElement>>() {}.type)
                    // Text labels start hidden on every loaded element.
                    results.forEach {
                        it.isTextVisible = false
                    }
                    components.addAll(results)
                    componentSta.postValue(results)
                }
            }
            // Ids of ungrouped devices already placed on the diagram
            val deviceList = mutableListOf<Int>()
            // Keeps only elements whose device has no group (null or 0); an element whose
            // devicegroup_id is 3 is shown through its group entry instead.
            components.filter { it.device != null && (it.device?.devicegroup_id == null || it.device?.devicegroup_id == 0) }
                .forEach {
                    // Refreshes the element with the current device record of the same id; if none
                    // is found, the stored device stays.
                    devices.firstOrNull { device -> it.device?.id == device.id }?.let { device ->
                        it.device = device
                    }
                    list.add(it)
                    // Records the id so the ungrouped-device pass below does not add a second
                    // entry.
                    deviceList.add(it.device!!.id)
                }
            val content = repository.getLocalLightingElement()
            // Templates come from local lighting-element JSON, and only those with fixtureType 0
            // are kept.
            val fixtureElements =
                Gson().fromJson<MutableList<DiagramElement>>(content!!.content, object :
                    TypeToken<MutableList<DiagramElement>>() {}.type).filter {
                    it.fixtureType == 0
                }
            // Skips groups that are empty or marked isYoke. Each group is rebuilt with its id,
            // name and lastCmdList and a fresh element list.
            deviceGroups.filter { !it.devices.isNullOrEmpty() && !it.isYoke }.forEach { oldGroup ->
                val newGroup = DiagramDeviceGroup(
                    oldGroup.id,
                    oldGroup.name,
                    mutableListOf(),
                    oldGroup.lastCmdList
                )
                oldGroup.devices?.forEach { device ->
                    if (device.type == 0) {
                        // Type-0 devices match a template by deviceId, ignoring case; a device
                        // with no match is left out of the group.
                        fixtureElements.firstOrNull { it.deviceId.lowercase() == device.deviceId.lowercase() }
                            ?.let {
                                val newElement = it.copy()
                                newElement.device = device
                                newGroup.elements.add(newElement)
                            }
                    } else {
                        // All other device types reuse the template named "Point-Source Light".
                        fixtureElements.firstOrNull { it.name == "Point-Source Light" }?.let {
                            val newElement = it.copy()
                            newElement.device = device
                            newGroup.elements.add(newElement)
                        }
                    }
                }
                list.add(newGroup)
            }
            // A null group id counts as 0, so these are the ungrouped, non-yoke devices.
            devices.filter { (it.devicegroup_id ?: 0) == 0 && !it.isYoke }.forEach { device ->
                if (device.type == 0) {
                    if (!deviceList.contains(device.id)) {
                        fixtureElements.firstOrNull { it.deviceId.lowercase() == device.deviceId.lowercase() }
                            ?.let {
                                // Also skipped when FixtureViewModel.alreadyDevices, which is
                                // shared state held outside this class, already lists the device
                                // id.
                                if (!FixtureViewModel.alreadyDevices.contains(device.id)) {
                                    val newElement = it.copy()
                                    newElement.device = device
                                    list.add(newElement)
                                }
                            }
                    }
                } else {
                    fixtureElements.firstOrNull { it.name == "Point-Source Light" }?.let {
                        if (!FixtureViewModel.alreadyDevices.contains(device.id)) {
                            val newElement = it.copy()
                            newElement.device = device
                            list.add(newElement)
                        }
                    }
                }
            }
            LogUtil.d("device")
            devicesSta.postValue(list)
        }
    }
}
