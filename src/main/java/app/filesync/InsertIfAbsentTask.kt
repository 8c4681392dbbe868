/*
 * Blocking database work, for a background thread like RefreshCacheTask, which it always calls at
 * the end.
 */
package app.filesync

import database.DatabaseHolder
import entity.Device

/**
 * Imports one device of a shared mesh (ImportMeshTask): stores it as joined unless the network
 * already holds a device with this MAC, then reloads the cache. nsid and lpid are the exported
 * columns of the same names.
 */
fun InsertIfAbsentTask(mac: String, nsid: Int, nid: Int, lpid: Int, manager: FileSyncManager) {
    val dao = DatabaseHolder.db.networkDao()
    // The MAC match ignores letter case, so "aabb…" and "AABB…" count as one device. The same MAC
    // under a different nid is still inserted.
    val exists = dao.getAllDevices().any { it.nid == nid && it.mac.equals(mac, ignoreCase = true) }
    if (!exists) {
        dao.insertDevice(Device(0, mac, nsid, nid, lpid, 1))
    }
    RefreshCacheTask(manager)
}
