// Stand-in for the app's backend (which can't be had): a plain HTTP server on 127.0.0.1 that
// answers the app's Rop form posts, JSON posts, REST posts, uploads and downloads from the Store.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Start: {@code java -cp <test classes>:gson.jar stub.server.BackendServer [port] [app_secret]}
 * (port and secret default to the manifest's meta-data). Tests: {@link #start()} /
 * {@link #start(int, String)}, {@link #stop()}, {@link #received()}, {@link #store()}.
 */
public final class BackendServer {

    /** One request as the server received it. */
    public static final class Received {
        public final String path;        // URL path, e.g. /sjbAccount/router
        public final String method;      // Rop `method`, or the path for JSON/REST/upload/download
        public final String version;     // Rop `v`, else null
        public final Map<String, String> params; // form fields, JSON body members or multipart text parts
        public final Map<String, String> headers;
        public final String body;        // raw text body (multipart: the part names only)
        public final String reply;       // what the server answered (text replies only)

        Received(String path, String method, String version, Map<String, String> params,
                 Map<String, String> headers, String body, String reply) {
            this.path = path;
            this.method = method;
            this.version = version;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
            this.body = body;
            this.reply = reply;
        }

        @Override
        public String toString() {
            return path + " " + method + " " + params;
        }
    }

    private static BackendServer running;

    final int port;
    final String appSecret;
    final Store store;
    final Path filesDir;
    final Rsa rsa = new Rsa();
    final RopRouter rop;
    final JsonPaths paths;
    private final HttpServer http;
    private final List<Received> log = new CopyOnWriteArrayList<>();

    public BackendServer(int port, String appSecret, Path dataFile, Path filesDir) throws IOException {
        this.port = port;
        this.appSecret = appSecret;
        this.store = Store.load(dataFile, "http://127.0.0.1:" + port);
        this.filesDir = filesDir;
        Files.createDirectories(filesDir);
        this.rop = new RopRouter(this);
        this.paths = new JsonPaths(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
    }

    // ------------------------------------------------------------------ static API

    /** Starts on the manifest's port with the manifest's app_secret (or returns the running one). */
    public static synchronized BackendServer start() throws IOException {
        return start(-1, null);
    }

    /** port <= 0 or secret null: taken from the manifest meta-data. */
    public static synchronized BackendServer start(int port, String appSecret) throws IOException {
        if (running != null) return running;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        Map<String, String> meta = manifestMeta();
        if (port <= 0) port = manifestPort(meta);
        if (appSecret == null) appSecret = meta.get("app_secret");
        if (appSecret == null) throw new IOException("no app_secret: give one or set it in the manifest meta-data");
        Path files = Paths.get(System.getProperty("stub.files",
                System.getProperty("java.io.tmpdir") + File.separator + "backend-files-" + port));
        BackendServer s = new BackendServer(port, appSecret, dataFile(), files);
        s.http.start();
        running = s;
        return s;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            ((java.util.concurrent.ExecutorService) running.http.getExecutor()).shutdownNow();
            running = null;
        }
    }

    public static synchronized BackendServer get() {
        return running;
    }

    /** Everything received since the start (or the last {@link #clearReceived()}), oldest first. */
    public static List<Received> received() {
        return running == null ? new ArrayList<Received>() : new ArrayList<>(running.log);
    }

    /** The last request with that Rop method name (or path), or null. */
    public static Received lastReceived(String methodOrPath) {
        List<Received> l = received();
        for (int i = l.size() - 1; i >= 0; i--) {
            Received r = l.get(i);
            if (methodOrPath.equals(r.method) || methodOrPath.equals(r.path)) return r;
        }
        return null;
    }

    public static void clearReceived() {
        if (running != null) running.log.clear();
    }

    /** The running server's store (read it, or change it to set up a test). */
    public static Store store() {
        return running == null ? null : running.store;
    }

    // ---- helpers for tests that play the app's side themselves

    /** The `sign` com.telrazo.net.Rop computes for these params with the server's app_secret. */
    public static String sign(Map<String, String> params) {
        return RopRouter.sign(params, Collections.singleton("sign"), running.appSecret);
    }

    /** A password as the app sends it (RSA/ECB/PKCS1 with the key of secure.key.create, Base64). */
    public static String encryptPassword(String plain) {
        return running.rsa.encrypt(plain);
    }

    /** The last SMS code "sent" to that mobile number, or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (running.store) {
            String code = null;
            long t = -1;
            for (JsonObject s : running.store.all("smsCodes")) {
                if (mobile.equals(Store.str(s, "mobile")) && s.get("time").getAsLong() >= t) {
                    t = s.get("time").getAsLong();
                    code = Store.str(s, "code");
                }
            }
            return code;
        }
    }

    /** Opens a session for the user with that account (mobile), as a login would; null if none. */
    public static String openSession(String account) {
        String reply = loginReply(account);
        return reply == null ? null : Store.str(GSON.fromJson(reply, JsonObject.class), "sessionID");
    }

    /** Logs the user with that account in, as account.login does, and returns the reply's JSON; null if none. */
    public static String loginReply(String account) {
        synchronized (running.store) {
            Call c = new Call(running, "/", new LinkedHashMap<String, String>());
            JsonObject u = AccountMethods.findUser(c, account);
            return u == null ? null : GSON.toJson(AccountMethods.login(c, u, null));
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public int port() {
        return port;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : -1;
        String secret = args.length > 1 ? args[1] : null;
        BackendServer s = start(port, secret);
        System.out.println("backend stand-in listening on " + s.url() + "/ (data " + dataFile() + ")");
    }

    // ------------------------------------------------------------------ configuration

    static Path projectFile(String rel) {
        Path dir = Paths.get("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path p = d.resolve(rel);
            if (Files.exists(p)) return p;
        }
        return dir.resolve(rel);
    }

    static Path dataFile() {
        String p = System.getProperty("stub.data");
        return p != null ? Paths.get(p) : projectFile("stubs/server/data.json");
    }

    /** The application's meta-data name/value pairs from src/main/AndroidManifest.xml. */
    public static Map<String, String> manifestMeta() {
        Map<String, String> out = new LinkedHashMap<>();
        String mp = System.getProperty("stub.manifest");
        Path p = mp != null ? Paths.get(mp) : projectFile("src/main/AndroidManifest.xml");
        if (!Files.exists(p)) return out;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            Document d = f.newDocumentBuilder().parse(p.toFile());
            NodeList nl = d.getElementsByTagName("meta-data");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                out.put(e.getAttribute("android:name"), e.getAttribute("android:value"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + p, e);
        }
        return out;
    }

    static int manifestPort(Map<String, String> meta) {
        for (String k : new String[]{"server2_url", "account_url", "sjb_all_url", "rop_url"}) {
            String u = meta.get(k);
            if (u != null && u.startsWith("http")) {
                int port = URI.create(u.trim()).getPort();
                if (port > 0) return port;
            }
        }
        return 18080;
    }

    // ------------------------------------------------------------------ HTTP

    static final Gson GSON = new Gson();

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        // base URL + "/path" gives "//path": the request line's "//manager/x" parses as authority "manager"
        String path = normalize(uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath());
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
            headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        try {
            byte[] body = readAll(ex.getRequestBody());
            String ctype = headers.getOrDefault("content-type", "").toLowerCase();
            Map<String, String> params = new LinkedHashMap<>();
            if (ex.getRequestURI().getRawQuery() != null) params.putAll(parseForm(ex.getRequestURI().getRawQuery()));

            if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                byte[] file = paths.download(path);
                record(path, path, null, params, headers, "", null);
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), file);
                }
                return;
            }
            String reply;
            if (ctype.startsWith("multipart/")) {
                Multipart mp = Multipart.parse(body, headers.getOrDefault("content-type", "")); // the boundary keeps its case
                List<String> parts = new ArrayList<>(mp.fields.keySet()); // the body's text and file parts
                parts.addAll(mp.files.keySet());
                params.putAll(mp.fields);
                mp.fields.putAll(params); // the query's fields as well (assureOrderConsultCreate sends part of its form there)
                reply = paths.multipart(path, mp, headers);
                record(path, path, null, params, headers, String.valueOf(parts), reply);
            } else {
                String text = new String(body, StandardCharsets.UTF_8);
                if (ctype.contains("json") || text.trim().startsWith("{")) {
                    JsonObject json = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet())
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    if (params.containsKey("method") && params.containsKey("sign") && !isRest(path)) {
                        reply = rop.handle(path, params);
                    } else {
                        reply = paths.json(path, json, params, headers);
                    }
                } else {
                    params.putAll(parseForm(text));
                    reply = params.containsKey("method") ? rop.handle(path, params) : paths.json(path, new JsonObject(), params, headers);
                }
                record(path, params.containsKey("method") && !isRest(path) ? params.get("method") : path,
                        params.get("v"), params, headers, text, reply);
            }
            send(ex, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            record(path, path, null, new LinkedHashMap<String, String>(), headers, "", "500 " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static boolean isRest(String path) {
        return path.contains("/driver-service/") || path.contains("/common/api/");
    }

    private void record(String path, String method, String v, Map<String, String> params,
                        Map<String, String> headers, String body, String reply) {
        log.add(new Received(path, method, v, new LinkedHashMap<>(params), headers, body, reply));
    }

    static String normalize(String raw) {
        String p = raw == null ? "/" : raw.replaceAll("/{2,}", "/");
        try {
            return URLDecoder.decode(p, "UTF-8");
        } catch (Exception e) {
            return p;
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String kv : text.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                out.put(k, v);
            } catch (Exception ignored) {
                // a malformed pair is dropped
            }
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) {
            OutputStream o = ex.getResponseBody();
            o.write(data);
        }
        ex.close();
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (p.endsWith(".json")) return "application/json;charset=utf-8";
        if (p.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }
}
