/*
 * Loads one device or device group from the repositories into a TargetDevice, then loads its
 * ConfigRoot (or builds one for a single device) and drives mode (FLM) and sub-mode (SLM)
 * selection, posting the results through LiveData for the screen. getDeviceInfo or getGroupInfo
 * must finish before getConfig, because getConfig runs initConfig, selectMode and initMessage,
 * which all read the lateinit targetDevice. selectMode points FullCmdUtil at the chosen mode's
 * commands, sends the full command unless the mode is FLM_CCT, and records flm and slm codes and
 * the history lock. initMessage listens for replies addressed to the target and starts a heartbeat
 * timer, while statusHelper posts the offline state. saveConfig writes the config as JSON together
 * with the last command list.
 */
package com.mimerex.index.viewmodel

import android.content.ContentValues
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.base.bean.SelectItemBean
import com.mimerex.base.interfaces.ISelectItem
import com.mimerex.base.utils.CountDownTimer
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.tryToInt
import com.mimerex.common.common.DataCenter
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.msgprocess.CmdProcessFactory
import com.mimerex.common.netrix.KeyLight
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.HsiColorPreset
import com.mimerex.index.bean.LinkStaStatus
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmModeUtil
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.ConfigHelper
import com.mimerex.index.nanhelper.DeviceStatusHelper
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.command.CommandSenderFactory
import com.mimerex.index.nanhelper.dynamicdim.DynamicDimHelper
import com.mimerex.index.nanhelper.dynamicdim.DynamicDimLt1000Helper
import com.mimerex.index.nanhelper.fan.FanFactory
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.index.repository.SceneRepository
import com.mimerex.index.utils.isAddressMatch
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to1Byte
import kotlinx.coroutines.delay
import com.mimerex.index.interfaces.luminanceLevel

class ControlViewModel : BaseViewModel() {
    /**
     * 获取相关数据的仓库
     * */
    internal val deviceRepository = DeviceRepository()
    private val sceneRepository = SceneRepository()

    /**
     * Holds configs stored as JSON, per device or per group, and the HSI color presets read by
     * getHsiColorPreset.
     */
    internal val repository=ConfigRepository()

    /**
     * 定时发送心跳的计时器
     * */
    private var countDownTimer = CountDownTimer(viewModelScope)

    /**
     * Used only by saveConfig to turn config into JSON.
     */
    private val gson = Gson()

    /**
     * Carries the consume time returned by the command sender for the target's protocolVersion,
     * posted by selectMode and sendSlmCommand.
     */
    var showLoading = MutableLiveData<Long>() //发送命令时长loading

    /**
     * Set only by getDeviceInfo or getGroupInfo; reading it before either has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var targetDevice: TargetDevice //目标设备
    /**
     * Assigned by getConfig only after a config was found; most methods dereference it with !!, so
     * they need a successful getConfig first.
     */
    var config: ConfigRoot? = null

    var configData = MutableLiveData<List<MultiItemEntity>>()      //每个模式下的具体设置对象

    /**
     * 是否有该设备的配置
     * */
    var loadConfigSta = OperateMutableLiveData()

    /**
     * 在线状态
     * */
    var onlineSta = MutableLiveData<Int>()

    /**
     * 风扇档位
     * */
    var fanGearPos = 0

    /**
     * 在线状态及亮度
     * */
    private var statusHelper = DeviceStatusHelper(4)

    /**
     * SLM控件可见状态
     * */
    var refreshVisibleSta = MutableLiveData<Int>()

    /**
     * SLM数据
     * */
    var slmData: MutableList<ISelectItem> = ArrayList()

    /**
     * 模式
     * */
    var flmData = MutableLiveData<Int>()

    /**
     * Icon from FlmModeUtil.getModeIcon for the mode chosen in selectMode.
     */
    var flmIcon = MutableLiveData<Int>()

    /**
     * Rebuilt by each selectMode with one SelectItemBean per mode name in flmModeList.
     */
    var flmList: MutableList<ISelectItem> = ArrayList()
    /**
     * Rebuilt by selectSlm from the control names of the selected effect mode's first control.
     */
    var slmList: MutableList<ISelectItem> = ArrayList()

