/*
 * Runs a firmware update for one Bluetooth device as an ordered list of steps. run() connects to
 * the device's MAC address. On success the step list is built and a 247-byte MTU is requested, and
 * once the MTU changes next() starts the first step. Each step's run() is handed this manager,
 * which offers next(), callProcess() and error() to move on, report progress or stop. The isError
 * and isFinish flags block further steps and decide whether a later disconnect counts as a
 * failure.
 */
package com.mimerex.ota.updchain

import android.bluetooth.BluetoothGatt
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.mimerex.base.utils.LogUtil
import com.mimerex.ota.bean.Device
import com.mimerex.ota.bean.OtaBean
import kotlinx.coroutines.CoroutineScope

class OtaChainManger(
    val scope: CoroutineScope,
    val device: Device
) {

    private var isError = false
    private var isFinish = false
    /**
     * Index of the next step to run; next() increments it right after reading it, so each step
     * starts at most once.
     */
    private var chainIndex = 0
    private var listener: IUpdateListener? = null
    private var bleDevice: BleDevice? = null
    private var progressNum = 0
    private var progressCount = 0//总mcuota数量

    private var lstChain = mutableListOf<IChain>()
    //查询耗时
    var queryTime = 0L

    /**
     * Call only after a successful connect, because bleDevice is dereferenced with !!. Each OTA
     * entry adds a download step and then a transport step; AllFinishChain follows, then
     * ConfigChain only when isTransmitter is 0.
     */
    fun createChain() {
        progressCount = device.otaList?.size ?: 0
        device.otaList?.forEach {
            lstChain.add(DownloadChain(it))
            lstChain.add(TransportChain(device, bleDevice!!, it))
        }

        lstChain.add(AllFinishChain(device,bleDevice!!))

        if (device.isTransmitter == 0) {
            // The config version is the first OTA entry's contentVersion, or 0 when the list is
            // null or empty.
            val ver = if ((device.otaList?.size ?: 0) > 0) {
                device.otaList!![0].contentVersion
            } else {
                0
            }
            lstChain.add(ConfigChain(device, ver))
        }
    }

    fun setUpdateListener(l: IUpdateListener) {
        listener = l
    }

    //开启升级
    fun run() {
        LogUtil.d("OtaManger-run")

        connect()
    }

    //子节点进度回调：isFinish 时累计已完成数量，否则按已完成数量与当前进度计算总进度
    fun callProcess(p: Float, isFinish: Boolean) {
        if (progressCount > 0) {
            if (isFinish) {
                progressNum += 1
            } else {
                // Each entry is worth 100 / progressCount, computed as an Int: with 3 entries, 1
                // finished and p = 0.5, the result is 33 * 1 + 33 * 0.5 = 49.5.
                val f = 100 / progressCount * progressNum + (100 / progressCount * p)
                listener?.onProgressChange(f)
                LogUtil.d("process:${f}")
            }
        }
    }

    //主链顺序执行，遇错误终止
    fun next() {
        LogUtil.d("OtaManger-next")
        // After error() no further step starts, even if a pending step still calls next().
        if (isError) {
            return
        }
        if (chainIndex < lstChain.size) {
            lstChain[chainIndex++].run(this)
        } else {
            finish()
        }
    }

    fun finish() {
        LogUtil.d("OtaManger-finish")
        isFinish = true
        listener?.onFinish(queryTime)
    }

    fun error() {
        // Reported once: steps still pending (writes failing on the dropped link) call it again.
        if (isError) return
        isError = true
        LogUtil.d("OtaManger-error")
        listener?.onError()
        // isError is already set here, so the disconnect this triggers skips the failure handling
        // in onDisConnected.
        BleManager.getInstance().disconnect(bleDevice)
    }

    fun callSubDestroy() {
        lstChain.forEach {
            it.onDestroy()
        }
    }

    private fun connect() {
        BleManager.getInstance().connect(device.mac, object : BleGattCallback() {
            override fun onStartConnect() {
                LogUtil.d("开始连接设备")
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                LogUtil.d("连接设备失败:${exception}")
                error()
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                this@OtaChainManger.bleDevice = bleDevice

                LogUtil.d("连接设备成功")
                // bleDevice is assigned above this line because createChain() needs it.
                createChain()
                setMtu()
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                LogUtil.d("设备连接断开:主动断开：${isActiveDisConnected}")
                // A disconnect after finishing or after an earlier error is expected; any other
                // disconnect tears down the steps and fails the run.
                if(!isFinish &&!isError){
                    callSubDestroy()
                    error()
                }
            }
        })
    }

    private fun setMtu() {
        BleManager.getInstance()
            .setMtu(bleDevice, 247, object : BleMtuChangedCallback() {
                override fun onSetMTUFailure(exception: BleException?) {
                    LogUtil.d("onSetMTUFailure：${exception}")
                    error()
                }

                override fun onMtuChanged(mtu: Int) {
                    LogUtil.d("onMtuChanged：${mtu}")
                    next()
                }
            })
    }


}
