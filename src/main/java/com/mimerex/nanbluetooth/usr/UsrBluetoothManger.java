/*
 * Wraps the FastBle BleManager singleton: it scans for devices whose names carry one of two
 * markers, connects by MAC, subscribes to a notify characteristic and writes outgoing bytes
 * through UsrMessageManger. Scan results pass through onScanCallback, which reports each MAC once
 * per scan and again when its advertised name changes. currentDevice is the one device the code
 * talks to; connect and sendMessage both drop it before linking to another MAC. init must run
 * first because it initializes BleManager.
 */
package com.mimerex.nanbluetooth.usr;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.mimerex.nanbluetooth.config.NanBluetoothDevice;
import com.mimerex.nanbluetooth.interfaces.IBluetoothManger;
import com.mimerex.nanbluetooth.interfaces.IConnectCallback;
import com.mimerex.nanbluetooth.interfaces.IMessageCallback;
import com.mimerex.nanbluetooth.interfaces.IScanCallback;

import java.util.HashMap;
import java.util.List;

public class UsrBluetoothManger implements IBluetoothManger {
    private final static String TAG = "UsrBluetooth";
    /**
     * Set through the setters below and possibly null; every use checks for null or hands the
     * callback to code that does.
     */
    private IScanCallback nanScanCallback;
    private IConnectCallback nanConnectCallback;
    private IMessageCallback nanMsgCallback;
    /**
     * Set on a successful connection and cleared on disconnect; isCurrentDevice and setNotify read
     * it.
     */
    private BleDevice currentDevice = null;
    /**
     * True from onStartConnect until the connection succeeds, fails or drops.
     */
    private boolean isConning = false;
    /**
     * Both maps are keyed by MAC and cleared at the start of each scan; deviceNameMap keeps the
     * name first reported for each MAC in that scan.
     */
    private HashMap<String, BleDevice> deviceMap = new HashMap<>();
    private HashMap<String, String> deviceNameMap = new HashMap<>();

    /**
     * Service and notify UUIDs used by setNotify; UsrMessageManger writes to the same service with
     * its own copy of the write UUID.
     */
    private final static String UUID_SERVICES = "0003cdd0-0000-1000-8000-00805f9b0131";
    private final static String UUID_NOTIFY = "0003CDD1-0000-1000-8000-00805F9B0131";
    private final static String UUID_WRITE = "0003CDD2-0000-1000-8000-00805F9B0131";

    @Override
    public void setScanCallback(IScanCallback nanScanCallback) {
        this.nanScanCallback = nanScanCallback;
    }

    @Override
    public void setConnectCallback(IConnectCallback nanConnectCallback) {
        this.nanConnectCallback = nanConnectCallback;
    }

    @Override
    public void setMessageCallback(IMessageCallback nanMsgCallback) {
        this.nanMsgCallback = nanMsgCallback;
    }

