/*
 * Waits one minute, then calls the manager's stepSendCheckCre.
 */
package app.file

import com.obritro.ntx.file.FileManger
import kotlinx.coroutines.delay

class DelayedCheckCreate(
    private val manager: FileManger
) {


    suspend fun run() {

        delay(60_000)
        manager.stepSendCheckCre()
    }
}
