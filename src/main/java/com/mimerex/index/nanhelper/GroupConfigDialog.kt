package com.mimerex.index.nanhelper

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.R
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.NetrixCmd
import com.mimerex.common.nancmd.msgprocess.CmdProcessFactory
import com.mimerex.common.netrix.KeyLight
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.widget.ConfigLoadingDialog
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.DeviceSubscribe
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.common.OnlineStatusDb
import com.mimerex.index.operator.linkcompute.GroupEffectCompute
import com.mimerex.index.operator.linkcompute.PixelCompute
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.index.repository.SubScribeRepository
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte
import com.obritro.foundation.ProtocolKey
import com.obritro.foundation.utils.HexUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Builder-style runner that moves the devices given to initList into or out of group id, then
 * pushes positions and the 2.4G group, and stores a mixed config for the group. meshAddr is used
 * for non-netrix subscriptions and groupCode for netrix and 2.4G. context must be an Activity,
 * because the progress dialog is shown through a cast to Activity.
 */
class GroupConfigDialog(val id: Int, val meshAddr: Int, val groupCode: Int, val code: Int, val context: Context, val scope: LifecycleCoroutineScope) {
    private val TAG = "GroupConfigDialog"
    private var gson = Gson()
    private val repository = DeviceRepository()
    private val configRepository = ConfigRepository()
    private val subscribeRepository = SubScribeRepository()
    /**
     * Working copy of the devices, filled only by initList. Every later step reads it, and
     * mixedConfig re-sorts it in place.
     */
    private val list = mutableListOf<Device>()

    /**
     * Appends rather than replaces, so calling this twice puts each device in the list twice.
     * Returns this so it can be chained with success and fail before startGroupOperate.
     */
    fun initList(lst: List<Device>): GroupConfigDialog {
        lst.forEach {
            list.add(it)
        }
        return this
    }

    /**
     * Exactly one of these runs at the end of a run, through callSuccess or callFail, which also
     * remove the message listeners.
     */
    private var onSuccess: (() -> Unit)? = null
    private var onFail: (() -> Unit)? = null

    fun success(block: () -> Unit): GroupConfigDialog {
        onSuccess = block
        return this
    }

    fun fail(block: () -> Unit): GroupConfigDialog {
        onFail = block
        return this
    }

    private var configLoadingDialog: ConfigLoadingDialog? = null

    private fun showConfigDialog() {
        if (configLoadingDialog == null) {
            configLoadingDialog = ConfigLoadingDialog(context.resources.getString(R.string.dialog_group_config)).cancelable(false)
        }
        // Created once and reused. Each call resets the shown progress to 0%.
        configLoadingDialog!!.showInActivity(context as Activity)
        configLoadingDialog!!.updProgress("0%")
        configLoadingDialog!!.updProgressValue(0)
    }

    /**
     * Progress counters that are never reset, so the percentage only holds for one
     * startGroupOperate per instance.
     */
    private var joinIndex = 0
    private var mixedIndex = 0

    /**
     * Runs in order: join or leave for type-0 devices, clear position flags, send positions, send
     * the 2.4G group, then mix configs. The listeners are registered before the coroutine starts,
     * so no position reply is missed.
     */
    fun startGroupOperate() {
        showConfigDialog()
        initMessage()
        scope.launch {
            if (list.isNotEmpty()) {
                // Uses the first device's sceneId, so every device in the list is taken to share
                // one scene.
                repository.updSceneLastTime(list[0].sceneId)
            }
            for (t in list.filter { it.type == 0 }) {
                // Only a change of state triggers traffic. A device that is selected and already
                // grouped, or unselected and ungrouped, is skipped, but still counts toward
                // progress.
                if (t.isSelected && !t.hasGroup()) {
                    joinGroup(t)
                } else if (!t.isSelected && t.hasGroup()) {
                    exitGroup(t)
                }
                joinIndex++
                updProgress()
            }
            // Resets isPositionSet for rows already tagged with this group id, including those
            // joinGroup just wrote. Afterwards the flags only reflect replies to the position
            // commands sent next.
            clearPositionSet()
            checkProtocolOptimize(list) //支持新的通信协议

            setNetrixPosition(list)

            setOptGroup()

            // With nothing selected there is no config to mix, so the run ends as a success right
            // after the group updates.
            if (list.any { it.isSelected }) {
                mixedConfig()
            } else {
                callSuccess()
            }
        }
    }

