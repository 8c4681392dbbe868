/*
 * Writes one packet four times with the true flag, at gaps of 30, 600, 600 and 600 ms, then waits
 * 1000 ms more and reports the file as finished with false, about 2830 ms in all.
 */
package app.file

import app.ble.BleConnection
import com.obritro.ntx.file.FileManger
import kotlinx.coroutines.delay

class FileSendSequence(
    private val writer: BleConnection,
    private val value: ByteArray,
    private val manager: FileManger
) {

    suspend fun run() {
        // 间隔重发四次，之后以 false 回调文件结束
        delay(30)
        writer.sendData(value, true)
        delay(600)
        writer.sendData(value, true)
        delay(600)
        writer.sendData(value, true)
        delay(600)
        writer.sendData(value, true)
        delay(1000)
        // Nothing is reported when iFileStateChange is null, and cancelling the coroutine during
        // any delay stops the sequence before this call.
        manager.iFileStateChange?.onFileFinish(false)
    }
}
