/*
 * Value pair of did and groupCode, equal when both fields match.
 */
package entity;

import app.search.HashUtils;

public final  class DeviceGroup2 {
    public final int did;
    public final int groupCode;

    public DeviceGroup2(int did, int groupCode) {
        this.did = did;
        this.groupCode = groupCode;
    }

    @Override
    public final  boolean equals( Object other) {
        // The same reference is equal at once; otherwise a non-DeviceGroup2 or any differing field
        // gives false.
        if (this != other) {
            if (!(other instanceof DeviceGroup2)) {
                return false;
            } else {
                DeviceGroup2 that = (DeviceGroup2)other;

                if (this.did != that.did) {
                    return false;
                } else if (this.groupCode != that.groupCode) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public  final int hashCode() {
        // the id component is always 0
        int hash = Integer.hashCode(0) * 31;
        // The start value is 0, so the hash depends only on did and groupCode, which keeps it
        // consistent with equals.
        hash = HashUtils.combine(this.did, hash, 31);
        return Integer.hashCode(this.groupCode) + hash;
    }

    @Override
    public  final String toString() {
        // The text names DeviceGroup with a fixed id=0 rather than the class name.
        return "DeviceGroup(id=0, did=" + this.did + ", groupCode=" + this.groupCode + ')';
    }
}
