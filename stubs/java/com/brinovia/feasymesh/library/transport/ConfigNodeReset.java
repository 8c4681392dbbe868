// Stand-in for the mesh library's ConfigNodeReset: asks a node to leave the network.
package com.brinovia.feasymesh.library.transport;

public class ConfigNodeReset extends ConfigMessage {

    @Override
    public int getOpCode() {
        return CONFIG_NODE_RESET;
    }

    @Override
    public byte[] getParameters() {
        return new byte[0];
    }
}
