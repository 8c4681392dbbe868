/*
 * Loads a console's devices and device groups into one shared list, exposes it through LiveData,
 * and writes edits back to storage. getDevice fills the list that the other methods use by
 * position. updateConsoleItemConfig changes only items held in memory. saveChange or
 * saveConsoleListConfig must run afterwards to persist them. All storage work runs inside
 * sqlLaunch blocks.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.mimerex.base.base.BaseViewModel
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.interfaces.IConsole
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.index.utils.checkIsInDimRangeEffect

class ConsoleViewModel : BaseViewModel() {
    private val repository = DeviceRepository()
    private val configRepository = ConfigRepository()
    private var gson: Gson = Gson()
    /**
     * Positions in this list are the indexes that saveChange and updateConsoleItemConfig take, so
     * it must be filled by getDevice first.
     */
    var list = mutableListOf<IConsole>()
    var deviceData = MutableLiveData<List<IConsole>>()
    fun getDevice(id: Int) {
        sqlLaunch({
            val devices = repository.getDevice(id)
            val groups = repository.getDeviceGroup(id)
            // The list is cleared and refilled in place, with groups first and then devices.
            // Groups with no devices and any isUYoke entries are left out.
            list.clear()
            list = list.apply {
                groups.filter {
                    it.devices.isNotEmpty() && !it.isUYoke()
                }.let { list.addAll(it) }
                devices.filter { !it.isUYoke() }.let { list.addAll(it) }
            }
            // The posted value is this same mutable list object, so later edits to its items show
            // through it.
            deviceData.postValue(list)
        })
    }

    /**
     * 保存修改数据
     */
    fun saveChange(pos: Int) {
        // A position outside the list throws. Items that are neither Device nor DeviceGroup are
        // ignored.
        when (val iConsole = list[pos]) {
            is Device -> {
                saveDevice(iConsole)
            }
            is DeviceGroup -> {
                saveGroup(iConsole)
            }
        }
    }

    private fun saveDevice(item: Device) {
        sqlLaunch({
            repository.updDevice(item)

        })
    }

    private fun saveGroup(item: DeviceGroup) {
        sqlLaunch({
            repository.updGroup(item)
        })
    }

    fun saveConsoleListConfig() {
        sqlLaunch({
            // Only items that pass checkIsInDimRangeEffect are written, each through the same
            // steps for both kinds.
            list.filter { checkIsInDimRangeEffect(it) }.forEach {

                if (it is DeviceGroup) {
                    val groupConfig = configRepository.getGroupConfig(it.id)
                    groupConfig?.selectedFlm?.firstControls?.forEach { control ->
                        val controls = control.controls[control.selectIndex]
                        controls.controls.forEach { item ->
                            if (item.controlName == "OPT_DIM_RANGE") {
                                // For example, lightDim 80 and lightDimL 10 store "80" and "10" as
                                // the range bounds.
                                item.elements["maxItem"] = it.lightDim.toString()
                                item.elements["minItem"] = it.lightDimL.toString()
                            }
                        }
                    }
                    // A missing config is still written; Gson serializes null as "null".
                    val config = gson.toJson(groupConfig)
                    configRepository.updDeviceConfig(it.id, config)
                    // Groups also store linkType; the device branch below does not.
                    repository.updGroupLastCmdList(it.id, it.lightDim, it.lightDimL, it.linkType, it.lightDimDelay, it.lastCmdList)
                } else if (it is Device) {
                    val deviceConfig = configRepository.getDeviceConfig(it.id)
                    deviceConfig?.selectedFlm?.firstControls?.forEach { control ->
                        val controls = control.controls[control.selectIndex]
                        controls.controls.forEach { item ->
                            if (item.controlName == "OPT_DIM_RANGE") {
                                item.elements["maxItem"] = it.lightDim.toString()
                                item.elements["minItem"] = it.lightDimL.toString()
                            }
                        }
                    }
                    val config = gson.toJson(deviceConfig)
                    configRepository.updDeviceConfig(it.id, config)
                    repository.updDeviceLastCmdList(it.id, it.lightDim, it.lightDimL, it.lightDimDelay, it.lastCmdList)
                }
            }
        })
    }

    fun updateConsoleItemConfig(index: Int, lightDimL: String) {
        // Indexes past the end are skipped silently.
        if (list.size > index) {
            val consoleItem = list[index]
            when (consoleItem) {
                is DeviceGroup -> {
                    consoleItem.lightDimL = lightDimL
                }
                is Device -> {
                    consoleItem.lightDimL = lightDimL
                }
            }
        }
    }

}
