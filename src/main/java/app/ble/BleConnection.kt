/*
 * Runs one BLE link from scan to ready. Scan results are taken only in state 1; the first result
 * whose manufacturer record passes the role, mode and net id checks moves the link to state 2 and
 * opens a GATT connection with GattCallbackHandler. initCallbacks starts the key exchange at state
 * 10. Data from the session moves the link to state 11 and is written to the ffe0 service, and the
 * MAC callback polls until the link can be reported ready. The fields state, gatt and closing are
 * read and written from scan callbacks and GlobalScope coroutines; lock guards the closing check
 * in closeGatt.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.le.ScanResult
import android.content.Context
import app.filesync.KeyExchange
import com.obritro.foundation.utils.HexUtil
import com.obritro.ntx.SearchFilter
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BleConnection(val context: Context?) {
    /**
     * The link phase that every path reads: 1 accepts scan results, 2 is connecting, 10 and 11 are
     * the key exchange, and 14 and 15 are ready; handleResponse and sendData branch on it.
     */
    var state = 0
    val deviceInfo = DeviceInfo()
    var gatt: BluetoothGatt? = null
    var filter: SearchFilter? = null
    var listener: BleCallback? = null
    var pairingCallback: ((BleConnection, MutableList<Byte>) -> Unit)? = null
    /**
     * Messages queued by sendData and replayed by onDataReceived; on replay the Boolean is not
     * read and writeToService always uses write type 2.
     */
    val pendingWrites = ArrayList<Pair<ByteArray, Boolean>>()
    val session = KeyExchange()
    var scanEnabled = false
    val lock = Any()
    /**
     * Set by markDisconnecting only while a gatt exists, and cleared by connectDevice; closeGatt
     * does nothing while it is true.
     */
    var closing = false

    /**
     * Must run before key exchange bytes arrive, because handleResponse passes bytes to the
     * session only in states 10 and 11.
     */
    fun initCallbacks() {
        listener?.onMessageProgress(deviceInfo, 10, 0)
        state = 10
        session.connection = deviceInfo.netInfo
        session.connection.toString()
        session.completed = false
        session.listener = { data ->
            onDataReceived(this, data)
        }
        session.callback = { appMac, moduleMac ->
            setMacs(this, appMac, moduleMac)
        }
    }

    /**
     * Acts only in state 1 and only on a manufacturer record under key 3702 of at least 5 bytes.
     * For example, byte 3 = 0x4A (74) gives role 9 and mode 2. Role 0 is dropped.
     */
    fun onScanResult(result: ScanResult) {
        if (state != 1)
            return
        val naRecord = result.scanRecord?.manufacturerSpecificData?.get(3702)
        if (naRecord == null) {
            result.device.address
            return // No manufacturer data.
        }
        if (naRecord.size < 5) {
            return // No payload.
        }

        val roleMode = naRecord[3].toInt()     //（bit 3~7=角色,bit 0~2=模式）
        val role = roleMode.ushr(3)
        val mode = roleMode and 0x07

        if (role == 0) {
            return
        }

        // Mode 1 takes bytes 4 to 11 (8 bytes) as the id; any other mode takes bytes 4 and 5. A
        // record too short for its range gives an empty id and is dropped.
        val modelOrNet: ByteArray
        if (mode == 1) {
            if (naRecord.size < 12) {
                modelOrNet = ByteArray(0)
            } else {
                val sta = 4
                val end = 12
                val temp = mutableListOf<Byte>()
                (sta until end).forEach {
                    temp.add(naRecord[it])
                }
                modelOrNet = temp.toByteArray()
            }
        } else {
            if (naRecord.size < 6) {
                modelOrNet = ByteArray(0)
            } else {
                val sta = 4
                val end = 6
                val temp = mutableListOf<Byte>()
                (sta until end).forEach {
                    temp.add(naRecord[it])
                }
                modelOrNet = temp.toByteArray()
            }
        }

        if (modelOrNet.isEmpty()) {
            val data = HexUtil.formatHexString(naRecord)
            return // No payload.
        }

        val data = HexUtil.formatHexString(naRecord)
        val model = HexUtil.formatHexString(modelOrNet)!!
        val rssi = result.rssi
        // An id of all zero bytes is accepted when there is no netInfo, or when scanEnabled is
        // set. A nonzero id needs a netInfo whose netId equals its hex text, ignoring case.
        val tcp = modelOrNet.filter { tcpNetId ->
            tcpNetId == 0.toByte()
        }
        if (tcp.size == modelOrNet.size) {
            if (deviceInfo.netInfo != null) {
                if (!scanEnabled) {
                    result.device.address
                    return
                }
            }
        } else {
            if (deviceInfo.netInfo == null) {
                result.device.address
                return
            }
            if (deviceInfo.netInfo!!.netId.lowercase() != model.lowercase()) {
                result.device.address
                deviceInfo.netInfo!!.netId
                return
            }
        }


        // With a filter set, role and mode must match exactly; a blank filter netId skips the id
        // check.
        filter?.let {
            if (it.role != role) {
                result.device.address
                return
            }
            if (it.mode != mode) {
                result.device.address
                return
            }
            if (it.netId != "") {
                if (it.netId.lowercase() != model.lowercase()) {
                    result.device.address
                    return
                }
            }
        }

        deviceInfo.mode = mode
        deviceInfo.role = role
        val device = result.device
        // The state is checked again under synchronized(this), so that when scan results arrive at
        // the same time only one connect is launched. Setting state 2 makes later results return
        // at once.
        if (state == 1) {
            synchronized(this) {
                if (state == 1) {
                    state = 2
                    GlobalScope.launch {
                        connectDevice(this@BleConnection, device)
                    }
                }
            }
        }

    }

    /**
     * Sends only in state 15 with a gatt. The message is written to every characteristic of the
     * service, with write type 2 when a reply is awaited and 1 otherwise.
     */
    fun sendData(msg: ByteArray, waitingReply: Boolean) {
        if (state != 15 || gatt == null) {
            gatt.toString()
            return
        }
        // Queues only when two or more writes are already waiting. With zero or one queued, the
        // message is written at once.
        if (pendingWrites.isNotEmpty() && pendingWrites.size - 1 > 0) {
            pendingWrites.add(Pair(msg, waitingReply))
            return
        }
        // The 16-bit ffe0 service in Bluetooth base UUID form, the same one writeToService uses.
        val writeUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
        val data = HexUtil.formatHexString(msg)
        val service = gatt?.getService(writeUuid)
        service.toString()
        service?.characteristics?.forEach {
            it.value = msg
            it.writeType = if (waitingReply) 2 else 1
            gatt!!.writeCharacteristic(it)
        }
    }

    // Member forms of the companion helpers below, as GattCallbackHandler and the delayed tasks
    // call them.
    fun handleResponse(bs: ByteArray) = handleResponse(this, bs)

    fun closeGatt() = closeGatt(this)

    fun writeToService(bs: ByteArray) = writeToService(this, bs)

    suspend fun connectDevice(remote: BluetoothDevice) = connectDevice(this, remote)

    /**
     * Clearing scanEnabled makes onScanResult reject all-zero ids while netInfo is set. This only
     * disconnects; the gatt is closed elsewhere.
     */
    fun disconnect() {
        gatt.toString()
        scanEnabled = false
        gatt?.disconnect()
    }

    companion object {

        /**
         * Without a context nothing happens. After a 500 ms pause, it connects with autoConnect
         * off and transport 2 (LE), and the handle is kept in gatt.
         */
        private suspend fun connectDevice(k1: BleConnection, remote: BluetoothDevice) {
            if (k1.context == null) {
                return
            }
            remote.toString()
            k1.state = 2
            delay(500)
            k1.closing = false
            k1.gatt = remote.connectGatt(k1.context, false, GattCallbackHandler(k1, remote), 2)
            GlobalScope.launch {
                delayLinkAction(k1)
            }
        }

        /**
         * The check without the lock lets the common case return fast, and the check under the
         * lock stops a close racing markDisconnecting. Going back to state 1 lets scan results be
         * taken again.
         */
        fun closeGatt(k1: BleConnection) {
            if (k1.closing) {
                return
            }
            synchronized(k1.lock) {
                if (!k1.closing) {
                    k1.gatt?.disconnect()
                    k1.gatt?.close()
                    k1.gatt = null
                    k1.state = 1
                }
            }
        }

        /**
         * Runs from the session listener. It writes the session's data first, then the queued
         * messages in queue order, all inside one coroutine.
         */
        private fun onDataReceived(k1: BleConnection, it: ByteArray) {
            val data = HexUtil.formatHexString(it)
            k1.state = 11
            GlobalScope.launch {
                writeToService(k1, it)
                if (k1.pendingWrites.size > 0) {
                    val iterator = k1.pendingWrites.iterator()
                    while (iterator.hasNext()) {
                        val (write, _) = iterator.next()
                        HexUtil.formatHexString(write)
                        writeToService(k1, write)
                    }
                }
            }
        }

        /**
         * Does the same teardown as closeGatt, but without the lock or the closing check.
         */
        private fun resetConnection(k1: BleConnection) {
            k1.state = 1
            k1.gatt?.disconnect()
            k1.gatt?.close()
            k1.gatt = null
        }

        /**
         * Does nothing when gatt is null. Every characteristic of the ffe0 service gets the same
         * bytes with write type 2.
         */
        fun writeToService(k1: BleConnection, bs: ByteArray) {
            k1.gatt?.let {
                val writeUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
                val writeChar = it.getService(writeUuid)
                writeChar.toString()
                writeChar?.characteristics?.forEach {
                    it.value = bs
                    it.writeType = 2
                    k1.gatt!!.writeCharacteristic(it)
                }
            }

        }

        /*
        * 仅在已有 gatt 时标记为关闭中，closeGatt 因此会跳过
        *
        * */
        fun markDisconnecting(k1: BleConnection) {
            synchronized(k1.lock) {
                k1.gatt.toString()
                if (k1.gatt != null) {
                    k1.closing = true
                }
            }
        }

        /**
         * The MACs are stored before polling starts, because each try reads moduleMac.
         */
        private fun setMacs(k1: BleConnection, appMac: String, moduleMac: String) {
            k1.deviceInfo.moduleMac = moduleMac
            k1.deviceInfo.appMac = appMac
            GlobalScope.launch {
                val repeatInterval = 100L
                val repeatTimes = 10

                val runnable = Runnable {
                    // The link counts as ready only once moduleMac is 12 characters long. With
                    // netMode 2 it also needs ipInfo.
                    if (k1.deviceInfo.moduleMac.length != 12) {
                        return@Runnable
                    } else if (k1.state == 14 || k1.state == 15) {
                        // Already reported: the link is made ready only once.
                        return@Runnable
                    } else {
                        if (k1.deviceInfo.strategyInfo != null) {
                            if (k1.deviceInfo.strategyInfo!!.netMode == 2) {
                                if (k1.deviceInfo.ipInfo == null) {
                                    return@Runnable
                                }
                            }
                        }
                        GlobalScope.launch {
                            k1.state = 14
                            // Marks the link ready (state 15), runs the pairing callback and
                            // reports the connection to the listener.
                            DelayedNotifyTask(k1).run()
                            k1.listener?.onMessageProgress(k1.deviceInfo, 14, 0)
                        }

                    }
                }

                // Tries up to 10 times, 100 ms apart, about one second in all; the first try that
                // passes reports state 14 and the later ones return at once.
                repeat(repeatTimes) {
                    runnable.run()
                    delay(repeatInterval)
                }
            }
        }

        /**
         * Empty input is ignored. In state 15 the bytes go to the listener, and in states 10 and
         * 11 to the key exchange; in any other state they are dropped.
         */
        fun handleResponse(k1: BleConnection, bs: ByteArray) {
            k1.listener.toString()
            val len = bs.size
            if (len == 0) {
                return
            }
            val data = HexUtil.formatHexString(bs)
            val state = k1.state
            if (state == 15) {
                k1.listener?.onMessageBytes(k1.deviceInfo, bs)
            } else if (state == 10 || state == 11) {
                k1.session.onReceiveBytes(bs)
            }
        }
    }
}
