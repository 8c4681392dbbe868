// Stand-in for the mesh library's Provisioner: who provisions nodes, with its own unicast address
// and the unicast, group and scene ranges it may hand out.
package com.brinovia.feasymesh.library;

import java.util.ArrayList;
import java.util.List;

public class Provisioner {

    private final String uuid;
    private final String name;
    private final Integer provisionerAddress;
    /** Each range is {low, high}, both inclusive. */
    final List<int[]> unicastRanges = new ArrayList<>();
    final List<int[]> groupRanges = new ArrayList<>();
    final List<int[]> sceneRanges = new ArrayList<>();

    public Provisioner(String uuid, String name, Integer provisionerAddress) {
        this.uuid = uuid;
        this.name = name;
        this.provisionerAddress = provisionerAddress;
    }

    public String getProvisionerUuid() {
        return uuid;
    }

    public String getProvisionerName() {
        return name;
    }

    /** The provisioner's own unicast address: the source of every message it sends. */
    public Integer getProvisionerAddress() {
        return provisionerAddress;
    }
}
