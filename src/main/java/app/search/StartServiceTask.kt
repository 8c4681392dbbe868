/*
 * Refreshes the linkStore cache on IO and waits for it. It then initializes hostRegistry before
 * binding callbacks, syncing network info and handing the registry to the OTA and file managers.
 */
package app.search

import android.content.Context
import app.filesync.RefreshCacheTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NetrixSearchManager.startService(context: Context) {
    withContext(Dispatchers.IO) {
        RefreshCacheTask(linkStore)
    }
    hostRegistry.init(context)

    bindCallbacks()
    syncNetworkInfo()
    otaManager.init(hostRegistry)
    fileManager.init(hostRegistry)
}
