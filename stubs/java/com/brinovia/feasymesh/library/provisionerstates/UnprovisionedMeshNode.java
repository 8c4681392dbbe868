// Stand-in for the mesh library's UnprovisionedMeshNode: the device being provisioned, known by
// its device UUID, with the capabilities it answered.
package com.brinovia.feasymesh.library.provisionerstates;

import java.util.UUID;

public class UnprovisionedMeshNode {

    private final UUID deviceUuid;
    private ProvisioningCapabilities capabilities;

    public UnprovisionedMeshNode(UUID deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public UUID getDeviceUuid() {
        return deviceUuid;
    }

    /** Null until the device has answered the invite. */
    public ProvisioningCapabilities getProvisioningCapabilities() {
        return capabilities;
    }

    public void setProvisioningCapabilities(ProvisioningCapabilities capabilities) {
        this.capabilities = capabilities;
    }
}