    /**
     * 刷新linearLayout控制连动指令
     * */
    var linkSta = MutableLiveData<LinkStaStatus>()

    /**
     * Posted by getDeviceInfo after targetDevice and its presets are in place.
     */
    var sta = MutableLiveData<Device>()

    /**
     * 连动控件可见状态
     * */
    var linkVisibleSta = MutableLiveData<Int>()

    /**
     * 风扇档位图标
     * */
    var fanSta = MutableLiveData<Int>()

    /**
     * 风扇档位文字
     * */
    var fanTextSta = MutableLiveData<Int>()

    /**
     * Posted by getGroupInfo after targetDevice and its presets are in place.
     */
    var groupSta = MutableLiveData<DeviceGroup>()

    /**
     * 获取设备数据
     * */
    fun getDeviceInfo(id: Int) {
        // When no device has this id, nothing is set or posted, and targetDevice stays unassigned.
        sqlLaunch({
            deviceRepository.getDeviceByDeviceId(id)?.let { d ->
                val s = sceneRepository.getSceneById(d.sceneId)
                // Devices of type 0 use their own mac. Any other type is addressed through the
                // current transmitter's mac, and falls back to an empty address when there is
                // none.
                val mac = if (d.type == 0) d.mac else TransmitterManger.current?.mac
                targetDevice = TargetDevice(
                    address = mac ?: "",
                    deviceType = d.deviceType,
                    ch = d.channel,
                    lightType = d.type,
                    sceneAddr = s!!.sceneAddr,
                    lightDim = d.lightDim,
                    sceneId = d.sceneId,
                    protocolVersion = d.protocolVersion,
                    lightDimL = d.lightDimL,
                    lightDimDelay = d.lightDimDelay,
                    luminance = d.luminanceLevel
                )

                // Runs after targetDevice is assigned, because it fills
                // targetDevice.hsiColorPreset.
                getHsiColorPreset()

                sta.postValue(d)
            }
        })
    }

    /**
     * 获取组数据
     * */
    fun getGroupInfo(id: Int) {
        sqlLaunch({
            deviceRepository.getDeviceGroupByGroupId(id)?.let { g ->
                //获取场景
                val sceneData = sceneRepository.getSceneById(g.sceneId)
                // lightType becomes 0 if any member has type 0, otherwise 1; for example member
                // types [1, 1] give 1 and [1, 0] give 0.
                val linkType = if (g.devices.any { it.type == 0 }) 0 else 1
                val fanLevel = if (g.devices.any { it.type == 1 }) 1 else 0
                // Stays 0 for an empty group; otherwise the ascending sort leaves the smallest
                // version first, e.g. versions [3, 1, 2] give 1.
                var groupProtocolVersion = 0

                if (g.devices.isNotEmpty()) {
                    val list = ArrayList<Device>()
                    list.addAll(g.devices)
                    if (list.size > 1)
                        list.sortBy { it.protocolVersion }

                    groupProtocolVersion = list[0].protocolVersion
                }

                // For a group, address holds the group id as text and ch holds the group code.
                // deviceType is fixed to feasy. netrixCount counts only members whose deviceType
                // is netrix.
                targetDevice = TargetDevice(
                    address = g.id.toString(),
                    deviceType = "feasy",
                    ch = g.groupCode.toString(),
                    meshAddress = g.groupAddr,
                    isGroup = true,
                    deviceCount = g.devices.size,
                    linkType = g.linkType,
                    name = g.name,
                    id = g.id,
                    lightType = linkType,
                    group = g,
                    sceneAddr = sceneData!!.sceneAddr,
                    sceneCode = sceneData.sceneCode,
                    lightDim = g.lightDim,
                    sceneId = g.sceneId,
                    //组的协议版本取各设备中最小的协议版本
                    protocolVersion = groupProtocolVersion,
                    lightDimL = g.lightDimL,
                    lightDimDelay = g.lightDimDelay,
                    luminance = g.luminanceLevel,
                    //非feasy设备数量
                    netrixCount = g.devices.filter { e -> e.deviceType == "netrix" }.size
                )

                getHsiColorPreset()

                this@ControlViewModel.groupSta.postValue(g)
            }
        })
    }

