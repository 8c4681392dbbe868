// Stand-in for the mesh library's UnprovisionedBeacon: type 0x00, the device UUID (16 bytes) and
// its OOB information (2 bytes).
package com.brinovia.feasymesh.library;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UnprovisionedBeacon extends MeshBeacon {

    private final UUID uuid;

    public UnprovisionedBeacon(byte[] beaconData) {
        super(beaconData);
        // The check asks for only 17 bytes, and the OOB information after the UUID is never read.
        if (beaconData.length < 17 || beaconData[0] != BEACON_TYPE_UNPROVISIONED) {
            throw new IllegalArgumentException("not an unprovisioned device beacon");
        }
        ByteBuffer b = ByteBuffer.wrap(beaconData, 1, 16);
        uuid = new UUID(b.getLong(), b.getLong());
    }

    public UUID getUuid() {
        return uuid;
    }
}
