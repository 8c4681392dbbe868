/*
 * Listener getting each device found during a scan and a message when scanning ends.
 */
package com.mimerex.nanbluetooth.interfaces;

import com.mimerex.nanbluetooth.config.NanBluetoothDevice;

public interface IScanCallback {
     void onDeviceFound(NanBluetoothDevice device);
     void onScanFinished(String message);
}
