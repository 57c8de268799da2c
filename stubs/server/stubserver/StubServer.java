// Stand-in for the app server (app list) and the wallpaper server: a loopback HTTP server fed from stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves canned app-list and wallpaper replies from two JSON files over HTTP on a loopback port
 * the OS picks; start builds the server once, then returns the same base URL on later calls and
 * sets it as the app.server.url and wallpaper.server.url system properties. Form fields in the
 * request body choose the package or category and the page; an unknown or missing key, or a page
 * below 1 or past the end, gives a reply holding only status 0. Wallpapers come six per page, so
 * page 2 of a nine-item category returns items 7 to 9. Each icon, image or privacy-policy link is
 * resolved against the base URL before it is sent.
 */
public final class StubServer {
    public static final int PAGE_SIZE = 6;
    static final Path DATA_DIR = Paths.get("stubs", "server", "data");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static String baseUrl;

    private final JsonObject apps;
    private final JsonObject wallpapers;
    private final String base;

    private StubServer(JsonObject apps, JsonObject wallpapers, String base) {
        this.apps = apps;
        this.wallpapers = wallpapers;
        this.base = base;
    }

    /** Starts the server once and returns its base URL, also set as app.server.url and wallpaper.server.url. */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            JsonObject apps = readJson(DATA_DIR.resolve("apps.json"));
            JsonObject wallpapers = readJson(DATA_DIR.resolve("wallpapers.json"));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            StubServer stub = new StubServer(apps, wallpapers, url);
            server.createContext("/lumetrix-app/get-app-list", stub::handleAppList);
            server.createContext("/get-wallpaper", stub::handleWallpapers);
            server.createContext("/images/", stub::handleImage);
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "StubServer");
                thread.setDaemon(true);
                return thread;
            });
            server.setExecutor(executor);
            server.start();
            System.setProperty("app.server.url", url);
            System.setProperty("wallpaper.server.url", url);
            baseUrl = url;
            return url;
        } catch (IOException e) {
            throw new IllegalStateException("Stub server could not start (data folder "
                    + DATA_DIR.toAbsolutePath() + ")", e);
        }
    }

    private static JsonObject readJson(Path path) throws IOException {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        }
    }

    private void handleAppList(HttpExchange exchange) throws IOException {
        String packageId = readForm(exchange).get("package_id");
        JsonObject reply = new JsonObject();
        JsonElement entry = packageId == null ? null : apps.get(packageId);
        if (entry == null || !entry.isJsonObject()) {
            reply.addProperty("status", 0);
        } else {
            JsonObject pkg = entry.getAsJsonObject();
            reply.addProperty("status", 1);
            reply.addProperty("version", pkg.get("version").getAsString());
            reply.addProperty("privacy_policy", absolute(pkg.get("privacy_policy").getAsString()));
            reply.addProperty("developer", pkg.get("developer").getAsString());
            JsonArray data = new JsonArray();
            for (JsonElement element : pkg.getAsJsonArray("apps")) {
                JsonObject app = element.getAsJsonObject().deepCopy();
                app.addProperty("icon", absolute(app.get("icon").getAsString()));
                data.add(app);
            }
            reply.add("data", data);
        }
        sendJson(exchange, reply);
    }

    private void handleWallpapers(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        JsonObject reply = new JsonObject();
        String catId = form.get("cat_id");
        int page = parseInt(form.get("page"));
        JsonElement category = catId == null ? null : wallpapers.get(catId.trim());
        if (category == null || !category.isJsonArray() || page < 1) {
            reply.addProperty("status", 0);
            sendJson(exchange, reply);
            return;
        }
        JsonArray all = category.getAsJsonArray();
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            reply.addProperty("status", 0);
            sendJson(exchange, reply);
            return;
        }
        int to = Math.min(from + PAGE_SIZE, all.size());
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject wallpaper = all.get(i).getAsJsonObject().deepCopy();
            wallpaper.addProperty("image", absolute(wallpaper.get("image").getAsString()));
            data.add(wallpaper);
        }
        reply.addProperty("status", 1);
        reply.addProperty("cur_page", page);
        reply.add("data", data);
        sendJson(exchange, reply);
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        Path file = DATA_DIR.resolve("images").resolve(name);
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8",
                    ("No image " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.toLowerCase().endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private String absolute(String link) {
        return URI.create(base).resolve(link).toString();
    }

    /** Decodes an application/x-www-form-urlencoded request body. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(raw, StandardCharsets.US_ASCII).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static int parseInt(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
