/*
 * Imports a JSON network export. The network row is inserted and awaited, then found again by
 * netId ignoring case, and each exported device is queued for insertion under that row's rowId.
 * Returns 0 when the JSON yields null or the network is not found, and 1 otherwise.
 */
package app.search

import app.filesync.InsertIfAbsentTask
import app.filesync.InsertUniqueTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obritro.ntx.room.bean.ExportNetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

internal suspend fun ImportMeshTask(meshData: String?, owner: NetrixSearchManager): Int { with(owner) {
    val network: ExportNetwork = Gson().fromJson<ExportNetwork?>(
        meshData,
        object : TypeToken<ExportNetwork>() {}.type
    ) ?: return 0
    val netId = network.netId
    val netKey = network.netKey
    val netMode = network.netMode
    val role = network.role
    val wch = network.wch
    withContext(Dispatchers.IO) {
        InsertUniqueTask(netId, netKey, netMode, role, wch, linkStore)
    }
    val networkEntry =
        linkStore.devices.firstOrNull {
            it.netId.lowercase(Locale.getDefault()) == network.netId.lowercase(Locale.getDefault())
        } ?: return 0

    network.devices.forEach { device ->
        val nodeId = networkEntry.rowId
        val nodeMac = device.mac
        val role = device.nsid
        val uNode = device.lpid
        // Device inserts are launched in GlobalScope and not awaited, so 1 can be returned before
        // any device is stored.
        GlobalScope.launch(Dispatchers.IO) {
            InsertIfAbsentTask(nodeMac, role, nodeId, uNode, linkStore)
        }
    }
    return 1
}}
