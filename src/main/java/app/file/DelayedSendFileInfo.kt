/*
 * Suspends for delayMs milliseconds, then asks the manager to send the file info.
 */
package app.file

import com.obritro.ntx.file.FileManger
import kotlinx.coroutines.delay

class DelayedSendFileInfo(
    private val delayMs: Int,
    private val manager: FileManger
) {

    suspend fun run() {
        delay(delayMs.toLong())
        manager.sendFileInfo()
    }
}
