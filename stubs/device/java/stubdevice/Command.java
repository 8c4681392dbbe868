// Stand-in for the lights' and transmitter boxes' firmware (no such device on this machine): one
// light command as a device reads it off the air, after framing and frame joining. The app builds
// these in com.mimerex.nanlinksdk.nancmd (NanCmd.fastCommand, longFastCmd, fullCmd):
//   fast command, 8 bytes: roll code, function code, type, option, 4 data bytes (values, then the
//     channel or the mode codes; 2 + 2 for most commands);
//   long command frame: roll code, function code, channel (2), frame number, frame count, then in
//     the first frame the model (0x04: type, option and values follow; 0x01: a full command, its
//     values follow), then data.
// Function code bits: 7 several frames, 6 mode codes instead of the channel, 5 set (1) or query
// (0), 4..3 light type, 2 long command, 0 reply wanted.
package stubdevice;

import java.util.Arrays;

public final class Command {

    /** The type of a full command (model 0x01), which carries no type or option of its own. */
    public static final int FULL = -1;

    public final int rollCode;
    public final int functionCode;
    /** Type and option (OperateType and its option tables); type FULL for a full command. */
    public final int type;
    public final int option;
    /** Fast command: its 4 data bytes. Long command: the values after type and option. */
    public final byte[] data;
    /**
     * The 2 bytes after the values: the channel (or group channel 0x8000 | n, or 0xFFFF); with mode
     * codes (function code bit 6, as the app sends to a fixture group's address) the FLM and SLM
     * codes instead: see flmCode() and slmCode().
     */
    public final int channel;

    Command(int rollCode, int functionCode, int type, int option, byte[] data, int channel) {
        this.rollCode = rollCode;
        this.functionCode = functionCode;
        this.type = type;
        this.option = option;
        this.data = data;
        this.channel = channel;
    }

    public boolean isQuery() {
        return (functionCode & 0x20) == 0;
    }

    public boolean wantsReply() {
        return (functionCode & 0x01) != 0 || isQuery();
    }

    public boolean isLong() {
        return (functionCode & 0x04) != 0;
    }

    public boolean withModeCode() {
        return (functionCode & 0x40) != 0;
    }

    /** The mode (FLM) code the command is meant for when it carries mode codes, else -1. */
    public int flmCode() {
        return withModeCode() ? channel >> 8 : -1;
    }

    /** The effect (SLM) code the command is meant for when it carries mode codes, else -1. */
    public int slmCode() {
        return withModeCode() ? channel & 0xFF : -1;
    }

    /** Light type 0, 1 or 2, from bits 4..3. */
    public int lightType() {
        return (functionCode >> 3) & 0x03;
    }

    /**
     * The value (dim, CCT, new channel...), big endian: the first two data bytes (one if there is one),
     * or all four of a long command's.
     */
    public int value() {
        if (isLong() && data.length == 4) {
            int v = 0;
            for (byte b : data) {
                v = v << 8 | (b & 0xFF);
            }
            return v;
        }
        return data.length < 2 ? (data.length == 1 ? data[0] & 0xFF : 0) : (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
    }

    @Override
    public String toString() {
        return String.format("Command(%s %02X/%02X data=%s %s=%04X fc=%02X)", isQuery() ? "query" : "set",
                type & 0xFF, option & 0xFF, Hex.of(data), withModeCode() ? "flm/slm" : "ch", channel, functionCode);
    }

    /** A fast command of 8 bytes; null for anything else. */
    static Command fast(byte[] b) {
        if (b.length != 8 || (b[1] & 0x04) != 0) {
            return null;
        }
        return new Command(b[0] & 0xFF, b[1] & 0xFF, b[2] & 0xFF, b[3] & 0xFF, Arrays.copyOfRange(b, 4, 8),
                (b[6] & 0xFF) << 8 | (b[7] & 0xFF));
    }

    /** Joins the frames of one long command, as the app sent them, into one Command. */
    static Command joinLong(java.util.List<byte[]> frames) {
        byte[] first = frames.get(0);
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < frames.size(); i++) {
            byte[] f = frames.get(i);
            int from = i == 0 ? 7 : 6;
            if (f.length > from) {
                all.write(f, from, f.length - from);
            }
        }
        byte[] body = all.toByteArray();
        int channel = (first[2] & 0xFF) << 8 | (first[3] & 0xFF);
        int model = first.length > 6 ? first[6] & 0xFF : 0;
        if (model == 0x01 || body.length < 2) {
            return new Command(first[0] & 0xFF, first[1] & 0xFF, FULL, 0, body, channel);
        }
        return new Command(first[0] & 0xFF, first[1] & 0xFF, body[0] & 0xFF, body[1] & 0xFF,
                Arrays.copyOfRange(body, 2, body.length), channel);
    }
}
