/*
 * Checks which scene devices have newer firmware and then updates the user's selection one device
 * at a time. Two catalogs are fetched first: device and fixture firmware into upgradeData, module
 * firmware into moduleUpgradeData. getDevice sorts devices into finished rows or lstDevice, and
 * checkHostOnline sends version queries over the feasy and netrix paths. Replies arrive through
 * the listeners set up by initMessage, and each answered device becomes a row in list. During
 * updates every success, failure or finish callback moves the shared currentIndex forward and
 * calls startNextUpdate, so toUpdateDeviceList, lstOtaManger, errorList and the fixture counters
 * are state shared by all callbacks.
 */
package com.mimerex.ota.viewmodel

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.clj.fastble.BleManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.nancmd.msgprocess.CmdProcessFactory
import com.mimerex.common.netrix.KeyLight
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.ota.R
import com.mimerex.ota.bean.Device
import com.mimerex.ota.bean.DeviceDivider
import com.mimerex.ota.bean.ModuleOtaBean
import com.mimerex.ota.bean.ModuleOtaFile
import com.mimerex.ota.bean.ModuleUpgradeBean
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
import com.obritro.ntx.ota.FirmwareInfo
import com.obritro.ntx.ota.FirmwareVersion
import com.obritro.ntx.ota.IOtaStateChange
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

/**
 * Works in two stages, a query stage and an update stage. needUpdate holds each device's state: 1
 * means a newer file was found and 2 means no update (latest, unsupported or unreachable). A
 * device still at 0 is treated as not yet answered, so the timed checks query it again and finally
 * mark it disconnected.
 */
class TempOtaListViewModel : BaseViewModel() {
    private val repository: DeviceRepository = DeviceRepository()
    /**
     * Devices whose versions are actually queried. findDevice searches only this list, so a reply
     * for any other device is ignored.
     */
    private var lstDevice: MutableList<Device> = mutableListOf()
    /**
     * Adapter rows: Device entries plus at most one DeviceDivider. addToList replaces a row that
     * has the same mac instead of adding a duplicate.
     */
    var list: MutableList<MultiItemEntity> = mutableListOf()
    /**
     * Receives list.size when a stage of the query finishes; it is also posted right after
     * classification.
     */
    var deviceSta: MutableLiveData<Int> = MutableLiveData()
    /**
     * Progress text "answered/total". The denominator is deviceCount, so rows that were resolved
     * without a query also count as answered.
     */
    var queryProcess: MutableLiveData<String> = MutableLiveData()
    var queryProcessValue: MutableLiveData<Int> = MutableLiveData()
    /**
     * 1-based position of the device now being updated within toUpdateDeviceList.
     */
    var processSta: MutableLiveData<Int> = MutableLiveData()
    var processDevice: MutableLiveData<Device> = MutableLiveData()
    /**
     * Percentage for the current device only; it is reset to 0 whenever the next device starts.
     */
    var processChildSta: MutableLiveData<Int> = MutableLiveData()
    /**
     * Final result, posted once the index passes the end. It holds the key "queryTime" (the
     * largest finish time) and the key "errorList".
     */
    var completeSta: MutableLiveData<LinkedHashMap<String, Any>> = MutableLiveData()
    var errorSta: MutableLiveData<String> = MutableLiveData()
    /**
     * Devices whose download, transfer or module update failed. startUpdate clears it.
     */
    var errorList: MutableList<Device> = mutableListOf()
    /**
     * Number of type 0 devices in the scene, used as the denominator of every progress value.
     */
    private var deviceCount = 0
    /**
     * Index-aligned with toUpdateDeviceList. It holds an OtaChainManger for each non-netrix device
     * and null for netrix devices, and a slot is set back to null once its update ends.
     */
    var lstOtaManger: MutableList<OtaChainManger?> = mutableListOf()
    /**
     * Largest queryTime reported by any finished chain. refreshCompleteQueryTime only ever raises
     * it.
     */
    private var completeQueryTime = 0L
    internal var toUpdateDeviceList: MutableList<Device?> = mutableListOf()
    /**
     * Index of the device being updated. Every completion path increments it before calling
     * startNextUpdate, and the guards against size stop late callbacks from reading past the end.
     */
    internal var currentIndex = 0
    /**
     * Number of fixture files for the current netrix device, used as the divisor in the file
     * progress. startNextUpdate resets it to 1 for each device.
     */
    internal var ntxFixtureNum = 1
    /**
     * Count of fixture files already transferred for the current device. It is also the index of
     * the next file in its otaList.
     */
    private var ntxUpdIndex = 0
    /**
     * Set true when the reply with dataBehavior 13 arrives. It is reset to false just before
     * markVersionAndStartDaemon runs.
     */
    var isFDDone = false
    /**
     * Set true when the reply with dataBehavior 15 arrives, and reset together with isFDDone.
     */
    var isMarkVersionDone = false
    var upgradeData: MutableLiveData<UpgradeBean> = MutableLiveData()
    var moduleUpgradeData: MutableLiveData<ModuleUpgradeBean> = MutableLiveData()
    /**
     * Module images downloaded for the current netrix device, at most one WiFi and one Bluetooth
     * image. They are handed to otaManger.initFirmwareInfo.
     */
    private var firmwareInfoList = mutableListOf<FirmwareInfo>()


