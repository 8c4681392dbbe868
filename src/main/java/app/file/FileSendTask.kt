/*
 * Sets the manager's state to 2, waits 30 ms, then sends the file info.
 */
package app.file

import com.obritro.ntx.file.FileManger
import kotlinx.coroutines.delay

class FileSendTask(private val manager: FileManger) {
    suspend fun run() {
        manager.state = 2
        delay(30L)
        manager.sendFileInfo()
    }
}
