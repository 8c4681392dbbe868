/*
 * Loads the presets of a scene and applies one by replaying each stored config onto its device or
 * group, then restarts the scene effect. applyPreset reads the preset's configs and hands each to
 * applyDevice or applyGroup. Each of these parses the stored JSON into a ConfigRoot, runs
 * ScenePresetApply, saves the config and the command list taken from the shared
 * FullCmdUtil.cmdList, sends those commands, then suspends. sceneId, sceneAddr and sceneCode must
 * be set before applyPreset, since the apply path reads them. Entries are applied one after
 * another, because each apply waits in delay before the loop moves on.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.base.utils.getItem
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.bean.ScenePresetConfig
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.GroupSyncConnector
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.adapter.NoneAdapter
import com.mimerex.index.nanhelper.preset.ScenePresetApply
import com.mimerex.index.operator.interfaces.ILinkCompute
import com.mimerex.index.operator.linkcompute.GroupEffectCompute
import com.mimerex.index.operator.linkcompute.PixelCompute
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.index.repository.ScenePresetRepository
import com.mimerex.index.utils.toLt1000Dim
import kotlinx.coroutines.delay

class ScenePresetViewModel : BaseViewModel() {

    private val repository = ScenePresetRepository()
    private val configRepository = ConfigRepository()
    private val deviceRepository = DeviceRepository()

    private val gson =Gson()

    /**
     * Cleared and refilled by getScenePreset, which then posts the new size to dataSta so
     * observers can reread it.
     */
    var list = mutableListOf<ScenePreset>()
    var dataSta = MutableLiveData<Int>()

    /**
     * applyPreset posts success both when it finishes and from the second lambda given to
     * sqlLaunch, so observers get the same signal either way.
     */
    var applySta = OperateMutableLiveData()

    /**
     * Used with a preset's sourceId to find the device config and the device row in applyDevice.
     */
    var sceneId = 0

    /**
     * sceneAddr and sceneCode feed NanCmd.reStartEffect after a preset is applied, and sceneCode
     * also feeds GroupSyncConnector.
     */
    var sceneAddr = 0
    var sceneCode = 0


    fun getScenePreset(id: Int) {
        sqlLaunch({
            val presets = repository.getScenePreset(id)
            list.clear()
            list.addAll(presets)
            dataSta.postValue(list.size)
        })
    }

    fun updSceneLastTime(id: Int) {
        sqlLaunch({
            deviceRepository.updSceneLastTime(id)
        })
    }

    fun applyPreset(id: Int) {
        sqlLaunch({
            val configs = repository.getScenePresetConfig(id)
            for (preset in configs){
                // A sourceType of 0 treats sourceId as a device channel within sceneId. Any other
                // value treats sourceId as a group id.
                if (preset.sourceType == 0){
                    applyDevice(preset)
                }else{
                    applyGroup(preset)
                }
            }
            //刷新下场景效果
            NanCmd.reStartEffect(sceneAddr, sceneCode)
            applySta.postSuccess()
        }, {
            applySta.postSuccess()
        })
    }


    private suspend fun applyDevice(preset: ScenePresetConfig) {
        // If the device has no config for this channel and scene, this entry is skipped without
        // sending anything.
        val sceneConfig = configRepository.getDeviceConfigByChannel(preset.sourceId, sceneId) ?: return

        //控制设备-根据地址和场景Id
        var deviceConfig = mutableListOf("sceneid=$sceneId" + " and cast(channel as Int)=${preset.sourceId}")

        //查找设备
        var devices = deviceRepository.getDeviceList(deviceConfig.toTypedArray(), "")
        //判断当前设备是否存在
        if (devices.isEmpty()) return
        // Only the first device matching the scene and channel is controlled.
        val device = devices[0]
        //判断设备状态
        if (device.isQuitMesh == 1) return
        //解析预设存储参数
        val mConfig = gson.fromJson<ConfigRoot>(
            preset.config,
            object : TypeToken<ConfigRoot>() {}.type
        )
        //判断颜色是否支持
        val sourceConfig = configRepository.getDeviceConfig(device.id)
        // The return inside these inline lambdas leaves applyDevice, not just the loop. If any
        // OPT_GEL control's dmx value, defaulting to "0", is not among the device's coloredPaper
        // entries, or the device has no config, the whole device is skipped.
        mConfig.flmModeList.forEach { root ->
            root.firstControls.forEach {
                if (it.controlName == "OPT_GEL"){
                    val item = getItem(it.elements, "dmx", "0")
                    if (sourceConfig?.coloredPaper?.any { it.dmx == item } != true) return
                }
            }
        }

        device.lightDim = preset.dim
        //控制设备-开始配置
        val controlDevice = ScenePresetApply(sceneConfig, mConfig)
        // The saved lastCmdList and the sent commands are read from the shared FullCmdUtil.cmdList
        // right after this call, so no other apply may run in between.
        controlDevice.apply()

        //赋值，保存配置
        device.lastCmdList = FullCmdUtil.cmdList.joinToString(separator = ",")
        val sceneConfigStr = gson.toJson(sceneConfig)
        configRepository.updDeviceConfig(device.id, sceneConfigStr)

        //更新设备
        deviceRepository.updDevice(device)


        //发送指令
        val sendList = FullCmdUtil.cmdList.toMutableList()
        // Used as the wait when the command list is empty.
        var delayTime = 400L


        if (sendList.isNotEmpty()) {
            // The second entry is replaced by the device's own dim as four hex digits. For
            // example, a dim of 100 gives "0064". LT_1000 devices convert the dim first.
            if (sendList.size > 2) {
                sendList[1] = if (device.luminance == "LT_1000") {
                    String.format("%04x", device.getDim().toLt1000Dim())
                } else {
                    String.format("%04x", device.getDim())
                }
            }

            // The first entry is read as hex, and the wait grows by 400 ms for every 8 units,
            // using integer division. For example, "0c" is 12, so (12/8+1)*400 = 800 ms, and "10"
            // is 16, giving 1200 ms.
            delayTime = (sendList[0].toInt(16) / 8 + 1) * 400L
        }

        //判断发送指令类型
        if (device.type == 1) {
            // Type 1 devices are reached through the current transmitter's mac and type plus the
            // device channel. With no current transmitter nothing is sent, but the delay still
            // runs. Types other than 0 and 1 get no send.
            val deviceTar1 = TransmitterManger.current?.let {
                TargetDevice(
                    it.mac,
                    it.deviceType, device.channel,
                )
            }
            deviceTar1?.let { MessageHelper.sendFullCmd(it, sendList) }
        } else if (device.type == 0) {
            val deviceTar1 =
                TargetDevice(device.mac, device.deviceType, device.channel)
            MessageHelper.sendFullCmd(deviceTar1, sendList)
        }

        // Lets the device finish before the next preset entry sends.
        delay(delayTime)
    }




    private suspend fun applyGroup(preset: ScenePresetConfig) {
        //获取组配置数据
        val sceneConfig =
            configRepository.getGroupConfig(preset.sourceId) ?: return

        //获取组
        val group =
            deviceRepository.getDeviceGroupByGroupId(preset.sourceId) ?: return

        //载入预设组存储参数
        group.lightDim = preset.dim

        //解析预设存储参数
        val mConfig = gson.fromJson<ConfigRoot>(
            preset.config,
            object : TypeToken<ConfigRoot>() {}.type
        )

        //开始配置
        val controlGroupPc = ScenePresetApply(sceneConfig, mConfig)
        controlGroupPc.apply()

        //赋值
        group.lastCmdList = FullCmdUtil.cmdList.joinToString(separator = ",")
        val lastLinkType = group.linkType
        // childIndex picks the active mode. Its linkWay becomes the group's linkType, and that is
        // compared below with the value saved before.
        val default: FlmMode = sceneConfig.flmModeList[sceneConfig.childIndex]
        group.linkType = default.linkWay

        val groupConfigStr = gson.toJson(sceneConfig)

        //更新场景配置和组
        configRepository.saveToGroupConfig(preset.sourceId, groupConfigStr)
        deviceRepository.updGroup(group)

        //如果有更新同步状态，需要执行
        var delayTime = 0L
        // The link is rebuilt only when the link type changed. Type 1 waits 600 ms per member, so
        // 3 devices wait 1800 ms, and other types wait 600 ms.
        if (lastLinkType != group.linkType) {
            updLink(group.linkType, group, group.lastCmdList)
            delayTime = if (group.linkType == 1) {
                group.devices.size * 600L
            } else {
                600L
            }
            delay(delayTime)
        }


        // This is the send wait when the command list is empty. Otherwise it is derived as in
        // applyDevice.
        delayTime = 600L

        //发送指令
        val sendList = FullCmdUtil.cmdList.toMutableList()
        if (sendList.isNotEmpty()) {
            if (sendList.size > 2) {
                sendList[1] = if (group.luminance == "LT_1000") {
                    String.format("%04x", group.getDim().toLt1000Dim())
                } else {
                    String.format("%04x", group.getDim())
                }
            }

            delayTime = (sendList[0].toInt(16) / 8 + 1) * 400L
        }

        //判断发送指令类型
        group.devices.forEach {
            // netrix members are addressed one by one. For every other member the same
            // group-addressed command is sent again, once per such member.
            if (it.deviceType == "netrix") {
                val deviceTar1 = TargetDevice(it.mac, it.deviceType, it.channel,)
                MessageHelper.sendFullCmd(deviceTar1, sendList)
            } else {
                val deviceTar1 = TargetDevice(group.id.toString(), "feasy", group.groupCode.toString(), group.groupAddr, true)
                MessageHelper.sendFullCmd(deviceTar1, sendList)
            }
        }

        delay(delayTime)
    }




    /**
     * nowCmd is the comma-joined lastCmdList, and its third field is read as hex. For example,
     * "0c,0064,09" returns true. With fewer than three fields it returns false.
     */
    private fun getIsInGroupEffect(nowCmd: String): Boolean {
        val cmdItem = nowCmd.split(",")
        if (cmdItem.size > 2) {
            val second = cmdItem[2].toInt(16)
            //如果为组特效则变组为true
            if (second == 9) {
                return true
            }
        }
        return false
    }



    /**
     * Status 0 sends a position command with six zero bytes to the group address. The type is 1 if
     * any member has type 1, else 0. Any other status starts a group sync in viewModelScope, with
     * the compute chosen from the command.
     */
    private fun updLink(status: Int, group: DeviceGroup, nowCmd: String) {
        if (status == 0) {
            val haveTrans = group.devices.any { it.type == 1 }
            var type = if (!haveTrans) 0 else 1
            val cmd = arrayListOf<Byte>(0, 0, 0, 0, 0, 0)
            NanCmd.optPosition(group.id.toString(), "feasy", type, cmd, group.groupCode)
                .sendGroup(group.groupAddr)
        } else {
            //组同步模式
            //获取当前组下设备
            val list = group.devices
            if (list.size > 1) {
                // This sorts group.devices itself by numeric channel, so the copy made next is
                // already in channel order.
                list.sortBy { it.channel.toInt() }
            }

            //同步
            var list2 = ArrayList<Device>().apply {
                addAll(group.devices)
            }

            val isInGroupEffect = getIsInGroupEffect(nowCmd)
            val compute: ILinkCompute =
                if (isInGroupEffect) GroupEffectCompute() else PixelCompute()
            GroupSyncConnector(
                null,
                viewModelScope,
                group,
                sceneCode,
            )
                .adapter(NoneAdapter())
                .linkCompute(compute)
                .start()
        }
    }


}
