/*
 * Connects a sorted list of devices one at a time, reports each position's success or failure to
 * the callback, and signals when the last one is done. Callers fill the list with addDeviceToList
 * and then call startConnect. If the list holds a "feasy" device, the start waits until
 * HostManger's pair-wait callback fires. Each attempt starts a timeout coroutine, then either
 * joins the netrix network or calls NanBluetoothManger.connect. Results arrive through the
 * ConnectStatusHelper listener, the netrix onJoinSuccess callback or the timeout, and all of them
 * move currentPos forward; completePos keeps each position from being reported twice.
 */
package com.mimerex.index.nanhelper

import com.mimerex.base.utils.LogUtil
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.bean.Device
import com.mimerex.index.nanhelper.interceptor.IInterceptor
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.obritro.ntx.INetworkCallback
import com.obritro.ntx.NetrixDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * keyTag names this helper's listener in ConnectStatusHelper, so onDestroy removes exactly the
 * listener that init added.
 */
class ConnectHelperNew(private val keyTag: String) {
    // The screens set it through setCallback; the JVM name keeps the two apart.
    @set:JvmName("callbackValue")
    var callback: ConnectHelper.IConnectCallback? = null

    fun setCallback(callback: ConnectHelper.IConnectCallback?) {
        this.callback = callback
    }
    private var singleConnect: ((Boolean) -> Unit)? = null
    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Only checkCompletion sets this to true, when the last list position finishes; startConnect
     * clears it.
     */
    var isConnectComplete = false
        private set
    // 待连接的设备列表
    private val pendingDevices = mutableListOf<Device>()
    private val list = mutableListOf<Device>()
    // 连接拦截器列表
    private val interceptors = mutableListOf<IInterceptor>()
    private var lastSuccess: Long = 0
    /**
     * Holds the list positions already reported as success or failure. Both result paths check it
     * first, so a timeout that fires after a success, or the reverse, is ignored.
     */
    private val completePos = mutableSetOf<Int>()
    /**
     * Passed unchanged to joinNet for netrix devices.
     */
    var code:Int=1
    //是否开始连接
    private var isStart = false

    // 标志位，防止同时进行多次连接
    private var isConnecting = false
    /**
     * Index into list of the device being connected. It rises by one for each finished device, and
     * it is the value the callbacks report.
     */
    private var currentPos = 0

    private var connectionTimeoutJob: Job? = null // 控制当前连接超时任务
    /**
     * Holds the MACs whose onJoinSuccess has already been handled; a repeated callback for the
     * same MAC returns without moving on.
     */
    var ntxJoinMacList = mutableListOf<String>()


    init {
        ConnectStatusHelper.addListener(keyTag, object : ConnectStatusHelper.IConnectListener {
            override fun onConnectSuccess() {
                connectionTimeoutJob?.cancel()
                LogUtil.d("onConnectSuccess-tag:${keyTag},isStart=${isStart}")
                // Results that arrive before isStart is set do not move the sequence.
                if (isStart){
                    // 执行拦截器
                    for (interceptor in interceptors) {
                        if(currentPos<list.size){
                            interceptor.proceed(list[currentPos])
                        }
                    }
                    this@ConnectHelperNew.onConnectSuccess()
                }
                singleConnect?.invoke(true)
                singleConnect=null
            }

            override fun onConnectFail(msg: String) {
                LogUtil.d("onConnectFail:$msg")
                connectionTimeoutJob?.cancel()
                if (isStart){
                    onDisconnect()
                }
                singleConnect?.invoke(false)
                singleConnect=null
            }

            override fun onDisconnected() {
                LogUtil.d("ConnectHelper-onDisconnected")
            }
        })

        NetrixLightSdk.netrixManger.setNetworkCallback(object : INetworkCallback {
            override fun onJoinSuccess(mac: String) {
                // 处理入网成功的逻辑
                LogUtil.d("qjs ntx Device onJoinSuccess connected: $mac")
                for(s in ntxJoinMacList){
                    if (s==mac){
                        LogUtil.d("qjs ntx Device 当前设备已经被添加过 不处理")
                        return
                    }
                }
                ntxJoinMacList.add(mac)
                connectionTimeoutJob?.cancel()
                // Unlike the status-listener path, this does not check isStart and does not run
                // the interceptors.
                onConnectSuccess()
            }

            override fun onAddGroupSuccess(mac: String) {

            }

            override fun onAddGroupTimeout(mac: String) {

            }

            override fun onDeleteGroupSuccess(mac: String) {

            }

            override fun onDeleteGroupTimeout(mac: String) {

            }
        })
    }

    fun getKeyTag(): String {
        return keyTag
    }

    // 添加拦截器
    fun addInterceptor(interceptor: IInterceptor) {
        interceptors.add(interceptor)
    }

