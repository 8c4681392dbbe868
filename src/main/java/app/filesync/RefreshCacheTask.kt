/*
 * A blocking reload that replaces both of the manager's lists while holding the manager's own
 * monitor.
 */
package app.filesync

import database.DatabaseHolder
import entity.Device2

/**
 * Reloads the manager's in-memory copies from the database: every stored network into devices
 * and every device row into files. Blocking; callers run it on the IO dispatcher.
 */
fun RefreshCacheTask(manager: FileSyncManager) {
    val networks = DatabaseHolder.db.deviceDao().getAllNetworkInfos()
    val rows = DatabaseHolder.db.networkDao().getAllDevices()
    // Both queries run before the lock, so readers that also synchronize on the manager wait only
    // for the swap and never see a half-filled list.
    synchronized(manager) {
        manager.devices.clear()
        manager.devices.addAll(networks)
        manager.files.clear()
        manager.files.addAll(rows.map { Device2(it) })
    }
}
