/*
 * Holds one found device; getMacByte turns the mac hex string into bytes and throws if conversion
 * returns null.
 */
package com.obritro.ntx

import com.obritro.foundation.utils.HexUtil

data class NetrixDevice(
        val metaId: String,
        val mac: String,
        val mode: Int,
        val userAdvertisement: List<Byte>,
        val extraData: String
) {
    fun getMacByte() : ByteArray {
        return HexUtil.hexStringToBytes(mac)!!
    }
}
