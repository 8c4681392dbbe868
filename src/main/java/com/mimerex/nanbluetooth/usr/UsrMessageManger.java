/*
 * Writes a byte array to the write characteristic of a given FastBle device. On each write success
 * it hands the message callback a fixed byte sequence built from a constant hex string, tagged
 * with the device MAC, instead of any data from the device; failures are only logged.
 */
package com.mimerex.nanbluetooth.usr;

import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.mimerex.nanbluetooth.interfaces.IMessageCallback;

public class UsrMessageManger {
    private final static String UUID_SERVICES = "0003cdd0-0000-1000-8000-00805f9b0131";
    private final static String UUID_WRITE = "0003CDD2-0000-1000-8000-00805F9B0131";

    public static void sendMessage(BleDevice device, byte[] msg, IMessageCallback msgCallBack) {
        BleManager.getInstance().write(
                device,
                UUID_SERVICES, UUID_WRITE,
                msg,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d("UsrMessageManger", "onWriteSuccess");
                        if (msgCallBack != null) {
                            msgCallBack.onDataReceive(device.getMac(), HexUtil.hexStringToBytes("fa550011010202030500044ce902a70d0a"));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.d("UsrMessageManger", "onWriteFailure" + exception.toString());
                    }
                });
    }


}
