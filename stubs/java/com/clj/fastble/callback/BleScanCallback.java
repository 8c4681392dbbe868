// Stand-in for FastBle's com.clj.fastble.callback.BleScanCallback: what BleManager.scan reports.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** A device seen for the first time in this scan, or seen again under another name. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan stopped (time-out or cancelScan); the list holds every device seen. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
