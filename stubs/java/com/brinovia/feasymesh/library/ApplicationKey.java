// Stand-in for the mesh library's ApplicationKey: an application key and its index.
package com.brinovia.feasymesh.library;

public class ApplicationKey {

    private final int keyIndex;
    private final byte[] key;
    private final String name;
    private final int boundNetKeyIndex;

    public ApplicationKey(int keyIndex, byte[] key, String name, int boundNetKeyIndex) {
        this.keyIndex = keyIndex;
        this.key = key.clone();
        this.name = name;
        this.boundNetKeyIndex = boundNetKeyIndex;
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

    public int getBoundNetKeyIndex() {
        return boundNetKeyIndex;
    }
}
