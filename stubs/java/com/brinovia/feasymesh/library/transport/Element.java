// Stand-in for the mesh library's Element: one addressable part of a node, with its models keyed
// by model id.
package com.brinovia.feasymesh.library.transport;

import com.brinovia.feasymesh.library.models.VendorModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class Element {

    private final int elementAddress;
    private final int location;
    private final Map<Integer, MeshModel> meshModels = new LinkedHashMap<>();

    public Element(int elementAddress, int location) {
        this.elementAddress = elementAddress;
        this.location = location;
    }

    public int getElementAddress() {
        return elementAddress;
    }

    public int getLocationDescriptor() {
        return location;
    }

    public Map<Integer, MeshModel> getMeshModels() {
        return meshModels;
    }

    /** The model with this id, added (SIG or vendor, by the id's size) when the element lacks it. */
    public MeshModel getOrAddModel(int modelId) {
        MeshModel m = meshModels.get(modelId);
        if (m == null) {
            m = (modelId & 0xFFFF0000) == 0 ? new MeshModel(modelId) : new VendorModel(modelId);
            meshModels.put(modelId, m);
        }
        return m;
    }
}
