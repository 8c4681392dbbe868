/*
 * Process-wide singleton that fronts two Bluetooth back-ends, stored in a map under the keys
 * "feasy" and "usr". init must run first: it creates and initializes both managers, and until then
 * the map is empty, so the fan-out calls do nothing, getFeasyManger returns null and the group
 * methods throw. Scan, disconnect and callback setters fan out to every registered manager.
 * Connect and send calls pick one manager by the bluetoothModel key and skip unknown keys
 * silently. Group and mesh membership calls go only to the feasy manager, cast to
 * FeasyBluetoothManger.
 */
package com.mimerex.nanbluetooth.manger;

import android.app.Application;

import com.brinovia.feasymesh.library.Group;
import com.mimerex.nanbluetooth.feasy.FeasyBluetoothManger;
import com.mimerex.nanbluetooth.interfaces.IBluetoothManger;
import com.mimerex.nanbluetooth.interfaces.IConnectCallback;
import com.mimerex.nanbluetooth.interfaces.IMessageCallback;
import com.mimerex.nanbluetooth.interfaces.IScanCallback;
import com.mimerex.nanbluetooth.usr.UsrBluetoothManger;

import java.util.HashMap;
import java.util.Map;

public class NanBluetoothManger {
    private static final NanBluetoothManger sInstance = new NanBluetoothManger();
    /**
     * Keys double as the bluetoothModel strings callers pass; HashMap gives no iteration order, so
     * fan-out calls reach the two managers in no fixed order.
     */
    private HashMap<String, IBluetoothManger> mangerHashMap = new HashMap<>();

    public static NanBluetoothManger getInstance() {
        return sInstance;
    }

    public IBluetoothManger getFeasyManger() {
        return mangerHashMap.get("feasy");
    }

    /**
     * Setting a callback before init reaches no manager, since the map is still empty.
     */
    public void setScanCallback(IScanCallback callback) {
        for (Map.Entry<String, IBluetoothManger> entry : mangerHashMap.entrySet()) {
            entry.getValue().setScanCallback(callback);
        }
    }

    public void setConnectCallback(IConnectCallback callback) {
        for (Map.Entry<String, IBluetoothManger> entry : mangerHashMap.entrySet()) {
            entry.getValue().setConnectCallback(callback);
        }
    }

    public void setMessageCallback(IMessageCallback callback) {
        for (Map.Entry<String, IBluetoothManger> entry : mangerHashMap.entrySet()) {
            entry.getValue().setMessageCallback(callback);
        }
    }

    /**
     * Each call creates fresh managers, replacing the old ones and dropping any callbacks set on
     * them, so callbacks should be set after init.
     */
    public void init(Application application) {
        mangerHashMap.put("feasy", new FeasyBluetoothManger());
        mangerHashMap.put("usr", new UsrBluetoothManger());
        for (Map.Entry<String, IBluetoothManger> entry : mangerHashMap.entrySet()) {
            entry.getValue().init(application);
        }
    }

    public void startScan() {
        for (Map.Entry<String, IBluetoothManger> entry : mangerHashMap.entrySet()) {
            entry.getValue().startScan();
        }
    }

    // The argument is ignored; every manager is always started with true.
    public void startScan(boolean isMacFilter) {
        for (Map.Entry<String, IBluetoothManger> entry : mangerHashMap.entrySet()) {
            entry.getValue().startScan(true);
        }
    }

    public void stopScan() {
        for (Map.Entry<String, IBluetoothManger> entry : mangerHashMap.entrySet()) {
            entry.getValue().stopScan();
        }
    }

    /**
     * A bluetoothModel other than "feasy" or "usr" makes this call do nothing.
     */
    public void connect(String bluetoothModel, String address) {
        if (mangerHashMap.containsKey(bluetoothModel)) {
            mangerHashMap.get(bluetoothModel).connect(address);
        }

    }

    public void connect(String bluetoothModel, String address, Boolean mimeRexDeviceFlag) {
        if (mangerHashMap.containsKey(bluetoothModel)) {
            mangerHashMap.get(bluetoothModel).connect(address, mimeRexDeviceFlag);
        }

    }

    /**
     * Every manager is told to disconnect, not just the one that connected.
     */
    public void disconnect() {
        for (Map.Entry<String, IBluetoothManger> entry : mangerHashMap.entrySet()) {
            entry.getValue().disconnect();
        }
    }

    /**
     * The message reaches only the manager under bluetoothModel; for example "usr" never touches
     * the Feasy mesh.
     */
    public void sendMessage(String address, byte[] message, String bluetoothModel) {
        if (mangerHashMap.containsKey(bluetoothModel)) {
            mangerHashMap.get(bluetoothModel).sendMessage(address, message);
        }
    }

    // 发送组消息
    public void sendGroupMessage(int address, byte[] message, String bluetoothModel) {
        if (mangerHashMap.containsKey(bluetoothModel)) {
            mangerHashMap.get(bluetoothModel).sendGroupMessage(address, message);
        }
    }

    // 发送心跳消息
    public void sendHeartBeat(String address, String bluetoothModel) {
        // The heartbeat is sent through the named manager's sendHearBeat; unknown models send
        // nothing.
        if (mangerHashMap.containsKey(bluetoothModel)) {
            mangerHashMap.get(bluetoothModel).sendHearBeat(address);
        }
    }

    /**
     * Always uses the feasy manager; called before init, the lookup returns null and the call
     * throws NullPointerException.
     */
    public Group createGroup(String groupName) {
        return ((FeasyBluetoothManger) mangerHashMap.get("feasy")).createGroup(groupName);
    }

    public void removeGroup(int groupAddress) {
        ((FeasyBluetoothManger) mangerHashMap.get("feasy")).removeGroup(groupAddress);
    }

    public void subscribe(String address, int groupAddress) {
        ((FeasyBluetoothManger) mangerHashMap.get("feasy")).subscribe(address, groupAddress);
    }

    public void deleteSubscribe(String address, int groupAddress) {
        ((FeasyBluetoothManger) mangerHashMap.get("feasy")).deleteSubscribe(address, groupAddress);
    }

    /**
     * Like the other group calls, this works only through the Feasy back-end, whatever model the
     * device uses.
     */
    public void quitMesh(String address) {
        ((FeasyBluetoothManger) mangerHashMap.get("feasy")).quitMesh(address);
    }
}
