// Stand-in of the app's backend server: what it keeps between requests and runs (accounts, codes,
// tokens, upload credentials, uploads, shares), saved as <stateDir>/state.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

final class State {

    static final class User {
        long id;
        String email = "";
        String telphone = "";
        String nickName = "";
        String vocation = "";
        String salt = "";
        String passwordHash = "";
        long createdAt;
    }

    /** A verification code sent to an e-mail address or a phone number. */
    static final class Code {
        String code;
        long sentAt;
        long expiresAt;
    }

    /** An upload authorisation handed out by authUpload. */
    static final class Credential {
        String accessKeyId;
        String accessKeySecret;
        String securityToken;
        String bucket;
        String path;
        long userId;
        long expiresAt;
    }

    /** An object stored through the upload endpoint, known to the app by its uuid after the callback. */
    static final class Upload {
        String uuid;
        String bucket;
        String object;
        long size;
        String etag;
        String md5;
        String uid;
        String os;
        long createdAt;
    }

    static final class Share {
        String code;
        String uuid;
        long userId;
        String account;
        long createdAt;
        long expiresAt;
    }

    /** An object PUT into a bucket; the callback turns it into an Upload. */
    static final class StoredObject {
        String bucket;
        String object;
        long size;
        String md5;
        String accessKeyId;
        long storedAt;
        String uploadUuid;
    }

    long nextUserId = 10001;
    Map<Long, User> users = new LinkedHashMap<>();
    Map<String, Long> tokens = new LinkedHashMap<>();
    Map<String, Code> codes = new LinkedHashMap<>();
    Map<String, Credential> credentials = new LinkedHashMap<>();
    Map<String, StoredObject> objects = new LinkedHashMap<>();
    Map<String, Upload> uploads = new LinkedHashMap<>();
    Map<String, Share> shares = new LinkedHashMap<>();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    static State load(Path file) {
        if (!Files.exists(file)) {
            return new State();
        }
        try {
            State s = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), State.class);
            return s == null ? new State() : s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void save(Path file) {
        try {
            Files.createDirectories(file.getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(this), StandardCharsets.UTF_8);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (!u.telphone.isEmpty() && u.telphone.equals(phone)) {
                return u;
            }
        }
        return null;
    }
}
