// Stand-in of the app's backend server: scene sharing. authUpload hands out an upload authorisation
// whose endpoint is this server; the object store takes the Aliyun OSS SDK's path-style PUT
// (<bucket>/<key>), keeps the object, calls the upload callback as OSS does and answers with its
// reply; share/submit gives a share code for an upload; share/query gives back what was stored.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubserver.Http.Req;

final class Shares {

    static final String BUCKET = "share-bucket";
    static final String PATH = "share/";
    static final String REGION = "local";
    /** How long an upload authorisation lasts. */
    static final long CREDENTIAL_VALID_MS = 60 * 60 * 1000L;
    /** How long a share code lasts. */
    static final long SHARE_VALID_MS = 7 * 24 * 60 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Pattern V1 = Pattern.compile("^OSS ([^:]+):.*$");
    private static final Pattern V4 = Pattern.compile("Credential=([^/,\\s]+)/");
    private static final Pattern CALLBACK_VAR = Pattern.compile("\\$\\{([^}]+)}");

    private final BackendServer server;

    Shares(BackendServer server) {
        this.server = server;
    }

    private Path objectFile(String bucket, String object) {
        Path root = server.stateDir.resolve("oss").normalize();
        Path f = root.resolve(bucket).resolve(object).normalize();
        if (!f.startsWith(root.resolve(bucket))) {
            throw Http.fail("Bad object key");
        }
        return f;
    }

    /** GET nanlinkCommon/v2/file/authUpload, with the token: AuthData. */
    JsonObject authUpload(Req r) {
        State.Credential c = new State.Credential();
        synchronized (server.lock) {
            State.User u = server.accounts.requireUser(r);
            c.accessKeyId = "STS." + random(16);
            c.accessKeySecret = random(30);
            c.securityToken = random(48);
            c.bucket = BUCKET;
            c.path = PATH;
            c.userId = u.id;
            c.expiresAt = System.currentTimeMillis() + CREDENTIAL_VALID_MS;
            server.state.credentials.put(c.accessKeyId, c);
            server.save();
        }
        String base = r.base(server.url());
        JsonObject o = new JsonObject();
        o.addProperty("securityToken", c.securityToken);
        o.addProperty("accessKeyId", c.accessKeyId);
        o.addProperty("bucket", c.bucket);
        o.addProperty("path", c.path);
        o.addProperty("accessKeySecret", c.accessKeySecret);
        o.addProperty("expiration", Instant.ofEpochMilli(c.expiresAt).toString());
        o.addProperty("region", REGION);
        o.addProperty("endpoint", base.substring(0, base.length() - 1));
        return Http.ok(o);
    }

    // ---- the object store ----

    /** PUT <bucket>/<key>: keeps the object; with x-oss-callback, calls back and answers with the callback's reply. */
    void putObject(Req r, HttpExchange ex) throws IOException {
        int slash = r.path.indexOf('/');
        if (slash <= 0 || slash == r.path.length() - 1) {
            ossError(ex, 400, "InvalidObjectName", "Expected a PUT to /<bucket>/<key>");
            return;
        }
        String bucket = r.path.substring(0, slash);
        String object = r.path.substring(slash + 1);
        State.Credential c;
        synchronized (server.lock) {
            c = credential(r);
        }
        if (c == null) {
            ossError(ex, 403, "InvalidAccessKeyId", "The access key or security token was not issued by authUpload");
            return;
        }
        if (System.currentTimeMillis() > c.expiresAt) {
            ossError(ex, 403, "SecurityTokenExpired", "The upload authorisation has expired");
            return;
        }
        if (!bucket.equals(c.bucket) || !object.startsWith(c.path)) {
            ossError(ex, 403, "AccessDenied", "The authorisation covers " + c.bucket + "/" + c.path + "* only");
            return;
        }
        Path f = objectFile(bucket, object);
        Files.createDirectories(f.getParent());
        Files.write(f, r.body);
        // A Content-MD5 header sent with the PUT is ignored here. OSS rejects the upload when that
        // header does not match the body's digest.
        String md5 = Checksums.md5(r.body);
        String etag = md5.toUpperCase(Locale.ROOT);
        synchronized (server.lock) {
            State.StoredObject so = new State.StoredObject();
            so.bucket = bucket;
            so.object = object;
            so.size = r.body.length;
            so.md5 = md5;
            so.accessKeyId = c.accessKeyId;
            so.storedAt = System.currentTimeMillis();
            server.state.objects.put(bucket + "/" + object, so);
            server.save();
        }
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", random(24));
        String callback = r.header("x-oss-callback");
        if (callback == null || callback.isEmpty()) {
            Http.send(ex, 200, null, new byte[0]);
            return;
        }
        byte[] reply;
        try {
            reply = callBack(callback, r.header("x-oss-callback-var"), bucket, object, r.body.length, etag);
        } catch (IOException | RuntimeException e) {
            ex.getResponseHeaders().remove("ETag");
            ossError(ex, 203, "CallbackFailed", "The callback failed: " + e.getMessage());
            return;
        }
        Http.send(ex, 200, "application/json", reply);
    }

