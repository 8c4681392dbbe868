/*
 * Per-link state for one Bluetooth connection. Every field starts at 0, empty or null and is
 * filled in as the advertisement is read and the key exchange ends. hexAddress, deviceId and mac
 * are read-only views of moduleMac, and metaId is a view of appMac, so setting the two MAC strings
 * once updates every name that other code reads.
 */
package app.ble

import entity.NetWorkInfo

/**
 * What one Bluetooth link (BleConnection) knows about the Netrix host it serves: the values read
 * from the host's advertisement (role, mode), the network it belongs to, and the two MACs the key
 * exchange hands over (KeyExchange.finish: the app's MAC in the network and the host module's).
 */
class DeviceInfo {
    /** Link kind; 1 for the registry's primary link. */
    var linkType = 0

    /** Role and mode from byte 3 of the advertisement (role in bits 3-7, mode in bits 0-2). */
    var role = 0
    var mode = 0

    /** Host state and protocol version; a host in state 1, mode 1, version 4 makes the listener reload pending entries. */
    var state = 0
    var protocolVersion = 0

    /** The network this link serves; null until one is stored or joined. */
    var netInfo: NetWorkInfo? = null

    /** Network strategy of the host; in net mode 2 (Wi-Fi) pairing also waits for [ipInfo]. */
    var strategyInfo: NetWorkInfo? = null
    var ipInfo: ByteArray? = null

    /** The host module's MAC as hex (12 characters once the key exchange is done), and the app's. */
    var moduleMac = ""
    var appMac = ""

    /**
     * The host module's MAC: the source address (tag 5) of every frame sent through this link.
     * NetrixManger reads it as hexAddress, FileManger as deviceId; empty until paired.
     */
    val hexAddress: String
        get() = moduleMac
    /**
     * Same value as hexAddress, since both read moduleMac, so the two names can never disagree.
     */
    val deviceId: String
        get() = moduleMac

    /** The MACs reported to IHostStateChange.onConnected: host, then phone. */
    val mac: String
        get() = moduleMac
    val metaId: String
        get() = appMac

    /**
     * strategyInfo and ipInfo are left out; a ByteArray in a string template would print only its
     * identity, not its bytes.
     */
    override fun toString(): String {
        return "DeviceInfo(linkType=$linkType, role=$role, mode=$mode, state=$state, " +
                "protocolVersion=$protocolVersion, netInfo=$netInfo, moduleMac=$moduleMac, appMac=$appMac)"
    }
}
