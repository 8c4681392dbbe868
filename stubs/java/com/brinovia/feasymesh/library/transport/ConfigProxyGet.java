// Stand-in for the mesh library's ConfigProxyGet: asks a node for its GATT proxy state.
package com.brinovia.feasymesh.library.transport;

public class ConfigProxyGet extends ConfigMessage {

    @Override
    public int getOpCode() {
        return CONFIG_GATT_PROXY_GET;
    }

    @Override
    public byte[] getParameters() {
        return new byte[0];
    }
}
