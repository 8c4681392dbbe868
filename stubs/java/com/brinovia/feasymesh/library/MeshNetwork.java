// Stand-in for the mesh library's MeshNetwork: one mesh network as the provisioner keeps it (keys,
// provisioners, nodes, groups). Every change is saved by the MeshManagerApi that loaded it.
package com.brinovia.feasymesh.library;

import com.brinovia.feasymesh.library.transport.Element;
import com.brinovia.feasymesh.library.transport.MeshModel;
import com.brinovia.feasymesh.library.transport.ProvisionedMeshNode;
import com.brinovia.feasymesh.library.utils.MeshAddress;

import java.util.ArrayList;
import java.util.List;

public class MeshNetwork {

    final String meshUUID;
    String meshName;
    final List<NetworkKey> netKeys = new ArrayList<>();
    final List<ApplicationKey> appKeys = new ArrayList<>();
    final List<Provisioner> provisioners = new ArrayList<>();
    final List<ProvisionedMeshNode> nodes = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    /** Sequence number of the next message the provisioner sends. */
    int sequenceNumber;
    /** The unicast address the next provisioned node gets, or null to pick the next free one. */
    private Integer assignedUnicast;
    /** Saves the network and tells the repository; set by MeshManagerApi. */
    Runnable onChanged;

    MeshNetwork(String meshUUID, String meshName) {
        this.meshUUID = meshUUID;
        this.meshName = meshName;
    }

    /** 32 upper-case hex digits. */
    public String getMeshUUID() {
        return meshUUID;
    }

    public String getMeshName() {
        return meshName;
    }

    public List<NetworkKey> getNetKeys() {
        return new ArrayList<>(netKeys);
    }

    public List<ApplicationKey> getAppKeys() {
        return new ArrayList<>(appKeys);
    }

    /** The application key with this key index, or null. */
    public ApplicationKey getAppKey(int keyIndex) {
        for (ApplicationKey k : appKeys) {
            if (k.getKeyIndex() == keyIndex) {
                return k;
            }
        }
        return null;
    }

    public Provisioner getSelectedProvisioner() {
        return provisioners.isEmpty() ? null : provisioners.get(0);
    }

    public List<ProvisionedMeshNode> getNodes() {
        return new ArrayList<>(nodes);
    }

    /** The node that owns this unicast address (any of its element addresses), or null. */
    public ProvisionedMeshNode getNode(int address) {
        for (ProvisionedMeshNode n : nodes) {
            if (address >= n.getUnicastAddress() && address <= n.getLastUnicastAddress()) {
                return n;
            }
        }
        return null;
    }

    /**
     * The lowest address in the provisioner's unicast ranges where elementCount addresses in a row
     * are free. Throws IllegalArgumentException when no range has room.
     */
    public int nextAvailableUnicastAddress(int elementCount, Provisioner provisioner) {
        int count = Math.max(1, elementCount);
        if (provisioner != null) {
            for (int[] range : provisioner.unicastRanges) {
                int address = range[0];
                while (address + count - 1 <= range[1]) {
                    ProvisionedMeshNode clash = firstOverlap(address, address + count - 1);
                    if (clash == null) {
                        return address;
                    }
                    address = clash.getLastUnicastAddress() + 1;
                }
            }
        }
        throw new IllegalArgumentException("No free unicast range for " + count + " elements");
    }

    /** Sets the unicast address the next provisioned node gets. */
    public void assignUnicastAddress(int address) {
        if (!MeshAddress.isValidUnicastAddress(address) || firstOverlap(address, address) != null) {
            throw new IllegalArgumentException("Unicast address in use or invalid: " + address);
        }
        assignedUnicast = address;
    }

    Integer takeAssignedUnicastAddress() {
        Integer a = assignedUnicast;
        assignedUnicast = null;
        return a;
    }

    /** A group at the lowest free address of the provisioner's group ranges; null when all are used. */
    public Group createGroup(Provisioner provisioner, String name) {
        if (provisioner == null) {
            return null;
        }
        for (int[] range : provisioner.groupRanges) {
            for (int address = range[0]; address <= range[1]; address++) {
                if (getGroup(address) == null) {
                    return new Group(address, name);
                }
            }
        }
        return null;
    }

    public boolean addGroup(Group group) {
        if (group == null || getGroup(group.getAddress()) != null) {
            return false;
        }
        groups.add(group);
        changed();
        return true;
    }

    public boolean removeGroup(Group group) {
        if (!groups.remove(group)) {
            return false;
        }
        changed();
        return true;
    }

    public List<Group> getGroups() {
        return new ArrayList<>(groups);
    }

    Group getGroup(int address) {
        for (Group g : groups) {
            if (g.getAddress() == address) {
                return g;
            }
        }
        return null;
    }

    /** Every model of every node that is subscribed to the group's address. */
    public List<MeshModel> getModels(Group group) {
        List<MeshModel> list = new ArrayList<>();
        for (ProvisionedMeshNode n : nodes) {
            for (Element e : n.getElements().values()) {
                for (MeshModel m : e.getMeshModels().values()) {
                    if (m.getSubscribedAddresses().contains(group.getAddress())) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

    void addNode(ProvisionedMeshNode node) {
        nodes.add(node);
        changed();
    }

    void removeNode(ProvisionedMeshNode node) {
        if (nodes.remove(node)) {
            changed();
        }
    }

    void changed() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    private ProvisionedMeshNode firstOverlap(int low, int high) {
        ProvisionedMeshNode first = null;
        for (ProvisionedMeshNode n : nodes) {
            if (n.getUnicastAddress() <= high && n.getLastUnicastAddress() >= low
                    && (first == null || n.getUnicastAddress() < first.getUnicastAddress())) {
                first = n;
            }
        }
        return first;
    }
}
