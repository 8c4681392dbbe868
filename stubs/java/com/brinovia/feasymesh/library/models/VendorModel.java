// Stand-in for the mesh library's VendorModel: a model whose id is company << 16 | model.
package com.brinovia.feasymesh.library.models;

import com.brinovia.feasymesh.library.transport.MeshModel;

public class VendorModel extends MeshModel {

    public VendorModel(int modelId) {
        super(modelId);
    }

    @Override
    public String getModelName() {
        return String.format("Vendor Model 0x%08X", modelId);
    }
}
