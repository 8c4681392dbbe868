// Stand-in for the mesh library's MeshAddress: the kinds of 16-bit mesh addresses.
package com.brinovia.feasymesh.library.utils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class MeshAddress {

    public static final int UNASSIGNED_ADDRESS = 0x0000;
    public static final int ALL_NODES_ADDRESS = 0xFFFF;

    private MeshAddress() {
    }

    public static boolean isValidUnicastAddress(int address) {
        return address >= 0x0001 && address <= 0x7FFF;
    }

    /** 0x8000..0xBFFF. */
    public static boolean isValidVirtualAddress(int address) {
        return address >= 0x8000 && address <= 0xBFFF;
    }

    /** 0xC000..0xFEFF, and the fixed group addresses 0xFFFC..0xFFFF. */
    public static boolean isValidGroupAddress(int address) {
        return (address >= 0xC000 && address <= 0xFEFF) || (address >= 0xFFFC && address <= 0xFFFF);
    }

    /**
     * The 16-bit virtual address of a label UUID: 0x8000 plus 14 bits of a hash of the label
     * (a plain SHA-256 here; this stand-in does no mesh cryptography).
     */
    public static int generateVirtualAddress(UUID label) {
        ByteBuffer b = ByteBuffer.allocate(16);
        b.putLong(label.getMostSignificantBits()).putLong(label.getLeastSignificantBits());
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(b.array());
            return 0x8000 | (((h[0] & 0xFF) << 8 | (h[1] & 0xFF)) & 0x3FFF);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
