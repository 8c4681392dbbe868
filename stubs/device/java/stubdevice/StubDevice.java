// Stand-in for a light or transmitter box of the app (no such device on this machine): what every
// device kind shares. It keeps the device's identity (MAC, channel, device id, kind, versions) and
// its state, records every byte the app writes to it and every command it reads from those bytes,
// and answers the commands the app waits on, in the form the app's parsers read
// (com.mimerex.common.nancmd.msgprocess.CmdProcessFactory and nanlinksdk's copy), computed from
// what it was sent:
//   a query (function code bit 5 clear) of type T, option O is answered with 8 bytes: roll code,
//   function code, T, O, then 4 bytes of the device's state:
//     0C online status: fan gear << 2 | power type, power, new-status flag (bit 1), 0
//     0F 02 update status: 0, 0, 0, status tag;  0F 03 max power: 0, max power (2), flags
//     10 FF / FE accessory list: the three accessories, flags; 10 n lens angle of accessory n:
//       0, angle (9 bits in 2 bytes), flags
//     0D 01 firmware version: a long frame (roll, function, channel, 1, 1, 0x04, 0D, 01, module
//       type, module version (3), count, 11 bytes per firmware: index, device id (3), type,
//       MCU count, version (3), packet size (2))
//     anything else: the last value set for T/O (2 bytes), then the device's channel;
//   a set command changes the state: 01 34 sets the channel, 01 64 / 01 65 join / leave the app,
//   07 n sets the fan gear, 10 n the lens angle, any other the value of T/O (01 01 is the dim);
//   a set command that asks for a reply is acknowledged with 02 01: T, O, channel (the form
//   PositionSetProcess reads for 01 71);
//   a firmware transfer (0D, set; each answered 0D O, status): 02 start (firmware index, device
//     id (3), type, MCU count, version (3), size (4), digest 1, CRC-32/MPEG-2 (4)) -> 1 to go on;
//     03 packet start -> (no status); 04 frame (index in packet (2), length, data), no answer;
//     05 packet end (sum of the packet's bytes, 2) -> 1 when the sum of what came matches, else
//     3 (the packet is dropped); 06 firmware end -> 1 when size and CRC of the joined packets
//     match the start's, the firmware then reports the new version, else 0 with 1 (size) or 2
//     (CRC); 07 all end -> the delay (2, seconds) before it answers queries again (0).
package stubdevice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class StubDevice {

    /** Device kinds as the scan screens read them: 0 a light, 1 a transmitter box. */
    public static final int KIND_LIGHT = 0;
    public static final int KIND_BOX = 1;

    final StubDevices world;
    final String mac;
    String name;
    int channel;
    String deviceId;
    int kind;
    int protocolVersion;
    int deviceVersion;
    boolean inRange = true;

    // state
    private final Map<Integer, byte[]> values = new HashMap<>();
    /** The value of each type/option as the device read it from its last command (Command.value()). */
    private final Map<Integer, Integer> numbers = new HashMap<>();
    int power = 30;
    int maxPower = 200;
    int fanGear;
    int powerType;
    int updateStatusTag;
    boolean hasNewStatus;
    int[] accessories = {0, 0, 0};
    private final Map<Integer, Integer> lensAngles = new HashMap<>();
    boolean joined;
    long joinTime;
    int moduleType = 1;
    int moduleVersion = 0x010000;
    final List<byte[]> firmwares = new ArrayList<>();

    // records
    final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    private final List<Command> commands = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> answers = Collections.synchronizedList(new ArrayList<>());
    int heartbeats;

    private List<byte[]> longFrames;
    GattLink link;

    StubDevice(StubDevices world, String mac, int channel, String deviceId, int kind) {
        this.world = world;
        this.mac = mac.toUpperCase();
        this.channel = channel;
        this.deviceId = deviceId;
        this.kind = kind;
        firmwares.add(firmware(1, deviceId, 1, 1, 0x010000, 128));
    }

    // ------------------------------------------------------------------ what a run reads

    public String mac() {
        return mac;
    }

    public int channel() {
        return channel;
    }

    public String deviceId() {
        return deviceId;
    }

    public int kind() {
        return kind;
    }

    /** Every byte array the app wrote to any characteristic of this device, in order. */
    public List<byte[]> written() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }

    /** The commands the device read from what it was sent, in order (queries and sets). */
    public List<Command> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** The last command of this type and option, or null. */
    public Command lastCommand(int type, int option) {
        List<Command> all = commands();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).type == type && all.get(i).option == option) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The answers the device sent back (the light-protocol bytes, before any mesh wrapping). */
    public List<byte[]> answers() {
        synchronized (answers) {
            return new ArrayList<>(answers);
        }
    }

    /** Heartbeats heard (usr: the single byte 01; mesh: the GATT proxy get). */
    public int heartbeats() {
        return heartbeats;
    }

    /** The value last set for type/option (see Command.value()), 0 if never set. */
    public int value(int type, int option) {
        Integer v = numbers.get(key(type, option));
        return v == null ? 0 : v;
    }

    /** The data last set for type/option, or null. */
    public byte[] data(int type, int option) {
        byte[] v = values.get(key(type, option));
        return v == null ? null : v.clone();
    }

    /** The dim (type 01, option 01). */
    public int dim() {
        return value(0x01, 0x01);
    }

    public int fanGear() {
        return fanGear;
    }

    public int lensAngle(int accessory) {
        Integer a = lensAngles.get(accessory);
        return a == null ? 0 : a;
    }

    /** Whether the app has joined this device (01 64) and not let it go (01 65). */
    public boolean isJoined() {
        return joined;
    }

    public long joinTime() {
        return joinTime;
    }

    public boolean isConnected() {
        return link != null && link.connected;
    }

    // ------------------------------------------------------------------ what a run sets

    /** The advertised name; null for the default of the kind. */
    public StubDevice name(String name) {
        this.name = name;
        world.advertise(this);
        return this;
    }

    public StubDevice channel(int channel) {
        this.channel = channel;
        world.advertise(this);
        return this;
    }

    /** Protocol version (0..1023) and device version (0..63), as a mesh device advertises them. */
    public StubDevice versions(int protocolVersion, int deviceVersion) {
        this.protocolVersion = protocolVersion;
        this.deviceVersion = deviceVersion;
        world.advertise(this);
        return this;
    }

    /** What the online-status answer reports. */
    public StubDevice onlineStatus(int power, int fanGear, int powerType) {
        this.power = power;
        this.fanGear = fanGear;
        this.powerType = powerType;
        return this;
    }

    public StubDevice maxPower(int maxPower) {
        this.maxPower = maxPower;
        return this;
    }

    /** The update-status tag (0..7) and whether it is new, as several answers report them. */
    public StubDevice updateStatus(int tag, boolean isNew) {
        this.updateStatusTag = tag;
        this.hasNewStatus = isNew;
        return this;
    }

    public StubDevice accessories(int one, int two, int three) {
        accessories = new int[]{one, two, three};
        return this;
    }

    /** Sets the state value of type/option as if the app had set it. */
    public StubDevice value(int type, int option, int value) {
        values.put(key(type, option), new byte[]{(byte) (value >> 8), (byte) value});
        numbers.put(key(type, option), value);
        return this;
    }

    /** The module the firmware-version answer names, and its version (24 bits). */
    public StubDevice module(int type, int version) {
        moduleType = type;
        moduleVersion = version;
        return this;
    }

    /**
     * Replaces the firmware list of the firmware-version answer with one firmware.
     */
    public StubDevice firmware(int index, int type, int mcuCount, int version, int packetSize) {
        firmwares.clear();
        firmwares.add(firmware(index, deviceId, type, mcuCount, version, packetSize));
        return this;
    }

    /** Out of range: no longer advertised, a link drops and connections fail. Back in range: again. */
    public StubDevice inRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange && link != null) {
            link.drop();
        }
        world.advertise(this);
        return this;
    }

    /** Drops the current link as a device does when it restarts. */
    public void dropLink() {
        if (link != null) {
            link.drop();
        }
    }

    // ------------------------------------------------------------------ the device's side

    /** The GATT services of a new connection (fresh objects for each). */
    abstract List<BluetoothGattService> services();

    /** The app wrote value to the characteristic with this UUID. */
    abstract void onWrite(GattLink link, UUID characteristic, byte[] value);

    /** Sends an answer: framed says the usr framing applies (an unframed answer goes out as is). */
    abstract void sendAnswer(byte[] answer, boolean framed);

    /** The advertising data (AD structures) the device sends now. */
    abstract byte[] advertisement();

    /** The app has switched on the notifications of this link (wrote a CCCD). */
    void onSubscribed(GattLink link) {
    }

    /** The app opened a GATT connection to this device. */
    void onNewGatt(BluetoothGatt gatt) {
        GattLink l = new GattLink(this, gatt);
        link = l;
        l.accept();
    }

    void onLinkDown(GattLink l) {
        if (link == l) {
            longFrames = null;
        }
    }

    void answer(byte[] answer, boolean framed) {
        answers.add(answer.clone());
        sendAnswer(answer, framed);
    }

    /** One light-protocol frame body (without usr framing). */
    void onFrame(byte[] body) {
        if (body.length == 0) {
            return;
        }
        if (body.length >= 6 && (body[1] & 0x04) != 0) {
            int number = body[4] & 0xFF;
            int total = body[5] & 0xFF;
            if (number == 1 || longFrames == null) {
                longFrames = new ArrayList<>();
            }
            longFrames.add(body);
            if (number >= total) {
                List<byte[]> frames = longFrames;
                longFrames = null;
                onCommand(Command.joinLong(frames));
            }
            return;
        }
        Command c = Command.fast(body);
        if (c != null) {
            onCommand(c);
        }
    }

    void onCommand(Command c) {
        commands.add(c);
        if (c.type == 0x0D && !c.isQuery() && c.option >= 0x02) {
            firmwareTransfer(c);
            return;
        }
        if (c.isQuery()) {
            query(c);
            return;
        }
        apply(c);
        if ((c.functionCode & 0x01) != 0) {
            answer(reply(c, 0x02, 0x01, c.type, c.option, channel >> 8, channel), true);
        }
    }

    private void apply(Command c) {
        if (c.type == Command.FULL) {
            values.put(key(c.type, 0), c.data.clone());
            numbers.put(key(c.type, 0), c.value());
            return;
        }
        if (c.type == 0x01 && c.option == 0x34) {
            channel = c.value();
            world.advertise(this);
        } else if (c.type == 0x01 && c.option == 0x64) {
            joined = true;
            joinTime = c.data.length >= 4 ? ((c.data[0] & 0xFFL) << 24 | (c.data[1] & 0xFF) << 16
                    | (c.data[2] & 0xFF) << 8 | (c.data[3] & 0xFF)) : 0;
        } else if (c.type == 0x01 && c.option == 0x65) {
            joined = false;
        } else if (c.type == 0x07) {
            fanGear = c.option & 0x07;
        } else if (c.type == 0x10 && c.data.length >= 3) {
            lensAngles.put(c.option, ((c.data[1] & 0x01) << 8) | (c.data[2] & 0xFF));
        }
        values.put(key(c.type, c.option), c.data.clone());
        numbers.put(key(c.type, c.option), c.value());
    }

    private void query(Command c) {
        int flags = (hasNewStatus ? 0x08 : 0) | (updateStatusTag & 0x07);
        switch (c.type) {
            case 0x0C:
                answer(reply(c, 0x0C, (fanGear & 0x07) << 2 | (powerType & 0x03), power,
                        hasNewStatus ? 0x02 : 0, 0, 0), true);
                return;
            case 0x0F:
                if (c.option == 0x03) {
                    answer(reply(c, 0x0F, 0x03, 0, maxPower >> 8, maxPower, flags), true);
                } else {
                    answer(reply(c, 0x0F, c.option, 0, 0, 0, updateStatusTag & 0x07), true);
                }
                return;
            case 0x10:
                if (c.option == 0xFF || c.option == 0xFE) {
                    answer(reply(c, 0x10, c.option, accessories[0], accessories[1], accessories[2], flags), true);
                } else {
                    int angle = lensAngle(c.option);
                    answer(reply(c, 0x10, c.option, 0, (angle >> 8) & 0x01, angle, flags), true);
                }
                return;
            case 0x0D:
                if (c.option == 0x01) {
                    answer(firmwareVersion(c), false);
                    return;
                }
                break;
            default:
                break;
        }
        int v = value(c.type, c.option);
        answer(reply(c, c.type, c.option, v >> 8, v, channel >> 8, channel), true);
    }

    private byte[] firmwareVersion(Command c) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(c.rollCode);
        b.write(c.functionCode);
        b.write(channel >> 8);
        b.write(channel);
        b.write(1);
        b.write(1);
        b.write(0x04);
        b.write(0x0D);
        b.write(0x01);
        b.write(moduleType);
        b.write(moduleVersion >> 16);
        b.write(moduleVersion >> 8);
        b.write(moduleVersion);
        b.write(firmwares.size());
        for (byte[] f : firmwares) {
            b.write(f, 0, f.length);
        }
        return b.toByteArray();
    }

    private static byte[] firmware(int index, String deviceId, int type, int mcuCount, int version, int packetSize) {
        byte[] id = Hex.bytes(deviceId.length() >= 6 ? deviceId.substring(0, 6) : String.format("%6s", deviceId).replace(' ', '0'));
        return new byte[]{(byte) index, id[0], id[1], id[2], (byte) type, (byte) mcuCount,
                (byte) (version >> 16), (byte) (version >> 8), (byte) version,
                (byte) (packetSize >> 8), (byte) packetSize};
    }

    /** An 8-byte answer: the command's roll and function codes, then the 6 given bytes. */
    static byte[] reply(Command c, int type, int option, int b4, int b5, int b6, int b7) {
        return new byte[]{(byte) c.rollCode, (byte) c.functionCode, (byte) type, (byte) option,
                (byte) b4, (byte) b5, (byte) b6, (byte) b7};
    }

    private static int key(int type, int option) {
        return type << 8 | (option & 0xFF);
    }

    // ------------------------------------------------------------------ firmware transfer

    private byte[] otaStart;
    private final ByteArrayOutputStream otaFile = new ByteArrayOutputStream();
    private final ByteArrayOutputStream otaPacket = new ByteArrayOutputStream();
    private int otaFrames;
    private int corruptFrame = -1;
    private final List<byte[]> updates = Collections.synchronizedList(new ArrayList<>());

    /** Frame number n (counted from 1 over the whole transfer) reaches the device with one bit flipped. */
    public StubDevice corruptFrame(int n) {
        corruptFrame = n;
        return this;
    }

    /** Firmware frames received so far (including corrupted ones). */
    public int firmwareFrames() {
        return otaFrames;
    }

    /** The firmware files the device took (size and CRC checked), in order. */
    public List<byte[]> firmwareUpdates() {
        synchronized (updates) {
            return new ArrayList<>(updates);
        }
    }

    private void firmwareTransfer(Command c) {
        byte[] d = c.data;
        switch (c.option) {
            case 0x02:
                otaStart = d.clone();
                otaFile.reset();
                otaPacket.reset();
                answer(reply(c, 0x0D, 0x02, d.length >= 18 ? 1 : 0, 0, 0, 0), false);
                return;
            case 0x03:
                otaPacket.reset();
                answer(reply(c, 0x0D, 0x03, 0, 0, 0, 0), false);
                return;
            case 0x04:
                otaFrames++;
                if (d.length >= 3) {
                    int len = Math.min(d[2] & 0xFF, d.length - 3);
                    byte[] frame = Arrays.copyOfRange(d, 3, 3 + len);
                    if (otaFrames == corruptFrame && frame.length > 0) {
                        frame[0] ^= 0x01;
                    }
                    otaPacket.write(frame, 0, frame.length);
                }
                return;
            case 0x05: {
                int sum = 0;
                for (byte b : otaPacket.toByteArray()) {
                    sum += b & 0xFF;
                }
                boolean ok = (sum & 0xFFFF) == c.value();
                if (ok) {
                    byte[] p = otaPacket.toByteArray();
                    otaFile.write(p, 0, p.length);
                }
                otaPacket.reset();
                answer(reply(c, 0x0D, 0x05, ok ? 1 : 3, 0, 0, 0), false);
                return;
            }
            case 0x06: {
                byte[] file = otaFile.toByteArray();
                byte[] s = otaStart;
                int fail = 0;
                if (s == null || s.length < 18) {
                    fail = 1;
                } else if (file.length != ((s[9] & 0xFF) << 24 | (s[10] & 0xFF) << 16 | (s[11] & 0xFF) << 8 | (s[12] & 0xFF))) {
                    fail = 1;
                } else if (crc32mpeg2(file) != ((s[14] & 0xFF) << 24 | (s[15] & 0xFF) << 16 | (s[16] & 0xFF) << 8 | (s[17] & 0xFF))) {
                    fail = 2;
                }
                if (fail == 0) {
                    updates.add(file);
                    int version = (s[6] & 0xFF) << 16 | (s[7] & 0xFF) << 8 | (s[8] & 0xFF);
                    for (int i = 0; i < firmwares.size(); i++) {
                        byte[] f = firmwares.get(i);
                        if (f[4] == s[4]) {
                            byte[] n = f.clone();
                            n[6] = (byte) (version >> 16);
                            n[7] = (byte) (version >> 8);
                            n[8] = (byte) version;
                            firmwares.set(i, n);
                        }
                    }
                }
                otaFile.reset();
                answer(reply(c, 0x0D, 0x06, fail == 0 ? 1 : 0, fail, 0, 0), false);
                return;
            }
            case 0x07:
                otaStart = null;
                answer(reply(c, 0x0D, 0x07, 0, 0, 0, 0), false);
                return;
            default:
                apply(c);
        }
    }

    /** CRC-32/MPEG-2: polynomial 04C11DB7, initial FFFFFFFF, not reflected, no final xor. */
    static int crc32mpeg2(byte[] data) {
        int crc = 0xFFFFFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 24;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mac + " ch=" + channel + " id=" + deviceId + ")";
    }
}
