// Stand-in for a Netrix host (no such device on this machine) and the lights behind it, as the
// app's own host code (app.ble, app.search, app.filesync, com.obritro.*) finds and drives it:
//   advertises manufacturer data 3702 (0x0E76): 3 bytes, role << 3 | mode (role 4, mode 1), then
//     the 8-byte net id (zero: in no network yet), which BleConnection.onScanResult reads;
//   serves 0000ffe0-... with one characteristic (write and notify, with its CCCD);
//   once the app has subscribed, starts the key exchange (KeyExchange): one message of keys, the
//     MAC it gives the app (pairKey), its own MAC (connectKey) and a session value (sessionKey);
//     the app's answer (session echoed, net id under tagKey) is kept in exchange();
//   then reads "NZ" frames (HostEventListener's layout: sequence, flag and length, op code, tags,
//     body = length (2) + payload, checksum) and answers in the same layout (built with the app's
//     own packet.PacketBuilder), tag 5 naming the sender:
//       payload 1, 3 (search): one result 1, 4 per light behind it (MESH_ID its MAC, NET_NAME,
//         HOST_MAC mode 1, VERSION 4, CAPABILITY its advertisement: device id (3), then key 1 its
//         address (2), key 2 config version (1), key 6 protocol version (1)), then 1, 9 (stopped);
//       payload 1, 11 (stop search): 1, 12;
//       payload 1, 13 (join, to tag 7 = the light's MAC): the light takes the net id and address
//         it was sent and answers 1, 14 with RESULT 0 and NET_ID, from the light's MAC;
//       payload 1, 27 / 1, 29 (subscribe / unsubscribe a group, to tag 7 = the light's MAC, cardKey
//         the group code): the light adds or drops the group (groups()) and answers 1, 28 / 1, 30
//         with RESULT 0, from the light's MAC;
//       a light set to refuse joins (refuseJoin) answers a join 1, 14 with RESULT 1 and no NET_ID;
//   every payload read is kept (requests());
//   firmware (payload 3, n: file transfers; 1, 45 / 47 / 51: module update) goes to NetrixTransfer;
//     inNetwork(net id) makes the host advertise that network;
//   pan and tilt of moving heads (light messages, data type 1) go to panTilt.
package stubdevice;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.obritro.foundation.KeyAnalyzer;
import com.obritro.foundation.ProtocolKey;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.UUID;

import packet.OpCode;
import packet.PacketBuilder;
import packet.ProtocolKeys;

public final class NetrixHost extends StubDevice {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /** A light behind the host. */
    public static final class Light {
        public final String mac;
        public final int address;
        public final String deviceId;
        public byte[] netId;
        public int joinedAddress;
        /** A moving head's angles in degrees (panTilt). */
        public int pan;
        public int tilt;

        Light(String mac, int address, String deviceId) {
            this.mac = mac.toUpperCase();
            this.address = address;
            this.deviceId = deviceId;
        }

        byte[] macBytes() {
            return Hex.bytes(mac.replace(":", ""));
        }
    }

    private final Map<String, Light> lights = new LinkedHashMap<>();
    private final List<byte[]> requests = Collections.synchronizedList(new ArrayList<>());
    private byte[] exchange;

    NetrixHost(StubDevices world, String mac) {
        super(world, mac, 0, "000000", KIND_BOX);
    }

    public Light addLight(String mac, int address, String deviceId) {
        Light l = new Light(mac, address, deviceId);
        lights.put(l.mac.replace(":", ""), l);
        return l;
    }

    public Light light(String mac) {
        return lights.get(mac.toUpperCase().replace(":", ""));
    }

    /** The payloads of the frames the app sent (length stripped), in order. */
    public List<byte[]> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The app's answer to the key exchange, or null. */
    public byte[] exchange() {
        return exchange;
    }