    /** The credential named by the request's Authorization and x-oss-security-token, or null. Call under the lock. */
    private State.Credential credential(Req r) {
        // Only the access key id is taken from the Authorization header, from either the "OSS
        // id:signature" form or the "Credential=id/..." form, and then the security token is
        // matched. The signature itself is never checked against the secret. OSS, by contrast,
        // rejects a request whose signature does not match.
        String auth = r.header("Authorization");
        if (auth == null) {
            return null;
        }
        Matcher m = V1.matcher(auth.trim());
        String keyId = m.matches() ? m.group(1) : null;
        if (keyId == null) {
            Matcher m4 = V4.matcher(auth);
            keyId = m4.find() ? m4.group(1) : null;
        }
        State.Credential c = keyId == null ? null : server.state.credentials.get(keyId);
        if (c == null || !c.securityToken.equals(r.header("x-oss-security-token"))) {
            return null;
        }
        return c;
    }

    /** Does what OSS does with x-oss-callback: fills in the body and POSTs it to callbackUrl. */
    private byte[] callBack(String callbackB64, String varsB64, String bucket, String object, long size, String etag)
            throws IOException {
        JsonObject cb = JsonParser.parseString(decode(callbackB64)).getAsJsonObject();
        JsonObject vars = varsB64 == null || varsB64.isEmpty() ? new JsonObject()
                : JsonParser.parseString(decode(varsB64)).getAsJsonObject();
        String url = cb.get("callbackUrl").getAsString();
        String type = cb.has("callbackBodyType") ? cb.get("callbackBodyType").getAsString()
                : "application/x-www-form-urlencoded";
        boolean json = type.toLowerCase(Locale.ROOT).contains("json");
        String template = cb.has("callbackBody") ? cb.get("callbackBody").getAsString() : "";
        Matcher m = CALLBACK_VAR.matcher(template);
        StringBuffer body = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value;
            boolean number = false;
            switch (name) {
                case "bucket": value = bucket; break;
                case "object": value = object; break;
                case "etag": value = etag; break;
                case "size": value = Long.toString(size); number = true; break;
                // mimeType is always filled in as application/json, whatever the object is. In
                // OSS, this variable carries the content type of the uploaded object.
                case "mimeType": value = "application/json"; break;
                default:
                    JsonElement v = vars.get(name);
                    value = v == null || v.isJsonNull() ? "" : v.getAsString();
            }
            String text = !json ? java.net.URLEncoder.encode(value, StandardCharsets.UTF_8)
                    : number ? value : Http.GSON.toJson(value);
            m.appendReplacement(body, Matcher.quoteReplacement(text));
        }
        m.appendTail(body);

