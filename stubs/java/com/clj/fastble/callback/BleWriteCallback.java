// Stand-in for FastBle's com.clj.fastble.callback.BleWriteCallback: what BleManager.write reports.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /** One packet was written: current counts from 1 up to total. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
