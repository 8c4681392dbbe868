// Stand-in for FastBle's com.clj.fastble.callback.BleNotifyCallback: what BleManager.notify reports.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** Each notification the device sends on the subscribed characteristic. */
    public abstract void onCharacteristicChanged(byte[] data);
}
