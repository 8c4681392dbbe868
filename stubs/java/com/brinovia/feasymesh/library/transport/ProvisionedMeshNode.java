// Stand-in for the mesh library's ProvisionedMeshNode: a node of the network, its device UUID
// (32 hex digits), unicast address, device key and elements keyed by element address.
package com.brinovia.feasymesh.library.transport;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProvisionedMeshNode {

    private final String uuid;
    private final String nodeName;
    private final int unicastAddress;
    private final byte[] deviceKey;
    private final Map<Integer, Element> elements = new LinkedHashMap<>();
    /** When the node was provisioned (or first imported); the newest node of a device wins. */
    public long mTimeStampInMillis;

    public ProvisionedMeshNode(String uuid, String nodeName, int unicastAddress, byte[] deviceKey, long timeStampInMillis) {
        this.uuid = uuid;
        this.nodeName = nodeName;
        this.unicastAddress = unicastAddress;
        this.deviceKey = deviceKey.clone();
        this.mTimeStampInMillis = timeStampInMillis;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public byte[] getDeviceKey() {
        return deviceKey.clone();
    }

    public Map<Integer, Element> getElements() {
        return elements;
    }

    /** The highest address the node uses: one address per element, from the unicast address on. */
    public int getLastUnicastAddress() {
        return unicastAddress + Math.max(1, elements.size()) - 1;
    }
}
