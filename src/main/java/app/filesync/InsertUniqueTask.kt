/*
 * Blocking. One read of all stored networks serves both the duplicate check and the default
 * choice, and the cache is reloaded whether or not a row was added.
 */
package app.filesync

import database.DatabaseHolder
import entity.NetWorkInfo
import java.util.UUID

/**
 * Imports a shared network (ImportMeshTask) unless one with the same net id (any letter case) is
 * stored already; it becomes the default network only when there is none yet. Then reloads the
 * cache.
 */
fun InsertUniqueTask(netId: String, netKey: String, netMode: Int, role: Int, wch: Int, manager: FileSyncManager) {
    val dao = DatabaseHolder.db.deviceDao()
    val stored = dao.getAllNetworkInfos()
    if (stored.none { it.netId.equals(netId, ignoreCase = true) }) {
        // Example: if the stored networks have isDefault values 0 and 1, the new row gets 0; if
        // the table is empty, it gets 1.
        val isDefault = if (stored.any { it.isDefault == 1 }) 0 else 1
        dao.insertNetworkInfo(
            NetWorkInfo(0, UUID.randomUUID().toString(), netId, netKey, netMode, role, isDefault, wch)
        )
    }
    RefreshCacheTask(manager)
}
