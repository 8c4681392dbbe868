/*
 * Shares a scene by packing its scene row, devices, groups, their configs, presets, the Bluetooth
 * mesh export, the cloud mesh export and a light-plot export into one JSON file. That file is
 * uploaded to object storage with credentials from an auth call, and the upload is then registered
 * to get a share code. Import runs the other way: share code, file link, download, a converter
 * picked by source platform, then mesh backup, cloud mesh, scene, groups, devices, presets and
 * light plot, in that order, because later rows need the new scene id and the group id map. Scene
 * switching swaps the live Bluetooth mesh for a backed-up one when the scene belongs to another
 * network. Results reach the UI only through the LiveData fields, while currentFeasyMeshUUID,
 * currentFeasyMeshData and backupMeshList are shared state that loadFeasyDefault and
 * loadAllBackupMesh refresh before each use.
 */
package com.mimerex.index.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.BaseBean
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.doConvert
import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.bean.ScenePresetConfig
import com.mimerex.index.bean.share.AuthData
import com.mimerex.index.bean.share.BackupFeasyData
import com.mimerex.index.bean.share.FeasyMeshData
import com.mimerex.index.bean.share.ImportShareData
import com.mimerex.index.bean.share.SceneShare
import com.mimerex.index.bean.share.ShareDeviceGroup
import com.mimerex.index.bean.share.ShareScenePreset
import com.mimerex.index.bean.share.ShareScenePresetConfig
import com.mimerex.index.bean.share.SharedDevice
import com.mimerex.index.nanhelper.share.IShareDataConverter
import com.mimerex.index.nanhelper.share.ShareAndroidDataConverter
import com.mimerex.index.nanhelper.share.ShareIOSDataConverter
import com.mimerex.index.nanhelper.share.SharePresetCompress
import com.mimerex.index.pigeon.PlotSharePigeon
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.index.repository.MeshBackupRepository
import com.mimerex.index.repository.ScenePresetRepository
import com.mimerex.index.repository.SceneRepository
import com.mimerex.index.repository.SceneShareRepository
import com.mimerex.nanbluetooth.feasy.FeasyBluetoothManger
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.pigeon.Pigeon
import com.obritro.ntx.NetrixManger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 场景分享
 *
 */
class SceneShareViewModel : BaseViewModel() {

    private val repository = SceneRepository()
    private val deviceRepository = DeviceRepository()
    private val configRepository = ConfigRepository()
    private val meshBackupRepository = MeshBackupRepository()
    private val scenePresetRepository = ScenePresetRepository()

    /**
     * Exports the light plot when sharing and imports it when importing; it is created once per
     * view model.
     */
    private val pigeon = Pigeon.getInstance().create(PlotSharePigeon::class.java)
    private val gson = Gson()
    val sceneShareRepository = SceneShareRepository()

    //上传进度
    var uploadSta = MutableLiveData<Int>()

    //下载进度
    var downloadSta = MutableLiveData<Int>()

    //上传失败(0-未知错误,1-家具场景,3-游客)
    var shareFail = MutableLiveData<Int>()

    //导入失败(0-未知错误,1-分享码过期,3-游客)
    var importFail = MutableLiveData<Int>()

    //完成，返回分享码
    var shareComplete = MutableLiveData<String>()

    //导入完成(0-转换失败,1-导入成功)
    var importComplete = MutableLiveData<Int>()

    /**
     * Each handle holds the latest job of its flow, so starting a flow again replaces the handle.
     */
    var shareJob: Job? = null
    var downloadJob: Job? = null
    var importJob: Job? = null

    //所有备份的Mesh
    private val backupMeshList = mutableListOf<BackupFeasyData>()

    //切换场景时当前网络UUID
    var currentFeasyMeshUUID = ""

    //切换场景时当前网络数据
    var currentFeasyMeshData = ""