    @Override
    public void init(Application application) {
        // Configures one reconnect attempt after 2000 ms, 20-byte write packets, a 10 s connect
        // timeout and a 5 s operation timeout.
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 2000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);//设置扫描规则
        // The scan ends after 20 s, at which point onScanFinished fires.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(20000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

    }

    @Override
    public void startScan() {
        startScan(false);
    }

    @Override
    public void startScan(boolean isProxy) {

        // A proxy scan does nothing here; only the plain scan runs.
        if (isProxy) {
            return;
        }
        // Clearing both maps lets every device be reported again in the new scan.
        deviceMap.clear();
        deviceNameMap.clear();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.d(TAG, "onScanStarted");
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // For a name containing "``NL " ret is 1 and the device is reported with isProxy
                // false; for "..NL " ret is 2 and isProxy is true; a null or other name gives 0
                // and is skipped.
                int ret = isUsrDevice(bleDevice.getName());
                if (ret > 0) {
                    onScanCallback(bleDevice, ret != 1);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (nanScanCallback != null) {
                    nanScanCallback.onScanFinished("usr");
                }
            }
        });
    }


    @Override
    public void stopScan() {
        BleManager.getInstance().cancelScan();
    }

    /**
     * 连接设备
     *
     * @param mac      设备mac地址
     */
    @Override
    public void connect(String mac) {
        // Drops the link to the previous device before opening a new one.
        BleManager.getInstance().disconnect(currentDevice);
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Log.e("UsrBluetooth", "onStartConnect: ------------------------");
                isConning = true;
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.e("UsrBluetooth", "onConnectFail: " + exception.toString());
                isConning = false;
                if (nanConnectCallback != null)
                    nanConnectCallback.onConnectFail(mac);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                isConning = false;
                // currentDevice must be set before setNotify, which returns early while it is
                // null.
                currentDevice = bleDevice;
                setNotify(mac);
                if (!isDeviceExist(mac))
                    deviceMap.put(mac, bleDevice);
                if (nanConnectCallback != null)
                    nanConnectCallback.onConnectSuccess();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Log.e("UsrBluetooth", "onDisConnected: " + isActiveDisConnected);
                // After this, the next sendMessage to the same MAC takes the reconnect path
                // because isCurrentDevice is false.
                gatt.close();
                isConning = false;
                currentDevice = null;
            }
        });
    }

    /**
     * The proxy flag is ignored; this is the same as connect(mac).
     */
    @Override
    public void connect(String bletoothAddress, boolean isProxy) {
        connect(bletoothAddress);
    }

    /**
     * True only when a device is connected and its MAC equals mac exactly, case included.
     */
    private boolean isCurrentDevice(String mac) {
        if (currentDevice == null) {
            return false;
        }
        if (currentDevice.getMac().equals(mac)) {
            return true;
        }
        return false;
    }

    @Override
    public void sendMessage(String mac, byte[] msg) {
        if (isCurrentDevice(mac)) {
            UsrMessageManger.sendMessage(currentDevice, msg, nanMsgCallback);
        } else {
            // Not connected to mac: drop the current link, connect, and send only after success;
            // on failure just the flag is reset, with no callback and no send.
            BleManager.getInstance().disconnect(currentDevice);
            BleManager.getInstance().connect(mac, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    Log.e("UsrBluetooth", "onStartConnect: ------------------------");
                    isConning = true;
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    isConning = false;
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    isConning = false;
                    currentDevice = bleDevice;
                    setNotify(mac);

                    // The write is posted to the main thread 500 ms after the connection succeeds,
                    // after setNotify has been requested.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UsrMessageManger.sendMessage(bleDevice, msg, nanMsgCallback);
                        }
                    }, 500);

                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    gatt.close();
                    isConning = false;
                    currentDevice = null;
                }
            });

        }
    }

    @Override
    public void sendGroupMessage(int groupAddress, byte[] msg) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void sendHearBeat(String mac) {
        // The heartbeat is the single byte 0x01 and goes through sendMessage, so it also
        // reconnects when mac is not the current device.
        byte[] data = {0x01};
        sendMessage(mac, data);
    }

    /**
     * Every characteristic change is forwarded tagged with the captured bletoothAddress, not read
     * back from currentDevice.
     */
    private void setNotify(String bletoothAddress) {
        if (currentDevice == null) {
            return;
        }
        BleManager.getInstance().notify(
                currentDevice,
                UUID_SERVICES, UUID_NOTIFY,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.d("lmdebug", "onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.d("lmdebug", "onNotifyFailure" + exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        if (nanMsgCallback != null) {
                            nanMsgCallback.onDataReceive(bletoothAddress, data);
                        }
                    }
                });
    }

    /**
     * A new MAC is stored and reported; a known MAC is reported again only when its name differs
     * from the first name stored, and only deviceMap is updated then, so the comparison stays
     * against that first name.
     */
    private void onScanCallback(BleDevice device, boolean isProxy) {
        NanBluetoothDevice nanBluetoothDevice = new NanBluetoothDevice(device.getName(), device.getMac(),
                "usr", "", System.currentTimeMillis(), isProxy);
        if (!deviceMap.containsKey(device.getMac())) {
            deviceMap.put(device.getMac(), device);
            deviceNameMap.put(device.getMac(), device.getName());
            if (nanScanCallback != null)
                nanScanCallback.onDeviceFound(nanBluetoothDevice);
        } else if (!deviceNameMap.get(device.getMac()).equals(device.getName())) {
            deviceMap.put(device.getMac(), device);
            if (nanScanCallback != null)
                nanScanCallback.onDeviceFound(nanBluetoothDevice);
        }
    }


    private boolean isDeviceExist(String bluetoothAddress) {
        return deviceMap.containsKey(bluetoothAddress);
    }


    /**
     * Returns 1 for "``NL ", 2 for "..NL ", else 0; the "``NL " check runs first, so it wins if
     * both appear.
     */
    private int isUsrDevice(String name) {
        if (name == null) {
            return 0;
        }

        if (name.contains("``NL ")) {
            return 1;
        }
        if (name.contains("..NL ")) {
            return 2;
        }
        return 0;
    }
}
