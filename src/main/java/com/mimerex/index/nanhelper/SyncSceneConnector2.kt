/*
 * Sends one scene's saved state to three kinds of device and keeps a non-cancelable progress
 * dialog open until all three are done. initList splits the given items into feasy devices or
 * groups, other plain devices, and a netrix flag. start then runs three paths: plain devices get
 * their full command one by one, feasy items are sent once the Bluetooth host is connected (after
 * a scan if needed), and the netrix project is woken once its host connects. Each path sets its
 * own completion flag, and callComplete finishes only when all three are set. Call initList, then
 * complete and OptPositionSet, before start.
 */
package com.mimerex.index.nanhelper

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.R
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.netrix.KeyLight
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.util.ProgressCounter
import com.mimerex.common.widget.ConfigLoadingDialog
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.operator.interfaces.ILinkCompute
import com.mimerex.index.operator.linkcompute.GroupEffectCompute
import com.mimerex.index.operator.linkcompute.PixelCompute
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nanbluetooth.config.NanBluetoothDevice
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 同步场景连接组件
 */
class SyncSceneConnector2(
    val context: Context,
    val scope: LifecycleCoroutineScope,
    val code: Int,
    val sceneMeshAddr: Int
) {
    /**
     * TAG is also the key under which the scan listener is added and later removed.
     */
    companion object {
        const val TAG = "SyncSceneConnector2"
        const val SCAN_TIMES = 1
    }

    /**
     * Created on first show and reused; dismissed in callComplete.
     */
    private var configLoadingDialog: ConfigLoadingDialog? = null

    /**
     * Set when any plain device or group member has deviceType "netrix"; when false, the netrix
     * path counts as done from the start.
     */
    private var hasNetrix = false
    /**
     * One completion flag per path; callComplete waits for all three. initList presets a flag to
     * true when its path has nothing to do.
     */
    private var isUsrComplete = false
    private var isNetrixComplete = false
    private var isFeasyComplete = false

    /**
     * Set in start when no scan is needed, or by the auto-connect callback; startFeasy does
     * nothing until it is true.
     */
    private var isFeasyReady = false

    /**
     * Remaining scan time in ms used in the progress estimate. start lowers it by how long the
     * scanner has already run, e.g. 20000 - 5000 = 15000 if the scan began 5 s earlier.
     */
    private var scanEndTime: Long = 20000L
    private var scanProgress: Long = 0L

    /**
     * startFeasy is reached both from startUsr and from the auto-connect callback; this flag lets
     * only the first call that finds the host ready run the send loop.
     */
    private var isFeasyStart = false // 防止重复启动飞易通同步
    /**
     * Keeps callComplete from running its cleanup more than once.
     */
    private var isCompleteDone = false
    private lateinit var list: List<MultiItemEntity>

    /**
     * Holds single feasy devices and whole groups that contain at least one feasy member, in the
     * order given.
     */
    private val feasyList = mutableListOf<MultiItemEntity>()
    /**
     * Plain devices whose deviceType is neither feasy nor netrix; each gets a 3 s slot in
     * startUsr.
     */
    private val usrList = mutableListOf<Device>()

    private var onComplete: (() -> Unit)? = null
    private var onOptPositionSet: (() -> Unit)? = null

    /**
     * Chosen per group by initLinkCompute and overwritten for each group, so setAllXY and
     * getPosition must run after it for that same group.
     */
    private lateinit var linkCompute: ILinkCompute
    /**
     * Result of linkCompute.getAllX for the group being processed, passed into every getPosition
     * call.
     */
    private var allX: Int = 0
    private var progressCounter: ProgressCounter? = null

    /**
     * Casts context to Activity, so the connector must be built with an Activity context. The
     * dialog is reset to 0% on each show.
     */
    private fun showConfigDialog() {
        if (configLoadingDialog == null) {
            val text = context.resources.getString(R.string.connect_scene_config)
            configLoadingDialog = ConfigLoadingDialog(text).cancelable(false)
        }
        configLoadingDialog!!.showInActivity(context as Activity)
        configLoadingDialog?.updProgress("0%")
        configLoadingDialog?.updProgressValue(0)
    }

    /**
     * Must run before start, which reads the lists and flags set here. Example: a group with one
     * feasy member plus one plain device of another type gives feasyList size 1 and usrList size
     * 1, and presets only the netrix flag. Any type-1 device, alone or in a group, sets
     * TransmitterManger.isCommandSent.
     */
    fun initList(lst: List<MultiItemEntity>): SyncSceneConnector2 {
        this.list = lst
        for (item in lst) {
            if (item is DeviceGroup) {
                // A group goes into feasyList whole if any member is feasy, and may also set
                // hasNetrix; a group with neither kind of member is not added to any list.
                if (item.devices.any { it.deviceType == "feasy" }) {
                    feasyList.add(item)
                }
                if (item.devices.any { it.deviceType == "netrix" }) {
                    hasNetrix = true
                }
                if (item.devices.any { it.type == 1 }) {
                    TransmitterManger.isCommandSent = true
                }
            } else if (item is Device) {
                if (item.deviceType == "feasy") {
                    feasyList.add(item)
                } else if (item.deviceType == "netrix") {
                    hasNetrix = true
                } else {
                    usrList.add(item)
                }
                if (item.type == 1) {
                    TransmitterManger.isCommandSent = true
                }
            }
        }

        // Presetting flags for empty paths lets callComplete finish without waiting for work that
        // will never run.
        if (feasyList.isEmpty()) {
            isFeasyComplete = true
        }

        if (usrList.isEmpty()) {
            isUsrComplete = true
        }

        if (!hasNetrix) {
            isNetrixComplete = true
        }

        return this
    }

    /**
     * Stores the callback run on the main thread after the dialog closes and the listeners are
     * cleared.
     */
    fun complete(block: () -> Unit): SyncSceneConnector2 {
        onComplete = block
        return this
    }

    /**
     * Stores the callback run after the netrix project has been brought to the foreground and
     * woken.
     */
    fun OptPositionSet(block: () -> Unit): SyncSceneConnector2 {
        onOptPositionSet = block
        return this
    }

    /**
     * scanEndTime must be computed before initProgressCounter reads it, so the scan decision comes
     * first.
     */
    fun start() {
        showConfigDialog()

        // 监听自动连接
        HostManger.autoConnectListener = object : HostManger.IAutoConnectListener {
            // Subscribes the current transmitter, if any, then tries to start the feasy loop;
            // startFeasy's guard ignores this if the loop already ran.
            override fun onAutoConnectSuccess() {
                isFeasyReady = true
                LogUtil.d("自动连接成功，可以开始同步数据")
                scanProgress = 20000

                transmitterSubscribe()
                LogUtil.d("--------自动连接完成，开始飞易通")
                startFeasy()
            }
        }

        ScannerHelper.addListener(TAG, object : ScannerHelper.IScanListener {
            // A finished feasy scan also marks the netrix path done. If the host is still not
            // connected then, every feasy item is treated as failed and the feasy path closes
            // without sending.
            override fun onScanFinish(type: String) {
                if (type == "feasy") {
                    isNetrixComplete = true
                    // 扫描完了，如果没有找到可用设备。直接取消后续的飞易通
                    if (!HostManger.checkConnected()) {
                        isFeasyComplete = true
                        callComplete()
                        LogUtil.d("超过时间还没有自动连接成功，默认全部飞易通失败")
                    }
                }
            }

            override fun onDeviceFound(devices: List<NanBluetoothDevice>, flag: Boolean) {

            }

        })

        LogUtil.d("SyncSceneConnector-：${HostManger.checkConnected()}")
        // A scan is needed only when there are feasy items and the host is not yet connected;
        // otherwise feasy can start as soon as startUsr calls it.
        if (!HostManger.checkConnected() && feasyList.isNotEmpty()) {
            ScannerHelper.startScan()
            scanEndTime = 20000 - (System.currentTimeMillis() - ScannerHelper.startTime)
        } else {
            isFeasyReady = true
        }

        initProgressCounter()
        LogUtil.d("开始：$isUsrComplete,$isNetrixComplete,$isFeasyComplete")
        // startUsr starts feasy only after the plain devices finish, or at once if there are none;
        // netrix runs on its own, now or when its host connects.
        startUsr()
        if (NetrixHostManger.isHostConnected) {
            LogUtil.d("Netrix 主连已连接")
            startNetrix()
        } else {
            // This callback is cleared again in callComplete.
            NetrixHostManger.onConnectSuccess = {
                LogUtil.d("Netrix 主连连接成功")
                startNetrix()
            }
        }
    }

    // 估算整个同步过程的耗时，用于显示进度
    private fun initProgressCounter() {
        // Estimate in ms: 3000 per plain device, per feasy item the waits startFeasy will make,
        // plus scan time. Example: two plain devices and one protocol-0 type-0 device whose length
        // field is "1a" give 6000 + 1600 = 7600, plus scanEndTime if a scan is needed.
        var totalConsumeTime = 0L
        var scanTime = 0L
        if (feasyList.isNotEmpty() && !HostManger.checkConnected()) {
            scanTime += scanEndTime
        }
        // An unconnected netrix host adds scanEndTime again, so two unconnected hosts count it
        // twice.
        if (hasNetrix && !NetrixHostManger.isHostConnected) {
            scanTime += scanEndTime
        }
        totalConsumeTime += usrList.size * 3000
        feasyList.forEach { item ->
            totalConsumeTime += when (item) {
                is Device -> {
                    when (item.protocolVersion) {
                        0 -> {
                            if (item.type == 0 || TransmitterManger.current != null) {
                                getFullCmdConsumeTime(item.lastCmdList)
                            } else 0L
                        }

                        else -> {
                            if (item.type == 1) {
                                getFullCmdConsumeTime(item.lastCmdList)
                            } else 0L
                        }
                    }
                }

                is DeviceGroup -> {
                    if (hasProtocolVersion0(item)) {
                        var time = 0L
                        // Parallel link type counts a fixed 400 ms; other link types count 600 ms
                        // per member, the pause sendPosition makes after each type-0 member.
                        time += if (item.linkType == 0) {
                            350 + 50
                        } else {
                            if (item.devices.size > 1) {
                                // Sorts the group's device list in place by channel, the same
                                // order startFeasy uses before sendPosition.
                                item.devices.sortBy { it.channel.toInt() }
                            }
                            item.devices.size * 600
                        }
                        time += getWait24gTime(item.devices.count { it.type == 1 }) + getFullCmdConsumeTime(item.lastCmdList)
                        if (item.devices.any { it.type == 1 }) {
                            if (TransmitterManger.current != null) {
                                // This expression is the protocol-0 branch's value: one more
                                // full-command time when the group has a receiver and a
                                // transmitter exists.
                                time + getFullCmdConsumeTime(item.lastCmdList)
                            } else time
                        } else time
                    } else {
                        var time = getWait24gTime(item.devices.count { it.type == 1 })
                        if (item.devices.any { it.type == 1 }) {
                            if (TransmitterManger.current != null) {
                                time += getWait24gTime(item.devices.count { it.type == 1 }) + getFullCmdConsumeTime(item.lastCmdList)
                            }
                        }
                        time
                    }
                }

                else -> {
                    0L
                }
            }
        }
        totalConsumeTime += scanTime
        // An empty estimate becomes 400 ms so the counter still has a non-zero duration.
        if (totalConsumeTime == 0L) totalConsumeTime = 400
        // progressChange drives the dialog's percentage; timeOut forces the netrix flag on and
        // tries to finish, so an unconnected netrix host cannot hold the sync open.
        progressCounter =
            ProgressCounter().consume(totalConsumeTime).progressChange {
                val value = it.toInt()
                configLoadingDialog?.updProgress("$value%")
                configLoadingDialog?.updProgressValue(value)
            }.timeOut {
                isNetrixComplete = true
                callComplete()
            }
        progressCounter?.start()
    }

    /**
     * 唤醒场景分组
     */
    private fun wakeUpDevice() {
        NanMessage().mac("scene$code") // 场景类型硬件mac根据场景代号取得
            .option(114) // opt=0x72
            .valueByte(0)
            .channel(0xFFFF) // channel
            .sendGroup(sceneMeshAddr)
    }

    private fun wakeUpNetrixDevice() {
        // Sends the quick-jump key with one zero byte of content to the project identified by
        // code.
        val keyLight = KeyLight.KL_QUICK_JUMP
        keyLight.setKeyContent(mutableListOf<Byte>(0))
        NetrixLightSdk.sendToProject(code, listOf(keyLight), 50)
    }

    private fun hasProtocolVersion0(item: DeviceGroup): Boolean {
        // True when a type-0 member uses protocol 0, or when the group has a type-1 member and the
        // current transmitter uses protocol 0; && binds tighter than ||, so the transmitter check
        // applies only to the second case.
        return item.devices.any { it.type == 0 && it.protocolVersion == 0 } || item.devices.firstOrNull { it.type == 1 } != null && TransmitterManger.current?.protocolVersion == 0
    }

    /**
     * 启动usr
     */
    private fun startUsr() {
        // When feasyList is also empty, this call closes the feasy path: startFeasy runs with an
        // empty list and then calls callComplete.
        if (isUsrComplete) {
            LogUtil.d("--------不存在有人设备，直接开始飞易通")
            startFeasy()
        } else {
            // Devices are sent one at a time with 3 s between, matching the 3000 per device in the
            // estimate. startUsr never calls callComplete itself; startFeasy does.
            scope.launch {
                usrList.forEach { item ->
                    sendFullCmd(item)
                    delay(3000)
                }
                LogUtil.d("--------有人设备发送完成，开始飞易通")
                isUsrComplete = true
                startFeasy()
            }
        }
    }

    /**
     * 启动 netrix
     */
    private fun startNetrix() {
        // The flag is set right away, not when the launched steps finish, so callComplete may
        // close the dialog before the netrix project is woken.
        if (!isNetrixComplete) {
            scope.launch {
                // Waits 800 ms, brings the project to the foreground on the current network, waits
                // 100 ms, then wakes it and runs onOptPositionSet.
                delay(800)
                NetrixLightSdk.netrixManger.setProjectForeground(code, NetrixLightSdk.currentNtxNetId)
                delay(100)
                wakeUpNetrixDevice()
                onOptPositionSet?.invoke()
            }
            isNetrixComplete = true
        }
        callComplete()
    }

    private fun startFeasy() {
        // Has no effect until the host is ready, or after the first run; a later ready signal
        // calls it again.
        if (!isFeasyReady || isFeasyStart) return
        isFeasyStart = true
        scope.launch {
            // 唤醒场景分组
            wakeUpDevice()
            delay(400)

            // Items run strictly in list order, each followed by waits derived from its own
            // command length.
            feasyList.forEach { item ->
                when (item) {
                    is Device -> {
                        LogUtil.d("feasy=$item")
                        when (item.protocolVersion) {
                            0 -> {
                                // Protocol-0 devices are sent when they are type 0 or a
                                // transmitter exists; other versions only when type 1 with a
                                // transmitter. Anything else is skipped.
                                if (item.type == 0 || TransmitterManger.current != null) {
                                    sendFullCmd(item)
                                    delay(getFullCmdConsumeTime(item.lastCmdList))
                                }
                            }

                            else -> {
                                if (item.type == 1 && TransmitterManger.current != null) {
                                    sendFullCmd(item)
                                    delay(getFullCmdConsumeTime(item.lastCmdList))
                                }
                            }
                        }
                    }

                    is DeviceGroup -> {
                        if (hasProtocolVersion0(item)) {
                            // linkCompute and allX are set up for this group before any position
                            // is sent.
                            initLinkCompute(item)
                            delay(400)
                            setAllXY(item)
                            if (item.linkType == 0) {
                                // 并行
                                sendParallelCmd(item)
                                delay(200)
                                // 开始带数据对齐
                                if (setOpt24gGroup(item)) {
                                    delay(getWait24gTime(item.devices.count { it.type == 1 }))
                                    sendGroupFullCmdToTB(item)  // 全数据发送至发射器
                                    delay(getFullCmdConsumeTime(item.lastCmdList))
                                }
                                sendGroupFullCmd(item) // 全数据发送至分组
                                // sendGroupFullCmd already waits the consume time itself, so with
                                // this delay the group send takes twice that time.
                                delay(getFullCmdConsumeTime(item.lastCmdList))
                            } else {
                                // sendPosition depends on this order: getPosition receives each
                                // device's index in the sorted list.
                                item.devices.sortBy { it.channel.toInt() } // 先按channel排序
                                sendPosition(item)
                                // 开始带数据对齐
                                if (setOpt24gGroup(item)) {
                                    delay(getWait24gTime(item.devices.count { it.type == 1 }))
                                    sendGroupFullCmdToTB(item) // 全数据发送至发射器
                                    delay(getFullCmdConsumeTime(item.lastCmdList))
                                }
                                sendGroupFullCmd(item) // 全数据发送至分组
                                delay(getFullCmdConsumeTime(item.lastCmdList))
                            }
                        } else {
                            // 开始带数据对齐
                            initLinkCompute(item)
                            delay(400)
                            setAllXY(item)
                            if (setOpt24gGroup(item)) {
                                delay(getWait24gTime(item.devices.count { it.type == 1 }))
                                sendGroupFullCmdToTB(item)
                                delay(getFullCmdConsumeTime(item.lastCmdList))
                            }
                        }
                    }
                }
            }
            // Set even when items were skipped, so the feasy path always closes once the loop
            // ends.
            isFeasyComplete = true
            callComplete()
        }
    }

    private fun sendParallelCmd(deviceGroup: DeviceGroup) {
        // One position command with six zero bytes goes to the whole group address, marked type 0
        // if any member is type 0, else 1.
        val deviceType: Int = if (deviceGroup.devices.any { it.type == 0 }) {
            0
        } else {
            1
        }
        NanCmd.optPosition(deviceGroup.id.toString(), "feasy", deviceType, arrayListOf<Byte>(0, 0, 0, 0, 0, 0), deviceGroup.groupCode).sendGroup(deviceGroup.groupAddr)
    }

    /**
     * 给有人物灯发送位置信息
     */
    private suspend fun sendPosition(item: DeviceGroup) {
        // Only type-0 members get a position, but index counts every member, so a type-1 device
        // still takes a slot in the numbering. Each send is followed by 600 ms.
        val size = item.devices.size
        for (index in 0 until size) {
            val device = item.devices[index]
            if (device.type == 0) {
                NanCmd.optPosition(device.mac, device.deviceType, device.type, getPosition(item, index), device.channel.toInt()).send()
                delay(600)
            }
        }
    }

    /**
     * 向分组发送带数据信息
     */
    private suspend fun sendGroupFullCmd(item: DeviceGroup): Boolean {
        // Field 1 is replaced by the current dim as four hex digits, e.g. 500 becomes 01f4
        // (converted first for LT_1000). Returns true after the wait even when the command has
        // three or fewer fields and nothing is sent.
        if (item.lastCmdList == "") return false
        val cmdMutableList = item.lastCmdList.split(",").toMutableList()
        if (cmdMutableList.size > 2) {
            cmdMutableList[1] = String.format("%04x", if (item.luminance == "LT_1000") {
                toLt1000Dim(item.getDim())
            } else item.getDim())
            // lightType is 1 when the group has any type-1 member.
            val hasReceiver = item.devices.any { it.type == 1 }
            MessageHelper.sendFullCmd(
                TargetDevice(
                    address = item.id.toString(),
                    deviceType = "feasy",
                    ch = item.groupCode.toString(),
                    meshAddress = item.groupAddr,
                    isGroup = true,
                    lightType = if (hasReceiver) 1 else 0
                ), cmdMutableList
            )
        }
        val fullCmdConsumeTime = getFullCmdConsumeTime(item.lastCmdList)
        delay(fullCmdConsumeTime)
        return true
    }

    /**
     * 发射器 lastCmdList
     */
    private suspend fun sendGroupFullCmdToTB(item: DeviceGroup): Boolean {
        // Same field rewrite as sendGroupFullCmd, but addressed to the transmitter's mac with the
        // group code as channel; returns false without a transmitter or command.
        if (TransmitterManger.current == null) return false
        if (item.lastCmdList == "") return false
        val cmdMutableList = item.lastCmdList.split(",").toMutableList()
        if (cmdMutableList.size > 2) {
            cmdMutableList[1] = String.format("%04x", if (item.luminance == "LT_1000") {
                toLt1000Dim(item.getDim())
            } else item.getDim())
            MessageHelper.sendFullCmd(
                TargetDevice(
                    address = TransmitterManger.current!!.mac,
                    deviceType = "feasy",
                    ch = item.groupCode.toString(),
                    lightType = 1
                ), cmdMutableList
            )
        }
        val fullCmdConsumeTime = getFullCmdConsumeTime(item.lastCmdList)
        delay(fullCmdConsumeTime)
        return true
    }

    // 带上当前设备的参数
    private suspend fun sendFullCmd(item: Device): Boolean {
        LogUtil.d(TAG, "发送全数据：${item.mac}")
        // Devices with isQuitMesh 1 are skipped. A type-1 device is first registered with the
        // current transmitter, even if it has no saved command.
        if (item.isQuitMesh == 1)
            return false
        if (item.type == 1) {
            TransmitterManger.current?.let { current ->
                addDeviceInTransmitter(current, item)
            }
        }
        // Returns true for any non-empty command, even if nothing was sent (three or fewer fields,
        // a type other than 0 or 1, or no transmitter); callers here ignore the result.
        if (item.lastCmdList != "") {
            when (item.type) {
                0 -> {
                    val cmdMutableList = item.lastCmdList.split(",").toMutableList()
                    if (cmdMutableList.size > 2) {
                        cmdMutableList[1] = String.format("%04x", if (item.luminance == "LT_1000") {
                            toLt1000Dim(item.getDim())
                        } else item.getDim())
                        MessageHelper.sendFullCmd(
                            TargetDevice(
                                address = item.mac,
                                deviceType = item.deviceType,
                                ch = item.channel
                            ), cmdMutableList
                        )
                    }
                }

                // Type-1 devices are reached through the transmitter: the message goes to the
                // transmitter's mac and type, carrying the device's own channel.
                1 -> {
                    TransmitterManger.current?.let { current ->
                        val cmdMutableList = item.lastCmdList.split(",").toMutableList()
                        if (cmdMutableList.size > 2) {
                            cmdMutableList[1] = String.format("%04x", if (item.luminance == "LT_1000") {
                                toLt1000Dim(item.getDim())
                            } else item.getDim())
                            MessageHelper.sendFullCmd(
                                TargetDevice(
                                    address = current.mac,
                                    deviceType = current.deviceType,
                                    ch = item.channel,
                                    lightType = 1
                                ), cmdMutableList
                            )
                        }
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * 获取全数据消耗时间。
     */
    private fun getFullCmdConsumeTime(cmd: String): Long {
        // Field 0 is the total length in hex; lengths over 13 cost 400 ms per 8, rounded up, e.g.
        // "1a" = 26 gives (26+7)/8 = 4 packets = 1600 ms. Shorter or empty commands cost 400 ms; a
        // non-hex field 0 throws.
        if (cmd != "") {
            val cmdMutableList = cmd.split(",").toMutableList()
            val 全数据总长度 = cmdMutableList[0].toInt(16)
            if (全数据总长度 > 13) {
                val 总包数 = (全数据总长度 + 7) / 8
                return 总包数 * 400L
            }
        }
        return 400
    }

    /**
     * 设置发射器的2.4G分组及位置信息
     */
    private suspend fun setOpt24gGroup(deviceGroup: DeviceGroup): Boolean {
        // Sorts the list in place by channel parsed as hex. For each type-1 member it appends
        // channel, id byte and six position bytes (zeros for parallel link type, else from
        // getPosition); index counts every member.
        var index = 0
        val deviceIdBytes = mutableListOf<Byte>()
        deviceGroup.devices.apply { sortBy { it.channel.toInt(16) } }.forEach { device ->
            if (device.type == 1) {
                deviceIdBytes.addAll(to2Byte(device.channel.toInt())) // channel
                deviceIdBytes.add(to1Byte(device.deviceId.toInt(16) - 0xFFFFF0)) // 只保留最后一位
                if (deviceGroup.linkType == 0) {
                    deviceIdBytes.addAll(arrayListOf<Byte>(0, 0, 0, 0, 0, 0))
                } else {
                    deviceIdBytes.addAll(getPosition(deviceGroup, index))
                }
            }
            index++
        }
        // Returns true only when a transmitter exists; the setting is addressed to it with the
        // type-1 member count, the scene code and its channel.
        TransmitterManger.current?.let {
            NanCmd.optSet24gGroup(it.mac, it.deviceType, deviceGroup.groupCode, deviceGroup.devices.count { device -> device.type == 1 }, deviceIdBytes, code, it.channel.toInt())
            return true
        }
        return false
    }

    /**
     * 获取2.4G分组设置的等待时间
     */
    private fun getWait24gTime(count: Int): Long {
        // Length is 4 + 9 per device; packets are (length + 6 per started block of 90) / 8 at 400
        // ms each, plus 200 ms per full 90. Example: 3 devices give 31, (31+6)/8 = 4, 1600 ms; 10
        // give 94, (94+12)/8 = 13, 5200 + 200 = 5400 ms.
        if (count == 0) return 0
        val length = 4 + 9 * count
        val packageCount = (length + (length / 90 + 1) * 6) / 8
        return (packageCount * 400 + (length / 90) * 200).toLong()
    }

    private fun addDeviceInTransmitter(
        box: Device, device: Device
    ) {
        // Option 94 carrying the device's id byte and the scene code, sent to the transmitter on
        // the device's channel.
        NanMessage().mac(box.mac).deviceType(box.deviceType).option(94).lightType(1)
            .valueArray(mutableListOf(to1Byte(device.deviceId.toInt(16) - 0xFFFFF0), to1Byte(code))).channel(device.channel.toInt()).send()
    }

    private fun callComplete() {
        LogUtil.d("callComplete:$isUsrComplete,$isNetrixComplete,$isFeasyComplete")
        // Finishes only when all three flags are set. Cleanup runs on the main thread because it
        // touches the dialog and listeners. It runs only once even if several callers arrive
        // after all flags are true.
        if (isUsrComplete && isNetrixComplete && isFeasyComplete && !isCompleteDone) {
            // Set before launching, so a call arriving before the coroutine runs already finds it
            // set.
            isCompleteDone = true
            scope.launch(Dispatchers.Main) {
                configLoadingDialog?.updProgress("100%")
                configLoadingDialog?.updProgressValue(100)
                progressCounter?.stop()
                ScannerHelper.removeListener(TAG)
                NetrixHostManger.onConnectSuccess = null
                HostManger.autoConnectListener = null
                configLoadingDialog?.dismiss()
                // onComplete runs last, after the dialog is dismissed and the listeners are
                // cleared.
                onComplete?.invoke()
            }
        }
    }

    private fun transmitterSubscribe() {
        // Subscribes the transmitter's mac to the scene mesh address; does nothing when there is
        // no current transmitter.
        TransmitterManger.current?.let { device ->
            NanBluetoothManger.getInstance().subscribe(device.mac, sceneMeshAddr)
        }
    }

    private fun initLinkCompute(deviceGroup: DeviceGroup) {
        // Field 2 equal to hex 09 selects the group-effect computation; anything else, including
        // commands with three or fewer fields, uses PixelCompute.
        linkCompute = if (getIsInGroupEffect(deviceGroup.lastCmdList)) {
            GroupEffectCompute()
        } else {
            PixelCompute()
        }
    }

    //判断是否在分组特效模式
    private fun getIsInGroupEffect(cmd: String): Boolean {
        // An empty command splits into one field and returns false; a non-hex field 2 throws.
        val cmdList = cmd.split(",")
        if (cmdList.size > 2) {
            val model = cmdList[2].toInt(16)
            if (model == 0x09)
                return true
        }
        return false
    }

    /**
     * 设置分组最远点位置
     * */
    private fun setAllXY(deviceGroup: DeviceGroup) {
        // getPosition relies on this value, so setAllXY must follow initLinkCompute and come
        // before any position send for the group.
        allX = linkCompute.getAllX(deviceGroup)
    }

    /**
     * 获取位置
     * */
    private fun getPosition(deviceGroup: DeviceGroup, index: Int): List<Byte> {
        return linkCompute.getPosition(allX, index, deviceGroup)
    }

}
