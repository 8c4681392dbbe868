/*
 * Listeners are kept in a LinkedHashMap, so each result reaches them in the order they were first
 * added. Delivery works on a copy of the map taken under this object's lock, and adding or
 * removing goes through the same lock.
 */
package com.mimerex.index.nanhelper

import com.mimerex.base.utils.LogUtil
import com.mimerex.nanbluetooth.interfaces.IConnectCallback
import com.mimerex.nanbluetooth.manger.NanBluetoothManger

/**
 * Hands the Bluetooth manager's connection results to every listener: the pairing helpers
 * (ConnectHelper, ConnectHelperNew, each under its own key) and the host keeper (HostManger). The
 * manager takes one connect callback, which this object sets on it with each listener added (a
 * later NanBluetoothManger.init makes new managers), so it must be used after that init.
 */
object ConnectStatusHelper {
    /**
     * Keyed by caller. Adding an existing key again keeps the old listener and its place in the
     * order.
     */
    private val listenerMap = LinkedHashMap<String, IConnectListener>()

    /**
     * The one callback handed to the manager; each of its three methods only logs and then
     * forwards to every listener.
     */
    private val callback = object : IConnectCallback {
            override fun onConnectSuccess() {
                LogUtil.d("ConnectStatusHelper-onConnectSuccess")
                listeners().forEach { it.onConnectSuccess() }
            }

            override fun onConnectFail(mac: String) {
                LogUtil.d("ConnectStatusHelper-onConnectFail:$mac")
                listeners().forEach { it.onConnectFail(mac) }
            }

            override fun onDisconnected() {
                LogUtil.d("ConnectStatusHelper-onDisconnected")
                listeners().forEach { it.onDisconnected() }
            }
        }

    /**
     * A key already present keeps its first listener until it is removed.
     */
    @Synchronized
    fun addListener(key: String, listener: IConnectListener) {
        // This runs before the key check, so even a duplicate add sets the callback again.
        NanBluetoothManger.getInstance().setConnectCallback(callback)
        if (!listenerMap.containsKey(key)) {
            listenerMap[key] = listener
        }
    }

    @Synchronized
    fun removeListener(key: String) {
        // Removing an unknown key does nothing. The manager keeps the callback even when the map
        // becomes empty, since nothing here unsets it.
        listenerMap.remove(key)
    }

    // a copy, so that a listener may add or remove listeners while it is called
    @Synchronized
    private fun listeners(): List<IConnectListener> = listenerMap.values.toList()

    interface IConnectListener {
        fun onConnectSuccess()

        /** msg is the mac that failed, or the manager's reason ("connect timeout"). */
        fun onConnectFail(msg: String)

        fun onDisconnected()
    }
}
