package app.filesync

import kotlinx.coroutines.CoroutineScope

/**
 * Block run after a stored row changed (LinkNetFileTask), so the in-memory copies match the
 * database again.
 */
fun SaveStateLambda(manager: FileSyncManager): suspend CoroutineScope.() -> Unit = {
    RefreshCacheTask(manager)
}
