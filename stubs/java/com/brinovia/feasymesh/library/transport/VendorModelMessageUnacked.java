// Stand-in for the mesh library's VendorModelMessageUnacked: an unacknowledged vendor message.
// Its opcode goes out as three bytes: 0xC0 | the 6-bit opcode, then the company identifier
// (little endian).
package com.brinovia.feasymesh.library.transport;

import com.brinovia.feasymesh.library.ApplicationKey;

public class VendorModelMessageUnacked extends MeshMessage {

    private final ApplicationKey appKey;
    private final int modelIdentifier;
    private final int companyIdentifier;
    private final int opCode;
    private final byte[] parameters;

    public VendorModelMessageUnacked(ApplicationKey appKey, int modelId, int companyIdentifier,
                                     int opCode, byte[] parameters) {
        this.appKey = appKey;
        this.modelIdentifier = modelId;
        this.companyIdentifier = companyIdentifier;
        this.opCode = opCode;
        this.parameters = parameters == null ? new byte[0] : parameters.clone();
    }

    @Override
    public int getOpCode() {
        return ((0xC0 | (opCode & 0x3F)) << 16) | ((companyIdentifier & 0xFF) << 8) | ((companyIdentifier >> 8) & 0xFF);
    }

    @Override
    public byte[] getParameters() {
        return parameters.clone();
    }

    public ApplicationKey getAppKey() {
        return appKey;
    }

    public int getModelIdentifier() {
        return modelIdentifier;
    }
}
