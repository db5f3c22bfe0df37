/*
 * Stand-in for the game's own server (a local test double, not the real service): one HTTPS server
 * on 127.0.0.1:443 built on the JDK's com.sun.net.httpserver, answering the app's endpoints with
 * values computed from each request, from the state it keeps in memory (Store) and from the data
 * files in stubs/server/data. This class holds the transport: TLS with stubs/server/standin.jks,
 * reading the app's request styles ("php" form field params, "java" form field rOSwHu, plain form
 * posts, gzip JSON bodies, GET queries; the codec is Base64 of UTF-8 text, a parameter map being
 * Base64 of its JSON), routing by path whatever the host, encoding each reply in the style the
 * caller reads, the request log, and the small API tests use to read and set its state.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** An endpoint: returns an envelope map (encoded in the caller's style) or a Raw reply. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A decoded request. params holds every field as text; content the decoded JSON of a JSON body. */
    static final class Req {
        String method;
        String host;
        String path;
        String style;
        Map<String, String> params = new LinkedHashMap<>();
        Object content;
        Store store;
        long now = System.currentTimeMillis();

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** A reply sent as it is. */
    record Raw(int status, String contentType, byte[] body) {
    }

    /** Thrown by a handler to answer with a failure envelope. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final String H5_HOST = "https://y-tcs.gameapp.example";
    static final String UPDATE_HOST = "https://update.gameapp.example";

    private static StandInServer instance;

    private final Store store;
    private final HttpsServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> intCodePaths = new HashSet<>();
    private final Set<String> plainReplyPaths = new HashSet<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(Path base, int port) throws Exception {
        store = new Store(base.resolve("data"));
        AccountApi.install(this);
        ShopApi.install(this);
        AppApi.install(this);

        char[] password = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(base.resolve("standin.jks"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
    }

    /**
     * Starts the server once per JVM (later calls return the running instance). Its files are
     * looked up in -Dstandin.home, else stubs/server or the working directory; the port is
     * -Dstandin.port, 443 by default.
     */
    public static synchronized StandInServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            StandInServer s = new StandInServer(findHome(), Integer.getInteger("standin.port", 443));
            // Threads inherit daemon status from their creator, so starting from a daemon thread
            // makes the server's dispatcher thread a daemon too.
            Thread starter = new Thread(s.server::start, "standin-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            instance = s;
            s.log("START stand-in server on 127.0.0.1:" + s.server.getAddress().getPort());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static Path findHome() {
        String home = System.getProperty("standin.home");
        if (home != null) {
            return Paths.get(home);
        }
        for (String candidate : new String[] {"stubs/server", ".", "../server", "/work/main/stubs/server"}) {
            Path p = Paths.get(candidate);
            if (Files.exists(p.resolve("standin.jks")) && Files.isDirectory(p.resolve("data"))) {
                return p;
            }
        }
        throw new IllegalStateException("stand-in server files not found; set -Dstandin.home=stubs/server");
    }

    // ---- API for tests -------------------------------------------------------------------

    /** Every request (REQ), reply (RES) and SMS code (SMS) line so far, oldest first. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void clearLog() {
        log.clear();
    }

    /** Forgets every account, code, order and setting made since start. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
        log.clear();
    }

    /** The last SMS code sent to the number, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /** A snapshot of the account with that id or login token (see Store.view), or null. */
    public Map<String, Object> account(String accidOrToken) {
        synchronized (store) {
            Store.Account a = store.byAccid.get(accidOrToken);
            if (a == null) {
                a = store.byToken.get(accidOrToken);
            }
            return a == null ? null : store.view(a);
        }
    }

    public List<Map<String, Object>> accounts() {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Account a : store.byAccid.values()) {
                out.add(store.view(a));
            }
            return out;
        }
    }

    /** Exchange orders and payment orders, oldest first. */
    public List<Map<String, Object>> orders() {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : store.orders.values()) {
                out.add(new LinkedHashMap<>(o));
            }
            return out;
        }
    }

    public List<Map<String, Object>> feedback() {
        synchronized (store) {
            return new ArrayList<>(store.feedback);
        }
    }

    public void setGold(String accid, long gold) {
        synchronized (store) {
            mustAccount(accid).gold = gold;
        }
    }

    /** Balance in 1/10000 units, as the app reads it. */
    public void setBalance(String accid, long balance) {
        synchronized (store) {
            mustAccount(accid).balance = balance;
        }
    }

    public void setVip(String accid, boolean vip) {
        synchronized (store) {
            mustAccount(accid).vip = vip;
        }
    }

    /**
     * Puts the account in a cancellation state: "0" none, "1" cancellation requested now (7-day
     * cool-off), "-1" cool-off over, account cancelled.
     */
    public void setCancellation(String accid, String status) {
        synchronized (store) {
            Store.Account a = mustAccount(accid);
            long now = System.currentTimeMillis();
            a.cancelRequestedAt = switch (status) {
                case "1" -> now;
                case "-1" -> now - Store.COOLING_OFF_MILLIS - 1000;
                default -> 0;
            };
        }
    }

    /** Offers an update of the given type (1..4) and version to clients older than it. */
    public void offerUpdate(int updateType, String versionName, String description) {
        if (updateType < 1 || updateType > 4 || versionName == null || versionName.isEmpty()) {
            throw new IllegalArgumentException("update_type 1..4 and a versionName are needed");
        }
        synchronized (store) {
            store.updateType = updateType;
            store.updateVersion = versionName;
            store.updateDescription = description == null ? "" : description;
        }
    }

    /** The APK bytes served for the offered update (by default a small generated zip). */
    public void setUpdateApk(byte[] apk) {
        synchronized (store) {
            store.updateApk = apk;
        }
    }

    public void offerNoUpdate() {
        synchronized (store) {
            store.updateType = 0;
            store.updateVersion = null;
        }
    }

    /** Overrides one top-level key of the polling config (value: String, Number, Boolean, Map, List). */
    public void setPollingValue(String key, Object value) {
        synchronized (store) {
            store.pollingOverrides.put(key, value);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private Store.Account mustAccount(String accid) {
        Store.Account a = store.byAccid.get(accid);
        if (a == null) {
            throw new IllegalArgumentException("no account " + accid);
        }
        return a;
    }

    // ---- routing ---------------------------------------------------------------------------

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The reply's code is a number (the caller's bean reads code as an int). */
    void routeIntCode(String path, Handler handler) {
        routes.put(path, handler);
        intCodePaths.add(path);
    }

    /** The reply is a plain JSON envelope even though the request is encoded. */
    void routePlainReply(String path, Handler handler) {
        routes.put(path, handler);
        plainReplyPaths.add(path);
    }

    void log(String line) {
        System.out.println("[standin] " + line);
        log.add(line);
    }

    static Map<String, Object> ok(Object data) {
        return ok(data, "success");
    }

    static Map<String, Object> ok(Object data, String message) {
        return Json.obj("code", "0", "message", message, "data", data);
    }

    static Map<String, Object> fail(String code, String message) {
        return Json.obj("code", code, "message", message, "data", Json.obj());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Handler h = routes.get(r.path);
            if (h == null && r.path.startsWith("/static/")) {
                h = routes.get("/static/");
            }
            log("REQ " + r.method + " " + r.host + r.path + " [" + r.style + "] " + Json.write(r.params)
                    + (r.content != null ? " content=" + Json.write(r.content) : ""));
            if (h == null) {
                send(ex, new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)));
                log("RES " + r.path + " 404");
                return;
            }
            Object result;
            try {
                synchronized (store) {
                    result = h.handle(r);
                }
            } catch (Fail f) {
                result = fail(f.code, f.getMessage());
            }
            if (result instanceof Raw raw) {
                log("RES " + r.path + " " + raw.status() + " " + raw.contentType() + " " + raw.body().length + " bytes");
                send(ex, raw);
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> envelope = (Map<String, Object>) result;
            if (intCodePaths.contains(r.path)) {
                envelope.put("code", Integer.parseInt(String.valueOf(envelope.get("code"))));
            }
            String json = Json.write(envelope);
            log("RES " + r.path + " 200 " + json);
            send(ex, encode(r, json));
        } catch (Exception e) {
            log("ERR " + ex.getRequestURI() + " " + e);
            e.printStackTrace();
            send(ex, new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    /** The reply in the caller's style: php Base64 text, java {"RQXGIr": Base64}, else plain JSON. */
    private Raw encode(Req r, String json) {
        String body;
        String type = "application/json; charset=utf-8";
        if (plainReplyPaths.contains(r.path)) {
            body = json;
        } else if ("php".equals(r.style)) {
            body = codec(json);
            type = "text/plain; charset=utf-8";
        } else if (r.style.startsWith("java")) {
            body = Json.write(Json.obj("RQXGIr", codec(json)));
        } else {
            body = json;
        }
        return new Raw(200, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.contentType());
        ex.sendResponseHeaders(raw.status(), raw.body().length == 0 ? -1 : raw.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body());
        }
    }

    static String codec(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String uncodec(String encoded) {
        // A '+' turned into a space by a lax form encoder is put back first.
        String clean = encoded.trim().replace(' ', '+');
        return new String(Base64.getMimeDecoder().decode(clean), StandardCharsets.UTF_8);
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.store = store;
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceFirst(":443$", "");
        r.path = ex.getRequestURI().getPath();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            r.params.putAll(form(query));
        }
        if (body.length >= 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            body = gunzip(body);
            r.style = "gzip-json";
        }
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (body.length == 0) {
            if (r.style == null) {
                r.style = "GET".equals(r.method) ? "get" : "plain";
            }
            if (r.params.containsKey("params")) {
                // A "php" request sent as a query (a page's encrypted GET).
                r.style = "php";
                putAllAsText(r.params, Json.parseObject(uncodec(r.params.remove("params"))));
            }
        } else if (r.style != null || contentType.contains("json") || text.startsWith("{")) {
            r.style = r.style == null ? "json" : r.style;
            Map<String, Object> json = Json.parseObject(text);
            if (json.get("rOSwHu") instanceof String enc) {
                json = Json.parseObject(uncodec(enc));
                r.style = "java-" + r.style;
            }
            r.content = json;
            putAllAsText(r.params, json);
        } else {
            Map<String, String> fields = form(text);
            if (fields.containsKey("params")) {
                r.style = "php";
                putAllAsText(r.params, Json.parseObject(uncodec(fields.get("params"))));
            } else if (fields.containsKey("rOSwHu")) {
                r.style = "java";
                putAllAsText(r.params, Json.parseObject(uncodec(fields.get("rOSwHu"))));
            } else {
                r.style = "plain";
                r.params.putAll(fields);
            }
        }
        return r;
    }

    private static void putAllAsText(Map<String, String> to, Map<String, Object> from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object v = e.getValue();
            to.put(e.getKey(), v == null ? "" : v instanceof String s ? s : Json.write(v));
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] gunzip(byte[] body) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(body));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