    /**
     * 切换场景
     *
     */
    fun onSceneSwitch(scene: Scene, block: (Boolean) -> Unit) {
        // Runs on IO because it reads backups and exports the mesh, but every call to block is
        // wrapped in withContext(Main), so the callback always runs on the main thread.
        viewModelScope.launch(Dispatchers.IO) {

            // Refreshes the current UUID and raw data from the live mesh, so the comparison below
            // and the backup saved before a switch describe the network in use right now.
            loadFeasyDefault()

            // Reloads the backups so that lookups by isDefault and meshUUID also see rows saved by
            // earlier switches or imports.
            loadAllBackupMesh()

            LogUtil.d("准备切换：feasyNetId=${scene.feasyNetId},current=${currentFeasyMeshUUID}")

            // A scene with a feasyNetId targets that id. A scene without one targets the default
            // backup's UUID. With no backups at all it returns true at once, and with backups but
            // no default it falls back to the scene's own empty id, which later reaches the
            // default lookup and returns false unless the current UUID is also empty.
            val targetNet = if (scene.getFeasyNetIdOrEmpty() == "") {

                LogUtil.d("本地网络")
                //本地网路的情况
                if (backupMeshList.firstOrNull { it.isDefault == 1 } != null) {
                    // The check above already found this entry, so repeating the lookup makes the
                    // non-null assertion hold.
                    val local = backupMeshList.firstOrNull { it.isDefault == 1 }
                    LogUtil.d("本地备份：${local?.meshUUID}")
                    local!!.meshUUID
                } else {
                    //不用切网
                    if (backupMeshList.size == 0) {
                        LogUtil.d("无备份数据，无需切换")
                        withContext(Dispatchers.Main) {
                            block(true)
                        }
                        return@launch
                    } else {
                        //本地没有默认,有备份
                        LogUtil.d("备份网络：${backupMeshList.toString()}")
                    }
                    scene.getFeasyNetIdOrEmpty()
                }
            } else scene.getFeasyNetIdOrEmpty()

            // Example: scene feasyNetId "B" with current UUID "B" calls block(true) without
            // touching the mesh or the backups.
            if (targetNet == currentFeasyMeshUUID) {
                //无需切换
                LogUtil.d("无需切换")
                withContext(Dispatchers.Main) {
                    block(true)
                }
                return@launch
            }
            LogUtil.d("网络不同，需要切换")
            withContext(Dispatchers.Main) {
                //切换前回到主线程
            }

            // Every real switch waits two seconds here, so on this path block is never called
            // sooner than that.
            delay(2000L)

            // The branch tests the scene's own net id, not targetNet: with an id, the backup with
            // the matching meshUUID is imported; without one, the default backup is imported.
            if (scene.getFeasyNetIdOrEmpty() != "") {
                //找到备份中的网络
                val targetBackup =
                    backupMeshList.firstOrNull { it.meshUUID == scene.getFeasyNetIdOrEmpty() }
                LogUtil.d("找到备份中的网络：${targetBackup?.meshUUID}")
                if (targetBackup != null) {

                    // The network being replaced is stored as a non-default (0) backup first, so a
                    // later switch back can find it in backupMeshList.
                    meshBackupRepository.saveMeshBackup(
                        currentFeasyMeshUUID, currentFeasyMeshData, 0
                    )
                    // importMesh runs on the main thread, and this coroutine waits for it before
                    // reloading.
                    withContext(Dispatchers.Main) {
                        //开始切换
                        (NanBluetoothManger.getInstance().feasyManger as FeasyBluetoothManger)
                            .importMesh(targetBackup.meshData)
                    }
                    //切换完成重新加载网络信息
                    loadFeasyDefault()
                    withContext(Dispatchers.Main) {
                        block(true)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        block(false)
                    }
                }
            } else {
                //找到默认网络
                val defaultBackup = backupMeshList.firstOrNull { it.isDefault == 1 }
                if (defaultBackup != null) {
                    // Same as above: the outgoing network is kept as a non-default backup before
                    // the default mesh replaces it.
                    meshBackupRepository.saveMeshBackup(
                        currentFeasyMeshUUID, currentFeasyMeshData, 0
                    )
                    withContext(Dispatchers.Main) {
                        (NanBluetoothManger.getInstance().feasyManger as FeasyBluetoothManger)
                            .importMesh(defaultBackup.meshData)
                    }
                    withContext(Dispatchers.Main) {
                        block(true)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        block(false)
                    }
                }
            }
        }
    }

