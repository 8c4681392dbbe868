package packet;

import com.obritro.foundation.ProtocolKey;

/**
 * Each key is built from four integers; the last one is unique across all keys here, so lookups by
 * that value stay unambiguous.
 */
public abstract class ProtocolKeys {
    /**
     * Changing any argument alters what is sent or matched on the wire, so existing values should
     * stay as they are.
     */
    public static final ProtocolKey pingKey = new ProtocolKey(0,0,0,1);
    public static final ProtocolKey findKey = new ProtocolKey(0,0,1,2);
    public static final ProtocolKey loginKey = new ProtocolKey(0,0,2,3);
    public static final ProtocolKey heartbeatKey = new ProtocolKey(0,0,4,4);
    public static final ProtocolKey ackKey = new ProtocolKey(0,0,0,5);
    public static final ProtocolKey logoutKey = new ProtocolKey(0,0,2,6);

    /**
     * Firmware keys use the 51 to 57 range, status and config keys 58 to 63, data access 64 to 67,
     * connection keys 151 to 158 and tag and card keys 181 to 191.
     */
    public static final ProtocolKey firmwareDataKey = new ProtocolKey(0,0,6,51);
    public static final ProtocolKey firmwareStartKey = new ProtocolKey(0,0,2,52);
    public static final ProtocolKey firmwareEndKey = new ProtocolKey(0,0,3,53);
    public static final ProtocolKey firmwareStatusKey = new ProtocolKey(0,0,3,54);
    public static final ProtocolKey firmwareQueryKey = new ProtocolKey(0,0,3,55);
    public static final ProtocolKey firmwareResultKey = new ProtocolKey(0,0,3,56);
    public static final ProtocolKey firmwareCheckKey = new ProtocolKey(0,0,3,57);

    public static final ProtocolKey statusKey = new ProtocolKey(0,0,1,58);
    public static final ProtocolKey setStatusKey = new ProtocolKey(0,0,1,59);
    public static final ProtocolKey configKey = new ProtocolKey(0,0,2,60);
    public static final ProtocolKey autoAdjustKey = new ProtocolKey(0,0,12,61);
    public static final ProtocolKey resetKey = new ProtocolKey(0,0,1,62);
    public static final ProtocolKey readHardwareKey = new ProtocolKey(0,0,1,63);

    public static final ProtocolKey readKey = new ProtocolKey(0,0,0,64);
    public static final ProtocolKey writeKey = new ProtocolKey(0,0,0,65);
    public static final ProtocolKey discoveryKey = new ProtocolKey(0,0,1,66);
    public static final ProtocolKey notifyKey = new ProtocolKey(0,0,1,67);

    public static final ProtocolKey scanKey = new ProtocolKey(0,0,4,151);
    public static final ProtocolKey connectKey = new ProtocolKey(0,0,4,152);
    public static final ProtocolKey pingConnectKey = new ProtocolKey(0,0,0,153);
    public static final ProtocolKey disconnectKey = new ProtocolKey(0,0,2,154);
    public static final ProtocolKey pairKey = new ProtocolKey(0,0,4,155);
    public static final ProtocolKey unpairKey = new ProtocolKey(0,0,2,156);
    public static final ProtocolKey sessionKey = new ProtocolKey(0,0,2,157);
    public static final ProtocolKey syncKey = new ProtocolKey(0,0,3,158);

    public static final ProtocolKey tagKey = new ProtocolKey(0,0,8,181);
    public static final ProtocolKey readTagKey = new ProtocolKey(0,0,2,182);
    public static final ProtocolKey writeTagKey = new ProtocolKey(0,0,10,183);
    public static final ProtocolKey lockKey = new ProtocolKey(0,0,2,184);
    public static final ProtocolKey unlockKey = new ProtocolKey(0,0,12,185);
    public static final ProtocolKey authKey = new ProtocolKey(0,0,2,186);
    public static final ProtocolKey changePwdKey = new ProtocolKey(0,0,2,187);
    public static final ProtocolKey cardKey = new ProtocolKey(0,0,1,188);
    public static final ProtocolKey cardReadKey = new ProtocolKey(0,0,2,189);
    public static final ProtocolKey cardWriteKey = new ProtocolKey(0,0,6,190);
    public static final ProtocolKey cardLockKey = new ProtocolKey(0,0,6,191);

    /**
     * Host keys differ from the others by a first argument of 1 and zero in the third argument,
     * and sit in the range 2048 to 2054, which is 0x800 to 0x806.
     */
    public static final ProtocolKey hostPingKey = new ProtocolKey(1,0,0,2048);
    public static final ProtocolKey hostFindKey = new ProtocolKey(1,0,0,2049);
    public static final ProtocolKey hostLoginKey = new ProtocolKey(1,0,0,2050);
    public static final ProtocolKey hostSyncKey = new ProtocolKey(1,0,0,2051);
    public static final ProtocolKey hostHeartbeatKey = new ProtocolKey(1,0,0,2052);
    public static final ProtocolKey hostStatusKey = new ProtocolKey(1,0,0,2053);
    public static final ProtocolKey hostResetKey = new ProtocolKey(1,0,0,2054);

    /**
     * Keys of the host's replies read by NetrixSearchManager (search result 4, join result 14,
     * group results 28/30) and the search request's keys. The session id, the result status and
     * the net id are the keys above that carry them elsewhere (sessionKey with its 2 bytes,
     * pingKey whose first byte is a status in every file-transfer reply, tagKey with the 8-byte
     * net id of quitNet); the others take free names 7 to 14.
     */
    public static final ProtocolKey SESSION_ID = sessionKey;
    public static final ProtocolKey RESULT = pingKey;
    public static final ProtocolKey NET_ID = tagKey;
    /** The found device's MAC, 6 bytes. */
    public static final ProtocolKey MESH_ID = new ProtocolKey(0,0,6,7);
    /** The found device's name bytes (reported as hex). */
    public static final ProtocolKey NET_NAME = new ProtocolKey(0,0,0,8);
    /** Search mode: 1 byte in the request; in a result its value is reported as the device mode. */
    public static final ProtocolKey HOST_MAC = new ProtocolKey(0,0,1,9);
    /** The found device's protocol version, an unsigned big-endian number. */
    public static final ProtocolKey VERSION = new ProtocolKey(0,0,2,10);
    /** The found device's capability bytes. */
    public static final ProtocolKey CAPABILITY = new ProtocolKey(0,0,0,11);
    /** Optional extra fields of a search result, reported as hex in NetrixDevice.extraData. */
    public static final ProtocolKey PROPS = new ProtocolKey(0,0,0,12);
    public static final ProtocolKey GMT = new ProtocolKey(0,0,0,13);
    public static final ProtocolKey DCT = new ProtocolKey(0,0,0,14);

    /** Receive state in the file receiver's 0x1C report: more than 2 bytes, first byte above 0 = received. */
    public static final ProtocolKey receiveStateKey = new ProtocolKey(0,0,0,15);

}
