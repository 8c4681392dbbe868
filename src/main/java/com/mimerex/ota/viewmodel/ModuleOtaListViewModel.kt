/*
 * Drives module firmware upgrades for the netrix devices of one group. It loads the devices, asks
 * each in-mesh device for its firmware versions and sorts them against the upgrade packages, then
 * flashes the selected ones one at a time. The listener set by initMessage is the hub: version
 * replies classify devices, and file-finish or error events advance currentIndex and start the
 * next device. Results reach the screen through the LiveData fields. moduleUpgradeData should
 * already hold a value and initMessage should be registered before getDevice or startUpdate,
 * because comparison, downloads and progress all depend on them.
 */
package com.mimerex.ota.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.ota.R
import com.mimerex.ota.bean.Device
import com.mimerex.ota.bean.DeviceDivider
import com.mimerex.ota.bean.ModuleOtaBean
import com.mimerex.ota.bean.ModuleUpgradeBean
import com.mimerex.ota.repository.DeviceRepository
import com.mimerex.ota.utils.compareVersions
import com.mimerex.ota.utils.toHexString
import com.obritro.ntx.ota.FirmwareInfo
import com.obritro.ntx.ota.FirmwareVersion
import com.obritro.ntx.ota.IOtaStateChange
import java.io.ByteArrayOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ModuleOtaListViewModel : BaseViewModel() {
    private val repository=DeviceRepository()
    /**
     * Devices still in the mesh. Only these are queried and matched by findDevice, and they are
     * copied into list once they are classified.
     */
    private var lstDevice = mutableListOf<Device>()
    /**
     * Rows shown on screen: Device entries plus at most one DeviceDivider, which is added after
     * classification.
     */
    var list = mutableListOf<MultiItemEntity>()
    var toUpdateDeviceList = mutableListOf<Device>()//将要升级的设备列表
    /**
     * Position in toUpdateDeviceList of the device being flashed. Only the listener's onFileFinish
     * and onError advance it.
     */
    private var currentIndex = 0
    var deviceSta = MutableLiveData<Int>()
    /**
     * Query progress, sent both as "done/total" text and as a 0–100 percentage in
     * queryProcessValue.
     */
    var queryProcess = MutableLiveData<String>()
    var queryProcessValue = MutableLiveData<Int>()
    var processSta = MutableLiveData<Int>()
    var processDevice = MutableLiveData<Device>()
    var processChildSta = MutableLiveData<Int>()
    /**
     * Posted once after the last selected device is done, holding the failed devices under the key
     * "errorList".
     */
    var completeSta = MutableLiveData<LinkedHashMap<String,Any>>()
    var errorSta = MutableLiveData<String>()
    /**
     * Number of netrix devices in the group, in or out of the mesh. It is the denominator of the
     * query progress.
     */
    private var deviceCount = 0
    var errorList = mutableListOf<Device>()//升级失败的设备
    var moduleUpgradeData = MutableLiveData<ModuleUpgradeBean>()
    var reissueJob: Job? = null
    var retryTimes = 0
    /**
     * Resend count per mac for version queries. The entry is cleared when the device answers or
     * the limit is reached.
     */
    private val retryMap = mutableMapOf<String, Int>()
    /**
     * Pending resend job per mac, so that a reply or a new send can cancel the earlier timer.
     */
    private val reissueJobs = mutableMapOf<String, Job>()
    val TIME_OUT = 1000.toLong()//轮查间隔
    val RETRY_MAX = 3
    /**
     * Firmware images downloaded for the current device, each tagged 1 for Bluetooth or 2 for
     * Wi-Fi. The list is cleared and refilled for every device.
     */
    private var firmwareInfoList = mutableListOf<FirmwareInfo>()

    /**
     * On success the package list lands in moduleUpgradeData, which both version comparison and
     * downloading read through .value.
     */
    fun queryUpgrade(){
        launch ({
            repository.querryModuleUpgrade()
        },{
            moduleUpgradeData.postValue(it)
        },{
            errorSta.postValue(it)
        })
    }
    //更新结果回调
    fun initMessage() {
        // One listener on the SDK's OTA manager. All of its methods read and change this view
        // model's fields, so it must be set before queries or flashing start.
        NetrixLightSdk.netrixManger.otaManger.setIOtaStateChange(object : IOtaStateChange {
            override fun onSingleDeviceFinish(mac: String) {
                LogUtil.e("qjs onSingleDeviceFinish mac=${mac}")
            }

            override fun onError(msg: String) {
                LogUtil.e("qjs onError msg=${msg}")
                // Counts the device being flashed as failed and moves on, just as a failed file
                // finish does, so one error does not stop the remaining devices.
                errorList.add(toUpdateDeviceList[currentIndex])
                currentIndex++
                if(currentIndex < toUpdateDeviceList.size){
                    downloadOtaFileAndUpdate(toUpdateDeviceList[currentIndex])
                }else{
                    // With no device left, currentIndex equals the list size, so startNextUpdate
                    // takes its completion branch and posts completeSta.
                    startNextUpdate()
                }
            }

            override fun onStart() {
                LogUtil.e("qjs onStart")
            }

            override fun onProgressChange(progress: Float) {
                LogUtil.e("qjs onProgressChange progress=${progress}")
                // Progress is truncated, e.g. 42.9 becomes 42.
                processChildSta.postValue(progress.toInt())
            }

            override fun onFileFinish(isSuccess: Boolean) {
                LogUtil.e( "qjs onFileFinish isSuccess=$isSuccess " + "currentIndex = $currentIndex")
                // A finish event that arrives after the last device has been handled is ignored
                // instead of indexing past the list.
                if (currentIndex >= toUpdateDeviceList.size) return
                if (isSuccess) {
                    // Clearing isSelected keeps an upgraded device out of the next startUpdate
                    // run. Failed devices stay selected.
                    toUpdateDeviceList[currentIndex].isSelected = false
                } else {
                    errorList.add(toUpdateDeviceList[currentIndex])
                }
                currentIndex++
                if(currentIndex < toUpdateDeviceList.size){//列表中还有未更新的
                    // downloadOtaFileAndUpdate refills firmwareInfoList for that device and calls
                    // startNextUpdate itself when its downloads end.
                    downloadOtaFileAndUpdate(toUpdateDeviceList[currentIndex])
                }else{
                    startNextUpdate()
                }
            }

            override fun onFirmwareInfoResponse(
                mac: String,
                bmid: String,
                hardwareVersion: ByteArray,
                firmwareInfos: List<FirmwareVersion>
            ) {
                //检查BM FW的mac地址
                LogUtil.d("qjs  ${mac}检查版本   bmid=${bmid},hardwareVersion=${hardwareVersion.toHexString()} ," +
                        "firmwareInfos=${firmwareInfos}")
                // The pending resend is cancelled and the retry count dropped, so no more queries
                // go out once the device has answered.
                findDevice(mac) {
                    reissueJobs.remove(it.mac)?.cancel()
                    retryMap.remove(it.mac)
                    // If any firmware entry finds a newer package, needUpdate becomes 1. The
                    // latest branch writes 2 only when no entry has set 1, so "has new" wins
                    // whatever the entry order.
                    firmwareInfos.forEach { info ->
                        getModuleNewVersionFile(info,hardwareVersion,bmid,hasnew = { _ ->
                            it.needUpdate = 1
                            it.updateRemark = R.string.firmware_hasnew
                            it.moduleBmid = bmid
                            it.moduleHver = hardwareVersion.toHexString().toInt(16)
                            LogUtil.d("qjs onFirmwareInfoResponse ${mac}:需要更新 ${it.channel}")
                        }, latest = {
                            if(it.needUpdate != 1){
                                it.needUpdate = 2
                                it.updateRemark = R.string.firmware_latest
                                it.moduleBmid = bmid
                                it.moduleHver = hardwareVersion.toHexString().toInt(16)
                                LogUtil.d("qjs onFirmwareInfoResponse ${mac}:已是最新 ${it.channel}")
                            }
                        })
                    }
                    // addToList replaces an earlier row for the same mac, so repeated replies
                    // caused by resends add no duplicates.
                    addToList(it)
                    queryProcess.postValue(list.size.toString() + "/" + deviceCount)
                    // Example: 3 of 8 devices answered gives 3/8*100 = 37.5, shown as 37.
                    queryProcessValue.postValue((list.size.toFloat() / deviceCount * 100).toInt())
                }
            }
        })
    }
    /**
     * 读取分组下的设备
     */
    fun getDevice(id: Int) {
        // Rebuilds both lists from the group's devices. Only entries with deviceType "netrix" are
        // used.
        sqlLaunch({
            list.clear()
            lstDevice.clear()
            val lst = repository.getSceneDevice(id)
            //未入网设备直接加入升级列表提示未入网，已入网的设备加入lstDevice
            lst.filter { it.deviceType == "netrix" }.let { it ->
                it.forEach {
                    // Devices out of the mesh cannot be queried, so they go straight into list
                    // with needUpdate 2 and the disconnect remark. The others wait in lstDevice
                    // for a version reply.
                    if (it.isQuitMesh == 1) {
                        it.needUpdate = 2
                        it.updateRemark = R.string.firmware_disconnect
                        list.add(it)
                    } else {
                        lstDevice.add(it)
                    }
                }
            }
            deviceCount = lst.filter { it.deviceType == "netrix" }.size//所有netrix设备
            deviceSta.postValue(list.size)
            // When every device is out of the mesh, or there are none (0 == 0), no percentage is
            // computed, so a zero count is never divided by.
            if (list.size == deviceCount) {//如果离线设备直接来到这里
                deviceSta.postValue(list.size)
            } else {
                queryProcess.postValue(list.size.toString() + "/" + deviceCount)
                queryProcessValue.postValue((list.size.toFloat() / deviceCount * 100).toInt())
            }
            // The queries run in a coroutine, so this block returns before any reply arrives.
            checkHostOnline()
        }, {
            LogUtil.d( "get device expecation=$it")
        })

    }
    /**
     * Keeps one row per in-mesh mac: a matching row is replaced in place, otherwise the device is
     * appended. Rows whose isQuitMesh is not 0 are never replaced.
     */
    private fun addToList(d: Device) {
        var exit = false//升级列表中存在
        for (i in 0 until list.size) {
            val item = list[i]
            if (item is Device) {
                val mDevice = item
                if (mDevice.mac == d.mac && mDevice.isQuitMesh == 0) {
                    list[i] = d
                    exit = true
                }
            }
        }
        if (!exit)
            list.add(d)
    }

    /**
     * 检查网关在线
     */
    private fun checkHostOnline() {
        // Sends one query per in-mesh device, 2 seconds apart, and skips the send while no host
        // mac is known. After the last device it waits 3 more seconds and runs the second pass. If
        // lstDevice is empty, the second pass and its deviceSta post never happen.
        viewModelScope.launch{
            for (index in 0 until lstDevice.size) {
                LogUtil.d( "qjs checkHostOnline host mac :" + NetrixHostManger.hostMac)
                if (NetrixHostManger.hostMac.isNotEmpty()) {
                    sendCheckNetrixVersion(lstDevice[index].mac)
                }
                delay(2000L)
                if (index == lstDevice.size -1){
                    delay(3000L)
                    doubleCheckUnknowDeviceStatus()
                }
            }
        }

    }
    /**
     * 判断模块版本是否要更新
     */
    private fun getModuleNewVersionFile(
       info: FirmwareVersion,hardwareVersion: ByteArray,bmid: String,
       hasnew: (ModuleOtaBean) -> Unit,latest: () -> Unit
    ) {
        // Without a package list, neither callback runs. The device stays at needUpdate 0 and the
        // second pass later marks it as disconnected.
        val m=moduleUpgradeData.value
        m?.let {
            for (ota in m.otaList){
                LogUtil.e("qjs for ${info.type} (TYPE_BLUETOOTH = 1; TYPE_WIFI = 2), it's cVersion.toHexString():${info.cVersion.toHexString()},info.mVersion.toHexString()=${info.mVersion.toHexString()}")
                LogUtil.e("qjs ota.bmid=${ota.bmid}  bmid=${bmid}  ota.model.toInt(16)=${ota.model.toInt(16)}  hardwareVersion.toHexString().toInt(16) =${hardwareVersion.toHexString().toInt(16)}")
                //bmid、hardwareVersion都相同时，再比较版本
                if(ota.model.toInt(16)==hardwareVersion.toHexString().toInt(16) && ota.bmid==bmid) {
                    var type = 0//升级包类型，表示升级包中模块的类型，1-蓝牙   2-wifi
                    // A package counts as newer if either comparison returns 1: nameC against the
                    // reported cVersion, or name against mVersion.
                    when (ota.nameC.compareVersions(info.cVersion.toHexString()) == 1 || ota.name.compareVersions(info.mVersion.toHexString()) == 1) {
                        // 升级包版本更高
                        true -> {
                            // name的倒数第一个字符如果是W 就是wifi B 就是ble
                            type = when (ota.files[0].remark.takeLast(1)) {
                                "W" -> 2
                                "B" -> 1
                                else -> throw IllegalArgumentException("Unknown module type")
                            }
                            //type = 1 是cVersion 蓝牙，type = 2 是mVersion    wifi
                            if (info.type == type) {//h获取的type是1、2两种格式，升级包里name的倒数第一个字符是W或B
                                hasnew(ota)
                            }
                        }
                        // 已是最新版本
                        false -> {
                            latest()
                        }
                    }

                }
            }
        }
    }

    /**
     * 对mac匹配且在网的设备执行block
     */
    private fun findDevice(mac: String, block: (Device) -> Unit) {
        LogUtil.d("findDevice:${mac},size=${list.size}")
        // Runs block for every in-mesh entry whose mac matches by compareSimpleMac, so it can run
        // more than once per reply.
        lstDevice.forEach {
            if (it.compareSimpleMac(mac) && it.isQuitMesh == 0)
                block(it)
        }
    }
    /**
     * 查询设备固件版本，超时后重发
     */
    private fun sendCheckNetrixVersion(mac: String) {
        // try to query device version if host is connected
        if (NetrixHostManger.hostMac.isNotEmpty()) {
            // The query is sent only while a host mac is known, but the resend timer below starts
            // either way.
            NetrixLightSdk.netrixManger.otaManger?.getDeviceFirmwareVersion(
                mac, NetrixLightSdk.currentNtxNetId
            )
        }
        reissueJobs.remove(mac)?.cancel()
        // Trace for a mac that never replies: send, wait 1000 ms, count goes 0→1 and it resends,
        // then 1→2 and 2→3. On the fourth timeout the count of 3 reaches RETRY_MAX and the entry
        // is removed, so at most 4 queries go out. reissueJob keeps only the most recent job.
        reissueJob = viewModelScope.launch {
            delay(TIME_OUT)
            val times = retryMap[mac] ?: 0
            if (times >= RETRY_MAX) {
                retryMap.remove(mac)
                reissueJobs.remove(mac)
                return@launch
            }
            retryMap[mac] = times + 1
            sendCheckNetrixVersion(mac)
        }.also { reissueJobs[mac] = it }
    }
    private fun checkRetryTimes() {
        if (retryTimes + 1 > RETRY_MAX) {
            reissueJob?.cancel()
            throw CancellationException()
        }
        retryTimes += 1
    }
    /**
     * Re-queries every device still at needUpdate 0, with the same 2-second spacing. After a final
     * 2-second wait, any device that has still not answered is marked needUpdate 2 with the
     * disconnect remark.
     */
    private suspend fun doubleCheckUnknowDeviceStatus() {
        for (index in 0 until lstDevice.size) {
            val device = lstDevice[index]
            if (device.needUpdate == 0) {
                LogUtil.d("doubleCheckUnknowDeviceStatus:${device.mac}")
                if (NetrixHostManger.hostMac.isNotEmpty()) {
                    sendCheckNetrixVersion(device.mac)
                }
                delay(2000L)
            }
            if (index == lstDevice.size -1){
                delay(2000L)
                lstDevice.forEach {
                    if (it.needUpdate == 0) {
                        it.needUpdate = 2
                        it.updateRemark = R.string.firmware_disconnect
                        addToList(it)
                        queryProcess.postValue(list.size.toString() + "/" + deviceCount)
                        queryProcessValue.postValue((list.size.toFloat() / deviceCount * 100).toInt())
                    }
                }
            }
        }
        // The divider is added only when both devices that need an update and devices that do not
        // are present.
        if(list.any { it is Device && it.needUpdate == 1 } && list.any { it is Device && it.needUpdate == 2}){
            list.add(DeviceDivider())
        }
        if(list.size > 1){
            // Non-Device rows use the sort key 30000, so the divider's place depends on the
            // devices' sortCode values.
            list.sortBy { if (it is Device) it.sortCode else 30000 }
        }
        deviceSta.postValue(list.size)
    }
    /**
     * 开始更新
     */
    fun startUpdate() {
        // Resets all run state and collects the selected devices in list order. At least one must
        // be selected, because the first entry is indexed directly.
        errorList.clear()
        toUpdateDeviceList.clear()
        firmwareInfoList.clear()
        processChildSta.postValue(0)
        currentIndex = 0
        //获取要升级的设备
        for (it in list){
            if(it is Device){
                if(it.isSelected){
                    toUpdateDeviceList.add(it)
                    processDevice.postValue( toUpdateDeviceList[0])
                }
            }
        }
        downloadOtaFileAndUpdate(toUpdateDeviceList[currentIndex])
    }
    //下载升级文件并升级
    private fun downloadOtaFileAndUpdate(device: Device) {
        LogUtil.d( "qjs start downloadOtaFileAndUpdate moduleBmid=${device.moduleBmid}  moduleHver=${device.moduleHver} ")
        // Clears the previous device's images. The shared list is refilled inside the coroutine
        // before startNextUpdate passes it to the SDK.
        firmwareInfoList.clear()
        viewModelScope.launch {
            val m=moduleUpgradeData.value
            m?.let {
                for (ota in m.otaList){//升级包列表里，找所有bmid和device相同的分别下载然后升级更新
                    // Each matching package is downloaded in turn, so a device can get zero, one
                    // or two images.
                    if(ota.files[0].remark.takeLast(1)=="W" && ota.bmid==device.moduleBmid && ota.model.toInt(16) == device.moduleHver){//wifi
                        firmwareInfoList.add(FirmwareInfo(2, downloadByModuleOtaBean(ota)))
                    }
                    if(ota.files[0].remark.takeLast(1)=="B" && ota.bmid==device.moduleBmid && ota.model.toInt(16) == device.moduleHver){//蓝牙
                        firmwareInfoList.add(FirmwareInfo(1, downloadByModuleOtaBean(ota)))
                    }
                }
                LogUtil.d( "qjs finish downloadOtaFileAndUpdate")
                // Reached only when moduleUpgradeData has a value. Otherwise the coroutine ends
                // and no flashing starts.
                startNextUpdate()
            }
        }
    }
    //下载bin文件字节
    private suspend fun downloadByModuleOtaBean(ota: ModuleOtaBean):ByteArray{
        // Only the first file of the package is fetched. Its body is read into memory in 1 KB
        // chunks until read returns -1.
        val url = ota.files[0].fileLink
        val body = repository.download(url)
        val inputStream = body.byteStream()
        val baos = ByteArrayOutputStream()
        var length = 0
        val buffer = ByteArray(1024)
        while (length > -1) {
            length = inputStream.read(buffer)
            if (length != -1) baos.write(buffer, 0, length)
        }
        LogUtil.d( "qjs downloadByModuleOtaBean bytes size =:" + baos.toByteArray().size)
        return baos.toByteArray()
    }
    /**
     * 更新下一个设备
     */
    private fun startNextUpdate() {
        // Flashes toUpdateDeviceList[currentIndex] with the current firmwareInfoList. Once the
        // index has passed the last device, it posts the failures instead.
        if (currentIndex < toUpdateDeviceList.size) {//取这个device的升级包中的2个file（升级包可能在线升级包或ota文件）
            // Shown 1-based, e.g. index 0 appears as device 1.
            processSta.postValue(currentIndex+1)
            val device = toUpdateDeviceList[currentIndex] ?: return
            processDevice.postValue(device)
            processChildSta.postValue(0)
            LogUtil.e("qjs startNextUpdate-开始第${currentIndex + 1}个升级  升级的设备是${device.mac} 要升级的ota个数是${firmwareInfoList.size}  ")
            if(firmwareInfoList.size==2){
                LogUtil.d("qjs startNextUpdate  firmwareInfoList.size==2 分别是${firmwareInfoList[0].fileContent.size}byte 和 " +
                        firmwareInfoList[1].fileContent.size + "byte")
            }
            NetrixLightSdk.netrixManger.otaManger.initFirmwareInfo(
                device.mac, firmwareInfoList,
                NetrixLightSdk.currentNtxNetId
            )
            // Results come back through the initMessage listener, whose onFileFinish or onError
            // moves on to the next device.
            NetrixLightSdk.netrixManger.otaManger.start()
        } else {
            LogUtil.d( "qjs 全部完成，没有下一个 errorList,size =${errorList.size}")
            completeSta.postValue(linkedMapOf("errorList" to errorList))
        }
    }

}