    /**
     * One listener shared by every OtaChainManger built in startUpdate. It only ever acts on the
     * device at currentIndex.
     */
    private var updateListener = object : IUpdateListener {

        @RequiresApi(Build.VERSION_CODES.O)
        override fun onFinish(queryTime: Long) {
            LogUtil.d("升级完成：queryTime=$queryTime,准备开始下一个")
            // Before the slot is released, stores the finish time on the device and empties its
            // pending files so the device no longer shows as updatable.
            lstOtaManger[currentIndex]?.device?.queryTime = queryTime
            refreshCompleteQueryTime(queryTime)
            lstOtaManger[currentIndex]?.device?.otaList = mutableListOf()
            // Releases the chain manager so it is not held until the whole run ends.
            lstOtaManger[currentIndex] = null
            currentIndex++
            startNextUpdate()
        }

        // The guard covers a failure reported after the last device has already advanced the
        // index.
        override fun onError() {
            LogUtil.d("升级失败：onError，准备开始下一个")
            if(currentIndex >= toUpdateDeviceList.size) {
                return
            }
            errorList.add(toUpdateDeviceList[currentIndex]!!)
            lstOtaManger[currentIndex] = null
            currentIndex++
            startNextUpdate()
        }

        override fun onProgressChange(progress: Float) {
            // Drops the fraction; 42.7 is posted as 42.
            processChildSta.postValue(progress.toInt())
        }

    }

    /**
     * Both requests run independently and report through LiveData. getDevice reads
     * upgradeData.value with !!, so the device catalog must have arrived before getDevice is
     * called.
     */
    fun queryUpgrade() {
        launch({ repository.queryUpgrade() }, {
            upgradeData.postValue(it)
        }, {
            errorSta.postValue(it)
        })
        launch({ repository.querryModuleUpgrade() }, {
            moduleUpgradeData.postValue(it)
        }, {
            errorSta.postValue(it)
        })
    }

    /**
     * Resets the query state and sorts each type 0 device. Unsupported types and devices that quit
     * the mesh become finished rows. A catalog match is queried only when protocolVersion > 0. A
     * netrix device with no catalog match is still queried, because its fixtures are matched by
     * BMID later. Example: a feasy device in the catalog with protocolVersion 0 becomes a row with
     * needUpdate 2 and firmware_current_unsupport.
     */
    fun getDevice(id: Int, queryTime: Long) {
        sqlLaunch({
            list.clear()
            lstDevice.clear()
            lstOtaManger.clear()
            repository.getSceneDevice(id).apply {
                this.filter { it.type == 0 }.forEach { device ->
                    if (device.deviceType != "feasy" && device.deviceType != "netrix") {
                        device.needUpdate = 2
                        device.updateRemark = R.string.firmware_unsupport
                        list.add(device)
                        return@forEach
                    }
                    if (device.isQuitMesh == 1) {
                        device.needUpdate = 2
                        device.updateRemark = R.string.firmware_disconnect
                        list.add(device)
                        return@forEach
                    }
                    // Device ids are compared case-insensitively, so "AB12" matches "ab12".
                    if (upgradeData.value!!.otaList.any { it.deviceId.lowercase() == device.deviceId.lowercase() }) {
                        if (device.protocolVersion > 0) {
                            lstDevice.add(device)
                        } else {
                            device.needUpdate = 2
                            device.updateRemark = R.string.firmware_current_unsupport
                            list.add(device)
                        }
                        return@forEach
                    }
                    if (device.deviceType != "netrix") {
                        device.needUpdate = 2
                        device.updateRemark = R.string.firmware_unsupport
                        list.add(device)
                        return@forEach
                    } else {
                        lstDevice.add(device)
                    }
                }

                // Counts every type 0 device, including those already placed in list. Example: 3
                // devices with one unsupported gives "1/3" and 33.
                deviceCount = this.filter { it.type == 0 }.size
                deviceSta.postValue(list.size)
                // The progress is set only when some device still needs a query. The version
                // checks below run in either case.
                if (list.size == deviceCount) {
                    deviceSta.postValue(list.size)
                } else {
                    queryProcess.postValue("${list.size}/$deviceCount")
                    queryProcessValue.postValue((list.size * 1.0f / deviceCount * 100).toInt())
                }

                // A queryTime in the future means the devices must wait. The host is asked to
                // reconnect first, then the coroutine sleeps until that moment. Example: queryTime
                // = now + 5000 means a reconnect followed by a 5 s delay before checking.
                if (queryTime < System.currentTimeMillis()) {
                    checkHostOnline()
                } else {
                    LogUtil.d("延时：${queryTime - System.currentTimeMillis()}")
                    callReconnect()
                    delay(queryTime - System.currentTimeMillis())
                    checkHostOnline()
                }
            }
        }, {
            LogUtil.d("ex=$it")
        })
    }

