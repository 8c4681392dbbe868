// Stand-in for the mesh sample's BleMeshManager: the GATT link to one mesh device over Android's
// Bluetooth classes. It connects with BluetoothDevice.connectGatt, uses the mesh provisioning
// service (0x1827: data in 0x2ADB, data out 0x2ADC) or the mesh proxy service (0x1828: data in
// 0x2ADD, data out 0x2ADE), enables notifications on data out, and writes proxy PDUs to data in,
// split into segments (SAR bits in the first byte) that fit the default MTU. Callbacks come on the
// main thread.
package com.brinovia.feasymesh.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

public class BleMeshManager {

    private static final String TAG = "BleMeshManager";

    public static final UUID MESH_PROVISIONING_UUID = UUID.fromString("00001827-0000-1000-8000-00805F9B34FB");
    public static final UUID MESH_PROVISIONING_DATA_IN = UUID.fromString("00002ADB-0000-1000-8000-00805F9B34FB");
    public static final UUID MESH_PROVISIONING_DATA_OUT = UUID.fromString("00002ADC-0000-1000-8000-00805F9B34FB");
    public static final UUID MESH_PROXY_UUID = UUID.fromString("00001828-0000-1000-8000-00805F9B34FB");
    public static final UUID MESH_PROXY_DATA_IN = UUID.fromString("00002ADD-0000-1000-8000-00805F9B34FB");
    public static final UUID MESH_PROXY_DATA_OUT = UUID.fromString("00002ADE-0000-1000-8000-00805F9B34FB");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Proxy PDU payload bytes per write: default MTU 23, less 3 for ATT and 1 for the PDU header. */
    private static final int SEGMENT_SIZE = 19;
    private static final int SAR_COMPLETE = 0;
    private static final int SAR_FIRST = 1;
    private static final int SAR_CONTINUATION = 2;
    private static final int SAR_LAST = 3;

    /** What the repository hears from the link. */
    public interface Callbacks {
        /** Connected, services found and notifications on: PDUs can be sent. */
        void onDeviceReady();

        /** A whole proxy PDU (after reassembly) of this type. */
        void onPduReceived(int type, byte[] payload);

        /** The link dropped, or a connect attempt ended without a link. */
        void onDisconnected(String address);
    }

    /** The proxy data-in characteristic of the connected device; null if it has no proxy service. */
    public BluetoothGattCharacteristic mMeshProxyDataInCharacteristic;
    /** Set before connecting to use the provisioning service rather than the proxy service. */
    public boolean isProvisioning;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Callbacks callbacks;

    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private boolean connected;
    private boolean ready;
    private BluetoothGattCharacteristic dataIn;
    private BluetoothGattCharacteristic dataOut;
    private final ArrayDeque<byte[]> writes = new ArrayDeque<>();
    private boolean writing;
    private ByteArrayOutputStream incoming;

    public BleMeshManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isDeviceReady() {
        return ready;
    }

    /** The MAC address of the device linked or being linked, or null. */
    public String getConnectedAddress() {
        return device == null ? null : device.getAddress();
    }

    public void connect(final BluetoothDevice target) {
        onMain(() -> {
            if (gatt != null) {
                reset();
            }
            device = target;
            gatt = target.connectGatt(context, false, new GattCallback(), BluetoothDevice.TRANSPORT_LE);
        });
    }

    /** Drops the link; a link that was up is reported through onDisconnected. */
    public void disconnect() {
        onMain(() -> {
            if (gatt == null) {
                return;
            }
            if (connected) {
                gatt.disconnect();
            } else {
                reset();
            }
        });
    }

    /** Writes one proxy PDU of the given type, in as many segments as it needs. */
    public void sendPdu(final int type, final byte[] payload) {
        onMain(() -> {
            if (!ready) {
                Log.w(TAG, "not ready, PDU dropped");
                return;
            }
            if (payload.length <= SEGMENT_SIZE) {
                writes.add(segment(SAR_COMPLETE, type, payload, 0, payload.length));
            } else {
                for (int at = 0; at < payload.length; at += SEGMENT_SIZE) {
                    int end = Math.min(payload.length, at + SEGMENT_SIZE);
                    int sar = at == 0 ? SAR_FIRST : end == payload.length ? SAR_LAST : SAR_CONTINUATION;
                    writes.add(segment(sar, type, payload, at, end));
                }
            }
            writeNext();
        });
    }

