// Stand-in of the app's backend server: accounts (codes by e-mail or SMS, register, log in, quick
// log in, reset password, edit profile, feedback, agreement) and the log-in tokens.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Locale;
import java.util.regex.Pattern;
import stubserver.Http.Req;

final class Accounts {

    /** How long a code stays valid. */
    static final long CODE_VALID_MS = 10 * 60 * 1000L;
    /** The envelope code of a missing or unknown token: the one code the app's doConvert treats apart. */
    static final int CODE_TOKEN = 404;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,20}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendServer server;

    Accounts(BackendServer server) {
        this.server = server;
    }

    // ---- codes ----

    /** GET nanlinkUser/v1/user/emailCode?email= */
    JsonObject emailCode(Req r) {
        String email = r.need("email", "email", "account", "mail");
        if (!EMAIL.matcher(email).matches()) {
            throw Http.fail("Please enter a valid e-mail address");
        }
        sendCode(email.toLowerCase(Locale.ROOT), "mail");
        return Http.ok("");
    }

    /** GET nanlinkUser/v1/user/code?phone= (SMS) */
    JsonObject smsCode(Req r) {
        String phone = r.need("phone", "phone", "telphone", "mobile", "tel", "account");
        if (!PHONE.matcher(phone).matches()) {
            throw Http.fail("Please enter a valid phone number");
        }
        sendCode(phone, "sms");
        return Http.ok("");
    }

    private void sendCode(String address, String box) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        long now = System.currentTimeMillis();
        synchronized (server.lock) {
            State.Code c = new State.Code();
            c.code = code;
            c.sentAt = now;
            c.expiresAt = now + CODE_VALID_MS;
            server.state.codes.put(key(address), c);
            server.save();
        }
        String letter = "To: " + address + "\n"
                + "Date: " + Instant.ofEpochMilli(now) + "\n"
                + "Subject: Verification code\n\n"
                + "Your verification code is " + code + ". It is valid for " + (CODE_VALID_MS / 60000) + " minutes.\n"
                + "code=" + code + "\n";
        // The letter is only written to a text file named after the address, in the state dir's
        // mail or sms folder, where lastCode's caller or a person can read the code; unlike a real
        // mail or SMS gateway, this stub delivers nothing.
        write(server.stateDir.resolve(box).resolve(fileName(address) + ".txt"), letter, false);
    }

    /** The last code sent to an address (e-mail or phone), or null. */
    String lastCode(String address) {
        synchronized (server.lock) {
            State.Code c = server.state.codes.get(key(address));
            return c == null ? null : c.code;
        }
    }

    /** Checks a code; consume removes it once it has been used for its purpose. */
    private void checkCode(String address, String code, boolean consume) {
        if (code == null || code.trim().isEmpty()) {
            throw Http.fail("Please enter the verification code");
        }
        synchronized (server.lock) {
            State.Code c = server.state.codes.get(key(address));
            if (c == null) {
                throw Http.fail("Please get a verification code first");
            }
            if (System.currentTimeMillis() > c.expiresAt) {
                throw Http.fail("The verification code has expired, please get a new one");
            }
            if (!c.code.equals(code.trim())) {
                throw Http.fail("The verification code is incorrect");
            }
            if (consume) {
                server.state.codes.remove(key(address));
                server.save();
            }
        }
    }

    /** GET nanlinkUser/v1/user/verifyCode?email=&code= */
    JsonObject verifyCode(Req r) {
        String address = r.q("email", "account", "mail", "phone", "telphone", "mobile");
        if (address == null) {
            throw Http.fail("Missing parameter: email");
        }
        checkCode(address, r.q("code", "emailCode", "verifyCode"), false);
        return Http.ok("");
    }

    // ---- accounts ----

    /** POST nanlinkUser/v1/user/registerAccount {email, password, code, nickName} */
    JsonObject register(Req r) {
        String email = r.field("email", "account");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            throw Http.fail("Please enter a valid e-mail address");
        }
        email = email.trim();
        String password = checkPassword(r.field("password", "pwd"));
        String nickName = r.field("nickName", "nickname", "name");
        synchronized (server.lock) {
            if (server.state.userByEmail(email) != null) {
                throw Http.fail("This e-mail address is already registered");
            }
            checkCode(email, r.field("code", "emailCode"), true);
            State.User u = newUser();
            u.email = email;
            u.nickName = nickName == null ? email.substring(0, email.indexOf('@')) : nickName.trim();
            setPassword(u, password);
            server.save();
        }
        return Http.ok("");
    }

    /** POST nanlinkUser/v1/user/loginAccount {email, password} */
    JsonObject login(Req r) {
        String account = r.field("email", "account", "userName", "username", "telphone", "phone");
        String password = r.field("password", "pwd");
        if (account == null) {
            throw Http.fail("Please enter your e-mail address");
        }
        if (password == null) {
            throw Http.fail("Please enter your password");
        }
        synchronized (server.lock) {
            State.User u = account.contains("@") ? server.state.userByEmail(account.trim())
                    : server.state.userByPhone(account.trim());
            if (u == null) {
                throw Http.fail("This account is not registered");
            }
            if (!hash(u.salt, password).equals(u.passwordHash)) {
                throw Http.fail("Incorrect password");
            }
            return Http.ok(userInfo(u, issueToken(u)));
        }
    }

    /** POST nanlinkUser/v1/user/fastLogin {email or telphone, code}: log in by code, the account made on first use. */
    JsonObject fastLogin(Req r) {
        String email = r.field("email", "account");
        String phone = r.field("telphone", "phone", "mobile");
        String code = r.field("code", "emailCode", "verifyCode");
        synchronized (server.lock) {
            State.User u;
            if (email != null && EMAIL.matcher(email.trim()).matches()) {
                email = email.trim();
                checkCode(email, code, true);
                u = server.state.userByEmail(email);
                if (u == null) {
                    u = newUser();
                    u.email = email;
                    u.nickName = email.substring(0, email.indexOf('@'));
                }
            } else if (phone != null && PHONE.matcher(phone.trim()).matches()) {
                phone = phone.trim();
                checkCode(phone, code, true);
                u = server.state.userByPhone(phone);
                if (u == null) {
                    u = newUser();
                    u.telphone = phone;
                    u.nickName = phone;
                }
            } else {
                throw Http.fail("Please enter a valid e-mail address or phone number");
            }
            String token = issueToken(u);
            return Http.ok(userInfo(u, token));
        }
    }

    /** POST nanlinkUser/v1/user/resetPwd {email, password, code}: forgotten and changed passwords alike. */
    JsonObject resetPwd(Req r) {
        String email = r.field("email", "account");
        if (email == null) {
            throw Http.fail("Please enter your e-mail address");
        }
        String password = checkPassword(r.field("password", "pwd"));
        synchronized (server.lock) {
            State.User u = server.state.userByEmail(email.trim());
            if (u == null) {
                throw Http.fail("This account is not registered");
            }
            checkCode(email.trim(), r.field("code", "emailCode"), true);
            setPassword(u, password);
            server.save();
        }
        return Http.ok("");
    }

    /** POST nanlinkUser/v1/user/editInfo {nickName, vocation}, with the token. */
    JsonObject editInfo(Req r) {
        synchronized (server.lock) {
            State.User u = requireUser(r);
            JsonObject b = r.json();
            if (b.has("nickName")) {
                String nick = b.get("nickName").isJsonNull() ? "" : b.get("nickName").getAsString().trim();
                if (nick.isEmpty()) {
                    throw Http.fail("The nickname cannot be empty");
                }
                u.nickName = nick;
            }
            if (b.has("vocation")) {
                u.vocation = b.get("vocation").isJsonNull() ? "" : b.get("vocation").getAsString().trim();
            }
            server.save();
            return Http.ok(userInfo(u, r.header("token")));
        }
    }

    /** POST nanlinkUser/v2/feedback/submit {content, contact}; the token is optional (guests may write). */
    JsonObject feedback(Req r) {
        String content = r.field("content");
        if (content == null) {
            throw Http.fail("Please enter your feedback");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("time", Instant.now().toString());
        synchronized (server.lock) {
            State.User u = userOf(r);
            entry.addProperty("userId", u == null ? 0 : u.id);
        }
        entry.addProperty("content", content);
        String contact = r.field("contact");
        entry.addProperty("contact", contact == null ? "" : contact);
        write(server.stateDir.resolve("feedback.jsonl"), Http.GSON.toJson(entry) + "\n", true);
        return Http.ok("");
    }

    /** GET nanlinkCommon/v1/agreement/query?name=agreement|privacy */
    JsonObject agreement(Req r) {
        String name = r.need("name", "name", "type", "key");
        if (!name.matches("[A-Za-z0-9_-]+")) {
            throw Http.fail("No such agreement: " + name);
        }
        JsonElement doc = server.catalog.read("agreement/" + name + ".json", r);
        if (doc == null) {
            throw Http.fail("No such agreement: " + name);
        }
        return Http.ok(doc);
    }

    // ---- tokens ----

    /** The account of the request's token, or null when it has none or an unknown one. Call under the lock. */
    State.User userOf(Req r) {
        String token = r.header("token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        Long id = server.state.tokens.get(token);
        return id == null ? null : server.state.users.get(id);
    }

    /** The account of the request's token; without a valid one the reply is the token error. Call under the lock. */
    State.User requireUser(Req r) {
        State.User u = userOf(r);
        if (u == null) {
            throw new Http.ApiError(CODE_TOKEN, "Your login has expired, please log in again");
        }
        return u;
    }

    private String issueToken(State.User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = Checksums.hex(b);
        server.state.tokens.put(token, u.id);
        server.save();
        return token;
    }

    // ---- helpers ----

    private State.User newUser() {
        State.User u = new State.User();
        u.id = server.state.nextUserId++;
        u.createdAt = System.currentTimeMillis();
        server.state.users.put(u.id, u);
        return u;
    }

    private static String checkPassword(String password) {
        if (password == null || password.trim().isEmpty()) {
            throw Http.fail("Please enter your password");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw Http.fail("The password must be 6 to 20 characters");
        }
        return password;
    }

    private static void setPassword(State.User u, String password) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        u.salt = Checksums.hex(salt);
        u.passwordHash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) {
        return Checksums.sha256(salt + ":" + password);
    }

    /** The app's UserInfoBean: {id, nickName, email, vocation, token, telphone}. */
    private static JsonObject userInfo(State.User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickName", u.nickName);
        o.addProperty("email", u.email);
        o.addProperty("vocation", u.vocation);
        o.addProperty("token", token == null ? "" : token);
        o.addProperty("telphone", u.telphone);
        return o;
    }

    /** Codes are kept by lower-cased e-mail address, or by phone number. */
    static String key(String address) {
        return address.trim().toLowerCase(Locale.ROOT);
    }

    static String fileName(String address) {
        return key(address).replaceAll("[^a-z0-9@._+-]", "_");
    }

    private static void write(Path file, String text, boolean append) {
        try {
            Files.createDirectories(file.getParent());
            if (append) {
                Files.writeString(file, text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } else {
                Files.writeString(file, text, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