    /**
     * When the repository holds no presets, it stores six, whose second argument steps from 0 to
     * 300 in steps of 60, each with 100 and the current user id. It then reads them back, so the
     * target holds the stored rows.
     */
    private suspend fun getHsiColorPreset() {
        val select = repository.getHsiColorPreset()
        if (select.isNotEmpty()) {
            // Clearing first keeps repeated loads from doubling the list.
            targetDevice.hsiColorPreset.clear()
            targetDevice.hsiColorPreset.addAll(select)
        } else {
            val param = mutableListOf(0, 60, 120, 180, 240, 300)
            for (p in param) {
                repository.saveHsiColorPreset(
                    HsiColorPreset(0, p, 100, DataCenter.userId)
                )
            }
            targetDevice.hsiColorPreset.clear()
            targetDevice.hsiColorPreset.addAll(repository.getHsiColorPreset())
        }
    }

    /**
     * 保存HSI颜色预设
     * */
    fun saveHsiColorPreset(colorPreset: HsiColorPreset) {
        sqlLaunch({
            repository.saveHsiColorPreset(colorPreset)
        })
    }


    fun getConfig(id: Int,isGroup:Boolean,context: Context) {
        sqlLaunch({
            // This local shadows the config property, which is set only once loading has
            // succeeded.
            var config:ConfigRoot?=null
            if(!isGroup) {
                config= repository.getDeviceConfig(id)
            }else{
                config=repository.getGroupConfig(id)
            }

            // Only single devices get a fallback: ConfigHelper builds a config, and after a 200 ms
            // delay it is read again. A group with no stored config fails.
            if(config==null){
                if(!isGroup) {
                    deviceRepository.getDeviceByDeviceId(id)?.let { d ->
                        ConfigHelper(context, d).initConfig()
                        delay(200)
                        config = repository.getDeviceConfig(id)
                    }
                }
            }

            // The order matters: initConfig merges group modes and dim values before selectMode
            // reads them, and commands are mounted before selectMode uses FullCmdUtil. selectMode
            // restores the stored childIndex and sends it, selectSlm(false) only rebuilds slmList,
            // and initMessage runs last because it reads config.fan.
            if (config != null) {
                this.config = config
                initConfig()
                loadConfigSta.postSuccess()
                //挂载命令
                FullCmdUtil.mount(config!!)
                selectMode(config!!.childIndex, false)
                selectSlm(false)

                initMessage()
            } else {
                loadConfigSta.postFail()
            }
        }, {
            // Any exception thrown in the load block also reports failure.
            loadConfigSta.postFail()
        })
    }

    /**
     * 添加消息监听
     * */
    internal fun initMessage() {
        // Every message goes through this listener, but only messages whose uuid matches the
        // target address are parsed.
        MessageServer.addMsgListener("/index/control", object : MessageServer.IMessageListener {
            override fun onDataReceive(uuid: String, msg: ByteArray) {
                if (targetDevice.address.isAddressMatch(uuid)) {
                    // The first element names the reply; an ONLINE_STATUS reply carries the fan
                    // state in its third element.
                    CmdProcessFactory.create(msg)?.getValue { list ->
                        when (list[0]) {
                            /**
                             * 在线查询
                             * */
                            "ONLINE_STATUS" -> {
                                updFanSta(list[2])
                            }

                            /**
                             * 调光查询
                             * */
                            "STATUS_TIME" -> {
                                // A heartbeat reply resets statusHelper for that uuid, the same
                                // reset the offline callback uses to restart tracking.
                                statusHelper.reset(uuid)
                            }

                            /**
                             * 位置序列
                             * */
                            "OPT_POSITION_SET" -> {
                                LogUtil.d("positionSet:$list")
                                updIsPositionSet(uuid)
                            }
                        }
                    }
                }
            }
        })

        // After reporting offline, it resets tracking for the target so detection can start over.
        statusHelper.setOfflineCallback {
            onlineSta.postValue(0)
            statusHelper.reset(targetDevice.address)
        }

        // The online query is sent only when the config lists fan entries, since its reply drives
        // the fan display.
        if (!config!!.fan.isNullOrEmpty())
            sendOnlineStatus()

        // Feasy targets get heartbeats only as single devices that are not the host; every
        // non-feasy target gets them.
        if (targetDevice.deviceType == "feasy") {
            if (!HostManger.isHost(targetDevice.address) && !targetDevice.isGroup)
                startTick()
        } else {
            startTick()
        }
    }

