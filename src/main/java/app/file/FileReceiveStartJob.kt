/*
 * Sets the file manager's state to 1, suspends 30 ms, then calls setReceive.
 */
package app.file

import com.obritro.ntx.file.FileManger
import kotlinx.coroutines.delay

class FileReceiveStartJob (
    private val fileManager: FileManger
) {
    suspend fun run() {
        fileManager.state = 1
        delay(30)
        fileManager.setReceive()
    }
}
