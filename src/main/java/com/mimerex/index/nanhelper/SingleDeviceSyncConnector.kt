/*
 * Works out whether one Device can be reached and reports the result once, through the complete or
 * fail block. Type 1 devices, devices with non-zero isQuitMesh and "netrix" devices are settled at
 * once. Any other device gets a non-cancelable loading dialog and a MessageServer listener for
 * STATUS_TIME replies. On timer ticks, once it is ready, it sends up to RETRY_TIMES heartbeats. A
 * reply whose uuid matches the device MAC completes the check. Running out of retries, or a
 * "feasy" scan that ends without a host connection, fails it.
 */
package com.mimerex.index.nanhelper

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.mimerex.base.utils.CountDownTimer
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.nancmd.msgprocess.CmdProcessFactory
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.bean.Device
import com.mimerex.nanbluetooth.config.NanBluetoothDevice
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.queue.MsgLooper

class SingleDeviceSyncConnector(
    val context: Context, scope: LifecycleCoroutineScope, val device: Device
) {
    /**
     * Makes callComplete and callFail take effect at most once per start, so a late reply or scan
     * finish cannot fire a second callback.
     */
    private var isComplete = false
    /**
     * onTick skips its work until this is true, so a feasy device sends no heartbeats until its
     * host connection exists.
     */
    private var isReady = false
    private var onComplete: (() -> Unit)? = null
    private var onFail: (() -> Unit)? = null
    private val countDownTimer =  CountDownTimer(scope)
    /**
     * Counts the heartbeats sent on ticks that happened while ready.
     */
    private var count = 0
    private var timeTick = 1000L
    private var dialog: CircleLoadingDialog? = null
    companion object {
        const val TAG = "SingleDeviceSyncConnector"
        const val RETRY_TIMES = 3
    }
    /**
     * Returns this so calls can chain as complete{}.fail{}.start(); set both blocks before start,
     * because its early branches call back right away.
     */
    fun complete(block: () -> Unit): SingleDeviceSyncConnector {
        onComplete = block
        return this
    }

    fun fail(block: () -> Unit): SingleDeviceSyncConnector {
        onFail = block
        return this
    }

    fun start() {
        isComplete = false
        // A type 1 device needs no messaging: the result depends only on whether TransmitterManger
        // already has a current device.
        if (device.type == 1) {
            if (TransmitterManger.current != null) {
                callComplete()
            } else {
                callFail()
            }
            return
        }
        if (device.isQuitMesh != 0) {
            callFail()
            return
        }
        if (device.deviceType == "netrix") {
            callComplete()
            return
        }
        showLoading()
        // Registered under TAG, the same key that callComplete and callFail remove, so that
        // replies to the heartbeats sent later are caught.
        MessageServer.addMsgListener(TAG, object :
            MessageServer.IMessageListener {
            override fun onDataReceive(uuid: String, msg: ByteArray) {
                LogUtil.d("onDataReceive:" + CmdUtil.formatHexString(msg))
                CmdProcessFactory.create(msg)?.getValue {
                    LogUtil.d("onDataReceive-data:uuid=$uuid,msg=$msg")
                    // Only decoded messages whose first value is "STATUS_TIME" are checked against
                    // the device MAC.
                    if (it[0] as String == "STATUS_TIME") {
                        checkReceive(uuid)
                    }
                }
            }
        })
        if (device.deviceType == "feasy") {
            // If the host is not yet connected, readiness waits for the auto-connect callback, and
            // a feasy scan is started in parallel as a failure signal.
            if (!HostManger.checkConnected()) {
                HostManger.setAutoConnectListener(object :
                    HostManger.IAutoConnectListener {
                    override fun onAutoConnectSuccess() {
                        isReady = true
                        LogUtil.d("自动连接成功，可以开始获取状态")
                    }
                })
                ScannerHelper.addListener(TAG, object :
                    ScannerHelper.IScanListener {
                    override fun onScanFinish(type: String) {
                        if (type == "feasy") {
                            // A finished feasy scan with the host still disconnected ends the
                            // attempt as a failure.
                            if (!HostManger.checkConnected()) {
                                callFail()
                            }
                        }
                    }

                    override fun onDeviceFound(
                        devices: List<NanBluetoothDevice>,
                        isCache: Boolean
                    ) {
                    }
                })
                ScannerHelper.startScan()
            } else {
                isReady = true
            }
        } else {
            isReady = true
        }
        if (device.deviceType == "feasy") {
            timeTick = 1000L
        } else {
            timeTick = 5000L
        }
        startClock()
    }


    private fun startClock() {
        countDownTimer.tick(timeTick)
            .observer {
                onTick()
            }
            .startCountDown()

    }

    /**
     * With RETRY_TIMES 3, the first three ready ticks send heartbeats 1 to 3, and the fourth ready
     * tick without a matching reply calls callFail.
     */
    private fun onTick() {
        if (!isReady) {
            return
        }
        if (isComplete) {
            //已经完成
        } else {
            //还没完成，继续获取
            if (count < RETRY_TIMES) {
                count += 1
                sendGetTime()
            } else {
                callFail()
            }
        }
    }

    private fun callComplete() {
        if (isComplete) return
        isComplete = true
        ScannerHelper.removeListener(TAG)
        MessageServer.removeListener(TAG)
        LogUtil.d("连接完成---")
        countDownTimer.stopCountDown()
        dialog?.dismiss()
        onComplete?.invoke()
        MessageServer.removeListener(TAG)
    }

    private fun callFail() {
        if (isComplete) return
        isComplete = true
        ScannerHelper.removeListener(TAG)
        MessageServer.removeListener(TAG)
        countDownTimer.stopCountDown()
        dialog?.dismiss()
        onFail?.invoke()
        MessageServer.removeListener(TAG)
    }

    /**
     * Example: uuid "AA:BB:CC:DD:EE:FF-01" becomes "aabbccddeeff01", is cut to "aabbccddeeff", and
     * matches mac "AA:BB:CC:DD:EE:FF", which becomes "aabbccddeeff".
     */
    private fun checkReceive(uuid: String) {
        var data =
            uuid.replace("-", "").replace(":", "")
                .lowercase()
        if (data.length > 12) {
            data = data.substring(0, 12)
        }
        val deviceMac =
            device.mac.replace(":", "")
                .lowercase()
        if (data == deviceMac) {
            callComplete()
        }
    }

    private fun sendGetTime() {
        MsgLooper.enqueue {
            LogUtil.d("发送心跳")
            NanBluetoothManger.getInstance().sendHeartBeat(device.mac, device.deviceType)
        }
    }

    private fun showLoading() {
        if (dialog == null) {
            dialog = CircleLoadingDialog().cancelable(false)
        }
        // context must be an Activity, or this cast throws ClassCastException.
        dialog!!.showInActivity(context as Activity)
    }
}
