/*
 * Collects transmitter devices from Bluetooth scans and saves chosen ones. initBluetooth starts
 * scanning and registers a listener that passes each non-proxy device to deviceFound. deviceFound
 * ignores repeated MACs, keeps kind 0x01, and takes the name from DeviceInfoDb. It then appends a
 * Device to list and posts list to deviceData. Scan completion posts 0 to scanSta.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.bean.DeviceInfoBean
import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.Device
import com.mimerex.index.common.DeviceInfoDb
import com.mimerex.index.common.OnlineStatusManger
import com.mimerex.index.nanhelper.ScannerHelper
import com.mimerex.index.nanhelper.Util
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.nanbluetooth.config.NanBluetoothDevice
import java.util.Locale

class TransmitterBluetoothViewModel : BaseViewModel() {
    private val repository: DeviceRepository = DeviceRepository()
    var selectList: MutableList<Device> = mutableListOf()
    var pairFailList: MutableList<Device> = mutableListOf()
    var list: MutableList<Device> = mutableListOf()
    val deviceData=MutableLiveData<List<Device>>()
    var scanSta=MutableLiveData<Int>()


    /**
     * Inside sqlLaunch, rows for this MAC are deleted before saving, so an earlier stored record
     * is replaced rather than duplicated.
     */
    fun saveDevice(device: Device) {
        sqlLaunch {
            OnlineStatusManger.removeDevice(device)
            repository.delDeviceByMac(device.mac)
            repository.saveDevice(device)
            LogUtil.d("Transmitter:saved!!")
        }
    }


    fun initBluetooth() {
        try {
            ScannerHelper.startScan()
            ScannerHelper.addListener("/index/transmitterbluetooth", object : ScannerHelper.IScanListener {
                override fun onDeviceFound(devices: List<NanBluetoothDevice>, isCache: Boolean) {
                    devices.forEach {
                        // Comparing to false skips devices whose isProxy is null as well as true.
                        if (it.isProxy==false)
                            deviceFound(it)
                    }
                }

                override fun onScanFinish(type: String) {
                    // postValue can be called from the scanner's background thread.
                    scanSta.postValue(0)
                }
            })

        } catch (ex: Exception) {
            LogUtil.d("ex:$ex")
        }
    }

    private fun deviceFound(device: NanBluetoothDevice) {
        // 判断是否重复扫出
        for (i in list.indices) {
            if (list[i].mac == device.address) {
                // A repeat MAC still reposts the unchanged list so observers refresh.
                deviceData.postValue(list)
                return
            }
        }
        if (Util.getDeviceKind(device) != 0x01)
            return
        val deviceId = Util.getDeviceId(device)
        var dev: DeviceInfoBean? = null
        for (i in DeviceInfoDb.list) {
            // The deviceId match ignores case, and the first hit wins.
            if (i.deviceId.lowercase(Locale.getDefault()) == deviceId.lowercase(Locale.getDefault())) {
                dev = i
                break
            }
        }
        // A device missing from DeviceInfoDb gets an empty name.
        val deviceName= dev?.deviceName
        val protocolVersion=Util.getProtocolVersion(device)
        list.add(
            Device(
                id = 0, deviceId = deviceId, channel = Util.getCh(device), mac =  device.address,
                name = deviceName?:"", uuid = device.uuid ?: "", sceneId = 0,
                deviceType = device.deviceType, isTransmitter = 1, userId = DataCenter.userId,
                protocolVersion=protocolVersion
            )
        )

        // The same mutable list instance is posted each time, not a copy.
        deviceData.postValue(list)
    }
}
