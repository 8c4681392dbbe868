/*
 * Gathers devices found by two scans, a Bluetooth scan through ScannerHelper and a Netrix search,
 * into one list that is published through deviceData. Each device is flagged when its channel is
 * already used by a device stored in the room or scene. getDevice has to run first: it loads the
 * stored devices into dbList and pairedMap, then starts both scans and a 30-second daemon. scanSta
 * gets 0 once both scan flags are set, or when the daemon fires with either flag still unset.
 * saveDevice stores a chosen device, runs its configuration and reports the result through
 * saveConfigSta.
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
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddDeviceHorizonViewModel : BaseViewModel() {
    private val repository = DeviceRepository()
    var id: Int = 0              //房间ID或场景ID
    var selectList = mutableListOf<Device>() //最后返回的选中的数据
    var pairSuccessList = mutableListOf<Device>() //配对成功的图腾
    var pairFailList = mutableListOf<Device>() //配对失败的图腾
    /**
     * Accumulates every device found by either scan, with no MAC repeated; the same mutable list
     * object is posted to deviceData after each change.
     */
    var list = mutableListOf<Device>()

    val deviceData = MutableLiveData<List<Device>>()
    var scanSta = MutableLiveData<Int>() //  0结束
    val saveConfigSta = MutableLiveData<Int>()

    /**
     * A failure while registering the Bluetooth scan is only logged, and the Netrix search and the
     * daemon still start.
     */
    private fun initBluetooth() {
        try {
            ScannerHelper.startScan()
            ScannerHelper.addListener(
                "/index/adddevicehorizon",
                object : ScannerHelper.IScanListener {
                    override fun onDeviceFound(devices: List<NanBluetoothDevice>, isCache: Boolean) {
                        for (device in devices) {
                            // Proxy devices are never added to the list.
                            if (!device.isProxy) {
                                deviceFound(device)
                            }
                        }
                    }

                    override fun onScanFinish(type: String) {
                        // Marks the Bluetooth side as finished; callScanFinish posts 0 only if the
                        // Netrix search has also stopped.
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

    private var isNetrixScanFinish = false
    private var isFeasyScanFinish = false

    fun startSearch() {
        NetrixLightSdk.netrixManger.startSearch(
            SearchFilter(netId=NetrixLightSdk.currentNtxNetId),
            object : ISearchCallback {
                override fun onSearchResult(device: NetrixDevice) {
                    LogUtil.d("onSearch:$device")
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
     * Uses postValue so it can be called from whichever thread the scan callbacks run on.
     */
    private fun callScanFinish() {
        if (isNetrixScanFinish && isFeasyScanFinish) {
            scanSta.postValue(0)
        }
    }

    fun startDaemon() {
        viewModelScope.launch {
            // The tick interval equals the 30000 ms total, so onFinish does all the work. It posts
            // 0 only when a scan has not reported finishing, which avoids a second 0 after
            // callScanFinish has already posted one.
            object : CountDownTimer(30 * 1000L, 30 * 1000L) {
                override fun onFinish() {
                    if (!isNetrixScanFinish || !isFeasyScanFinish) {
                        scanSta.postValue(0)
                    }
                    cancel()
                }

                override fun onTick(millisUntilFinished: Long) {

                }
            }.start()
        }
    }


    private fun netrixDeviceFound(device: NetrixDevice) {
        LogUtil.d("扫描到灯具：${device.mac}")
        // Skips MACs already listed; the match goes through compareSimpleMac, while deviceFound
        // compares MACs with plain equality.
        for (deviceBean in list) {
            if (deviceBean.compareSimpleMac(device.mac)) {
                return
            }
        }
        // All fields below are parsed from the user advertisement by NetrixDeviceInfo.analyze, so
        // a device without one is dropped.
        if (device.userAdvertisement.isEmpty()) {
            LogUtil.d("广播信息为空")
            return
        }
        val deviceInfo = NetrixDeviceInfo(device)
        deviceInfo.analyze()

        val id = deviceInfo.deviceId
        // The name lookup ignores case, so "AB12" matches "ab12". With no match, the name becomes
        // "UNKNOWN" and originalName becomes empty.
        val name = DeviceInfoDb.list.find {
            it.deviceId.lowercase(Locale.getDefault()) == id.lowercase(Locale.getDefault())
        }?.deviceName
        val version = deviceInfo.configVersion
        // True when the parsed address is already in pairedMap, meaning a stored device uses that
        // channel.
        val pair = isAddrExist(deviceInfo.address)
        val protocolVersion = deviceInfo.protocolVersion
        list.add(
            Device(
                id = 0,
                deviceId = id,
                channel = deviceInfo.address.toString(),
                mac = device.mac,
                name = name ?: "UNKNOWN",
                uuid = device.metaId,
                sceneId = this.id,
                deviceType = "netrix",
                isAddrExist = pair,
                configVersion = version,
                userId = DataCenter.userId,
                originalName = name ?: "",
                protocolVersion = protocolVersion,
            )
        )

        deviceData.postValue(list)
        setDBDeviceQuitMeshIfNeed(device.mac)
    }

    var dbList = mutableListOf<Device>()
    /**
     * The same id is queried as both a room and a scene, and devices from both go into dbList and
     * pairedMap. initBluetooth runs only after that, so the isAddrExist checks see the filled
     * pairedMap.
     */
    fun getDevice(id: Int) {
        sqlLaunch {
            val devInRoom = repository.getDevice(id)
            val devInScene = repository.getDeviceGroup(id)
            // 遍历已在房间/场景中的设备，记录其占用的通道号，避免重复配对到相同逻辑地址
            for (dev in devInRoom) {
                dbList.add(dev)
                pairedMap.add(dev.channel.tryToInt)
            }
            for (item in devInScene) {
                for (dev in item.devices) {
                    dbList.add(dev)
                    pairedMap.add(dev.channel.tryToInt)
                }
            }
            initBluetooth()
        }
    }

    // 已被房间或场景中的设备占用的通道号
    var pairedMap = mutableSetOf<Int>()

    private fun deviceFound(device: NanBluetoothDevice) {
        if (list.none { it.mac == device.address }) {
            // Only kind 0 devices are added; the kind check runs only for MACs not yet in the
            // list.
            if (Util.getDeviceKind(device) != 0) {
                return
            }
            val id = Util.getDeviceId(device)
            val name = DeviceInfoDb.list.find {
                it.deviceId.lowercase(Locale.getDefault()) == id.lowercase(Locale.getDefault())
            }?.deviceName
            val ver = Util.getDeviceVersion(device)
            val pair = isAddrExist(device)
            val protocolVersion = Util.getProtocolVersion(device)
            list.add(
                Device(
                    id = 0,
                    deviceId = id, channel = Util.getCh(device), mac = device.address,
                    name = name ?: "UNKNOWN", uuid = device.uuid ?: "", sceneId = this.id,
                    deviceType = device.deviceType, isAddrExist = pair, configVersion = ver,
                    userId = DataCenter.userId, originalName = name ?: "", protocolVersion = protocolVersion,

                    )
            )

        }
        // Moves devices whose deviceId equals the deviceId field to the front. If o1 matches and
        // o2 does not, false.compareTo(true) gives -1, so o1 sorts first. sortWith is stable, so
        // the other devices keep their order.
        if (deviceId != "") {
            if (list.size > 1) {
                list.sortWith { o1, o2 ->
                    val isO1 = o1.deviceId == deviceId
                    val isO2 = o2.deviceId == deviceId
                    isO2.compareTo(isO1)
                }
            }
        }
        deviceData.postValue(list)
        setDBDeviceQuitMeshIfNeed(device.address)
    }

    /**
     * 如果扫描到的蓝牙设备为可添加的设备，并且已经存在room或group中，说明其已退网，后续本地操作也需要与mesh脱钩
     */
    fun setDBDeviceQuitMeshIfNeed(mac: String) {
        // A scanned MAC that matches a stored device marks every row with that stored MAC as
        // isQuitMesh=1. Single quotes are doubled so the MAC stays inside the SQL string literal.
        val find = dbList.find {
            it.compareSimpleMac(mac)
        }
        if (find != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val values = ContentValues()
                    values.put("isQuitMesh", 1)
                    repository.updAllDevice(values, "mac='${find.mac.replace("'", "''")}'")
                }
            }
        }
    }

    /**
     * While this is empty, deviceFound does no sorting.
     */
    var deviceId = ""

    /**
     * On the IO dispatcher, and in this order: rows with the same MAC are first marked as quit
     * mesh, then the device is saved, its configuration is initialised, it is added to
     * pairSuccessList, and 1 is posted to saveConfigSta.
     */
    fun saveDevice(context: Context, device: Device) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val values = ContentValues()
                values.put("isQuitMesh", 1)
                repository.updAllDevice(values, "mac='${device.mac.replace("'", "''")}'")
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
        val addr = Util.getCh(device)
        // The channel text is parsed with toInt, so it has to be a decimal integer string.
        val addr1 = addr.toInt()
        return pairedMap.contains(addr1)
    }

    /**
     * Returns true if newAddr is taken by a stored device or by a device selected in the list but
     * not yet saved. Example: with pairedMap {3} and a selected list entry on channel "5", "3" and
     * "5" return true and "7" returns false.
     */
    fun checkChIsExist(newAddr: String): Boolean {
        val toInt = newAddr.toInt()
        if (pairedMap.contains(toInt)) {
            return true
        }

        // 这个判断存在的意义是而是列表中已经勾选的 通道号和当前配网的重复了 则不能再添加
        // 已经勾选的列表还未提交
        val find = list.find {
            it.isSelected && it.channel.toInt() == newAddr.toInt()
        }
        return find != null
    }

    /**
     * Overload used for Netrix devices, whose address is already an Int.
     */
    private fun isAddrExist(addr: Int): Boolean {
        return pairedMap.contains(addr)
    }

}
