// Stand-in for the mesh sample's NrfMeshRepository: joins MeshManagerApi (the network) and
// BleMeshManager (the link) and reports to the app's IFeasyCallback. A provisioning connection
// identifies the device when it is ready; its capabilities reach the app, which starts
// provisioning; on completion the node joins the network, and a device without a proxy service is
// let go so that the app reconnects through the proxy. A proxy connection is reported as a
// completed connection as soon as it is ready. Vendor messages from nodes reach the app as data,
// GATT proxy status (the answer to the heartbeat) as a heartbeat; both name the node by its UUID.
package com.brinovia.feasymesh.viewmodels;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinovia.feasymesh.adapter.ExtendedBluetoothDevice;
import com.brinovia.feasymesh.ble.BleMeshManager;
import com.brinovia.feasymesh.library.Group;
import com.brinovia.feasymesh.library.MeshManagerApi;
import com.brinovia.feasymesh.library.MeshNetwork;
import com.brinovia.feasymesh.library.UnprovisionedBeacon;
import com.brinovia.feasymesh.library.provisionerstates.UnprovisionedMeshNode;
import com.brinovia.feasymesh.library.transport.ConfigMessage;
import com.brinovia.feasymesh.library.transport.ProvisionedMeshNode;
import com.brinovia.feasymesh.utils.ProvisionerStates;
import com.mimerex.nanbluetooth.feasy.IFeasyCallback;

import java.util.List;

public class NrfMeshRepository implements MeshManagerApi.Callbacks, BleMeshManager.Callbacks {

    private static final String TAG = "NrfMeshRepository";
    private static final int ATTENTION_TIMER = 5;

    private final MeshManagerApi meshManagerApi;
    private final BleMeshManager bleMeshManager;
    private IFeasyCallback feasyCallback;

    private final MutableLiveData<UnprovisionedMeshNode> unprovisionedMeshNode = new MutableLiveData<>();
    private final MutableLiveData<List<ProvisionedMeshNode>> nodes = new MutableLiveData<>();
    private final MutableLiveData<List<Group>> groups = new MutableLiveData<>();
    private final ProvisioningStatusLiveData provisioningState = new ProvisioningStatusLiveData();

    /** Whether the current link goes to the network through a proxy (else it provisions). */
    private boolean connectedToNetwork;

    public NrfMeshRepository(MeshManagerApi meshManagerApi, BleMeshManager bleMeshManager) {
        this.meshManagerApi = meshManagerApi;
        this.bleMeshManager = bleMeshManager;
        meshManagerApi.setCallbacks(this);
        bleMeshManager.setCallbacks(this);
        meshManagerApi.loadMeshNetwork();
    }

    public void setFeasyCallback(IFeasyCallback callback) {
        feasyCallback = callback;
    }

    public MeshManagerApi getMeshManagerApi() {
        return meshManagerApi;
    }

    public BleMeshManager getBleMeshManager() {
        return bleMeshManager;
    }

    /** The device being provisioned once it has answered the invite; null before. */
    public LiveData<UnprovisionedMeshNode> getUnprovisionedMeshNode() {
        return unprovisionedMeshNode;
    }

    public LiveData<List<ProvisionedMeshNode>> getNodes() {
        return nodes;
    }

    public LiveData<List<Group>> getGroups() {
        return groups;
    }

    public ProvisioningStatusLiveData getProvisioningState() {
        return provisioningState;
    }

    /** Links to the device: through its proxy service when connectToNetwork, else to provision it. */
    public void connect(Context context, ExtendedBluetoothDevice device, boolean connectToNetwork) {
        connectedToNetwork = connectToNetwork;
        bleMeshManager.isProvisioning = !connectToNetwork;
        set(unprovisionedMeshNode, null);
        provisioningState.clear();
        bleMeshManager.connect(device.getDevice());
    }

    public void disconnect() {
        bleMeshManager.disconnect();
    }

