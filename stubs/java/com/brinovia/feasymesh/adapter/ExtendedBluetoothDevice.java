// Stand-in for the mesh sample's ExtendedBluetoothDevice: a scanned device with its advertised
// name and, for an unprovisioned device, its mesh beacon.
package com.brinovia.feasymesh.adapter;

import android.bluetooth.BluetoothDevice;

import com.brinovia.feasymesh.library.MeshBeacon;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ExtendedBluetoothDevice {

    private final BluetoothDevice device;
    private final String name;
    private final MeshBeacon beacon;

    public ExtendedBluetoothDevice(ScanResult result, MeshBeacon beacon) {
        this.device = result.getDevice();
        this.name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        this.beacon = beacon;
    }

    public ExtendedBluetoothDevice(ScanResult result) {
        this(result, null);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return name;
    }

    /** The beacon of an unprovisioned device; null for a proxy. */
    public MeshBeacon getBeacon() {
        return beacon;
    }
}
