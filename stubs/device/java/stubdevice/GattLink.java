// Stand-in for the GATT server of a light or transmitter box (no such device on this machine):
// one connection the app opened with BluetoothDevice.connectGatt, under Robolectric's Bluetooth
// shadows. It gives the app's BluetoothGatt the device's services, stands between the gatt and the
// app's callback so that the device sees every characteristic write, and sends notifications back
// through the app's callback. Everything runs on the main looper.
package stubdevice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;

final class GattLink extends BluetoothGattCallback {

    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final StubDevice device;
    final BluetoothGatt gatt;
    private final ShadowBluetoothGatt shadow;
    private final BluetoothGattCallback app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattService> services;
    boolean connected;

    GattLink(StubDevice device, BluetoothGatt gatt) {
        this.device = device;
        this.gatt = gatt;
        this.shadow = Shadow.extract(gatt);
        this.app = shadow.getGattCallback();
        this.services = device.services();
        for (BluetoothGattService s : services) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic ch : s.getCharacteristics()) {
                if ((ch.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    shadow.allowCharacteristicNotification(ch);
                }
            }
        }
        shadow.setGattCallback(this);
    }

    /** Accepts the connection a moment later, as a device in range does; one out of range fails it. */
    void accept() {
        main.post(() -> {
            if (device.inRange) {
                shadow.notifyConnection(device.mac);
            } else {
                app.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    /** The device drops the link (it went out of range, reset, or the run asked it to). */
    void drop() {
        if (connected) {
            shadow.notifyDisconnection(device.mac);
        }
    }

    /** Sends value as a notification of the characteristic with this UUID, if the link is up. */
    void notify(UUID characteristic, byte[] value) {
        // Notifications go out whenever the link is up, whether or not the app has written the
        // CCCD. A GATT server following the Bluetooth Core specification sends them only after the
        // client has enabled them in that descriptor.
        if (!connected) {
            return;
        }
        for (BluetoothGattService s : services) {
            BluetoothGattCharacteristic ch = s.getCharacteristic(characteristic);
            if (ch != null) {
                ch.setValue(value);
                app.onCharacteristicChanged(gatt, ch, value.clone());
                return;
            }
        }
    }

    /** A primary service with these characteristics; the notifying ones get a writable CCCD. */
    static BluetoothGattService service(UUID uuid, UUID write, UUID notify) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        n.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(w);
        s.addCharacteristic(n);
        return s;
    }

    // ---- the app's calls reach the device through these, then go on to the app's callback

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        boolean was = connected;
        connected = newState == BluetoothProfile.STATE_CONNECTED;
        if (was && !connected) {
            device.onLinkDown(this);
        }
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
        final byte[] value = ch.getValue() == null ? new byte[0] : ch.getValue().clone();
        final UUID uuid = ch.getUuid();
        app.onCharacteristicWrite(g, ch, status);
        // the device reads what was written after the write is acknowledged
        main.post(() -> {
            if (connected) {
                device.written.add(value);
                device.onWrite(this, uuid, value);
            }
        });
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(g, descriptor, status);
        main.post(() -> {
            if (connected) {
                device.onSubscribed(this);
            }
        });
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        // later, as from a device (the shadow answers inside the app's requestMtu call)
        main.post(() -> app.onMtuChanged(g, mtu, status));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
        app.onCharacteristicRead(g, ch, status);
    }
}
