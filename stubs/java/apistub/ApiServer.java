// Stand-in for the app's API server. The real server is not available here, so this small
// server answers the same paths under /gajah from its own data file (stubs/api/data.json by
// default) and keeps logins, verification codes and product clicks in memory.
//
// Conventions:
// - API replies are JSON {"code":..,"msg":..,"data":..} sent with HTTP status 200, also when the
//   body's code reports an error (400, 401, 404), because the app reads the body's "code" and
//   shows "msg". Only an unknown path (HTTP 404), a wrong method (HTTP 405) or a failure inside
//   the server (HTTP 500) change the HTTP status.
// - Every string value sent has "{base}" replaced by url(), so the data file can write addresses
//   such as "{base}/img/logo.png". The same happens in the HTML of /registered and /page/<name>.
// - Images come from the "img" folder next to the data file, or from stubs/api/img when that
//   folder does not exist.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class ApiServer {

    private static final String DEFAULT_DATA_FILE = "stubs/api/data.json";
    private static final String DEFAULT_IMG_DIR = "stubs/api/img";
    private static final String ROOT = "/gajah";
    private static final String BASE_PLACEHOLDER = "{base}";
    private static final int PAGE_SIZE = 10;
    private static final int MAX_LIMIT = 100;
    private static final int MAX_BODY = 64 * 1024;

    private static final String[] PACKAGE_FIELDS = {"apk_download_url", "whats_app", "scheme",
            "min_version", "max_version", "loan_agreement_content", "agreement_terms_content"};
    private static final String[] AD_FIELDS = {"image_url", "title", "description", "JumpType", "JumpUrl"};
    private static final String[] PRODUCT_FIELDS = {"id", "name", "description", "logo",
            "display_amount", "display_time", "display_time_type", "display_rate", "display_rate_type",
            "list_button1_url", "list_button1_type", "detail_button1_Url", "detail_button1_type"};
    private static final String[] COMMENT_FIELDS = {"avatar", "name", "content", "like_number", "comment_time"};

    private static final Pattern MOBILE = Pattern.compile("\\d{8,13}");
    private static final Pattern COUNTRY_CODE = Pattern.compile("\\+?\\d{1,4}");
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");

    private static final String MSG_OK = "Berhasil";
    private static final String MSG_BAD_PARAM = "Parameter tidak valid: ";
    private static final String MSG_NO_PRODUCT = "Produk tidak ditemukan";
    private static final String MSG_LOGIN_FIRST = "Silakan masuk terlebih dahulu";
    private static final String MSG_BAD_MOBILE = "Nomor telepon tidak valid";
    private static final String MSG_BAD_CODE = "Kode verifikasi salah";
    private static final String MSG_NO_PATH = "Alamat tidak ditemukan";
    private static final String MSG_BAD_METHOD = "Metode tidak diizinkan";
    private static final String MSG_SERVER_ERROR = "Terjadi kesalahan pada server";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    // Read-only after construction.
    private final JsonObject packageInfo;
    private final List<JsonObject> ads;                 // each keeps its "type"
    private final Map<Integer, Product> products;       // in data file order
    private final Map<String, String> agreements;       // package name -> HTML
    private final Map<String, String> pages;            // page name -> HTML
    private final Path imgDir;

    // Mutable state, shared by the executor's threads.
    private final Map<String, String> codes = new ConcurrentHashMap<>();      // mobile -> last code
    private final Map<String, Integer> userIds = new ConcurrentHashMap<>();   // mobile -> user id
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();    // token -> user id
    private final AtomicInteger nextUserId = new AtomicInteger(1);
    // user id -> clicked product ids, oldest first; guarded by the set itself
    private final Map<Integer, LinkedHashSet<Integer>> clicks = new ConcurrentHashMap<>();

    private HttpServer server;
    private ExecutorService executor;
    private String base;

    private record Product(int id, int group, JsonObject summary, JsonArray steps,
                           JsonArray conditions, JsonArray comments) {
    }

    /** An error answered as {"code": code, "msg": msg} with HTTP status 200. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ApiServer(Path dataFile) {
        JsonObject root;
        try {
            root = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read data file " + dataFile, e);
        } catch (JsonParseException | IllegalStateException e) {
            throw new IllegalArgumentException("data file " + dataFile + " is not a JSON object", e);
        }
        packageInfo = buildPackage(objectOrEmpty(root, "package"));
        ads = buildAds(arrayOrEmpty(root, "ads"));
        products = buildProducts(arrayOrEmpty(root, "products"));
        agreements = stringMap(objectOrEmpty(root, "agreements"), "agreements");
        pages = stringMap(objectOrEmpty(root, "pages"), "pages");
        Path parent = dataFile.toAbsolutePath().getParent();
        Path sibling = parent == null ? null : parent.resolve("img");
        imgDir = sibling != null && Files.isDirectory(sibling) ? sibling : Paths.get(DEFAULT_IMG_DIR);
    }

    // ---------------------------------------------------------------- public API

    /**
     * Loads the data file (null means stubs/api/data.json, relative to the working directory) and
     * starts serving on 127.0.0.1 at the given port (0 picks a free one).
     */
    public static ApiServer start(int port, String dataFile) {
        ApiServer api = new ApiServer(Paths.get(dataFile == null ? DEFAULT_DATA_FILE : dataFile));
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            api.server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
        AtomicInteger threadNo = new AtomicInteger(1);
        api.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stub-" + threadNo.getAndIncrement());
            t.setDaemon(true);
            return t;
        });
        api.base = "http://127.0.0.1:" + api.server.getAddress().getPort() + ROOT;
        api.server.createContext("/", api::handle);
        api.server.setExecutor(api.executor);
        api.server.start();
        return api;
    }

    /** The base address the app puts before its paths, e.g. "http://127.0.0.1:8080/gajah". */
    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last verification code made for this number, or null if none was asked for. */
    public String sentCode(String mobile) {
        return mobile == null ? null : codes.get(mobile.trim());
    }

    /** Arguments: port (0 for a free one, default 0) and an optional data file. */
    public static void main(String[] args) {
        if (args.length > 2) {
            System.err.println("usage: ApiServer [port] [data.json]");
            System.exit(2);
        }
        int port;
        try {
            port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        } catch (NumberFormatException e) {
            System.err.println("port must be a number: " + args[0]);
            System.exit(2);
            return;
        }
        ApiServer api = start(port, args.length > 1 ? args[1] : null);
        Runtime.getRuntime().addShutdownHook(new Thread(api::stop));
        System.out.println(api.url());
        System.out.flush();
    }

    // ---------------------------------------------------------------- data loading

    private static JsonObject buildPackage(JsonObject src) {
        JsonObject out = new JsonObject();
        for (String field : PACKAGE_FIELDS) {
            copy(src, out, field);
        }
        JsonArray index = new JsonArray();
        JsonArray list = new JsonArray();
        JsonArray categories = arrayOrEmpty(src, "categories");
        for (int i = 0; i < categories.size(); i++) {
            JsonObject c = asObject(categories.get(i), "package.categories[" + i + "]");
            int group = requireInt(c, "product_group_id", "package.categories[" + i + "]");
            JsonObject cat = new JsonObject();
            cat.addProperty("product_group_id", group);
            cat.addProperty("id", c.has("id") ? requireInt(c, "id", "package.categories[" + i + "]") : group);
            copy(c, cat, "name");
            list.add(cat);
            if (c.has("on_index") && c.get("on_index").isJsonPrimitive() && c.get("on_index").getAsBoolean()) {
                index.add(cat);
            }
        }
        JsonObject productCategories = new JsonObject();
        productCategories.add("index", index);
        productCategories.add("list", list);
        out.add("product_categories", productCategories);
        return out;
    }

    private static List<JsonObject> buildAds(JsonArray src) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < src.size(); i++) {
            String where = "ads[" + i + "]";
            JsonObject a = asObject(src.get(i), where);
            JsonObject ad = new JsonObject();
            ad.addProperty("type", requireInt(a, "type", where));
            for (String field : AD_FIELDS) {
                copy(a, ad, field);
            }
            out.add(ad);
        }
        return Collections.unmodifiableList(out);
    }

    private static Map<Integer, Product> buildProducts(JsonArray src) {
        Map<Integer, Product> out = new LinkedHashMap<>();
        for (int i = 0; i < src.size(); i++) {
            String where = "products[" + i + "]";
            JsonObject p = asObject(src.get(i), where);
            int id = requireInt(p, "id", where);
            int group = requireInt(p, "group", where);
            if (out.containsKey(id)) {
                throw new IllegalArgumentException("data file: " + where + " repeats product id " + id);
            }
            JsonObject summary = new JsonObject();
            for (String field : PRODUCT_FIELDS) {
                copy(p, summary, field);
            }
            JsonArray comments = new JsonArray();
            JsonArray srcComments = arrayOrEmpty(p, "comments");
            for (int j = 0; j < srcComments.size(); j++) {
                JsonObject c = asObject(srcComments.get(j), where + ".comments[" + j + "]");
                JsonObject comment = new JsonObject();
                for (String field : COMMENT_FIELDS) {
                    copy(c, comment, field);
                }
                comments.add(comment);
            }
            out.put(id, new Product(id, group, summary, contents(p, "steps", where),
                    contents(p, "conditions", where), comments));
        }
        return Collections.unmodifiableMap(out);
    }

    /** A list of plain strings (or {"content": ..} objects) as a list of {"content": ..}. */
    private static JsonArray contents(JsonObject p, String key, String where) {
        JsonArray out = new JsonArray();
        JsonArray src = arrayOrEmpty(p, key);
        for (int i = 0; i < src.size(); i++) {
            JsonElement e = src.get(i);
            JsonObject item = new JsonObject();
            if (e.isJsonPrimitive()) {
                item.addProperty("content", e.getAsString());
            } else if (e.isJsonObject() && e.getAsJsonObject().has("content")) {
                item.add("content", e.getAsJsonObject().get("content"));
            } else {
                throw new IllegalArgumentException("data file: " + where + "." + key + "[" + i + "] has no text");
            }
            out.add(item);
        }
        return out;
    }

    private static Map<String, String> stringMap(JsonObject src, String where) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) {
                throw new IllegalArgumentException("data file: " + where + "." + e.getKey() + " is not text");
            }
            out.put(e.getKey(), e.getValue().getAsString());
        }
        return Collections.unmodifiableMap(out);
    }

    private static void copy(JsonObject from, JsonObject to, String field) {
        if (from.has(field) && !from.get(field).isJsonNull()) {
            to.add(field, from.get(field));
        }
    }

    private static JsonObject objectOrEmpty(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? asObject(o.get(key), key) : new JsonObject();
    }

    private static JsonArray arrayOrEmpty(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            return new JsonArray();
        }
        if (!o.get(key).isJsonArray()) {
            throw new IllegalArgumentException("data file: " + key + " is not a list");
        }
        return o.get(key).getAsJsonArray();
    }

    private static JsonObject asObject(JsonElement e, String where) {
        if (!e.isJsonObject()) {
            throw new IllegalArgumentException("data file: " + where + " is not an object");
        }
        return e.getAsJsonObject();
    }

    private static int requireInt(JsonObject o, String key, String where) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("data file: " + where + " needs a numeric " + key);
        }
        return e.getAsInt();
    }

    // ---------------------------------------------------------------- request handling

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(ROOT + "/")) {
                sendJson(ex, 404, 404, MSG_NO_PATH, null);
                return;
            }
            route(ex, path.substring(ROOT.length()));
        } catch (ApiError e) {
            sendJsonQuietly(ex, 200, e.code, e.getMessage());
        } catch (Exception e) {
            System.err.println("api stub: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed: " + e);
            sendJsonQuietly(ex, 500, 500, MSG_SERVER_ERROR);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        switch (path) {
            case "/api/v1/ads" -> { if (allow(ex, method, "GET")) ads(ex); }
            case "/api/v1/package" -> { if (allow(ex, method, "GET")) packageInfo(ex); }
            case "/api/v1/loanProducts" -> { if (allow(ex, method, "GET")) productList(ex); }
            case "/api/v1/loanProduct" -> { if (allow(ex, method, "GET")) productDetail(ex); }
            case "/api/v1/product/click" -> { if (allow(ex, method, "GET")) clickList(ex); }
            case "/api/v1/registered" -> { if (allow(ex, method, "GET")) registered(ex); }
            case "/api/v1/send/verification" -> { if (allow(ex, method, "POST")) sendVerification(ex); }
            case "/api/v1/login" -> { if (allow(ex, method, "POST")) login(ex); }
            case "/api/v1/logout" -> { if (allow(ex, method, "POST", "GET")) logout(ex); }
            default -> {
                if (path.startsWith("/img/")) {
                    if (allow(ex, method, "GET")) image(ex, path.substring("/img/".length()));
                } else if (path.startsWith("/page/")) {
                    if (allow(ex, method, "GET")) page(ex, path.substring("/page/".length()));
                } else {
                    sendJson(ex, 404, 404, MSG_NO_PATH, null);
                }
            }
        }
    }

    private boolean allow(HttpExchange ex, String method, String... allowed) throws IOException {
        for (String m : allowed) {
            if (m.equals(method)) {
                return true;
            }
        }
        ex.getResponseHeaders().set("Allow", String.join(", ", allowed));
        sendJson(ex, 405, 405, MSG_BAD_METHOD, null);
        return false;
    }

    private void ads(HttpExchange ex) throws IOException {
        Integer type = intParam(params(ex), "type");
        JsonArray out = new JsonArray();
        for (JsonObject ad : ads) {
            if (type == null || ad.get("type").getAsInt() == type) {
                JsonObject copy = new JsonObject();
                for (String field : AD_FIELDS) {
                    copy(ad, copy, field);
                }
                out.add(copy);
            }
        }
        sendOk(ex, out);
    }

    private void packageInfo(HttpExchange ex) throws IOException {
        sendOk(ex, packageInfo);
    }

    private void productList(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex);
        int page = positive(params, "page", 1);
        Integer group = intParam(params, "product_group_id");
        List<JsonObject> matching = new ArrayList<>();
        for (Product p : products.values()) {
            if (group == null || p.group() == group) {
                matching.add(p.summary());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject summary : page(matching, page, PAGE_SIZE)) {
            out.add(summary);
        }
        sendOk(ex, out);
    }

    private void productDetail(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex);
        String rawId = params.get("id");
        if (rawId == null || rawId.isBlank()) {
            throw new ApiError(400, MSG_BAD_PARAM + "id");
        }
        Product p;
        try {
            p = products.get(Integer.parseInt(rawId.trim()));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) {
            throw new ApiError(404, MSG_NO_PRODUCT);
        }
        Integer user = currentUser(ex, params);
        if (user != null) {
            LinkedHashSet<Integer> seen = clicks.computeIfAbsent(user, k -> new LinkedHashSet<>());
            synchronized (seen) {
                seen.remove(p.id());
                seen.add(p.id());
            }
        }
        JsonObject data = new JsonObject();
        data.add("loan_product", p.summary());
        data.add("loan_product_apply_step", p.steps());
        data.add("loan_product_apply_condition", p.conditions());
        data.add("loan_product_comment", p.comments());
        sendOk(ex, data);
    }

    private void clickList(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex);
        Integer user = currentUser(ex, params);
        if (user == null) {
            throw new ApiError(401, MSG_LOGIN_FIRST);
        }
        int limit = Math.min(positive(params, "limit", PAGE_SIZE), MAX_LIMIT);
        int page = positive(params, "page", 1);
        List<Integer> newestFirst = new ArrayList<>();
        LinkedHashSet<Integer> seen = clicks.get(user);
        if (seen != null) {
            synchronized (seen) {
                newestFirst.addAll(seen);
            }
            Collections.reverse(newestFirst);
        }
        JsonArray out = new JsonArray();
        for (Integer id : page(newestFirst, page, limit)) {
            JsonObject item = new JsonObject();
            item.add("loan_product", products.get(id).summary());
            out.add(item);
        }
        sendOk(ex, out);
    }

    private void registered(HttpExchange ex) throws IOException {
        String pkg = params(ex).get("PackageName");
        String html = pkg == null ? null : agreements.get(pkg.trim());
        sendText(ex, 200, "text/html; charset=utf-8", html == null ? "" : html.replace(BASE_PLACEHOLDER, base));
    }

    private void sendVerification(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex);
        String mobile = validMobile(params);
        String country = params.getOrDefault("country_code", "+62").trim();
        if (!COUNTRY_CODE.matcher(country).matches()) {
            throw new ApiError(400, MSG_BAD_PARAM + "country_code");
        }
        if (!country.startsWith("+")) {
            country = "+" + country;
        }
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder().append(1 + random.nextInt(9));
        while (code.length() < digits) {
            code.append(random.nextInt(10));
        }
        codes.put(mobile, code.toString());
        System.out.println("SMS to " + country + mobile + ": code " + code);
        System.out.flush();
        sendOk(ex, null);
    }

    /** A code stays valid until a new one is sent for the same number. */
    private void login(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex);
        String mobile = validMobile(params);
        String captcha = params.get("captcha");
        String expected = codes.get(mobile);
        if (captcha == null || expected == null || !expected.equals(captcha.trim())) {
            throw new ApiError(400, MSG_BAD_CODE);
        }
        int id = userIds.computeIfAbsent(mobile, m -> nextUserId.getAndIncrement());
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), id);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("mobile", mobile);
        data.addProperty("token", token.toString());
        sendOk(ex, data);
    }

    private void logout(HttpExchange ex) throws IOException {
        String token = token(ex, params(ex));
        if (token != null) {
            tokens.remove(token);
        }
        sendOk(ex, null);
    }

    private void image(HttpExchange ex, String name) throws IOException {
        Path file = FILE_NAME.matcher(name).matches() ? imgDir.resolve(name) : null;
        if (file == null || !Files.isRegularFile(file)) {
            sendText(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".webp") ? "image/webp"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private void page(HttpExchange ex, String name) throws IOException {
        String html = pages.get(name);
        if (html == null) {
            sendText(ex, 404, "text/html; charset=utf-8",
                    "<html><body><h3>Halaman tidak ditemukan</h3></body></html>");
            return;
        }
        sendText(ex, 200, "text/html; charset=utf-8", html.replace(BASE_PLACEHOLDER, base));
    }

    // ---------------------------------------------------------------- helpers

    private static <T> List<T> page(List<T> all, int page, int size) {
        long from = (long) (page - 1) * size;
        if (from >= all.size()) {
            return List.of();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private String validMobile(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (mobile == null || !MOBILE.matcher(mobile.trim()).matches()) {
            throw new ApiError(400, MSG_BAD_MOBILE);
        }
        return mobile.trim();
    }

    private Integer currentUser(HttpExchange ex, Map<String, String> params) {
        String token = token(ex, params);
        return token == null ? null : tokens.get(token);
    }

    private static String token(HttpExchange ex, Map<String, String> params) {
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isBlank()) {
            token = params.get("token");
        }
        return token == null || token.isBlank() ? null : token.trim();
    }

    /** The named parameter as a number, or null when it is absent or empty. */
    private static Integer intParam(Map<String, String> params, String name) {
        String raw = params.get(name);
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, MSG_BAD_PARAM + name);
        }
    }

    private static int positive(Map<String, String> params, String name, int fallback) {
        Integer value = intParam(params, name);
        if (value == null) {
            return fallback;
        }
        if (value < 1) {
            throw new ApiError(400, MSG_BAD_PARAM + name);
        }
        return value;
    }

    /** Query parameters, overlaid for POST by the body's form fields (or JSON object members). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), out);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readNBytes(MAX_BODY + 1);
            }
            if (raw.length > MAX_BODY) {
                throw new ApiError(413, "Permintaan terlalu besar");
            }
            String body = new String(raw, StandardCharsets.UTF_8).trim();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.startsWith("{") || (type != null && type.toLowerCase(Locale.ROOT).contains("json"))) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            out.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (JsonParseException | IllegalStateException e) {
                    throw new ApiError(400, MSG_BAD_PARAM + "body");
                }
            } else {
                decodeForm(body, out);
            }
        }
        return out;
    }

    private static void decodeForm(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, MSG_BAD_PARAM + key);
            }
        }
    }

    /** A copy of the element with "{base}" replaced by url() in every string. */
    private JsonElement withBase(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace(BASE_PLACEHOLDER, base));
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(withBase(item));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), withBase(entry.getValue()));
            }
            return out;
        }
        return e;
    }

    private void sendOk(HttpExchange ex, JsonElement data) throws IOException {
        sendJson(ex, 200, 200, MSG_OK, data);
    }

    private void sendJson(HttpExchange ex, int status, int code, String msg, JsonElement data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        sendText(ex, status, "application/json; charset=utf-8", gson.toJson(withBase(reply)));
    }

    private void sendJsonQuietly(HttpExchange ex, int status, int code, String msg) {
        try {
            sendJson(ex, status, code, msg, null);
        } catch (IOException | RuntimeException ignored) {
            // headers already sent or client gone; nothing more to tell it
        }
    }

    private static void sendText(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
