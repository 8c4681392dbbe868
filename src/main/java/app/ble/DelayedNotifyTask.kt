/*
 * After 150 ms, sets state 15, gives the pairing callback the address bytes, then passes the
 * device info to the listener.
 */
package app.ble

import com.obritro.foundation.utils.HexUtil
import kotlinx.coroutines.delay

class DelayedNotifyTask(
    private val connection: BleConnection,
) {

    suspend fun run() {
        // 延迟 150ms
        delay(150)
        connection.state = 15

        // 通知配对回调
        connection.pairingCallback?.let { pc ->
            val bytes = HexUtil.hexStringToBytes(connection.deviceInfo.hexAddress)!!
            pc(connection, bytes.toMutableList())
        }
        // Cleared afterwards so a later run won't call the same callback again.
        connection.pairingCallback = null

        // 通知连接回调
        connection.listener?.onMessageReceived(connection.deviceInfo)
    }
}
