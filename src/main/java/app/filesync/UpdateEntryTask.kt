/*
 * Deletes the groupCode row of the first cached file whose mac matches, on the IO dispatcher; a
 * mac with no match leaves the database unchanged.
 */
package app.filesync

import database.DatabaseHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateEntryTask(
    private val manager: FileSyncManager,
    private val mac: String,
    private val groupCode: Int,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val file = manager.files.firstOrNull { it.mac == mac }
            if (file != null) {
                DatabaseHolder.db.networkDao().deleteDeviceGroup(file.rowId, groupCode)
            }
        }
    }
}
