// Stand-in for a mesh light or a transmitter box (a mesh node of kind 1; no such device on this
// machine), as the app's FeasyBluetoothManger finds, provisions and drives it through the mesh
// stand-in (com.brinovia.feasymesh: plain PDUs, no mesh cryptography; its MeshManagerApi describes
// the format).
//   Device UUID (16 bytes): MAC (6), channel (2), protocol version (2, low 10 bits), device id (3),
//     kind | device version << 1 (1), 0 (2): FeasyDeviceInfo reads it back from the scan.
//   Not provisioned: advertises service 0x1827 with its service data (device UUID, OOB 0) and
//     serves it (data in 0x2ADB, data out 0x2ADC): answers the invite with its capabilities (one
//     element, no OOB) and the provisioning data (network key, key index, IV index, unicast
//     address) with Complete.
//   Provisioned: advertises service 0x1828 with the network ID (SHA-256 of the network key, first
//     8 bytes) and serves the proxy (data in 0x2ADD, data out 0x2ADE). A network PDU written to a
//     proxy reaches every provisioned node in range with the same network key, as in a mesh; a
//     node takes it when the destination is its unicast address, a group it subscribes to or
//     0xFFFF, and answers through the same proxy:
//       GATT proxy get (the heartbeat) -> GATT proxy status (enabled);
//       model subscription add / virtual address add / delete -> subscription status (success);
//       node reset -> node reset status, then the node forgets the network and advertises 0x1827;
//       a vendor message carries a light command (see StubDevice): its answer goes back as a
//       vendor message (opcode C1, company 0x1111) with the answer bytes as parameters.
//   Always serves the firmware-update service 0xFFF0 as well (write 0xFFF2, notify 0xFFF1), which
//   the app's OTA chain reaches with a direct connection: light commands written there unframed
//   are answered there unframed (the firmware transfer: see StubDevice).
package stubdevice;

