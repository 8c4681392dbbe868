/*
 * Connects a list of devices one at a time, in order, and tracks progress with an index. A device
 * of type "netrix" is joined through NetrixLightSdk, and any other type connects through
 * NanBluetoothManger. Status events from both arrive in listeners registered in init and move the
 * index through onConnectSuccess or onDisconnect. A success only advances the index, so the next
 * device needs a call to connectNext, while a failure moves on by itself after one second.
 * onDestroy removes both listeners.
 */
package com.mimerex.index.nanhelper

import android.os.Handler
import android.os.Looper

import com.mimerex.base.utils.LogUtil
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.bean.Device
import com.mimerex.index.nanhelper.interceptor.IInterceptor
import com.mimerex.nanbluetooth.config.NanBluetoothDevice
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.obritro.ntx.INetworkCallback
import com.obritro.ntx.NetrixDevice

class ConnectHelper(val keyTag: String) {
    private var currentPos: Int = 0
    private val list = mutableListOf<Device>()
    private val interceptors = mutableListOf<IInterceptor>()
    /**
     * Passed unchanged as the second argument of joinNet for every Netrix device.
     */
    var code = 1;
    private var isStart = false
    /**
     * Indices already reported as success or failure, so a repeated status event for the same
     * index is only logged.
     */
    private val completePos = mutableSetOf<Int>()
    var callback: IConnectCallback? = null
    /**
     * One-shot result block for connectSingle, cleared right after it runs.
     */
    private var singleConnect: ((Boolean) -> Unit)? = null
    /**
     * Time of the last first-time success, used by connectNext to space out non-Netrix connects.
     */
    private var lastSuccess = 0L
    fun addInterceptor(interceptor: IInterceptor) {
        interceptors.add(interceptor)
    }

    fun addDeviceToList(lst: MutableList<Device>) {
        // The list is replaced, not appended to, and the index and reported set start over.
        reSetList()
        if (lst.size > 1) {
            // Sorts the caller's list in place: feasy first, then netrix, then the rest. sortBy is
            // stable, so [netrix A, x B, feasy C] becomes [C, A, B].
            lst.sortBy {
                when (it.deviceType) {
                    "feasy" -> 0
                    "netrix" -> 1
                    else -> 2
                }
            }
        }
        list.addAll(lst)
    }

    private fun reSetList() {
        completePos.clear()
        currentPos = 0
        list.clear()
    }


    init {

        ConnectStatusHelper.addListener(keyTag, object :
            ConnectStatusHelper.IConnectListener {
            override fun onConnectSuccess() {
                LogUtil.d("onConnectSuccess-tag:${keyTag},isStart=$isStart")
                // Until startConnect sets isStart, events change no sequence state, but a pending
                // single-connect block still gets the result.
                if (isStart) {
                    interceptors.forEach {
                        // Interceptors see the current device before the index moves, which is why
                        // this runs before the success handler below.
                        if (currentPos < list.size) {
                            it.proceed(list[currentPos])
                        }
                    }

                    this@ConnectHelper.onConnectSuccess()
                }
                singleConnect?.invoke(true)
                singleConnect = null
            }

            override fun onConnectFail(msg: String) {
                LogUtil.d("onConnectFail:${msg}")
                if (isStart) {
                    onDisconnect()
                }
                singleConnect?.invoke(false)
                singleConnect = null
            }

            override fun onDisconnected() {
                LogUtil.d("ConnectHelper-onDisconnected")
            }

        })
        NetrixLightSdk.netrixManger.setNetworkCallback(object : INetworkCallback {
            override fun onJoinSuccess(mac: String) {
                // A Netrix join goes through the same path as a Bluetooth success.
                onConnectSuccess()
            }

            override fun onAddGroupTimeout(mac: String) {
            }

            override fun onAddGroupSuccess(mac: String) {
            }

            override fun onDeleteGroupSuccess(mac: String) {
            }

            override fun onDeleteGroupTimeout(mac: String) {
            }

        })
    }


