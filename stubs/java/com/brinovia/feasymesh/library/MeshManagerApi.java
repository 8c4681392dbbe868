// Stand-in for the mesh library's MeshManagerApi (the library's source is not in the tree and no
// registry serves it). It keeps the mesh network (as mesh configuration database JSON in the app's
// files), imports and exports it, reads beacons and proxy advertisements, provisions a device and
// turns mesh messages into proxy PDUs. There is no mesh cryptography: PDUs go out in plain form.
//
// Proxy PDU (what is written to the data-in characteristic, split by BleMeshManager):
//   byte 0 = SAR << 6 | type; type 0x00 network PDU, 0x03 provisioning PDU.
// Provisioning PDU: PDU type, then its parameters. The provisioner sends Invite (0x00, attention
//   seconds), Start (0x02, five zero bytes: no OOB) and Data (0x07: network key 16, key index 2,
//   flags 1, IV index 4, unicast address 2; big endian). The device answers Capabilities (0x01,
//   11 bytes), then Complete (0x08) or Failed (0x09, error code).
// Network PDU: TTL 1, sequence number 3, source 2, destination 2 (big endian), then the access
//   payload: opcode (1, 2 or 3 bytes) and parameters.
// Advertisements: an unprovisioned device puts service data for 0x1827 (device UUID 16, OOB 2);
//   a proxy puts service data for 0x1828: 0x00 + network ID (8) or 0x01 + hash (8) + random (8),
//   where network ID = SHA-256(network key)[0..8] and hash = SHA-256(network key, random,
//   unicast address)[0..8].
package com.brinovia.feasymesh.library;

import android.content.Context;
import android.util.Log;

