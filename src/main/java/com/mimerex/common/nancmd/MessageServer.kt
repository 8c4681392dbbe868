/*
 * Fans incoming device data out to registered listeners from two sources. init() installs one
 * callback on the Bluetooth manager, which hands each raw message to every plain listener. It
 * installs another on the Netrix manager, which first parses the bytes with MsgAnalyzer and passes
 * the resulting protocol keys to every Netrix listener. Listeners live in two separate concurrent
 * maps keyed by caller-chosen strings and may be added or removed at any time, but nothing reaches
 * them until init() has run.
 */
package com.mimerex.common.nancmd

import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.nancmd.netrixmsgprocess.MsgAnalyzer
import com.mimerex.nanbluetooth.interfaces.IMessageCallback
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.obritro.foundation.ProtocolKey
import java.util.concurrent.ConcurrentHashMap

object MessageServer {
    /**
     * Iterating a ConcurrentHashMap during dispatch does not throw if a listener is added or
     * removed at the same time.
     */
    private val listenerMap: ConcurrentHashMap<String, IMessageListener> =
            ConcurrentHashMap()
    private val listenerNetrixMap: ConcurrentHashMap<String, INetrixMessageListener> =
            ConcurrentHashMap()

    /**
     * An existing key keeps its first listener and a second registration under that key is
     * ignored, so remove the key first to replace a listener.
     */
    fun addMsgListener(key: String, listener: IMessageListener) {
        if (!listenerMap.containsKey(key)) {
            listenerMap[key] = listener
        }
    }

    fun removeListener(key: String) {
        if (listenerMap.containsKey(key)) {
            listenerMap.remove(key)
        }
    }

    /**
     * Follows the same first-wins rule as addMsgListener, applied to the Netrix map.
     */
    fun addNetrixMsgListener(key: String, listener: INetrixMessageListener) {
        if (!listenerNetrixMap.containsKey(key)) {
            listenerNetrixMap[key] = listener
        }
    }

    fun removeNetrixListener(key: String) {
        if (listenerNetrixMap.containsKey(key)) {
            listenerNetrixMap.remove(key)
        }
    }

    fun init() {
        val manger = NanBluetoothManger.getInstance()
        val netrixManger = NetrixLightSdk.netrixManger
        manger.setMessageCallback(object : IMessageCallback {
            override fun onDataReceive(uuid: String, msg: ByteArray) {
                listenerMap.forEach {
                    it.value.onDataReceive(uuid, msg)
                }
            }
        })
        netrixManger.setMessageCallback(object : com.obritro.ntx.wnlc.IMessageCallback {
            override fun onBleMessageWrite(isSuccess: Boolean) {}

            override fun onDataReceive(mac: String, msg: ByteArray) {
                val listMsg: MutableList<ProtocolKey> = mutableListOf()
                MsgAnalyzer(msg).analyze().forEach {
                    listMsg.add(it)
                }
                // A message that parses to no keys is dropped; otherwise the same list instance
                // goes to every Netrix listener, so a listener that mutates it changes what later
                // listeners see.
                if (listMsg.isNotEmpty()) {
                    listenerNetrixMap.forEach {
                        // Bytes 3 and 4 are passed as signed values, so 0x80 and above arrive
                        // negative; 0xFF, for example, arrives as -1.
                        it.value.onDataReceive(mac, listMsg, msg[3].toInt(), msg[4].toInt())

                    }
                }
            }
        })
    }

    interface IMessageListener {
        fun onDataReceive(uuid: String, msg: ByteArray)
    }

    interface INetrixMessageListener {
        fun onDataReceive(mac: String, msg: MutableList<ProtocolKey>, dataField: Int, dataBehavior: Int)
    }

}