    /**
     * Registers the reply handlers under the key "/ota/temp/otalist". Call it before getDevice and
     * startUpdate so no reply or transfer callback is missed.
     */
    fun initMessage() {
        MessageServer.addMsgListener(
                "/ota/temp/otalist",
                object : MessageServer.IMessageListener {
                    override fun onDataReceive(uuid: String, msg: ByteArray) {
                        LogUtil.d("onDataReceive:$uuid,msg=${CmdUtil.formatHexString(msg)}")
                        CmdProcessFactory.create(msg)?.getValue {
                            // it[0] names the reply kind. For FIRMWARE_VERSION, it[3] carries a
                            // JSON array of FirmwareInfo.
                            when (it[0]) {
                                "FIRMWARE_VERSION" -> {
                                    val list: List<com.mimerex.common.bean.FirmwareInfo> = Gson().fromJson(
                                        it[3],
                                        object : TypeToken<List<com.mimerex.common.bean.FirmwareInfo>>() {}.type
                                    )
                                    checkVersion(uuid, list)
                                }
                                "STATUS_TIME" -> {
                                    // A status reply without a version keeps the device from being
                                    // marked disconnected. updateOnlineStatus marks it unsupported
                                    // instead.
                                    updateOnlineStatus(uuid)
                                }
                            }
                        }
                    }
                }
        )

        MessageServer.addNetrixMsgListener(
            "/ota/temp/otalist",
            object : MessageServer.INetrixMessageListener {
                override fun onDataReceive(mac: String, msg: MutableList<ProtocolKey>, dataField: Int, dataBehavior: Int) {
                    LogUtil.e("qjs 收到设备" + mac + " 的信息msg.size=" + msg.size)
                    // A fixture-version report starts with the BMID key, followed by five keys for
                    // each fixture. Example: 11 keys give a BMID and two FixtureFWInfo entries,
                    // each carrying the BMID as hex.
                    if(dataField == 2 && dataBehavior == 2 && msg[0] == KeyLight.KL_BMID) {
                        val fixtureFWInfoList = msg.drop(1).chunked(5){
                            FixtureFWInfo(
                                 msg[0].keyContent.toByteArray().toHexString(),
                                 it[0].keyContent.toByteArray().toHexString(), it[1].keyContent.toByteArray().toHexString(), it[2].keyContent.toByteArray().toHexString(),
                                 it[3].keyContent.toByteArray().toHexString(), it[4].keyContent.toByteArray().toHexString()
                            )
                        }
                        fixtureFWInfoList.forEach { LogUtil.e("qjs fixtureFWInfoList=$it  nmane=${ it.mName.asciHexStringToString() }") }
                        checkNTXVersion(mac, fixtureFWInfoList as MutableList<FixtureFWInfo>)
                    }

                    // A reply with dataBehavior 15 and content "[0]" ends the mark-version step.
                    // The finish message goes to the device at currentIndex.
                    if(dataField == 2 && dataBehavior == 15 && msg[0].keyContent.toString() == "[0]" ) {
                        LogUtil.e("qjs 收到 DB_FW_MV_REP 回复")
                        FixturesUpdateHelper.sendAllFinishMsg(toUpdateDeviceList[currentIndex]!!.mac)
                        isMarkVersionDone = true
                    }

                    // A reply with dataBehavior 13 and content "[0]" ends the fixture stage. A
                    // device without a module update is finished here and is deselected. Otherwise
                    // the module images are downloaded and the index moves on later, from the
                    // module callbacks.
                    if(dataField == 2 && dataBehavior == 13 && msg[0].keyContent.toString() == "[0]") {
                        LogUtil.e("qjs 收到 DB_FW_AD_REP 回复")
                        isFDDone = true
                        if(toUpdateDeviceList[currentIndex]!!.isNeedModuleUpdate == 0) {
                            toUpdateDeviceList[currentIndex]!!.isSelected = false
                            currentIndex++
                            startNextUpdate()
                        } else {
                            downloadModuleOtaFile()
                        }
                    }
                }
            }
        )

        // Callbacks for fixture file transfers to the device at currentIndex.
        NetrixLightSdk.netrixManger.fileManger.setIFileStateChange(object : IFileStateChange{
            override fun onStart() {
                LogUtil.e("qjs ,灯具升级-文件传输开始 ")
            }

            override fun onProgressChange(progress: Float) {
                // The count is 2 when a module update follows, so the fixture stage fills only the
                // lower half of the bar.
                val needUpdateCount = toUpdateDeviceList[currentIndex]!!.isNeedModuleUpdate + 1
                // Integer math spreads the files evenly. Example: 2 files, the second at 40 %,
                // with a module update to follow: (1*100/2 + 40/2)/2 = (50+20)/2 = 35.
                val processValue = (((ntxUpdIndex * 100 / ntxFixtureNum) + progress.toInt() / ntxFixtureNum)) / needUpdateCount
                LogUtil.e("qjs,灯具升级-文件传输 onProgressChange change the total progress=" + processValue + "  ntxUpdIndex="+ntxUpdIndex+" ntxFixtureNum="+ntxFixtureNum+" 回调的progress="+progress + " needUpdateCount=" + needUpdateCount )
                if(progress.toInt() != 0) processChildSta.postValue(processValue)
            }

            // On failure the device is recorded and the next device starts. On success the file
            // counter advances. More files continue through updateNextFixtureAfterDelay, and after
            // the last one the version is marked. Example: with ntxFixtureNum 2, the first finish
            // gives ntxUpdIndex 1, so the next file is sent; the second gives 2, so the version is
            // marked.
            override fun onFileFinish(isSuccess: Boolean) {
                LogUtil.e("qjs 灯具升级-文件传输 onFileFinish isSuccess="+isSuccess  )
                if(currentIndex >= toUpdateDeviceList.size) {
                    return
                }
                if (!isSuccess) {
                    errorList.add(toUpdateDeviceList[currentIndex]!!)
                    currentIndex++
                    startNextUpdate()
                    return
                }
                ntxUpdIndex++
                if(ntxUpdIndex != ntxFixtureNum) {
                    LogUtil.e("qjs ,onFileFinish isSuccess="+isSuccess+ " ntxUpdIndex=" + ntxUpdIndex + "  ntxFixtureNum="+ntxFixtureNum + " ")
                    viewModelScope.launch {
                        updateNextFixtureAfterDelay()
                    }
                } else {
                    // The two reply flags are cleared so that only the replies to this mark step
                    // set them again.
                    isMarkVersionDone = false
                    isFDDone = false
                    viewModelScope.launch {
                        markVersionAndStartDaemon(isSuccess)
                    }
                }
            }

            override fun onSingleDeviceFinish(mac: String) {}
        })

        // Callbacks for the module (WiFi or Bluetooth) update of the device at currentIndex, and
        // for module version replies during the query stage.
        NetrixLightSdk.netrixManger.otaManger.setIOtaStateChange(object : IOtaStateChange {
            override fun onError(msg: String) {
                LogUtil.e("qjs 模块固件升级 onError msg="+msg)
                // There is no bounds guard here, unlike onFileFinish.
                errorList.add(toUpdateDeviceList[currentIndex]!!)
                currentIndex++
                startNextUpdate()
            }

            // A success deselects the device and a failure records it. Both move on to the next
            // device.
            override fun onFileFinish(isSuccess: Boolean) {
                LogUtil.e("qjs 模块固件升级结束 onFileFinish isSuccess="+isSuccess +" currentIndex = "+ currentIndex)
                if(currentIndex >= toUpdateDeviceList.size) {
                    return
                }
                if (isSuccess) {
                    toUpdateDeviceList[currentIndex]!!.isSelected = false
                } else {
                    errorList.add(toUpdateDeviceList[currentIndex]!!)
                }
                currentIndex++
                startNextUpdate()
            }

            // Compares each module firmware the device reports with the module catalog. When a
            // newer file is found, the module fields are stored; downloadModuleOtaFile later
            // filters the catalog by moduleBmid and moduleHver.
            override fun onFirmwareInfoResponse(mac: String, bmid: String, hardwareVersion: ByteArray, firmwareInfos: List<FirmwareVersion>) {
                LogUtil.d("qjs  模块固件升级  $mac" + "检查版本  bmid=${bmid},hardwareVersion=${hardwareVersion.toHexString()} " +
                        ",firmwareInfos=${firmwareInfos} "
                )
                findDevice(mac){
                    for (info in firmwareInfos) {
                        getModuleNewVersionFile(info!!, hardwareVersion, bmid, { _ ->
                            it.needUpdate = 1
                            it.isNeedModuleUpdate = 1
                            it.moduleBmid = bmid
                            // The hex text of the hardware version is read back as a base-16
                            // integer. getModuleNewVersionFile and downloadModuleOtaFile compare
                            // this same form.
                            it.moduleHver = hardwareVersion.toHexString().toInt(16)
                            it.updateRemark = R.string.firmware_hasnew
                            LogUtil.d("qjs onFirmwareInfoResponse $mac:需要更新 " + it.channel)
                        }, {
                            // A "has new" result from fixtures or from another module entry is
                            // never overwritten by a "latest" result.
                            if (it.needUpdate != 1) {
                                it.needUpdate = 2
                                it.updateRemark = R.string.firmware_latest
                                LogUtil.d("qjs onFirmwareInfoResponse $mac:已是最新 " + it.channel)
                            }
                        })
                    }

                    // Progress is posted here only when an existing row was replaced. A first-time
                    // row added here posts nothing.
                    if (addToList(it)) {
                        queryProcess.postValue("${list.size}/$deviceCount")
                        queryProcessValue.postValue((list.size * 1.0f / deviceCount * 100).toInt())
                    }
                }
            }

            override fun onProgressChange(progress: Float) {
                LogUtil.e("qjs 模块固件升级过程中 onProgressChange progress="+progress)
                val otaList = toUpdateDeviceList[currentIndex]!!
                // When fixture files were transferred first, module progress fills the upper half
                // of the bar. Example: 60 gives 80.
                if (otaList.otaList != null && otaList.otaList!!.isNotEmpty()) {
                    //固件和模块都有升级的
                    processChildSta.postValue(progress.toInt() / 2 + 50)
                }else {
                    processChildSta.postValue(progress.toInt())
                    //模块单独升级的 这边也需要显示进度在process桌面
                }
            }

            override fun onSingleDeviceFinish(mac: String) {
                LogUtil.e("qjs onSingleDeviceFinish mac="+mac)
            }

            override fun onStart() {
                LogUtil.e("qjs onStart")
            }
        })
    }

