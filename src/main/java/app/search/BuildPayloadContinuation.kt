/*
 * Builds a JSON export of the default network, which is the first linkStore entry with isDefault
 * == 1, and returns an empty string when there is none.
 */
package app.search

import com.google.gson.Gson
import com.obritro.ntx.room.bean.ExportDevice
import com.obritro.ntx.room.bean.ExportNetwork
import database.DatabaseHolder

internal suspend fun BuildPayloadContinuation(owner: NetrixSearchManager): String { with(owner) {
    val networks = linkStore.devices
    val network = networks.firstOrNull { it.isDefault == 1 } ?: return ""
    val devices = DatabaseHolder.db.networkDao().getAllDevices()

    val dto = ExportNetwork(
        network.netId, network.netKey,
        network.netMode, network.role, network.wch,
        emptyList(),
    )
    // Only stored devices whose nid equals the network's rowId are kept, each reduced to mac, lpid
    // and nsid.
    dto.devices = devices.filter { it.nid == network.rowId }
        .map { ExportDevice(it.mac, it.lpid, it.nsid) }

    return Gson().toJson(dto)
}}
