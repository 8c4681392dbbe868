/*
 * Backfills stored configs for devices that have none. repair launches a coroutine that finds
 * non-transmitter devices missing from the deviceconfig table and loads each one's local base
 * config. saveToDeviceConfig applies the LT_1000 dimming conversion, stores the JSON and updates
 * the device row from it. A device that fails is logged and skipped. complete must be called
 * before repair for its callback to run.
 */
package com.mimerex.index.nanhelper.config

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DeviceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfigRepair(val context: Context, val scope: CoroutineScope) {

    private val deviceRepository = DeviceRepository()
    private val repository = ConfigRepository()
    /**
     * Set by complete and invoked once the pass finishes, including when no device qualifies.
     */
    private var onComplete: (() -> Unit)? = null

    fun complete(block: () -> Unit): ConfigRepair {
        this.onComplete = block
        return this
    }

    fun repair() {
        scope.launch {
            val deviceList =
                deviceRepository.getDeviceList(
                    params = arrayOf(" istransmitter=0 and id not in (select did from deviceconfig)"),
                    sort = "id desc"
                )
            if (deviceList.isEmpty()) {
                onComplete?.invoke()
                return@launch
            }

            deviceList.forEach {
                val config = getLocalConfig(it)
                // An empty string marks a device whose local config could not be loaded, so that
                // device is skipped.
                if (config != "") {
                    saveToDeviceConfig(it, config)
                }
            }
            onComplete?.invoke()
        }
    }

    /**
     * Returns "" instead of throwing, so one failing device does not stop the loop in repair.
     */
    private suspend fun getLocalConfig(device: Device): String {
        return try {
            return repository.getLocalBaseConfig(
                context = context,
                deviceId = device.deviceId,
                version = device.configVersion
            )
        } catch (e: Exception) {
            LogUtil.d("getLocalConfig-e:$e")
            return ""
        }
    }

    private suspend fun saveToDeviceConfig(device: Device, config: String) {
        try {
            // The row id comes from a lookup by mac; if no device is found, nothing is saved.
            deviceRepository.getDeviceByMac(device.mac)?.let {
                LogUtil.d("saveToDeviceConfig:it=$it")
                val root: ConfigRoot =
                    Gson().fromJson(config, object : TypeToken<ConfigRoot>() {}.type)
                //LT_1000 模块的亮度范围从 100 换算为 1000
                if (root.luminance == "LT_1000") {
                    // Runs before serialising so the stored JSON already holds the 1000-based
                    // values.
                    ConfigLt1000Dim().config(root)
                }
                repository.saveToDeviceConfig(
                    dId = it.id,
                    deviceId = device.deviceId,
                    config = Gson().toJson(root)
                )
                //根据配置处理模块的摇臂
                val isYoke = root.control.contains("CTRL_YOKE")
                // A module counts as grouped when it has a yoke control or a non-empty group mode
                // list; with neither, isGroup is false.
                val isGroup = isYoke || root.groupModeList.isNullOrEmpty() == false
                var result = deviceRepository.updDeviceFromConfig(
                    id = it.id,
                    ver = root.contentVersion,
                    px = root.pixelsLengthX,
                    py = root.pixelsLengthY,
                    fans = root.fan.joinToString(","),
                    luminance = root.luminance ?: "LT_100",
                    dim = root.dimItem,
                    isGroup = isGroup,
                    isYoke = isYoke
                )

                LogUtil.d("saveToDeviceConfig:finsh:$isGroup,result=$result")
            }
        } catch (e: Exception) {
            LogUtil.d("saveToDeviceConfig-$e")
        }
    }
}