    /**
     * Runs StartDaemonCountDownTimer in viewModelScope, passing it the success flag.
     */
    internal fun startDaemon(isSuccess: Boolean){
        viewModelScope.launch {
            StartDaemonCountDownTimer(this@TempOtaListViewModel, isSuccess).start()
        }
    }

    /**
     * Attaches each newer fixture file to the device and skips files already attached, so a
     * repeated report adds nothing. A "latest" result changes the state only if no module update
     * is pending and no newer file was found. Progress is posted only when the row is new.
     */
    private fun checkNTXVersion(mac: String, list: MutableList<FixtureFWInfo>){
        findDevice(mac) {
            list.forEach { info ->
                getNTXFixtureVersionFile(info, { ota ->
                    if (it.otaList == null) {
                        it.otaList = mutableListOf()
                    }
                    if (!it.otaList!!.contains(ota)) {
                        // The fixture entry is stored on the OtaBean so the later transfer knows
                        // which fixture the file belongs to.
                        ota.fixtureFWInfo = info
                        it.otaList!!.add(ota)
                        it.needUpdate = 1
                        it.updateRemark = R.string.firmware_hasnew
                        LogUtil.d("qjs checkNTXVersion  $mac: 灯具文件 需要更新 " + it.channel)
                    }

                }, { _ ->
                    if (it.isNeedModuleUpdate == 0 && it.needUpdate != 1){
                        it.needUpdate = 2
                        it.updateRemark = R.string.firmware_latest
                        LogUtil.d("qjs checkNTXVersion  $mac: 灯具文件 已经是最新 " + it.channel)
                    }
                })
            }
            addToList(it).apply {
                if (!this) {
                    queryProcess.postValue("${this@TempOtaListViewModel.list.size}/$deviceCount")
                    queryProcessValue.postValue((this@TempOtaListViewModel.list.size * 1.0f / deviceCount * 100).toInt())
                }
            }
        }
    }