    @Override
    List<BluetoothGattService> services() {
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(GattLink.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        return Collections.singletonList(s);
    }

    @Override
    byte[] advertisement() {
        byte[] data = {0x76, 0x0E, 0x00, 0x00, 0x00, (byte) (4 << 3 | 1), 0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(advertisedNetId, 0, data, 6, 8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(2);
        b.write(0x01);
        b.write(0x06);
        b.write(data.length + 1);
        b.write(0xFF);
        b.write(data, 0, data.length);
        return b.toByteArray();
    }

    @Override
    void onSubscribed(GattLink link) {
        exchange = null;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        key(b, ProtocolKeys.pairKey, Hex.bytes("020000000001"));
        key(b, ProtocolKeys.connectKey, Hex.bytes(mac.replace(":", "")));
        key(b, ProtocolKeys.sessionKey, new byte[]{0x12, 0x34});
        link.notify(DATA, b.toByteArray());
    }

    @Override
    void onWrite(GattLink link, UUID characteristic, byte[] value) {
        if (!DATA.equals(characteristic)) {
            return;
        }
        if (value.length < 11 || value[0] != 0x4E || value[1] != 0x5A) {
            if (exchange == null) {
                exchange = value.clone();
            }
            return;
        }
        int tagCount = value[9] & 0xFF;
        byte[] tags = Arrays.copyOfRange(value, 10, 10 + tagCount);
        byte[] content = Arrays.copyOfRange(value, 10 + tagCount, value.length - 1);
        if (transfer.take(link, value, tags, content) || panTilt(link, value, tags, content)) {
            return;
        }
        if (content.length < 4 || content[2] != 1) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(content, 2, content.length);
        requests.add(payload);
        switch (payload[1]) {
            case 3:
                for (Light l : lights.values()) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    key(b, ProtocolKeys.MESH_ID, l.macBytes());
                    key(b, ProtocolKeys.NET_NAME, "NTX".getBytes());
                    key(b, ProtocolKeys.HOST_MAC, new byte[]{1});
                    key(b, ProtocolKeys.VERSION, new byte[]{0, 4});
                    byte[] id = Hex.bytes(l.deviceId);
                    key(b, ProtocolKeys.CAPABILITY, new byte[]{id[0], id[1], id[2],
                            1, 2, (byte) (l.address >> 8), (byte) l.address, 2, 1, 1, 6, 1, 1});
                    send(link, Hex.bytes(mac.replace(":", "")), 4, b.toByteArray());
                }
                send(link, Hex.bytes(mac.replace(":", "")), 9, new byte[0]);
                break;
            case 11:
                send(link, Hex.bytes(mac.replace(":", "")), 12, new byte[0]);
                break;
            case 13:
                if (!refused(link, tags)) {
                    join(link, tags, Arrays.copyOfRange(payload, 2, payload.length));
                }
                break;
            case 27:
            case 29:
                group(link, tags, payload);
                break;
            default:
                break;
        }
    }

    private void join(GattLink link, byte[] tags, byte[] keys) {
        // the target: tag 7 and the light's MAC
        Light l = null;
        for (int i = 0; i + 6 < tags.length; i++) {
            if (tags[i] == 7) {
                l = lights.get(Hex.of(Arrays.copyOfRange(tags, i + 1, i + 7)).toUpperCase());
                if (l != null) {
                    break;
                }
            }
        }
        if (l == null) {
            return;
        }
        KeyAnalyzer k = new KeyAnalyzer(keys);
        k.startAnalyze();
        for (ProtocolKey key : k.getAnalyzeKey()) {
            byte[] c = bytes(key.getKeyContent());
            // writeTagKey: the net id (8), then the project (2); authKey: the address given
            if (key.getKeyName() == ProtocolKeys.writeTagKey.getKeyName() && c.length >= 8) {
                l.netId = Arrays.copyOf(c, 8);
            } else if (key.getKeyName() == ProtocolKeys.authKey.getKeyName() && c.length >= 2) {
                l.joinedAddress = (c[0] & 0xFF) << 8 | (c[1] & 0xFF);
            }
        }
        if (l.netId == null) {
            return;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        key(b, ProtocolKeys.RESULT, new byte[]{0});
        key(b, ProtocolKeys.NET_ID, l.netId);
        send(link, l.macBytes(), 14, b.toByteArray());
    }

    private void send(GattLink link, byte[] from, int subType, byte[] keys) {
        PacketBuilder p = new PacketBuilder();
        p.setConfig(new OpCode(0, 0, 0, 1, 1, 0, 0, 0, 0, 0));
        p.getTags().add((byte) 5);
        for (byte x : from) {
            p.getTags().add(x);
        }
        p.getPayload().add((byte) 1);
        p.getPayload().add((byte) subType);
        for (byte x : keys) {
            p.getPayload().add(x);
        }
        byte[] frame = p.buildPacket(0);
        world.later(() -> link.notify(DATA, frame));
    }

    private static void key(ByteArrayOutputStream b, ProtocolKey k, byte[] content) {
        byte[] head = new ProtocolKey(0, 0, content.length, k.getKeyName()).getKeyCommand();
        b.write(head, 0, head.length);
        b.write(content, 0, content.length);
    }

    private static byte[] bytes(List<Byte> list) {
        byte[] r = new byte[list.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = list.get(i);
        }
        return r;
    }

    @Override
    void sendAnswer(byte[] answer, boolean framed) {
    }

    // Firmware: file transfers to the lights and their module updates (NetrixTransfer).
    private final NetrixTransfer transfer = new NetrixTransfer(this);
    private byte[] advertisedNetId = new byte[8];

    public NetrixTransfer transfer() {
        return transfer;
    }

    /** The host serves the network with this net id (hex, 8 bytes) and advertises it from now on. */
    public NetrixHost inNetwork(String netId) {
        advertisedNetId = Hex.bytes(netId);
        world.advertise(this);
        return this;
    }

    private final Map<String, Set<Integer>> groups = new ConcurrentHashMap<>();

    /** The groups the light was subscribed to through the host. */
    public Set<Integer> groups(Light l) {
        return new TreeSet<>(groups.getOrDefault(l.mac, Collections.emptySet()));
    }

    private void group(GattLink link, byte[] tags, byte[] payload) {
        Light l = null;
        for (int i = 0; l == null && i + 6 < tags.length; i++) {
            if (tags[i] == 7) {
                l = lights.get(Hex.of(Arrays.copyOfRange(tags, i + 1, i + 7)).toUpperCase());
            }
        }
        if (l == null) {
            return;
        }
        KeyAnalyzer k = new KeyAnalyzer(Arrays.copyOfRange(payload, 2, payload.length));
        k.startAnalyze();
        for (ProtocolKey key : k.getAnalyzeKey()) {
            byte[] c = bytes(key.getKeyContent());
            if (key.getKeyName() == ProtocolKeys.cardKey.getKeyName() && c.length == 1) {
                Set<Integer> set = groups.computeIfAbsent(l.mac, m -> new ConcurrentSkipListSet<>());
                if (payload[1] == 27) {
                    set.add(c[0] & 0xFF);
                } else {
                    set.remove(c[0] & 0xFF);
                }
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                key(b, ProtocolKeys.RESULT, new byte[]{0});
                send(link, l.macBytes(), payload[1] + 1, b.toByteArray());
            }
        }
    }

    private final Set<String> refusing = ConcurrentHashMap.newKeySet();

    /** The light answers joins with a refusal from now on. */
    public void refuseJoin(Light l) {
        refusing.add(l.mac);
    }

    private boolean refused(GattLink link, byte[] tags) {
        for (int i = 0; i + 6 < tags.length; i++) {
            Light l = tags[i] == 7 ? lights.get(Hex.of(Arrays.copyOfRange(tags, i + 1, i + 7)).toUpperCase()) : null;
            if (l != null && refusing.contains(l.mac)) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                key(b, ProtocolKeys.RESULT, new byte[]{1});
                send(link, l.macBytes(), 14, b.toByteArray());
                return true;
            }
        }
        return false;
    }

    /**
     * Pan and tilt (light messages, data type 1, in CommandCreator's layout: return flag, data field 1,
     * behaviour, keys, sum + 2) to tag 7 = a light's MAC, or tag 10 = a group code (the lights
     * subscribed to it), key 455 = pan (2), tilt (2):
     *   behaviour 11 (get; the key may come without content): each light answers behaviour 12 with
     *     key 455 holding its angles, in the same layout, from its MAC;
     *   behaviour 9 (set): each light takes the angles.
     */
    private boolean panTilt(GattLink link, byte[] frame, byte[] tags, byte[] content) {
        if ((frame[8] & 0x1C) >> 2 != 1 || content.length < 8 || content[3] != 1
                || (content[4] != 11 && content[4] != 9) || ((content[5] & 0x07) << 8 | (content[6] & 0xFF)) != 455) {
            return false;
        }
        int sum = 2;
        for (int i = 2; i < content.length - 1; i++) {
            sum += content[i];
        }
        if ((byte) sum != content[content.length - 1] || (content[4] == 9 && content.length < 12)) {
            return true;
        }
        for (Light l : addressed(tags)) {
            if (content[4] == 9) {
                l.pan = (content[7] & 0xFF) << 8 | (content[8] & 0xFF);
                l.tilt = (content[9] & 0xFF) << 8 | (content[10] & 0xFF);
                continue;
            }
            ProtocolKey key = new ProtocolKey(0, 0, 4, 455);
            key.setKeyContent(Arrays.asList((byte) (l.pan >> 8), (byte) l.pan, (byte) (l.tilt >> 8), (byte) l.tilt));
            byte[] msg = new com.mimerex.commandcreator.CommandCreator().dataField(1).dataBehavior(12).addKey(key).create();
            lightAnswer(link, l.macBytes(), msg);
        }
        return true;
    }

    /** A light message (CommandCreator's layout, data type 1) from the light with this MAC (tag 5). */
    void lightAnswer(GattLink link, byte[] from, byte[] msg) {
        PacketBuilder p = new PacketBuilder();
        p.setConfig(new OpCode(0, 0, 0, 1, 1, 0, 1, 0, 0, 0));
        p.getTags().add((byte) 5);
        for (byte x : from) {
            p.getTags().add(x);
        }
        for (byte x : msg) {
            p.getPayload().add(x);
        }
        byte[] frame = p.buildPacket(0);
        world.later(() -> link.notify(DATA, frame));
    }

    /** The lights a frame's tags name: tag 7 a light's MAC (6), tag 10 a group code (1); tag 3 net id (8), 5 sender (6), 13 sequence (2). */
    private List<Light> addressed(byte[] tags) {
        List<Light> r = new ArrayList<>();
        for (int i = 0; i < tags.length; ) {
            int tag = tags[i];
            int len = tag == 3 ? 8 : tag == 7 || tag == 5 ? 6 : tag == 10 ? 1 : tag == 13 ? 2 : -1;
            if (len < 0 || i + 1 + len > tags.length) {
                break;
            }
            if (tag == 7 && light(Hex.of(Arrays.copyOfRange(tags, i + 1, i + 7))) != null) {
                r.add(light(Hex.of(Arrays.copyOfRange(tags, i + 1, i + 7))));
            } else if (tag == 10) {
                for (Light l : lights.values()) {
                    if (groups(l).contains(tags[i + 1] & 0xFF)) {
                        r.add(l);
                    }
                }
            }
            i += 1 + len;
        }
        return r;
    }
}
