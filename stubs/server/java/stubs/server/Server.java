// Stand-in for the app's backend (ServiceGenerator.API_BASE_URL) and for Qiniu's upload host: one loopback
// HTTP server with real state seeded from stubs/server/seed.json, serving stubs/server/files/ and uploads.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
    public static final String UP_PATH = "/qiniu/up";
    /** Page size of the paged lists (a `per_page` query overrides it). */
    public static int perPage = 6;

    static Store store;
    private static HttpServer http;
    private static ExecutorService executor;
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Server() {
    }

    // ---- lifecycle -------------------------------------------------------------------------

    /** Starts on a free port (or returns the running server's base URL). */
    public static String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (http != null) {
            return baseUrl();
        }
        if (ROUTES.isEmpty()) {
            AccountRoutes.register();
            ContentRoutes.register();
            ShopRoutes.register();
        }
        store = Store.load(dataDir());
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", Server::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        return baseUrl();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The Qiniu form-upload URL (system property inwu.qiniu.up). */
    public static String upUrl() {
        return baseUrl() + UP_PATH;
    }

    /** The notify URL that the merchant gives WeChat Pay (system property inwu.wxpay.notify). */
    public static String payNotifyUrl() {
        return baseUrl() + "/pay/notify";
    }

    /** Back to the seed state (users, works, orders, tokens, uploads). */
    public static synchronized void reset() {
        store = Store.load(dataDir());
        refusal = null;
    }

    // ---- test hooks ------------------------------------------------------------------------

    public static synchronized String lastSmsCode(String mobile) {
        Object[] c = store.sms.get(mobile);
        return c == null ? null : (String) c[0];
    }

    /** Lifetime of tokens issued from now on. */
    public static synchronized void setTokenLifetimeSeconds(long seconds) {
        store.tokenLifetimeMillis = seconds * 1000;
    }

    /** Test hook: moves an order on (e.g. to MAKING, DELIVERED), as the shop's staff would. */
    public static synchronized void setOrderStatus(String orderId, String status) {
        ShopRoutes.setStatus(store.need("orders", orderId, "订单"), status);
    }

    /** The feedback texts received so far (POST /app/feedback has no reading route). */
    public static synchronized List<String> feedbackTexts() {
        List<String> out = new ArrayList<>();
        store.all("feedback").forEach(f -> out.add(Store.s(f, "text")));
        return out;
    }

    public static synchronized void setLatestVersion(String num, boolean forceUpgrade) {
        JsonObject v = store.misc.getAsJsonObject("latest_version");
        v.addProperty("num", num);
        v.addProperty("force_upgrade", forceUpgrade);
    }

    public static void main(String[] args) {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend at " + base + "  (-Dinwu.api.base=" + base + " -Dinwu.qiniu.up=" + upUrl() + " -Dinwu.wxpay.notify=" + payNotifyUrl() + ")");
    }

    static Path dataDir() {
        String p = System.getProperty("inwu.stub.dir");
        if (p != null) {
            return Paths.get(p);
        }
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.isRegularFile(d.resolve("stubs/server/seed.json"))) {
                return d.resolve("stubs/server");
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dinwu.stub.dir");
    }

    // ---- routing ---------------------------------------------------------------------------

    interface Handler {
        Object handle(Ctx c);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    static void route(String method, String path, Handler h) {
        ROUTES.add(new Route(method, path, h));
    }

    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: path variables, query, JSON body, the caller's token. */
    static final class Ctx {
        final HttpExchange ex;
        final Store db;
        final String[] vars;
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonObject body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Ctx(HttpExchange ex, Store db, Matcher m, byte[] raw) {
            this.ex = ex;
            this.db = db;
            vars = new String[m.groupCount()];
            for (int k = 0; k < vars.length; k++) {
                vars[k] = decode(m.group(k + 1));
            }
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonElement b = text.isEmpty() ? null : new JsonParser().parse(text);
            body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
        }

        String var(int k) {
            return vars[k];
        }

        String q(String k) {
            String v = query.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        /** The logged-in user's id; 401 without a valid, unexpired x-access-token. */
        String me() {
            String token = ex.getRequestHeaders().getFirst("x-access-token");
            Object[] t = token == null ? null : db.tokens.get(token);
            if (t == null) {
                throw new HttpError(401, "请先登录");
            }
            if ((Long) t[1] < System.currentTimeMillis()) {
                throw new HttpError(401, "登录已过期，请重新登录");
            }
            return (String) t[0];
        }

        /** The viewer's id when logged in, else null. */
        String viewer() {
            try {
                return me();
            } catch (HttpError e) {
                return null;
            }
        }

        String token() {
            return ex.getRequestHeaders().getFirst("x-access-token");
        }

        /** First present body field among the names (the request classes' names may vary). */
        JsonElement el(String... keys) {
            for (String k : keys) {
                JsonElement e = body.get(k);
                if (e != null && !e.isJsonNull()) {
                    return e;
                }
            }
            return null;
        }

        String str(String... keys) {
            JsonElement e = el(keys);
            return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
        }

        String required(String message, String... keys) {
            String v = str(keys);
            if (v == null || v.trim().isEmpty()) {
                throw new HttpError(400, message);
            }
            return v.trim();
        }

        /** A paged slice of a list, with `Link: <next>; rel="next"` while more pages follow. */
        JsonArray page(List<? extends JsonElement> items) {
            int page = Math.max(1, q("page") == null ? 1 : Integer.parseInt(q("page")));
            int per = Math.max(1, q("per_page") == null ? perPage : Integer.parseInt(q("per_page")));
            int from = Math.min(items.size(), (page - 1) * per);
            int to = Math.min(items.size(), from + per);
            JsonArray out = new JsonArray();
            items.subList(from, to).forEach(out::add);
            if (to < items.size()) {
                Map<String, String> next = new LinkedHashMap<>(query);
                next.put("page", String.valueOf(page + 1));
                next.put("per_page", String.valueOf(per));
                StringBuilder url = new StringBuilder(base(ex)).append(ex.getRequestURI().getRawPath()).append('?');
                next.forEach((k, v) -> url.append(encode(k)).append('=').append(encode(v)).append('&'));
                url.setLength(url.length() - 1);
                ex.getResponseHeaders().add("Link", "<" + url + ">; rel=\"next\"");
            }
            return out;
        }

        static JsonArray all(List<? extends JsonElement> items) {
            JsonArray out = new JsonArray();
            items.forEach(out::add);
            return out;
        }
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            if (method.equals("GET") && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (method.equals("GET") && path.startsWith("/pages/")) {
                String title = path.substring("/pages/".length());
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals(UP_PATH)) {
                qiniuUpload(ex, raw);
            } else {
                dispatch(ex, method, ex.getRequestURI().getRawPath(), raw);
            }
        } catch (HttpError e) {
            sendJson(ex, e.status, Store.obj("message", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Store.obj("message", "服务器错误"));
        } finally {
            ex.close();
        }
    }

    /** Test hook: the next request with this method and path is refused with the status and message. */
    public static synchronized void refuseNext(String method, String path, int status, String message) {
        refusal = new Object[]{method, path, status, message};
    }

    private static Object[] refusal;

    private static void dispatch(HttpExchange ex, String method, String path, byte[] raw) throws IOException {
        synchronized (Server.class) {
            if (refusal != null && refusal[0].equals(method) && refusal[1].equals(path)) {
                Object[] r = refusal;
                refusal = null;
                throw new HttpError((Integer) r[2], (String) r[3]);
            }
        }
        for (Route r : ROUTES) {
            Matcher m = r.pattern.matcher(path);
            if (r.method.equals(method) && m.matches()) {
                Object result;
                synchronized (Server.class) {
                    result = r.handler.handle(new Ctx(ex, store, m, raw));
                }
                if (result == null) {
                    ex.sendResponseHeaders(204, -1);
                } else {
                    sendJson(ex, 200, (JsonElement) result);
                }
                return;
            }
        }
        throw new HttpError(404, "接口不存在");
    }

    private static void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data;
        synchronized (Server.class) {
            data = store.uploads.get(key);
        }
        Path file = dataDir().resolve("files").resolve(key).normalize();
        if (data == null && file.startsWith(dataDir().resolve("files")) && Files.isRegularFile(file)) {
            data = Files.readAllBytes(file);
        }
        if (data == null) {
            throw new HttpError(404, "文件不存在");
        }
        String type = key.endsWith(".png") ? "image/png" : key.endsWith(".svg") ? "image/svg+xml"
                : key.endsWith(".mp4") ? "video/mp4" : key.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    /** Upload tokens look like Qiniu's (ak:sign:base64(policy)) so that the SDK's UpToken.parse accepts them. */
    static String newUploadToken(Store db) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"inwu\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
        // The middle part is random hex rather than the HMAC-SHA1 signature of the encoded policy
        // that Qiniu makes with the secret key, so only this server's own lookup in upTokens
        // accepts the token, and its signature is never checked.
        String token = "stub:" + Store.hex(10) + ":" + policy;
        db.upTokens.put(token, deadline * 1000);
        return token;
    }

    /** Qiniu form upload: multipart fields token, key, file; answers {hash, key} with an X-Reqid header. */
    private static void qiniuUpload(HttpExchange ex, byte[] raw) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(raw, type == null ? "" : type);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        ex.getResponseHeaders().add("X-Reqid", Store.hex(8));
        synchronized (Server.class) {
            Long deadline = token == null ? null : store.upTokens.get(token);
            if (deadline == null || deadline < System.currentTimeMillis()) {
                sendJson(ex, 401, Store.obj("error", "expired token"));
                return;
            }
            if (file == null) {
                sendJson(ex, 400, Store.obj("error", "file is missing"));
                return;
            }
            // The hash comes from Arrays.hashCode of the bytes behind a fixed prefix, so it will
            // not equal the etag Qiniu returns for the same file content.
            String hash = "Fstub" + Integer.toHexString(java.util.Arrays.hashCode(file));
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
            store.uploads.put(key, file);
            sendJson(ex, 200, Store.obj("hash", hash, "key", key));
        }
    }

    private static Map<String, byte[]> multipart(byte[] raw, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) {
            return parts;
        }
        byte[] delim = ("--" + contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(raw, delim, start);
            if (next < 0 || start > raw.length) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = java.util.Arrays.copyOfRange(raw, headerEnd + 4, next - 2);
                parts.put(name.group(1), content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int k = from; k <= data.length - pat.length; k++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[k + j] != pat[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(absolute(json, base(ex))).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Stored URLs are host-relative (/files/..., /pages/...); answers carry them absolute. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), absolute(x.getValue(), base)));
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(absolute(x, base)));
            return a;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/files/") || s.startsWith("/pages/")) {
                return new JsonPrimitive(base + s);
            }
        }
        return e;
    }

    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
