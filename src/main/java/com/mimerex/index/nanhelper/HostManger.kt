/*
 * The state lives in plain fields, written from the scan and link callbacks and from callers.
 * Deferred work, such as the listener call and the pending pairing block, is posted to a
 * main-thread handler. init must run before anything reacts to scans or links. reConnect only
 * starts a scan; the link itself comes from the scan listener through autoConnect, and its result
 * lands in onLinkSuccess or onLinkFail.
 */
package com.mimerex.index.nanhelper

import android.os.Handler
import android.os.Looper
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.Device
import com.mimerex.nanbluetooth.config.NanBluetoothDevice
import com.mimerex.nanbluetooth.manger.NanBluetoothManger

/**
 * Keeps the phone linked to the mesh through a host: one mesh light whose proxy service the phone
 * is connected to, and through which every mesh (feasy) message goes. When there is no host, the
 * first proxy of the network that the scanner finds is connected (auto connect); a light that has
 * just been paired becomes the host (bindHostDevice), since the phone stays linked to it.
 *
 * Pairing new lights needs the link for itself: setWaitToPair holds the pairing until an auto
 * connect in flight has ended, and no auto connect starts until clearWaitToPair. The pairing
 * screens also pause the keeper while they are shown (pause / resume).
 */
object HostManger {
    private const val TAG = "HostManger"
    private const val DEVICE_TYPE = "feasy"

    private val handler = Handler(Looper.getMainLooper())
    private var isInit = false

    /** mac of the host, null while there is none. */
    private var hostMac: String? = null
    private var isConnected = false

    /** mac of the proxy an auto connect is linking to, null when none is in flight. */
    private var connectingMac: String? = null
    private var isPaused = false
    /**
     * True between setWaitToPair and clearWaitToPair. While it is set, no scan or auto connect
     * starts, and link losses are ignored.
     */
    private var isPairing = false
    /**
     * A pairing block waiting for an in-flight auto connect to end; it runs once and is then
     * cleared.
     */
    private var waitToPair: (() -> Unit)? = null

    /**
     * Told when an auto connect has linked the phone to a host.
     */
    @set:JvmName("autoConnectListenerProperty")
    var autoConnectListener: IAutoConnectListener? = null

    fun setAutoConnectListener(listener: IAutoConnectListener?) {
        autoConnectListener = listener
    }

    /**
     * Starts listening to the scanner and to the connection results; later calls do nothing.
     */
    fun init() {
        if (isInit) {
            return
        }
        isInit = true
        ConnectStatusHelper.addListener(TAG, object : ConnectStatusHelper.IConnectListener {
            override fun onConnectSuccess() {
                onLinkSuccess()
            }

            override fun onConnectFail(msg: String) {
                onLinkFail(msg)
            }

            override fun onDisconnected() {
                onLinkLost()
            }
        })
        ScannerHelper.addListener(TAG, object : ScannerHelper.IScanListener {
            override fun onDeviceFound(devices: List<NanBluetoothDevice>, isCache: Boolean) {
                // Only the first feasy proxy in each batch is tried, and a batch without one does
                // nothing. autoConnect itself drops the call while busy.
                devices.firstOrNull { it.isProxy && it.deviceType == DEVICE_TYPE }?.let {
                    autoConnect(it.address)
                }
            }

            override fun onScanFinish(type: String) {
            }
        })
    }

    fun checkConnected(): Boolean = isConnected

    /**
     * Whether address is the host's mac (separators and case do not matter).
     */
    fun isHost(address: String): Boolean {
        val host = hostMac ?: return false
        // For example, a host of "AA:BB:CC:DD:EE:FF" matches "aa-bb-cc-dd-ee-ff", since both
        // become "aabbccddeeff".
        return simpleMac(host) == simpleMac(address)
    }

    /**
     * The light that was just paired: the phone stays linked to it, so it is the host now.
     */
    fun bindHostDevice(device: Device) {
        LogUtil.d("$TAG-bindHostDevice:${device.mac}")
        hostMac = device.mac
        // connectingMac is left as it is, so an auto connect in flight can still finish in
        // onLinkSuccess and replace this host.
        isConnected = true
    }

    /**
     * Another part found the host silent: it counts as lost, and a new one is looked for.
     */
    fun callHostOffline() {
        LogUtil.d("$TAG-callHostOffline")
        isConnected = false
        hostMac = null
        // reConnect's guards still apply: with isPaused or isPairing set, no scan starts here.
        reConnect()
    }

    /**
     * Looks for a host (a scan, whose proxies are connected to) unless there is one, one is being
     * connected, or the keeper is paused or pairing.
     */
    fun reConnect() {
        if (isConnected || connectingMac != null || isPaused || isPairing) {
            return
        }
        ScannerHelper.startScan()
    }

    fun disconnect() {
        // The state is cleared right away, without waiting for the manager's disconnect result.
        NanBluetoothManger.getInstance().disconnect()
        isConnected = false
        connectingMac = null
        hostMac = null
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
        reConnect()
    }

    /**
     * Runs block once no auto connect is in flight (right away when none is) and keeps further
     * auto connects back until clearWaitToPair.
     */
    fun setWaitToPair(block: () -> Unit) {
        isPairing = true
        // An auto connect in flight will end in onLinkSuccess or onLinkFail, and both of them run
        // the stored block.
        if (connectingMac != null) {
            waitToPair = block
        } else {
            waitToPair = null
            // Posted rather than run inline, so block never runs inside the caller's own call.
            handler.post(block)
        }
    }

    fun clearWaitToPair() {
        isPairing = false
        waitToPair = null
    }

    private fun autoConnect(mac: String) {
        if (isConnected || connectingMac != null || isPaused || isPairing) {
            return
        }
        LogUtil.d("$TAG-autoConnect:$mac")
        // Set before connect so that the result callbacks can tell this link from one started
        // elsewhere.
        connectingMac = mac
        NanBluetoothManger.getInstance().connect(DEVICE_TYPE, mac, true)
    }

    private fun onLinkSuccess() {
        // A success with no auto connect in flight was started by another part, so the host state
        // is left alone.
        val mac = connectingMac ?: return
        connectingMac = null
        hostMac = mac
        isConnected = true
        LogUtil.d("$TAG-auto connect success:$mac")
        // after the other listeners have had this result, which was not theirs
        handler.post {
            autoConnectListener?.onAutoConnectSuccess()
            runWaitToPair()
        }
    }

    private fun onLinkFail(msg: String) {
        if (connectingMac != null) {
            LogUtil.d("$TAG-auto connect fail:$msg")
            connectingMac = null
            // A failed auto connect also releases a waiting pairing block, posted the same way as
            // on success.
            handler.post { runWaitToPair() }
            return
        }
        // Otherwise, only a failure naming the current host drops it. For example, msg "connect
        // timeout" never matches a mac and leaves the host in place.
        if (!isPairing && isConnected && hostMac != null && simpleMac(msg) == simpleMac(hostMac!!)) {
            isConnected = false
            hostMac = null
        }
    }

    private fun onLinkLost() {
        // A loss during pairing or during an auto connect does not count as the host going away.
        if (isPairing || connectingMac != null) {
            return
        }
        isConnected = false
        hostMac = null
    }

    private fun runWaitToPair() {
        val block = waitToPair ?: return
        // Cleared before the block runs, so a block that calls setWaitToPair again keeps its new
        // block.
        waitToPair = null
        block()
    }

    private fun simpleMac(mac: String) = mac.replace(":", "").replace("-", "").lowercase()

    interface IAutoConnectListener {
        fun onAutoConnectSuccess()
    }
}
