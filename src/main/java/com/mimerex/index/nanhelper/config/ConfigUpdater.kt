/*
 * Merges a device's stored control configuration into a newer configuration for the same device
 * and saves the result. start launches a coroutine that reads the base config for the device and
 * version from the database, or else fetches it over the network and caches it, and then merges.
 * The merge indexes every control of the new config by uuid, then walks the current config's
 * controls and copies each current value into the matching new control when it fits the new range.
 * The merged config is expanded by FullCmdInflater, saved as the device config, and summary fields
 * update the device record.
 */
package com.mimerex.index.nanhelper.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.bean.BaseBean
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.DeviceBaseConfig
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.nanhelper.fullcmd.FullCmdInflater
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DeviceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfigUpdater(
    val id: Int, val deviceId: String, val configVersion: Int
) {

    private val deviceRepository: DeviceRepository = DeviceRepository()
    private val repository: ConfigRepository = ConfigRepository()
    private val gson = Gson()
    /**
     * Holds the new config's modes by name; it is only checked for membership. Nothing clears it,
     * so each instance serves one merge.
     */
    private val flmMap = mutableMapOf<String, FlmMode>()
    /**
     * Maps uuid to the new config's control at any depth; a repeated uuid keeps the last control
     * visited.
     */
    private val ctlMap = mutableMapOf<String, Control>()

    fun start() {

        // start returns at once and the merge runs in the background.
        GlobalScope.launch {
            val baseConfig = getSqlBaseConfig()
            if (baseConfig != null) {
                checkAndUpdateConfig(baseConfig.config)
            } else {
                val jsonConfig = getConfigByNetwork()
                // An empty string means the fetch failed or returned another version, so nothing
                // is cached or merged.
                if (jsonConfig == "") {
                    return@launch
                } else {
                    // Cached before merging so a later start finds it in the database and skips
                    // the network.
                    saveConfigToSql(jsonConfig)
                }
                checkAndUpdateConfig(jsonConfig)
            }
        }

    }

    private suspend fun checkAndUpdateConfig(config: String) {
        // If the device has no current config, the method does nothing: no merge and no save.
        repository.getDeviceConfig(id)?.let { curConfig ->
            val updateConfig: ConfigRoot =
                gson.fromJson(config, object : TypeToken<ConfigRoot>() {}.type)
            // An LT_1000 device's stored values are on the 0-1000 scale, so the update is
            // rescaled to it before they are compared with its ranges.
            if (updateConfig.luminance == "LT_1000") {
                ConfigLt1000Dim().config(updateConfig)
            }
            // The new controls must all be indexed before insertCtl runs, since it looks them up
            // by uuid.
            updateConfig.flmModeList.forEach { updFLmMode ->
                flmMap[updFLmMode.modeName] = updFLmMode
                updFLmMode.firstControls.forEach { ctl ->
                    exCtl(ctl)
                }
            }
            // Only modes whose name also exists in the new config carry values over; the other
            // modes keep the new defaults.
            curConfig.flmModeList.forEach { curFLmMode ->
                if (flmMap.containsKey(curFLmMode.modeName)) {
                    curFLmMode.firstControls.forEach { curCtl ->
                        insertCtl(curCtl)
                    }
                }
            }
            FullCmdInflater(updateConfig).inflate()
            val string = gson.toJson(updateConfig)
            saveToDeviceConfig(string)
        }


    }

    /**
     * Indexes depth first, so nested controls are found by uuid as well.
     */
    private fun exCtl(upCtl: Control) {
        ctlMap[upCtl.uuid] = upCtl
        upCtl.controls.forEach(this::exCtl)
    }

    // Carries the current control values over to the updated control when they fit its range
    private fun insertCtl(curCtl: Control) {
        // A control missing from the new config is skipped together with all its children, because
        // the recursion below sits inside this check.
        if (ctlMap.containsKey(curCtl.uuid)) {
            val upCtl = ctlMap[curCtl.uuid]!!
            if (upCtl.elements.containsKey("max") && upCtl.elements.containsKey("min")) {


                val upCtlValueMax = upCtl.elements.getItem("max", 0)
                val upCtlValueMin = upCtl.elements.getItem("min", 0)

                if (curCtl.elements.containsKey("item")) {

                    val curCtlValue = curCtl.elements.getItem("item", 0)
                    // For example, with a new range of 0..100, a current item of 40 is copied and
                    // 150 leaves the new default in place.
                    if (curCtlValue in upCtlValueMin..upCtlValueMax) {
                        upCtl.elements["item"] = curCtl.elements.getItem("item", 0).toString()
                    }

                } else if (curCtl.elements.containsKey("maxItem") && curCtl.elements.containsKey("minItem")) {

                    val curCtlValueMax = curCtl.elements.getItem("maxItem", 0)
                    val curCtlValueMin = curCtl.elements.getItem("minItem", 0)
                    // Each bound is checked on its own, so with a new range of 0..100 and current
                    // items 20..150, only minItem becomes 20.
                    if (curCtlValueMin in upCtlValueMin..upCtlValueMax) {
                        upCtl.elements["minItem"] = curCtlValueMin.toString()
                    }
                    if (curCtlValueMax in upCtlValueMin..upCtlValueMax) {
                        upCtl.elements["maxItem"] = curCtlValueMax.toString()
                    }

                }


            } else {
                // A control without a range carries over its selection by matching the selected
                // sub-control's name instead of its index.
                if (upCtl.controls.size > 0) {
                    // getOrNull turns an out-of-range selectIndex into null, which leaves the new
                    // selection unchanged.
                    val curSelectSubCtl = curCtl.controls.getOrNull(curCtl.selectIndex)
                    for (index in 0 until upCtl.controls.size) {
                        val upSubCtl = upCtl.controls[index]
                        // If several sub-controls share the name, the last match sets selectIndex.
                        if (curSelectSubCtl != null && upSubCtl.controlName == curSelectSubCtl.controlName) {
                            upCtl.selectIndex = index
                        }
                    }

                }
            }
            curCtl.controls.forEach(this::insertCtl)
        }

    }

    private suspend fun getSqlBaseConfig(): DeviceBaseConfig? {
        return try {
            // Any error is logged and gives null, which sends start down the network path.
            repository.getSqlBaseConfigWithVersion(deviceId, configVersion)
        } catch (e: Exception) {
            LogUtil.d("getSqlBaseConfig-e:$e")
            null
        }
    }

    private suspend fun getConfigByNetwork(): String {
        return withContext(Dispatchers.Main) {
            try {
                LogUtil.d("getConfigByNetwork-${Thread.currentThread()}")
                val configInfo: BaseBean<ConfigRoot> =
                    repository.getConfigInfo(deviceId, configVersion)
                val configRoot = configInfo.data
                // The fetched config is used only if its contentVersion equals the requested
                // version.
                if (configRoot.contentVersion == configVersion) {
                    return@withContext gson.toJson(configRoot)
                } else {
                    return@withContext ""
                }
            } catch (e: Exception) {
                LogUtil.d("getConfigByNetwork-e:$e")
                ""
            }
        }
    }

    private suspend fun saveConfigToSql(baseConfig: String) {
        try {
            val configRoot: ConfigRoot =
                Gson().fromJson(baseConfig, object : TypeToken<ConfigRoot>() {}.type)
            LogUtil.d("saveConfigToSql-start")
            val sqlBaseConfig = DeviceBaseConfig(deviceId, baseConfig, configRoot.contentVersion)
            repository.saveToSqlBaseConfig(sqlBaseConfig)
        } catch (e: Exception) {
            LogUtil.d("saveConfigToSql-error:$e")
        }
    }

    private suspend fun saveToDeviceConfig(config: String) {
        try {
            val configRoot: ConfigRoot =
                Gson().fromJson(config, object : TypeToken<ConfigRoot>() {}.type)
            // For LT_1000, the parsed config passes through ConfigLt1000Dim before it is stored.
            if (configRoot.luminance == "LT_1000") {
                val dim = ConfigLt1000Dim()
                dim.config(configRoot)
            }

            val newConfig = Gson().toJson(configRoot)
            repository.saveToDeviceConfig(id, deviceId, newConfig)

            val showYokeCtrl = configRoot.control.contains("CTRL_YOKE")
            val hGroupModes: Boolean =
                if (!showYokeCtrl) {
                    // The device counts as having group modes when yoke control is shown or the
                    // group mode list is non-null and non-empty.
                    !(configRoot.groupModeList == null || configRoot.groupModeList!!.isEmpty())
                } else true
            val copyList = configRoot.fan.joinToString(",")
            // A missing luminance is recorded as LT_100.
            val luminance = configRoot.luminance ?: "LT_100"
            val longResult = deviceRepository.updDeviceFromConfig(
                id,
                configRoot.contentVersion,
                configRoot.pixelsLengthX,
                configRoot.pixelsLengthY,
                copyList,
                luminance,
                configRoot.dimItem,
                hGroupModes,
                showYokeCtrl
            )
            LogUtil.d("saveToDeviceConfig:finsh:${hGroupModes},result=$longResult")
        } catch (e: Exception) {
            LogUtil.d("saveToDeviceConfig-$e")
        }

    }
}
