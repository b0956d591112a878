package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, for runs and tests on this machine (the JDK's HTTP server on
 * 127.0.0.1). One API under ob_photolab_backend/api/public/api/ and app_backend/api/public/api/
 * (one set of session tokens) and the quotes API under quotes_creator_backend/api/public/ (its
 * own tokens). Every call is a POST of a JSON body; answers {"code", "message", "data"}
 * are computed from data.json beside this file, whose "{server}" stands for this server's
 * address, where it also serves the files under images/ and fonts/.
 * A call without a known "Authorization: Bearer <token>" gets 400; with an expired token, 401
 * and a fresh token in the response's Authorization header.
 */
public final class BackendServer {
    static final String[] APP_PREFIXES = {"/ob_photolab_backend/api/public/api/", "/app_backend/api/public/api/"};
    static final String QUOTES_PREFIX = "/quotes_creator_backend/api/public/";
    /** Directories under the data directory served as plain files. */
    static final String[] FILE_DIRS = {"/images/", "/fonts/"};
    /** Calls that need no session token. */
    static final Set<String> OPEN = new LinkedHashSet<>(List.of("doLoginForGuest", "registerUserDeviceByDeviceUdid"));

    interface Api {
        JsonObject answer(JsonObject request);
    }

    /** An error answer: HTTP status and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Path dir;
    private final JsonObject data;
    final Map<String, Api> appApi = new HashMap<>();
    final Map<String, Api> quotesApi = new HashMap<>();
    /** token -> expired, for each API. */
    private final Map<String, Boolean> appTokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> quotesTokens = new ConcurrentHashMap<>();
    /** The device registrations received, newest last (safe to read while the server adds). */
    public final List<JsonObject> devices = new CopyOnWriteArrayList<>();
    /** The API calls received (their last path segment), in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** Tests only: while false, an expired token stays expired and its 401 brings no fresh token. */
    public volatile boolean renewTokens = true;

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dir = Paths.get("stubs/server");
        String text = new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{server}", baseUrl())).getAsJsonObject();
        appApi.put("registerUserDeviceByDeviceUdid", this::registerDevice);
        appApi.put("getSampleImagesForMobile", r -> page(filter("sample_images", r, "sub_category_id"), r, "image_list"));
        appApi.put("getFeaturedCatalogBySubCategoryId", r -> page(filter(filter("catalogs", r, "sub_category_id"), "is_featured", 1), r, "category_list"));
        appApi.put("getCatalogBySubCategoryId", r -> page(filter("catalogs", r, "sub_category_id"), r, "category_list"));
        appApi.put("getImagesByCatalogId", this::catalogImages);
        appApi.put("getAllFonts", r -> page(data.getAsJsonArray("fonts"), r, "font_list"));
        appApi.put("getLink", r -> page(filter(filter("links", r, "sub_category_id"), "platform", r.get("platform")), r, "link_list"));
        quotesApi.put("getAllQuotes", r -> page(data.getAsJsonArray("quotes"), r, "quote_list"));
        quotesApi.put("getAllAuthorForUser", r -> page(authors(), r, "author_list"));
        quotesApi.put("getAllPreference", r -> page(data.getAsJsonArray("preferences"), r, "category_list"));
        quotesApi.put("getAllQuotesByAuthor", r -> page(filter("quotes", r, "author"), r, "quote_list"));
        quotesApi.put("getAllQuotesByPreferenceId", r -> page(filter("quotes", r, "preference_id"), r, "quote_list"));
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Tests only: every session token issued so far expires; its next use gets 401. */
    public void expireTokens() {
        appTokens.replaceAll((token, expired) -> true);
        quotesTokens.replaceAll((token, expired) -> true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            for (String files : FILE_DIRS) {
                if (path.startsWith(files)) {
                    Path file = dir.resolve(path.substring(1)).normalize();
                    if (!file.startsWith(dir.resolve(files.substring(1))) || !Files.isRegularFile(file)) {
                        throw new Fail(404, "No such file.");
                    }
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
                    return;
                }
            }
            Map<String, Boolean> tokens = quotesTokens;
            Map<String, Api> api = quotesApi;
            String name = null;
            if (path.startsWith(QUOTES_PREFIX)) {
                name = path.substring(QUOTES_PREFIX.length());
            }
            for (String prefix : APP_PREFIXES) {
                if (path.startsWith(prefix)) {
                    name = path.substring(prefix.length());
                    tokens = appTokens;
                    api = appApi;
                }
            }
            if (name == null || !(api.containsKey(name) || name.equals("doLoginForGuest"))) {
                throw new Fail(404, "Unknown API.");
            }
            calls.add(name);
            JsonObject request;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                throw new Fail(400, "The request body is not a JSON object.");
            }
            if (!OPEN.contains(name)) {
                String header = exchange.getRequestHeaders().getFirst("Authorization");
                String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
                Boolean expired = tokens.get(token);
                if (expired == null) {
                    throw new Fail(400, "Invalid or missing session token.");
                }
                if (expired && !renewTokens) {
                    throw new Fail(401, "Session expired.");
                }
                if (expired) {
                    tokens.remove(token);
                    exchange.getResponseHeaders().add("Authorization", "Bearer " + newToken(tokens));
                    throw new Fail(401, "Session expired.");
                }
            }
            JsonObject answer;
            if (name.equals("doLoginForGuest")) {
                answer = new JsonObject();
                answer.addProperty("token", newToken(tokens));
            } else {
                answer = api.get(name).answer(request);
            }
            reply(exchange, 200, "OK", answer);
        } catch (Fail fail) {
            reply(exchange, fail.code, fail.getMessage(), new JsonObject());
        } catch (RuntimeException e) {
            reply(exchange, 500, "Server error: " + e, new JsonObject());
        }
    }

    private static String newToken(Map<String, Boolean> tokens) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, false);
        return token;
    }

    private static void reply(HttpExchange exchange, int code, String message, JsonObject answer) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", answer);
        send(exchange, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject registerDevice(JsonObject request) {
        JsonElement regId = request.get("device_reg_id");
        if (regId == null || regId.isJsonNull() || regId.getAsString().isEmpty()) {
            throw new Fail(400, "device_reg_id is required.");
        }
        devices.add(request);
        return new JsonObject();
    }

    private JsonObject catalogImages(JsonObject request) {
        JsonObject answer = page(filter("catalog_images", request, "catalog_id"), request, "image_list");
        for (JsonElement catalog : filter("catalogs", request, "catalog_id")) {
            answer.add("category_name", catalog.getAsJsonObject().get("name"));
        }
        return answer;
    }

    /** The distinct authors of the quotes, in order of first quote. */
    private JsonArray authors() {
        JsonArray authors = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement quote : data.getAsJsonArray("quotes")) {
            String author = quote.getAsJsonObject().get("author").getAsString();
            if (seen.add(author)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("author", author);
                authors.add(entry);
            }
        }
        return authors;
    }

    /** The entries of data list whose field equals the request's field (all if not sent). */
    private JsonArray filter(String list, JsonObject request, String field) {
        return filter(data.getAsJsonArray(list), field, request.get(field));
    }

    private static JsonArray filter(JsonArray items, String field, Object value) {
        if (value == null) {
            return items;
        }
        JsonElement wanted = value instanceof JsonElement ? (JsonElement) value : JsonParser.parseString(value.toString());
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonElement have = item.getAsJsonObject().get(field);
            boolean equal = have != null && (have.equals(wanted)
                    || have.isJsonPrimitive() && wanted.isJsonPrimitive() && have.getAsString().equals(wanted.getAsString()));
            if (equal) {
                out.add(item);
            }
        }
        return out;
    }

    /** One page: "page" (from 1) of "item_count" entries (all when not sent), with is_next_page. */
    private static JsonObject page(JsonArray items, JsonObject request, String key) {
        int page = request.has("page") ? Math.max(1, request.get("page").getAsInt()) : 1;
        int count = request.has("item_count") ? Math.max(1, request.get("item_count").getAsInt()) : Math.max(1, items.size());
        JsonArray out = new JsonArray();
        int from = (page - 1) * count;
        for (int i = from; i < Math.min(items.size(), from + count); i++) {
            out.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add(key, out);
        answer.addProperty("is_next_page", from + count < items.size());
        answer.addProperty("total_record", items.size());
        return answer;
    }
}
