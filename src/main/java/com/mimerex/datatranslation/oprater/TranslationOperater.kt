/*
 * Copies one user's scene groups, scenes, device groups, control boxes and devices from an older
 * local SQLite database into the new storage, then runs the config and preset steps. start() opens
 * the old database synchronously and launches one coroutine. That coroutine runs every step in a
 * fixed order, reports a percentage string after each one, and calls onComplete at the end. The
 * order matters because each insert writes the new record's id into newId on the old bean, and
 * later steps look those ids up in the cached lists. Scenes need scene groups, device groups and
 * devices need scenes, and group configs need both device configs and device groups.
 */
package com.mimerex.datatranslation.oprater

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.datatranslation.bean.HfConfig
import com.mimerex.datatranslation.bean.HfControlBox
import com.mimerex.datatranslation.bean.HfDevice
import com.mimerex.datatranslation.bean.HfDeviceGroup
import com.mimerex.datatranslation.bean.HfScene
import com.mimerex.datatranslation.bean.HfSceneGroup
import com.mimerex.datatranslation.repository.HfRepository
import com.mimerex.datatranslation.repository.NanRepository
import com.mimerex.datatranslation.sqlite.DbHelper
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.common.DeviceInfoDb
import com.mimerex.index.common.Via24gDb
import com.mimerex.index.nanhelper.ConfigHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * email selects which rows are read from the old database, and userId is written onto every new
 * scene group, scene and device.
 */
class TranslationOperater(val context: Context, val scope: CoroutineScope, val email: String, val userId: Int) {

    /**
     * Called inside the launched coroutine with fixed strings from "5%" to "100%".
     */
    var onProgressUpdate: ((String) -> Unit)? = null
    var onComplete: (() -> Unit)? = null

    /**
     * Both fields are assigned only in init(), which start() calls before launching the steps, so
     * no trans method can run before them.
     */
    private lateinit var dbHelper: DbHelper
    private lateinit var repository: HfRepository
    private val nanRepository = NanRepository()

    // 保存的数据
    private val lstSceneGroup = mutableListOf<HfSceneGroup>()
    /**
     * Holds old scenes after their newId has been filled in; device groups and devices use it to
     * find their new scene id, and it is handed to ScenePresetOperater.
     */
    private val lstScene = mutableListOf<HfScene>()
    private val lstDeviceGroup = mutableListOf<HfDeviceGroup>()
    /**
     * Gets the configs parsed from each device's lightparams, plus the group-owned ones appended
     * again by transGroupConfig; DeviceConfigOperater and GroupConfigOperater read it afterwards.
     */
    private val lstHfConfig = mutableListOf<HfConfig>()

    fun start() {
        init()

        scope.launch {

            // 1. scenegroup
            transSceneGroup()
            onProgressUpdate?.invoke("5%")

            // 2. scene
            transScene()
            onProgressUpdate?.invoke("10%")

            // 3. devicegroup
            transDeviceGroup()
            onProgressUpdate?.invoke("15%")

            // 4. controlbox
            transControlBox()
            onProgressUpdate?.invoke("25%")

            // 5. device and config
            transDevice()
            onProgressUpdate?.invoke("35%")

            // 6. group config
            transGroupConfig()
            onProgressUpdate?.invoke("40%")

            // 7. init config
            delay(5_000L)
            onProgressUpdate?.invoke("50%")
            GroupConfigMixedOperater(context).start()
            onProgressUpdate?.invoke("60%")
            DeviceConfigOperater(lstHfConfig).start()
            onProgressUpdate?.invoke("70%")
            GroupConfigOperater(lstHfConfig).start()
            onProgressUpdate?.invoke("80%")

            // 8. preset
            DevicePresetOperater(repository, email, context).start()
            onProgressUpdate?.invoke("90%")
            ScenePresetOperater(context, lstScene, repository, email).start()
            onProgressUpdate?.invoke("100%")

            LogUtil.d("全部完成")
            onComplete?.invoke()
        }
    }


    private fun init() {
        // Opens db_light_control.db at schema version 20; only reads are made through the
        // repository.
        dbHelper = DbHelper(context, "db_light_control.db", null, 20)
        val db = dbHelper.readableDatabase
        repository = HfRepository(db)
    }

