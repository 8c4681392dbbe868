// Stand-in for a light with an NFC tag (no such light on this machine): the tag (an NfcTag) carries
// the light's record (NfcRecord): board id, DMX address, MAC, features (version 1, flag 0x80: it
// joins a network by NFC; 0x20: CRMX), and its DMX settings when set. The light reads what the app
// writes to the tag:
//   network join data (key 512): when the light is on, it keeps the data (joinData()), takes
//   key 512 off the tag and puts its join result there (key 13: 0x02 joined, or the result set
//   with setJoinResult), so the app's next read sees whether it joined; when the light is off, the
//   tag keeps what was written, without a join result, until the light is turned on;
//   any other key (DMX address, mode, curve, ...) stays on the tag as the light's setting.
//
//   NfcLight light = new NfcLight("00000a", 12, "A4C138000001");   // bmid: 6 hex digits
//   light.tag().tapOn(activity); ... light.joined(), light.joinData(), light.tag().record() ...
package stubdevice;

public final class NfcLight {

    /** Join results (key 13). */
    public static final int JOINED = 0x02;
    public static final int JOIN_FAILED = 0x01;

    /** Feature flags (key 11, the byte after the version). */
    public static final int FEATURE_NFC_JOIN = 0x80;
    public static final int FEATURE_PIN = 0x40;
    public static final int FEATURE_CRMX = 0x20;

    private final NfcTag tag;
    private final String mac;
    private boolean on = true;
    private int joinResult = JOINED;
    private byte[] joinData;
    private boolean joined;

    /** A light that joins a network by NFC. bmid: 6 hex digits; mac: 12 hex digits (colons allowed). */
    public NfcLight(String bmid, int address, String mac) {
        this(bmid, address, mac, FEATURE_NFC_JOIN);
    }

    public NfcLight(String bmid, int address, String mac, int features) {
        this.mac = Hex.of(Hex.bytes(mac));
        NfcRecord r = new NfcRecord()
                .put(NfcRecord.BMID, bmid)
                .put(NfcRecord.ADDRESS, new byte[]{(byte) (address >> 8), (byte) address})
                .put(NfcRecord.MAC, this.mac)
                .put(NfcRecord.FEATURES, new byte[]{1, (byte) features});
        tag = NfcTag.holding(r);
        tag.setOnWrite(t -> onWrite());
    }

    public NfcTag tag() {
        return tag;
    }

    /** The MAC as 12 lower-case hex digits, as the app reads it from the tag. */
    public String mac() {
        return mac;
    }

    /** The light's record on its tag now. */
    public NfcRecord record() {
        return tag.record();
    }

    /** Sets one of the light's settings on its tag (e.g. NfcRecord.DMX_MODE, 1 byte). */
    public NfcLight setting(int key, byte... value) {
        synchronized (tag) {
            NfcRecord r = record();
            tag.setRecord((r == null ? new NfcRecord() : r).put(key, value));
        }
        return this;
    }

    /** The DMX address on the tag now. */
    public int address() {
        NfcRecord r = record();
        return r == null ? -1 : (int) r.number(NfcRecord.ADDRESS);
    }

    public boolean isOn() {
        return on;
    }

    /** Turning the light on makes it read join data left on its tag while it was off. */
    public void setOn(boolean on) {
        synchronized (tag) {
            this.on = on;
            if (on) {
                onWrite();
            }
        }
    }

    /** The result the light reports after the next join (JOINED by default). */
    public void setJoinResult(int result) {
        joinResult = result;
    }

    /** Whether the light has joined a network from NFC join data. */
    public synchronized boolean joined() {
        return joined;
    }

    /** The last join data the light took, or null. */
    public synchronized byte[] joinData() {
        return joinData == null ? null : joinData.clone();
    }

    private void onWrite() {
        synchronized (tag) {
            NfcRecord r = tag.record();
            if (!on || r == null || !r.has(NfcRecord.JOIN_DATA)) {
                return;
            }
            synchronized (this) {
                joinData = r.get(NfcRecord.JOIN_DATA);
                joined = joinResult == JOINED;
            }
            tag.setRecord(r.remove(NfcRecord.JOIN_DATA).put(NfcRecord.JOIN_RESULT, new byte[]{(byte) joinResult}));
        }
    }

    @Override
    public String toString() {
        return "NfcLight(" + mac + (on ? "" : ", off") + (joined ? ", joined" : "") + ", " + record() + ")";
    }
}
