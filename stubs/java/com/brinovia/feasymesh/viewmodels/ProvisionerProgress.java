// Stand-in for the mesh sample's ProvisionerProgress: one step of provisioning.
package com.brinovia.feasymesh.viewmodels;

import com.brinovia.feasymesh.utils.ProvisionerStates;

public class ProvisionerProgress {

    private final ProvisionerStates state;

    public ProvisionerProgress(ProvisionerStates state) {
        this.state = state;
    }

    public ProvisionerStates getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ProvisionerProgress{" + state + "}";
    }
}
