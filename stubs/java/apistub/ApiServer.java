// Stand-in for the app's API server, which can't be had here. It answers the app's paths under
// /gajah from a JSON data file (stubs/api/data.json by default) and keeps verification codes,
// logins and product clicks in memory. Replies are {"code":..,"msg":..,"data":..}; an error is
// told by the body's code and msg, which the app reads. "{base}" in the data stands for url(), so
// image and page addresses point back at this server, which serves stubs/api/img and the data's
// pages.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    private static final String ROOT = "/gajah";
    private static final String IMG_DIR = "stubs/api/img";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();     // mobile -> last code
    private final Map<String, Integer> userIds = new ConcurrentHashMap<>();  // mobile -> user id
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();   // token -> user id
    /** User id -> clicked product ids, oldest first. */
    private final Map<Integer, LinkedHashSet<Integer>> clicks = new ConcurrentHashMap<>();

    private HttpServer server;
    private ExecutorService executor;
    private String base;
    private JsonObject data;

    /**
     * Serves the data file (null: stubs/api/data.json) on 127.0.0.1 at port (0: a free one).
     */
    public static ApiServer start(int port, String dataFile) {
        ApiServer api = new ApiServer();
        try {
            api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            api.base = "http://127.0.0.1:" + api.server.getAddress().getPort() + ROOT;
            String text = Files.readString(Paths.get(dataFile == null ? "stubs/api/data.json" : dataFile));
            api.data = JsonParser.parseString(text.replace("{base}", api.base)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        api.executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        api.server.createContext(ROOT + "/", api::handle);
        api.server.setExecutor(api.executor);
        api.server.start();
        return api;
    }

    /** The base that the app puts before its paths, e.g. "http://127.0.0.1:8080/gajah". */
    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last verification code "sent" to this number, or null. */
    public String sentCode(String mobile) {
        return codes.get(mobile);
    }

    /** Arguments: port and, optionally, the data file. */
    public static void main(String[] args) {
        ApiServer api = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("API stand-in at " + api.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = params(ex);
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            switch (path) {
                case "/api/v1/ads" -> ok(ex, ads(params.get("type")));
                case "/api/v1/package" -> ok(ex, data.get("package"));
                case "/api/v1/loanProducts" -> ok(ex, products(params));
                case "/api/v1/loanProduct" -> detail(ex, params);
                case "/api/v1/product/click" -> clicks(ex, params);
                case "/api/v1/registered" -> agreement(ex, params.getOrDefault("PackageName", ""));
                case "/api/v1/send/verification" -> verification(ex, params);
                case "/api/v1/login" -> login(ex, params);
                default -> file(ex, path);
            }
        } finally {
            ex.close();
        }
    }

    private JsonArray ads(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().get("type").getAsString().equals(type)) {
                out.add(ad);
            }
        }
        return out;
    }

    /** Page "page" (10 a page) of the group's products; past the end an empty list. */
    private JsonArray products(Map<String, String> params) {
        List<JsonObject> group = new ArrayList<>();
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("group").getAsString().equals(params.get("product_group_id"))) {
                group.add(summary(product.getAsJsonObject()));
            }
        }
        JsonArray out = new JsonArray();
        page(group, Integer.parseInt(params.get("page")), 10).forEach(out::add);
        return out;
    }

    /** A product's detail. A logged-in user's request records the click, newest last. */
    private void detail(HttpExchange ex, Map<String, String> params) throws IOException {
        JsonObject product = product(Integer.parseInt(params.get("id")));
        if (product == null) {
            reply(ex, 404, "Produk tidak ditemukan", null);
            return;
        }
        Integer user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        if (user != null) {
            LinkedHashSet<Integer> seen = clicks.computeIfAbsent(user, k -> new LinkedHashSet<>());
            synchronized (seen) {
                seen.remove(product.get("id").getAsInt());
                seen.add(product.get("id").getAsInt());
            }
        }
        JsonObject detail = new JsonObject();
        detail.add("loan_product", summary(product));
        detail.add("loan_product_apply_step", contents(product.getAsJsonArray("steps")));
        detail.add("loan_product_apply_condition", contents(product.getAsJsonArray("conditions")));
        detail.add("loan_product_comment", product.has("comments") ? product.get("comments") : new JsonArray());
        ok(ex, detail);
    }

    /** The user's clicked products, newest first, "limit" a page. */
    private void clicks(HttpExchange ex, Map<String, String> params) throws IOException {
        Integer user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        if (user == null) {
            reply(ex, 401, "Silakan masuk terlebih dahulu", null);
            return;
        }
        List<Integer> newestFirst = new ArrayList<>();
        LinkedHashSet<Integer> seen = clicks.getOrDefault(user, new LinkedHashSet<>());
        synchronized (seen) {
            newestFirst.addAll(seen);
        }
        Collections.reverse(newestFirst);
        JsonArray out = new JsonArray();
        for (int id : page(newestFirst, Integer.parseInt(params.get("page")), Integer.parseInt(params.get("limit")))) {
            JsonObject item = new JsonObject();
            item.add("loan_product", summary(product(id)));
            out.add(item);
        }
        ok(ex, out);
    }

    /** The agreement HTML for the app's package; an empty body for another. */
    private void agreement(HttpExchange ex, String packageName) throws IOException {
        JsonObject agreements = data.getAsJsonObject("agreements");
        send(ex, 200, "text/html; charset=utf-8", agreements.has(packageName) ? agreements.get(packageName).getAsString() : "");
    }

    /** Makes a random code for the number and prints it as the SMS it stands in for. */
    private void verification(HttpExchange ex, Map<String, String> params) throws IOException {
        String mobile = params.get("mobile");
        if (mobile == null || !mobile.matches("\\d{8,13}")) {
            reply(ex, 400, "Nomor telepon tidak valid", null);
            return;
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(mobile, code);
        System.out.println("SMS to " + params.get("country_code") + mobile + ": kode " + code);
        ok(ex, null);
    }

    private void login(HttpExchange ex, Map<String, String> params) throws IOException {
        String mobile = params.get("mobile");
        String code = mobile == null ? null : codes.get(mobile);
        if (code == null || !code.equals(params.get("captcha"))) {
            reply(ex, 400, "Kode verifikasi salah", null);
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", userIds.computeIfAbsent(mobile, m -> userIds.size() + 1));
        user.addProperty("mobile", mobile);
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        tokens.put(user.get("token").getAsString(), user.get("id").getAsInt());
        ok(ex, user);
    }

    /** /img/NAME from stubs/api/img, /page/NAME from the data's pages. */
    private void file(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path image = Paths.get(IMG_DIR, name);
        if (path.equals("/img/" + name) && Files.isRegularFile(image)) {
            send(ex, 200, "image/png", Files.readAllBytes(image));
        } else if (path.equals("/page/" + name) && data.getAsJsonObject("pages").has(name)) {
            send(ex, 200, "text/html; charset=utf-8", data.getAsJsonObject("pages").get(name).getAsString());
        } else {
            send(ex, 404, "text/plain", "");
        }
    }

    private JsonObject product(int id) {
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("id").getAsInt() == id) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product's own fields, without its group, steps, conditions and comments. */
    private static JsonObject summary(JsonObject product) {
        JsonObject summary = product.deepCopy();
        for (String key : new String[]{"group", "steps", "conditions", "comments"}) {
            summary.remove(key);
        }
        return summary;
    }

    /** Texts as {"content": text} items; a product without them gets an empty list. */
    private static JsonArray contents(JsonArray texts) {
        JsonArray out = new JsonArray();
        for (JsonElement text : texts == null ? new JsonArray() : texts) {
            JsonObject item = new JsonObject();
            item.add("content", text);
            out.add(item);
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** The query's parameters, and for a POST the form fields of its body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String form : new String[]{query, body}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return out;
    }

    private void ok(HttpExchange ex, JsonElement data) throws IOException {
        reply(ex, 200, "Berhasil", data);
    }

    private void reply(HttpExchange ex, int code, String msg, JsonElement data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