    /**
     * Handles a feasy version report. Each newer file is added to the device's otaList, then the
     * row is stored and progress is posted whether the row is new or replaced.
     */
    private fun checkVersion(uuid: String, list: List<com.mimerex.common.bean.FirmwareInfo>) {
        findDevice(uuid) {
            list.forEach { info ->
                getNewVersionFile(info, { ota ->
                    if (it.otaList == null) {
                        it.otaList = mutableListOf()
                    }
                    ota.firmwareInfo = info
                    it.otaList!!.add(ota)
                    it.needUpdate = 1
                    it.updateRemark = R.string.firmware_hasnew
                }, {
                    if (it.needUpdate != 1) {
                        it.needUpdate = 2
                        it.updateRemark = R.string.firmware_latest
                        LogUtil.d(uuid + ":已是最新")
                    }
                })
            }

            addToList(it)

            queryProcess.postValue("${this.list.size}/$deviceCount")
            queryProcessValue.postValue((this.list.size * 1.0f / deviceCount * 100).toInt())
        }
    }

    /**
     * Replaces every row with the same mac whose device has not quit the mesh, and appends the
     * device only when none matched. Returns true when something was replaced, which callers use
     * to tell new rows from repeats.
     */
    private fun addToList(device: Device): Boolean {
        var hasUpdate = false
        list.forEachIndexed { index, multiItemEntity ->
            if (multiItemEntity is Device) {
                if (multiItemEntity.mac == device.mac && multiItemEntity.isQuitMesh == 0) {
                    list[index] = device
                    hasUpdate = true
                }
            }
        }

        if (!hasUpdate) {
            list.add(device)
        }

        return hasUpdate
    }

    /**
     * Applies only to devices with no version result yet, so it never hides a found update or a
     * "latest" state.
     */
    private fun updateOnlineStatus(uuid: String) {
        findDevice(uuid) {
            if (it.needUpdate == 0) {
                it.needUpdate = 2
                it.updateRemark = R.string.firmware_current_unsupport
                addToList(it)
                // Unlike the other progress texts, this one is wrapped in parentheses.
                queryProcess.postValue("(${list.size}/$deviceCount)")
                queryProcessValue.postValue((list.size * 1.0f / deviceCount * 100).toInt())
            }
        }
    }
    /**
     * A catalog entry matches when its device id (case-insensitive) and its hex subDeviceId and
     * numberScm equal the reported type and SCM number. Its hex name is then compared with the
     * reported version. Example: name "0A" is 10 and beats version 9, so hasnew is called. Every
     * matching entry calls one of the two callbacks.
     */
    private fun getNewVersionFile(info: com.mimerex.common.bean.FirmwareInfo, hasnew: (OtaBean) -> Unit, latest: () -> Unit) {
        upgradeData.value?.apply {
            this.otaList.forEach { ota ->
                if (ota.deviceId.lowercase() == info.deviceId.lowercase() &&
                        ota.subDeviceId.toInt(16) == info.firmwareType && ota.numberScm.toInt(16) == info.numberScm
                ) {
                    if (ota.name.toInt(16) > info.firmwareVersion) {
                        hasnew(ota)
                    } else {
                        latest()
                    }
                }

            }
        }
    }

    /**
     * A fixture matches when the catalog deviceId equals its BMID and numberScm equals the decoded
     * mName. The file is newer only when subDeviceId.compareVersions(cVer) returns 1; any other
     * result counts as latest. A name mismatch is only logged.
     */
    private fun getNTXFixtureVersionFile(info: FixtureFWInfo, hasnew: (OtaBean) -> Unit, latest: (OtaBean) -> Unit ) {
        upgradeData.value?.apply {
            this.otaList.forEach { ota ->
                if (ota.deviceId.lowercase() == info.bmid.lowercase()) {
                   LogUtil.d("qjs getNTXFixtureVersionFile  ota.numberScm =" + ota.numberScm
                            + "   info.mName.asciHexStringToString() =" +info.mName.asciHexStringToString())
                    if(ota.numberScm == info.mName.asciHexStringToString()) {
                        if (ota.subDeviceId.compareVersions(info.cVer) == 1) {
                            hasnew(ota)
                        } else {
                            latest(ota)
                        }
                    } else {
                        LogUtil.d("qjs getNTXFixtureVersionFile  ota.numberScm和info.mName.asciHexStringToString() 不匹配")
                    }
                }
            }
        }
    }

