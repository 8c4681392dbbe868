/*
 * Drives the firmware update screen: it loads the server's upgrade catalogue, splits a scene's
 * devices into those that cannot be updated and those to query, asks each queryable device for its
 * firmware versions, and builds the displayed list from the replies. It then updates the selected
 * devices one after another. "feasy" devices are queried with NanMessage and each is updated by
 * its own OtaChainManger. "netrix" devices are queried and flashed through FixturesUpdateHelper,
 * one fixture file at a time. All sequencing runs through shared state (list, lstDevice,
 * toUpdateDeviceList with the parallel lstOtaManger, currentIndex and the ntx counters), and
 * results reach the UI through LiveData. queryUpgrade must have filled upgradeData before
 * getDevice runs, and initMessage must be registered before the queries go out so the replies
 * reach this class.
 */
package com.mimerex.ota.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.clj.fastble.BleManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.bean.FirmwareInfo
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.nancmd.msgprocess.CmdProcessFactory
import com.mimerex.common.netrix.KeyLight
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.ota.R
import com.mimerex.ota.bean.Device
import com.mimerex.ota.bean.DeviceDivider
import com.mimerex.ota.bean.OtaBean
import com.mimerex.ota.bean.UpgradeBean
import com.mimerex.ota.fixtures.FixtureFWInfo
import com.mimerex.ota.fixtures.FixturesUpdateHelper
import com.mimerex.ota.repository.DeviceRepository
import com.mimerex.ota.updchain.IUpdateListener
import com.mimerex.ota.updchain.OtaChainManger
import com.mimerex.ota.utils.asciHexStringToString
import com.mimerex.ota.utils.compareVersions
import com.mimerex.ota.utils.toHexString
import com.obritro.foundation.ProtocolKey
import com.obritro.ntx.file.IFileStateChange
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OtaListViewModel : BaseViewModel() {
    private val repository = DeviceRepository()
    /**
     * Devices that passed the filters in getDevice and still need a version reply; findDevice
     * searches only here, while devices that can't be updated go straight into list.
     */
    private var lstDevice = mutableListOf<Device>()
    private var deviceCount = 0 //设备总数量
    /**
     * Entries shown on screen: Device items plus an optional DeviceDivider; its size against
     * deviceCount gives the query progress.
     */
    var list = mutableListOf<MultiItemEntity>()
    var deviceSta = MutableLiveData<Int>() //设备数量状态
    var queryProcess = MutableLiveData<String>() //扫描进度状态
    var queryProcessValue = MutableLiveData<Int>() //扫描进度百分比
    var processSta = MutableLiveData<Int>() //升级进度状态
    var processDevice = MutableLiveData<Device>() //升级中的设备
    var processChildSta = MutableLiveData<Int>() //升级中的设备进度状态
    var completeSta = MutableLiveData<LinkedHashMap<String, Any>>() //结束状态
    var errorSta = MutableLiveData<String>()  //失败信息
    private var completeQueryTime = 0L  //一次性选择的最晚查询时间
    var errorList = mutableListOf<Device>()
    var upgradeData = MutableLiveData<UpgradeBean>() //升级数据
    /**
     * Kept index-aligned with toUpdateDeviceList by startUpdate. It holds null for netrix devices
     * and for finished feasy ones, so currentIndex selects both the device and its manager.
     */
    var lstOtaManger = mutableListOf<OtaChainManger?>()

    /**
     * Set by the DB_FW_AD_REP reply; startCountDown reads it after ten seconds to decide whether
     * the netrix device timed out.
     */
    var isFDDone = false  //是否发送了DB_FW_AD回复,
    /**
     * Set by the DB_FW_MV_REP reply and reset before each mark-version send; startCountDown only
     * logs it.
     */
    var isMarkVersionDone = false //是否发送完markVersion

    override fun onCleared() {
        super.onCleared()
        LogUtil.d("onCleared")
    }

    /**
     * 获取升级数据
     */
    fun queryUpgrade() {
        // The repository result lands in upgradeData, which getDevice and both version comparisons
        // read.
        launch({
            repository.queryUpgrade()
        }, {
            upgradeData.postValue(it)
        }, {
            errorSta.postValue(it)
        })
    }

    /**
     * 获取设备
     */
    fun getDevice(id: Int, queryTime: Long) {
        // Clears the previous scan first, so calling this again rebuilds list, lstDevice and
        // lstOtaManger from scratch.
        sqlLaunch({
            list.clear()
            lstDevice.clear()
            lstOtaManger.clear()
            val gatewayList = repository.getSceneDevice(id)
            // Only type 0 entries count. Each ends up either in list with needUpdate 2 and a
            // reason string, or in lstDevice to be queried. upgradeData must already hold a value
            // here, or the !! below throws.
            gatewayList.filter { it.type == 0 }.forEach continuing@{
                if (it.deviceType != "feasy" && it.deviceType != "netrix") {
                    it.needUpdate = 2  //设备不支持升级
                    it.updateRemark = R.string.firmware_unsupport
                    list.add(it)
                    return@continuing
                }
                //MESH协议已退出
                if (it.isQuitMesh == 1) {
                    it.needUpdate = 2
                    it.updateRemark = R.string.firmware_disconnect
                    list.add(it)
                    return@continuing
                }
                //不在服务器升级版本中
                upgradeData.value!!.otaList.forEach ota@{ ota ->
                    if (ota.deviceId.lowercase() == it.deviceId.lowercase()) {
                        //协议版本不支持ota,将mesh协议版本号作为升级支持的判定
                        if (it.protocolVersion > 0) {
                            // A positive protocolVersion is the only test for OTA support; such
                            // devices are queried later rather than shown now.
                            lstDevice.add(it)
                        } else {
                            it.needUpdate = 2
                            it.updateRemark = R.string.firmware_current_unsupport
                            list.add(it)
                        }
                        // forEach is inline, so this return leaves the whole device lambda and a
                        // matched device skips the fallback below.
                        return@continuing
                    }
                }
                // Reached only when no server entry matched the device id.
                it.needUpdate = 2
                it.updateRemark = R.string.firmware_unsupport
                list.add(it)
            }
            // Counts the same type 0 subset, so list.size reaching deviceCount means every device
            // has been classified.
            deviceCount = gatewayList.filter { it.type == 0 }.size
            deviceSta.postValue(list.size)
            // If every device was rejected there is nothing left to query, so only the count is
            // posted; this also keeps a deviceCount of 0 out of the division. Example: 3 of 8
            // rejected posts "3/8" and 37.
            if (list.size == deviceCount) {
                deviceSta.postValue(list.size)
            } else {
                queryProcess.postValue("${list.size}/$deviceCount")
                queryProcessValue.postValue(((list.size.toFloat() / deviceCount.toFloat()) * 100F).toInt())
            }
            // A queryTime in the past means the host can be checked now. Otherwise the host is
            // asked to reconnect and the coroutine waits out the rest; a queryTime 4000 ms ahead
            // delays about 4000 ms.
            if (queryTime < System.currentTimeMillis()) {
                checkHostOnline()
            } else {
                LogUtil.d("延时：${queryTime - System.currentTimeMillis()}")
                callReconnect()
                delay(queryTime - System.currentTimeMillis())
                checkHostOnline()
            }
        }, {
            LogUtil.d("ex=$it")
        })
    }

    /**
     * Shared by every OtaChainManger built in startUpdate; each callback assumes currentIndex
     * still points at the device whose manager fired it.
     */
    private val updateListener = object : IUpdateListener {
        override fun onFinish(queryTime: Long) {
            LogUtil.d("升级完成：queryTime=$queryTime,准备开始下一个")
            // Stores the device's reported queryTime and keeps the latest one for completeSta. It
            // then drops the device's pending files and releases its manager before moving on.
            lstOtaManger[currentIndex]?.device?.queryTime = queryTime
            refreshCompleteQueryTime(queryTime)
            lstOtaManger[currentIndex]?.device?.otaList = mutableListOf()
            lstOtaManger[currentIndex] = null
            currentIndex++
            startNextUpdate()
        }

        override fun onError() {
            LogUtil.d("升级失败：onError，准备开始下一个")
            // Ignores an error that arrives after the index has already passed the last device.
            if (currentIndex >= toUpdateDeviceList.size) return
            errorList.add(toUpdateDeviceList[currentIndex])
            lstOtaManger[currentIndex] = null
            currentIndex++
            startNextUpdate()
        }

        override fun onProgressChange(p: Float) {
            // Feasy progress is forwarded as is; netrix progress is computed in the file callback
            // below.
            processChildSta.postValue(p.toInt())
        }
    }

    fun initMessage() {
        // Both listeners use the "/ota/otalist" key. Feasy replies arrive as string lists where
        // lst[0] names the reply kind and lst[3] carries the firmware JSON.
        MessageServer.addMsgListener("/ota/otalist", object : MessageServer.IMessageListener {
            override fun onDataReceive(uuid: String, msg: ByteArray) {
                LogUtil.d("onDataReceive:$uuid,msg=${CmdUtil.formatHexString(msg)}")
                CmdProcessFactory.create(msg)?.getValue { lst ->
                    when (lst[0]) {
                        "FIRMWARE_VERSION" -> {
                            val type = object : TypeToken<List<FirmwareInfo>>() {}.type
                            // The JSON is a list, so one reply can report several firmware parts
                            // of the same device.
                            val version =
                                Gson().fromJson<List<FirmwareInfo>>(lst[3], type)
                            checkVersion(uuid, version)
                        }
                        "STATUS_TIME" -> {
                            // A status reply proves the device is online; updateOnlineStatus acts
                            // only if no version reply has classified the device yet.
                            updateOnlineStatus(uuid)
                        }
                        else -> {
                        }
                    }
                }
            }
        })
        //netrix 回复消息
        MessageServer.addNetrixMsgListener(
            "/ota/otalist",
            object : MessageServer.INetrixMessageListener {
                override fun onDataReceive(
                    mac: String,
                    msg: MutableList<ProtocolKey>,
                    dataField: Int,
                    dataBehavior: Int
                ) {
                    LogUtil.e("qjs 收到设备${mac} 的信息msg.size=${msg.size}")
                    //DFC_LS数据域
                    val dataFiledDFCLS = 2
                    //DC_DB_FW_CHK正版应答
                    val dataDstDBFWCHK = 2
                    // A firmware check reply starts with the BMID key. The remaining keys come in
                    // groups of five, one group per fixture, and each FixtureFWInfo also carries
                    // the BMID; eleven keys give two fixtures.
                    if (dataField == dataFiledDFCLS && dataBehavior == dataDstDBFWCHK && msg[0] == KeyLight.KL_BMID) {
                        val fixtureFWInfoList = msg.drop(1).chunked(5) { chunk ->
                            FixtureFWInfo(
                                msg[0].keyContent.toByteArray().toHexString(),
                                chunk[0].keyContent.toByteArray().toHexString(),
                                chunk[1].keyContent.toByteArray().toHexString(),
                                chunk[2].keyContent.toByteArray().toHexString(),
                                chunk[3].keyContent.toByteArray().toHexString(),
                                chunk[4].keyContent.toByteArray().toHexString(),
                            )
                        }
                        fixtureFWInfoList.forEach {
                            LogUtil.e("qjs fixtureFWInfoList=$it")
                            LogUtil.e("qjs fixtureFWInfoList=${it.mName.asciHexStringToString()}")
                        }
                        checkNTXVersion(mac, fixtureFWInfoList as MutableList<FixtureFWInfo>)
                    }
                    //DB_FW_MV_REP
                    //DFC_LS数据域
                    val dataFiledDFCLS_31 = 2
                    //DC_DB_FW_MV_REP
                    val dataBehavior_31 = 15
                    // Mark-version reply: the current netrix device is told that everything is
                    // finished.
                    if (dataField == dataFiledDFCLS_31 && dataBehavior == dataBehavior_31 && msg[0].keyContent.toString() == "[0]") {
                        LogUtil.e("qjs 收到 DB_FW_MV_REP 回复")
                        FixturesUpdateHelper.sendAllFinishMsg(toUpdateDeviceList[currentIndex].mac)
                        isMarkVersionDone = true
                    }
                    //   DB_FW_AD_REP
                    //DFC_LS数据域

                    val dataFiledDFCLS_AD = 2
                    //DC_DB_FW_AD_REP
                    val dataBehaviorAD = 13
                    // Final reply for the current netrix device. isFDDone stops the pending
                    // countdown from counting it as failed, and the queue advances here instead.
                    if (dataField == dataFiledDFCLS_AD && dataBehavior == dataBehaviorAD && msg[0].keyContent.toString() == "[0]") {
                        LogUtil.e("qjs 收到 DB_FW_AD_REP 回复")
                        isFDDone = true
                        toUpdateDeviceList[currentIndex]?.isSelected = false
                        currentIndex++;
                        startNextUpdate()
                    }
                }
            })

        //文件传输状态
        NetrixLightSdk.netrixManger.fileManger.setIFileStateChange(object : IFileStateChange {
            override fun onStart() {
                LogUtil.e("qjs 文件传输开始 ")
            }

            override fun onProgressChange(progress: Float) {
                // Progress is spread evenly over the fixtures: finished ones count in full and the
                // running one in proportion. With 3 fixtures and the second at 50, integer
                // division gives 1*100/3 + 50/3 = 33 + 16 = 49.
                if (progress.toInt() == 0) return
                processChildSta.postValue(ntxUpdIndex * 100 / ntxFixtureNum + progress.toInt() / ntxFixtureNum)
                LogUtil.e(
                    "qjs onProgressChange change the total progress=${ntxUpdIndex * 100 / ntxFixtureNum + progress.toInt() / ntxFixtureNum}" +
                            "  ntxUpdIndex=$ntxUpdIndex ntxFixtureNum=$ntxFixtureNum progress=$progress"
                )
            }

            override fun onFileFinish(isSuccess: Boolean) {
                LogUtil.e("qjs,onFileFinish isSuccess=$isSuccess")
                // Callbacks are ignored once the queue is done. A failed transfer records the
                // device and skips its remaining fixtures.
                if (currentIndex >= toUpdateDeviceList.size) return
                if (!isSuccess) {
                    errorList.add(toUpdateDeviceList[currentIndex])
                    currentIndex++
                    startNextUpdate()
                    return
                }
                ntxUpdIndex++
                //全部子固件传输完成后标记版本
                if (ntxUpdIndex == ntxFixtureNum) {
                    // After the last fixture the flags are cleared, so the countdown only sees
                    // replies for this device. The version is then marked after a 1 s pause.
                    isMarkVersionDone = false
                    isFDDone = false
                    viewModelScope.launch {
                        delay(1000L)
                        FixturesUpdateHelper.sendMarkVersionMsg(toUpdateDeviceList[currentIndex].mac)
                        startCountDown(isSuccess)
                        LogUtil.e("qjs startDaemon----")
                    }
                    return
                }
                LogUtil.e("qjs ,onFileFinish isSuccess=$isSuccess ntxUpdIndex=$ntxUpdIndex  ntxFixtureNum=$ntxFixtureNum ")

                // Otherwise the next fixture file is sent after a 1 s pause.
                viewModelScope.launch {
                    delay(1000L)
                    updateNtxDeviceNextFixture()
                }
            }

            override fun onSingleDeviceFinish(mac: String) {
            }

        })
    }

    /**
     * Gives the device ten seconds to send DB_FW_AD_REP. If isFDDone is still false by then, the
     * device is recorded as failed (its one caller always passes true) and the queue advances. If
     * the reply came, its handler has already advanced the queue.
     */
    internal fun startCountDown(
        isSuccess: Boolean,
    ) {
        viewModelScope.launch {
            object : CountDownTimer(
                10 * 1000L, 10 * 1000L
            ) {
                override fun onFinish() {
                    LogUtil.e("qjs startDaemon- finish- isMarkVersionDone=${isMarkVersionDone} " +
                            " " +
                            " isFDDone=${isFDDone}--")
                    if (!isFDDone) {
                        if (isSuccess) {
                            errorList.add(toUpdateDeviceList[currentIndex])
                        }
                        currentIndex++
                        startNextUpdate()
                    }
                    cancel()
                }

                override fun onTick(millisUntilFinished: Long) {}
            }.start()
        }
    }

    /**
     * 检查ntx 设备的升级
     */
    private fun checkNTXVersion(mac: String, list: List<FixtureFWInfo>) {
        // Each fixture with a newer server file is added to otaList once and marks the device
        // needUpdate 1. The latest callback marks the device up to date only if no fixture was
        // found newer.
        findDevice(mac) { device ->
            list.forEach { info ->
                getNTXFixtureVersionFile(info, { ota ->
                    if (device.otaList == null) {
                        device.otaList = mutableListOf()
                    }
                    if (!device.otaList!!.contains(ota)) {
                        ota.fixtureFWInfo = info
                        device.otaList!!.add(ota)
                        device.needUpdate = 1
                        device.updateRemark = R.string.firmware_hasnew
                    }
                }, {
                    if (device.needUpdate != 1) {
                        device.needUpdate = 2
                        device.updateRemark = R.string.firmware_latest
                    }
                    LogUtil.d("${device.mac}:已是最新")
                })
            }
            // addToList returns true when the device was already listed, so progress is posted
            // only when a reply first adds the device; later replies still replace the entry.
            if (!addToList(device)) {
                queryProcess.postValue("${this@OtaListViewModel.list.size}/$deviceCount")
                queryProcessValue.postValue(
                    (this@OtaListViewModel.list.size.toFloat() / deviceCount.toFloat() * 100f).toInt()
                )
            }
        }
    }

    /**
     * 检查设备升级
     */
    private fun checkVersion(uuid: String, list: List<FirmwareInfo>) {
        // Same flow as checkNTXVersion, except each matching OtaBean is appended without checking
        // otaList first, and progress is posted on every reply.
        findDevice(uuid) { device ->
            list.forEach { info ->
                getNewVersionFile(info, { ota ->
                    if (device.otaList == null) {
                        device.otaList = mutableListOf()
                    }
                    ota.firmwareInfo = info
                    device.otaList!!.add(ota)
                    device.needUpdate = 1
                    device.updateRemark = R.string.firmware_hasnew
                }, {
                    if (device.needUpdate != 1) {
                        device.needUpdate = 2
                        device.updateRemark = R.string.firmware_latest
                    }
                    LogUtil.d("$uuid:已是最新")
                })
            }
            addToList(device)
            queryProcess.postValue("${this@OtaListViewModel.list.size}/$deviceCount")
            queryProcessValue.postValue(
                (this@OtaListViewModel.list.size.toFloat() / deviceCount.toFloat() * 100f).toInt()
            )
        }
    }

    /**
     * Replaces every listed Device with the same mac that is still in the mesh, so a re-reported
     * device doesn't appear twice. Otherwise it appends the device; it returns whether a match
     * existed.
     */
    private fun addToList(device: Device): Boolean {
        var isExist = false
        for (i in 0 until list.size) {
            if (list[i] is Device) {
                val locDev = list[i] as Device
                if (locDev.mac == device.mac && locDev.isQuitMesh == 0) {
                    list[i] = device
                    isExist = true
                }
            }
        }
        if (!isExist) {
            list.add(device)
        }
        return isExist
    }

    private fun updateOnlineStatus(uuid: String) {
        findDevice(uuid) { device ->
            if (device.needUpdate == 0) {
                // needUpdate 0 means no version reply has classified the device, so it is shown as
                // online but unsupported.
                device.needUpdate = 2
                device.updateRemark = R.string.firmware_current_unsupport
                addToList(device)
                // This progress text is wrapped in parentheses, unlike the other progress posts.
                queryProcess.postValue("(${list.size}/$deviceCount)")
                queryProcessValue.postValue((list.size.toFloat() / deviceCount.toFloat() * 100f).toInt())
            }
        }
    }

    /**
     * 比较新版本
     */
    private fun getNewVersionFile(
        info: FirmwareInfo, hasnew: (ota: OtaBean) -> Unit, latest: () -> Unit
    ) {
        // Server fields are hex strings. An entry matches on deviceId (case-insensitive), and on
        // subDeviceId and numberScm read as hex against firmwareType and numberScm. Its name read
        // as hex is then the version: name "1A" is 26, so a device on 25 gets hasnew and one on 26
        // gets latest. Text that isn't hex makes toInt(16) throw.
        upgradeData.value?.run {
            otaList.forEach { ota ->
                if (ota.deviceId.lowercase() == info.deviceId.lowercase()) {
                    if (ota.subDeviceId.toInt(16) == info.firmwareType && ota.numberScm.toInt(16) == info.numberScm) {
                        if (ota.name.toInt(16) > info.firmwareVersion) {
                            hasnew(ota)
                        } else {
                            latest()
                        }
                    }
                }
            }
        }
    }

    /**
     * 比较新版本
     */
    private fun getNTXFixtureVersionFile(
        info: FixtureFWInfo, hasnew: (ota: OtaBean) -> Unit, latest: () -> Unit
    ) {
        // Matches on bmid and on numberScm equal to the text decoded from the fixture's mName hex.
        // A compareVersions result of 1 counts as the server subDeviceId being newer than cVer;
        // entries with other names call neither callback.
        upgradeData.value?.run {
            otaList.forEach { ota ->
                if (ota.deviceId.lowercase() == info.bmid.lowercase()) {
                    LogUtil.d("qjs getNTXFixtureVersionFile  ota.numberScm =${ota.numberScm}" +
                            "    ${ota.numberScm}info.mName.asciHexStringToString() =${info.mName.asciHexStringToString()}")
                    if (ota.numberScm == info.mName.asciHexStringToString()) {
                        if (ota.subDeviceId.compareVersions(info.cVer) == 1) {  //ota是新的版本
                            hasnew(ota)
                        } else {
                            latest()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs block for every device in lstDevice that compareSimpleMac accepts and that is still in
     * the mesh; an unknown mac does nothing.
     */
    private fun findDevice(mac: String, block: (Device) -> Unit) {
        LogUtil.d("findDevice:$mac,size=${list.size}")
        lstDevice.forEach {
            if (it.compareSimpleMac(mac) && it.isQuitMesh == 0) {
                block(it)
            }
        }
    }

    /**
     * Feasy devices need the host online before their versions are queried; netrix devices are
     * queried at once.
     */
    private fun checkHostOnline() {//检查主机是否在线
        if (lstDevice.any { it.deviceType == "feasy" }) {
            if (repository.checkIsHostOnline()) {
                sendCheckVersion()
            } else {
                // Retries once a second with a rescan. After the 31st failed check (count at 30)
                // it stops and calls startCheckOnlineStatus, which marks unanswered devices as
                // disconnected.
                viewModelScope.launch {
                    var count = 0
                    delay(1000L)
                    while (true) {
                        LogUtil.d("检查是否在线:${repository.checkIsHostOnline()}")
                        if (repository.checkIsHostOnlineAndReScan()) {
                            sendCheckVersion()
                            break
                        } else {
                            if (count == 30) {
                                startCheckOnlineStatus()
                                break
                            } else {
                                count++
                                if (count < 31) {
                                    delay(1000L)
                                } else {
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        if (lstDevice.any { it.deviceType == "netrix" }) {
            lstDevice.filter { it.deviceType == "netrix" }.forEach {
                LogUtil.d("qjs 第一次发送 sendCheckFWInfoMsg")
                FixturesUpdateHelper.sendCheckFWInfoMsg(it.mac)
            }
            // With no feasy devices nothing else would call startCheckOnlineStatus, so it runs
            // after 5 s; with feasy devices the host path calls it instead.
            viewModelScope.launch {
                delay(5000L)
                if (lstDevice.none { it.deviceType == "feasy" }) startCheckOnlineStatus()
            }

        }
    }

    /**
     * Sends a version request (cmdType 13) to each device in lstDevice, 1.5 s apart; the status
     * pass starts 2 s after the last one.
     */
    private fun sendCheckVersion() {
        viewModelScope.launch {
            lstDevice.indices.forEach {
                val device = lstDevice[it]
                LogUtil.d("sendCheckVersion:${device.mac}")
                NanMessage().mac(device.mac).deviceType(device.deviceType).cmdType(13).option(1)
                    .opType(0).needReturn(1).value2Byte(0).channel(0xFFFF)
                    .send()
                delay(1500)
                if (it == lstDevice.size - 1) {
                    delay(2000L)
                    startCheckOnlineStatus()
                    //单次全部发送状态超时
                }
            }
        }
    }

    /**
     * Second chance for devices still at needUpdate 0, spaced 1 s apart: feasy devices get a
     * heartbeat and netrix devices a fresh firmware check. 2 s after the last index, any device
     * still unclassified is shown as disconnected. With an empty lstDevice the loop never runs, so
     * nothing is marked.
     */
    private suspend fun startCheckOnlineStatus() {
        lstDevice.indices.forEach {
            val device = lstDevice[it]
            if (device.needUpdate == 0) {
                LogUtil.d("CheckOnlineStatus:${device.mac}")
                LogUtil.d("qjs 再次发送检查一次 sendCheckFWInfoMsg")
                if (device.deviceType == "feasy") {
                    NanBluetoothManger.getInstance().sendHeartBeat(device.mac, device.deviceType)
                } else {
                    FixturesUpdateHelper.sendCheckFWInfoMsg(device.mac)
                }
                delay(1000)
            }
            if (it == lstDevice.size - 1) {
                delay(2000L)
                lstDevice.forEach { device ->
                    if (device.needUpdate == 0) {
                        device.needUpdate = 2
                        device.updateRemark = R.string.firmware_disconnect
                        addToList(device)
                        queryProcess.postValue("${list.size}/$deviceCount")
                        queryProcessValue.postValue(
                            (list.size.toFloat() / deviceCount.toFloat() * 100f).toInt()
                        )
                    }
                }
            }
        }
        // A divider is added only when both updatable and non-updatable devices are listed.
        // Sorting by sortCode, with 30000 for the divider, then places the groups around it.
        if (list.any { it is Device && it.needUpdate == 1 } &&
            list.any { it is Device && it.needUpdate == 2 }
        ) {
            list.add(DeviceDivider())
        }
        if (list.size > 1) {
            list.sortBy { if (it is Device) it.sortCode else 30000 }
        }
        deviceSta.postValue(list.size)
    }

    /**
     * Selected devices in list order for the current run; currentIndex walks this list.
     */
    internal var toUpdateDeviceList = mutableListOf<Device>()

    /**
     * 开始升级
     */
    fun startUpdate() {
        // Collects the selected devices and builds one manager per non-netrix device. currentIndex
        // is reset to 0 after the loop, so the increments inside it don't change where the run
        // starts.
        lstOtaManger.clear()
        toUpdateDeviceList.clear()
        errorList.clear()
        currentIndex = 0
        list.forEach { entity ->
            if (entity is Device && entity.isSelected) {
                toUpdateDeviceList.add(entity)
                processDevice.postValue(toUpdateDeviceList[0])
                if (entity.deviceType == "netrix") {
                    lstOtaManger.add(null)
                } else {
                    val otaChainManger = OtaChainManger(viewModelScope, entity)
                    otaChainManger.setUpdateListener(updateListener)
                    lstOtaManger.add(otaChainManger)
                }
                currentIndex++
            }
        }
        currentIndex = 0
        startNextUpdate()
    }

    /**
     * Position in toUpdateDeviceList and lstOtaManger. Each success, failure or timeout path
     * increments it once and then calls startNextUpdate.
     */
    internal var currentIndex = 0

    /**
     * Resetting ntxFixtureNum to 1 keeps the progress formula from dividing by zero before
     * downloadFile sets the real count.
     */
    internal fun startNextUpdate() {
        //重置一些值
        ntxUpdIndex = 0
        ntxFixtureNum = 1
        // processSta is 1-based, so the first device posts 1.
        if (currentIndex < toUpdateDeviceList.size) { //开始下一个
            processSta.postValue(currentIndex + 1)
            toUpdateDeviceList[currentIndex].let {
                processDevice.postValue(it)
                processChildSta.postValue(0)
            }
            // Netrix devices download their files, then flash them through the file callbacks.
            // Feasy devices run their OtaChainManger, whose listener calls back here.
            if (toUpdateDeviceList[currentIndex].deviceType == "netrix") {
                downloadFile(toUpdateDeviceList[currentIndex])
                LogUtil.d("第${currentIndex}个完成，开始下一个")
                return
            }

            if (lstOtaManger.isNotEmpty() && lstOtaManger[currentIndex] != null) {
                LogUtil.d("第${currentIndex}个完成，开始下一个")
                lstOtaManger[currentIndex]?.run()
            }
        } else { //已经是最后一个了
            // Once the queue is exhausted, all BLE connections are dropped. completeSta then
            // carries the latest queryTime (0 if no manager finished) and the failed devices.
            LogUtil.d("全部完成，没有下一个")
            BleManager.getInstance().disconnectAllDevice()
            completeSta.postValue(linkedMapOf("queryTime" to completeQueryTime, "errorList" to errorList))
        }
    }


    internal var ntxFixtureNum = 1   //需要升级的子固件数量
    private var ntxUpdIndex = 0       //当前升级的是第几个子固件

    /**
     * Sends fixture number ntxUpdIndex of the current device and does nothing once the index
     * passes otaList. The file callbacks advance ntxUpdIndex and call this again; the lambda
     * handles a transfer that can't start.
     */
    internal fun updateNtxDeviceNextFixture() {
        if (currentIndex < toUpdateDeviceList.size) { //升级当前的fixture
            val curDev = toUpdateDeviceList[currentIndex]
            if (ntxUpdIndex < curDev.otaList!!.size) {
                LogUtil.d("qjs 这个设备总共有${ntxFixtureNum}个文件要升级，当前升级的是index是${ntxUpdIndex}")
                FixturesUpdateHelper.transFormFile(
                    curDev.mac, curDev.otaList!![ntxUpdIndex].fileBytes.toByteArray(), {
                        LogUtil.e("qjs 传输文件失败了，可能是分包失败了 例如超出最大值")
                        errorList.add(curDev)
                        currentIndex++
                        startNextUpdate()
                    })
            }
        }
    }


    /**
     * Downloads every fixture file before any transfer begins and stores the bytes in each
     * OtaBean. CancellationException is rethrown so that scope cancellation is not recorded as a
     * failed device; any other error records the device and moves on.
     */
    private fun downloadFile(device: Device) {
        viewModelScope.launch {
            try {
                device.otaList!!.forEach {
                    val bytes = downloadByOtaBean(it)
                    it.initFileData()
                    it.fileBytes.addAll(bytes.toList())
                    ntxFixtureNum = device.otaList!!.size
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtil.e("qjs downloadFile error=$e")
                errorList.add(device)
                currentIndex++
                startNextUpdate()
                return@launch
            }
            // 文件全部下载完毕后 开始升级
            updateNtxDeviceNextFixture()
        }
    }



    /**
     * Copies the whole response body into memory in 1 KB reads until read returns -1.
     */
    internal suspend fun downloadByOtaBean(ota: OtaBean): ByteArray {
        val fileByte = repository.download(ota.file.fileLink).byteStream()
        val byteArrayOutputStream = ByteArrayOutputStream()
        val byte = ByteArray(1024)
        var len: Int = 0
        while (len > -1) {
            len = fileByte.read(byte)
            if (len != -1) {
                byteArrayOutputStream.write(byte, 0, len)
            }
        }
        LogUtil.d("qjs downloadByOtaBean bytes size =:" + byteArrayOutputStream.toByteArray().size)
        return byteArrayOutputStream.toByteArray()
    }

    //刷新完成的最晚查询时间
    private fun refreshCompleteQueryTime(time: Long) {
        if (time > completeQueryTime) {
            completeQueryTime = time
        }
    }

    /**
     * Called by getDevice before it waits for a future queryTime.
     */
    fun callReconnect() {
        repository.hostReconnect()
    }
}
