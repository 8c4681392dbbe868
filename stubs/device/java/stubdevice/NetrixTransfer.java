// Stand-in for what a Netrix host does with firmware (no such device on this machine): it takes
// the file transfers the app's com.obritro.ntx.file.FileManger sends to a light behind it, and
// answers the module update requests of com.obritro.ntx.ota.OtaManger for the light's Bluetooth
// module, in the host frame layout NetrixHost reads (tags 3 net id, 7 target MAC; the answers
// name the light as sender, tag 5):
//   payload 3, n (data type 3, answered 3, n + 1 with pingKey's first byte a status, 0 = go on):
//     21 receiver (scanKey file id, firmwareDataKey the light's MAC): a new transfer;
//     5 file info (file id, hostResetKey name, hostSyncKey the file keys: 307 type, 308 size);
//     9 package start (pairKey package index, disconnectKey frame count);
//     11 frame (pairKey package, unpairKey frame index, hostLoginKey data): answered with the
//       frame index echoed under unpairKey;
//     13 package check (sessionKey the sum of the package's bytes + 1, pairKey index,
//       heartbeatKey CRC-32): status 0 when sum and CRC of the frames received match, else 3 and
//       the package is dropped;
//     15 / 17 certify (heartbeatKey CRC-32 of the file): status 0 when size (as the file info
//       gave it) and CRC-32 of the joined packages match, then 3, 28 with receiveStateKey
//       (1, size (4)): the light holds the file (files()); else status 2;
//   payload 1, n (data type 0, answered 1, n + 1):
//     45 module versions: hostFindKey the module's BMID (text), firmwareStartKey its hardware
//       version, one firmwareQueryKey per firmware (type, m version (3), c version (3));
//     47 mark version (firmwareEndKey type, version): RESULT 0 when the last file received of
//       that type has this version in its header (record 7 for Bluetooth, 1 for Wi-Fi); the
//       module then runs it (m version record 1, c version record 7), else RESULT 1;
//     51 all done: RESULT 0;
//   light messages (data type 1; CommandCreator's layout), data field 2 (fixture firmware), each
//   answered by the light in the same layout:
//     1 query -> 2: KL_BMID (3), then KL_QUANTITY, KL_HVER, KL_MNAME, KL_MVER, KL_CVER;
//     14 mark version (KF_MVER) -> 15: KF_REPLY 0 when the last file the light took has this m
//       version in its header (record 1); it then runs it (m version record 1, c version record 7),
//       else 1;
//     12 all done -> 13: KF_REPLY 0.
package stubdevice;

import com.obritro.foundation.KeyAnalyzer;
import com.obritro.foundation.ProtocolKey;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

import com.mimerex.commandcreator.CommandCreator;

import packet.OpCode;
import packet.PacketBuilder;
import packet.ProtocolKeys;

public final class NetrixTransfer {

    public static final int BLUETOOTH = 1;
    public static final int WIFI = 2;

    /** The Netrix module inside a light behind the host. */
    public static final class Module {
        public String bmid = "003001";
        public int hardware = 1;
        /** Per firmware type: m version, c version (3 bytes each, as hex). */
        public final Map<Integer, String[]> versions = new TreeMap<>();
        final Map<Integer, byte[]> lastOfType = new HashMap<>();

        Module() {
            versions.put(BLUETOOTH, new String[]{"010001", "010001"});
            versions.put(WIFI, new String[]{"010002", "010002"});
        }

        public String version(int type) {
            return versions.get(type)[1];
        }
    }

    /** The light's own firmware, as it reports it to the firmware query (versions 3 bytes hex). */
    public static final class Fixture {
        public String bmid;
        public String hVer = "000001";
        public String mName = "NTX";
        public String mVer = "000001";
        public String cVer = "000001";
        /** The last file the light took. */
        public byte[] last;
    }

    private static final class Transfer {
        int type;
        int size = -1;
        final TreeMap<Integer, byte[]> packages = new TreeMap<>();
        int packageIndex = -1;
        int frameCount;
        final TreeMap<Integer, byte[]> frames = new TreeMap<>();
    }

    private final NetrixHost host;
    private final Map<String, Module> modules = new HashMap<>();
    private final Map<String, Transfer> transfers = new HashMap<>();
    private final Map<String, Fixture> fixtures = new HashMap<>();
    private final Map<String, List<byte[]>> files = new HashMap<>();
    private int refusedPackages;
    private int framesTaken;
    private int corruptFrame = -1;

    NetrixTransfer(NetrixHost host) {
        this.host = host;
    }

