/*
 * Sends the same data three times, waiting the manager's retry timeout before each send. After one
 * more send interval it reports a failed file finish to the OTA listener, if one is set.
 */
package app.ota

import app.ble.BleConnection
import com.obritro.ntx.ota.OtaManger
import kotlinx.coroutines.delay

class FileSendRetry(
    private val manager: OtaManger,
    private val sender: BleConnection,
    private val data: ByteArray
) {
    suspend fun run() {
        delay(manager.retryTimeout)
        sender.sendData(data, true)
        delay(manager.retryTimeout)
        sender.sendData(data, true)
        delay(manager.retryTimeout)
        sender.sendData(data, true)
        delay(manager.sendInterval)
        manager.iOtaStateChange?.onFileFinish(false)
    }
}
