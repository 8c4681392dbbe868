/*
 * Removes the database link between a cached file entry and a network on the IO dispatcher, then
 * saves manager state, but only when both are found in the manager's lists.
 */
package app.filesync

import database.DatabaseHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LinkNetFileTask(
    private val manager: FileSyncManager,
    private val netId: String,
    private val fileName: String,
    private val fileType: Int,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val network = manager.devices.firstOrNull { it.netId == netId }
            // The file is matched by its mac equalling fileName and by its type.
            val file = manager.files.firstOrNull { it.mac == fileName && it.type == fileType }
            if (network != null && file != null) {
                val dao = DatabaseHolder.db.networkDao()
                dao.deleteDevice(file.rowId, network.rowId)
                // SaveStateLambda runs only after deleteDevice has returned.
                withContext(Dispatchers.IO, SaveStateLambda(manager))
            }
        }
    }
}