    /** The module of the light with this MAC (made on first use). */
    public synchronized Module module(String mac) {
        return modules.computeIfAbsent(mac.toUpperCase().replace(":", ""), k -> new Module());
    }

    /** The firmware of this light behind the host (its BMID its device id). */
    public synchronized Fixture fixture(NetrixHost.Light light) {
        return fixtures.computeIfAbsent(light.mac, k -> {
            Fixture f = new Fixture();
            f.bmid = light.deviceId;
            return f;
        });
    }

    /** The files the light with this MAC took, checked, in the order they came. */
    public synchronized List<byte[]> files(String mac) {
        return new ArrayList<>(files.getOrDefault(mac.toUpperCase().replace(":", ""), Collections.emptyList()));
    }

    /** The n-th frame taken from now on (1 = the next) arrives with its first byte hit. */
    public synchronized NetrixTransfer corruptFrame(int n) {
        corruptFrame = framesTaken + n;
        return this;
    }

    /** How many package checks were refused (sum or CRC not matching what came). */
    public int refusedPackages() {
        return refusedPackages;
    }

    /** Takes a frame (its tags, its content: 2-byte length, payload); false when it is none of the above. */
    synchronized boolean take(GattLink link, byte[] frame, byte[] tags, byte[] content) {
        int dataType = (frame[8] & 0x1C) >> 2;
        if (content.length < 4) {
            return false;
        }
        NetrixHost.Light light = target(tags);
        if (light == null) {
            return false;
        }
        int op = content[3] & 0xFF;
        if (dataType == 1) {
            return fixture(link, light, content);
        }
        if (dataType == 3 && content[2] == 3) {
            file(link, light, op, keys(Arrays.copyOfRange(content, 4, content.length)));
            return true;
        }
        if (dataType == 0 && content[2] == 1 && (op == 45 || op == 47 || op == 51)) {
            module(link, light, op, keys(Arrays.copyOfRange(content, 4, content.length)));
            return true;
        }
        return false;
    }

    /**
     * A light message (CommandCreator's layout: return flag, data field, data behaviour, keys, sum + 2)
     * of the firmware field 2: 1 firmware query, 14 mark version (KF_MVER), 12 all done.
     */
    private boolean fixture(GattLink link, NetrixHost.Light light, byte[] content) {
        if (content.length < 6 || content[3] != 2) {
            return false;
        }
        int behaviour = content[4];
        Fixture f = fixture(light);
        Map<Integer, byte[]> keys = keys(Arrays.copyOfRange(content, 5, content.length - 1));
        CommandCreator answer = new CommandCreator().dataField(2);
        if (behaviour == 1) {
            answer.dataBehavior(2).addKey(lightKey(306, Hex.bytes(f.bmid)));
            answer.addKey(lightKey(302, new byte[]{0, 1})).addKey(lightKey(303, Hex.bytes(f.hVer)))
                    .addKey(lightKey(1, 2054, f.mName.getBytes()))
                    .addKey(lightKey(304, Hex.bytes(f.mVer))).addKey(lightKey(305, Hex.bytes(f.cVer)));
        } else if (behaviour == 14) {
            byte[] marked = keys.get(4);
            Map<Integer, byte[]> header = f.last == null ? null : header(f.last);
            int result = 1;
            if (marked != null && header != null && header.get(1) != null && header.get(7) != null
                    && Arrays.equals(marked, header.get(1))) {
                f.mVer = Hex.of(header.get(1));
                f.cVer = Hex.of(header.get(7));
                result = 0;
            }
            answer.dataBehavior(15).addKey(lightKey(1, new byte[]{(byte) result}));
        } else if (behaviour == 12) {
            answer.dataBehavior(13).addKey(lightKey(1, new byte[]{0}));
        } else {
            return false;
        }
        host.lightAnswer(link, light.macBytes(), answer.create());
        return true;
    }

    private static ProtocolKey lightKey(int name, byte[] content) {
        return lightKey(0, name, content);
    }

    private static ProtocolKey lightKey(int type, int name, byte[] content) {
        ProtocolKey k = new ProtocolKey(type, 0, content.length, name);
        k.setKeyContent(list(content));
        return k;
    }

    private static List<Byte> list(byte[] b) {
        List<Byte> l = new ArrayList<>();
        for (byte x : b) {
            l.add(x);
        }
        return l;
    }

