package app.filesync

import com.obritro.foundation.utils.HexUtil
import database.DatabaseHolder
import entity.NetWorkInfo
import java.security.SecureRandom
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

/**
 * Block that creates the phone's own network the first time a join payload is needed
 * (FileSyncManager.buildPayload): the given net id, a random 12-byte net key, BLE net mode 1,
 * role 1 (the network of the primary link host), default, on channel wch; then reloads the
 * cache so the caller finds it.
 */
fun WriteDeviceLambda(manager: FileSyncManager, netId: String, wch: Int): suspend CoroutineScope.() -> Unit = {
    val netKey = HexUtil.formatHexString(ByteArray(12).also { SecureRandom().nextBytes(it) })!!
    DatabaseHolder.db.deviceDao().insertNetworkInfo(
        NetWorkInfo(0, UUID.randomUUID().toString(), netId, netKey, 1, 1, 1, wch)
    )
    RefreshCacheTask(manager)
}
