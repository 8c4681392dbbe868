/*
 * Applies stored group configs to their groups. Each GroupConfig is matched to an HfConfig whose
 * newGroupId equals its gId, and its JSON is parsed into a ConfigRoot. ConfigApply is then run
 * with the group's current device count. The resulting JSON is written back, and the group row
 * gets the dim value, command list and link type. Groups with no matching HfConfig are left
 * unchanged.
 */
package com.mimerex.datatranslation.oprater

import android.content.ContentValues
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.datatranslation.bean.HfConfig
import com.mimerex.datatranslation.config.ConfigApply
import com.mimerex.datatranslation.repository.NanRepository
import com.mimerex.index.bean.GroupConfig
import com.mimerex.index.bean.control.ConfigRoot

class GroupConfigOperater(val lstConfig: List<HfConfig>) {
    private val nanRepository: NanRepository = NanRepository()
    private val gson: Gson = Gson()
    suspend fun start() {
        val lstGroupConfigs = nanRepository.getGroupConfig()
        lstGroupConfigs.forEach {
            processConfig(it)
        }
        LogUtil.d("群组参数应用完成")
    }

    private suspend fun processConfig(config: GroupConfig) {
        // If several HfConfig entries match, the first one is used.
        var hfConfig = lstConfig.find { it.newGroupId == config.gId }
        if (hfConfig != null) {
            val root: ConfigRoot = gson.fromJson(config.config, object : TypeToken<ConfigRoot>() {}.type)
            var launchConfig = ConfigApply(root, hfConfig)
            val strCondition = "devicegroup_id=${config.gId}"
            val lstDevices = nanRepository.getDeviceByCondition(strCondition)
            // The device count must be set before apply(), because it is read from devices whose
            // devicegroup_id equals gId.
            launchConfig.deviceCount = lstDevices.size
            launchConfig.apply()
            // configJson, cmdList and linkWay are read only after apply() has run.
            nanRepository.updGroupConfig(config.gId, launchConfig.configJson)

            val contentValues = ContentValues()
            //更新预存信息
            contentValues.put("lightDim", launchConfig.config.dimItem)
            contentValues.put("lastCmdList",launchConfig.cmdList)
            contentValues.put("linkType",launchConfig.linkWay)
            // The group row is selected by the same gId used for the group config.
            nanRepository.updGroup(contentValues, "id=${config.gId}")
        }
    }
}
