/*
 * Holds one found host's identity and advertisement data. Its equals, hashCode and toString are
 * written out over every constructor property plus extraData, so two entries match only when all
 * of these are equal.
 */
package app.search

import app.ble.DeviceInfo

class HostSearchEntry(
    val metaId: String,
    val mac: String,
    val bmId: String,
    val mode: Int,
    val protocolVersion: Int,
    val userAdvertisement: List<Byte>,
    val hostInfo: DeviceInfo,
) {
    /**
     * extraData is mutable and part of equals and hashCode, so changing it alters the hash of an
     * entry already used as a map key or set element.
     */
    var extraData: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HostSearchEntry) return false

        if (metaId != other.metaId) return false
        if (mac != other.mac) return false
        if (bmId != other.bmId) return false
        if (mode != other.mode) return false
        if (protocolVersion != other.protocolVersion) return false
        if (userAdvertisement != other.userAdvertisement) return false
        if (hostInfo != other.hostInfo) return false
        if (extraData != other.extraData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = metaId.hashCode()
        result = 31 * result + mac.hashCode()
        result = 31 * result + bmId.hashCode()
        result = 31 * result + mode
        result = 31 * result + protocolVersion
        result = 31 * result + userAdvertisement.hashCode()
        result = 31 * result + hostInfo.hashCode()
        result = 31 * result + extraData.hashCode()
        return result
    }

    override fun toString(): String {
        // The text names the class MetaDevice and labels bmId as BMID.
        return "MetaDevice(metaId=$metaId, mac=$mac, BMID=$bmId, mode=$mode, " +
                "protocolVersion=$protocolVersion, userAdvertisement=$userAdvertisement, " +
                "hostInfo=$hostInfo, extraData=$extraData)"
    }
}