    /**
     * 开始定时器
     * */
    private fun startTick() {
        countDownTimer.tick(3000).observer {
            this.sendGetTime()
        }.startCountDown()
    }

    /**
     * 查询在线状态
     * */
    private fun sendOnlineStatus() {
        // afterSend registers the query with statusHelper, so a missing reply can later be
        // detected.
        NanMessage()
            .mac(targetDevice.address)
            .deviceType(targetDevice.deviceType)
            .cmdType(12)
            .option(0)
            .opType(0)
            .value2Byte(0)
            .channel(targetDevice.ch)
            .queueLevel(103)
            .afterSend { statusHelper.onOsReq(targetDevice.address) } //发送追踪，用于后续检测设备在线状态
            .send()
    }

    /**
     * 发送心跳
     * */
    private fun sendGetTime() {
        MessageHelper.sendHeartBeat(targetDevice.address, targetDevice.deviceType) {
            //发送追踪 用于后续检测设备在线状态
            statusHelper.onDimReq(targetDevice.address)
        }
    }

    /**
     * 是否位置序列处理
     * */
    private fun updIsPositionSet(uuid: String) {
        // Single devices have no group, so this does nothing for them. Each group member whose
        // simple mac matches is flagged in memory and then persisted through its own sqlLaunch
        // update.
        targetDevice.group?.devices?.forEach { e ->
            if (e.compareSimpleMac(uuid)) {
                try {
                    e.isPositionSet = 1

                    val values = ContentValues()
                    values.put("isPositionSet", 1)
                    //更新
                    sqlLaunch({ deviceRepository.updDeviceByCondition(values, "id=" + e.id) })
                }catch (e:Exception){
                    LogUtil.d("updIsPositionSet-ex:$e")
                }
            }
        }
    }

    /**
     * 风扇状态显示
     * */
    fun updFanSta(sta: String) {
        // Groups are skipped, and nothing happens when FanFactory has no fan type for the number
        // of fan entries. The text is always posted, but the icon only when the code is above -1.
        if (!targetDevice.isGroup) {
            FanFactory.createFan(config!!.fan.size)?.let { fan ->
                fanTextSta.postValue(fan.getFanGearTextByCommand(sta))
                val code = fan.getFanGearCodeCommand(sta)
                if (code > -1) {
                    fanSta.postValue(fan.getFanGearIcon(code))
                }
            }
        }
    }

    /**
     * 风扇状态显示
     * */
    fun updFanStaByGear(gear: String) {
        // Unlike updFanSta, this needs FanFactory to return a fan for config.fan.size; a null
        // result throws.
        if (!targetDevice.isGroup) {
            FanFactory.createFan(config!!.fan.size)!!.let { fan ->
                val code = fan.getFanGearCodeByText(gear)
                fanTextSta.postValue(fan.getFanGearTextByCode(code))
                fanSta.postValue(fan.getFanGearIcon(code))
            }
        }
    }

    /**
     * 发送风扇命令
     * */
    fun sendFanCmd(cmd: Int) {
        // Netrix targets get the command as a single byte in a KL_FAN_CTRL key; all other targets
        // go through NanCmd with their light type and channel.
        if (targetDevice.deviceType == "netrix") {
            NetrixLightSdk.sendLightControl(
                targetDevice.address,
                listOf(KeyLight.KL_FAN_CTRL.apply { keyContent = arrayListOf(cmd.to1Byte()) })
            )
        } else {
            NanCmd.fanControl(
                targetDevice.address,
                targetDevice.deviceType,
                targetDevice.lightType,
                cmd,
                targetDevice.ch
            )
        }
    }

