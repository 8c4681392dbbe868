/*
 * Applies each stored device config against its matching HfConfig and writes the results back.
 * start walks every config from the repository in order. processConfig looks up the HfConfig by
 * id, parses the JSON into a ConfigRoot and runs ConfigApply. It then stores the resulting JSON
 * and updates the device row.
 */
package com.mimerex.datatranslation.oprater

import android.content.ContentValues

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.datatranslation.bean.HfConfig
import com.mimerex.datatranslation.config.ConfigApply
import com.mimerex.datatranslation.repository.NanRepository
import com.mimerex.index.bean.DeviceConfig
import com.mimerex.index.bean.control.ConfigRoot

class DeviceConfigOperater(val lstConfig: List<HfConfig>) {

    private val repository = NanRepository()

    private val gson = Gson()

    suspend fun start() {
        repository.getDeviceConfig().forEach { deviceConfig ->
            processConfig(deviceConfig)
        }
        LogUtil.d("设备参数应用完成")
    }

    private suspend fun processConfig(deviceConfig: DeviceConfig) {
        // The null check sits inside the predicate, so a config with no JSON finds no match and is
        // skipped, the same as an unknown id.
        val hfConfig =
            lstConfig.firstOrNull { it.newId == deviceConfig.dId && deviceConfig.config != null }
                ?: return
        val config = gson.fromJson(deviceConfig.config, object : TypeToken<ConfigRoot>() {}.type) as ConfigRoot
        val configApply = ConfigApply(config, hfConfig)
        configApply.apply()
        // 更新本地参数
        repository.updDeviceConfig(deviceConfig.dId, configApply.configJson)
        val values = ContentValues()
        values.put("lightDim", configApply.config.dimItem)
        values.put("lastCmdList", configApply.cmdList)
        repository.updDevice(values, "id=${deviceConfig.dId}")
    }
}
