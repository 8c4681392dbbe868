// Stand-in for the mesh library's ConfigModelSubscriptionDelete: removes a model's subscription
// to a group address.
package com.brinovia.feasymesh.library.transport;

public class ConfigModelSubscriptionDelete extends ConfigMessage {

    private final int elementAddress;
    private final int subscriptionAddress;
    private final int modelIdentifier;

    public ConfigModelSubscriptionDelete(int elementAddress, int subscriptionAddress, int modelIdentifier) {
        this.elementAddress = elementAddress;
        this.subscriptionAddress = subscriptionAddress;
        this.modelIdentifier = modelIdentifier;
    }

    @Override
    public int getOpCode() {
        return CONFIG_MODEL_SUBSCRIPTION_DELETE;
    }

    /** Element address, subscription address, model id; little endian. */
    @Override
    public byte[] getParameters() {
        byte[] model = modelIdBytes(modelIdentifier);
        byte[] p = new byte[4 + model.length];
        putAddress(p, 0, elementAddress);
        putAddress(p, 2, subscriptionAddress);
        System.arraycopy(model, 0, p, 4, model.length);
        return p;
    }
}