    /**
     * 初始化亮度及延迟配置
     * */
    internal fun initConfig() {
        if (targetDevice == null) return

        // For groups, groupModeList is appended to flmModeList only while no FLM_GROUP_EFFECT mode
        // is present there.
        if (targetDevice.isGroup) {
            //如果flmModeList中没有FLM_GROUP_EFFECT，则把groupModeList添加到flmModeList中
            if (config!!.groupModeList.isNotEmpty()) {
                val flmGroupEffect =
                    config!!.flmModeList.filter { f -> f.modeName == "FLM_GROUP_EFFECT" }
                if (flmGroupEffect.isEmpty()) {
                    config!!.flmModeList.addAll(config!!.groupModeList)
                }
            }
        }

        // The target's dim value always overwrites the config's, but dimDelay is replaced only
        // when the target has delay text, parsed with tryToInt.
        config!!.dimItem = targetDevice.lightDim

        //不为空才传入
        if (!targetDevice.lightDimDelay.isNullOrEmpty())
            config!!.dimDelay = targetDevice.lightDimDelay!!.tryToInt
    }

    /**
     * 选择模式
     * */
    fun selectMode(index: Int, isUndoRedo: Boolean = false) {
        // Collects the entries that configData hands to the adapter.
        val data: MutableList<MultiItemEntity> = mutableListOf()
        config!!.childIndex = index
        // Effect modes show the child controls of the selected entry under the first control;
        // other modes show their first-level controls directly.
        if (config!!.selectedFlm.isEffect) {
            val f = config!!.flmModeList[index].firstControls[0]
            f.controls[f.selectIndex].controls.forEach { c ->
                data.add(c)
            }
        } else {
            config!!.flmModeList[index].firstControls.forEach {
                data.add(it)
            }
        }

        flmData.postValue(FlmModeUtil.getModeSimpleName(config!!.flmModeList[index].modeName))
        flmIcon.postValue(FlmModeUtil.getModeIcon(config!!.flmModeList[index].modeName))
        targetDevice.currentFlmModeName = config!!.flmModeList[index].modeName

        flmList.clear()
        config!!.flmModeList.forEach {
            flmList.add(SelectItemBean(0, it.modeName))
        }

        // The chosen mode's commands become the active list that sendFullCmd, the consume-time
        // estimate and saveConfig read.
        FullCmdUtil.useCmdList(config!!.flmModeList[index].cmdList)

        // For effect modes, the maximum dim of the selected entry is set by the LT_1000 helper or
        // the general one, depending on the target's luminance.
        if (config!!.flmModeList[index].isEffect) {
            val f = config!!.flmModeList[index].firstControls[0]
            if (targetDevice.luminance == "LT_1000") {
                DynamicDimLt1000Helper.setEffectMaxDim(f.controls[f.selectIndex])
            } else {
                DynamicDimHelper.setEffectMaxDim(f.controls[f.selectIndex])
            }

            if (f.controls.isNotEmpty()) {
                //撤销/重做时把当前命令的执行次数置为0
                if (isUndoRedo)
                    // Resetting sendCommand to 0 on undo or redo makes the restored entry count as
                    // not yet sent.
                    f.controls[f.selectIndex].sendCommand = 0

                if (f.controls[f.selectIndex].cmdList.isNotEmpty())
                    FullCmdUtil.useSceondCmd(f.selectIndex, f.controls[f.selectIndex])
            }

            refreshVisibleSta.postValue(1) //SLM 可见
        } else {
            refreshVisibleSta.postValue(0) //SLM 不可见
        }

        // The estimate is posted even for FLM_CCT, although no full command is sent for that mode.
        val consumeTime = CommandSenderFactory.create(targetDevice.protocolVersion)
            .getFullCmdConsumeTime(targetDevice, config!!, FullCmdUtil.cmdList)
        showLoading.postValue(consumeTime)

        //CCT模式不发送全量命令
        if (config!!.flmModeList[config!!.childIndex].modeName != "FLM_CCT") {
            sendFullCmd(targetDevice)
        }

        configData.postValue(data) //提示adapter刷新数据

        //组设备时处理连动指令
        if (targetDevice.isGroup) {
            sendPosition(index, isFirstModeChange)
            isFirstModeChange = false
        }

        //保存上一个操作的参数
        targetDevice.redoAndUndoManger?.onSelectModeInit(config!!)

        targetDevice.selectFlm = index

        //此模式下指令为空或为CCT模式时，历史栈锁置1
        if (config!!.flmModeList[index].cmdList.isEmpty()) {
            targetDevice.historyLock = 1
        } else if (config!!.flmModeList[index].modeName == "FLM_CCT") {
            targetDevice.historyLock = 1
        }

        // Runs last because it reads the childIndex set at the top of this method.
        markFlmCode()
    }

