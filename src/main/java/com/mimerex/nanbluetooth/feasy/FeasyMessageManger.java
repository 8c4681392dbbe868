/*
 * Sends Bluetooth Mesh messages through the MeshManagerApi of a shared NrfMeshRepository. Each
 * public method builds a MeshMessage and hands it to sendMessage with a destination address, where
 * createMeshPdu does the actual PDU creation. The vendor, group and broadcast methods build the
 * same unacknowledged vendor-model message from the network's application key and differ only in
 * destination: one element, a caller-given group address, or 0xFFFF, the mesh all-nodes address.
 * The heartbeat uses a ConfigProxyGet message instead.
 */
package com.mimerex.nanbluetooth.feasy;

import com.brinovia.feasymesh.library.ApplicationKey;
import com.brinovia.feasymesh.library.transport.ConfigProxyGet;
import com.brinovia.feasymesh.library.transport.Element;
import com.brinovia.feasymesh.library.transport.MeshMessage;
import com.brinovia.feasymesh.library.transport.VendorModelMessageUnacked;
import com.brinovia.feasymesh.viewmodels.NrfMeshRepository;

public class FeasyMessageManger {
    private NrfMeshRepository repository;

    public FeasyMessageManger(NrfMeshRepository repository) {
        this.repository = repository;
    }

    /**
     * 心跳消息
     */
    public void sendHeartBeatMessage(Element element) {
        // Unlike sendVendorModelMessage, no null check guards element, so a null element throws
        // here.
        ConfigProxyGet configProxyGet = new ConfigProxyGet();
        sendMessage(element.getElementAddress(), configProxyGet);
    }

    /**
     * 命令消息
     */
    public void sendVendorModelMessage(Element element, int op, byte[] param) {
        // A null element makes the call do nothing, with no error reported to the caller.
        if (element != null) {
            // The key index is read from the first application key in the network, then that key
            // is fetched again by its index; the network must hold at least one application key.
            int appKeyIndex = repository.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKeyIndex();
            ApplicationKey key = repository.getMeshManagerApi().getMeshNetwork().getAppKey(appKeyIndex);
            // The same two constants are passed in every vendor message this class builds; only op
            // and param vary per call.
            VendorModelMessageUnacked unacked = new VendorModelMessageUnacked(key, 0x11111111, 0x1111, op, param);
            sendMessage(element.getElementAddress(), unacked);

        }


    }

    /**
     * 组消息
     *
     * @param address 组地址
     */
    public void sendGroupMessage(int address, int op, byte[] param) {
        int appKeyIndex = repository.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKeyIndex();
        ApplicationKey key = repository.getMeshManagerApi().getMeshNetwork().getAppKey(appKeyIndex);
        VendorModelMessageUnacked unacked = new VendorModelMessageUnacked(key, 0x11111111, 0x1111, op,param);
        sendMessage(address, unacked);


    }

    /**
     * 广播消息
     */
    public void sendBroadcast(int op, byte[] param) {
        int appKeyIndex = repository.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKeyIndex();
        ApplicationKey key = repository.getMeshManagerApi().getMeshNetwork().getAppKey(appKeyIndex);
        VendorModelMessageUnacked unacked = new VendorModelMessageUnacked(key, 0x11111111, 0x1111, op,param);
        // 0xFFFF is the all-nodes destination, so every node in the mesh receives this message.
        sendMessage(0xFFFF, unacked);

    }


    /**
     * bleTargetId is the mesh destination address, whether an element, a group or the all-nodes
     * address.
     */
    public void sendMessage(int bleTargetId, MeshMessage meshMessage) {
        repository.getMeshManagerApi().createMeshPdu(bleTargetId, meshMessage);
    }
}