import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class MeshLight extends StubDevice {

    public static final UUID PROVISIONING = uuid16(0x1827);
    public static final UUID PROVISIONING_IN = uuid16(0x2ADB);
    public static final UUID PROVISIONING_OUT = uuid16(0x2ADC);
    public static final UUID PROXY = uuid16(0x1828);
    public static final UUID PROXY_IN = uuid16(0x2ADD);
    public static final UUID PROXY_OUT = uuid16(0x2ADE);
    public static final UUID OTA = uuid16(0xFFF0);
    public static final UUID OTA_WRITE = uuid16(0xFFF2);
    public static final UUID OTA_NOTIFY = uuid16(0xFFF1);

    private static final int PDU_NETWORK = 0x00;
    private static final int PDU_PROVISIONING = 0x03;
    private static final int SEGMENT = 19;

    // provisioning state
    private byte[] netKey;
    private int keyIndex;
    private int ivIndex;
    private int unicast;
    private final Set<Integer> subscriptions = new LinkedHashSet<>();
    private int sequence;
    private final List<byte[]> accessMessages = Collections.synchronizedList(new ArrayList<>());
    private int provisionings;

    // the link and the message being handled
    private ByteArrayOutputStream segments;
    private MeshLight replyVia;
    private int replyTo;
    /** The command being handled came over the firmware-update service: answer there. */
    private GattLink otaLink;
    /** The link the mesh PDUs came by (a firmware update may open another one beside it). */
    private GattLink meshLink;

    MeshLight(StubDevices world, String mac, int channel, String deviceId, int kind) {
        super(world, mac, channel, deviceId, kind);
    }

    // ------------------------------------------------------------------ what a run reads

    public boolean isProvisioned() {
        return netKey != null;
    }

    /** How many times the app provisioned this node. */
    public int provisionings() {
        return provisionings;
    }

    public int unicastAddress() {
        return unicast;
    }

    public byte[] networkKey() {
        return netKey == null ? null : netKey.clone();
    }

    /** The group (and virtual) addresses the node subscribes to. */
    public Set<Integer> subscriptions() {
        return new LinkedHashSet<>(subscriptions);
    }

    /** Every access payload (opcode and parameters) the node took, in order. */
    public List<byte[]> accessMessages() {
        synchronized (accessMessages) {
            return new ArrayList<>(accessMessages);
        }
    }

    /** The 16-byte device UUID it advertises while not provisioned. */
    public byte[] deviceUuid() {
        ByteBuffer b = ByteBuffer.allocate(16);
        b.put(Hex.bytes(mac));
        b.putShort((short) channel);
        b.putShort((short) (protocolVersion & 0x03FF));
        byte[] id = Hex.bytes(String.format("%6s", deviceId).replace(' ', '0').substring(0, 6));
        b.put(id);
        b.put((byte) ((kind & 0x01) | (deviceVersion & 0x3F) << 1));
        return b.array();
    }

    // ------------------------------------------------------------------ GATT and advertising

    @Override
    List<BluetoothGattService> services() {
        return Arrays.asList(isProvisioned()
                ? GattLink.service(PROXY, PROXY_IN, PROXY_OUT)
                : GattLink.service(PROVISIONING, PROVISIONING_IN, PROVISIONING_OUT),
                GattLink.service(OTA, OTA_WRITE, OTA_NOTIFY));
    }

    @Override
    byte[] advertisement() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(2);
        b.write(0x01);
        b.write(0x06);
        byte[] data;
        int service;
        if (isProvisioned()) {
            service = 0x1828;
            data = new byte[9];
            System.arraycopy(networkId(netKey), 0, data, 1, 8);
        } else {
            service = 0x1827;
            data = Arrays.copyOf(deviceUuid(), 18);
        }
        b.write(3);
        b.write(0x03);
        b.write(service);
        b.write(service >> 8);
        b.write(data.length + 3);
        b.write(0x16);
        b.write(service);
        b.write(service >> 8);
        b.write(data, 0, data.length);
        if (name != null) {
            byte[] n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            b.write(n.length + 1);
            b.write(0x09);
            b.write(n, 0, n.length);
        }
        return b.toByteArray();
    }

    @Override
    void onLinkDown(GattLink l) {
        super.onLinkDown(l);
        if (link == l) {
            segments = null;
        }
    }

    @Override
    void onWrite(GattLink l, UUID characteristic, byte[] value) {
        if (OTA_WRITE.equals(characteristic)) {
            otaLink = l;
            try {
                onFrame(value);
            } finally {
                otaLink = null;
            }
            return;
        }
        if (value.length == 0 || !(PROVISIONING_IN.equals(characteristic) || PROXY_IN.equals(characteristic))) {
            return;
        }
        meshLink = l;
        int sar = (value[0] & 0xFF) >> 6;
        int type = value[0] & 0x3F;
        if (sar == 0 || sar == 1) {
            segments = new ByteArrayOutputStream();
        } else if (segments == null) {
            return;
        }
        segments.write(value, 1, value.length - 1);
        if (sar == 0 || sar == 3) {
            byte[] pdu = segments.toByteArray();
            segments = null;
            if (type == PDU_PROVISIONING && PROVISIONING_IN.equals(characteristic)) {
                onProvisioningPdu(pdu);
            } else if (type == PDU_NETWORK && PROXY_IN.equals(characteristic)) {
                world.relay(this, pdu);
            }
        }
    }

    /** Writes a proxy PDU to the app on the data-out characteristic of the current link. */
    private void sendPdu(int type, byte[] payload) {
        GattLink link = meshLink != null && meshLink.connected ? meshLink : this.link;
        if (link == null) {
            return;
        }
        UUID out = type == PDU_PROVISIONING ? PROVISIONING_OUT : PROXY_OUT;
        if (payload.length <= SEGMENT) {
            link.notify(out, segment(0, type, payload, 0, payload.length));
            return;
        }
        for (int at = 0; at < payload.length; at += SEGMENT) {
            int end = Math.min(payload.length, at + SEGMENT);
            int sar = at == 0 ? 1 : end == payload.length ? 3 : 2;
            link.notify(out, segment(sar, type, payload, at, end));
        }
    }

    private static byte[] segment(int sar, int type, byte[] p, int from, int to) {
        byte[] s = new byte[1 + to - from];
        s[0] = (byte) (sar << 6 | type);
        System.arraycopy(p, from, s, 1, to - from);
        return s;
    }

    // ------------------------------------------------------------------ provisioning

    private void onProvisioningPdu(byte[] pdu) {
        switch (pdu[0]) {
            case 0x00: // invite
                sendPdu(PDU_PROVISIONING, new byte[]{0x01, 1, 0x00, 0x01, 0, 0, 0, 0, 0, 0, 0, 0});
                break;
            case 0x07: // data: network key, key index, flags, IV index, unicast address
                if (pdu.length < 26) {
                    sendPdu(PDU_PROVISIONING, new byte[]{0x09, 0x02});
                    return;
                }
                ByteBuffer b = ByteBuffer.wrap(pdu, 1, 25);
                byte[] key = new byte[16];
                b.get(key);
                keyIndex = b.getShort() & 0xFFFF;
                b.get();
                ivIndex = b.getInt();
                unicast = b.getShort() & 0xFFFF;
                netKey = key;
                subscriptions.clear();
                provisionings++;
                sendPdu(PDU_PROVISIONING, new byte[]{0x08});
                world.advertise(this);
                break;
            // Start, Public Key, Confirmation and Random are all ignored by this stub. A Bluetooth
            // Mesh device answers Public Key, Confirmation and Random with its own, and only Start
            // takes no answer.
            default: // start and the rest need no answer without OOB
                break;
        }
    }

    // ------------------------------------------------------------------ the network

    /** A network PDU from the app, relayed by proxy: TTL, SEQ (3), SRC, DST, access payload. */
    void onNetworkPdu(MeshLight proxy, byte[] pdu) {
        if (pdu.length < 9) {
            return;
        }
        int src = (pdu[4] & 0xFF) << 8 | (pdu[5] & 0xFF);
        int dst = (pdu[6] & 0xFF) << 8 | (pdu[7] & 0xFF);
        if (dst != unicast && dst != 0xFFFF && !subscriptions.contains(dst)) {
            return;
        }
        byte[] access = Arrays.copyOfRange(pdu, 8, pdu.length);
        accessMessages.add(access);
        int first = access[0] & 0xFF;
        int opLength = (first & 0x80) == 0 ? 1 : (first & 0xC0) == 0x80 ? 2 : 3;
        if (access.length < opLength) {
            return;
        }
        int op = 0;
        for (int i = 0; i < opLength; i++) {
            op = op << 8 | (access[i] & 0xFF);
        }
        byte[] p = Arrays.copyOfRange(access, opLength, access.length);
        replyVia = proxy;
        replyTo = src;
        switch (op) {
            case 0x8012: // GATT proxy get: the heartbeat
                heartbeats++;
                send(new byte[]{(byte) 0x80, 0x14, 0x01});
                break;
            case 0x801B: // model subscription add
            case 0x801C: // model subscription delete
            case 0x8020: // model subscription virtual address add
                subscription(op, p);
                break;
            case 0x8049: // node reset
                send(new byte[]{(byte) 0x80, 0x4A});
                leaveNetwork();
                break;
            default:
                if (opLength == 3) {
                    onFrame(p);
                }
                break;
        }
    }

    private void subscription(int op, byte[] p) {
        if (p.length < 4) {
            return;
        }
        int address;
        byte[] model;
        if (op == 0x8020) {
            if (p.length < 18) {
                return;
            }
            // The virtual address keeps the Bluetooth Mesh form, 0x8000 plus a 14-bit hash of the
            // label UUID. This stub hashes with SHA-256, whereas Bluetooth Mesh uses a salted
            // AES-CMAC.
            byte[] h = sha256(Arrays.copyOfRange(p, 2, 18));
            address = 0x8000 | ((h[14] & 0x3F) << 8) | (h[15] & 0xFF);
            model = Arrays.copyOfRange(p, 18, p.length);
        } else {
            address = (p[2] & 0xFF) | (p[3] & 0xFF) << 8;
            model = Arrays.copyOfRange(p, 4, p.length);
        }
        if (op == 0x801C) {
            subscriptions.remove(address);
        } else {
            subscriptions.add(address);
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x80);
        b.write(0x1F);
        b.write(0); // success
        b.write(p[0]);
        b.write(p[1]);
        b.write(address);
        b.write(address >> 8);
        b.write(model, 0, model.length);
        send(b.toByteArray());
    }

    private void leaveNetwork() {
        netKey = null;
        unicast = 0;
        subscriptions.clear();
        world.advertise(this);
        // a node that was the proxy restarts: its link drops
        world.later(this::dropLink);
    }

    @Override
    void sendAnswer(byte[] answer, boolean framed) {
        if (otaLink != null) {
            otaLink.notify(OTA_NOTIFY, answer);
            return;
        }
        byte[] access = new byte[3 + answer.length];
        access[0] = (byte) 0xC1;
        access[1] = 0x11;
        access[2] = 0x11;
        System.arraycopy(answer, 0, access, 3, answer.length);
        send(access);
    }

    /** Sends an access payload from this node to the last sender, through the proxy it came by. */
    private void send(byte[] access) {
        MeshLight proxy = replyVia;
        if (proxy == null || unicast == 0) {
            return;
        }
        int seq = sequence++;
        ByteBuffer pdu = ByteBuffer.allocate(8 + access.length);
        pdu.put((byte) 5).put((byte) (seq >> 16)).put((byte) (seq >> 8)).put((byte) seq)
                .putShort((short) unicast).putShort((short) replyTo).put(access);
        proxy.sendPdu(PDU_NETWORK, pdu.array());
    }

    static byte[] networkId(byte[] netKey) {
        // Bluetooth Mesh derives the 8-byte network ID with its k3 function, which is based on
        // AES-CMAC. This stub takes the first 8 bytes of SHA-256 instead.
        return Arrays.copyOf(sha256(netKey), 8);
    }

    private static byte[] sha256(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(b);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static UUID uuid16(int u) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", u));
    }
}