    private fun initMessage() {
        MessageServer.addMsgListener(TAG, object : MessageServer.IMessageListener {
            override fun onDataReceive(uuid: String, msg: ByteArray) {
                // A reply whose first decoded value is OPT_POSITION_SET marks the sending device,
                // matched by the uuid, as having its position stored.
                CmdProcessFactory.create(msg)?.getValue {
                    if (it[0] == "OPT_POSITION_SET") {
                        LogUtil.d("positionSet:$it")
                        updIsPositionSet(uuid)
                    }
                }
            }
        })

        MessageServer.addNetrixMsgListener(TAG, object : MessageServer.INetrixMessageListener {
            override fun onDataReceive(mac: String, msg: MutableList<ProtocolKey>, dataField: Int, dataBehavior: Int) {
                // For netrix, only a KL_REPLY whose first content equals KL_POSITION_SAVE counts
                // as a position acknowledgement.
                if (msg[0].keyName == KeyLight.KL_REPLY.keyName) {
                    if ((msg[1].keyContent[0] as Number).toInt() == KeyLight.KL_POSITION_SAVE.keyName) {
                        updIsPositionSet(mac)
                    }
                }
            }
        })
    }

    private suspend fun checkProtocolOptimize(list: List<Device>) {
        val t = list.filter { it.type == 0 && it.isSelected && it.deviceType != "netrix" }
        // The whole step is skipped if any selected non-netrix type-0 device has protocolVersion
        // 0. With no such devices, any() is false and the sends go ahead.
        if (t.any { it.protocolVersion == 0 }) {
            return
        } else {
            LogUtil.d("支持新协议,开始发送position111")
        }

        val selectedByChannel = arrayListOf<Device>()
        // Positions come from each device's index in this channel-sorted list, read as hex. The
        // loop below walks this same list, so both orders agree.
        selectedByChannel.addAll(list.filter { it.isSelected }.sortedBy { it.channel.toInt(16) })
        val groupEffectCompute = GroupEffectCompute()
        val pixelCompute = PixelCompute()
        val mDeviceGroup = DeviceGroup(id, "", meshAddr, code, 0, selectedByChannel)
        // Both computes work on the whole selected group, so each device's index also counts
        // type-1 and netrix devices sorted among them.
        val mLists = groupEffectCompute.getAllX(mDeviceGroup)
        val mPixels = pixelCompute.getAllX(mDeviceGroup)
        selectedByChannel.forEachIndexed { index, device ->
            if (device.type == 0 && device.isQuitMesh == 0 && device.deviceType == "feasy") {
                val pos = mutableListOf<Byte>()
                pos.addAll(groupEffectCompute.getPosition(mLists, index, mDeviceGroup))
                pos.addAll(pixelCompute.getPosition(mPixels, index, mDeviceGroup))
                NanCmd.optPositionSet(device.mac, device.deviceType, device.type, pos, device.channel.toInt()).send()
                delay(3000)
            }
        }
    }

    private suspend fun setNetrixPosition(list: List<Device>) {
        // Returns at once unless at least one device in the list, selected or not, is netrix.
        if (list.none { it.deviceType == "netrix" }) {
            return
        }

        val selectedByChannel = arrayListOf<Device>()
        selectedByChannel.addAll(list.filter { it.isSelected }.sortedBy { it.channel.toInt(16) })
        val groupEffectCompute = GroupEffectCompute()
        val pixelCompute = PixelCompute()
        val mDeviceGroup = DeviceGroup(id, "", meshAddr, code, 0, selectedByChannel)
        val mLists = groupEffectCompute.getAllX(mDeviceGroup)
        val mPixels = pixelCompute.getAllX(mDeviceGroup)

        selectedByChannel.forEachIndexed { index, device ->
            if (device.type == 0 && device.isQuitMesh == 0 && device.deviceType == "netrix") {
                val pos = mutableListOf<Byte>()
                pos.addAll(groupEffectCompute.getPosition(mLists, index, mDeviceGroup))
                pos.addAll(pixelCompute.getPosition(mPixels, index, mDeviceGroup))
                LogUtil.d("mac=${device.mac},pos=${HexUtil.formatHexString(pos.toByteArray())}")
                NetrixCmd.optPositionSet(device.mac, pos)
                delay(100)
            }
        }
    }


