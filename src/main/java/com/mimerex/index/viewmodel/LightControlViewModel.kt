/*
 * Keeps the fixture presets in one full list and three lists by type, saves the current
 * configuration as a named preset, and deletes a light or a fixture group. Each task runs in
 * sqlLaunch and reports through its own LiveData. savePreset calls getPresets after a save, so the
 * lists and presetSta already include the new preset when the screen reads them again.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import com.mimerex.base.base.BaseViewModel
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.GroupConfig
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.nanhelper.PresetHelper
import com.mimerex.index.repository.DevicePresetRepository
import com.mimerex.index.repository.DeviceRepository
import org.litepal.LitePal

/**
 * What the light control screen keeps beside the control itself (ControlViewModel): the fixture
 * presets it lists and applies, saving the current state as a preset, and deleting the light or
 * the fixture group.
 */
class LightControlViewModel : BaseViewModel() {
    private val presetRepository = DevicePresetRepository()
    private val deviceRepository = DeviceRepository()

    /**
     * Holds every preset, including any whose type is not 1, 2 or 3; the other three lists are
     * subsets of it.
     */
    val allList: MutableList<DevicePreset> = ArrayList()
    val cctList: MutableList<DevicePreset> = ArrayList()
    val colorList: MutableList<DevicePreset> = ArrayList()
    val effectList: MutableList<DevicePreset> = ArrayList()

    /**
     * Posted when the four lists are filled again.
     */
    val presetSta = MutableLiveData<Int>()

    /**
     * Result of savePreset: 0 saved, 1 a preset of that name exists.
     */
    val saveSta = MutableLiveData<Int>()

    /**
     * Posted once the light or group is deleted from the store.
     */
    val deleteSta = MutableLiveData<Int>()

    /**
     * The user's presets by type: 1 white light, 2 colour, 3 effects.
     */
    fun getPresets() {
        sqlLaunch({
            val all = presetRepository.getAllPreset()
            // All four lists are emptied first, so calling this again does not duplicate entries.
            allList.clear()
            cctList.clear()
            colorList.clear()
            effectList.clear()
            all.forEach {
                allList.add(it)
                when (it.type) {
                    1 -> cctList.add(it)
                    2 -> colorList.add(it)
                    3 -> effectList.add(it)
                }
            }
            // The total is posted, so 0 tells the screen there are no presets at all.
            presetSta.postValue(allList.size)
        })
    }

    /**
     * Stores the selected mode of root as the preset "name", unless the user has one of that name.
     */
    fun savePreset(name: String, root: ConfigRoot) {
        sqlLaunch({
            // The name check comes before the store, so a duplicate posts 1 and nothing is
            // written.
            if (presetRepository.getPresetByName(name).isNotEmpty()) {
                saveSta.postValue(1)
                return@sqlLaunch
            }
            // PresetHelper turns the root into the preset record that the repository then stores.
            presetRepository.savePreset(PresetHelper.savePreset(name, root))
            saveSta.postValue(0)
            getPresets()
        })
    }

    fun deleteDevice(device: Device) {
        sqlLaunch({
            deviceRepository.delDeviceByMac(device.mac)
            // The row id is posted rather than the mac, so observers match on the id.
            deleteSta.postValue(device.id)
        })
    }

    /**
     * Removes the group and its stored config; its lights have left the group on the lights before.
     */
    fun deleteGroup(group: DeviceGroup) {
        sqlLaunch({
            // The group's configuration rows, matched by gid, are removed first, and then the
            // group row itself.
            LitePal.deleteAll(GroupConfig::class.java, "gid=?", group.id.toString())
            deviceRepository.delGroup(group.id)
            deleteSta.postValue(group.id)
        })
    }
}