    /**
     * 选择slm
     * */
    fun setSlmSelect(index: Int) {
        // Only effect modes respond: the index is stored, the UI entries are rebuilt and the
        // maximum dim is updated, but no command is sent here.
        if (config!!.selectedFlm.isEffect) {
            val f = config!!.selectedFlm.firstControls[0]
            f.selectIndex = index

            val data: MutableList<MultiItemEntity> = mutableListOf()
            f.controls[f.selectIndex].controls.forEach { c ->
                data.add(c)
            }

            if (targetDevice.luminance == "LT_1000") {
                DynamicDimLt1000Helper.setEffectMaxDim(f.controls[f.selectIndex])
            } else {
                DynamicDimHelper.setEffectMaxDim(f.controls[f.selectIndex])
            }

            configData.postValue(data) //提示adapter刷新数据
        }
    }

    /**
     * 选择slm
     * */
    fun selectSlm(sendCommand: Boolean = true) {
        // Rebuilds slmList from control names, and sends the currently selected entry only when
        // sendCommand is true; getConfig passes false.
        if (config!!.selectedFlm.isEffect) {
            val f = config!!.selectedFlm.firstControls[0]
            slmList.clear()
            f.controls.forEach {
                slmList.add(SelectItemBean(0, it.controlName))
            }

            //发送命令
            if (sendCommand) {
                sendSlmCommand(f.controls[f.selectIndex], f.selectIndex)
            }
        }
    }

    private fun sendSlmCommand(controlItem: Control, pos: Int) {
        // An entry with no commands sends nothing and leaves slmCode unchanged.
        if (controlItem.cmdList.isNullOrEmpty()) return

        FullCmdUtil.useSceondCmd(pos, controlItem)

        LogUtil.d("sendFullCmd")
        //发送命令
        val consumeTime = CommandSenderFactory.create(targetDevice.protocolVersion)
            .switchSlm(targetDevice, controlItem, pos)
        showLoading.postValue(consumeTime)
        // The entry's cmd is parsed as hex, e.g. "0A" gives slmCode 10.
        targetDevice.slmCode = controlItem.cmd.toInt(16)

        if (targetDevice.isGroup)
            // Groups also restart the effect on their scene, using sceneAddr and sceneCode.
            NanCmd.reStartEffect(targetDevice.sceneAddr, targetDevice.sceneCode)
    }

    /**
     * 标记成生成命令的数据
     * */
    private fun markFlmCode() {
        // flmCode is the current mode's cmd parsed as hex, e.g. "1F" gives 31. slmCode comes from
        // the selected effect entry the same way, or is 1 for non-effect modes.
        val c = config!!.flmModeList
        targetDevice.flmCode = c[config!!.childIndex].cmd.toInt(16)

        if (c[config!!.childIndex].isEffect) {
            val f = c[config!!.childIndex].firstControls[0]
            val ss = f.controls[f.selectIndex]
            targetDevice.slmCode = ss.cmd.toInt(16)
        } else {
            targetDevice.slmCode = 1
        }
    }

    /**
     * Sends nothing when the active command list is empty. The sender is chosen by targetDevice's
     * protocolVersion, while switchFlm receives the device argument.
     */
    fun sendFullCmd(device: TargetDevice) {
        if (FullCmdUtil.cmdList.isNotEmpty()) {
            CommandSenderFactory.create(targetDevice.protocolVersion)
                .switchFlm(device, config!!)
        }
    }

    /**
     * Starts true and is cleared by the first group selectMode, so only that call keeps
     * sendPosition from posting linkSta.
     */
    var isFirstModeChange = true //是否切换设备后的第一次切换模式