    /**
     * Records group membership for type-1 devices and builds the 2.4G group payload. The payload
     * uses selected type-1 devices in hex-channel order; for each it holds the channel bytes, one
     * id byte and six zero bytes.
     */
    private suspend fun setOptGroup() {
        val group24G = mutableListOf<Byte>()
        var counts = 0
        list.sortedBy { it.channel.toInt(16) }.forEach {
            if (it.isSelected) {
                if (it.type == 1) {
                    if (!it.hasGroup()) {
                        // Only selected type-1 devices are written here. Selected type-0 devices
                        // were already grouped by joinGroup.
                        it.devicegroup_id = id
                        updDevice(it)
                    }
                    group24G.addAll(to2Byte(it.channel.toInt()))
                    // The id byte is the offset from FFFFF0; deviceId "FFFFF3" gives 3.
                    group24G.add(to1Byte(it.deviceId.toInt(16) - 0xFFFFF0))
                    group24G.addAll(arrayListOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00))
                }
                counts++
            } else {
                // An unselected device without a group needs no database write.
                if (!it.hasGroup()) {
                    return@forEach
                }
                it.devicegroup_id = 0
                updDevice(it)
            }
        }
        // If there is no current transmitter, nothing is sent and there is no wait.
        val mCurrent = TransmitterManger.getCurrent()
        if (mCurrent != null) {
            // The count passed equals the number of selected type-1 devices, which is the number
            // of entries in group24G.
            NanCmd.optSet24gGroup(mCurrent.mac, mCurrent.deviceType, groupCode, list.count { it.isSelected && it.type == 1 }, group24G, code, mCurrent.channel.toInt())
                    .apply {
                        delay(getWait24gTime(group24G.size))
                    }
        }
    }

    /**
     * Estimated wait in milliseconds for a payload of size bytes. For size 9: 13 + (0+1)*6 = 19
     * bits of l, 19/8 = 2, and 2400/1000 is 2 in integer math, giving 2*2*200 = 800 plus 200*0, so
     * 800 ms. An empty payload waits 0.
     */
    private fun getWait24gTime(size: Int): Long {
        if (size == 0) {
            return 0
        }
        val l = (size + 4) + (((size + 4) / 0x5A) + 1) * 6
        return (l / 8) * 2 * ((400 / ((2400 / 1000).toLong())).toLong()) + 200 * ((size + 4) / 0x5A)
    }

    private fun mixedConfig() {
        scope.launch {
            val map = mutableMapOf<Int, ConfigRoot>()
            val baseConfig = configRepository.getLocalBaseConfig(context, "FFFFF0")
            // Stays true only if every selected device that has a stored config is
            // single-temperature. Devices without a config leave it unchanged.
            var allSingleTempConfig = true
            list.filter { it.isSelected }.forEach {
                val d = configRepository.getDeviceConfig(it.id)
                if (d != null) {
                    map[it.id] = d
                    if (!checkIsSingleTemperature(d)) {
                        allSingleTempConfig = false
                    }
                }
            }

            // True when all selected devices share one deviceId. ConfigMixed receives it on every
            // merge.
            var oneDeviceId = false
            val ff = mutableMapOf<String, MutableList<Device>>()
            list.filter { it.isSelected }.forEach {
                ff.getOrPut(it.deviceId) { mutableListOf() }.add(it)
            }
            LogUtil.d("ff=${ff}")
            oneDeviceId = ff.keys.size == 1

            val lightCount = list.count { it.isSelected }
            if (list.size > 1) {
                // Sorts the shared list in place by channel read as decimal, which sets the order
                // in which configs are folded together.
                list.sortBy { it.channel.toInt() }
            }
            var mixedConfig: ConfigRoot? = null
            list.forEach {
                try {
                    if (it.isSelected) {
                        var config = map[it.id]
                        //单色
                        if (checkIsSingleTemperature(config) && !allSingleTempConfig) {
                            config = gson.fromJson<ConfigRoot>(baseConfig, object : TypeToken<ConfigRoot>() {}.type)
                        }
                        // A selected device with no config, even after the swap, aborts the whole
                        // run as a failure.
                        if (config == null) {
                            ToastUtil.show("CH: ${it.channel} config not exist")
                            callFail()
                            return@launch
                        }
                        config.dimItem = it.lightDim
                        // The first config is mixed with itself. Each later one is folded into the
                        // running result.
                        mixedConfig = if (mixedConfig == null) {
                            ConfigMixed().mixed(config, config, oneDeviceId, lightCount)
                        } else {
                            ConfigMixed().mixed(mixedConfig!!, config, oneDeviceId, lightCount)
                        }
                    }
                } catch (e: Exception) {
                    // A throwing device is logged and skipped. Progress still advances, and the
                    // mix goes on with the others.
                    LogUtil.d("ff=====" + e)
                }
                mixedIndex++
                updProgress()
            }
            // Reached when no selected device produced a mix, for example when each one threw.
            if (mixedConfig == null) {
                callFail()
                return@launch
            }
            val config = Gson().toJson(mixedConfig)
            configRepository.saveToGroupConfig(id, config)
            val contentValues = ContentValues()
            contentValues.put("lastCmdList", "")
            contentValues.put("linkType", 0)
            // The group row takes dim, luminance and the yoke flag from the mixed result, and
            // clears the last command list.
            contentValues.put("lightDim", mixedConfig!!.dimItem)
            contentValues.put("lightDimL", "")
            contentValues.put("luminance", mixedConfig!!.luminance)
            contentValues.put("isYoke", mixedConfig!!.control.contains("CTRL_YOKE"))
            repository.updGroupByCondition(contentValues, "id=${id}")
            callSuccess()
        }

    }

    /**
     * Treated as single-temperature when any mode in flmModeList is FLM_DAYLIGHT. A null config
     * gives false.
     */
    private fun checkIsSingleTemperature(configRoot: ConfigRoot?): Boolean {
        if (configRoot != null) {
            val t = configRoot.flmModeList
            t.forEach {
                if (it.modeName == "FLM_DAYLIGHT") {
                    return true
                }
            }
        }
        return false
    }

    private suspend fun joinGroup(item: Device) {
        LogUtil.d(TAG, "joinGroup")
        // A device with isQuitMesh other than 0 gets no radio traffic, but is still written to the
        // group below.
        if (item.isQuitMesh == 0) {
            if (item.deviceType == "netrix") {
                val mNetrixManger = NetrixLightSdk.netrixManger
                mNetrixManger.subscribeGroup(item.mac, groupCode, NetrixLightSdk.currentNtxNetId)
                delay(1000)
            } else {
                NanBluetoothManger.getInstance().subscribe(item.mac, meshAddr)
            }

            // For an offline device, the subscription is queued in subscribeRepository, by
            // groupCode for netrix and meshAddr otherwise. For an online device the code only
            // waits, 1 s for netrix and 5 s otherwise.
            if (!OnlineStatusDb.isOnline(item.id)) {
                if (item.deviceType == "netrix") {
                    DeviceSubscribe(item.id, groupCode, 0).run {
                        subscribeRepository.addDeviceSubscribe(this)
                    }
                } else {
                    DeviceSubscribe(item.id, meshAddr, 0).run {
                        subscribeRepository.addDeviceSubscribe(this)
                    }
                }
            } else {
                if (item.deviceType == "netrix") {
                    delay(1000)
                } else {
                    delay(5000)
                }
            }
        }
        // Runs in every case, so the database shows the device as grouped even when the subscribe
        // was only queued.
        item.devicegroup_id = id
        updDevice(item)
    }

    private suspend fun exitGroup(item: Device) {
        LogUtil.d(TAG, "exitGroup")
        // Type-1 devices skip the unsubscribe, config reset and wait, and only have their group id
        // cleared.
        if (item.type == 0) {
            //列表中仍有相同mac的已选设备时,不取消订阅
            val groupJoin = (list.any { it.isSelected && it.mac == item.mac })
            if (!groupJoin) {
                if (item.deviceType == "netrix") {
                    val mNetrixManger = NetrixLightSdk.netrixManger
                    mNetrixManger.unSubscribeGroup(item.mac, groupCode, NetrixLightSdk.currentNtxNetId)
                } else {
                    NanBluetoothManger.getInstance().deleteSubscribe(item.mac, meshAddr)
                }
            }

            // Runs even when the unsubscribe was skipped, so this device's effect controls are
            // marked unsent again.
            resetConfigIsSendCommand(item)

            if (item.deviceType == "netrix") {
                delay(1000)
            } else {
                delay(5000)
            }
        }
        item.devicegroup_id = 0
        updDevice(item)
    }

    private suspend fun resetConfigIsSendCommand(device: Device) {
        // Only devices with protocolVersion above 0 are handled. In each effect mode, every
        // control under the first entry of firstControls gets isSendCommand set to 0, and the
        // config is written back.
        if (device.protocolVersion > 0) {
            val t = configRepository.getDeviceConfig(device.id)
            if (t == null) {

            } else {
                t.flmModeList?.let {
                    t.flmModeList!!.forEach {
                        if (it.isEffect) {
                            (it.firstControls[0] as Control).controls.forEach {
                                it.isSendCommand = 0
                            }
                        }
                    }
                }
            }
            val s = gson.toJson(t)
            configRepository.updDeviceConfig(device.id, s)
        }
    }

    /**
     * Persists only devicegroup_id. Failures are logged and swallowed, so the join, exit and group
     * loops keep going.
     */
    private suspend fun updDevice(item: Device) {
        try {
            val contentValues = ContentValues()
            contentValues.put("devicegroup_id", item.devicegroup_id)
            repository.updDeviceByCondition(contentValues, "id=${item.id}")
        } catch (e: Exception) {
            LogUtil.d(TAG, "updDevice-ex:$e")
        }
    }

    private suspend fun clearPositionSet() {
        try {
            val v = ContentValues().apply {
                put("isPositionSet", 0)
            }
            repository.updDeviceByCondition(v, "devicegroup_id=$id")
        } catch (e: Exception) {
            LogUtil.d(TAG, "clearPositionSet-ex:$e")
        }
    }

    private fun updIsPositionSet(uuid: String) {
        // Several rows can match the same MAC. Only the first match gets isPositionSet = 1, in a
        // coroutine on scope.
        val find = list.filter { it.compareSimpleMac(uuid) }
        if (find.isNotEmpty()) {
            try {
                val v = ContentValues().apply {
                    put("isPositionSet", 1)
                }
                scope.launch {
                    repository.updDeviceByCondition(v, "id=${find[0].id}")
                }
            } catch (e: Exception) {
                LogUtil.d(TAG, "updIsPositionSet-ex:$e")
            }
        }
    }

    /**
     * Each counter contributes half of the total, scaled by the full list size. With 4 devices,
     * joinIndex 4 and mixedIndex 2 give 50 + 25 = 75%. joinIndex only counts type-0 devices, so
     * the first half reaches 50% only when all devices are type 0.
     */
    private fun updProgress() {
        val currentProgress = (joinIndex.toFloat() / list.size / 2f) * 100f + (mixedIndex.toFloat() / list.size / 2f) * 100f
        configLoadingDialog!!.updProgress("${Math.round(currentProgress)}%")
        configLoadingDialog!!.updProgressValue(Math.round(currentProgress))
    }

    /**
     * Both end paths remove the TAG listeners and clear the netrix network callback before the
     * callback runs. Later replies are then ignored.
     */
    private fun callSuccess() {
        MessageServer.removeListener(TAG)
        MessageServer.removeNetrixListener(TAG)
        NetrixLightSdk.netrixManger.setNetworkCallback(null)
        configLoadingDialog?.dismiss()
        onSuccess?.invoke()
        LogUtil.d("完成")
    }

    private fun callFail() {
        MessageServer.removeListener(TAG)
        MessageServer.removeNetrixListener(TAG)
        NetrixLightSdk.netrixManger.setNetworkCallback(null)
        configLoadingDialog?.dismiss()
        onFail?.invoke()
        LogUtil.d("失败")
    }
}