    /**
     * The export is parsed only to read meshUUID, and the raw string is kept unchanged as the data
     * saved into backups.
     */
    private fun loadFeasyDefault() {
        val data =
            (NanBluetoothManger.getInstance().feasyManger as FeasyBluetoothManger).exportMesh()
        val newMesh = gson.fromJson<FeasyMeshData>(
            data, object : TypeToken<FeasyMeshData>() {}.type
        )
        currentFeasyMeshUUID = newMesh.meshUUID
        currentFeasyMeshData = data

    }

    /**
     * 加载所有备份网络信息
     */
    private suspend fun loadAllBackupMesh() {
        // Clearing first keeps repeated calls from adding the same backups twice.
        backupMeshList.clear()
        val list = meshBackupRepository.getAllMeshBackup()
        backupMeshList.addAll(list)
    }

    /**
     * 场景分享
     *
     */
    @SuppressLint("CheckResult")
    fun sceneShare(id: Int, screenWidth: Int, screenHeight: Int, context: Context) {
        // Failure codes posted here: 3 for a guest, 1 for a scene bound to a feasy network, and 0
        // for a missing scene, failed auth, failed upload or failed share-code step.
        shareJob = viewModelScope.launch {
            if (DataCenter.isGuest()) {
                shareFail.postValue(3)
                return@launch
            }
            //数据初始化
            val list = repository.getSceneList("createTime asc")
            val scene = list.firstOrNull { it.id == id }
            if (scene == null) {
                shareFail.postValue(0)
                return@launch
            }

            //家具模式，直接淘汰
            if (!scene.feasyNetId.isNullOrEmpty()) {
                shareFail.postValue(1)
                return@launch
            }
            // Example: shareTime 2000 > updateTime 1500 with a stored code returns that code with
            // no upload; once updateTime passes shareTime, a new file is built and uploaded.
            if (scene.shareTime > scene.updateTime && !scene.shareCode.isNullOrEmpty()) {
                //在上次分享码有效期内, 返回上次分享码
                shareComplete.postValue(scene.shareCode ?: "")
                return@launch
            }

            // Each of the seven string fields is filled with its own JSON text, so the final file
            // holds JSON strings nested inside the outer object.
            val shareData = SceneShare("", "", "", "", "", "", "")
            shareData.feasyNetData = exportFeasyData()
            shareData.ntxNetData = exportNtxData()
            shareData.sceneData = gson.toJson(scene)

            //设备组装
            val deviceList = ArrayList<SharedDevice>()
            // Each device is copied into SharedDevice; its config is attached by matching dId to
            // the device id, and a device with no config keeps the empty string.
            val originDeviceList = deviceRepository.getAllDeviceBySceneId(scene.id)
            LogUtil.d("originDevices:${originDeviceList.size}")

            val configList = configRepository.getAllDeviceConfig()
            originDeviceList.forEach {
                val theDevice = SharedDevice(
                    it.id,
                    it.deviceId,
                    it.channel,
                    it.mac,
                    it.name,
                    it.uuid,
                    it.sceneId,
                    it.deviceType,
                    it.type,
                    it.lensAngle,
                    it.minAngle,
                    it.maxAngle,
                    it.accessoryList,
                    it.maxPower,
                    it.lightDim,
                    it.lightDimL,
                    it.supportStatusCmd,
                    it.lastCmdList,
                    it.hasGroupMode,
                    it.devicegroup_id,
                    it.isTransmitter,
                    it.pixelsLengthX,
                    it.pixelsLengthY,
                    it.fan,
                    it.fanGear,
                    it.configVersion,
                    it.isQuitMesh,
                    it.originalName,
                    it.protocolVersion,
                    it.isPositionSet,
                    it.lightDimDelay,
                    it.luminance,
                    it.isYoke,
                    ""
                )
                val theConfig = configList.firstOrNull { c -> c.dId == it.id }
                if (theConfig != null) {
                    theDevice.deviceConfig = theConfig.config
                }

                deviceList.add(theDevice)
            }
            // The source lists are cleared once they are copied or serialized, and nothing later
            // reads them.
            configList.clear()
            originDeviceList.clear()
            shareData.deviceData = gson.toJson(deviceList)
            deviceList.clear()

            //分组的配置
            val groups = deviceRepository.getDeviceGroup(scene.id)
            val groupConfig = configRepository.getAllGroupConfig()
            val groupList = ArrayList<ShareDeviceGroup>()
            groups.forEach {
                val theGroup = ShareDeviceGroup(
                    it.id,
                    it.name,
                    it.groupAddr,
                    it.groupCode,
                    it.sceneId,
                    it.lastCmdList,
                    it.lightDim,
                    it.lightDimL,
                    it.linkType,
                    it.lightDimDelay,
                    it.luminance,
                    it.accessoryList,
                    it.isYoke,
                    ""
                )

                val dGroup = groupConfig.firstOrNull { c -> c.gId == it.id }
                if (dGroup != null) {
                    theGroup.groupConfig = dGroup.config
                }
                groupList.add(theGroup)
            }
            groupConfig.clear()
            groups.clear()

            shareData.groupData = gson.toJson(groupList)
            groupList.clear()

            //获取场景预设
            val scenePreset = scenePresetRepository.getScenePreset(scene.id)
            val compress = SharePresetCompress()
            val shareScenePresetList = ArrayList<ShareScenePreset>()
            scenePreset.forEach { scenePresetData ->
                val scenePresetConfigList = ArrayList<ShareScenePresetConfig>()
                val singleScenePresetConfig =
                    scenePresetRepository.getScenePresetConfig(scenePresetData.id)
                singleScenePresetConfig.forEach { pConfig ->
                    scenePresetConfigList.add(
                        ShareScenePresetConfig(
                            pConfig.scenepreset_id,
                            pConfig.sourceId,
                            compress.compress(pConfig.config),
                            pConfig.dim,
                            pConfig.sourceType
                        )
                    )
                }
                shareScenePresetList.add(
                    ShareScenePreset(scenePresetData.id, scene.id, scenePresetData.name, scenePresetConfigList)
                )
            }


            scenePreset.clear()
            shareData.scenePresetData = gson.toJson(shareScenePresetList)
            shareScenePresetList.clear()

            // A null light-plot export is stored as an empty string, so plotData is never null.
            shareData.plotData = pigeon.exportLightPlot(
                scene.id, screenWidth, screenHeight
            ) ?: ""

            // The whole share is serialized only after all the pieces are set, and this string is
            // what gets uploaded.
            val shareJson = gson.toJson(shareData)
            LogUtil.d("Json组装好，准备上传")
            //开启上传文件的流程
            try {
                //step1 获取oss的上传权限
                val authData = sceneShareRepository.authUpload()
                val auth = authData.doConvert<AuthData>()
                if (auth == null) {
                    shareFail.postValue(0)
                    return@launch
                }

                shareData.run {
                    val filePath = auth.path
                    val endpoint = auth.endpoint
                    val accessKeyId = auth.accessKeyId
                    val accessKeySecret = auth.accessKeySecret
                    val securityToken = auth.securityToken
                    val region = auth.region
                    val bucket = auth.bucket
                    // Callback protocol: result "" carries progress for uploadSta, "error" means
                    // failure, and any other text is the server's BaseBean<String> response whose
                    // payload is the file code for the next step.
                    sceneShareRepository.ossUpload(
                        context, shareJson,
                        filePath,
                        endpoint,
                        accessKeyId,
                        accessKeySecret,
                        securityToken,
                        region, bucket
                    ) { progress, result ->
                        if (result == "") {
                            //上传中，返回进度
                            uploadSta.postValue(progress)
                        } else if (result == "error") {
                            //上传失败
                            shareFail.postValue(0)
                        } else {
                            val shareResultMsg = gson.fromJson<BaseBean<String>>(
                                result, object : TypeToken<BaseBean<String>>() {}.type
                            )
                            val shareCode = shareResultMsg.doConvert<String>()
                            if (shareCode == null) {
                                shareFail.postValue(0)
                            } else {
                                // The second request registers the uploaded file; its returned
                                // share code and the current time are stored on the scene, which
                                // makes the reuse check above apply until the scene changes.
                                launch({
                                    sceneShareRepository.shareScene(shareCode)
                                }, {
                                    LogUtil.d("分享码:$it")
                                    scene.shareCode = it
                                    scene.shareTime = System.currentTimeMillis()
                                    saveShareCode(scene)
                                }, {
                                    shareFail.postValue(0)
                                })
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                shareFail.postValue(0)
                LogUtil.d("上传文件失败：e:$e")
            }
        }
    }


    /**
     * shareComplete is posted only after updSceneShare returns, so the UI receives the code after
     * it is stored.
     */
    private fun saveShareCode(scene: Scene) {
        sqlLaunch({
            repository.updSceneShare(scene)
            shareComplete.postValue(scene.shareCode ?: "")
        })
    }

    /**
     * 导出feasy网络信息
     */
    private fun exportFeasyData(): String {
        // Returns the raw mesh JSON, the same export that loadFeasyDefault parses.
        return (NanBluetoothManger.getInstance().feasyManger as FeasyBluetoothManger).exportMesh()
    }

    /**
     * 导出云端数据
     *
     */
    private suspend fun exportNtxData(): String {
        // Cloud mesh export, which importNtxData feeds back on the receiving side.
        return NetrixManger.exportMesh()
    }


    /**
     * 导入场景
     *
     */
    @SuppressLint("CheckResult")
    fun importScene(shareCode: String, screenWidth: Int, screenHeight: Int) {

        // The guest check runs on the caller's thread before any coroutine starts and posts 3.
        if (DataCenter.isGuest()) {
            importFail.postValue(3)
            return
        }

        importJob = viewModelScope.launch {
            //step1 获取分享码链接
            launch({
                sceneShareRepository.getSceneByShareCode(shareCode)
            }, {
                //下载中
                downloadShareData(it, screenWidth, screenHeight)
                LogUtil.d(it.toString())
            }, {
                LogUtil.d("拉取数据错误" + it)
                if (it.contains("分享码过期")) {
                    //分享码过期
                    importFail.postValue(1)
                } else {
                    importFail.postValue(0)
                }
            })
        }
    }


    /**
     * 下载分享的数据
     *
     */
    private fun downloadShareData(
        data: ImportShareData, screenWidth: Int, screenHeight: Int

    ) {
        // Waits two seconds, downloads on IO, then runs the whole import on IO; an exception
        // thrown inside startImport is reported as importFail 0.
        downloadJob = viewModelScope.launch {

            delay(2000L)

            var shareJson = download(data.fileLink)
            LogUtil.d("下载完成")
            try {
                withContext(Dispatchers.IO) {
                    startImport(shareJson, data, screenWidth, screenHeight)
                }
            } catch (e: Exception) {
                LogUtil.d("导入失败：" + e)
                importFail.postValue(0)
            }
        }
    }


    /**
     * 开始执行导入场景的操作
     *
     */
    internal suspend fun startImport(
        shareJson: String,
        data: ImportShareData,
        screenWidth: Int,
        screenHeight: Int
    ) {
        LogUtil.d("开始转换数据")
        // The outer SceneShare is parsed first, and the nested JSON strings are left for the
        // converter.
        val shareData = gson.fromJson<SceneShare>(
            shareJson, object : TypeToken<SceneShare>() {}.type
        ) as SceneShare
        LogUtil.d("最外层解析完成，准备开始兼容层处理")


        var convert: IShareDataConverter? = null
        try {
            // Source "1" selects the Android converter and any other value selects the iOS one;
            // both expose the scene, group, device and preset outputs and the mesh UUID read
            // below.
            convert = if (data.source == "1") {
                ShareAndroidDataConverter(shareData)
            } else {
                ShareIOSDataConverter(shareData)
            }

            convert.startConvert()
            // With no converted scene, the import reports 0 and stops before anything is written.
            if (convert.outputScene == null) {
                importComplete.postValue(0)
                return
            }

        } catch (e: Exception) {
            LogUtil.d("转换" + e)
        }

        LogUtil.d("scene=${convert!!.outputScene}")
        LogUtil.d("转换完成")

        //开启全数据导入
        //mesh -> 云端 -> 场景 -> 群组 -> 设备 -> 场景预设 -> 灯位图

        saveMeshBackup(convert.feasyMeshUUID, shareData.feasyNetData)

        //云端数据
        importNtxData(shareData.ntxNetData)

        // The id read back from the scene after importScene is the one that groups, devices,
        // presets and the light plot are stored under.
        val sceneId = saveScene(convert.outputScene!!)
        LogUtil.d("保存场景完成")

        //<群相对于原始ID, 群相对于新ID>
        val groupInfo = saveGroup(convert.outputDeviceGroupList, sceneId)

        LogUtil.d("保存群组完成")

        // Each device's shared group id is translated through groupInfo, so devices join the newly
        // created groups.
        convert.outputDeviceList.forEach {
            saveDevice(it, sceneId, groupInfo)
        }

        LogUtil.d("保存设备完成")
        saveScenePreset(convert.outputScenePreset, sceneId, groupInfo)
        LogUtil.d("场景预设完成")
        //灯位图保持在最后
        try {
            // The light plot has its own try, so a failure there is only logged and the import
            // still reports 1.
            pigeon.importLightPlot(
                data.source, sceneId, shareData.plotData, screenWidth, screenHeight
            )
            LogUtil.d("灯位图完成")
        }catch (e:Exception){
            LogUtil.d("灯位图:$e")
        }
        importComplete.postValue(1)
    }

    /**
     * 导入Mesh备份
     *
     */
    private suspend fun saveMeshBackup(meshUUID: String, meshData: String) {
        // Backups are read before saving: if none exist, the mesh in use is stored first as the
        // default (1). Example: a first import stores two rows, the current mesh as default and
        // the shared mesh as 0.
        val set = meshBackupRepository.getAllMeshBackup()
        loadFeasyDefault()//加载当前网络
        if (set.isEmpty()) {
            //保存当前使用中的设置
            meshBackupRepository.saveMeshBackup(
                currentFeasyMeshUUID, currentFeasyMeshData, 1
            )
        }
        // The shared mesh is always stored as a non-default backup, and if it is the network in
        // use, it is also imported into the live mesh right away.
        meshBackupRepository.saveMeshBackup(meshUUID, meshData, 0)
        if (currentFeasyMeshUUID == meshUUID) {
            //导入当前网络
            val manager = NanBluetoothManger.getInstance().feasyManger as FeasyBluetoothManger
            manager.importMesh(meshData)
        }
    }

    /**
     * 导入云端数据
     *
     */
    private suspend fun importNtxData(ntxData: String) {
        // Exports that are empty or an empty JSON object are skipped, so only real cloud data is
        // imported.
        if (ntxData != "" && ntxData != "{}") {
            NetrixManger.importMesh(ntxData)
        }
    }

    /**
     * 保存场景
     *
     */
    private suspend fun saveScene(convertScene: Scene): Int {
        // The imported scene is assigned to the current user before it is written.
        convertScene.userId = DataCenter.getUserId()
        repository.importScene(convertScene)

        LogUtil.d("sceneId=${convertScene.id}")
        return convertScene.id
    }

    private suspend fun saveGroup(
        outputDeviceGroupList: List<ShareDeviceGroup>, scene: Int
    ): Map<Int, Int> {
        // Maps each shared group id to the id of the group just created, e.g. shared 12 created as
        // 47 gives {12=47}, and the group config is saved under the new id.
        val groupInfo = LinkedHashMap<Int, Int>()
        outputDeviceGroupList.forEach {
            val group = DeviceGroup(
                0,
                it.name,
                it.groupAddr,
                it.groupCode,
                scene,
                arrayListOf(),
                false,
                0,
                it.lastCmdList,
                it.lightDim,
                it.lightDimL,
                it.linkType,
                it.lightDimDelay,
                false,
                it.luminance,
                null,
                it.accessoryList,
                it.isYoke
            )
            deviceRepository.createGroup(group)
            groupInfo[it.id] = group.id
            configRepository.saveToGroupConfig(group.id, it.groupConfig)
        }
        return groupInfo
    }

    private suspend fun saveDevice(
        device: SharedDevice, sceneId: Int, groupInfo: Map<Int, Int>
    ) {
        // A null or 0 group id means no group; a nonzero id missing from the map also ends up as
        // null.
        val targetGroup = device.devicegroup_id ?: 0

        val newGroup = if (targetGroup != 0) {
            groupInfo[targetGroup]
        } else {
            null
        }

        // The device is rebuilt with id 0, the new scene id, the mapped group and the current user
        // as owner, and its config is saved below under the id read back after saveDevice.
        val convertDevice = Device(
            0,
            device.deviceId,
            device.channel,
            device.mac,
            device.name,
            device.uuid,
            sceneId,
            device.deviceType,
            false,
            device.type,
            false,
            "",
            0,
            "",
            "",
            "",
            "",
            device.lensAngle,
            device.minAngle,
            device.maxAngle,
            device.accessoryList,
            device.maxPower,
            device.lightDim,
            device.lightDimL,
            0,
            0,
            device.lastCmdList,
            device.hasGroupMode,
            newGroup,
            device.isTransmitter,
            device.pixelsLengthX,
            device.pixelsLengthY,
            device.fan,
            device.fanGear,
            DataCenter.getUserId(),
            device.configVersion,
            device.isQuitMesh,
            device.originalName,
            device.protocolVersion,
            device.isPositionSet,
            device.lightDimDelay,
            false,
            device.luminance,
            device.isYoke,
            ""
        )
        deviceRepository.saveDevice(convertDevice)
        configRepository.saveToDeviceConfig(
            convertDevice.id, device.deviceId, device.deviceConfig
        )

    }

    private suspend fun saveScenePreset(
        outputScenePreset: List<ShareScenePreset>, sceneId: Int, groupInfo: Map<Int, Int>
    ) {
        LogUtil.d("groupmap:$groupInfo")
        outputScenePreset.forEach {
            //创建预设
            val presetId =
                scenePresetRepository.createScenePreset(ScenePreset(0, sceneId, it.name))
            //创建详情
            it.config.forEach { detail ->
                LogUtil.d("sourceId=${detail.sourceId},type=${detail.sourceType}")
                // sourceType 0 keeps the shared sourceId unchanged, while other types are remapped
                // through groupInfo. Example with {12=47}: source 12 becomes 47, and a source not
                // in the map becomes 0.
                val newSourceID = if (detail.sourceType == 0) {
                    detail.sourceId
                } else {
                    groupInfo.getOrDefault(detail.sourceId, 0)
                }
                // Each detail is saved under the new preset id, with its config stored as it came
                // from the converter.
                ScenePresetConfig(
                    presetId, newSourceID, detail.config, detail.dim, detail.sourceType
                ).save()
            }
        }
    }


    /**
     * 下载文件并返回分享的文件内容
     *
     */
    private suspend fun download(link: String): String {
        // The file is fetched on IO, and its text content is returned as the share JSON.
        return withContext(Dispatchers.IO) {
            //下载文件
            SceneComputeExtend.fetchShareLink(link)
        }
    }

}
