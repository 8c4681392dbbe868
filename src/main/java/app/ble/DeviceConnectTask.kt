/*
 * Wraps one connectDevice call for the given device as a suspending task.
 */
package app.ble

import android.bluetooth.BluetoothDevice

class DeviceConnectTask(
    private val connection: BleConnection,
    private val device: BluetoothDevice,
) {

    suspend fun run() {
        connection.connectDevice(device)
    }
}
