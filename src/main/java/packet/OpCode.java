/*
 * Value type for the ten integer fields of an opcode, compared, hashed and printed field by field.
 * Every field takes part in equals and hashCode, so two OpCodes are equal only when all ten match.
 * Only retry can change after construction.
 */
package packet;

import app.search.HashUtils;

public final class OpCode {

    /**
     * Not final: changing retry changes equals and hashCode, so an OpCode stored as a map key or
     * set member must not have retry changed while it is stored.
     */
    public int retry;
    public final int netId;
    public final int hasTimeStamp;
    public final int source;
    public final int isHost;
    public final int isEncrypt;
    public final int dataType;
    public final int direction;
    public final int needReturn;
    public final int needForward;

    public OpCode(int retry, int netId, int hasTimeStamp, int source, int isHost, int isEncrypt, int dataType, int direction, int needReturn, int needForward) {
        this.retry = retry;
        this.netId = netId;
        this.hasTimeStamp = hasTimeStamp;
        this.source = source;
        this.isHost = isHost;
        this.isEncrypt = isEncrypt;
        this.dataType = dataType;
        this.direction = direction;
        this.needReturn = needReturn;
        this.needForward = needForward;
    }

    @Override
    public final  boolean equals( Object other) {
        // The same reference is equal at once; otherwise fields are checked in declaration order
        // and the first difference returns false, so retry 0 against retry 1 stops at the first
        // check.
        if (this != other) {
            if (!(other instanceof OpCode)) {
                return false;
            }

            OpCode that = (OpCode)other;
            if (this.retry != that.retry) {
                return false;
            }

            if (this.netId != that.netId) {
                return false;
            }

            if (this.hasTimeStamp != that.hasTimeStamp) {
                return false;
            }

            if (this.source != that.source) {
                return false;
            }

            if (this.isHost != that.isHost) {
                return false;
            }

            if (this.isEncrypt != that.isEncrypt) {
                return false;
            }

            if (this.dataType != that.dataType) {
                return false;
            }

            if (this.direction != that.direction) {
                return false;
            }

            if (this.needReturn != that.needReturn) {
                return false;
            }

            if (this.needForward != that.needForward) {
                return false;
            }
        }

        return true;
    }

    @Override
    public  final int hashCode() {
        // Fields are folded in declaration order through HashUtils.combine with multiplier 31,
        // starting from retry times 31 and ending by adding needForward; reordering these lines
        // changes every hash value.
        int hash = Integer.hashCode(this.retry) * 31;
        hash = HashUtils.combine(this.netId, hash, 31);
        hash = HashUtils.combine(this.hasTimeStamp, hash, 31);
        hash = HashUtils.combine(this.source, hash, 31);
        hash = HashUtils.combine(this.isHost, hash, 31);
        hash = HashUtils.combine(this.isEncrypt, hash, 31);
        hash = HashUtils.combine(this.dataType, hash, 31);
        hash = HashUtils.combine(this.direction, hash, 31);
        hash = HashUtils.combine(this.needReturn, hash, 31);
        return Integer.hashCode(this.needForward) + hash;
    }

    @Override
    public  final String toString() {
        // The label for netId is printed as netID.
        return "OpCode(retry=" + this.retry + ", netID=" + this.netId + ", hasTimeStamp=" + this.hasTimeStamp + ", source=" + this.source + ", isHost=" + this.isHost + ", isEncrypt=" + this.isEncrypt + ", dataType=" + this.dataType + ", direction=" + this.direction + ", needReturn=" + this.needReturn + ", needForward=" + this.needForward + ')';
    }

}
