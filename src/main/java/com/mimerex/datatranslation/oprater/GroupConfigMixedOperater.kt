/*
 * Builds one shared configuration for each device group by intersecting the stored configs of its
 * devices, then saves the result as that group's config. Member configs are read and cached first.
 * A device whose config has FLM_DAYLIGHT mode falls back to a base config when another member's
 * config lacks that mode. The configs are then folded through ConfigMixed.mixed in channel order,
 * with the first one mixed with itself. Each mix is also given whether all devices share one
 * deviceId and the group's device count.
 */
package com.mimerex.datatranslation.oprater

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.datatranslation.repository.NanRepository
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.nanhelper.ConfigMixed
import com.mimerex.index.repository.ConfigRepository

/**
 * 混光逻辑:取交集数据
 */
class GroupConfigMixedOperater(val context: Context) {
    private val nanRepository: NanRepository = NanRepository()
    private val configRepository: ConfigRepository = ConfigRepository()
    private val gson: Gson = Gson()
    /**
     * Groups are handled one after another, and a group with an empty device list gets no saved
     * config.
     */
    suspend fun start() {
        val lstDeviceGroups = nanRepository.getDeviceGroup()
        lstDeviceGroups.forEach {
            if (it.devices.isNotEmpty()) {
                //混光
                mixConfig(it)
            }
        }
        LogUtil.d("群组配置取交集完成")
    }

    private suspend fun mixConfig(
        deviceGroup: DeviceGroup
    ) {
        // Each device's config is cached by device id so it is read once; devices with no stored
        // config are absent here and are skipped in the fold.
        val hashMap = LinkedHashMap<Int, ConfigRoot>()
        // The fallback config is fetched once per group but parsed only for devices that need it.
        val baseConfig =
            configRepository.getLocalBaseConfig(context, "FFFFF0")
        //群组内所有已读取的设备配置是否都包含日光单色温模式
        var isIncludeTemperature = true
        val lstDevices = deviceGroup.devices
        lstDevices.forEach {
            val deviceConfig = configRepository.getDeviceConfig(it.id)
            deviceConfig?.run {
                hashMap[it.id] = this
                // The flag stays true only if every device that has a config includes
                // FLM_DAYLIGHT; devices without a config do not affect it.
                if (!checkIsSingleTemperature(this)) {
                    isIncludeTemperature = false
                }
            }
        }
        //一个群组下的设备是否同一个型号
        var js = HashMap<String, MutableList<Device>>()
        // Devices are bucketed by deviceId, so deviceIds A, A, B give two keys and isSingleModel
        // is false.
        lstDevices.forEach {
            val key = it.deviceId
            js.getOrPut(key) {
                mutableListOf()
            }.add(it)
        }
        var isSingleModel = js.keys.size == 1
        var mixConfig: ConfigRoot? = null
        //每组通道数
        var groupLightRfNums = lstDevices.size
        if (lstDevices.size > 1) {
            // The group's own device list is sorted in place, so channels 3, 1, 2 are mixed in the
            // order 1, 2, 3.
            lstDevices.sortBy { it.channel.toInt() }//按通道排序
        }
        lstDevices.forEach {
            try {
                var config = hashMap[it.id]
                // If A has FLM_DAYLIGHT and B does not, the flag is false, so A is replaced by the
                // base config and B is kept.
                if (checkIsSingleTemperature(config) && !isIncludeTemperature) {
                    //该设备温度和其他设备不一致，该设备回退到基础配置
                    config = gson.fromJson(baseConfig, object : TypeToken<ConfigRoot>() {}.type)
                }
                config?.let { root ->
                    mixConfig?.run {
                        var mixConfig1 = ConfigMixed()
                        mixConfig = mixConfig1.mixed(mixConfig!!, root, isSingleModel, groupLightRfNums)
                    } ?: let {
                        //第一次进来，与自身取交集
                        var mixConfig1 = ConfigMixed()
                        mixConfig = mixConfig1.mixed(root, root, isSingleModel, groupLightRfNums)

                    }
                }
            } catch (e: Exception) {
                // A failing device is only logged and contributes nothing, while the running
                // result is kept.
                LogUtil.d("ff=====$e")
            }
        }
        // Nothing is saved when no device produced a config.
        mixConfig?.run {
            if (isSingleModel) {
                //默认添加第一组组网模式
                if (groupModeList != null && groupModeList.isNotEmpty()) {
                    // In a single-model group, the first group mode is appended to the mixed mode
                    // list before saving.
                    flmModeList.add(groupModeList[0])
                }
            }
            val config = Gson().toJson(this)
            configRepository.saveToGroupConfig(deviceGroup.id, config)
        }
    }

    /**
     * 配置的模式列表中是否包含 FLM_DAYLIGHT 单色温模式
     * @return true 包含 FLM_DAYLIGHT
     */
    private fun checkIsSingleTemperature(configRoot: ConfigRoot?): Boolean {
        configRoot?.let {
            it.flmModeList.forEach {
                // The check needs an exact name match, and a null config returns false.
                if (it.modeName == "FLM_DAYLIGHT") {
                    return true
                }
            }
        }
        return false
    }
}
