/*
 * Parses a NetrixDevice's userAdvertisement bytes. The first three bytes form the device id, and
 * the rest are key–length–data entries that analyze stores in advertiseKey. address, configVersion
 * and protocolVersion read those entries and return 1 when an entry is absent, so analyze must run
 * first. deviceId needs no analysis.
 */
package com.mimerex.index.nanhelper.info

import com.mimerex.common.netrix.AdvertiseKey
import com.obritro.foundation.utils.HexUtil
import com.obritro.foundation.utils.byteArrayToInt
import com.obritro.ntx.NetrixDevice

internal class NetrixDeviceInfo(val device: NetrixDevice) {

    private val advertiseKey = mutableMapOf<Int, ByteArray>()

    // Entries after the 3-byte id are laid out as key, length, data...
    fun analyze() {
        var location = 3
        // Both the key byte and the length byte must exist before an entry is read.
        while (location + 1 < device.userAdvertisement.size) {
            val len = device.userAdvertisement[location + 1].toInt()
            // Bytes are signed, so a length byte of 0x80 or above is negative. Parsing stops at
            // that point, keeping the entries already stored. With 10 bytes and location 3, len
            // may be at most 5.
            if (len < 0 || len > device.userAdvertisement.size - location - 2) {
                break
            }
            val key = device.userAdvertisement[location].toInt()
            // A repeated key replaces the earlier entry's data.
            advertiseKey[key] = ByteArray(len)
            for (i in 0 until len) {
                advertiseKey[key]!![i] = device.userAdvertisement[location + 2 + i]
            }
            location += (2 + len)
        }
    }

    val deviceId: String get() {
        // Throws if userAdvertisement holds fewer than three bytes.
        return HexUtil.formatHexString(
            byteArrayOf(
                device.userAdvertisement[0],
                device.userAdvertisement[1],
                device.userAdvertisement[2]
            )
        )!!
    }

    val address: Int get() {
        if (advertiseKey.containsKey(AdvertiseKey.FIXTURE_ADDRESS)) {
            var iConfigVersion =
                advertiseKey[AdvertiseKey.FIXTURE_ADDRESS]!!.byteArrayToInt().toInt()
            // For example, 600 is reported as 1.
            if (iConfigVersion > 512) {
                iConfigVersion = 1
            }
            return iConfigVersion
        }
        return 1
    }

    val configVersion: Int get() {
        if (advertiseKey.containsKey(AdvertiseKey.CONFIG_VERSION)) {
            val iConfigVersion =
                advertiseKey[AdvertiseKey.CONFIG_VERSION]!!.byteArrayToInt().toInt()
            return iConfigVersion
        }
        return 1
    }

    val protocolVersion: Int get() {
        if (advertiseKey.containsKey(AdvertiseKey.MIMEREX_PROTOCOL)) {
            val iProtocolVersion =
                advertiseKey[AdvertiseKey.MIMEREX_PROTOCOL]!!.byteArrayToInt().toInt()
            return iProtocolVersion
        }
        return 1
    }


}
