// Stand-in for the mesh library's MeshBeacon: a beacon a mesh device advertises. Its first byte
// is the beacon type (0x00 unprovisioned device).
package com.brinovia.feasymesh.library;

public abstract class MeshBeacon {

    public static final int BEACON_TYPE_UNPROVISIONED = 0x00;

    protected final byte[] beaconData;

    protected MeshBeacon(byte[] beaconData) {
        this.beaconData = beaconData.clone();
    }

    public int getBeaconType() {
        return beaconData[0] & 0xFF;
    }
}
