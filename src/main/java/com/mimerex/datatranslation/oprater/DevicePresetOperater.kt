/*
 * Turns the presets stored for one email into saved presets. Each preset's device id is uppercased
 * and a ConfigRoot is looked up, first over the network and then from local storage, and presets
 * with neither are skipped. ConfigApply applies the preset's light parameters, then the preset is
 * saved on the IO dispatcher. Both lookups report failure as an empty string.
 */
package com.mimerex.datatranslation.oprater

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.datatranslation.bean.HfDevicePreset
import com.mimerex.datatranslation.config.ConfigApply
import com.mimerex.datatranslation.repository.HfRepository
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.nanhelper.PresetHelper
import com.mimerex.index.repository.ConfigRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DevicePresetOperater(val repository: HfRepository, val email: String, val context: Context) {


    private val configRepository = ConfigRepository()

    private val gson = Gson()

    suspend fun start() {
        // Presets are handled one after another, and JSON that Gson cannot parse throws out of
        // start and stops the remaining presets.
        repository.queryDevicePreset(email).forEach { presetBean ->
            createPreset(presetBean)
        }
        LogUtil.d("设备预设完成")
    }

    private suspend fun createPreset(preset: HfDevicePreset) {
        val deviceId = preset.lightfixtureid.deviceId.uppercase()
        val config = getConfig(deviceId) ?: return

        // 处理预设参数
        val configApply = ConfigApply(config, preset.lightparams)
        configApply.apply()

        // Saving is moved to the IO dispatcher, and the preset is built from config, the object
        // handed to ConfigApply above.
        withContext(Dispatchers.IO) {
            // 保存预设
            PresetHelper.savePreset(preset.name, config).save()
        }
    }

    private suspend fun getConfig(deviceId: String): ConfigRoot? {
        val networkConfig = getConfigByNetwork(deviceId)
        if (networkConfig != "") {
            LogUtil.d("读取网络完成")
            return gson.fromJson(networkConfig, object : TypeToken<ConfigRoot>() {}.type)
        }
        val localConfig = getLocalConfig(deviceId)
        if (localConfig != "") {
            return gson.fromJson(localConfig, object : TypeToken<ConfigRoot>() {}.type)
        }

        // Null reaches createPreset, which then returns without saving anything for this preset.
        return null
    }

    /**
     * 通过网络读取设备配置，失败时返回空字符串
     */
    private suspend fun getConfigByNetwork(deviceId: String): String {
        return try {
            val result =
                configRepository.getConfigInfo(deviceId, 0)
            // A null network result becomes an empty string, so the local fallback is used for it
            // as well as when the call throws.
            result.data?.let { gson.toJson(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private suspend fun getLocalConfig(deviceId: String): String {
        return try {
            // Any exception, like an empty result, makes getConfig return null.
            configRepository.getLocalBaseConfig(context, deviceId)
        } catch (e: Exception) {
            ""
        }
    }

}
