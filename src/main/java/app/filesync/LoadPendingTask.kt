/*
 * All the work is done by RefreshCacheTask, so this blocks on database reads and belongs off the
 * main thread.
 */
package app.filesync

import app.ble.DeviceInfo

/**
 * Run when a host in join mode (state 1, mode 1, protocol version 4) reports in: reloads the
 * stored networks and devices, so entries written while it was away are what the next requests
 * read.
 */
fun LoadPendingTask(manager: FileSyncManager, hostInfo: DeviceInfo) {
    RefreshCacheTask(manager)
}
