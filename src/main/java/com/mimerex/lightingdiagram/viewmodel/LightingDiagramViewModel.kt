/*
 * Loads a lighting diagram's saved elements and layer settings, binds the elements to the scene's
 * devices and device groups, and writes edits back. The loaded elements reach the view through
 * componentSta. Each device bound during loading is also copied into devices, one entry per mac,
 * and the status polling walks that list. initBluetooth starts a heartbeat whose tick and power
 * callbacks send status queries, and registers a message listener whose replies mark matching
 * devices online. The status helper's offline callback marks devices offline. Layer visibility,
 * text, lock and opacity live in layerStatusList, which is stored as JSON in the diagram detail on
 * save and replaced from it on load.
 */
package com.mimerex.lightingdiagram.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.nancmd.msgprocess.CmdProcessFactory
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.utils.isAddressMatch
import com.mimerex.lightingdiagram.bean.Device
import com.mimerex.lightingdiagram.bean.DiagramDetail
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.bean.LayerStatus
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.common.OnlineStatusManger
import com.mimerex.lightingdiagram.nanhelper.DeviceStatusHelper
import com.mimerex.lightingdiagram.nanhelper.HeartBeatHelper
import com.mimerex.lightingdiagram.repository.ControlRepository
import com.mimerex.lightingdiagram.repository.DeviceRepository
import com.mimerex.lightingdiagram.repository.LightingDiagramRepository
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.queue.MsgLooper
import com.mimerex.nanlinksdk.utils.to2Byte
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LightingDiagramViewModel : BaseViewModel() {

    val controlRepository = ControlRepository()
    private val deviceRepository = DeviceRepository()
    private val repository = LightingDiagramRepository()
    /**
     * Replaced by the list parsed in getDiagramDetail; its elements get their device and
     * deviceGroup set there.
     */
    var components = mutableListOf<DiagramElement>()
    /**
     * Plugin templates with fixtureType 0 from loadPluginElements; findElementByDeviceId searches
     * only these.
     */
    private val fixtureElement = mutableListOf<DiagramElement>()
    /**
     * Plugin templates with fixtureType 1; getPluginByFixture searches only these.
     */
    private val elements = mutableListOf<DiagramElement>()
    /**
     * Stays null until getDiagramDetail finishes; while it is null, saveDiagramDetail stores
     * nothing.
     */
    private var currentDiagramDetail: DiagramDetail? = null
    private val heartBeatHelper = HeartBeatHelper(viewModelScope)
    private var statusHelper = DeviceStatusHelper()
    /**
     * Milliseconds of the last host check; starting at 0 makes the first tick run the check.
     */
    private var lastCheckHostOnline :Long = 0
    /**
     * Holds copies of the devices, unique by exact mac; the status listener updates these copies,
     * not the element devices.
     */
    val devices = mutableListOf<Device>()
    var componentSta = MutableLiveData<List<DiagramElement>>()
    var statusData = MutableLiveData<Int>()
    var deviceReloadSta = MutableLiveData<Int>()
    /**
     * Default layer entries for types 0, 1, 5, 2, 3 and 6. The whole list is replaced when a
     * loaded diagram has saved layerStatus.
     */
    var layerStatusList = mutableListOf(
            LayerStatus(0), LayerStatus(1),
            LayerStatus(5), LayerStatus(2),
            LayerStatus(3), LayerStatus(6)
    )

    /**
     * Gates the heartbeat tick and power callbacks, so no polling happens while it is false.
     */
    var isActivity = true

    /**
     * operate 0 sets visibility, 1 sets text visibility and 2 sets lock; any other value changes
     * nothing. Every entry with the given type is updated.
     */
    fun changeLayerStatus(type: Int, operate: Int, v: Boolean) {
        layerStatusList.forEach {
            if (it.type == type) {
                when (operate) {
                    0 -> {
                        it.visible = v
                    }
                    1 -> {
                        it.textVisible = v
                    }
                    2 -> {
                        it.isLock = v
                    }
                }
            }
        }
    }

    fun changeLayerOpacity(type: Int, v: Int) {
        layerStatusList.forEach {
            if (it.type == type) {
                it.opacity = v
            }
        }
    }

    /**
     * Each call appends to both template lists without clearing them, and elements whose
     * fixtureType is neither 0 nor 1 are dropped. The !! throws when no local element is stored.
     */
    fun loadPluginElements() {
       sqlLaunch({
            val contentString = repository.getLocalLightingElement()!!.content
            val gson = Gson()
            gson.fromJson<List<DiagramElement>>(contentString, object : TypeToken<List<DiagramElement>>() {}.type).apply {
                elements.addAll(this.filter {
                    it.fixtureType == 1
                })
                fixtureElement.addAll(this.filter {
                    it.fixtureType == 0
                })
            }
        },{
           LogUtil.d("loadPluginElements:$it")
       })
    }

    /**
     * With no stored detail, a new DiagramDetail is built from the current layer statuses, the
     * scheme is set to 0 and an empty list is posted. The last-used time is updated in a separate
     * launch.
     */
    fun getDiagramDetail(ldId: Int, sceneId: Int) {

        sqlLaunch({
            // Cleared first so the list holds only devices bound during this load.
            devices.clear()
            currentDiagramDetail = repository.getDiagramDetail(ldId)
            if (currentDiagramDetail == null) {
                val s = Gson().toJson(layerStatusList)
                currentDiagramDetail = DiagramDetail(0, ldId, "", 0, s)
                ColorManger.scheme = 0
                componentSta.postValue(mutableListOf())
                LogUtil.dFile("currentDiagramDetail==null")
            } else {
                ColorManger.scheme = currentDiagramDetail!!.scheme
                if (currentDiagramDetail!!.content.isNullOrEmpty()) {

                    componentSta.postValue(mutableListOf())
                } else {
                    val gson = Gson()
                    val components1 = gson.fromJson<MutableList<DiagramElement>>(currentDiagramDetail!!.content, object : TypeToken<List<DiagramElement>>() {}.type)
                    val devices = deviceRepository.getSceneDevice(sceneId)
                    components = components1
                    componentSta.postValue(components)
                    LogUtil.d("getSceneDevice")
                    // bind each element to the scene device with the same mac and channel
                    components.filter { it.device != null }.forEach { diagramElement ->
                        val findDev = devices.firstOrNull {
                            it.mac == diagramElement.device!!.mac && it.channelValue == diagramElement.device!!.channelValue
                        }
                        // An element whose saved mac and channel no longer match any scene device
                        // ends up with a null device.
                        diagramElement.device = findDev
                        if (diagramElement.device != null) {
                            addToDevices(diagramElement.device!!)
                        }
                    }

                    LogUtil.d("device")
                    //init group

                    val deviceGroups = deviceRepository.getSceneDeviceGroup(sceneId).filter { item ->
                        !item.devices.isNullOrEmpty()
                    }
                    // For each device in a group, only the first element whose device address
                    // matches gets that group. A later group overwrites an earlier one on the same
                    // element.
                    deviceGroups.forEach { deviceGroup ->
                        deviceGroup.devices.forEach { device ->
                            val firstOrNull = components.firstOrNull { it.device != null && it.device!!.mac.isAddressMatch(device.mac) }
                            firstOrNull?.deviceGroup = deviceGroup

                        }

                    }
                    LogUtil.d("group")

                }
                // Replaces the defaults wholesale; a JSON value that parses to null throws at the
                // !!.
                if (!currentDiagramDetail!!.layerStatus.isNullOrEmpty()) {
                    val gson = Gson()
                    val components1 = gson.fromJson<MutableList<LayerStatus>>(currentDiagramDetail!!.layerStatus, object : TypeToken<List<LayerStatus>>() {}.type)
                    layerStatusList.clear()
                    layerStatusList.addAll(components1!!)

                }
            }
        }, {
            LogUtil.dFile("load fail：$it")
        })
        sqlLaunch({
            repository.updLightingDiagramLastTime(ldId)
        })
    }

    /**
     * Waits 500 ms, then rematches each element by device id, not by mac. Elements with no match
     * keep their old device. Every element must have a non-null device because of the !!. When
     * done, it posts 1 to deviceReloadSta.
     */
    fun reloadDevice(sceneId: Int, elements: MutableList<DiagramElement>) {
        sqlLaunch({
            delay(500)
            val devices = deviceRepository.getSceneDevice(sceneId)

            elements.forEach {
                val findDev = devices.firstOrNull { dev ->
                    dev.id == it.device!!.id
                }
                if (findDev != null) {
                    it.device = findDev
                    LogUtil.d("dev=${it.device}")
                }
            }
            val deviceGroups = deviceRepository.getSceneDeviceGroup(sceneId).filter { item ->
                !item.devices.isNullOrEmpty()
            }
            // Groups are reassigned on top of the existing values and never cleared, so an element
            // that left every group keeps its old group.
            deviceGroups.forEach { deviceGroup ->
                deviceGroup.devices.forEach { device ->
                    val firstOrNull = elements.firstOrNull { it.device!!.mac.isAddressMatch(device.mac) }
                    firstOrNull?.deviceGroup = deviceGroup

                }
            }
            deviceReloadSta.postValue(1)
        })
    }

    /**
     * Copies the current color scheme, the given content and the serialized layer list into the
     * loaded detail before storing it; the log line runs even when nothing was saved.
     */
    fun saveDiagramDetail(content: String) {
        sqlLaunch({
            currentDiagramDetail?.apply {
                this.scheme = ColorManger.scheme
                this.content = content
                layerStatus=Gson().toJson(layerStatusList)
                repository.saveDiagramDetail(this)
            }

            LogUtil.dFile("saveDiagramDetail:content=$content")
        })
    }


    fun findElementByDeviceId(deviceId: String): DiagramElement? {
       // Returns a copy, so the caller can change the result without altering the template.
       return fixtureElement.firstOrNull {
            it.compareDeviceId(deviceId)
        }?.copy()

    }

    /**
     * 获取灯具上的插件
     */
    fun getPluginByFixture(diagramElement: DiagramElement): List<DiagramElement> {
        val list = mutableListOf<DiagramElement>()
        // An element with an empty fixtureMount matches nothing, because the second condition
        // rejects an empty mount.
        elements.filter {
              it.fixtureMount == diagramElement.fixtureMount && diagramElement.fixtureMount != ""
          }
              .forEach {
                  list.add(it.copy())
              }
        return list
    }

    //添加设备到device列表
    fun addToDevices(device: Device) {
        // Returns early on an exact mac match, so the first device for a mac wins and later ones
        // are ignored.
        devices.firstOrNull {
            it.mac == device.mac
        }?.run {
            return
        }

        devices.add(device.copy())
    }

    fun getDevicePower(device: Device): Device? {
        // Returns the stored copy, which carries the power, fan and online fields that the status
        // replies set.
        return devices.firstOrNull { it.compareSimpleMac(device.mac) }
    }


    fun initBluetooth() {
        startTimeTick()
        MessageServer.addMsgListener("/lightingdiagram/lightingdiagram", object :
                MessageServer.IMessageListener {
            override fun onDataReceive(uuid: String, msg: ByteArray) {
                // Replies that CmdProcessFactory cannot parse are ignored; lst[0] selects the
                // reply kind.
                val cmdProcess = CmdProcessFactory.create(msg) ?: return
                cmdProcess.getValue { lst ->
                    when (lst[0]) {
                        "STATUS_TIME" -> {
                            // Each branch records the response, marks matching devices online (1)
                            // and resets the tracking for that uuid.
                            statusHelper.onDimRes(uuid)
                            findDevice(uuid) {
                                it.onlineStatus = 1
                                OnlineStatusManger.setOnlineStatus(it)

                            }
                            statusHelper.reset(uuid)
                        }
                        "ONLINE_STATUS" -> {
                            statusHelper.onOsRes(uuid)
                            findDevice(uuid) {
                                it.onlineStatus = 1
                                // Setting supportStatusCmd to 1 makes later feasy polls send only
                                // the online-status query. lst[1] to lst[3] carry power, fan
                                // status and power type.
                                it.supportStatusCmd = 1
                                it.power = lst[1].toInt()
                                it.fanStatus = lst[2]
                                it.powerType = lst[3]
                                OnlineStatusManger.setOnlineStatus(it)
                            }
                            statusHelper.reset(uuid)
                        }
                    }
                }
            }
        })

        // The callback receives the mac as its receiver and marks each matching device offline
        // (2).
        statusHelper.setOfflineCallback {
            findDevice(this) {
                it.onlineStatus = 2
                OnlineStatusManger.setOnlineStatus(it)
            }
        }
    }

    /**
     * Counts feasy devices of type 0 and passes the count to powerTime.
     */
    private fun getAllDeviceCount() = devices.count { it.deviceType == "feasy" && it.type == 0 }

    /**
     * Cursor into devices for getOnlineStatusUsr; it keeps its value between ticks.
     */
    private var usrIndex = 0

    private fun startTimeTick() {
        // When the heartbeat is already running, only the device count is refreshed, so callbacks
        // are never registered twice.
        if (heartBeatHelper.isRunning) {
            heartBeatHelper.powerTime(getAllDeviceCount())
            return
        }
        heartBeatHelper.powerTime(getAllDeviceCount())
                .tick {
                    if (isActivity) {
                        getOnlineStatusUsr()
                        statusData.postValue(1)
                        // The reconnect check runs only when more than two minutes (120000 ms)
                        // have passed since the last host check, and only
                        // while the host reports offline.
                        if (System.currentTimeMillis() - lastCheckHostOnline > 1000 * 60 * 2) {
                            lastCheckHostOnline = System.currentTimeMillis()
                            if (!controlRepository.checkIsHostOnline()) {
                                controlRepository.hostReconnect()
                            }
                        }
                        // Refreshed on every active tick, independent of the two-minute host
                        // check.
                        OnlineStatusManger.isTransmitterOnline = deviceRepository.checkTransmitterOnline()
                    }

                }
                .power {
                    if (isActivity) {
                        getOnlineStatusFeasy()
                    }
                }
                .start()
        // Polls feasy devices once at once instead of waiting for the first power callback.
        getOnlineStatusFeasy()
    }

    private fun getOnlineStatusFeasy() {
        devices.filter {
            it.deviceType == "feasy" && it.type == 0 && it.isQuitMesh == 0
        }.forEach {
            // supportStatusCmd 0 sends both queries, 1 sends only the online-status query and 2
            // sends only the time query.
            if (it.supportStatusCmd == 0 || it.supportStatusCmd == 2) {
                sendGetTime(it)
            }
            if (it.supportStatusCmd == 0 || it.supportStatusCmd == 1) {
                sendOnlineStatus(it)
            }
        }
    }

    // polls one "usr" device per call, continuing from where the previous call stopped
    private fun getOnlineStatusUsr() {
        // When the cursor has passed the end it resets to 0 and this call sends nothing. For
        // example, with devices [feasy, usr, usr], the first call sends to index 1, the second to
        // index 2, and the third only resets.
        if (usrIndex > devices.size - 1) {
            usrIndex = 0
            return
        }
        for (i in usrIndex until devices.size) {
            val device = devices[i]
            usrIndex = i + 1
            if (device.deviceType == "usr") {
                sendOnlineStatus(device)
                break
            }

        }


    }

    private fun sendGetTime(item: Device) {
        // Queued at low priority, and the request is recorded with statusHelper only after the
        // heartbeat is sent.
        MsgLooper.enqueueLow {
            NanBluetoothManger.getInstance().sendHeartBeat(item.mac, item.deviceType)
            statusHelper.onDimReq(item.mac)
        }
    }

    private fun sendOnlineStatus(item: Device) {
        NanMessage().mac(item.mac)
                .deviceType(item.deviceType)
                .lightType(item.type)
                .cmdType(12)
                .option(0)
                .opType(0)
                .value2Byte(0)
                .channel(item.channel)
                .queueLevel(103)
                .afterSend {
                    // Records the request only after the message has gone out, so statusHelper can
                    // pair it with an ONLINE_STATUS reply.
                    statusHelper.onOsReq(item.mac)
                }
                .send()
    }

    fun setDeviceDim(item: Device) {
        // Time is 120 only for a device in a group (devicegroup_id not null and not 0) with a
        // nonzero protocolVersion that is not "netrix"; otherwise it is 1.
        val time = if ((item.devicegroup_id ?: 0) != 0 && item.protocolVersion != 0 && item.deviceType != "netrix") 120 else 1
        // LT_1000 devices have their dim converted by toLt1000Dim; others send dim unchanged.
        val value = if (item.luminance == "LT_1000") item.dim.toLt1000Dim() else item.dim
        NetrixLightSdk.sendLightControl(item.mac, time.toString(), value)
        controlRepository.sendNormalCommand(item.type, item.mac,
                item.deviceType, item.channel, time, value.to2Byte())
        // Only devices outside a group persist their dimming, and what is stored is lightDim, not
        // the value just sent.
        if ((item.devicegroup_id ?: 0) == 0) {

            sqlLaunch({
                withContext(Dispatchers.IO) {
                    deviceRepository.saveDeviceDim(item.id, item.sceneId, item.lightDim)
                }

            })
        }
    }

    /**
     * Runs the block for every device matching the mac, not only the first.
     */
    private fun findDevice(mac: String, block: (Device) -> Unit) {
        devices.forEach {
            if (it.compareSimpleMac(mac))
                block(it)
        }
    }
}
