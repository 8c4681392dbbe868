// Stand-in for the mesh sample's ProvisionerStates: the steps of provisioning a node as reported
// to the app.
package com.brinovia.feasymesh.utils;

public enum ProvisionerStates {
    PROVISIONING_INVITE,
    PROVISIONING_CAPABILITIES,
    PROVISIONING_START,
    PROVISIONING_DATA_SENT,
    PROVISIONING_COMPLETE,
    PROVISIONING_FAILED,
    NETWORK_TRANSMIT_STATUS_RECEIVED
}