    /**
     * 连动指令
     * */
    private fun sendPosition(index: Int, isFirstLoad: Boolean) {
        // FLM_PIXEL_EFFECT copies linkWay 1 or 0 into linkType and leaves other values alone.
        // FLM_GROUP_EFFECT forces linkType 1, and every other mode turns 1 into 0. Only
        // FLM_PIXEL_EFFECT shows the linear control, and it posts linkSta even when the value is
        // unchanged.
        when (config!!.flmModeList[index].modeName) {
            "FLM_PIXEL_EFFECT" -> {
                if (config!!.flmModeList[index].linkWay == 1) {
                    targetDevice.linkType = 1
                    if (!isFirstLoad)
                        linkSta.postValue(LinkStaStatus(targetDevice.linkType, "FLM_PIXEL_EFFECT"))
                } else if (config!!.flmModeList[index].linkWay == 0) {
                    targetDevice.linkType = 0
                    if (!isFirstLoad)
                        linkSta.postValue(LinkStaStatus(targetDevice.linkType, "FLM_PIXEL_EFFECT"))
                }

                if (targetDevice.isGroup)
                    linkVisibleSta.postValue(1) //Linear 可见
            }

            "FLM_GROUP_EFFECT" -> {
                targetDevice.linkType = 1
                if (!isFirstLoad)
                    linkSta.postValue(LinkStaStatus(targetDevice.linkType, "FLM_GROUP_EFFECT"))
                linkVisibleSta.postValue(0) //Linear 不可见
            }

            "FLM_EFFECT" -> {
                if (targetDevice.linkType == 1) {
                    targetDevice.linkType = 0
                    if (!isFirstLoad)
                        linkSta.postValue(LinkStaStatus(targetDevice.linkType, "FLM_EFFECT"))
                }
                linkVisibleSta.postValue(0) //Linear 不可见
            }

            else -> {
                if (targetDevice.linkType == 1) {
                    targetDevice.linkType = 0
                    if (!isFirstLoad)
                        linkSta.postValue(LinkStaStatus(targetDevice.linkType, config!!.flmModeList[index].modeName))
                }
                linkVisibleSta.postValue(0) //Linear 不可见
            }
        }
    }

    /**
     * 保存配置
     * */
    fun saveConfig(id: Int) {
        sqlLaunch({
            // Returns without saving when no config is loaded.
            val root = config ?: return@sqlLaunch

            if (targetDevice.isGroup) {
                repository.saveToGroupConfig(id,gson.toJson(root))
            } else {
                repository.updDeviceConfig(id,gson.toJson(root))
            }

            // The scene's last time is updated on every save, even when no commands are active.
            deviceRepository.updSceneLastTime(targetDevice.sceneId)

            // The last commands are stored only when the active list is not empty, joined with
            // commas, e.g. [a, b] becomes "a,b". The group variant also stores linkType.
            if (FullCmdUtil.cmdList.isNotEmpty()) {
                if (targetDevice.isGroup) {
                    val modelCmd = FullCmdUtil.cmdList.joinToString(",")
                    deviceRepository.updGroupLastCmdList(
                        id,
                        root.dimItem,
                        targetDevice.lightDimL,
                        targetDevice.linkType,
                        root.dimDelay.toString(),
                        modelCmd
                    )
                } else {
                    val modelCmd = FullCmdUtil.cmdList.joinToString(",")
                    deviceRepository.updDeviceLastCmdList(
                        id,
                        root.dimItem,
                        targetDevice.lightDimL,
                        root.dimDelay.toString(),
                        modelCmd
                    )
                }
            }
            LogUtil.d("保存config成功")
        }, {
            // Any failure is only logged; no LiveData reports it.
            LogUtil.d("保存config失败$it")
        })
    }

    /**
     * Changes only the in-memory current mode; sendPosition reads it on the next selectMode, and
     * it reaches storage only through saveConfig.
     */
    fun updLinkWay(sta: Int) {
        config!!.flmModeList[config!!.childIndex].linkWay = sta
    }

    /**
     * 更新scene的lastTime
     * @param id 场景id
     * */
    fun updSceneLastTime(id: Int) {
        sqlLaunch({ deviceRepository.updSceneLastTime(id) })
    }
}
