// Stand-in for the mesh library's Group: a group address, or a virtual address with its label.
package com.brinovia.feasymesh.library;

import com.brinovia.feasymesh.library.utils.MeshAddress;

import java.util.UUID;

public class Group {

    private final String name;
    private final int address;
    private final UUID addressLabel;
    private final int parentAddress;

    /** A plain group address (0xC000..0xFEFF). */
    public Group(int address, String name) {
        this(address, null, name, 0);
    }

    Group(int address, UUID addressLabel, String name, int parentAddress) {
        this.address = addressLabel != null ? MeshAddress.generateVirtualAddress(addressLabel) : address;
        this.addressLabel = addressLabel;
        this.name = name;
        this.parentAddress = parentAddress;
    }

    public String getName() {
        return name;
    }

    public int getAddress() {
        return address;
    }

    /** The label UUID of a virtual group, null for a plain group. */
    public UUID getAddressLabel() {
        return addressLabel;
    }

    public int getParentAddress() {
        return parentAddress;
    }
}