    private void module(GattLink link, NetrixHost.Light light, int op, Map<Integer, byte[]> keys) {
        Module m = module(light.mac);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (op == 45) {
            key(b, ProtocolKeys.hostFindKey, m.bmid.getBytes());
            key(b, ProtocolKeys.firmwareStartKey, new byte[]{(byte) m.hardware});
            for (Map.Entry<Integer, String[]> v : m.versions.entrySet()) {
                byte[] mv = Hex.bytes(v.getValue()[0]);
                byte[] cv = Hex.bytes(v.getValue()[1]);
                key(b, ProtocolKeys.firmwareQueryKey, new byte[]{v.getKey().byteValue(),
                        mv[0], mv[1], mv[2], cv[0], cv[1], cv[2]});
            }
        } else if (op == 47) {
            byte[] mark = keys.get(ProtocolKeys.firmwareEndKey.getKeyName());
            int result = 1;
            if (mark != null && mark.length >= 1) {
                int type = mark[0];
                byte[] file = m.lastOfType.get(type);
                Map<Integer, byte[]> header = file == null ? null : header(file);
                byte[] mVer = header == null ? null : header.get(1);
                byte[] cVer = header == null ? null : header.get(7);
                byte[] marked = Arrays.copyOfRange(mark, 1, mark.length);
                if (mVer != null && cVer != null && Arrays.equals(marked, type == BLUETOOTH ? cVer : mVer)) {
                    m.versions.put(type, new String[]{Hex.of(mVer), Hex.of(cVer)});
                    result = 0;
                }
            }
            key(b, ProtocolKeys.RESULT, new byte[]{(byte) result});
        } else {
            key(b, ProtocolKeys.RESULT, new byte[]{0});
        }
        send(link, light, 0, 1, op + 1, b.toByteArray());
    }

    private void file(GattLink link, NetrixHost.Light light, int op, Map<Integer, byte[]> keys) {
        String id = light.mac;
        Transfer t = transfers.get(id);
        int status = 0;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        switch (op) {
            case 21:
                transfers.put(id, new Transfer());
                break;
            case 5: {
                if (t == null) {
                    return;
                }
                byte[] ufi = keys.get(ProtocolKeys.hostSyncKey.getKeyName());
                Map<Integer, byte[]> info = ufi == null ? Collections.emptyMap() : keys(ufi);
                byte[] type = info.get(307);
                byte[] size = info.get(308);
                t.type = type != null && type.length > 0 ? type[0] : 0;
                t.size = size != null && size.length == 4 ? ByteBuffer.wrap(size).getInt() : -1;
                break;
            }
            case 9:
                if (t == null) {
                    return;
                }
                t.packageIndex = intOf(keys.get(ProtocolKeys.pairKey.getKeyName()));
                t.frameCount = intOf(keys.get(ProtocolKeys.disconnectKey.getKeyName()));
                t.frames.clear();
                break;
            case 11: {
                if (t == null || intOf(keys.get(ProtocolKeys.pairKey.getKeyName())) != t.packageIndex) {
                    return;
                }
                byte[] index = keys.get(ProtocolKeys.unpairKey.getKeyName());
                byte[] data = keys.get(ProtocolKeys.hostLoginKey.getKeyName());
                if (index == null || data == null) {
                    return;
                }
                if (++framesTaken == corruptFrame) {
                    data[0] ^= (byte) 0xFF;
                }
                t.frames.put(intOf(index), data);
                key(b, ProtocolKeys.unpairKey, index);
                break;
            }
            case 13: {
                if (t == null) {
                    return;
                }
                int index = intOf(keys.get(ProtocolKeys.pairKey.getKeyName()));
                ByteArrayOutputStream p = new ByteArrayOutputStream();
                if (index == t.packageIndex && t.frames.size() == t.frameCount) {
                    for (byte[] f : t.frames.values()) {
                        p.write(f, 0, f.length);
                    }
                }
                byte[] pkg = p.toByteArray();
                int sum = 1;
                for (byte x : pkg) {
                    sum += x & 0xFF;
                }
                byte[] crc = crc(pkg);
                byte[] sentSum = keys.get(ProtocolKeys.sessionKey.getKeyName());
                byte[] sentCrc = keys.get(ProtocolKeys.heartbeatKey.getKeyName());
                if (pkg.length > 0 && sentSum != null && intOf(sentSum) == (sum & 0xFFFF) && Arrays.equals(crc, sentCrc)) {
                    t.packages.put(index, pkg);
                } else {
                    t.packages.remove(index);
                    refusedPackages++;
                    status = 3;
                }
                break;
            }
            case 15:
            case 17: {
                if (t == null) {
                    return;
                }
                ByteArrayOutputStream f = new ByteArrayOutputStream();
                int expected = 0;
                for (Map.Entry<Integer, byte[]> e : t.packages.entrySet()) {
                    if (e.getKey() != expected++) {
                        f.reset();
                        break;
                    }
                    f.write(e.getValue(), 0, e.getValue().length);
                }
                byte[] file = f.toByteArray();
                byte[] sentCrc = keys.get(ProtocolKeys.heartbeatKey.getKeyName());
                if (file.length > 0 && (t.size < 0 || t.size == file.length) && Arrays.equals(crc(file), sentCrc)) {
                    Module m = module(id);
                    files.computeIfAbsent(id.replace(":", ""), k -> new ArrayList<>()).add(file);
                    m.lastOfType.put(t.type, file);
                    fixture(light).last = file;
                    transfers.remove(id);
                    key(b, ProtocolKeys.pingKey, new byte[]{0});
                    send(link, light, 3, 3, op + 1, b.toByteArray());
                    ByteArrayOutputStream s = new ByteArrayOutputStream();
                    key(s, ProtocolKeys.receiveStateKey, ByteBuffer.allocate(5).put((byte) 1).putInt(file.length).array());
                    send(link, light, 3, 3, 28, s.toByteArray());
                    return;
                }
                status = 2;
                break;
            }
            default:
                return;
        }
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        key(r, ProtocolKeys.pingKey, new byte[]{(byte) status});
        byte[] rest = b.toByteArray();
        r.write(rest, 0, rest.length);
        send(link, light, 3, 3, op + 1, r.toByteArray());
    }

