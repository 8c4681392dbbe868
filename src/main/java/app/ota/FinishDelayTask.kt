/*
 * Waits the given number of milliseconds, then calls the OTA manager's allFinish.
 */
package app.ota

import com.obritro.ntx.ota.OtaManger
import kotlinx.coroutines.delay

class FinishDelayTask(private val delayMillis: Int, private val manager: OtaManger) {
    suspend fun run() {
        delay(delayMillis.toLong())
        manager.allFinish()
    }
}