    private fun checkCompletion() {
        // Example: with three devices the last position is 2, so completion fires only when
        // currentPos is 2 and the queue is empty. With an empty list no device is tried, so this
        // is never reached.
        if (currentPos == list.size-1){
            isConnectComplete = true
            callback?.onConnectComplete()
        }
    }


    // 连接下一个设备
    private fun connectNextDevice() {
        if (pendingDevices.isNotEmpty()) {
            // Positions move in step with removals because pendingDevices was filled from list in
            // the same order.
            currentPos++
            connectDevice(pendingDevices.removeAt(0))
        } else {
            isConnecting = false // 所有设备连接完成
            checkCompletion()
        }
    }

    // 实际的连接逻辑
    private fun connectDevice(device: Device) {
        // 启动连接超时检测
        connectionTimeoutJob = scope.launch {
            val timeout = if (device.deviceType == "netrix") TIMEOUT_SECONDS else FEASY_TIMEOUT_SECONDS
            delay(timeout)
            onDisconnect()
        }

        // The target is read from list at currentPos; in the normal sequence that is the device
        // the queue just handed over.
        if (list[currentPos].deviceType == "netrix") {
            joinNetrix()
        } else {
            NanBluetoothManger.getInstance()
                .connect(list[currentPos].deviceType, list[currentPos].mac)
        }
    }

    // 连接超时处理逻辑
    private fun onConnectionTimeout(device: Device) {
        println("Connection timed out for device: ${device.mac}")
        // Failures are reported with the same position index as successes, and the sequence goes
        // on instead of stopping.
        callback?.onConnectFail(currentPos)
        // 切换到下一个设备
        connectNextDevice()
    }

    // 连接设备的方法
    private fun connectDevices(devices: List<Device>) {
        // A call during a running sequence only adds to the queue, so those devices are tried
        // after the current ones.
        if (isConnecting) {
            pendingDevices.addAll(devices)
            return
        }
        // 标记为连接状态
        isConnecting = true
        // 将设备全部加入队列
        pendingDevices.addAll(devices)
        // 开始连接第一个设备
        if (pendingDevices.isNotEmpty()) {
            connectDevice(pendingDevices.removeAt(0))
        }
    }

    // 清除所有设备的连接
    private fun cancelAllConnections() {
        list.clear()
        pendingDevices.clear()
        isConnecting = false
        connectionTimeoutJob?.cancel() // 取消超时任务
    }


    //添加要链接的设备列表
    fun addDeviceToList(lst: MutableList<Device>) {
        // Resetting first makes the new list replace the old one and clears the completed
        // positions.
        reSetList()
        LogUtil.d("addDeviceToList ")
        // 检查列表大小，如果大于1则进行排序
        if (lst.size > 1) {
            // This sorts the caller's list in place, so devices are tried in ascending getSortCode
            // order.
            lst.sortBy { device ->
                device.getSortCode()
            }
        }
        list.addAll(lst)

    }

    //重置列表
    private fun reSetList() {
        completePos.clear()
        currentPos = 0
        list.clear()
    }

    //开始连接
    fun startConnect() {
        isConnectComplete = false
        completePos.clear()
        for (device in list) {
            // One feasy device anywhere in the list holds back the whole sequence, netrix devices
            // included, until HostManger runs the pair-wait callback.
            if (device.deviceType == "feasy") {
                LogUtil.d("等待配对任务开始")
                val chn = this
                HostManger.setWaitToPair {
                    LogUtil.d("自动连接完成，开始配对")
                    isStart = true
                    chn.connectDevices(list)
                }
                return
            }
        }
        isStart = true
        connectDevices(list)
    }

    //不论是netrix还是蓝牙逻辑都差不多
    fun onConnectSuccess() {
        if (completePos.contains(currentPos)) {
            return
        }
        completePos.add(currentPos)
        callback?.onConnectSuccess(currentPos)
        connectNextDevice()
        lastSuccess = System.currentTimeMillis()
    }

    private fun onDisconnect() {
        // The timeout and the fail callback can both arrive for one device; only the first one
        // counts.
        if (completePos.contains(currentPos)) {
            return
        }
        completePos.add(currentPos)
        onConnectionTimeout(list[currentPos])
    }

    private fun joinNetrix() {
        if (list[currentPos].deviceType == "netrix") {
            NetrixLightSdk.netrixManger.joinNet(
                NetrixDevice(
                    list[currentPos].uuid,
                    list[currentPos].mac,
                    0,
                    emptyList(),
                    ""
                ), code)
        }
    }

    /**
     * Removes the status listener, clears the network callback on NetrixLightSdk.netrixManger,
     * empties the lists and cancels the running timeout.
     */
    fun onDestroy() {
        ConnectStatusHelper.removeListener(keyTag)
        NetrixLightSdk.netrixManger.setNetworkCallback(null)
        cancelAllConnections()
    }

    companion object {
        const val TIMEOUT_SECONDS: Long = 5000
        const val FEASY_TIMEOUT_SECONDS: Long = 20000
    }
}
