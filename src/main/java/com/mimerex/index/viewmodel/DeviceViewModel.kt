package com.mimerex.index.viewmodel

import android.content.ContentValues
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.tryToInt
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.msgprocess.CmdProcessFactory
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.repository.LocalConfigRepository
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.GroupConfig
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneDividerBean
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.common.OnlineStatusDb
import com.mimerex.index.common.OnlineStatusManger
import com.mimerex.index.common.OrderStrDb
import com.mimerex.index.nanhelper.DeviceStatusHelper
import com.mimerex.index.nanhelper.HeartBeatHelper
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.TransmitterSwitcher
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.index.repository.ScenePresetRepository
import com.mimerex.index.repository.SceneRepository
import com.mimerex.index.repository.SubScribeRepository
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.utils.to2Byte
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

/**
 * One scene: its fixture groups and its lights (in the order the user chose), its scene presets,
 * and the lights' online state. While the screen is shown the mesh lights (and the transmitter
 * boxes) are asked for their state now and then; a light that answers is online, one that
 * stays silent goes offline, and group subscriptions that waited for it are sent.
 */
class DeviceViewModel : BaseViewModel() {
    private val repository = DeviceRepository()
    private val sceneRepository = SceneRepository()
    private val scenePresetRepository = ScenePresetRepository()
    private val subscribeRepository = SubScribeRepository()
    private val configRepository = LocalConfigRepository()
    private val statusHelper = DeviceStatusHelper()
    private var heartBeatHelper: HeartBeatHelper? = null

    var sceneId = 0
    var scene: Scene? = null
    val sceneData = MutableLiveData<Scene?>()

    /** Groups, then (after a divider) the lights in no group. */
    val list = mutableListOf<MultiItemEntity>()
    val deviceData = MutableLiveData<List<MultiItemEntity>>()

    val presetList = mutableListOf<ScenePreset>()
    val presetData = MutableLiveData<List<ScenePreset>>()

    /** Posted when online states changed (the list is drawn again). */
    val refreshSta = MutableLiveData<Int>()

    /** A new fixture group, to be filled on the group screen. */
    val groupCreated = MutableLiveData<DeviceGroup>()

    /** The sort item chosen (SlideMenuItemBean.SORT_CHANNEL_* or SORT_NAME_*). */
    var sortMode = SlideMenuItemBean.SORT_CHANNEL_ASC

    fun getScene(id: Int) {
        sceneId = id
        sqlLaunch {
            val s = sceneRepository.getSceneById(id)
            scene = s
            sceneData.postValue(s)
        }
    }

    /**
     * Reads the stored light order, then the lights.
     */
    fun getOrderConfig() {
        sqlLaunch {
            configRepository.getOrder()?.let { sortMode = it.deviceOrderStr }
            loadDevice()
        }
    }

    fun getDevice() {
        sqlLaunch { loadDevice() }
    }

    fun saveDeviceOrder(mode: Int) {
        sqlLaunch {
            sortMode = mode
            configRepository.saveDeviceOrder(mode)
            loadDevice()
        }
    }

    private suspend fun loadDevice() {
        val groups = repository.getDeviceGroup(sceneId)
        val devices = repository.getDeviceList(
            arrayOf(
                "sceneid=? and istransmitter=0 and (devicegroup_id is null or devicegroup_id=0)",
                sceneId.toString()
            ),
            OrderStrDb.getDeviceOrderStr(sortMode)
        )
        devices.forEach { OnlineStatusManger.refreshOnlineStatus(it) }
        groups.forEach { g -> g.devices.forEach { OnlineStatusManger.refreshOnlineStatus(it) } }
        val newList = mutableListOf<MultiItemEntity>()
        newList.addAll(groups)
        if (groups.isNotEmpty() && devices.isNotEmpty()) {
            newList.add(SceneDividerBean())
        }
        newList.addAll(devices)
        withContext(Dispatchers.Main) {
            list.clear()
            list.addAll(newList)
            deviceData.value = list
        }
    }

    fun getScenePreset() {
        sqlLaunch {
            val presets = scenePresetRepository.getScenePreset(sceneId)
            withContext(Dispatchers.Main) {
                presetList.clear()
                presetList.addAll(presets)
                presetData.value = presetList
            }
        }
    }