    /**
     * Matches catalog entries by bmid and by model against the hardware version, both as base-16
     * numbers. An entry is newer if either nameC beats cVersion or name beats mVersion. The last
     * character of the first file's remark decides WiFi (2) or Bluetooth (1), and any other
     * character throws. A newer entry of a different type calls neither callback.
     */
    private fun getModuleNewVersionFile(info: FirmwareVersion,hardwareVersion: ByteArray, bmid: String,hasnew: (ModuleOtaBean) -> Unit, latest: () -> Unit) {
        moduleUpgradeData.value?.apply {
            if(this.otaList.isNullOrEmpty())
                latest()
            for (ota in this.otaList) {
                LogUtil.e("qjs for ${info.type} (TYPE_BLUETOOTH = 1; TYPE_WIFI = 2), it\'s cVersion.toHexString():"+ info.cVersion.toHexString()
                        + ",info.mVersion.toHexString()="+ info.mVersion.toHexString())
                if ((ota.model!!.toInt(16) == hardwareVersion.toHexString().toInt(16)) && ota.bmid == bmid
                        ) {
                    if (ota.nameC.compareVersions(info  .cVersion.toHexString()) == 1 ||
                            ota.name.compareVersions(info  .mVersion.toHexString()) == 1 )
                    {
                        //根据文件备注的最后一个字符判断是WiFi还是蓝牙模块
                        val otaType = when((ota.files!![0] as ModuleOtaFile ).remark!!.takeLast(1)) {
                            "W" -> 2
                            "B" -> 1
                            else -> throw IllegalArgumentException("Unknown module type")
                        }
                        if(info.type == otaType ) {
                            hasnew(ota)
                        }
                    } else {
                        latest()
                    }
                }
            }
        }
    }

    /**
     * compareSimpleMac decides the match. Devices that quit the mesh are skipped, and the block
     * runs once for each matching device.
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
     * Feasy devices are queried right away if the host is online. Otherwise the host is polled
     * once a second with a re-scan; the check at count 30 is the 31st, and after it the fallback
     * check runs. Netrix devices are queried in a separate coroutine, in parallel.
     */
    private fun checkHostOnline() {
        //查询是否是当时不可连接的网管数据
        if (lstDevice.any { it.deviceType == "feasy" }) {
            if (repository.checkIsHostOnline()) {
                sendCheckVersion()
            } else {
                viewModelScope.launch {
                    delay(1000)
                    var count = 0
                    while (true) {
                        LogUtil.d("检查是否在线:${repository.checkIsHostOnline()}")

                        // Success here sends the version queries, and sendCheckVersion then runs
                        // the follow-up check itself.
                        if (repository.checkIsHostOnlineAndReScan()) {
                            sendCheckVersion()
                            break
                        }

                        if (count == 30) {
                            startCheckOnlineStatus()
                            break
                        }
                        count++
                        if (count < 31) {
                            delay(1000)
                        } else {
                            break
                        }
                    }
                }
            }
        }
        // For each netrix device, asks for fixture info and then module versions, 200 ms apart,
        // but only when a host mac is known. The inner loop always runs at most once. After 5 s
        // the follow-up check runs here only when no feasy device exists, since the feasy path
        // runs it otherwise.
        viewModelScope.launch {
            var isSendCheckFWInfo = false
            for (device in lstDevice.filter { it.deviceType == "netrix" }) {
                LogUtil.d("qjs " + device.mac + "首次查询版本是否有更新")
                isSendCheckFWInfo = NetrixHostManger.hostMac.isNotEmpty()
                while (isSendCheckFWInfo) {
                    delay(200)
                    LogUtil.d("qjs " + device.mac + "首次查询灯具固件是否有更新")
                    FixturesUpdateHelper.sendCheckFWInfoMsg(device.mac)
                    delay(200)
                    LogUtil.d("qjs " + device.mac + "首次查询模块固件是否有更新,"+ NetrixLightSdk.currentNtxNetId)
                    NetrixLightSdk.netrixManger.otaManger?.getDeviceFirmwareVersion(device.mac, NetrixLightSdk.currentNtxNetId)
                    delay(200)
                    isSendCheckFWInfo = false
                    break
                }
            }
            delay(5000)
            if (lstDevice.none { it.deviceType == "feasy" }) {
                startCheckOnlineStatus()
            }
        }
    }

    /**
     * Sends the same version query, cmdType 0x0d, to every device in lstDevice, 1.5 s apart. Two
     * seconds after the last send, startCheckOnlineStatus runs.
     */
    private fun sendCheckVersion() {
        viewModelScope.launch {
            for ((index, device) in lstDevice.withIndex()) {
                LogUtil.d("sendCheckVersion:${device.mac}")
                NanMessage()
                    .mac(device.mac)
                    .deviceType(device.deviceType)
                    .cmdType(0x0d)
                    .option(0x01).opType(0x00).needReturn(0x01)
                    .value2Byte(0x00)
                    .channel(0xffff).send()
                delay(1500)

                if (index == lstDevice.size - 1) {
                    delay(2000)
                    startCheckOnlineStatus()
                }
            }
        }
    }

