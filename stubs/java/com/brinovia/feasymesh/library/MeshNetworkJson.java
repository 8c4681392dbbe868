// Part of the stand-in for the mesh library: a MeshNetwork to and from the mesh configuration
// database JSON (meshUUID, netKeys, appKeys, provisioners, nodes, groups, scenes), the form that
// MeshManagerApi exports, imports and keeps on disk. Keys and label UUIDs are hex digits,
// addresses 4 hex digits. Beyond that format it keeps each node's "timeStampInMillis" and the
// network's "sequenceNumber".
package com.brinovia.feasymesh.library;

import com.brinovia.feasymesh.library.transport.Element;
import com.brinovia.feasymesh.library.transport.MeshModel;
import com.brinovia.feasymesh.library.transport.ProvisionedMeshNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class MeshNetworkJson {

    private MeshNetworkJson() {
    }

    static String toJson(MeshNetwork net) {
        try {
            String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
            JSONObject root = new JSONObject();
            root.put("$schema", "http://json-schema.org/draft-04/schema#");
            root.put("id", "TBD");
            root.put("version", "1.0");
            root.put("meshUUID", net.meshUUID);
            root.put("meshName", net.meshName);
            root.put("timestamp", now);
            root.put("sequenceNumber", net.sequenceNumber);

            JSONArray netKeys = new JSONArray();
            for (NetworkKey k : net.netKeys) {
                // Every network key is written with phase 0, minSecurity "high" and the export
                // time, whatever the key; this stub's NetworkKey holds only an index, a key and a
                // name.
                netKeys.put(new JSONObject().put("name", k.getName()).put("index", k.getKeyIndex())
                        .put("key", hex(k.getKey())).put("phase", 0).put("minSecurity", "high").put("timestamp", now));
            }
            root.put("netKeys", netKeys);

            JSONArray appKeys = new JSONArray();
            for (ApplicationKey k : net.appKeys) {
                appKeys.put(new JSONObject().put("name", k.getName()).put("index", k.getKeyIndex())
                        .put("boundNetKey", k.getBoundNetKeyIndex()).put("key", hex(k.getKey())));
            }
            root.put("appKeys", appKeys);

            JSONArray provisioners = new JSONArray();
            for (Provisioner p : net.provisioners) {
                provisioners.put(new JSONObject().put("provisionerName", p.getProvisionerName())
                        .put("UUID", p.getProvisionerUuid())
                        .put("allocatedUnicastRange", ranges(p.unicastRanges, "lowAddress", "highAddress"))
                        .put("allocatedGroupRange", ranges(p.groupRanges, "lowAddress", "highAddress"))
                        .put("allocatedSceneRange", ranges(p.sceneRanges, "firstScene", "lastScene")));
            }
            root.put("provisioners", provisioners);

            JSONArray nodes = new JSONArray();
            for (ProvisionedMeshNode n : net.nodes) {
                JSONArray elements = new JSONArray();
                int index = 0;
                for (Element e : n.getElements().values()) {
                    JSONArray models = new JSONArray();
                    for (MeshModel m : e.getMeshModels().values()) {
                        JSONArray subscribe = new JSONArray();
                        for (int a : m.getSubscribedAddresses()) {
                            Group g = net.getGroup(a);
                            subscribe.put(g != null && g.getAddressLabel() != null ? hex(g.getAddressLabel()) : address(a));
                        }
                        boolean sig = (m.getModelId() & 0xFFFF0000) == 0;
                        // Every model is written with bind [0] and no publication, because this
                        // stub's MeshModel holds only its id and its subscriptions; fromJson does
                        // not read the bindings back.
                        models.put(new JSONObject()
                                .put("modelId", sig ? address(m.getModelId()) : String.format("%08X", m.getModelId()))
                                .put("bind", new JSONArray().put(0)).put("subscribe", subscribe));
                    }
                    elements.put(new JSONObject().put("name", "Element: 0x" + address(e.getElementAddress()))
                            .put("index", index++).put("location", address(e.getLocationDescriptor())).put("models", models));
                }
                // Each node's key lists always name index 0, and security, configComplete and
                // blacklisted are fixed values; fromJson reads none of them back, so an import
                // keeps only the UUID, name, unicast address, device key, timestamp and elements.
                nodes.put(new JSONObject().put("UUID", n.getUuid()).put("name", n.getNodeName())
                        .put("deviceKey", hex(n.getDeviceKey())).put("unicastAddress", address(n.getUnicastAddress()))
                        .put("security", "low").put("configComplete", true)
                        .put("netKeys", new JSONArray().put(new JSONObject().put("index", 0).put("updated", false)))
                        .put("appKeys", new JSONArray().put(new JSONObject().put("index", 0).put("updated", false)))
                        .put("elements", elements).put("blacklisted", false)
                        .put("timeStampInMillis", n.mTimeStampInMillis));
            }
            root.put("nodes", nodes);

            JSONArray groups = new JSONArray();
            for (Group g : net.groups) {
                groups.put(new JSONObject().put("name", g.getName())
                        .put("address", g.getAddressLabel() != null ? hex(g.getAddressLabel()) : address(g.getAddress()))
                        .put("parentAddress", address(g.getParentAddress())));
            }
            root.put("groups", groups);
            // Scenes are always exported empty and are not read on import, although each
            // provisioner's scene ranges are written and read back.
            root.put("scenes", new JSONArray());
            return root.toString(4);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws JSONException or IllegalArgumentException when the text is not such a network. */
    static MeshNetwork fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        MeshNetwork net = new MeshNetwork(root.getString("meshUUID").replace("-", "").toUpperCase(Locale.US),
                root.optString("meshName", "Mesh Network"));
        net.sequenceNumber = root.optInt("sequenceNumber", 0);

        JSONArray netKeys = root.getJSONArray("netKeys");
        for (int i = 0; i < netKeys.length(); i++) {
            JSONObject k = netKeys.getJSONObject(i);
            net.netKeys.add(new NetworkKey(k.getInt("index"), bytes(k.getString("key")), k.optString("name", "Network Key " + (i + 1))));
        }
        JSONArray appKeys = root.getJSONArray("appKeys");
        for (int i = 0; i < appKeys.length(); i++) {
            JSONObject k = appKeys.getJSONObject(i);
            net.appKeys.add(new ApplicationKey(k.getInt("index"), bytes(k.getString("key")),
                    k.optString("name", "Application Key " + (i + 1)), k.optInt("boundNetKey", 0)));
        }

        JSONArray groups = root.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            String address = g.getString("address");
            UUID label = address.length() == 32 ? uuid(address) : null;
            net.groups.add(new Group(label == null ? Integer.parseInt(address, 16) : 0, label,
                    g.optString("name", "Group"), Integer.parseInt(g.optString("parentAddress", "0000"), 16)));
        }

        long now = System.currentTimeMillis();
        JSONArray nodes = root.optJSONArray("nodes");
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            int unicast = Integer.parseInt(n.getString("unicastAddress"), 16);
            ProvisionedMeshNode node = new ProvisionedMeshNode(n.getString("UUID").replace("-", "").toUpperCase(Locale.US),
                    n.optString("name", "Node"), unicast, bytes(n.optString("deviceKey", hex(new byte[16]))),
                    n.optLong("timeStampInMillis", now));
            JSONArray elements = n.optJSONArray("elements");
            for (int e = 0; elements != null && e < elements.length(); e++) {
                JSONObject el = elements.getJSONObject(e);
                int elementAddress = unicast + el.optInt("index", e);
                Element element = new Element(elementAddress, Integer.parseInt(el.optString("location", "0000"), 16));
                JSONArray models = el.optJSONArray("models");
                for (int m = 0; models != null && m < models.length(); m++) {
                    JSONObject mo = models.getJSONObject(m);
                    MeshModel model = element.getOrAddModel((int) Long.parseLong(mo.getString("modelId"), 16));
                    JSONArray subscribe = mo.optJSONArray("subscribe");
                    for (int s = 0; subscribe != null && s < subscribe.length(); s++) {
                        String a = subscribe.getString(s);
                        Group labelled = a.length() == 32 ? new Group(0, uuid(a), "", 0) : null;
                        model.getSubscribedAddresses().add(labelled != null ? labelled.getAddress() : Integer.parseInt(a, 16));
                    }
                }
                node.getElements().put(elementAddress, element);
            }
            net.nodes.add(node);
        }

        JSONArray provisioners = root.getJSONArray("provisioners");
        for (int i = 0; i < provisioners.length(); i++) {
            JSONObject p = provisioners.getJSONObject(i);
            String puuid = p.getString("UUID").replace("-", "").toUpperCase(Locale.US);
            Integer own = null;
            for (ProvisionedMeshNode node : net.nodes) {
                if (node.getUuid().equals(puuid)) {
                    own = node.getUnicastAddress();
                }
            }
            Provisioner prov = new Provisioner(puuid, p.optString("provisionerName", "Provisioner"), own);
            readRanges(p.optJSONArray("allocatedUnicastRange"), "lowAddress", "highAddress", prov.unicastRanges);
            readRanges(p.optJSONArray("allocatedGroupRange"), "lowAddress", "highAddress", prov.groupRanges);
            readRanges(p.optJSONArray("allocatedSceneRange"), "firstScene", "lastScene", prov.sceneRanges);
            net.provisioners.add(prov);
        }
        if (net.netKeys.isEmpty() || net.provisioners.isEmpty()) {
            throw new IllegalArgumentException("a mesh network needs a network key and a provisioner");
        }
        return net;
    }

    private static JSONArray ranges(List<int[]> list, String lowName, String highName) throws JSONException {
        JSONArray a = new JSONArray();
        for (int[] r : list) {
            a.put(new JSONObject().put(lowName, address(r[0])).put(highName, address(r[1])));
        }
        return a;
    }

    private static void readRanges(JSONArray a, String lowName, String highName, List<int[]> into) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject r = a.getJSONObject(i);
            into.add(new int[]{Integer.parseInt(r.getString(lowName), 16), Integer.parseInt(r.getString(highName), 16)});
        }
    }

    static String address(int a) {
        return String.format("%04X", a & 0xFFFF);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    static String hex(UUID u) {
        return u.toString().replace("-", "").toUpperCase(Locale.US);
    }

    /** Hex digits to bytes; IllegalArgumentException for anything else. */
    static byte[] bytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("not hex: " + hex);
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    static UUID uuid(String hex32) {
        String h = hex32.replace("-", "");
        return new UUID(Long.parseUnsignedLong(h.substring(0, 16), 16), Long.parseUnsignedLong(h.substring(16), 16));
    }
}
