/*
 * Finds nearby lights through two scans, the Bluetooth scanner helper and the Netrix SDK search,
 * and merges them into one list published through deviceData. getDevice has to run first: it loads
 * the stored devices and groups for an id into dbList and pairedMap, then starts both scans and a
 * 30-second timer. scanSta receives 0 once both scans have finished, or when the timer runs out
 * with either scan still running. Any found device whose mac matches a stored one causes that
 * stored mac to be marked as quit mesh. saveDevice stores a chosen device, runs its configuration
 * and posts 1 to saveConfigSta.
 */
package com.mimerex.index.viewmodel

import android.content.ContentValues
import android.content.Context
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.tryToInt
import com.mimerex.common.common.DataCenter
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.bean.Device
import com.mimerex.index.common.DeviceInfoDb
import com.mimerex.index.nanhelper.ConfigHelper
import com.mimerex.index.nanhelper.ScannerHelper
import com.mimerex.index.nanhelper.Util
import com.mimerex.index.nanhelper.info.NetrixDeviceInfo
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.nanbluetooth.config.NanBluetoothDevice
import com.obritro.ntx.ISearchCallback
import com.obritro.ntx.NetrixDevice
import com.obritro.ntx.SearchFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class ViaBluetoothViewModel : BaseViewModel() {
    var id = 0

    /**
     * The scanner helper's finish callback sets one flag and the Netrix stop callback sets the
     * other. callScanFinish needs both to be true, and Netrix onSearchStart clears both.
     */
    private var isFeasyScanFinish = false
    private var isNetrixScanFinish = false
    private val repository = DeviceRepository()
    var selectList = mutableListOf<Device>()
    var pairSuccessList = mutableListOf<Device>()
    var pairFailList = mutableListOf<Device>()
    var list = mutableListOf<Device>()
    val deviceData = MutableLiveData<List<Device>>()
    var scanSta = MutableLiveData<Int>()
    val saveConfigSta = MutableLiveData<Int>()
    /**
     * Holds the channel numbers of stored devices and group members, so a repeated channel is kept
     * once. A found device whose channel is in this set gets isAddrExist true.
     */
    var pairedMap = mutableSetOf<Int>()

    /**
     * Holds the stored devices and group members for the id, used to match found macs. Calling
     * getDevice twice adds the same rows again.
     */
    var dbList = mutableListOf<Device>()


    /**
     * If starting the scanner helper or adding its listener throws, the exception is only logged
     * and the Netrix search and timer still start. Proxy devices are skipped.
     */
    private fun initBluetooth() {
        try {
            ScannerHelper.startScan()
            ScannerHelper.addListener("/index/viabluetooth", object : ScannerHelper.IScanListener {
                override fun onDeviceFound(foundDevices: List<NanBluetoothDevice>, isCache: Boolean) {
                    foundDevices.forEach {
                        if (!it.isProxy) {
                            deviceFound(it)
                        }
                    }
                }

                override fun onScanFinish(type: String) {
                    isFeasyScanFinish = true
                    callScanFinish()
                }
            })
        } catch (e: Exception) {
            LogUtil.d("ex:$e")
        }
        startSearch()
        startDaemon()
    }

    fun startSearch() {
        // Only devices on the current Netrix net id are searched for.
        NetrixLightSdk.netrixManger.startSearch(SearchFilter(netId = NetrixLightSdk.currentNtxNetId), object : ISearchCallback {
            override fun onSearchResult(device: NetrixDevice) {
                LogUtil.d("onSearch:${device}")
                netrixDeviceFound(device)
            }

            override fun onSearchStart() {
                isNetrixScanFinish = false
                isFeasyScanFinish = false
            }

            override fun onSearchStop() {
                isNetrixScanFinish = true
                callScanFinish()
            }
        })
    }

    /**
     * If the helper scan finishes first, nothing is posted until the Netrix search stops, and the
     * same holds the other way round.
     */
    private fun callScanFinish() {
        if (isNetrixScanFinish && isFeasyScanFinish) {
            scanSta.postValue(0)
        }
    }

    fun startDaemon() {
        viewModelScope.launch {
            // 30秒后扫描仍未全部结束时,也通知扫描结束
            val countDownTimer = object : CountDownTimer(30000, 30000) {
                override fun onFinish() {
                    if (!isNetrixScanFinish || !isFeasyScanFinish) {
                        scanSta.postValue(0)
                    }
                    cancel()
                }

                override fun onTick(millisUntilFinished: Long) {
                }
            }
            countDownTimer.start()
        }
    }

    fun getDevice(id: Int) {
        // Both tables are read before initBluetooth, so isAddrExist already sees every stored
        // channel when the first devices arrive.
        sqlLaunch {
            val cDevice = repository.getDevice(id)
            val cDeviceGroup = repository.getDeviceGroup(id)
            cDevice.forEach {
                pairedMap.add(it.channel.tryToInt)
                dbList.add(it)
            }
            cDeviceGroup.forEach { deviceGroup ->
                deviceGroup.devices.forEach {
                    dbList.add(it)
                    pairedMap.add(it.channel.tryToInt)
                }
            }
            initBluetooth()
        }
    }


    private fun deviceFound(fsBLEDevice: NanBluetoothDevice) {
        // A mac already in the list only reposts the list and repeats the quit-mesh marking. Only
        // devices whose kind is 0 are added.
        if (list.any{ it.mac == fsBLEDevice.address }){
            deviceData.postValue(list)
            setDBDeviceQuitMeshIfNeed(fsBLEDevice.address)
            return
        }
        if (Util.getDeviceKind(fsBLEDevice) != 0) {
            return
        }
        val deviceId = Util.getDeviceId(fsBLEDevice)
        // The name lookup ignores case. When no name is found, the display name becomes "UNKNOWN"
        // and originalName stays empty.
        val deviceName = DeviceInfoDb.list.find { it.deviceId.lowercase(Locale.getDefault()) == deviceId.lowercase(Locale.getDefault()) }?.deviceName
        val version = Util.getDeviceVersion(fsBLEDevice)
        val isExist = isAddrExist(fsBLEDevice)
        val ver = Util.getProtocolVersion(fsBLEDevice)
        list.add(Device(id = 0, mac = fsBLEDevice.address, deviceId = deviceId, channel = Util.getCh(fsBLEDevice), uuid = fsBLEDevice.uuid ?: "", sceneId = this.id, deviceType = fsBLEDevice.deviceType,
            userId = DataCenter.userId,
            name = deviceName ?: "UNKNOWN",
            originalName = deviceName ?: "",
            isAddrExist = isExist,
            configVersion = version,
            protocolVersion = ver))
        deviceData.postValue(list)
        setDBDeviceQuitMeshIfNeed(fsBLEDevice.address)
    }

    private fun netrixDeviceFound(ntxDevice: NetrixDevice) {
        LogUtil.d("扫描到灯具：${ntxDevice.mac}")
        // Unlike deviceFound, a repeated mac here returns without reposting the list or marking
        // the database.
        list.find { it.compareSimpleMac(ntxDevice.mac) }?.let {
            return
        }
        if (ntxDevice.userAdvertisement.isEmpty()) {
            LogUtil.d("广播信息为空")
            return
        }
        val ntxDeviceInfo = NetrixDeviceInfo(ntxDevice)
        ntxDeviceInfo.analyze()
        val deviceId=ntxDeviceInfo.deviceId
        val deviceName = DeviceInfoDb.list.find { it.deviceId.lowercase(Locale.getDefault()) == deviceId.lowercase(Locale.getDefault()) }?.deviceName
        val version = ntxDeviceInfo.configVersion
        val isExist = isAddrExist(ntxDeviceInfo.address)
        val ver = ntxDeviceInfo.protocolVersion
        // The Netrix address becomes the channel as a string, and deviceType is fixed to "netrix".
        list.add(Device(id = 0, mac = ntxDevice.mac, deviceId = deviceId, channel = ntxDeviceInfo.address.toString(), uuid = ntxDevice.metaId, sceneId = this.id, deviceType = "netrix"
            , userId = DataCenter.userId,
            name = deviceName ?: "UNKNOWN",
            originalName = deviceName ?: "",
            isAddrExist = isExist,
            configVersion = version,
            protocolVersion = ver))
        deviceData.postValue(list)
        setDBDeviceQuitMeshIfNeed(ntxDevice.mac)
    }

    /**
     * 通过搜索到的蓝牙mac地址,去找数据库里面是否存在本地设备,存在的话,将数据库中该mac的设备标记为已退出mesh
     *
     */
    fun setDBDeviceQuitMeshIfNeed(mac: String) {
        // Nothing is written unless a stored device matches this mac. The update then marks every
        // row with the stored device's mac as having quit the mesh.
        val dbDevice = dbList.firstOrNull { it.compareSimpleMac(mac) } ?: return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val values = ContentValues()
                values.put("isQuitMesh", 1)
                // The condition uses the stored device's mac, not the scanned string, so the
                // stored mac's format is what gets matched.
                val where = "mac='${dbDevice.mac}'"
                repository.updAllDevice(values, where)
            }
        }
    }

    /**
     * The order of steps matters: rows with this mac are first marked quit, then the device is
     * saved, then configured and added to pairSuccessList, and only then is 1 posted.
     */
    fun saveDevice(context: Context, device: Device) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val values = ContentValues()
                values.put("isQuitMesh", 1)
                val where2 = "mac='${device.mac}'"
                repository.updAllDevice(values, where2)
                repository.saveDevice(device)
                ConfigHelper(context, device).initConfig()
                pairSuccessList.add(device)
                LogUtil.d("保存成功")
                withContext(Dispatchers.Main) {
                    saveConfigSta.postValue(1)
                }
            }
        }
    }

    private fun isAddrExist(device: NanBluetoothDevice): Boolean {
        // The channel string is parsed with toInt, so a non-numeric channel throws
        // NumberFormatException.
        val ch = Util.getCh(device).toInt()
        return pairedMap.contains(ch)
    }

    private fun isAddrExist(ch: Int): Boolean {
        return pairedMap.contains(ch)
    }

    /**
     * Returns true when the address is already a stored channel, or when a selected found device
     * has the same channel. For example, "5" with a selected device on channel "5" returns true.
     * Non-numeric input throws.
     */
    fun checkChIsExist(newAddr: String): Boolean {
        if (pairedMap.contains(newAddr.toInt()))
            return true
        val orDefault = list.find { it.isSelected && it.channel.toInt() == newAddr.toInt() }
        return orDefault != null
    }


}