    /** The light named by tag 7. */
    private NetrixHost.Light target(byte[] tags) {
        for (int i = 0; i + 6 < tags.length; i++) {
            if (tags[i] == 7) {
                NetrixHost.Light l = host.light(Hex.of(Arrays.copyOfRange(tags, i + 1, i + 7)));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** A light firmware file's header records (the first package: name (2), size (2), value). */
    private static Map<Integer, byte[]> header(byte[] file) {
        Map<Integer, byte[]> r = new HashMap<>();
        if (file.length < 4) {
            return r;
        }
        int len = ByteBuffer.wrap(file, 0, 4).getInt();
        int end = Math.min(file.length, 4 + Math.max(0, len));
        int i = 4;
        while (i + 4 <= end) {
            int name = (file[i] & 0xFF) << 8 | (file[i + 1] & 0xFF);
            int size = (file[i + 2] & 0xFF) << 8 | (file[i + 3] & 0xFF);
            if (i + 4 + size > end) {
                break;
            }
            r.put(name, Arrays.copyOfRange(file, i + 4, i + 4 + size));
            i += 4 + size;
        }
        return r;
    }

    private static Map<Integer, byte[]> keys(byte[] list) {
        Map<Integer, byte[]> r = new HashMap<>();
        KeyAnalyzer k = new KeyAnalyzer(list);
        k.startAnalyze();
        for (ProtocolKey key : k.getAnalyzeKey()) {
            List<Byte> c = key.getKeyContent();
            byte[] v = new byte[c.size()];
            for (int i = 0; i < v.length; i++) {
                v[i] = c.get(i);
            }
            r.put(key.getKeyName(), v);
        }
        return r;
    }

    private static int intOf(byte[] b) {
        if (b == null) {
            return -1;
        }
        int v = 0;
        for (byte x : b) {
            v = v << 8 | (x & 0xFF);
        }
        return v;
    }

    private static byte[] crc(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return ByteBuffer.allocate(4).putInt((int) c.getValue()).array();
    }

    private static void key(ByteArrayOutputStream b, ProtocolKey k, byte[] content) {
        byte[] head = new ProtocolKey(k.getType(), k.getFormat(), content.length, k.getKeyName()).getKeyCommand();
        b.write(head, 0, head.length);
        b.write(content, 0, content.length);
    }

    /** An answer from the light (tag 5 its MAC): payload kind, sub-type, keys. */
    private void send(GattLink link, NetrixHost.Light from, int dataType, int kind, int subType, byte[] keys) {
        PacketBuilder p = new PacketBuilder();
        p.setConfig(new OpCode(0, 0, 0, 1, 1, 0, dataType, 0, 0, 0));
        p.getTags().add((byte) 5);
        for (byte x : from.macBytes()) {
            p.getTags().add(x);
        }
        p.getPayload().add((byte) kind);
        p.getPayload().add((byte) subType);
        for (byte x : keys) {
            p.getPayload().add(x);
        }
        byte[] frame = p.buildPacket(0);
        host.world.later(() -> link.notify(NetrixHost.DATA, frame));
    }
}