    fun startConnect() {
        val list1 = list.filter { it.deviceType == "feasy" }
        // With any feasy device, isStart stays false and nothing connects until HostManger runs
        // this block.
        if (list1.isNotEmpty()) {
            LogUtil.d("等待配对任务开始")
            HostManger.setWaitToPair {
                LogUtil.d("自动连接完成，开始配对")
                isStart = true
                connect()
            }
        }else {
            isStart = true
            connect()
        }

    }

    fun onConnectSuccess() {
        // Only the first event for an index reports and advances; later ones are logged.
        if (completePos.contains(currentPos)) {
            LogUtil.d("onConnectSuccess:第二次回调：${currentPos}")
        } else {
            completePos.add(currentPos)
            LogUtil.d("onConnectSuccess:第一次回调：${currentPos}")
            callback?.onConnectSuccess(currentPos)
            currentPos++
            LogUtil.d("onConnectSuccess:第一次回调pos：${currentPos}")
            lastSuccess=System.currentTimeMillis()
        }
    }

    fun connectNext() {
        LogUtil.d("connectNext")
        // Past the end, completion is reported and the pairing wait is cleared.
        if (currentPos >= list.size) {
            callback?.onConnectComplete()
            HostManger.clearWaitToPair()
        } else {
            if (list.get(currentPos).deviceType == "netrix") {
                LogUtil.d("connectNext-Netrix:${currentPos}")
                connect()
            } else {
                // Keeps at least about one second after a success: a success at t=0 and a call at
                // t=300 ms connect at about t=1300 ms.
                if (System.currentTimeMillis() - lastSuccess > 1000) {
                    connect()
                } else {
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        connect()
                    }, 1000)
                }
            }
        }

    }

    fun onDisconnect() {
        LogUtil.d("onConnectFail")

        if (completePos.contains(currentPos)) {
            LogUtil.d("onDisconnect:第二次回调：${currentPos}")
        } else {
            completePos.add(currentPos)
            LogUtil.d("onDisconnect:第一次回调：${currentPos}")

            callback?.onConnectFail(currentPos)
            // With 3 devices, a failure at index 1 connects index 2 after 1000 ms, while a failure
            // at index 2 keeps the index and reports completion after 500 ms.
            if (currentPos < list.size - 1) {
                currentPos++
                Handler(Looper.getMainLooper()).postDelayed(Runnable {

                    connect()
                }, 1000)
            } else {
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    callback?.onConnectComplete()
                    HostManger.clearWaitToPair()
                }, 500)
            }
        }

    }

    private fun connect() {
        LogUtil.d("开始连接")
        // Expects currentPos to be a valid index into the list.
        if (list[currentPos].deviceType == "netrix") {
            joinNetrix()
        } else {
            NanBluetoothManger.getInstance()
                .connect(list.get(currentPos).deviceType, list.get(currentPos).mac)
        }
    }

    private fun joinNetrix() {
        if (list[currentPos].deviceType == "netrix")
            NetrixLightSdk.netrixManger.joinNet(
                NetrixDevice(
                    list[currentPos].uuid,
                    list[currentPos].mac,
                    0,
                    emptyList(),
                    ""
                ), code
            )
    }

    /**
     * Connects outside the list. Only one block is held, so a newer call replaces an unanswered
     * one.
     */
    fun connectSingle(device: NanBluetoothDevice, block: (result: Boolean) -> Unit) {
        singleConnect = block
        NanBluetoothManger.getInstance()
            .connect(device.deviceType, device.address, true)
    }

    interface IConnectCallback {
        fun onConnectSuccess(pos: Int)
        fun onConnectFail(pos: Int)
        fun onConnectComplete()
    }

    val current: Int
        get() {
            return currentPos
        }

    fun onDestroy() {
        // Detaches both listeners set up in init.
        NetrixLightSdk.netrixManger.setNetworkCallback(null)
        ConnectStatusHelper.removeListener(keyTag)
    }

}