        // The callback POST carries only Content-Type. OSS also signs its callback requests,
        // adding an authorization header and an x-oss-pub-key-url header so the receiver can
        // verify them. A receiver that checks that signature will fail against this stub.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(10_000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        if (status != 200) {
            throw new IOException("callback answered HTTP " + status);
        }
        try (InputStream in = conn.getInputStream()) {
            return in.readAllBytes();
        } finally {
            conn.disconnect();
        }
    }

    private static String decode(String b64) {
        return new String(Base64.getMimeDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
    }

    /** GET <bucket>/<key>: a stored object, or false when the path is not one. */
    boolean getObject(Req r, HttpExchange ex) throws IOException {
        int slash = r.path.indexOf('/');
        if (slash <= 0) {
            return false;
        }
        String bucket = r.path.substring(0, slash);
        String object = r.path.substring(slash + 1);
        synchronized (server.lock) {
            if (!server.state.objects.containsKey(bucket + "/" + object)) {
                return false;
            }
        }
        Path f = objectFile(bucket, object);
        if (!Files.isRegularFile(f)) {
            return false;
        }
        // A Range header is ignored, and the whole object always comes back with status 200. OSS
        // answers a valid Range with 206 and only the requested bytes.
        Http.send(ex, 200, Http.contentType(object), Files.readAllBytes(f));
        return true;
    }

    private static void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message>\n  <RequestId>" + random(24)
                + "</RequestId>\n  <HostId>stand-in</HostId>\n</Error>\n";
        ex.getResponseHeaders().set("x-oss-request-id", random(24));
        Http.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- callback, submit, query ----

    /**
     * POST mimerexCommon/v2/file/uploadCallback {object, size, etag, uid, os}: registers a stored
     * object as an upload; data is its uuid, which the app then passes to share/submit.
     */
    JsonObject uploadCallback(Req r) {
        String object = r.field("object");
        if (object == null) {
            throw Http.fail("Missing field: object");
        }
        synchronized (server.lock) {
            State.StoredObject so = null;
            for (State.StoredObject o : server.state.objects.values()) {
                if (o.object.equals(object)) {
                    so = o;
                }
            }
            if (so == null) {
                throw Http.fail("No stored object " + object);
            }
            if (so.uploadUuid != null) {
                return Http.ok(so.uploadUuid);
            }
            State.Upload u = new State.Upload();
            u.uuid = UUID.randomUUID().toString().replace("-", "");
            u.bucket = so.bucket;
            u.object = so.object;
            u.size = so.size;
            u.md5 = so.md5;
            String etag = r.field("etag");
            u.etag = etag == null ? so.md5.toUpperCase(Locale.ROOT) : etag;
            String uid = r.field("uid");
            State.Credential c = server.state.credentials.get(so.accessKeyId);
            u.uid = uid != null ? uid : c == null ? "" : Long.toString(c.userId);
            String os = r.field("os");
            u.os = os == null ? "" : os;
            u.createdAt = System.currentTimeMillis();
            so.uploadUuid = u.uuid;
            server.state.uploads.put(u.uuid, u);
            server.save();
            return Http.ok(u.uuid);
        }
    }

    /** GET nanlinkDevice/v1/share/submit?uuid=, with the token: the share code of that upload. */
    JsonObject submit(Req r) {
        String uuid = r.need("uuid", "uuid");
        synchronized (server.lock) {
            State.User user = server.accounts.requireUser(r);
            State.Upload up = server.state.uploads.get(uuid);
            if (up == null) {
                throw Http.fail("No such upload: " + uuid);
            }
            State.StoredObject so = server.state.objects.get(up.bucket + "/" + up.object);
            State.Credential c = so == null ? null : server.state.credentials.get(so.accessKeyId);
            if (c != null && c.userId != user.id) {
                throw Http.fail("This upload belongs to another account");
            }
            long now = System.currentTimeMillis();
            for (State.Share s : server.state.shares.values()) {
                if (s.uuid.equals(uuid) && now <= s.expiresAt) {
                    return Http.ok(s.code);
                }
            }
            State.Share s = new State.Share();
            do {
                s.code = randomCode(8);
            } while (server.state.shares.containsKey(s.code));
            s.uuid = uuid;
            s.userId = user.id;
            s.account = user.email.isEmpty() ? user.telphone : user.email;
            s.createdAt = now;
            s.expiresAt = now + SHARE_VALID_MS;
            server.state.shares.put(s.code, s);
            server.save();
            return Http.ok(s.code);
        }
    }

    /** GET nanlinkDevice/v1/share/query?code=, with the token: ImportShareData {account, fileLink, md5, source}. */
    JsonObject query(Req r) {
        String code = r.need("code", "code", "shareCode");
        synchronized (server.lock) {
            server.accounts.requireUser(r);
            State.Share s = server.state.shares.get(code.trim().toUpperCase(Locale.ROOT));
            if (s == null) {
                throw Http.fail("The share code does not exist");
            }
            if (System.currentTimeMillis() > s.expiresAt) {
                // The app tells an expired code apart by this phrase.
                throw Http.fail("分享码过期 (the share code has expired)");
            }
            State.Upload up = server.state.uploads.get(s.uuid);
            if (up == null) {
                throw Http.fail("The shared file is gone");
            }
            JsonObject o = new JsonObject();
            o.addProperty("account", s.account);
            o.addProperty("fileLink", r.base(server.url()) + up.bucket + "/" + up.object);
            o.addProperty("md5", up.md5);
            o.addProperty("source", up.os);
            return Http.ok(o);
        }
    }

    /** Ends a share code's life now (for runs that check the expired-code path). */
    boolean expire(String code) {
        synchronized (server.lock) {
            State.Share s = server.state.shares.get(code);
            if (s == null) {
                return false;
            }
            s.expiresAt = System.currentTimeMillis() - 1;
            server.save();
            return true;
        }
    }

    private static String random(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String randomCode(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        return sb.toString();
    }
}
