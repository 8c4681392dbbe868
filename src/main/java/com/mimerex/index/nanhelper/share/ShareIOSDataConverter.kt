/*
 * Converts a SceneShare in the iOS layout into Android-side objects: a Scene, lists of
 * SharedDevice and ShareDeviceGroup, ShareScenePreset entries, and the Feasy mesh UUID and Ntx net
 * id. startConvert runs each step once, in a fixed order, and each step parses one JSON field of
 * sceneShare with Gson. The order matters because the scene copies feasyMeshUUID and ntxNetId, and
 * the presets look up devices and groups already placed in the output lists. Each step catches its
 * own exceptions, so a failed step leaves its output at its initial value and later steps still
 * run.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getTryToInt
import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.share.FeasyMeshData
import com.mimerex.index.bean.share.NtxNetData
import com.mimerex.index.bean.share.SceneShare
import com.mimerex.index.bean.share.ShareDeviceGroup
import com.mimerex.index.bean.share.ShareScenePreset
import com.mimerex.index.bean.share.ShareScenePresetConfig
import com.mimerex.index.bean.share.SharedDevice
import com.mimerex.index.bean.share.ios.ImportDevice
import com.mimerex.index.bean.share.ios.ImportGroup
import com.mimerex.index.bean.share.ios.ImportScene
import com.mimerex.index.bean.share.ios.ImportScenePreset

// IOS 数据
class ShareIOSDataConverter: IShareDataConverter {
    /**
     * Supplies every JSON field the steps parse; the constructor sets it once.
     */
    lateinit var sceneShare:SceneShare
    constructor(sceneShare:SceneShare){
        this.sceneShare = sceneShare
    }

    override var outputScene: Scene? = null

    private val gson = Gson()
    override var outputDeviceList: MutableList<SharedDevice> = mutableListOf()
    override var outputDeviceGroupList: MutableList<ShareDeviceGroup> = mutableListOf()
    override var outputScenePreset: MutableList<ShareScenePreset> = mutableListOf()
    /**
     * Stays empty unless convertFeasy reads a meshUUID; convertScene copies it into the Scene, so
     * convertFeasy must run first.
     */
    override var feasyMeshUUID: String = ""
    /**
     * Works like feasyMeshUUID: convertNtx fills it and convertScene copies it into the Scene.
     */
    override var ntxNetId: String = ""


    /**
     * The output lists are only appended to and never cleared here, so calling this twice repeats
     * their entries.
     */
    override fun startConvert() {
        convertFeasy()
        convertNtx()
        convertScene()
        convertGroup()
        convertDevice()
        convertScenePreset()
    }
    private fun convertFeasy(){
        try {
            // Unlike convertNtx there is no check for empty input: any exception from parsing or
            // from reading meshUUID is swallowed, and feasyMeshUUID keeps its value.
            val feasyMeshData: FeasyMeshData = gson.fromJson<FeasyMeshData?>(sceneShare.feasyNetData, object : TypeToken<FeasyMeshData?>() {}.type)
            feasyMeshUUID = feasyMeshData.meshUUID

        } catch (_: Exception) {}
    }
    private fun convertNtx(){
        // Data that is empty or just "{}" is skipped. A parse error in other input is swallowed,
        // so ntxNetId keeps its initial value and conversion continues.
        if (sceneShare.ntxNetData != "" && sceneShare.ntxNetData!= "{}") {
            try {
                val ntxNetData: NtxNetData = gson.fromJson<NtxNetData?>(sceneShare.ntxNetData, object : TypeToken<NtxNetData?>() {}.type)
                ntxNetId = ntxNetData.netId
            } catch (_: Exception) {}
        }
    }
    private fun convertScene(){
        LogUtil.d("转换场景")
        try {
            val importScene: ImportScene = gson.fromJson<ImportScene?>(sceneShare.sceneData, object : TypeToken<ImportScene?>() {}.type)
            LogUtil.d("转换场景:$importScene")
            // A missing name becomes "Scene" and missing content becomes empty. deviceCount and
            // groupAddress fall back to 0 when they are null or when getTryToInt yields null. Both
            // timestamps take the current time, and the owner is DataCenter.userId.
            val scene = Scene(
                    0,
                    importScene.sceneName?:"Scene",
                    importScene.deviceCount?.getTryToInt()?:0,
                    importScene.content?:"",
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    DataCenter.userId,
                    importScene.flag,
                    importScene.groupAddress?.getTryToInt()?:0,
                    0,
                    "",
                    feasyMeshUUID,
                    ntxNetId
            )
            // Set only on success; a parse failure leaves outputScene null.
            outputScene = scene
        }catch (e: Exception){
            LogUtil.d("转换场景出错：$e")
        }
    }

    private fun convertDevice(){
        LogUtil.d("转换设备")
        try {
            val importDeviceList: MutableList<ImportDevice> = gson.fromJson<MutableList<ImportDevice>>(sceneShare.deviceData, object : TypeToken<MutableList<ImportDevice>>() {}.type)
            LogUtil.d("转换设备:$importDeviceList")
            // One checker serves the whole list. check runs before each SharedDevice is built
            // because hasGroupMode is read from the same checker in the constructor arguments.
            val configCheck = DeviceConfigCheck()

            // The try wraps the whole loop, so an exception on one device stops it: devices
            // already added stay in outputDeviceList and later ones are dropped.
            for (i in importDeviceList) {
                val merge = configCheck.check(i.configStr)
                // Unfilled fields are zero or empty, isDead maps to 1 or 0, and luminance picks
                // "LT_1000" over "LT_100".
                val device = SharedDevice(
                        0,
                        i.deviceId,
                        i.CHStr,
                        i.getMac(),
                        i.nodeName,
                        i.getUUID(),
                        0,
                        i.blueType,
                        i.connectType,
                        0,
                        0,
                        0,
                        "",
                        0,
                        i.dimNum,
                        i.dimNum_L.toString(),
                        DeviceAnalyzer.convertSupportBattery(i.isNotSupportShowBattery),
                        "",
                    configCheck.hasGroupMode,
                        i.getGroupId(),
                        i.scanNodeType,
                        i.pixelsLengthX,
                        i.pixelsLengthY,
                        "",
                        0,
                        i.contentVersion,
                        if (i.isDead) 1 else 0,
                        i.nodeTrustName,
                        i.protocol,
                        0,
                        i.getDelayTime(),
                    if (i.luminance) "LT_1000" else "LT_100",
                        false,
                    merge
                )
                outputDeviceList.add(device)
            }
        }catch (e: Exception){
            LogUtil.d("转换设备失败:$e")
        }
    }

    private fun convertGroup(){
        LogUtil.d("转换群组")
        try {
            val importGroupList: MutableList<ImportGroup> = gson.fromJson<MutableList<ImportGroup>>(sceneShare.groupData, object : TypeToken<MutableList<ImportGroup>>() {}.type)
            LogUtil.d("转换群组:$importGroupList")
            val configCheck = DeviceConfigCheck()

            for (group in importGroupList) {
                // A null dataStr is checked as an empty string.
                val merge = configCheck.check(group.dataStr?:"")
                // The address is hex with an optional "0x" and supplies both id and groupAddr; for
                // example, "0x8001" becomes "8001" and then 32769. A non-hex address throws, which
                // ends the loop and keeps the groups added so far.
                val shareGroup = ShareDeviceGroup(
                        group.address.replace("0x", "").toInt(16),
                        group.groupName,
                        group.address.replace("0x", "").toInt(16),
                        group.flag,
                        0,
                        "",
                        group.dimNum,
                        group.dimNum_L.toString(),
                        group.SeriesOrParallel,
                        group.getDelayTime(),
                    if (group.luminance) "LT_1000" else "LT_100",
                        "",
                    false,
                    merge,
                )
                outputDeviceGroupList.add(shareGroup)
            }
        }catch (e: Exception){
            LogUtil.d("转换群组出错：$e")
        }
    }

    private fun convertScenePreset(){
        try {
            val importPresetList: MutableList<ImportScenePreset> = gson.fromJson<MutableList<ImportScenePreset>>(sceneShare.scenePresetData, object : TypeToken<MutableList<ImportScenePreset>>() {}.type)
            // Ids run 1, 2, 3 and so on in input order, counting only the presets reached before
            // any exception.
            var presetID = 1
            for (preset in importPresetList) {
                val presetConfigList: MutableList<ShareScenePresetConfig> = mutableListOf()

                for (node in preset.nodeArray) {
                    // This needs convertDevice to have filled outputDeviceList. A node matches the
                    // first device whose channel equals the node address after both pass through
                    // getTryToInt, and nodes with no match are skipped.
                    val device = outputDeviceList.firstOrNull { it.channel.getTryToInt() == node.address.getTryToInt() }
                    if(device != null){
                        val merge = device.deviceConfig
                        val assemble = ScenePresetAssemble.assemble(merge, node.dataStr)
                        // The last argument is 0 here and 1 for the group entries below.
                        val config = ShareScenePresetConfig(
                                presetID,
                                node.address.getTryToInt(),
                                assemble,
                                node.dim,
                                0
                        )
                        presetConfigList.add(config)
                    }
                }

                for (group in preset.groupArray) {
                    // Group addresses are parsed the same way as in convertGroup so they can be
                    // compared with groupAddr; groups with no match are skipped.
                    val device = outputDeviceGroupList.firstOrNull { it.groupAddr == group.address.replace("0x", "").toInt(16) }
                    if(device != null){
                        val merge = device.groupConfig
                        val assemble = ScenePresetAssemble.assembleGroup(merge, group.dataStr)
                        // The target is device.id, which convertGroup set to the same parsed
                        // address.
                        val config = ShareScenePresetConfig(
                                presetID,
                               device.id,
                                assemble,
                                group.dim,
                                1
                        )
                        presetConfigList.add(config)
                    }
                }

                // A preset is still added when none of its nodes or groups matched, with an empty
                // config list.
                val presetShare = ShareScenePreset(
                        presetID,
                        0,
                        preset.name,
                        presetConfigList
                )

                outputScenePreset.add(presetShare)
                presetID++
            }
        }catch (e: Exception){
            LogUtil.d("converPreset:$e")
        }
    }
}
