/*
 * Writes the same packet twice with the true flag, 30 ms and then 1000 ms apart, so run suspends
 * about 1030 ms.
 */
package app.file

import app.ble.BleConnection
import kotlinx.coroutines.delay

class FileSendRetrySequence(
    private val writer: BleConnection,
    private val value: ByteArray
) {

    suspend fun run() {
        delay(30)
        writer.sendData(value, true)
        delay(1000)
        writer.sendData(value, true)
    }
}
