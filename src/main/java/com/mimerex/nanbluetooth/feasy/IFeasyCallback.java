/*
 * Events a Feasy mesh connection reports to its listener: device readiness, network loading,
 * provisioning state and result, disconnects, incoming data and heartbeats, each tied to a device
 * address where one applies.
 */
package com.mimerex.nanbluetooth.feasy;

import com.brinovia.feasymesh.library.provisionerstates.UnprovisionedMeshNode;
import com.brinovia.feasymesh.viewmodels.ProvisioningStatusLiveData;

public interface IFeasyCallback {
    void onDeviceReady();

    void onNetworkLoad();

    void onProvisioningStateChange(ProvisioningStatusLiveData state);

    void onDisconnected(String address);

    void onProvisionComplete(boolean value);

    void onDataReceive(String address, byte[] data);

    void onHeartBeatReceive(String address);

    void onUnProvisioningStateChanged(UnprovisionedMeshNode unprovisionedMeshNode);
}
