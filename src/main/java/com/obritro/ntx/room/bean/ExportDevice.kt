/*
 * Exported device whose hashCode starts from mac's hash times 31, combines lpid through
 * HashUtils.combineHash, then adds nsid.
 */
package com.obritro.ntx.room.bean

import app.search.HashUtils

data class ExportDevice(
    var mac: String,
    var lpid: Int,
    var nsid: Int
) {

    override fun hashCode(): Int {
        var result = mac.hashCode() * 31
        result = HashUtils.combineHash(lpid, result, 31)
        return nsid.hashCode() + result
    }
}
