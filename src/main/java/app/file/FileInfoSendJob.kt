/*
 * Resends one prebuilt frame with BleConnection.sendData(data, true), then calls FileManger's file
 * listener if one is set. A full run takes 30 + 3 × 600 + 1000 = 2830 ms.
 */
package app.file

import app.ble.BleConnection
import com.obritro.ntx.file.FileManger
import kotlinx.coroutines.delay

/**
 * Sends the same payload four times, 600 ms apart, then always reports a failed finish after one
 * more second.
 */
class FileInfoSendJob (
    private val sender: BleConnection,
    private val data:ByteArray,
    private val fileManager: FileManger
) {
    /**
     * Each delay is a cancellation point, so cancelling the calling coroutine ends the job at the
     * next wait and skips the remaining sends and the finish callback.
     */
    suspend fun run() {
        delay(30)
        sender.sendData(data,true)
        delay(600)
        sender.sendData(data,true)
        delay(600)
        sender.sendData(data,true)
        delay(600)
        sender.sendData(data,true)
        delay(1000)
        // Reports false even when every send went through; callers get no success signal from this
        // job.
        fileManager.iFileStateChange?.onFileFinish(false)
    }
}