    private suspend fun transSceneGroup() {
        val list = repository.querySceneGroup(email)
        list.forEach { insertSceneGroup(it) }
        // The list is cached only after every insert has run, so each cached group already carries
        // its newId.
        lstSceneGroup.addAll(list)
    }

    private suspend fun insertSceneGroup(oldVal: HfSceneGroup) {
        val newVal = SceneGroup(0, "", 0, "", 0, 0, 0).apply {
            groupName = oldVal.name
            createTime = oldVal.createtime
            updateTime = oldVal.updatetime
            remark = oldVal.remark
            this.userId = this@TranslationOperater.userId.toLong()
        }
        nanRepository.saveSceneGroup(newVal)
        // The new id is read from newVal after saveSceneGroup returns, so this line must stay
        // after the save.
        oldVal.newId = newVal.id
        LogUtil.d("sceneGroup-save-${oldVal.id} to ${oldVal.newId}")
    }


    private suspend fun transScene() {
        val list = repository.queryScene(email)
        list.forEach { insertScene(it) }
        lstScene.addAll(list)
    }

    private suspend fun insertScene(oldVal: HfScene) {
        val code = nanRepository.getSceneCode()
        val newVal = Scene(0, "", 0, "", 0, 0, 0, 0, 0).apply {
            sceneName = oldVal.name
            createTime = oldVal.createtime
            updateTime = oldVal.updatetime
            remark = oldVal.remark
            sceneAddr = oldVal.meshgroupaddress
            sceneCode = code
            this.userId = this@TranslationOperater.userId.toLong()
            if (oldVal.scenegroupid != 0)   // 不等于0表示有关联
                // A scenegroupid of 0 means no group; an id missing from lstSceneGroup also gives
                // 0. For example, scenegroupid 7 whose group got newId 12 gives groupId 12.
                groupId = lstSceneGroup.firstOrNull { it.id == oldVal.scenegroupid }?.newId ?: 0
        }
        nanRepository.saveScene(newVal)

        oldVal.newId = newVal.id
        LogUtil.d("scene-save-${oldVal.id} to ${oldVal.newId}")
    }


    private suspend fun transDeviceGroup() {
        val list = repository.queryDeviceGroup(email)
        list.forEach { insertDeviceGroup(it) }
        lstDeviceGroup.addAll(list)
    }

    private suspend fun insertDeviceGroup(oldVal: HfDeviceGroup) {
        // A group code is fetched even for groups that the scene check below then skips.
        val code = nanRepository.getGroupCode()
        var sceneId = lstScene.firstOrNull { it.id == oldVal.sceneId }?.newId ?: 0
        // 对应的场景不存在则直接返回
        if (sceneId == 0) {
            return
        }
        val newVal = DeviceGroup(0, "", 0, 0, 0).apply {
            name = oldVal.name
            groupAddr = oldVal.address
            groupCode = code
            this.sceneId = sceneId
        }
        nanRepository.saveDeviceGroup(newVal)
        oldVal.newId = newVal.id
        LogUtil.d("deviceGroup-save-${oldVal.id} to ${oldVal.newId}")
    }

    // 控制盒不作为过渡对象保存
    private suspend fun transControlBox() {
        repository.queryControlBox(email).forEach { insertControlBox(it) }
    }

    // 控制盒不作为过渡对象保存
    private suspend fun insertControlBox(oldVal: HfControlBox) {
        val newVal = Device(0, "", "", "", "", "", 0, "").apply {
            deviceId = oldVal.deviceid
            // Control boxes get a fixed channel of "65535" and are saved without any scene or
            // group.
            channel = "65535"
            // A null address becomes an empty MAC.
            mac = oldVal.address ?: ""
            name = oldVal.name
            deviceType = "feasy"
            isTransmitter = 1
            userId = this@TranslationOperater.userId.toLong()
        }
        nanRepository.saveDevice(newVal)
    }


    private suspend fun transDevice() {
        repository.queryDevice(email).forEach {
            LogUtil.d("device:${it}")
            insertDevice(it)
        }

    }

