// Stand-in of the app's backend server: a small HTTP server on this machine that answers the
// paths of the app's Retrofit interfaces (com.mimerex.{user,index,ota,lightingdiagram}.http.API)
// in the {code, msg, data} envelope, keeps accounts, codes, tokens, uploads and shares under its
// state dir, and serves the data files it ships (stubs/server/data).
//
//   BackendServer server = new BackendServer(0, stateDir);   // 0 = a free port
//   server.start();
//   System.setProperty("baseurl", server.url());             // the app's base URL
//   ... server.lastCode("a@b.example") ...                   // the code "mailed" to an address
//   server.stop();
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import stubserver.Http.Req;

public final class BackendServer {

    /** System property naming the data dir; without it, stubs/server/data is looked for from the working dir up. */
    public static final String DATA_PROPERTY = "stubserver.data";

    private interface Api {
        JsonObject handle(Req r);
    }

    final Object lock = new Object();
    final Path stateDir;
    final State state;
    final Accounts accounts;
    final Catalog catalog;
    final Shares shares;

    private final int requestedPort;
    private final Map<String, Api> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer(int port, Path stateDir) {
        this(port, stateDir, findDataDir());
    }

    public BackendServer(int port, Path stateDir, Path dataDir) {
        this.requestedPort = port;
        this.stateDir = stateDir.toAbsolutePath();
        this.state = State.load(this.stateDir.resolve("state.json"));
        this.accounts = new Accounts(this);
        this.catalog = new Catalog(this, dataDir.toAbsolutePath());
        this.shares = new Shares(this);

        // user
        routes.put("GET nanlinkUser/v1/user/emailCode", accounts::emailCode);
        routes.put("GET nanlinkUser/v1/user/code", accounts::smsCode);
        routes.put("GET nanlinkUser/v1/user/verifyCode", accounts::verifyCode);
        routes.put("POST nanlinkUser/v1/user/registerAccount", accounts::register);
        routes.put("POST nanlinkUser/v1/user/loginAccount", accounts::login);
        routes.put("POST nanlinkUser/v1/user/fastLogin", accounts::fastLogin);
        routes.put("POST nanlinkUser/v1/user/resetPwd", accounts::resetPwd);
        routes.put("POST nanlinkUser/v1/user/editInfo", accounts::editInfo);
        routes.put("POST nanlinkUser/v2/feedback/submit", accounts::feedback);
        routes.put("GET nanlinkCommon/v1/agreement/query", accounts::agreement);
        // index
        routes.put("GET nanlinkDevice/v1/coloredPaper/query", catalog::colorPaper);
        routes.put("GET nanlinkDevice/v1/nfc/query", catalog::nfc);
        routes.put("POST nanlinkCommon/v1/stats/submit", this::stats);
        routes.put("GET nanlinkDevice/v1/device/queryConfig", catalog::queryConfig);
        routes.put("GET nanlinkDevice/v1/device/listDevice", catalog::listDevice);
        routes.put("GET nanlinkCommon/v2/file/authUpload", shares::authUpload);
        routes.put("POST mimerexCommon/v2/file/uploadCallback", shares::uploadCallback);
        routes.put("GET nanlinkDevice/v1/share/submit", shares::submit);
        routes.put("GET nanlinkDevice/v1/share/query", shares::query);
        // ota
        routes.put("GET nanlinkDevice/v1/ota/queryUpgrade", catalog::lightUpgrade);
        routes.put("GET nanlinkDevice/v1/bleota/queryUpgrade", catalog::moduleUpgrade);
        // lighting diagram
        routes.put("GET nanlinkDevice/v1/lightDesignElement/query", catalog::elements);
    }

    /** Starts listening on 127.0.0.1. */
    public synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            // This stub binds to the loopback address only, on the given port or on a free one
            // when it is 0, so only programs on the same machine can reach it, unlike a backend
            // served to the app over the network.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + requestedPort, e);
        }
        AtomicInteger n = new AtomicInteger();
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-stand-in-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public synchronized String url() {
        if (http == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The last verification code sent to an e-mail address (or phone number), or null. */
    public String lastCode(String email) {
        return accounts.lastCode(email);
    }

    /** Ends a share code's life now; false if there is no such code. */
    public boolean expireShare(String code) {
        return shares.expire(code);
    }

    public Path stateDir() {
        return stateDir;
    }

    public Path dataDir() {
        return catalog.dataDir;
    }

    void save() {
        synchronized (lock) {
            state.save(stateDir.resolve("state.json"));
        }
    }

    /** POST nanlinkCommon/v1/stats/submit (StatsBean): kept in stats.jsonl, the bean given back. */
    private JsonObject stats(Req r) {
        JsonObject body = r.json();
        JsonObject entry = new JsonObject();
        entry.addProperty("time", java.time.Instant.now().toString());
        entry.add("stats", body);
        synchronized (lock) {
            try {
                Files.createDirectories(stateDir);
                Files.writeString(stateDir.resolve("stats.jsonl"), Http.GSON.toJson(entry) + "\n", StandardCharsets.UTF_8,
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return Http.ok(body);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.method.equals("PUT")) {
                shares.putObject(r, ex);
                return;
            }
            Api api = routes.get(r.method + " " + r.path);
            if (api != null) {
                JsonObject reply;
                try {
                    reply = api.handle(r);
                } catch (Http.ApiError e) {
                    reply = Http.envelope(e.code, e.getMessage(), null);
                }
                Http.sendJson(ex, 200, reply);
                return;
            }
            if (r.method.equals("GET")) {
                if (r.path.startsWith(Catalog.FILES)) {
                    byte[] bytes = catalog.fileBytes(r.path.substring(Catalog.FILES.length()));
                    if (bytes != null) {
                        Http.send(ex, 200, Http.contentType(r.path), bytes);
                        return;
                    }
                } else if (shares.getObject(r, ex)) {
                    return;
                }
            }
            Http.send(ex, 404, "text/plain; charset=utf-8",
                    ("No such path: " + r.method + " /" + r.path + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            try {
                Http.sendJson(ex, 200, Http.envelope(500, "Server error: " + e, null));
            } catch (IOException | RuntimeException ignored) {
                ex.close();
            }
        }
    }

    /** The data dir: the system property, else stubs/server/data found from the working dir upwards. */
    static Path findDataDir() {
        String prop = System.getProperty(DATA_PROPERTY);
        if (prop != null && !prop.isEmpty()) {
            return Paths.get(prop);
        }
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path candidate = d.resolve("stubs").resolve("server").resolve("data");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data not found; set -D" + DATA_PROPERTY + "=<dir>");
    }

    /** Manual runs: [port (default 8080)] [state dir (default target/backend-state)] [data dir]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path stateDir = Paths.get(args.length > 1 ? args[1] : "target/backend-state");
        BackendServer server = args.length > 2 ? new BackendServer(port, stateDir, Paths.get(args[2]))
                : new BackendServer(port, stateDir);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Backend stand-in at " + server.url() + " (state " + server.stateDir()
                + ", data " + server.dataDir() + ")");
        new CountDownLatch(1).await();
    }
}
