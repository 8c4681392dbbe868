/*
 * Suspends for delayMs milliseconds, then asks the manager to send its certify step.
 */
package app.file

import com.obritro.ntx.file.FileManger
import kotlinx.coroutines.delay

class DelayedFileCheck(
    private val delayMs: Int,
    private val manager: FileManger
) {

    suspend fun run() {
        delay(delayMs.toLong())
        manager.sendCertify()
    }
}