    private static byte[] segment(int sar, int type, byte[] payload, int from, int to) {
        byte[] s = new byte[1 + to - from];
        s[0] = (byte) (sar << 6 | (type & 0x3F));
        System.arraycopy(payload, from, s, 1, to - from);
        return s;
    }

    @SuppressWarnings("deprecation")
    private void writeNext() {
        if (writing || writes.isEmpty() || !ready) {
            return;
        }
        dataIn.setValue(writes.poll());
        writing = gatt.writeCharacteristic(dataIn);
        if (!writing) {
            Log.w(TAG, "write refused, segment dropped");
            main.post(this::writeNext);
        }
    }

    private void onSegment(byte[] value) {
        if (value.length == 0) {
            return;
        }
        int sar = (value[0] & 0xFF) >> 6;
        int type = value[0] & 0x3F;
        byte[] body = Arrays.copyOfRange(value, 1, value.length);
        if (sar == SAR_COMPLETE) {
            incoming = null;
            callbacks.onPduReceived(type, body);
        } else if (sar == SAR_FIRST) {
            incoming = new ByteArrayOutputStream();
            incoming.write(body, 0, body.length);
        } else if (incoming != null) {
            incoming.write(body, 0, body.length);
            if (sar == SAR_LAST) {
                byte[] whole = incoming.toByteArray();
                incoming = null;
                callbacks.onPduReceived(type, whole);
            }
        }
    }

    /** Forgets the link without reporting it. */
    private void reset() {
        if (gatt != null) {
            gatt.close();
        }
        gatt = null;
        device = null;
        connected = false;
        ready = false;
        dataIn = null;
        dataOut = null;
        mMeshProxyDataInCharacteristic = null;
        writes.clear();
        writing = false;
        incoming = null;
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private final class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    if (!g.discoverServices()) {
                        g.disconnect();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    String address = device.getAddress();
                    reset();
                    if (callbacks != null) {
                        callbacks.onDisconnected(address);
                    }
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (g != gatt) {
                    return;
                }
                BluetoothGattService prov = g.getService(MESH_PROVISIONING_UUID);
                BluetoothGattService proxy = g.getService(MESH_PROXY_UUID);
                mMeshProxyDataInCharacteristic = proxy != null ? proxy.getCharacteristic(MESH_PROXY_DATA_IN) : null;
                BluetoothGattService use = isProvisioning && prov != null ? prov : proxy != null ? proxy : prov;
                if (status != BluetoothGatt.GATT_SUCCESS || use == null) {
                    Log.w(TAG, "no mesh service on " + device.getAddress());
                    g.disconnect();
                    return;
                }
                boolean provisioning = use == prov;
                dataIn = use.getCharacteristic(provisioning ? MESH_PROVISIONING_DATA_IN : MESH_PROXY_DATA_IN);
                dataOut = use.getCharacteristic(provisioning ? MESH_PROVISIONING_DATA_OUT : MESH_PROXY_DATA_OUT);
                if (dataIn == null || dataOut == null || !g.setCharacteristicNotification(dataOut, true)) {
                    Log.w(TAG, "mesh service incomplete on " + device.getAddress());
                    g.disconnect();
                    return;
                }
                BluetoothGattDescriptor cccd = dataOut.getDescriptor(CCCD);
                if (cccd == null) {
                    becomeReady();
                    return;
                }
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (!g.writeDescriptor(cccd)) {
                    g.disconnect();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            main.post(() -> {
                if (g != gatt || ready || dataOut == null || descriptor.getCharacteristic() != dataOut) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    becomeReady();
                } else {
                    g.disconnect();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            main.post(() -> {
                if (g != gatt || ch != dataIn) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.w(TAG, "segment write failed: " + status);
                }
                writing = false;
                writeNext();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            received(g, ch, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            received(g, ch, ch.getValue());
        }

        private void received(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            if (value == null) {
                return;
            }
            final byte[] copy = value.clone();
            main.post(() -> {
                if (g == gatt && ready && ch.getUuid().equals(dataOut.getUuid())) {
                    onSegment(copy);
                }
            });
        }

        private void becomeReady() {
            ready = true;
            if (callbacks != null) {
                callbacks.onDeviceReady();
            }
        }
    }
}
