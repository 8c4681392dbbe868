// Stand-in for a light of the "usr" kind (a Bluetooth serial module; no such device on this
// machine), as the app's UsrBluetoothManger finds and drives it through FastBle:
//   advertises the name "``NL <channel> <device id>" ("..NL " marks a proxy; a run may set any
//     name), which UsrDeviceInfo reads the channel and device id from;
//   serves 0003cdd0-0000-1000-8000-00805f9b0131 with CDD2 (write) and CDD1 (notify);
//   reads frames FA 55, length (2, the whole frame), 01, body, checksum (2: 1 + the sum of the
//     bytes before it), 0D 0A, joined across FastBle's 20-byte packets; the body is a light
//     command (see StubDevice); a lone byte 01 is the heartbeat, answered with the time status
//     (03 05) that the app's parsers take as the light being there;
//   answers in the same framing (the firmware version unframed, the only form the parser reads
//     at that length).
package stubdevice;

import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class UsrLight extends StubDevice {

    public static final UUID SERVICE = UUID.fromString("0003cdd0-0000-1000-8000-00805f9b0131");
    public static final UUID NOTIFY = UUID.fromString("0003cdd1-0000-1000-8000-00805f9b0131");
    public static final UUID WRITE = UUID.fromString("0003cdd2-0000-1000-8000-00805f9b0131");

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    UsrLight(StubDevices world, String mac, int channel, String deviceId) {
        super(world, mac, channel, deviceId, KIND_LIGHT);
    }

    /** The advertised name: the one a run set, else "``NL <channel> <device id>". */
    public String name() {
        return name != null ? name : "``NL " + channel + " " + deviceId;
    }

    @Override
    List<BluetoothGattService> services() {
        return Collections.singletonList(GattLink.service(SERVICE, WRITE, NOTIFY));
    }

    @Override
    byte[] advertisement() {
        byte[] n = name().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(2);
        b.write(0x01);
        b.write(0x06);
        b.write(n.length + 1);
        b.write(0x09);
        b.write(n, 0, n.length);
        return b.toByteArray();
    }

    @Override
    void onLinkDown(GattLink l) {
        super.onLinkDown(l);
        pending.reset();
    }

    @Override
    void onWrite(GattLink l, UUID characteristic, byte[] value) {
        if (!WRITE.equals(characteristic)) {
            return;
        }
        if (pending.size() == 0 && (value.length == 0 || (value[0] & 0xFF) != 0xFA)) {
            if (value.length == 1 && value[0] == 0x01) {
                heartbeats++;
                answer(new byte[]{0, 0, 0x03, 0x05, 0, 0, (byte) (channel >> 8), (byte) channel}, true);
            }
            return;
        }
        pending.write(value, 0, value.length);
        byte[] buf = pending.toByteArray();
        int at = 0;
        while (buf.length - at >= 4) {
            if ((buf[at] & 0xFF) != 0xFA || (buf[at + 1] & 0xFF) != 0x55) {
                at = buf.length; // not a frame: drop what is left
                break;
            }
            int len = (buf[at + 2] & 0xFF) << 8 | (buf[at + 3] & 0xFF);
            if (len < 9) {
                at = buf.length;
                break;
            }
            if (buf.length - at < len) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(buf, at, at + len);
            at += len;
            if (checkFrame(frame)) {
                onFrame(Arrays.copyOfRange(frame, 5, frame.length - 4));
            }
        }
        pending.reset();
        pending.write(buf, at, buf.length - at);
    }

    @Override
    void sendAnswer(byte[] answer, boolean framed) {
        if (link != null) {
            link.notify(NOTIFY, framed ? frame(answer) : answer);
        }
    }

    /** FA 55, length, 01, body, checksum, 0D 0A: the framing of both directions. */
    public static byte[] frame(byte[] body) {
        int len = body.length + 9;
        byte[] f = new byte[len];
        f[0] = (byte) 0xFA;
        f[1] = 0x55;
        f[2] = (byte) (len >> 8);
        f[3] = (byte) len;
        f[4] = 0x01;
        System.arraycopy(body, 0, f, 5, body.length);
        int sum = 1;
        for (int i = 0; i < len - 4; i++) {
            sum += f[i] & 0xFF;
        }
        f[len - 4] = (byte) (sum >> 8);
        f[len - 3] = (byte) sum;
        f[len - 2] = 0x0D;
        f[len - 1] = 0x0A;
        return f;
    }

    private static boolean checkFrame(byte[] f) {
        int n = f.length;
        if (f[n - 2] != 0x0D || f[n - 1] != 0x0A) {
            return false;
        }
        int sum = 1;
        for (int i = 0; i < n - 4; i++) {
            sum += f[i] & 0xFF;
        }
        return (sum & 0xFFFF) == ((f[n - 4] & 0xFF) << 8 | (f[n - 3] & 0xFF));
    }
}