    /**
     * A second round for devices still at 0: feasy devices get a heartbeat and netrix devices get
     * both version queries again, with about 2 s per device. Two seconds after the last device,
     * any device still at 0 is marked disconnected. The list is then finalised and its size
     * posted.
     */
    private suspend fun startCheckOnlineStatus() {
        for ((index, device) in lstDevice.withIndex()) {
            if (device.needUpdate == 0) {
                LogUtil.d("qjs 再次发送检查一次版本是否有更新 ${device.mac}")
                if (device.deviceType == "feasy") {
                    NanBluetoothManger.getInstance().sendHeartBeat(device.mac, device.deviceType)
                } else if (NetrixHostManger.hostMac.isNotEmpty()) {
                        delay(200)
                        FixturesUpdateHelper.sendCheckFWInfoMsg(device.mac)
                        LogUtil.d("qjs " + device.mac + "第二次查询灯具固件是否有更新")
                        delay(200)
                        LogUtil.d("qjs " + device.mac + "第二次查询模块固件是否有更新")
                        NetrixLightSdk.netrixManger.otaManger?.getDeviceFirmwareVersion(device.mac, NetrixLightSdk.currentNtxNetId)
                        delay(200)
                }
                delay(2000)
            }

            if (index == lstDevice.size - 1) {
                delay(2000)
                lstDevice.filter { it.needUpdate == 0 }.forEach {
                    it.needUpdate = 2
                    it.updateRemark = R.string.firmware_disconnect
                    addToList(it)
                    queryProcess.postValue("${list.size}/$deviceCount")
                    queryProcessValue.postValue((list.size * 1.0f / deviceCount * 100).toInt())
                }
            }
        }

        //将updateremark相同的放在到一起
        if (list.any { it is Device && it.needUpdate == 1 } && list.any { it is Device && it.needUpdate == 2 }) {
            list.add(DeviceDivider())
        }
        if (list.size > 1) {
            list.sortWith(DeviceSortComparator<MultiItemEntity>())
        }
        deviceSta.postValue(list.size)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun startUpdate() {
        lstOtaManger.clear()
        toUpdateDeviceList.clear()
        firmwareInfoList.clear()
        errorList.clear()
        this.currentIndex = 0
        list.forEach {
            if (it is Device && it.isSelected) {
                toUpdateDeviceList.add(it)
                // Posts the first selected device each time, so the first device is shown before
                // the run begins.
                processDevice.postValue(toUpdateDeviceList[0])
                if(it.deviceType == "netrix") {
                    lstOtaManger.add(null)
                } else {
                    val manger = OtaChainManger(viewModelScope, it)
                    manger.setUpdateListener(updateListener)
                    lstOtaManger.add(manger)
                }
                currentIndex++
            }
        }
        currentIndex = 0
        startNextUpdate()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    internal fun startNextUpdate() {
        ntxUpdIndex = 0
        ntxFixtureNum = 1
        if (currentIndex < toUpdateDeviceList.size) {
            processSta.postValue(currentIndex + 1)
            toUpdateDeviceList[currentIndex]?.let {
                processDevice.postValue(it)
                processChildSta.postValue(0)
            }
            if (toUpdateDeviceList[currentIndex]?.deviceType ==  "netrix") {
                LogUtil.d("第" + (currentIndex) + "个开始升级")
                if (toUpdateDeviceList[currentIndex]?.otaList != null && toUpdateDeviceList[currentIndex]?.otaList!!.isNotEmpty()) {
                    //固件和模块都有升级的
                    downloadOtaFile(toUpdateDeviceList[currentIndex]!!)
                } else {
                    //模块单独升级的 这边也需要显示进度在process桌面
                    downloadModuleOtaFile()
                }
            } else if(lstOtaManger.isNotEmpty() && lstOtaManger[currentIndex] != null) {
                LogUtil.d("第" + (currentIndex) + "个开始升级")
                lstOtaManger[currentIndex]?.run() //feasy直接执行升级

            }
        } else {
            LogUtil.d("全部完成，没有下一个")
            BleManager.getInstance().disconnectAllDevice()
            completeSta.postValue(linkedMapOf("queryTime" to completeQueryTime, "errorList" to errorList))
        }
    }

    /**
     * Sends the fixture file at ntxUpdIndex of the current device. The failure lambda records the
     * device and moves on; success arrives later through IFileStateChange.onFileFinish.
     */
    internal fun updateNtxDeviceNextFixture() {
        if(toUpdateDeviceList.isEmpty() || currentIndex >= toUpdateDeviceList.size) return
        toUpdateDeviceList[currentIndex]?.let {
            if (ntxUpdIndex < it.otaList!!.size) {
                LogUtil.d("qjs 这个NTX设备总共有" + ntxFixtureNum + "个文件要升级，当前升级的是index是" + ntxUpdIndex)
                FixturesUpdateHelper.transFormFile(it.mac, it.otaList!![ntxUpdIndex].fileBytes.toByteArray()) {
                        LogUtil.e("qjs 传输文件失败了，可能是分包失败了 例如超出最大值")
                        errorList.add(it)
                        currentIndex++
                        startNextUpdate()
                    }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun downloadOtaFile(device: Device) {
        viewModelScope.launch {
            try {
                downloadAllOtaBeans(device)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                LogUtil.e("qjs downloadOtaFile error: $e")
                errorList.add(device)
                currentIndex++
                startNextUpdate()
            }
        }
    }

    /**
     * Reads the whole response body into memory in 1 KB chunks until read returns -1, and returns
     * the bytes.
     */
    internal suspend fun downloadByOtaBean(ota: OtaBean): ByteArray {
        val input = repository.download(ota.file.fileLink).byteStream()
        val output = ByteArrayOutputStream()

        var len = 0
        val buffer = ByteArray(1024)
        while (len > -1) {
            len = input.read(buffer)
            if (len != -1) {
                output.write(buffer, 0, len)
            }
        }
        LogUtil.d("qjs downloadByOtaBean bytes size =:" + output.toByteArray().size)
        return output.toByteArray()
    }

    fun callReconnect() {
        repository.hostReconnect()
    }

    /**
     * Keeps the largest finish time. Example: 100 followed by 80 leaves 100.
     */
    private fun refreshCompleteQueryTime(time: Long) {
        if (time > completeQueryTime) {
            completeQueryTime = time
        }
    }


    /**
     * Waits 2 s, then downloads the module files whose bmid and model match the values stored by
     * onFirmwareInfoResponse. The exact remarks "NTX-1_W" and "NTX-1_B" map to WiFi and Bluetooth,
     * and other remarks are skipped. After a further 25 s the module update starts. A failure
     * records the device and moves on.
     */
    private fun downloadModuleOtaFile() {
        // Cleared before the coroutine starts so images from the previous device are never sent.
        firmwareInfoList.clear()
        viewModelScope.launch {
            try {
                delay(2000)
                moduleUpgradeData.value?.apply {
                    val device = toUpdateDeviceList[currentIndex]!!
                    // only the files of this light's module (its bmid and hardware version)
                    this.otaList.filter { it.bmid == device.moduleBmid && it.model.toInt(16) == device.moduleHver }.forEach { ota ->
                        if((ota.files!![0] as ModuleOtaFile).remark == "NTX-1_W") {
                            val otaType = FirmwareVersion.TYPE_WIFI
                            val firmwareInfo = FirmwareInfo(otaType, downloadByModuleOtaBean(ota))
                            firmwareInfoList.add(firmwareInfo)
                        }
                        if((ota.files!![0] as ModuleOtaFile).remark == "NTX-1_B") {
                            val otaType = FirmwareVersion.TYPE_BLUETOOTH
                            val firmwareInfo = FirmwareInfo(otaType, downloadByModuleOtaBean(ota))
                            firmwareInfoList.add(firmwareInfo)
                        }
                    }
                    LogUtil.d("qjs finish downloadOtaFile")
                    delay(25000)
                    startModuleNextUpdate()
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                LogUtil.e("qjs downloadModuleOtaFile error: $e")
                if (currentIndex < toUpdateDeviceList.size) {
                    errorList.add(toUpdateDeviceList[currentIndex]!!)
                    currentIndex++
                    startNextUpdate()
                }
            }
        }
    }

    /**
     * Hands the collected images to otaManger and starts the update. The result comes back through
     * the IOtaStateChange callbacks, which advance currentIndex. Past the end the result is
     * posted, without the BLE disconnect done in startNextUpdate.
     */
    private fun startModuleNextUpdate() {
        if (currentIndex < toUpdateDeviceList.size) {
            processSta.postValue(currentIndex + 1)
            toUpdateDeviceList[currentIndex]?.let {
                processDevice.postValue(it)
                processChildSta.postValue(0)
                LogUtil.e("qjs 开始模块固件升级-开始第"+(currentIndex + 1)+"个升级  升级的设备是"+it.mac+" 要升级的ota个数是"+ firmwareInfoList.size + "  " )
                if(firmwareInfoList.size == 2) {
                    LogUtil.d("qjs 开始模块固件升级  firmwareInfoList.size==2 分别是" + firmwareInfoList[0].fileContent.size + "byte 和 " + firmwareInfoList[1].fileContent.size + "byte")
                }
                NetrixLightSdk.netrixManger.otaManger.initFirmwareInfo(it.mac, firmwareInfoList)
                NetrixLightSdk.netrixManger.otaManger.start()

            }

        } else {
            LogUtil.d("qjs 模块固件升级全部完成，没有下一个 errorList,size ="+ errorList.size)
            completeSta.postValue(linkedMapOf("queryTime" to completeQueryTime, "errorList" to errorList))
        }
    }

    /**
     * Downloads only the first file of the entry and reads it fully into memory in 1 KB chunks.
     */
    private suspend fun downloadByModuleOtaBean(ota: ModuleOtaBean): ByteArray {
        val input = repository.download((ota.files!![0] as ModuleOtaFile).fileLink).byteStream()
        val output = ByteArrayOutputStream()

        var len = 0
        val buffer = ByteArray(1024)
        while (len > -1) {
            len = input.read(buffer)
            if (len != -1) {
                output.write(buffer, 0, len)
            }
        }
        LogUtil.d("qjs downloadByModuleOtaBean bytes size =:" + output.toByteArray().size)
        return output.toByteArray()
    }
}
