/*
 * Waits the manager's retry timeout before each of three sends of the same data. After a further
 * send interval it tells the OTA listener, when present, that the file finished unsuccessfully.
 */
package app.ota

import app.ble.BleConnection
import com.obritro.ntx.ota.OtaManger
import kotlinx.coroutines.delay

class FileSendRetryAlt(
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
