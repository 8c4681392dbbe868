/*
 * Exported network with its devices; hashCode folds netId, netKey and the three Int settings
 * through HashUtils.combineHash, then adds the list's hash.
 */
package com.obritro.ntx.room.bean

import app.search.HashUtils

/**
 * 导出的网络类
 */
data class ExportNetwork(
    var netId: String,
    var netKey: String,
    var netMode: Int,
    var role: Int,
    var wch: Int,
    var devices: List<ExportDevice>
) {

    override fun hashCode(): Int {
        var result = netId.hashCode() * 31
        result = (netKey.hashCode() + result) * 31
        result = HashUtils.combineHash(netMode, result, 31)
        result = HashUtils.combineHash(role, result, 31)
        result = HashUtils.combineHash(wch, result, 31)
        // List.hashCode depends on element order and on each ExportDevice.hashCode, so reordering
        // devices changes the result.
        result = devices.hashCode() + result
        return result
    }
}
