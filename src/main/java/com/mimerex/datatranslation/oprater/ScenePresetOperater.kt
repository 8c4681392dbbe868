/*
 * Copies the scene presets stored for one email into local ScenePreset and ScenePresetConfig
 * records. start walks the presets one by one. Each preset whose scene is found in lstScene is
 * saved under that scene's newId, and its details are then turned into device configs. For each
 * detail, a ConfigRoot is loaded by device id from the network or the local base config. The
 * detail's light params are parsed into HfConfig, ConfigApply combines the two, and the result is
 * saved as JSON. A missing scene, device config or light params skips just that preset or detail.
 */
package com.mimerex.datatranslation.oprater

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.tryToInt
import com.mimerex.datatranslation.bean.HfConfig
import com.mimerex.datatranslation.bean.HfScene
import com.mimerex.datatranslation.bean.HfScenePreset
import com.mimerex.datatranslation.bean.HfScenePresetDetail
import com.mimerex.datatranslation.config.ConfigApply
import com.mimerex.datatranslation.repository.HfRepository
import com.mimerex.datatranslation.repository.NanRepository
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.bean.ScenePresetConfig
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.repository.ConfigRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScenePresetOperater(val context: Context, val lstScene: List<HfScene>, val repository: HfRepository, val email: String) {

    private val nanRepository: NanRepository = NanRepository()
    private val configRepository: ConfigRepository = ConfigRepository()
    private val gson = Gson()


    suspend fun start() {
        // Presets are handled in sequence, and each createScenePreset call finishes before the
        // next one starts.
        val lstScenePreset = repository.queryScenePreset(email)
        for (hfScenePreset in lstScenePreset) {
            createScenePreset(hfScenePreset)
        }
        LogUtil.d("场景预设完成")
    }


    private suspend fun createScenePreset(intput: HfScenePreset) {
        withContext(Dispatchers.IO) {
            // Presets refer to scenes by their old id; the matched scene's newId is what the saved
            // preset points to.
            val scene = lstScene.firstOrNull { it.id == intput.sceneid }
            if (scene == null) return@withContext
            val nanPreset = ScenePreset(0, scene.newId, intput.name)
            nanPreset.save()
            // The loop reads nanPreset.id only after save(), so every detail config is created
            // after its preset is saved.
            for (det in intput.details) {
                createDetail(nanPreset.id, det)
            }
        }
    }


    private suspend fun createDetail(presetId: Int, intput: HfScenePresetDetail) {
        // Only details whose deviceGroupId is 0 are converted; any other value is skipped without
        // a lookup.
        if (intput.deviceGroupId != 0) return
        withContext(Dispatchers.IO) {
            // The id is uppercased before both the network and the local lookup, so the case used
            // in the detail does not change the key.
            val deviceId = intput.deviceId.uppercase()
            val configRoot = getConfig(deviceId)
            val hfConfig: HfConfig? = try {
                gson.fromJson(intput.lightParams, object : TypeToken<HfConfig>() {}.type)
            } catch (e: JsonParseException) {
                null
            }
            // The network-or-local lookup runs before the null checks, so an unknown device still
            // costs a network call; a detail without light params is skipped.
            if (configRoot === null || hfConfig == null) return@withContext null
            val configApply = ConfigApply(configRoot, hfConfig)
            configApply.apply()

            withContext(Dispatchers.IO) {
                // The root is serialized after apply(), so the stored text is the root as
                // ConfigApply left it.
                val configText = gson.toJson(configRoot)
                val nanPresetConfig = ScenePresetConfig(
                    presetId,
                    intput.nodeAddress.tryToInt,
                    configText,
                    configRoot.dimItem,
                    0
                )
                nanPresetConfig.save()
            }
        }
    }

    /**
     * 读取基础配置
     */
    private suspend fun getConfig(deviceId: String): ConfigRoot? {
        val configText = getConfigByNetwork(deviceId)
        // An empty string from the network path stands for both a failed call and missing data,
        // and either one falls back to the local file.
        if (configText != "") {
            LogUtil.d("读取网络完成")
            return gson.fromJson(configText, object : TypeToken<ConfigRoot>() {}.type)
        }
        val localConfig = getLocalConfig(deviceId)
        if (localConfig != "") {
            return gson.fromJson(localConfig, object : TypeToken<ConfigRoot>() {}.type)
        } else {
            return null
        }
    }

    /**
     * 从网络读取配置文件
     */
    private suspend fun getConfigByNetwork(deviceId: String): String {
        val model = 0
        try {
            // A null data payload returns "" just as an exception does, so the caller cannot tell
            // the two apart.
            val data = configRepository.getConfigInfo(deviceId, model).data ?: return ""
            return gson.toJson(data)
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 从本地文件获取配置信息
     */
    private suspend fun getLocalConfig(deviceId: String): String {
        try {
            // Any exception while reading the local file becomes "", which makes getConfig return
            // null.
            return configRepository.getLocalBaseConfig(context, deviceId)
        } catch (e: Exception) {
            return ""
        }
    }
}
