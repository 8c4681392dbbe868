/*
 * Sets the manager's stage to stageFile, waits 30 ms, then calls sendAllFinish.
 */
package app.ota

import com.obritro.ntx.ota.OtaManger
import kotlinx.coroutines.delay

class FinishStateTask(private val manager: OtaManger) {
    suspend fun run() {
        manager.stage = manager.stageFile
        delay(30L)
        manager.sendAllFinish()
    }
}
