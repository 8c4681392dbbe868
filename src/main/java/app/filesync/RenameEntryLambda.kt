/*
 * Renames the stored network with exactly this netId through the DAO, on the caller's thread; an
 * unknown netId is ignored.
 */
package app.filesync

import database.DatabaseHolder

class RenameEntryLambda(
    private val manager: FileSyncManager,
    private val newName: String,
    private val netId: String,
) {
    fun run() {
        val network = manager.devices.firstOrNull { it.netId == netId }
        if (network != null) {
            DatabaseHolder.db.networkDao().renameNetwork(network.rowId, newName)
        }
    }
}
