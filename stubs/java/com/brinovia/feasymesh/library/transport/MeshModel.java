// Stand-in for the mesh library's MeshModel: a model of an element and the addresses it is
// subscribed to. A SIG model id is 16 bits; vendor models (VendorModel) are company << 16 | model.
package com.brinovia.feasymesh.library.transport;

import java.util.ArrayList;
import java.util.List;

public class MeshModel {

    protected final int modelId;
    protected final List<Integer> subscribedAddresses = new ArrayList<>();

    public MeshModel(int modelId) {
        this.modelId = modelId;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return String.format("SIG Model 0x%04X", modelId);
    }

    public List<Integer> getSubscribedAddresses() {
        return subscribedAddresses;
    }
}
