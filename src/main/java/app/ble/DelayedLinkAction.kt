/*
 * Waits five seconds, then closes the connection's GATT.
 */
package app.ble

import kotlinx.coroutines.delay

internal suspend fun delayLinkAction(conn: BleConnection) {
    delay(5000)
    conn.closeGatt()
}