import com.brinovia.feasymesh.library.provisionerstates.ProvisioningCapabilities;
import com.brinovia.feasymesh.library.provisionerstates.UnprovisionedMeshNode;
import com.brinovia.feasymesh.library.transport.ConfigMessage;
import com.brinovia.feasymesh.library.transport.Element;
import com.brinovia.feasymesh.library.transport.MeshMessage;
import com.brinovia.feasymesh.library.transport.MeshModel;
import com.brinovia.feasymesh.library.transport.ProvisionedMeshNode;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MeshManagerApi {

    private static final String TAG = "MeshManagerApi";
    public static final int PDU_TYPE_NETWORK = 0x00;
    public static final int PDU_TYPE_PROVISIONING = 0x03;

    static final int PROVISIONING_INVITE = 0x00;
    static final int PROVISIONING_CAPABILITIES = 0x01;
    static final int PROVISIONING_START = 0x02;
    static final int PROVISIONING_DATA = 0x07;
    static final int PROVISIONING_COMPLETE = 0x08;
    static final int PROVISIONING_FAILED = 0x09;

    private static final byte AD_TYPE_SERVICE_DATA_16 = 0x16;
    private static final byte AD_TYPE_MESH_BEACON = 0x2B;
    private static final int MESH_PROVISIONING_SERVICE_16 = 0x1827;

    /** What the repository hears from the network and must send for it. */
    public interface Callbacks {
        /** The network was loaded or imported and replaces any earlier one. */
        void onNetworkLoaded(MeshNetwork network);

        /** Nodes or groups changed. */
        void onNetworkUpdated(MeshNetwork network);

        /** Send this proxy PDU payload (without its first byte) of the given type. */
        void sendPdu(int type, byte[] payload);

        void onCapabilitiesReceived(UnprovisionedMeshNode node);

        void onProvisioningDataSent(UnprovisionedMeshNode node);

        void onProvisioningCompleted(ProvisionedMeshNode node);

        void onProvisioningFailed(UnprovisionedMeshNode node, int errorCode);

        void onMeshMessageReceived(int src, int opCode, byte[] parameters);
    }

    private final File store;
    private final SecureRandom random = new SecureRandom();
    private volatile MeshNetwork network;
    private Callbacks callbacks;

    /** The device being provisioned and the address it is given. */
    private UnprovisionedMeshNode provisioningNode;
    private int provisioningAddress;
    /** The last subscription message sent to each element address, to apply its status. */
    private final Map<Integer, ConfigMessage> pendingSubscriptions = new HashMap<>();

    public MeshManagerApi(Context context) {
        store = new File(context.getFilesDir(), "feasymesh_network.json");
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Loads the saved network, or makes and saves a new one with fresh keys. */
    public void loadMeshNetwork() {
        MeshNetwork net = null;
        if (store.exists()) {
            try {
                net = MeshNetworkJson.fromJson(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                Log.e(TAG, "saved mesh network unreadable, starting a new one: " + e);
            }
        }
        if (net == null) {
            net = newNetwork();
        }
        install(net);
    }

    public MeshNetwork getMeshNetwork() {
        return network;
    }

    public String exportMeshNetwork() {
        MeshNetwork net = network;
        return net == null ? null : MeshNetworkJson.toJson(net);
    }

    /** Replaces the network with the one in json; a text that is no network is logged and ignored. */
    public void importMeshNetworkJson(String json) {
        try {
            install(MeshNetworkJson.fromJson(json));
        } catch (Exception e) {
            Log.e(TAG, "mesh network import failed: " + e);
        }
    }

    // ------------------------------------------------------------------ advertisements

    /**
     * The mesh beacon in a raw advertisement: a mesh beacon AD structure as it is, or the
     * mesh provisioning service data as an unprovisioned device beacon (0x00, UUID, OOB info).
     * Null when there is neither.
     */
    public byte[] getMeshBeaconData(byte[] advertisement) {
        if (advertisement == null) {
            return null;
        }
        int i = 0;
        while (i < advertisement.length) {
            int len = advertisement[i] & 0xFF;
            if (len == 0 || i + len >= advertisement.length) {
                break;
            }
            byte type = advertisement[i + 1];
            if (type == AD_TYPE_MESH_BEACON && len > 1) {
                return Arrays.copyOfRange(advertisement, i + 2, i + 1 + len);
            }
            if (type == AD_TYPE_SERVICE_DATA_16 && len >= 3 + 16) {
                int uuid16 = (advertisement[i + 2] & 0xFF) | (advertisement[i + 3] & 0xFF) << 8;
                if (uuid16 == MESH_PROVISIONING_SERVICE_16) {
                    byte[] data = Arrays.copyOfRange(advertisement, i + 4, i + 1 + len);
                    byte[] beacon = new byte[1 + data.length];
                    beacon[0] = MeshBeacon.BEACON_TYPE_UNPROVISIONED;
                    System.arraycopy(data, 0, beacon, 1, data.length);
                    return beacon;
                }
            }
            i += len + 1;
        }
        return null;
    }

    /** An UnprovisionedBeacon for type 0x00; null for other beacon types. */
    public MeshBeacon getMeshBeacon(byte[] beaconData) {
        if (beaconData != null && beaconData.length >= 17 && beaconData[0] == MeshBeacon.BEACON_TYPE_UNPROVISIONED) {
            return new UnprovisionedBeacon(beaconData);
        }
        return null;
    }

    public String generateNetworkId(byte[] networkKey) {
        // The mesh standard derives the network ID with the AES-CMAC based k3 function of the
        // network key, so this SHA-256 prefix will not equal the ID that a standard proxy
        // advertises for the same key.
        return MeshNetworkJson.hex(Arrays.copyOf(sha256(networkKey), 8));
    }

    public boolean isAdvertisingWithNetworkIdentity(byte[] serviceData) {
        return serviceData != null && serviceData.length == 9 && serviceData[0] == 0x00;
    }

    public boolean networkIdMatches(String networkId, byte[] serviceData) {
        return networkId != null && isAdvertisingWithNetworkIdentity(serviceData)
                && networkId.equalsIgnoreCase(MeshNetworkJson.hex(Arrays.copyOfRange(serviceData, 1, 9)));
    }

    public boolean isAdvertisedWithNodeIdentity(byte[] serviceData) {
        return serviceData != null && serviceData.length == 17 && serviceData[0] == 0x01;
    }

    public boolean nodeIdentityMatches(ProvisionedMeshNode node, byte[] serviceData) {
        MeshNetwork net = network;
        if (net == null || net.netKeys.isEmpty() || !isAdvertisedWithNodeIdentity(serviceData)) {
            return false;
        }
        // The mesh standard computes the node identity hash by AES encryption, under an identity
        // key derived from the network key, of padding, the random and the unicast address; this
        // stub hashes the raw network key with SHA-256 instead.
        byte[] hash = Arrays.copyOf(sha256(net.netKeys.get(0).getKey(), Arrays.copyOfRange(serviceData, 9, 17),
                new byte[]{(byte) (node.getUnicastAddress() >> 8), (byte) node.getUnicastAddress()}), 8);
        return Arrays.equals(hash, Arrays.copyOfRange(serviceData, 1, 9));
    }

    // ------------------------------------------------------------------ provisioning

    /** Sends the invite to the device on the provisioning bearer; its capabilities come back. */
    public void identifyNode(UUID deviceUuid, int attentionTimer) {
        provisioningNode = new UnprovisionedMeshNode(deviceUuid);
        callbacks.sendPdu(PDU_TYPE_PROVISIONING, new byte[]{PROVISIONING_INVITE, (byte) attentionTimer});
    }

    /**
     * Provisions the identified device without OOB: start, then the network key, IV index and the
     * unicast address (the one assigned on the network, else the next free one).
     */
    public void startProvisioning(UnprovisionedMeshNode node) {
        MeshNetwork net = network;
        ProvisioningCapabilities caps = node.getProvisioningCapabilities();
        if (caps == null || node != provisioningNode) {
            throw new IllegalArgumentException("the device has not been identified");
        }
        Integer assigned = net.takeAssignedUnicastAddress();
        provisioningAddress = assigned != null ? assigned
                : net.nextAvailableUnicastAddress(caps.getNumberOfElements(), net.getSelectedProvisioner());
        NetworkKey key = net.netKeys.get(0);
        // The mesh provisioning protocol requires a public key exchange, then confirmation and
        // random values, before Provisioning Data. This stub sends Start and then Data back to
        // back and waits for no answer from the device in between.
        callbacks.sendPdu(PDU_TYPE_PROVISIONING, new byte[]{PROVISIONING_START, 0, 0, 0, 0, 0});
        ByteBuffer data = ByteBuffer.allocate(1 + 25);
        data.put((byte) PROVISIONING_DATA).put(key.getKey()).putShort((short) key.getKeyIndex())
                .put((byte) 0).putInt(0).putShort((short) provisioningAddress);
        callbacks.sendPdu(PDU_TYPE_PROVISIONING, data.array());
        callbacks.onProvisioningDataSent(node);
    }

    // ------------------------------------------------------------------ messages

    /** Sends the message from the provisioner to dst (a unicast, group or virtual address). */
    public void createMeshPdu(int dst, MeshMessage meshMessage) {
        MeshNetwork net = network;
        Provisioner p = net.getSelectedProvisioner();
        // When the selected provisioner has no address, the stub uses 0x0001 as the source.
        int src = p != null && p.getProvisionerAddress() != null ? p.getProvisionerAddress() : 0x0001;
        int seq = net.sequenceNumber++ & 0xFFFFFF;
        int op = meshMessage.getOpCode();
        if (op == ConfigMessage.CONFIG_MODEL_SUBSCRIPTION_ADD || op == ConfigMessage.CONFIG_MODEL_SUBSCRIPTION_DELETE
                || op == ConfigMessage.CONFIG_MODEL_SUBSCRIPTION_VIRTUAL_ADDRESS_ADD) {
            byte[] p0 = meshMessage.getParameters();
            pendingSubscriptions.put((p0[0] & 0xFF) | (p0[1] & 0xFF) << 8, (ConfigMessage) meshMessage);
        }
        byte[] access = meshMessage.getAccessPayload();
        ByteBuffer pdu = ByteBuffer.allocate(8 + access.length);
        // The stub always writes TTL 5 as the first byte and sends the whole access payload in one
        // PDU. A standard network PDU starts with IVI/NID, carries CTL and TTL together in one
        // byte and ends with a MIC. It also splits access payloads longer than 11 bytes into
        // segments.
        pdu.put((byte) 5).put((byte) (seq >> 16)).put((byte) (seq >> 8)).put((byte) seq)
                .putShort((short) src).putShort((short) dst).put(access);
        callbacks.sendPdu(PDU_TYPE_NETWORK, pdu.array());
    }

    /** A whole proxy PDU payload that arrived from the connected device. */
    public void handleNotifications(int type, byte[] payload) {
        if (payload == null || payload.length == 0) {
            return;
        }
        if (type == PDU_TYPE_PROVISIONING) {
            onProvisioningPdu(payload);
        } else if (type == PDU_TYPE_NETWORK && payload.length >= 9) {
            onNetworkPdu(payload);
        }
    }

    private void onProvisioningPdu(byte[] pdu) {
        UnprovisionedMeshNode node = provisioningNode;
        if (node == null) {
            return;
        }
        switch (pdu[0]) {
            case PROVISIONING_CAPABILITIES:
                node.setProvisioningCapabilities(new ProvisioningCapabilities(Arrays.copyOfRange(pdu, 1, pdu.length)));
                callbacks.onCapabilitiesReceived(node);
                break;
            case PROVISIONING_COMPLETE: {
                provisioningNode = null;
                MeshNetwork net = network;
                byte[] deviceKey = new byte[16];
                // The device key here is fresh random bytes that the device never receives; under
                // the mesh standard both sides derive it from the provisioning session's shared
                // ECDH secret.
                random.nextBytes(deviceKey);
                ProvisionedMeshNode done = new ProvisionedMeshNode(MeshNetworkJson.hex(node.getDeviceUuid()),
                        "Mesh Node", provisioningAddress, deviceKey, System.currentTimeMillis());
                int elements = Math.max(1, node.getProvisioningCapabilities() == null ? 1
                        : node.getProvisioningCapabilities().getNumberOfElements());
                for (int i = 0; i < elements; i++) {
                    done.getElements().put(provisioningAddress + i, new Element(provisioningAddress + i, 0));
                }
                net.addNode(done);
                callbacks.onProvisioningCompleted(done);
                break;
            }
            case PROVISIONING_FAILED:
                provisioningNode = null;
                callbacks.onProvisioningFailed(node, pdu.length > 1 ? pdu[1] & 0xFF : 0);
                break;
            default:
                break;
        }
    }

    private void onNetworkPdu(byte[] pdu) {
        int src = (pdu[4] & 0xFF) << 8 | (pdu[5] & 0xFF);
        int first = pdu[8] & 0xFF;
        int opLength = (first & 0x80) == 0 ? 1 : (first & 0xC0) == 0x80 ? 2 : 3;
        if (pdu.length < 8 + opLength) {
            return;
        }
        int op = 0;
        for (int i = 0; i < opLength; i++) {
            op = op << 8 | (pdu[8 + i] & 0xFF);
        }
        byte[] params = Arrays.copyOfRange(pdu, 8 + opLength, pdu.length);
        MeshNetwork net = network;
        if (op == ConfigMessage.CONFIG_MODEL_SUBSCRIPTION_STATUS && params.length >= 7) {
            applySubscriptionStatus(net, params);
        } else if (op == ConfigMessage.CONFIG_NODE_RESET_STATUS) {
            ProvisionedMeshNode node = net.getNode(src);
            if (node != null) {
                net.removeNode(node);
            }
        }
        callbacks.onMeshMessageReceived(src, op, params);
    }

    /** status 1, element address 2, address 2, model id 2 or 4 (little endian). */
    private void applySubscriptionStatus(MeshNetwork net, byte[] p) {
        int element = (p[1] & 0xFF) | (p[2] & 0xFF) << 8;
        int address = (p[3] & 0xFF) | (p[4] & 0xFF) << 8;
        int modelId = p.length >= 9
                ? ((p[5] & 0xFF) | (p[6] & 0xFF) << 8) << 16 | (p[7] & 0xFF) | (p[8] & 0xFF) << 8
                : (p[5] & 0xFF) | (p[6] & 0xFF) << 8;
        ConfigMessage sent = pendingSubscriptions.remove(element);
        ProvisionedMeshNode node = net.getNode(element);
        if (p[0] != 0 || sent == null || node == null || node.getElements().get(element) == null) {
            return;
        }
        MeshModel model = node.getElements().get(element).getOrAddModel(modelId);
        Integer a = address;
        if (sent.getOpCode() == ConfigMessage.CONFIG_MODEL_SUBSCRIPTION_DELETE) {
            model.getSubscribedAddresses().remove(a);
        } else if (!model.getSubscribedAddresses().contains(a)) {
            model.getSubscribedAddresses().add(a);
        }
        net.changed();
    }

    // ------------------------------------------------------------------ internals

    private void install(MeshNetwork net) {
        net.onChanged = () -> {
            save(net);
            if (callbacks != null && network == net) {
                callbacks.onNetworkUpdated(net);
            }
        };
        network = net;
        provisioningNode = null;
        pendingSubscriptions.clear();
        save(net);
        if (callbacks != null) {
            callbacks.onNetworkLoaded(net);
        }
    }

    private void save(MeshNetwork net) {
        try {
            Files.write(store.toPath(), MeshNetworkJson.toJson(net).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cannot save the mesh network: " + e);
        }
    }

    private MeshNetwork newNetwork() {
        MeshNetwork net = new MeshNetwork(MeshNetworkJson.hex(UUID.randomUUID()), "Mesh Network");
        byte[] netKey = new byte[16];
        byte[] appKey = new byte[16];
        byte[] deviceKey = new byte[16];
        random.nextBytes(netKey);
        random.nextBytes(appKey);
        random.nextBytes(deviceKey);
        net.netKeys.add(new NetworkKey(0, netKey, "Network Key 1"));
        net.appKeys.add(new ApplicationKey(0, appKey, "Application Key 1", 0));
        String provisionerUuid = MeshNetworkJson.hex(UUID.randomUUID());
        Provisioner p = new Provisioner(provisionerUuid, "Mesh Provisioner", 0x0001);
        p.unicastRanges.add(new int[]{0x0001, 0x199A});
        p.groupRanges.add(new int[]{0xC000, 0xCC9A});
        p.sceneRanges.add(new int[]{0x0001, 0x3333});
        net.provisioners.add(p);
        ProvisionedMeshNode self = new ProvisionedMeshNode(provisionerUuid, "Mesh Provisioner", 0x0001, deviceKey,
                System.currentTimeMillis());
        self.getElements().put(0x0001, new Element(0x0001, 0));
        net.nodes.add(self);
        return net;
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (byte[] p : parts) {
                md.update(p);
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
