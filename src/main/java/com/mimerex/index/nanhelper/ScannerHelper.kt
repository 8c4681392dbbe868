/*
 * Runs one shared Bluetooth scan and passes its results to listeners stored under string keys.
 * init installs a callback on NanBluetoothManger that adds each found device to a cache and sends
 * it to every listener as a one-item list with isCache false. When the scan finishes, the callback
 * clears isScanning and forwards the finish type. startScan empties the cache before starting.
 * addListener replays the cache to a newly added listener with isCache true.
 */
package com.mimerex.index.nanhelper

import android.bluetooth.BluetoothAdapter
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.index.R
import com.mimerex.nanbluetooth.config.NanBluetoothDevice
import com.mimerex.nanbluetooth.interfaces.IScanCallback
import com.mimerex.nanbluetooth.manger.NanBluetoothManger

object ScannerHelper {
    private var isInit = false
    /**
     * Set by startScan and cleared only by the scan-finished callback, so calls to startScan
     * during a running scan are ignored.
     */
    private var isScanning = false
    /**
     * Holds the devices reported since the last startScan or clearCache, in arrival order and
     * without removing duplicates.
     */
    private val listDevice = mutableListOf<NanBluetoothDevice>()
    private val listenerMap = mutableMapOf<String, IScanListener>()

    fun init() {
        isInit = true
        NanBluetoothManger.getInstance().setScanCallback(object : IScanCallback {
            override fun onDeviceFound(device: NanBluetoothDevice) {
                listDevice.add(device)
                listenerMap.forEach {
                    it.value.onDeviceFound(mutableListOf(device), false)
                }
            }

            override fun onScanFinished(type: String) {
                this@ScannerHelper.isScanning = false
                listenerMap.forEach {
                    it.value.onScanFinish(type)
                }
            }
        })
    }

    /**
     * Epoch milliseconds at which the last accepted startScan began; stays 0 until then.
     */
    var startTime = 0L
    fun startScan() {
        LogUtil.d("ScannerHelper-isInit=$isInit")
        if (isScanning) {
            return
        }
        if (!isBLeEnable) {
            ToastUtil.show(R.string.bluetooth_tip)
            return
        }
        LogUtil.d("startScan")
        isScanning = true
        listDevice.clear()
        NanBluetoothManger.getInstance().startScan()
        startTime = System.currentTimeMillis()
    }


    /**
     * False both when the phone has no Bluetooth adapter and when the adapter is switched off.
     */
    val isBLeEnable
        get() = BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled

    fun addListener(
        key: String, listener: IScanListener
    ) {
        // A key that is already present keeps its first listener, and the new listener gets no
        // replay.
        if (!listenerMap.containsKey(key)) {
            listenerMap[key] = listener
            listener.onDeviceFound(listDevice, true)
        }
    }

    fun removeListener(key: String) {
        if (listenerMap.containsKey(key)) {
            listenerMap.remove(key)
        }
    }

    fun clearCache() {
        listDevice.clear()
    }

    fun onDestory(){
        listenerMap.clear()
    }

    interface IScanListener {
        fun onDeviceFound(devices: List<NanBluetoothDevice>, isCache: Boolean)
        fun onScanFinish(type: String)
    }
}
