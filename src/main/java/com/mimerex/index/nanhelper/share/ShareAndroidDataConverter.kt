/*
 * Turns the JSON strings held in a SceneShare into a Scene, shared devices, device groups and
 * scene presets, and exposes them through the IShareDataConverter properties. startConvert runs
 * the steps in a fixed order: the mesh UUID and network id are parsed first so the scene can carry
 * them, and groups and devices are filled before presets, because each preset config is merged
 * with the config of the device or group it points to. Each step catches its own exceptions, so a
 * failed step leaves its output at the initial value while later steps still run.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.tryToInt
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.share.FeasyMeshData
import com.mimerex.index.bean.share.NtxNetData
import com.mimerex.index.bean.share.SceneShare
import com.mimerex.index.bean.share.ShareDeviceGroup
import com.mimerex.index.bean.share.ShareScenePreset
import com.mimerex.index.bean.share.SharedDevice

/**
 * Android使用的转换器
 */
class ShareAndroidDataConverter(var sceneShare: SceneShare): IShareDataConverter {
    private val gson = Gson()
    override var outputScene: Scene? = null
    /**
     * The convert steps cast these lists to MutableList and append to them, which relies on the
     * properties still holding the ArrayList instances created here.
     */
    override var outputDeviceList: List<SharedDevice> = arrayListOf()
    override var outputDeviceGroupList: List<ShareDeviceGroup> = arrayListOf()
    override var outputScenePreset: List<ShareScenePreset> = arrayListOf()

    override var feasyMeshUUID: String = ""
    override var ntxNetId: String = ""

    override fun startConvert() {
        // If feasyNetData cannot be parsed, feasyMeshUUID stays at its initial value and
        // convertScene copies that value into the scene.
        convertFeasy()
        convertNtx() //Ntx转换
        convertScene() //场景转换
        convertGroup() //群组转换
        convertDevice() //设备转换
        convertScenePreset() //场景预设转换

    }

    private fun convertFeasy() {
        try {
            val type = object : TypeToken<FeasyMeshData>() {}.type
            val feasy: FeasyMeshData = gson.fromJson(sceneShare.feasyNetData, type)
            feasyMeshUUID = feasy.meshUUID
        } catch (e: Exception) {
        }
    }

    private fun convertNtx() {
        if (sceneShare.ntxNetData == "") {
            return
        }
        // Like the other steps, a parse error is swallowed, so ntxNetId keeps its initial value.
        try {
            val type = object : TypeToken<NtxNetData>() {}.type
            val ntxNet: NtxNetData = gson.fromJson(sceneShare.ntxNetData, type)
            ntxNetId = ntxNet.netId
        } catch (_: Exception) {}
    }

    //转换场景信息
    private fun convertScene() {
        LogUtil.d("转换场景")
        try {
            val type = object : TypeToken<Scene>() {}.type
            val scene: Scene = gson.fromJson(sceneShare.sceneData, type)
            // Both network ids in the parsed scene are replaced by the ids taken from the separate
            // network data, whatever sceneData held.
            scene.feasyNetId = feasyMeshUUID
            scene.ntxNetId = ntxNetId
            outputScene = scene
        } catch (e: Exception) {
        }
    }

    //转换设备数据
    private fun convertDevice() {
        LogUtil.d("转换设备")
        try {
            val type = object : TypeToken<List<SharedDevice>>() {}.type
            // If deviceData fails to parse, the device list stays empty, so every device-sourced
            // preset config is later blanked.
            val list: List<SharedDevice> = gson.fromJson(sceneShare.deviceData, type)
            (outputDeviceList as MutableList<SharedDevice>).addAll(list)
        } catch (e: Exception) {
        }
    }

    //转换群组数据
    private fun convertGroup() {
        LogUtil.d("转换群组")
        try {
            val type = object : TypeToken<List<ShareDeviceGroup>>() {}.type
            // If groupData fails to parse, the group list stays empty, so every group-sourced
            // preset config is later blanked.
            val list: List<ShareDeviceGroup> = gson.fromJson(sceneShare.groupData, type)
            (outputDeviceGroupList as MutableList<ShareDeviceGroup>).addAll(list)
        } catch (e: Exception) {
        }
    }

    //转换场景预设
    private fun convertScenePreset() {
        try {
            val type = object : TypeToken<List<ShareScenePreset>>() {}.type
            val list: List<ShareScenePreset> = gson.fromJson(sceneShare.scenePresetData, type)
            //处理场景预设转换
            for (preset in list) {
                for (config in preset.config) {
                    // A sourceType of 0 targets a device, matched by its converted channel; any
                    // other value is treated as a group, matched by id.
                    if (config.sourceType == 0) {
                        //设备
                        var targetDevice: SharedDevice? = null
                        for (device in outputDeviceList) {
                            // The first matching device in list order is used, so devices with
                            // duplicate channels after conversion resolve to the earliest one.
                            if (device.channel.tryToInt == config.sourceId) {
                                targetDevice = device
                                break
                            }
                        }
                        if (targetDevice == null) {
                            //无设备
                            config.config = ""
                            continue
                        }
                        //目标设备
                        val originConfig = targetDevice.deviceConfig
                        val shareConfig = config.config
                        //拼接
                        config.config = ScenePresetAssemble.assembleAndroid(originConfig, shareConfig)
                    } else {
                        //群组
                        var targetGroup: ShareDeviceGroup? = null
                        for (group in outputDeviceGroupList) {
                            if (group.id == config.sourceId) {
                                targetGroup = group
                                break
                            }
                        }
                        if (targetGroup == null) {
                            //无群组
                            config.config = ""
                            continue
                        }
                        //目标群组
                        val originConfig = targetGroup.groupConfig
                        val shareConfig = config.config
                        //拼接
                        config.config = ScenePresetAssemble.assembleAndroid(originConfig, shareConfig)
                    }
                }
            }
            (outputScenePreset as MutableList<ShareScenePreset>).addAll(list)
        } catch (e: Exception) {
        }
    }
}
