/*
 * Runs the GATT lifecycle for one BleConnection. A connect requests MTU 512, the MTU callback
 * starts service discovery, and discovery turns on notifications for the fixed service. Descriptor
 * writes go out one at a time through `pendingDescriptors`, and `onDescriptorWrite` sends the next
 * one. Incoming notifications go to `handleResponse`. A finished write is handled by
 * `linkHost.state`: state 11 passes the value to the session, and state 15 reports the result and
 * sends the next entry of `pendingWrites`. A disconnect clears the queue, closes the GATT and sets
 * the state back to 1.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import com.obritro.foundation.utils.HexUtil
import java.util.UUID

class GattCallbackHandler(private val linkHost: BleConnection, private val device: BluetoothDevice): BluetoothGattCallback() {

    /**
     * Holds the descriptor writes still to send; the head is the write in flight, because Android
     * GATT runs one operation at a time.
     */
    private val pendingDescriptors = ArrayDeque<BluetoothGattDescriptor>()

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        when (newState) {
            BluetoothProfile.STATE_DISCONNECTED -> {
                device.toString()
                BleConnection.markDisconnecting(linkHost)
                linkHost.pendingWrites.clear()
                // The GATT is closed and nulled, so the state-15 write path sees no connection and
                // stops sending.
                linkHost.gatt?.close()
                linkHost.gatt = null
                linkHost.listener?.onMessageProgress(
                    linkHost.deviceInfo, 4, 0
                )
                // Reports progress 4 before going back to state 1; the relay also cancels
                // discovery on that code.
                linkHost.state = 1
            }
            BluetoothProfile.STATE_CONNECTING -> {
                device.toString()
                linkHost.listener?.onMessageProgress(
                    linkHost.deviceInfo, 2, 0
                )
            }
            BluetoothProfile.STATE_CONNECTED -> {
                // Discovery waits until `onMtuChanged`, so it only starts once the MTU request has
                // completed, whatever its status.
                gatt?.requestMtu(512)
                gatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                BleConnection.markDisconnecting(linkHost)
                device.toString()
            }
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        gatt?.discoverServices()
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)
        // When `closing` is set, progress 3 is reported and the callbacks are reset; notification
        // setup then goes ahead anyway.
        if (linkHost.closing) {
            linkHost.listener?.onMessageProgress(
                linkHost.deviceInfo,
                3,
                0
            )
            linkHost.initCallbacks()
        }
        device.toString()
        // The device must expose this service; if `getService` returns null, the non-null type
        // throws here.
        val linkService: BluetoothGattService = gatt!!.getService(
            UUID.fromString(
                "0000ffe0-0000-1000-8000-00805f9b34fb"
            )
        )
        val characteristics: List<BluetoothGattCharacteristic>? =
            linkService.characteristics
        if (characteristics != null) {
            // The queue is cleared so that a repeated discovery starts with a fresh set of writes.
            pendingDescriptors.clear()
            for (characteristic in characteristics) {
                characteristic.descriptors.forEach {
                    // Every descriptor of every characteristic gets the enable-notification value,
                    // and each characteristic is also switched on locally.
                    it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    pendingDescriptors.add(it)
                }
                gatt.setCharacteristicNotification(characteristic, true)
            }
            // Only the head is written here. Example: with three descriptors, #1 goes out now, its
            // callback sends #2, and the next sends #3.
            pendingDescriptors.firstOrNull()?.let { gatt.writeDescriptor(it) }
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        super.onDescriptorWrite(gatt, descriptor, status)
        // The head is removed whatever the status, so a failed descriptor write still moves the
        // queue on.
        pendingDescriptors.removeFirstOrNull()
        pendingDescriptors.firstOrNull()?.let { gatt?.writeDescriptor(it) }
    }

    /**
     * Both notification overloads forward the characteristic's value to `handleResponse`.
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        characteristic.value?.let {
            linkHost.handleResponse(it)
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        characteristic?.value?.let {
            linkHost.handleResponse(it)
        }
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        HexUtil.formatHexString(characteristic?.value)

        // Only states 11 and 15 act on a finished write; in any other state it is ignored.
        when (linkHost.state) {
            //状态升级
            11 -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    linkHost.session.handleWriteResult(characteristic?.value ?: byteArrayOf())
                }
            }
            15 -> {
                // The listener hears of every write, successful or not, before the queue moves on.
                linkHost.listener?.onBleMessageWrite(status == BluetoothGatt.GATT_SUCCESS)
                if (linkHost.pendingWrites.isNotEmpty()) {
                    // If only the finished write is left, the queue is emptied. Example: with size
                    // 3, the head is removed and the new head is sent, leaving 2 entries.
                    if (linkHost.pendingWrites.size - 1 <= 0) {
                        linkHost.pendingWrites.clear()
                        return
                    }
                    // The completed head is removed and the next entry is read.
                    linkHost.pendingWrites.removeAt(0)
                    val data = linkHost.pendingWrites[0].first
                    val withResponse = linkHost.pendingWrites[0].second
                    // If the state has changed or the GATT is gone, the new head stays queued and
                    // nothing is sent.
                    if (linkHost.state == 15 && linkHost.gatt != null) {
                        HexUtil.formatHexString(data)
                        val linkService = linkHost.gatt?.getService(
                            UUID.fromString(
                                "0000ffe0-0000-1000-8000-00805f9b34fb"
                            )
                        )
                        linkService.toString()
                        val serviceCharacteristics = linkService?.characteristics
                        if (serviceCharacteristics != null) {
                            // The same data is written to every characteristic of the service.
                            // When the pair's flag is true, each write uses the default type; when
                            // it is false, it uses no-response.
                            for (characteristic in serviceCharacteristics) {
                                characteristic.value = data
                                if (withResponse) {
                                    characteristic.writeType =
                                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                                } else {
                                    characteristic.writeType =
                                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                                }
                                linkHost.gatt!!.writeCharacteristic(characteristic)
                            }
                        }
                    } else {
                        linkHost.gatt.toString()
                    }
                }
            }
        }
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
        status: Int
    ) {
        super.onCharacteristicRead(gatt, characteristic, value, status)
    }

}
