// Stand-in for FastBle's com.clj.fastble.data.BleDevice: a remote device as BleManager scans and
// connects it (the Android BluetoothDevice, with the name seen in its advertisement).
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;
    private final String name;

    public BleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The advertised name, or null when the advertisement carried none. */
    public String getName() {
        // Returns the constructor's name, where FastBle asks the BluetoothDevice itself.
        return name;
    }

    /** "AA:BB:CC:DD:EE:FF", upper case as Android gives it. */
    public String getMac() {
        return device.getAddress();
    }
}
