// Stand-in for the mesh library's NetworkKey: a network key and its index.
package com.brinovia.feasymesh.library;

public class NetworkKey {

    private final int keyIndex;
    private final byte[] key;
    private final String name;

    public NetworkKey(int keyIndex, byte[] key, String name) {
        this.keyIndex = keyIndex;
        this.key = key.clone();
        this.name = name;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public byte[] getKey() {
        return key.clone();
    }

    public String getName() {
        return name;
    }
}
