/*
 * A thin suspend wrapper that passes the context to NetrixSearchManager.startService, which does
 * the loading, starting and binding.
 */
package app.search

import android.content.Context

/**
 * Start-up job launched by NetrixManger.init once the database is set: loads the stored networks
 * and devices, starts the Bluetooth registry and binds the callbacks (startService).
 */
internal suspend fun SaveStateLambda(owner: NetrixSearchManager, context: Context) {
    owner.startService(context)
}
