// Stand-in of the app's backend server: the data it ships (device configs, NFC list, gels, device
// list, element library, firmware lists) read from its data dir, and the files under data/files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import stubserver.Http.Req;

final class Catalog {

    /** String values starting with this are files under data/files, sent as links to this server. */
    static final String FILES = "files/";

    private static final Pattern CONFIG_FILE = Pattern.compile("(?i)([0-9a-f]+)_([0-9]+)\\.json");

    private final BackendServer server;
    final Path dataDir;

    Catalog(BackendServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** A data file parsed leniently (its leading comment skipped), or null when it is missing. */
    JsonElement parse(String relative) {
        Path f = dataDir.resolve(relative);
        if (!Files.isRegularFile(f)) {
            return null;
        }
        try (Reader in = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A data file with its "files/..." values turned into links for this request, or null. */
    JsonElement read(String relative, Req r) {
        JsonElement e = parse(relative);
        return e == null ? null : links(e, r.base(server.url()));
    }

    private JsonElement need(String relative, Req r) {
        JsonElement e = read(relative, r);
        if (e == null) {
            throw Http.fail("No data: " + relative);
        }
        return e;
    }

    static JsonElement links(JsonElement e, String base) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) {
                out.add(links(c, base));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                out.add(c.getKey(), links(c.getValue(), base));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith(FILES)) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    // ---- index ----

    /** GET nanlinkDevice/v1/device/queryConfig?deviceId=[&contentVersion=]: that version, or the newest. */
    JsonObject queryConfig(Req r) {
        String deviceId = r.need("deviceId", "deviceId");
        String wanted = r.q("contentVersion");
        int version = -1;
        if (wanted != null) {
            try {
                version = Integer.parseInt(wanted);
            } catch (NumberFormatException e) {
                throw Http.fail("Bad contentVersion: " + wanted);
            }
        }
        Path best = null;
        int bestVersion = -1;
        try (Stream<Path> files = Files.list(dataDir.resolve("config"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Matcher m = CONFIG_FILE.matcher(f.getFileName().toString());
                if (!m.matches() || !m.group(1).equalsIgnoreCase(deviceId)) {
                    continue;
                }
                int v = Integer.parseInt(m.group(2));
                if (version > 0 ? v == version : v > bestVersion) {
                    best = f;
                    bestVersion = v;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (best == null) {
            throw Http.fail(version > 0 ? "No config version " + version + " for device " + deviceId
                    : "No config for device " + deviceId);
        }
        return Http.ok(need("config/" + best.getFileName(), r));
    }

    /** GET /nanlinkDevice/v1/nfc/query */
    JsonObject nfc(Req r) {
        return Http.ok(need("nfc.json", r));
    }

    /** GET nanlinkDevice/v1/coloredPaper/query */
    JsonObject colorPaper(Req r) {
        return Http.ok(need("colorpaper.json", r));
    }

    /** GET nanlinkDevice/v1/device/listDevice */
    JsonObject listDevice(Req r) {
        return Http.ok(need("devices.json", r));
    }

    // ---- lighting diagram ----

    /** GET nanlinkDevice/v1/lightDesignElement/query: {data: [...], md5} (md5 of the library as shipped). */
    JsonObject elements(Req r) {
        JsonElement shipped = parse("elements.json");
        if (shipped == null) {
            throw Http.fail("No data: elements.json");
        }
        JsonObject o = new JsonObject();
        o.add("data", links(shipped, r.base(server.url())));
        o.addProperty("md5", Checksums.md5(Http.GSON.toJson(shipped)));
        return Http.ok(o);
    }

    // ---- OTA ----

    /** GET nanlinkDevice/v1/ota/queryUpgrade: UpgradeBean {otaList: [OtaBean]}. */
    JsonObject lightUpgrade(Req r) {
        JsonElement list = parse("ota/light.json");
        JsonArray out = new JsonArray();
        String base = r.base(server.url());
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject ota = new JsonObject();
                for (String k : new String[]{"deviceId", "subDeviceId", "numberScm", "name", "code"}) {
                    ota.addProperty(k, str(in, k));
                }
                ota.addProperty("contentVersion", in.has("contentVersion") ? in.get("contentVersion").getAsInt() : 0);
                JsonObject info = new JsonObject();
                info.addProperty("firmwareIndex", in.has("firmwareIndex") ? in.get("firmwareIndex").getAsInt() : 0);
                info.addProperty("deviceId", str(in, "deviceId"));
                info.addProperty("firmwareType", hexInt(str(in, "subDeviceId")));
                info.addProperty("numberScm", hexInt(str(in, "numberScm")));
                info.addProperty("firmwareVersion", hexInt(str(in, "name")));
                info.addProperty("singlePacketCapacity", in.has("singlePacketCapacity") ? in.get("singlePacketCapacity").getAsInt() : 0);
                ota.add("firmwareInfo", info);
                JsonObject fixture = new JsonObject();
                for (String k : new String[]{"bmid", "quantity", "hVer", "mName", "mVer", "cVer"}) {
                    fixture.addProperty(k, "");
                }
                ota.add("fixtureFWInfo", fixture);
                ota.add("file", fileInfo(str(in, "file"), base));
                out.add(ota);
            }
        }
        JsonObject data = new JsonObject();
        data.add("otaList", out);
        return Http.ok(data);
    }

    /** GET nanlinkDevice/v1/bleota/queryUpgrade: ModuleUpgradeBean {otaList: [ModuleOtaBean]}. */
    JsonObject moduleUpgrade(Req r) {
        JsonElement list = parse("ota/module.json");
        JsonArray out = new JsonArray();
        String base = r.base(server.url());
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject ota = new JsonObject();
                ota.addProperty("model", str(in, "model"));
                ota.addProperty("bmid", str(in, "bmid"));
                ota.addProperty("code", in.has("code") ? in.get("code").getAsInt() : 0);
                ota.addProperty("name", str(in, "name"));
                ota.addProperty("nameC", str(in, "nameC"));
                JsonArray files = new JsonArray();
                if (in.has("files")) {
                    for (JsonElement f : in.getAsJsonArray("files")) {
                        JsonObject fo = fileInfo(str(f.getAsJsonObject(), "file"), base);
                        fo.addProperty("remark", str(f.getAsJsonObject(), "remark"));
                        files.add(fo);
                    }
                }
                ota.add("files", files);
                out.add(ota);
            }
        }
        JsonObject data = new JsonObject();
        data.add("otaList", out);
        return Http.ok(data);
    }

    /** {fileLink, crc32, crc32mpeg2, md5, sha1} of a file under data/files. */
    private JsonObject fileInfo(String file, String base) {
        byte[] bytes = fileBytes(file.startsWith(FILES) ? file.substring(FILES.length()) : file);
        if (bytes == null) {
            throw Http.fail("No firmware file: " + file);
        }
        JsonObject o = new JsonObject();
        o.addProperty("fileLink", base + (file.startsWith(FILES) ? file : FILES + file));
        o.addProperty("crc32", Checksums.crc32(bytes));
        o.addProperty("crc32mpeg2", Checksums.crc32mpeg2(bytes));
        o.addProperty("md5", Checksums.md5(bytes));
        o.addProperty("sha1", Checksums.sha1(bytes));
        return o;
    }

    // ---- files ----

    /** The bytes of data/files/<relative>, or null when there is no such file (or it leaves the folder). */
    byte[] fileBytes(String relative) {
        Path root = dataDir.resolve("files").normalize();
        Path f = root.resolve(relative).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            return null;
        }
        try {
            return Files.readAllBytes(f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int hexInt(String hex) {
        try {
            return hex.isEmpty() ? 0 : Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
