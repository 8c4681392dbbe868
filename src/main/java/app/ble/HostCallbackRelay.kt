/*
 * Passes BleCallback events to `manager.listener`, reading it again on each call. That way a
 * listener set or replaced later still gets events, and when no listener is set the events are
 * dropped.
 */
package app.ble

import app.search.HostEventListener

class HostCallbackRelay(private val manager: BleManager2) : BleCallback {

    override fun onMessageReceived(hostInfo: DeviceInfo) {
        val listener: HostEventListener? = manager.listener
        if (listener != null) {
            listener.onMessageReceived(hostInfo)
        }
    }

    override fun onBleMessageWrite(written: Boolean) {
        val listener: HostEventListener? = manager.listener
        if (listener != null) {
            listener.onBleMessageWrite(written)
        }
    }

    override fun onMessageProgress(hostInfo: DeviceInfo?, progress: Int, state: Int) {
        val listener: HostEventListener? = manager.listener
        if (listener != null) {
            listener.onMessageProgress(hostInfo, progress, state)
        }
        // Progress 4 is the code sent on GATT disconnect; it also cancels classic discovery
        // on the adapter, even when no listener is attached.
        if (progress == 4) {
            manager.cancelDiscovery()
        }
    }

    override fun onMessageBytes(hostInfo: DeviceInfo, msg: ByteArray) {
        val listener: HostEventListener? = manager.listener
        if (listener != null) {
            listener.onMessageBytes(hostInfo, msg)
        }
    }

}