    private suspend fun insertDevice(oldVal: HfDevice) {
        // 如果场景不存在对应记录
        var sceneId = lstScene.firstOrNull { it.id == oldVal.sceneid }?.newId ?: 0
        // Devices without a migrated scene are skipped entirely: no record, no collected config
        // and no ConfigHelper call.
        if (sceneId == 0) {
            return
        }
        // 从设备信息表更新名称
        var name = oldVal.name
        // Only for devices with type24gdetail 0, originalName comes from DeviceInfoDb by deviceId
        // and falls back to the old name; the name field itself always keeps the old name.
        if (oldVal.type24gdetail == 0) {
            DeviceInfoDb.list.firstOrNull { it.deviceId == oldVal.deviceid }?.apply {
                name = this.deviceName
            }
        }
        // Only a positive devicegroupid is looked up, and an unknown group gives 0.
        val groupId = if (oldVal.devicegroupid > 0)
            lstDeviceGroup.firstOrNull { it.id == oldVal.devicegroupid }?.newId ?: 0
        else 0
        val newVal = if (oldVal.type24gdetail == 0) {
            Device(0, "", "", "", "", "", 0, "").apply {
                deviceId = oldVal.deviceid
                channel = "${oldVal.nodeaddress}"
                // With a null address the MAC falls back to the node address, so nodeaddress 5
                // gives "5".
                mac = oldVal.address ?: "${oldVal.nodeaddress}"
                this.name = oldVal.name
                deviceType = oldVal.getDeviceType()
                this.sceneId = sceneId
                this.devicegroup_id = groupId
                this.originalName = name
                userId = this@TranslationOperater.userId.toLong()
            }
        } else {
            // A device whose type24gdetail has no entry in deviceMap is skipped, like a device
            // without a migrated scene.
            val devicetype = Via24gDb().getDeviceMap()[oldVal.type24gdetail] ?: return
            Device(0, "", "", "", "", "", 0, "").apply {
                // For these devices deviceId is the value mapped from type24gdetail, not the old
                // deviceid.
                deviceId = devicetype
                channel = "${oldVal.nodeaddress}"
                mac = "${oldVal.nodeaddress}"
                this.name = oldVal.name
                deviceType = "feasy"
                this.sceneId = sceneId
                this.devicegroup_id = groupId
                this.type = 1
                this.originalName = oldVal.name
                userId = this@TranslationOperater.userId.toLong()
            }
        }

        nanRepository.saveDevice(newVal)

        // 保存配置信息
        if (oldVal.lightparams != null) {
            // Malformed JSON throws JsonParseException, which is turned into null, so the device
            // stays saved without a collected config.
            val config: HfConfig? = try {
                Gson().fromJson<HfConfig>(oldVal.lightparams, object : TypeToken<HfConfig>() {}.type)
            } catch (e: JsonParseException) {
                null
            }
            if (config != null) {
                // Links the config to the saved device and carries dimswitch over, because that
                // value lives on the device row rather than in the JSON.
                config.newId = newVal.id
                config.dimswitch = oldVal.dimswitch
                lstHfConfig.add(config)
            }
        }

        // 初始化配置
        ConfigHelper(context, newVal).initConfig()
        LogUtil.d("保存成功")
    }


    private suspend fun transGroupConfig() {
        // filter builds a separate list first, so items appended to lstHfConfig inside the loop do
        // not change what is iterated.
        lstHfConfig.filter { it.tempGroupId != 0 }.forEach {
            addGroupConfigToCache(it)
        }
    }

    // 将配置属于群组的配置转换成群组配置并保存
    private fun addGroupConfigToCache(item: HfConfig) {
        // Configs whose tempGroupId matches no cached old group are left as they are and not
        // appended.
        val oldGroup = lstDeviceGroup.firstOrNull { it.id == item.tempGroupId }
        if (oldGroup != null) {
            item.newGroupId = oldGroup.newId
            // The same object is appended again after newGroupId is set, so it appears twice in
            // lstHfConfig.
            lstHfConfig.add(item)
        }
    }
}
