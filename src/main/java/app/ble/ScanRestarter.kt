/*
 * Stops the scan after 30 seconds, waits 10 seconds, then starts it again. Each cycle launches the
 * next in a new coroutine, so the loop runs indefinitely.
 */
package app.ble

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun restartScan(manager: BleManager2) {
    delay(30000)
    manager.bluetoothLeScanner.stopScan(manager.scanCallback)
    delay(10000)
    manager.bluetoothLeScanner.startScan(manager.scanCallback)
    GlobalScope.launch {
        restartScan(manager)
    }
}
