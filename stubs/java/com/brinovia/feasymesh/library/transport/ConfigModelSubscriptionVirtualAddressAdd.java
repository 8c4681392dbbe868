// Stand-in for the mesh library's ConfigModelSubscriptionVirtualAddressAdd: subscribes a model of
// an element to a virtual address given by its label UUID.
package com.brinovia.feasymesh.library.transport;

import java.nio.ByteBuffer;
import java.util.UUID;

public class ConfigModelSubscriptionVirtualAddressAdd extends ConfigMessage {

    private final int elementAddress;
    private final UUID labelUuid;
    private final int modelIdentifier;

    public ConfigModelSubscriptionVirtualAddressAdd(int elementAddress, UUID labelUuid, int modelIdentifier) {
        this.elementAddress = elementAddress;
        this.labelUuid = labelUuid;
        this.modelIdentifier = modelIdentifier;
    }

    @Override
    public int getOpCode() {
        return CONFIG_MODEL_SUBSCRIPTION_VIRTUAL_ADDRESS_ADD;
    }

    /** Element address (little endian), the 16-byte label, model id (little endian). */
    @Override
    public byte[] getParameters() {
        byte[] model = modelIdBytes(modelIdentifier);
        ByteBuffer b = ByteBuffer.allocate(2 + 16 + model.length);
        b.put((byte) elementAddress).put((byte) (elementAddress >> 8));
        b.putLong(labelUuid.getMostSignificantBits()).putLong(labelUuid.getLeastSignificantBits());
        b.put(model);
        return b.array();
    }
}
