/*
 * A blocking insert followed by a cache reload. Unlike InsertIfAbsentTask, it does not check for
 * an existing device with the same MAC and network before inserting.
 */
package app.filesync

import database.DatabaseHolder
import entity.Device

/**
 * Stores the device NetrixManger.joinNet is adding: its MAC, the address it was given (lpid
 * column), the network row (nid) and the project LPID (nsid column), not yet joined; then reloads
 * the cache, so the next address handed out skips this one.
 */
fun SaveEntryTask(mac: String, address: Int, nid: Int, lpid: Int, manager: FileSyncManager) {
    DatabaseHolder.db.networkDao().insertDevice(Device(0, mac, lpid, nid, address, 0))
    RefreshCacheTask(manager)
}