    /**
     * The transmitter boxes of the user, for the box keeper; the current one's 2.4G lights belong
     * to this scene from now on.
     */
    fun initTransmitter(code: Int, sceneAddr: Int) {
        TransmitterSwitcher.id = sceneId
        TransmitterSwitcher.code = code
        TransmitterSwitcher.sceneMeshAddr = sceneAddr
        sqlLaunch {
            val transmitters = repository.getTransmitterList()
            withContext(Dispatchers.Main) {
                TransmitterManger.initList(transmitters)
                OnlineStatusManger.isTransmitterOnline = TransmitterManger.getCurrent() != null
            }
        }
    }

    /**
     * Switches the light or group off (keeping its level) or on again, and keeps the new level.
     */
    fun toggleLight(item: MultiItemEntity) {
        when (item) {
            is Device -> {
                if (item.getDim() > 0) item.turnOffLight() else item.turnOnLight()
                val dim = if (item.getLuminanceLevel() == "LT_1000") item.getDim().toLt1000Dim() else item.getDim()
                if (item.isQuitMesh != 1) {
                    item.sendNormalCommand(1, to2Byte(dim), true, 0, true)
                }
                sqlLaunch {
                    repository.updDeviceLastCmdList(item.id, item.lightDim, item.lightDimL, item.lightDimDelay, item.lastCmdList)
                    repository.updSceneLastTime(item.sceneId)
                }
            }
            is DeviceGroup -> {
                if (item.getDim() > 0) item.turnOffLight() else item.turnOnLight()
                val dim = if (item.getLuminanceLevel() == "LT_1000") item.getDim().toLt1000Dim() else item.getDim()
                item.sendNormalCommand(1, to2Byte(dim), true, 0, true)
                sqlLaunch {
                    repository.updGroupLastCmdList(
                        item.id, item.lightDim, item.lightDimL, item.linkType, item.lightDimDelay, item.lastCmdList
                    )
                    item.devices.forEach {
                        repository.updDeviceLastCmdList(it.id, it.lightDim, it.lightDimL, it.lightDimDelay, it.lastCmdList)
                    }
                    repository.updSceneLastTime(item.sceneId)
                }
            }
        }
    }

    /**
     * A new fixture group of this scene: a mesh group of its own for the mesh lights and the next
     * free group code for the others.
     */
    fun createGroup(name: String) {
        sqlLaunch {
            val meshAddr = try {
                NanBluetoothManger.getInstance().createGroup(name)?.address ?: 0
            } catch (e: Exception) {
                LogUtil.d("DeviceViewModel-createGroup:$e")
                0
            }
            val group = DeviceGroup(0, name, meshAddr, repository.getMaxGroupCode() + 1, sceneId)
            repository.createGroup(group)
            repository.updSceneLastTime(sceneId)
            groupCreated.postValue(group)
            loadDevice()
        }
    }

    fun renameDevice(device: Device, name: String) {
        sqlLaunch {
            device.name = name
            val values = ContentValues()
            values.put("name", name)
            repository.updDeviceByCondition(values, "id=?", device.id.toString())
            repository.updSceneLastTime(sceneId)
            loadDevice()
        }
    }

    fun renameGroup(group: DeviceGroup, name: String) {
        sqlLaunch {
            group.name = name
            val values = ContentValues()
            values.put("name", name)
            repository.updGroupByCondition(values, "id=?", group.id.toString())
            repository.updSceneLastTime(sceneId)
            loadDevice()
        }
    }

    /**
     * Removes the light (all its rows) from the app.
     */
    fun deleteDevice(device: Device) {
        sqlLaunch {
            repository.delDeviceByMac(device.mac)
            OnlineStatusManger.removeDevice(device)
            repository.updSceneLastTime(sceneId)
            loadDevice()
        }
    }

    /**
     * Removes the group and its configuration; its lights stay in the scene.
     */
    fun deleteGroup(group: DeviceGroup) {
        sqlLaunch {
            LitePal.deleteAll(GroupConfig::class.java, "gid=?", group.id.toString())
            repository.delGroup(group.id)
            repository.updSceneLastTime(sceneId)
            loadDevice()
        }
    }

    // ---------------------------------------------------------------- online state