    /** Invites the unprovisioned device on a provisioning link; its capabilities come back. */
    public void identifyNode(ExtendedBluetoothDevice device) {
        if (connectedToNetwork || !bleMeshManager.isDeviceReady()) {
            return;
        }
        if (!(device.getBeacon() instanceof UnprovisionedBeacon)) {
            Log.w(TAG, "no unprovisioned beacon for " + device.getAddress());
            return;
        }
        meshManagerApi.identifyNode(((UnprovisionedBeacon) device.getBeacon()).getUuid(), ATTENTION_TIMER);
        state(ProvisionerStates.PROVISIONING_INVITE);
    }

    // ------------------------------------------------------------------ BleMeshManager.Callbacks

    @Override
    public void onDeviceReady() {
        if (feasyCallback != null) {
            feasyCallback.onDeviceReady();
        }
        if (connectedToNetwork && feasyCallback != null) {
            feasyCallback.onProvisionComplete(true);
        }
    }

    @Override
    public void onPduReceived(int type, byte[] payload) {
        meshManagerApi.handleNotifications(type, payload);
    }

    @Override
    public void onDisconnected(String address) {
        if (feasyCallback != null) {
            feasyCallback.onDisconnected(address);
        }
    }

    // ------------------------------------------------------------------ MeshManagerApi.Callbacks

    @Override
    public void onNetworkLoaded(MeshNetwork network) {
        publish(network);
        if (feasyCallback != null) {
            feasyCallback.onNetworkLoad();
        }
    }

    @Override
    public void onNetworkUpdated(MeshNetwork network) {
        publish(network);
    }

    @Override
    public void sendPdu(int type, byte[] payload) {
        bleMeshManager.sendPdu(type, payload);
    }

    @Override
    public void onCapabilitiesReceived(UnprovisionedMeshNode node) {
        set(unprovisionedMeshNode, node);
        state(ProvisionerStates.PROVISIONING_CAPABILITIES);
        if (feasyCallback != null) {
            feasyCallback.onUnProvisioningStateChanged(node);
            // the network is ready to take this node: the app starts provisioning on this
            feasyCallback.onNetworkLoad();
        }
    }

    @Override
    public void onProvisioningDataSent(UnprovisionedMeshNode node) {
        state(ProvisionerStates.PROVISIONING_START);
        state(ProvisionerStates.PROVISIONING_DATA_SENT);
    }

    @Override
    public void onProvisioningCompleted(ProvisionedMeshNode node) {
        state(ProvisionerStates.PROVISIONING_COMPLETE);
        if (feasyCallback != null) {
            feasyCallback.onProvisionComplete(true);
        }
        if (bleMeshManager.mMeshProxyDataInCharacteristic == null) {
            // the node restarts as a proxy: drop the provisioning link
            bleMeshManager.disconnect();
        }
    }

    @Override
    public void onProvisioningFailed(UnprovisionedMeshNode node, int errorCode) {
        Log.w(TAG, "provisioning failed: " + errorCode);
        state(ProvisionerStates.PROVISIONING_FAILED);
        if (feasyCallback != null) {
            feasyCallback.onProvisionComplete(false);
        }
    }

    @Override
    public void onMeshMessageReceived(int src, int opCode, byte[] parameters) {
        if (feasyCallback == null) {
            return;
        }
        MeshNetwork network = meshManagerApi.getMeshNetwork();
        ProvisionedMeshNode node = network == null ? null : network.getNode(src);
        String uuid = node != null ? node.getUuid() : String.format("%04X", src);
        if (opCode == ConfigMessage.CONFIG_GATT_PROXY_STATUS) {
            feasyCallback.onHeartBeatReceive(uuid);
        } else if (opCode > 0xFFFF) {
            feasyCallback.onDataReceive(uuid, parameters);
        }
    }

    // ------------------------------------------------------------------ internals

    private void state(ProvisionerStates s) {
        provisioningState.onStateChanged(s);
        if (feasyCallback != null) {
            feasyCallback.onProvisioningStateChange(provisioningState);
        }
    }

    private void publish(MeshNetwork network) {
        set(nodes, network.getNodes());
        set(groups, network.getGroups());
    }

    private static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
