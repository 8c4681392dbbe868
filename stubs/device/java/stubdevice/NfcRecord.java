// Stand-in support for the NFC tags of the lights (no NFC tag on this machine): the data record a
// light keeps on its tag and the app (com.sybevel.nfcsdk) reads and writes, encoded and decoded here
// on the tag's side, so a test can fill a tag and look at what the app wrote.
//
// The record is one NDEF record of TNF_MIME_MEDIA, type application/octet-stream, whose id is the
// app's record header (NfcMsg.header, read by reflection). Its payload:
//   length (2 bytes, big-endian: the number of bytes after it), format version (1 byte),
//   the fields, then verify and check (1 byte each): check is the low byte of 1 + the sum of every
//   earlier byte taken as signed, verify is its two's complement.
// A field is a header and the value; the header holds a state (2 bits), the value's length and the
// key:
//   values of up to 7 bytes: 2 bytes, 0 ss llll kkkkkkkkk (length 4 bits, key 9 bits);
//   longer values: 3 bytes, 1 ss llllllll kkkkkkkkkkkkk (length 8 bits, key 13 bits).
//
//   NfcRecord r = new NfcRecord().put(NfcRecord.BMID, "00000a").put(NfcRecord.ADDRESS, "0001");
//   r.hex(NfcRecord.ADDRESS), r.state(NfcRecord.ADDRESS), r.payload(), r.message() ...
package stubdevice;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NfcRecord {

    /** MIME type of the record. */
    public static final String TYPE = "application/octet-stream";

    // the keys the app reads and writes (com.sybevel.nfcsdk.encoding.KeyTable)
    /** Board id: the device id, 3 bytes. */
    public static final int BMID = 1;
    /** Serial number, 2 bytes. */
    public static final int SERIAL = 2;
    /** DMX address, 2 bytes. */
    public static final int ADDRESS = 3;
    /** DMX mode (the mode's command), 1 byte. */
    public static final int DMX_MODE = 4;
    /** Pixel preset of the DMX mode, 1 byte. */
    public static final int PIXEL = 5;
    /** Reduced channels: 0 off, 1 on. */
    public static final int REDUCED_CHANNELS = 6;
    /** Smoothing: 0 off, 1 on. */
    public static final int SMOOTHING = 7;
    /** Dimming curve, 1-based. */
    public static final int DIM_CURVE = 8;
    /** DMX loss behaviour, 1-based. */
    public static final int LOSS_BEHAVIOUR = 9;
    /** MAC address, 6 bytes. */
    public static final int MAC = 10;
    /** Features: a version byte (1), then flags: 0x80 joins a network by NFC, 0x40 PIN, 0x20 CRMX. */
    public static final int FEATURES = 11;
    /** Result of the last network join: 0x02 joined. */
    public static final int JOIN_RESULT = 13;
    /** CRMX state, 2 bytes. */
    public static final int CRMX = 14;
    /** Smart brightness: 1 on, 2 off. */
    public static final int SMART_BRIGHTNESS = 15;
    /** Network join data that the app writes for the light. */
    public static final int JOIN_DATA = 512;

    /** One field: key, state (0..3) and value. */
    public static final class Entry {
        public final int key;
        public final int state;
        private final byte[] value;

        Entry(int key, int state, byte[] value) {
            this.key = key;
            this.state = state;
            this.value = value.clone();
        }

        public byte[] value() {
            return value.clone();
        }

        @Override
        public String toString() {
            return key + ":" + state + ":" + Hex.of(value);
        }
    }

    private int version = 1;
    private final Map<Integer, Entry> entries = new LinkedHashMap<>();

    public NfcRecord() {
    }

    /** A copy. */
    public NfcRecord(NfcRecord other) {
        version = other.version;
        entries.putAll(other.entries);
    }

    public int version() {
        return version;
    }

    public NfcRecord version(int version) {
        this.version = version & 0xFF;
        return this;
    }

    /** Sets the key's value with state 1 (a key already there keeps its place). */
    public NfcRecord put(int key, byte[] value) {
        return put(key, 1, value);
    }

    /** Sets the key's value from hex text, state 1. */
    public NfcRecord put(int key, String hex) {
        return put(key, 1, Hex.bytes(hex));
    }

    public NfcRecord put(int key, int state, byte[] value) {
        if (key < 0 || key > 0x1FFF || state < 0 || state > 3 || value.length > 0xFF) {
            throw new IllegalArgumentException("key " + key + ", state " + state + ", " + value.length + " bytes");
        }
        entries.put(key, new Entry(key, state, value));
        return this;
    }

    public NfcRecord remove(int key) {
        entries.remove(key);
        return this;
    }

    public boolean has(int key) {
        return entries.containsKey(key);
    }

    /** The key's value, or null. */
    public byte[] get(int key) {
        Entry e = entries.get(key);
        return e == null ? null : e.value();
    }

    /** The key's value as lower-case hex, or null. */
    public String hex(int key) {
        Entry e = entries.get(key);
        return e == null ? null : Hex.of(e.value);
    }

    /** The key's value as an unsigned big-endian number, or -1 when the key is not there. */
    public long number(int key) {
        Entry e = entries.get(key);
        if (e == null) {
            return -1;
        }
        long n = 0;
        for (byte b : e.value) {
            n = (n << 8) | (b & 0xFF);
        }
        return n;
    }

    /** The key's state, or -1. */
    public int state(int key) {
        Entry e = entries.get(key);
        return e == null ? -1 : e.state;
    }

    public Set<Integer> keys() {
        return entries.keySet();
    }

    public List<Entry> entries() {
        return new ArrayList<>(entries.values());
    }

    // ------------------------------------------------------------------ encoding

    /** The record's payload. */
    public byte[] payload() {
        int length = 3;
        for (Entry e : entries.values()) {
            length += e.value.length + (e.value.length > 7 ? 3 : 2);
        }
        byte[] out = new byte[length + 2];
        int i = 0;
        out[i++] = (byte) (length >> 8);
        out[i++] = (byte) length;
        out[i++] = (byte) version;
        for (Entry e : entries.values()) {
            int n = e.value.length;
            if (n > 7) {
                int h = (1 << 23) | (e.state << 21) | (n << 13) | e.key;
                out[i++] = (byte) (h >> 16);
                out[i++] = (byte) (h >> 8);
                out[i++] = (byte) h;
            } else {
                int h = (e.state << 13) | (n << 9) | (e.key & 0x1FF);
                out[i++] = (byte) (h >> 8);
                out[i++] = (byte) h;
            }
            System.arraycopy(e.value, 0, out, i, n);
            i += n;
        }
        byte check = check(out, i);
        out[i++] = (byte) -check;
        out[i] = check;
        return out;
    }

    /** An NDEF message holding this record. */
    public NdefMessage message() {
        return new NdefMessage(new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                TYPE.getBytes(StandardCharsets.US_ASCII), recordId(), payload()));
    }

    /**
     * The record in a payload, or null when its length or check bytes do not match (the tag would
     * not take it as its data).
     */
    public static NfcRecord parse(byte[] payload) {
        if (payload == null || payload.length < 5) {
            return null;
        }
        int n = payload.length;
        int length = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
        byte check = check(payload, n - 2);
        if (length != n - 2 || payload[n - 1] != check || payload[n - 2] != (byte) -check) {
            return null;
        }
        NfcRecord r = new NfcRecord().version(payload[2]);
        int i = 3;
        while (i < n - 2) {
            int first = payload[i] & 0xFF;
            int key;
            int state;
            int size;
            if ((first & 0x80) == 0) {
                if (i + 2 > n - 2) {
                    return null;
                }
                int h = (first << 8) | (payload[i + 1] & 0xFF);
                state = (h >> 13) & 3;
                size = (h >> 9) & 0xF;
                key = h & 0x1FF;
                i += 2;
            } else {
                if (i + 3 > n - 2) {
                    return null;
                }
                int h = (first << 16) | ((payload[i + 1] & 0xFF) << 8) | (payload[i + 2] & 0xFF);
                state = (h >> 21) & 3;
                size = (h >> 13) & 0xFF;
                key = h & 0x1FFF;
                i += 3;
            }
            if (i + size > n - 2) {
                return null;
            }
            r.put(key, state, Arrays.copyOfRange(payload, i, i + size));
            i += size;
        }
        return r;
    }

    /**
     * The record in an NDEF message: its first record of this type and id, parsed; null when there
     * is none or it is damaged.
     */
    public static NfcRecord of(NdefMessage message) {
        if (message == null) {
            return null;
        }
        for (NdefRecord rec : message.getRecords()) {
            if (rec.getTnf() == NdefRecord.TNF_MIME_MEDIA && Arrays.equals(rec.getId(), recordId())) {
                return parse(rec.getPayload());
            }
        }
        return null;
    }

    private static byte check(byte[] b, int end) {
        int sum = 1;
        for (int i = 0; i < end; i++) {
            sum += b[i];
        }
        return (byte) sum;
    }

    private static byte[] id;

    /** The id of the record: the app's record header (ASCII). */
    public static synchronized byte[] recordId() {
        if (id == null) {
            try {
                Field f = Class.forName("com.sybevel.nfcsdk.msg.NfcMsg").getDeclaredField("header");
                f.setAccessible(true);
                id = ((String) f.get(null)).getBytes(StandardCharsets.US_ASCII);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("the app's NFC record header is not found", e);
            }
        }
        return id.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NfcRecord && Arrays.equals(((NfcRecord) o).payload(), payload());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(payload());
    }

    @Override
    public String toString() {
        return "NfcRecord(v" + version + " " + entries.values() + ")";
    }
}
