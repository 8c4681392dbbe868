/*
 * Sets up Bluetooth LE scanning and keeps one default connection plus extra connections keyed by
 * net id. `init` must run before any other method, because it fills the lateinit fields. It also
 * starts the scan and launches the periodic scan restart. `handleFilter` sends each SearchFilter
 * either to the default connection or to a map entry it creates on demand. It then runs the
 * pairing block at once or stores it on that connection. Scan results reach the connections
 * through `scanCallback`, and connection events reach `listener` through `hostCallback`.
 */
package app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import app.search.HostEventListener
import com.obritro.foundation.utils.HexUtil
import com.obritro.ntx.SearchFilter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BleManager2 {

    lateinit var context: Context
    lateinit var mBluetoothAdapter: BluetoothAdapter
    lateinit var bluetoothLeScanner: BluetoothLeScanner
    lateinit var linkHost: BleConnection
    /**
     * Keys are the filter's `netId` exactly as given, so `findLinkHost` needs the same letter case
     * to find an entry here.
     */
    val linkHosts: MutableMap<String, BleConnection> = mutableMapOf()
    var listener: HostEventListener? = null


    fun init(context: Context) {
        this.context = context
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter
        bluetoothLeScanner = mBluetoothAdapter.bluetoothLeScanner
        // The default connection gets `hostCallback` as its listener; map entries created in
        // `handleFilter` are not given one here.
        linkHost = BleConnection(context)
        linkHost.deviceInfo.linkType = 0x01
        linkHost.deviceInfo.role = 0x04
        linkHost.listener = hostCallback
        // Scanning starts at once; the restart coroutine first stops it after 30 seconds.
        bluetoothLeScanner.startScan(scanCallback)
        GlobalScope.launch {
            restartScan(this@BleManager2)
        }
    }

    fun handleFilter(filter: SearchFilter, block: (BleConnection, MutableList<Byte>) -> Unit) {
        val v: SearchFilter = filter
        val mode: Int = v.mode
        val str: String = v.netId
        // Mode 1 with an empty net id uses the default connection; every other filter uses the
        // map. Example: mode 1 and "" selects `linkHost`, while mode 1 and "A1" selects
        // `linkHosts["A1"]`.
        if (mode == 0x01 && str == "") {
            val linkHost1 = this.linkHost
            linkHost1.filter = filter
            linkHost1.deviceInfo.mode = filter.mode
            linkHost1.deviceInfo.role = filter.role
            val linkHost2 = this.linkHost
            // In state 15 the block runs at once with the address bytes and is then cleared. In
            // any other state it is stored as `pairingCallback`.
            if (linkHost2.state == 15) {
                linkHost2.pairingCallback = block
                val desc = HexUtil.hexStringToBytes(linkHost2.deviceInfo.hexAddress)!!
                block(linkHost2, desc.toMutableList())
                linkHost2.pairingCallback = null
            } else {
                linkHost2.pairingCallback = block
            }
            // Only state 0 is moved to 1; any other state is left as it is.
            if (linkHost2.state == 0) {
                linkHost2.state = 1
            }
        } else {
            // A connection is created the first time a net id is seen; later filters reuse it and
            // overwrite its filter, mode and role.
            if (!this.linkHosts.containsKey(filter.netId)) {
                linkHosts[filter.netId] = BleConnection(this.context)
            }
            linkHosts[filter.netId]?.apply {
                this.filter = filter
                deviceInfo.mode = filter.mode
                deviceInfo.role = filter.role
            }
            val linkHost2 = this.linkHosts[filter.netId]
            if (linkHost2 != null) {
                if (linkHost2.state == 15) {
                    linkHost2.pairingCallback = block
                    val desc = HexUtil.hexStringToBytes(linkHost2.deviceInfo.hexAddress)!!
                    block(linkHost2, desc.toMutableList())
                    linkHost2.pairingCallback = null
                } else {
                    linkHost2.pairingCallback = block
                }
                if (linkHost2.state == 0) {
                    linkHost2.state = 1
                }
            }
        }
    }

    fun cancelDiscovery() {
        mBluetoothAdapter.cancelDiscovery()
    }

    val hostCallback: HostCallbackRelay = HostCallbackRelay(this)
    val scanCallback = ScanCallbackHandler(this)

    /**
     * The default connection matches when the net ids are equal ignoring case, or when the query
     * is empty. Otherwise the map lookup is case-sensitive. Example: a default net id "AB12"
     * matches "ab12", but a map key "Cd" does not match "cd".
     */
    fun findLinkHost(netId: String): BleConnection? {
        val netId1 = linkHost.deviceInfo.netInfo?.netId?.lowercase()
        val netId2 = netId.lowercase()
        if (netId1 == netId2 || netId == "") {
            return linkHost
        }
        return linkHosts[netId]
    }

}
