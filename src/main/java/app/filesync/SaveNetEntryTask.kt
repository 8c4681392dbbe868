/*
 * Adds a group row for the first cached file whose mac matches, built from its rowId and
 * groupCode, on the IO dispatcher; nothing is written when no file matches.
 */
package app.filesync

import database.DatabaseHolder
import entity.DeviceGroup2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveNetEntryTask(
    private val manager: FileSyncManager,
    private val mac: String,
    private val groupCode: Int,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val file = manager.files.firstOrNull { it.mac == mac }
            if (file != null) {
                DatabaseHolder.db.networkDao().insertDeviceGroup(DeviceGroup2(file.rowId, groupCode))
            }
        }
    }
}
