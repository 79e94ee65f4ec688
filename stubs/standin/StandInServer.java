package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app maker's servers, on this machine: the download/config CDN (update,
 * controller, Google-review and game channel JSON, served from the files under its data folder),
 * the Apps-Script trial-counter and feedback endpoints, the shop (order) server, the store
 * (subscription-state) server and the licence-verification server. The app reaches it through its
 * test-server switch (AppPrefs.isTestServer) with the address in the setting
 * HttpClients.KEY_TEST_SERVER_URL. Plain JDK only, so it also runs as
 * {@code java stubs/standin/StandInServer.java [port] [dataDir]}.
 *
 * Paths (those of com.dalnetro.anygoapp.net.ApiService):
 * GET any file under the data folder (update.json, controller.json, google_review.json,
 * resources/anygo/*.json, anygo_android_test/pokmgo.json);
 * GET/POST macros/s/{brand}_trail/exec (trial counters per device id, ?uuid= on GET, LdTrail body on POST);
 * POST macros/s/review/exec (feedback); POST api/order (shop order);
 * GET api/subscription?token= (subscription state); POST api/verification (licence: always refused).
 */
public final class StandInServer {

    private static final Pattern TRAIL_PATH = Pattern.compile("/macros/s/([a-z]+_trail)/exec");

    private final HttpServer server;
    private final File dataDir;
    /** Trial counters as JSON, keyed by script name and device id. */
    private final Map<String, String> trails = new ConcurrentHashMap<>();
    /** Subscription state JSON by purchase token; filled only by {@link #addPurchase}. */
    private final Map<String, String> purchases = new ConcurrentHashMap<>();
    private final List<String> reviews = Collections.synchronizedList(new ArrayList<>());
    private final List<String> orders = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0 = a free one) serving the files under dataDir. */
    public static StandInServer start(int port, File dataDir) throws IOException {
        return new StandInServer(port, dataDir);
    }

    /** Starts it on a free port with the data files beside this source. */
    public static StandInServer start() throws IOException {
        return start(0, new File("stubs/standin/data"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/standin/data");
        StandInServer s = start(port, dir);
        System.out.println("Stand-in server at " + s.url() + " serving " + dir.getAbsolutePath());
    }

    /** Base URL, e.g. http://127.0.0.1:8089/ (the value for HttpClients.KEY_TEST_SERVER_URL). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A purchase the store knows, e.g. state "SUBSCRIPTION_STATE_ACTIVE" (only a test calls this). */
    public void addPurchase(String token, String state, String basePlanId) {
        purchases.put(token, "{\"subscription\":{\"subscriptionState\":\"" + state
                + "\",\"lineItems\":[{\"offerDetails\":{\"basePlanId\":\"" + basePlanId + "\"}}]}}");
    }

    public List<String> reviews() {
        return new ArrayList<>(reviews);
    }

    public List<String> orders() {
        return new ArrayList<>(orders);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String body = readBody(ex.getRequestBody());
        Matcher trail = TRAIL_PATH.matcher(path);
        try {
            if (trail.matches()) {
                handleTrail(ex, method, trail.group(1), body);
            } else if (path.equals("/macros/s/review/exec") && method.equals("POST")) {
                reviews.add(body);
                log("review " + body);
                send(ex, 200, "{\"result\":\"success\"}");
            } else if (path.equals("/api/order") && method.equals("POST")) {
                handleOrder(ex, body);
            } else if (path.equals("/api/subscription") && method.equals("GET")) {
                String found = purchases.get(String.valueOf(query(ex, "token")));
                if (found == null) send(ex, 404, "{\"error\":\"unknown purchase token\"}");
                else send(ex, 200, found);
            } else if (path.equals("/api/verification")) {
                log("licence verification refused");
                send(ex, 200, "{\"error_code\":-1,\"msg\":\"licence not valid\",\"type\":\"\"}");
            } else if (method.equals("GET")) {
                sendFile(ex, path);
            } else {
                send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    /** GET returns the device's counters (a new device starts from trail_default.json); POST stores them. */
    private void handleTrail(HttpExchange ex, String method, String script, String body) throws IOException {
        if (method.equals("POST")) {
            String uuid = stringField(body, "uuid");
            String stored = trailJson(uuid, intField(body, "deliver_times"), intField(body, "two_walk_times"),
                    intField(body, "multi_walk_times"));
            trails.put(script + "|" + uuid, stored);
            log(script + " saved " + stored);
            send(ex, 200, stored);
            return;
        }
        String uuid = query(ex, "uuid");
        if (uuid == null) throw new IllegalArgumentException("missing uuid");
        String initial = new String(Files.readAllBytes(new File(dataDir, "trail_default.json").toPath()),
                StandardCharsets.UTF_8);
        String stored = trails.computeIfAbsent(script + "|" + uuid, k -> trailJson(uuid,
                intField(initial, "deliver_times"), intField(initial, "two_walk_times"),
                intField(initial, "multi_walk_times")));
        send(ex, 200, stored);
    }

    private static String trailJson(String uuid, int deliver, int twoWalk, int multiWalk) {
        return "{\"uuid\":\"" + uuid + "\",\"deliver_times\":" + deliver + ",\"two_walk_times\":" + twoWalk
                + ",\"multi_walk_times\":" + multiWalk + "}";
    }

    /** Records the order and answers with its number, which the app hands to Play as account id. */
    private void handleOrder(HttpExchange ex, String body) throws IOException {
        if (!Pattern.compile("\"sku_id\"\\s*:\\s*\\d+").matcher(body).find()) {
            throw new IllegalArgumentException("order without items");
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher affiliate = Pattern.compile("affiliate_id=([^;\\s]*)").matcher(cookie == null ? "" : cookie);
        String affiliateId = affiliate.find() ? affiliate.group(1) : "";
        int id;
        synchronized (orders) {
            orders.add(body);
            id = orders.size();
        }
        String no = "SI" + (100000 + id);
        String now = Instant.now().toString();
        log("order " + no + " affiliate=" + affiliateId + " " + body);
        send(ex, 200, "{\"id\":" + id + ",\"no\":\"" + no + "\",\"coupon\":\"\",\"address\":{\"recipientName\":\"\","
                + "\"line1\":\"\",\"city\":\"\",\"state\":\"\",\"postalCode\":\"\",\"countryCode\":\"\"},"
                + "\"totalAmount\":0.0,\"refundStatus\":\"pending\",\"shipStatus\":\"pending\","
                + "\"extra\":{\"subscribe\":true,\"site\":\"" + ex.getRequestHeaders().getFirst("Host") + "\"},"
                + "\"affiliateID\":\"" + affiliateId + "\",\"createdAt\":\"" + now + "\",\"updatedAt\":\"" + now + "\"}");
    }

    /** Serves a file under the data folder; anything outside it or missing is 404. */
    private void sendFile(HttpExchange ex, String path) throws IOException {
        File root = dataDir.getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(ex, 404, "{\"error\":\"not found\"}");
            return;
        }
        send(ex, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static int intField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?\\d+)").matcher(json);
        if (!m.find()) throw new IllegalArgumentException("missing " + name);
        return Integer.parseInt(m.group(1));
    }

    private static String stringField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        if (!m.find()) throw new IllegalArgumentException("missing " + name);
        return m.group(1);
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
