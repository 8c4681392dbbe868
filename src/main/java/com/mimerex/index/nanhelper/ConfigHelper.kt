/*
 * Picks a device's configuration JSON from one of three sources and stores it: the network first,
 * then the SQL copy, then a bundled local resource. initConfig runs this order, and each source
 * helper catches its own exceptions and returns "" or null, so a failure passes on to the next
 * source. A non-empty network result is always saved to SQL and applied to the device row. An SQL
 * copy is reused only when its contentVersion equals the device's configVersion; otherwise a local
 * resource replaces it when one exists.
 */
package com.mimerex.index.nanhelper

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceBaseConfig
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.nanhelper.config.ConfigLt1000Dim
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DeviceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bound to one device; its deviceId, configVersion and mac are the keys for every repository call.
 */
class ConfigHelper(val context: Context, val device: Device) {

    private val deviceRepository = DeviceRepository()
    private val repository = ConfigRepository()
    private val gson = Gson()

    /**
     * 流程
     * 先获取网络config，有则保存到sql并更新device表
     * 无则读取sql中的config，sql中没有或version不一致时读取本地资源config
     * 最后将选用的config保存到sql并更新device表
     */
    suspend fun initConfig() {
        //判断网络
        val configStr = getConfigByNetwork()
        // An empty string means no network config, either because the request threw or because it
        // returned null data.
        if (configStr == "") {
            LogUtil.d("查找本地sql")
            //断网或者无新版本
            val sqlConfig = getSqlBaseConfig()
            //没从sql中找到异常的情况
            if (sqlConfig == null) {
                LogUtil.d("查找本地资源")
                val localConfig = getLocalConfig()
                // If the local resource is also empty, nothing is saved and the device row is left
                // as it was.
                if (localConfig != "") {
                    saveConfigToSql(localConfig)
                    saveToDeviceConfig(localConfig)
                }
            } else {
                //判断config版本
                val sqlConfigBean = gson.fromJson<ConfigRoot>(
                    sqlConfig.config, object : TypeToken<ConfigRoot>() {}.type
                )
                // When the versions match, the SQL copy is only applied to the device row and is
                // not written back to SQL.
                if (sqlConfigBean.contentVersion == device.configVersion) {
                    saveToDeviceConfig(sqlConfig.config)
                } else {
                    //找本地的config
                    val localConfig = getLocalConfig()
                    // With a stale SQL copy and no local resource, the stale copy is still applied
                    // rather than leaving the device without a config.
                    if (localConfig == "") {
                        saveToDeviceConfig(sqlConfig.config)
                    } else {
                        saveConfigToSql(localConfig)
                        saveToDeviceConfig(localConfig)
                    }
                }
            }
        } else {
            LogUtil.d("读取网络完成-${Thread.currentThread()}")
            //有新版本
            saveConfigToSql(configStr)
            saveToDeviceConfig(configStr)
        }
        LogUtil.d("initConfig-结束")
    }

    /**
     * 获取配置根据网络
     */
    private suspend fun getConfigByNetwork(): String {
        // Any exception here yields "", so a failed request never stops initConfig.
        return withContext(Dispatchers.Main) {
            try {
                LogUtil.d("getConfigByNetwork-${Thread.currentThread()}" +
                        "  deviceId=${device.deviceId} configVersion=${device.configVersion}")
                val result = repository.getConfigInfo(device.deviceId, device.configVersion)
                // The returned data is serialized back to JSON so that every source reaches the
                // save methods as a string.
                result.data?.let { gson.toJson(it) } ?: ""
            } catch (e: Exception) {
                LogUtil.d("getConfigByNetwork-e:${e}")
                ""
            }
        }
    }

    /**
     * 存储config到sql
     */
    private suspend fun saveConfigToSql(newConfig: String) {
        try {
            // The JSON is parsed only to read contentVersion for the stored row; malformed JSON
            // throws, is logged, and nothing is saved.
            val mDeviceBaseConfig = Gson().fromJson<ConfigRoot>(
                newConfig,
                object : TypeToken<ConfigRoot>() {}.type
            )
            LogUtil.d("saveConfigToSql-start")
            repository.saveToSqlBaseConfig(
                DeviceBaseConfig(
                    device.deviceId,
                    newConfig,
                    mDeviceBaseConfig.contentVersion
                )
            )
        } catch (e: Exception) {
            LogUtil.d("saveConfigToSql-error:${e}")
        }
    }

    /**
     * 获取本地配置
     */
    private suspend fun getLocalConfig(): String {
        return try {
            // Errors become "", which initConfig treats the same as having no local resource.
            repository.getLocalBaseConfig(context, device.deviceId, device.configVersion)
        } catch (e: Exception) {
            LogUtil.d("getLocalConfig-e:${e}")
            ""
        }
    }

    /**
     * 获取sql中的deviceConfig
     */
    suspend fun getSqlBaseConfig(): DeviceBaseConfig? {
        return try {
            // Errors become null, which initConfig treats as having no SQL copy.
            repository.getSqlBaseConfig(device.deviceId, device.configVersion)
        } catch (e: Exception) {
            LogUtil.d("getSqlBaseConfig-e:${e}")
            null
        }
    }

    /**
     * 将config保存到device表 db
     */
    private suspend fun saveToDeviceConfig(config: String) {
        try {
            // 查找设备
            val device = deviceRepository.getDeviceByMac(device.mac)
            device?.let {
                LogUtil.d("saveToDeviceConfig:it=$device")
                // 解析配置
                val config = gson.fromJson<ConfigRoot>(config, object : TypeToken<ConfigRoot>() {}.type)
                if (config.luminance == "LT_1000"){
                    //LT_1000 时dimItem放大10倍
                    config.dimItem = config.dimItem * 10
                    ConfigLt1000Dim().config(config)
                }
                // 保存设备配置
                repository.saveToDeviceConfig(
                    it.id,
                    this.device.deviceId,
                    gson.toJson(config)
                )
                // 配置完成标志
                val configFinish = if (config.control.contains("CTRL_YOKE")){
                    // A CTRL_YOKE control counts as finished whatever groupModeList holds.
                    true }
                else{
                // Otherwise the config counts as finished only when groupModeList is non-null and
                // non-empty.
                if (config.groupModeList.isNullOrEmpty()) {
                    false
                } else {
                    true
                }
                }

                // 更新设备信息
                val result = deviceRepository.updDeviceFromConfig(
                    it.id,
                    config.contentVersion,
                    config.pixelsLengthX,
                    config.pixelsLengthY,
                    config.fan.joinToString(","),
                    config.luminance.run { config.luminance } ?: "LT_100",
                    config.dimItem,
                    configFinish,
                    config.control.contains("CTRL_YOKE")
                )

                LogUtil.d("saveToDeviceConfig:finsh:$configFinish,result=${result}")
            }
        } catch (e: Exception) {
            // Failures in the lookup, the parse or either write are logged and swallowed, so
            // initConfig still finishes.
            LogUtil.d("saveToDeviceConfig-$e")
        }

    }

}
