// Stand-in for the mesh library's ConfigMessage: a foundation configuration message.
package com.brinovia.feasymesh.library.transport;

public abstract class ConfigMessage extends MeshMessage {

    public static final int CONFIG_GATT_PROXY_GET = 0x8012;
    public static final int CONFIG_GATT_PROXY_STATUS = 0x8014;
    public static final int CONFIG_MODEL_SUBSCRIPTION_ADD = 0x801B;
    public static final int CONFIG_MODEL_SUBSCRIPTION_DELETE = 0x801C;
    public static final int CONFIG_MODEL_SUBSCRIPTION_STATUS = 0x801F;
    public static final int CONFIG_MODEL_SUBSCRIPTION_VIRTUAL_ADDRESS_ADD = 0x8020;
    public static final int CONFIG_NODE_RESET = 0x8049;
    public static final int CONFIG_NODE_RESET_STATUS = 0x804A;
}
