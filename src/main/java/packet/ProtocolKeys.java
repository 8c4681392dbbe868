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

}