    /**
     * Starts asking the lights for their state (every few seconds) and listening for answers.
     */
    fun startStatus() {
        statusHelper.setOfflineCallback { mac -> onStatus(mac, Device.STATUS_OFFLINE) }
        statusHelper.setUnSupportCallback { mac ->
            findDevices(mac).forEach {
                it.supportStatusCmd = Device.SUPPORT_NO
                OnlineStatusManger.setOnlineStatus(it)
            }
            refreshSta.postValue(1)
        }
        MessageServer.addMsgListener(TAG, object : MessageServer.IMessageListener {
            override fun onDataReceive(uuid: String, msg: ByteArray) {
                CmdProcessFactory.create(msg)?.getValue { values ->
                    when (values[0]) {
                        "ONLINE_STATUS" -> onOnlineStatus(uuid, values)
                        "STATUS_TIME" -> onStatus(uuid, Device.STATUS_ONLINE)
                    }
                }
            }
        })
        if (heartBeatHelper?.isRunning == true) {
            return
        }
        heartBeatHelper = HeartBeatHelper(viewModelScope).powerTime(15).power {
            askStatus()
        }.tick {
            if (!HostManger.checkConnected()) {
                HostManger.reConnect()
            }
        }
        heartBeatHelper!!.start()
        askStatus()
    }

    fun stopStatus() {
        MessageServer.removeListener(TAG)
    }

    /**
     * Asks every mesh light of the scene and every transmitter box for its state; lights that
     * left the mesh and netrix lights (whose state the netrix host keeps) are not asked.
     */
    private fun askStatus() {
        if (!HostManger.checkConnected()) {
            return
        }
        val targets = mutableListOf<Device>()
        targets.addAll(allDevices().filter { it.type == 0 && it.deviceType != "netrix" && it.isQuitMesh == 0 })
        targets.addAll(TransmitterManger.transmitterList)
        targets.forEach { d ->
            NanCmd.sendOnlineStatus(d.mac, d.deviceType, d.type, d.updateStatusTag.tryToInt, {
                statusHelper.onOsReq(d.mac)
            }) {}
        }
    }

    private fun onOnlineStatus(uuid: String, values: List<String>) {
        statusHelper.onOsRes(uuid)
        findDevices(uuid).forEach {
            it.power = values.getOrNull(1)?.tryToInt ?: 0
            it.fanStatus = values.getOrNull(2) ?: ""
            it.powerType = values.getOrNull(3) ?: ""
            it.hasNewStatus = values.getOrNull(4) ?: ""
            it.supportStatusCmd = Device.SUPPORT_YES
        }
        onStatus(uuid, Device.STATUS_ONLINE)
    }

    /**
     * The light (or box) behind mac is online or offline now.
     */
    private fun onStatus(mac: String, status: Int) {
        val devices = findDevices(mac)
        if (devices.isEmpty()) {
            return
        }
        devices.forEach {
            it.onlineStatus = status
            OnlineStatusManger.setOnlineStatus(it)
            if (it.isTransmitter == 1) {
                if (status == Device.STATUS_ONLINE) {
                    TransmitterManger.noticeTransmitterOnline(it.mac)
                } else if (TransmitterManger.getCurrent()?.mac == it.mac) {
                    TransmitterManger.current = null
                }
                OnlineStatusManger.isTransmitterOnline = TransmitterManger.getCurrent() != null
            } else if (status == Device.STATUS_ONLINE) {
                sendWaitingSubscribe(it)
            }
        }
        OnlineStatusDb.setOnlineList(
            allDevices().filter { it.onlineStatus == Device.STATUS_ONLINE }.map { it.id }.toMutableList()
        )
        refreshSta.postValue(1)
    }

    /**
     * Group subscriptions that were queued while the light was offline.
     */
    private fun sendWaitingSubscribe(device: Device) {
        sqlLaunch {
            val waiting = subscribeRepository.getDeviceSubscribe(device.id)
            if (waiting.isEmpty()) {
                return@sqlLaunch
            }
            waiting.forEach {
                if (device.deviceType == "netrix") {
                    NetrixLightSdk.netrixManger.subscribeGroup(device.mac, it.meshAddress, NetrixLightSdk.currentNtxNetId)
                } else {
                    NanBluetoothManger.getInstance().subscribe(device.mac, it.meshAddress)
                }
            }
            subscribeRepository.delDeviceSubscribe(device.id)
        }
    }

    private fun allDevices(): List<Device> {
        val devices = mutableListOf<Device>()
        list.toList().forEach {
            when (it) {
                is Device -> devices.add(it)
                is DeviceGroup -> devices.addAll(it.devices)
            }
        }
        return devices
    }

    /**
     * The lights and boxes whose mac the uuid (or mac) starts with.
     */
    private fun findDevices(uuid: String): List<Device> {
        return (allDevices() + TransmitterManger.transmitterList).filter { it.mac.isNotEmpty() && it.compareSimpleMac(uuid) }
    }

    override fun onCleared() {
        stopStatus()
        super.onCleared()
    }

    companion object {
        private const val TAG = "/index/device"
    }
}
