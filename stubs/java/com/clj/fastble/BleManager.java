// Stand-in for FastBle's com.clj.fastble.BleManager (no registry serves FastBle). It does the work
// over Android's own Bluetooth classes: scans with BluetoothLeScanner, connects with
// BluetoothDevice.connectGatt, enables notifications with setCharacteristicNotification and the
// CCCD descriptor, writes characteristics in packets of splitWriteNum bytes and requests the MTU.
// GATT operations of one connection run one at a time, and every callback is delivered on the
// main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final String TAG = "FastBle";
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    private Application context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private boolean logEnabled;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    /** The running scan, or null. Results are keyed by MAC in the order they were first seen. */
    private ScanCallback scanner;
    private BleScanCallback scanCallback;
    private Runnable scanTimeout;
    private final LinkedHashMap<String, BleDevice> scanResults = new LinkedHashMap<>();
    /** The last advertised name per MAC, so that connect(mac) can name the device. */
    private final HashMap<String, String> knownNames = new HashMap<>();

    /**
     * Open connections, keyed by MAC: the first one made to a device. Each connect opens a link of
     * its own, so a device may have several, opening or open; write, notify and disconnect use this one.
     */
    private final HashMap<String, Connection> connections = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bm != null ? bm.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    /** A failed connect is tried again count more times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    /** Longest packet that write(..., split = true, ...) sends at once. */
    public BleManager setSplitWriteNum(int num) {
        if (num > 0) {
            splitWriteNum = num;
        }
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        if (time > 0) {
            connectOverTime = time;
        }
        return this;
    }

    /** Time-out for one notify, write or MTU operation. */
    public BleManager setOperateTimeout(int timeout) {
        if (timeout > 0) {
            operateTimeout = timeout;
        }
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        if (config != null) {
            scanRule = config;
        }
    }

    // ------------------------------------------------------------------ scan

    public void scan(final BleScanCallback callback) {
        onMain(() -> {
            BluetoothLeScanner le = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
            if (le == null || scanner != null) {
                log("scan refused: " + (le == null ? "Bluetooth off" : "already scanning"));
                callback.onScanStarted(false);
                return;
            }
            scanResults.clear();
            scanCallback = callback;
            scanner = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    main.post(() -> onFound(this, result));
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult r : results) {
                        main.post(() -> onFound(this, r));
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    log("scan failed: " + errorCode);
                    main.post(() -> {
                        if (scanner == this) {
                            finishScan(false);
                        }
                    });
                }
            };
            // The scan is unfiltered: of the scan rule only the time-out is used, unlike FastBle,
            // which also filters results by the rule's service UUIDs, device names and MAC.
            le.startScan(scanner);
            callback.onScanStarted(true);
            if (scanRule.getScanTimeOut() > 0) {
                scanTimeout = () -> finishScan(true);
                main.postDelayed(scanTimeout, scanRule.getScanTimeOut());
            }
        });
    }

    public void cancelScan() {
        onMain(() -> finishScan(true));
    }

    private void onFound(ScanCallback from, ScanResult result) {
        if (scanner != from || result == null || result.getDevice() == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        String name = record != null ? record.getDeviceName() : null;
        String mac = device.getAddress();
        BleDevice old = scanResults.get(mac);
        // A device is reported again whenever its advertised name changes; FastBle reports each
        // device to onScanning once per scan.
        if (old != null && equal(old.getName(), name)) {
            return;
        }
        BleDevice bleDevice = new BleDevice(device, name);
        scanResults.put(mac, bleDevice);
        if (name != null) {
            knownNames.put(mac, name);
        }
        scanCallback.onScanning(bleDevice);
    }

    private void finishScan(boolean stopScanner) {
        if (scanner == null) {
            return;
        }
        if (stopScanner && adapter != null && adapter.isEnabled()) {
            BluetoothLeScanner le = adapter.getBluetoothLeScanner();
            if (le != null) {
                le.stopScan(scanner);
            }
        }
        if (scanTimeout != null) {
            main.removeCallbacks(scanTimeout);
            scanTimeout = null;
        }
        scanner = null;
        BleScanCallback cb = scanCallback;
        scanCallback = null;
        cb.onScanFinished(new ArrayList<>(scanResults.values()));
    }

    // ------------------------------------------------------------------ connect

    /** Connects to the device with this MAC address; the callback hears the outcome. */
    public BluetoothGatt connect(String mac, final BleGattCallback callback) {
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            log("connect refused: " + mac);
            return null;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        return connect(new BleDevice(device, knownNames.get(device.getAddress())), callback);
    }

    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        final Connection c = new Connection(bleDevice, callback);
        onMain(() -> {
            // onStartConnect is called here even when Bluetooth is off; FastBle then reports only
            // onConnectFail, at once and on the calling thread.
            callback.onStartConnect();
            if (adapter == null || !adapter.isEnabled()) {
                c.fail(new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"), 0);
                return;
            }
            c.open();
        });
        // Called off the main thread this returns null, because the link opens later on the main
        // thread; FastBle opens it within the call and returns its BluetoothGatt on any thread.
        return c.gatt;
    }

    /**
     * Drops the open link to this device; its callback hears onDisConnected(true, ...). A device that
     * is only being connected, or null, is ignored.
     */
    public void disconnect(final BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        onMain(() -> {
            Connection c = connections.get(bleDevice.getMac());
            if (c != null) {
                c.disconnect();
            }
        });
    }

    public void disconnectAllDevice() {
        onMain(() -> {
            for (Connection c : new ArrayList<>(connections.values())) {
                c.disconnect();
            }
        });
    }

    // ------------------------------------------------------------------ operations

    public void notify(final BleDevice bleDevice, final String uuidService, final String uuidNotify,
                       final BleNotifyCallback callback) {
        onMain(() -> {
            Connection c = connected(bleDevice);
            BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(uuidService, uuidNotify);
            if (ch == null) {
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER,
                        c == null ? "This device not connect!" : "this characteristic not support notify!"));
                return;
            }
            c.enqueue(c.new NotifyOp(ch, callback));
        });
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data,
                      BleWriteCallback callback) {
        write(bleDevice, uuidService, uuidWrite, data, true, callback);
    }

    /** With split, data longer than splitWriteNum goes out in packets, each reported on success. */
    public void write(final BleDevice bleDevice, final String uuidService, final String uuidWrite,
                      final byte[] data, final boolean split, final BleWriteCallback callback) {
        onMain(() -> {
            if (data == null || data.length == 0) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty"));
                return;
            }
            Connection c = connected(bleDevice);
            BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(uuidService, uuidWrite);
            if (ch == null) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER,
                        c == null ? "This device not connect!" : "this characteristic not support write!"));
                return;
            }
            int size = split ? splitWriteNum : data.length;
            int total = (data.length + size - 1) / size;
            WriteJob job = new WriteJob(callback);
            for (int i = 0; i < total; i++) {
                byte[] packet = Arrays.copyOfRange(data, i * size, Math.min(data.length, (i + 1) * size));
                c.enqueue(c.new WriteOp(ch, packet, i + 1, total, job));
            }
        });
    }

    public void setMtu(final BleDevice bleDevice, final int mtu, final BleMtuChangedCallback callback) {
        onMain(() -> {
            if (mtu > 512 || mtu < 23) {
                callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "requiredMtu should be 23..512"));
                return;
            }
            Connection c = connected(bleDevice);
            if (c == null) {
                callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
                return;
            }
            c.enqueue(c.new MtuOp(mtu, callback));
        });
    }

    // ------------------------------------------------------------------ internals

    private Connection connected(BleDevice bleDevice) {
        if (bleDevice == null) {
            return null;
        }
        Connection c = connections.get(bleDevice.getMac());
        return c != null && c.connected ? c : null;
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** One call of write: a failed packet fails the whole call and its later packets are dropped. */
    private static final class WriteJob {
        final BleWriteCallback callback;
        boolean failed;

        WriteJob(BleWriteCallback callback) {
            this.callback = callback;
        }
    }

    /** One GATT link with its queue of operations. Touched only on the main thread. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean closed;
        boolean activeDisconnect;
        int retriesLeft = reConnectCount;
        Runnable connectTimeout;

        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final ArrayDeque<Op> queue = new ArrayDeque<>();
        Op current;
        Runnable opTimeout;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void open() {
            connectTimeout = () -> {
                log("connect time-out: " + device.getMac());
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                    gatt = null;
                }
                fail(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"), 0);
            };
            main.postDelayed(connectTimeout, connectOverTime);
            // autoConnect is always false in this stub; FastBle takes it from the scan rule's
            // setAutoConnect.
            gatt = device.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        }

        /** A connect attempt failed: try again while retries are left, else report it. */
        void fail(BleException e, int status) {
            main.removeCallbacks(connectTimeout);
            if (closed) {
                return;
            }
            if (retriesLeft > 0 && adapter != null && adapter.isEnabled()) {
                retriesLeft--;
                log("reconnect " + device.getMac() + " in " + reConnectInterval + " ms");
                main.postDelayed(() -> {
                    if (!closed) {
                        open();
                    }
                }, reConnectInterval);
                return;
            }
            closed = true;
            callback.onConnectFail(device, e);
        }

        void disconnect() {
            activeDisconnect = true;
            gatt.disconnect();
        }

        BluetoothGattCharacteristic characteristic(String service, String characteristic) {
            BluetoothGattService s = gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        }

        /**
         * Operations wait their turn in this queue; FastBle starts each GATT request at once and
         * fails it when Android refuses because another request is still running.
         */
        void enqueue(Op op) {
            queue.add(op);
            next();
        }

        void next() {
            while (current == null && !queue.isEmpty()) {
                Op op = queue.poll();
                if (op.skip()) {
                    continue;
                }
                current = op;
                opTimeout = () -> {
                    if (current == op) {
                        finish(op, new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                    }
                };
                main.postDelayed(opTimeout, operateTimeout);
                if (!op.start()) {
                    finish(op, new BleException(BleException.ERROR_CODE_OTHER, "gatt refused the operation"));
                }
            }
        }

        /** Ends the running operation: error null means it succeeded. */
        void finish(Op op, BleException error) {
            if (current != op) {
                return;
            }
            main.removeCallbacks(opTimeout);
            current = null;
            op.done(error);
            next();
        }

        void failPending(String why) {
            BleException e = new BleException(BleException.ERROR_CODE_OTHER, why);
            if (current != null) {
                Op op = current;
                main.removeCallbacks(opTimeout);
                current = null;
                op.done(e);
            }
            while (!queue.isEmpty()) {
                queue.poll().done(e);
            }
        }

        // ---- Android callbacks, handled on the main thread

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (g != gatt || closed) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) {
                        g.disconnect();
                        g.close();
                        gatt = null;
                        fail(new BleException(BleException.ERROR_CODE_GATT, "service discovery refused"), status);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (!connected) {
                        g.close();
                        gatt = null;
                        fail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status), status);
                        return;
                    }
                    connected = false;
                    closed = true;
                    connections.remove(device.getMac(), this);
                    failPending("device disconnected");
                    callback.onDisConnected(activeDisconnect, device, g, status);
                    g.close();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (g != gatt || closed || connected) {
                    return;
                }
                main.removeCallbacks(connectTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    connections.putIfAbsent(device.getMac(), this);
                    callback.onConnectSuccess(device, g, status);
                } else {
                    g.disconnect();
                    g.close();
                    gatt = null;
                    fail(new BleException(BleException.ERROR_CODE_GATT, "service discovery failed, status=" + status), status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            main.post(() -> {
                if (current instanceof NotifyOp && ((NotifyOp) current).descriptor == descriptor) {
                    finish(current, status == BluetoothGatt.GATT_SUCCESS ? null
                            : new BleException(BleException.ERROR_CODE_GATT, "descriptor write status=" + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            main.post(() -> {
                if (current instanceof WriteOp && ((WriteOp) current).ch == ch) {
                    finish(current, status == BluetoothGatt.GATT_SUCCESS ? null
                            : new BleException(BleException.ERROR_CODE_GATT, "characteristic write status=" + status));
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            main.post(() -> {
                if (current instanceof MtuOp) {
                    MtuOp op = (MtuOp) current;
                    op.result = mtu;
                    finish(op, status == BluetoothGatt.GATT_SUCCESS ? null
                            : new BleException(BleException.ERROR_CODE_GATT, "mtu status=" + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            deliver(ch, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            deliver(ch, ch.getValue());
        }

        private void deliver(BluetoothGattCharacteristic ch, byte[] value) {
            if (value == null) {
                return;
            }
            final byte[] data = value.clone();
            main.post(() -> {
                BleNotifyCallback cb = notifyCallbacks.get(ch.getUuid());
                if (cb != null && connected) {
                    cb.onCharacteristicChanged(data);
                }
            });
        }

        // ---- operations

        abstract class Op {
            /** Starts the GATT request; false if Android refused it. */
            abstract boolean start();

            /** Reports the outcome: error null means success. */
            abstract void done(BleException error);

            boolean skip() {
                return false;
            }
        }

        final class NotifyOp extends Op {
            final BluetoothGattCharacteristic ch;
            final BleNotifyCallback cb;
            BluetoothGattDescriptor descriptor;

            NotifyOp(BluetoothGattCharacteristic ch, BleNotifyCallback cb) {
                this.ch = ch;
                this.cb = cb;
            }

            @Override
            @SuppressWarnings("deprecation")
            boolean start() {
                if (!gatt.setCharacteristicNotification(ch, true)) {
                    return false;
                }
                notifyCallbacks.put(ch.getUuid(), cb);
                descriptor = ch.getDescriptor(CCCD);
                // A characteristic without a CCCD counts as subscribed here; FastBle fails the
                // notify with "descriptor equals null".
                if (descriptor == null) {
                    // no CCCD to write: the local subscription is all there is
                    main.post(() -> finish(this, null));
                    return true;
                }
                // Indication is chosen here for an indicate-only characteristic; FastBle's notify
                // always writes ENABLE_NOTIFICATION_VALUE and leaves indications to its separate
                // indicate call.
                boolean indicateOnly = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                        && (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
                descriptor.setValue(indicateOnly ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }

            @Override
            void done(BleException error) {
                if (error == null) {
                    cb.onNotifySuccess();
                } else {
                    if (notifyCallbacks.get(ch.getUuid()) == cb) {
                        notifyCallbacks.remove(ch.getUuid());
                    }
                    cb.onNotifyFailure(error);
                }
            }
        }

        final class WriteOp extends Op {
            final BluetoothGattCharacteristic ch;
            final byte[] packet;
            final int index;
            final int total;
            final WriteJob job;

            WriteOp(BluetoothGattCharacteristic ch, byte[] packet, int index, int total, WriteJob job) {
                this.ch = ch;
                this.packet = packet;
                this.index = index;
                this.total = total;
                this.job = job;
            }

            @Override
            boolean skip() {
                return job.failed;
            }

            @Override
            @SuppressWarnings("deprecation")
            boolean start() {
                ch.setValue(packet);
                return gatt.writeCharacteristic(ch);
            }

            @Override
            void done(BleException error) {
                if (job.failed) {
                    return;
                }
                if (error == null) {
                    job.callback.onWriteSuccess(index, total, packet);
                } else {
                    job.failed = true;
                    job.callback.onWriteFailure(error);
                }
            }
        }

        final class MtuOp extends Op {
            final int mtu;
            final BleMtuChangedCallback cb;
            int result;

            MtuOp(int mtu, BleMtuChangedCallback cb) {
                this.mtu = mtu;
                this.cb = cb;
            }

            @Override
            boolean start() {
                return gatt.requestMtu(mtu);
            }

            @Override
            void done(BleException error) {
                if (error == null) {
                    cb.onMtuChanged(result);
                } else {
                    cb.onSetMTUFailure(error);
                }
            }
        }
    }
}
