/*
 * Suspends for delayMs milliseconds, then asks the manager for the package CRC send at index.
 */
package app.file

import com.obritro.ntx.file.FileManger
import kotlinx.coroutines.delay

class DelayedSendChunk(
    private val delayMs: Int,
    private val manager: FileManger,
    private val index: Int
) {

    suspend fun run() {
        delay(delayMs.toLong())
        manager.sendPackageCrc(index)
    }
}
