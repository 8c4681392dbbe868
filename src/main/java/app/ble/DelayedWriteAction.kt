/*
 * Waits 30 milliseconds, then writes the header to the service.
 */
package app.ble

import kotlinx.coroutines.delay

internal suspend fun writeAfterDelay(conn: BleConnection, header: ByteArray) {
    delay(30)
    conn.writeToService(header)
}
