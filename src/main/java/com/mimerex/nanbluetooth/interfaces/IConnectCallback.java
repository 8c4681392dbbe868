/*
 * Listener for connection results: success, failure with the device MAC, disconnect.
 */
package com.mimerex.nanbluetooth.interfaces;

public interface IConnectCallback {
    void onConnectSuccess();
    void onConnectFail(String mac);
    void onDisconnected();
}
