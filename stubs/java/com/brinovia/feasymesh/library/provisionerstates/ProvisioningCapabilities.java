// Stand-in for the mesh library's ProvisioningCapabilities: what an unprovisioned device answered
// to the invite (the 11 parameter bytes of the capabilities PDU).
package com.brinovia.feasymesh.library.provisionerstates;

import com.brinovia.feasymesh.library.utils.AuthenticationOOBMethods;

import java.util.ArrayList;
import java.util.List;

public class ProvisioningCapabilities {

    private final byte numberOfElements;
    private final int staticOOBType;
    private final int outputOOBSize;
    private final int inputOOBSize;

    /**
     * params: number of elements, algorithms (2), public key type, static OOB type, output OOB
     * size, output OOB action (2), input OOB size, input OOB action (2).
     */
    public ProvisioningCapabilities(byte[] params) {
        if (params.length < 11) {
            throw new IllegalArgumentException("capabilities need 11 bytes, got " + params.length);
        }
        // Only these four fields are kept; the algorithms, the public key type and both OOB action
        // fields are skipped, so this stub cannot report them.
        numberOfElements = params[0];
        staticOOBType = params[4] & 0xFF;
        outputOOBSize = params[5] & 0xFF;
        inputOOBSize = params[8] & 0xFF;
    }

    public byte getNumberOfElements() {
        return numberOfElements;
    }

    /** No OOB always, then static, output and input OOB where the device offers them. */
    public List<AuthenticationOOBMethods> getAvailableOOBTypes() {
        List<AuthenticationOOBMethods> list = new ArrayList<>();
        list.add(AuthenticationOOBMethods.NO_OOB_AUTHENTICATION);
        if (staticOOBType != 0) {
            list.add(AuthenticationOOBMethods.STATIC_OOB_AUTHENTICATION);
        }
        if (outputOOBSize != 0) {
            list.add(AuthenticationOOBMethods.OUTPUT_OOB_AUTHENTICATION);
        }
        if (inputOOBSize != 0) {
            list.add(AuthenticationOOBMethods.INPUT_OOB_AUTHENTICATION);
        }
        return list;
    }
}
