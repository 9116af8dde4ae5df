// Stand-in of the app's REST back end, for the tests and the start (not part of the app): an HTTP
// server on 127.0.0.1 at a port chosen at start. Every endpoint is a form-encoded POST answered with
// JSON computed from the in-memory state (FoodState, loaded from seed.json) by FoodApi; GET serves a
// tiny image for any path under /images/ or /image/, and the payment gateway's page under /gateway/.
// Texting and the bank gateway can't be had here: the server keeps the code it would text
// (smsCode) and leaves every gateway payment unpaid until a test calls markPaid.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FoodServer {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final byte[] GIF = Base64.getDecoder().decode(
            "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    private final FoodState state;
    private final FoodApi api;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Object[]> overrides = new ConcurrentHashMap<>();
    private final Map<String, Integer> calls = new ConcurrentHashMap<>();

    private FoodServer(FoodState state, int port) throws IOException {
        this.state = state;
        this.api = new FoodApi(state, this::baseUrl);
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "food-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with the seed data on a free port. */
    public static FoodServer start() {
        return start(0);
    }

    /** Starts a server with the seed data on the given port (0 = a free one). */
    public static FoodServer start(int port) {
        try {
            return new FoodServer(FoodState.load(), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test-only calls ----

    /** The last code the server texted to this mobile (at sign-up or resend-password), or null. */
    public String smsCode(String mobile) {
        synchronized (state) {
            return state.texts.get(FoodState.normalizeMobile(mobile));
        }
    }

    /** A live token, as the token endpoint hands one to the app: for a test's own calls to the
     *  endpoints (making a user and an order before the app starts). */
    public String newToken() {
        synchronized (state) {
            return state.newToken();
        }
    }

    /** The customer with this mobile as the server keeps it (the posted sign-up and profile fields,
     *  the password and the wallet), or null. */
    public Map<String, String> customer(String mobile) {
        synchronized (state) {
            FoodState.User u = state.userByMobile(mobile);
            if (u == null) return null;
            Map<String, String> map = new LinkedHashMap<>();
            map.put("id", String.valueOf(u.id));
            map.put("name", u.name);
            map.put("family", u.family);
            map.put("mobile", u.mobile);
            map.put("email", u.email);
            map.put("password", u.password);
            map.put("agent_code", u.agentCode);
            map.put("money", String.valueOf(u.money));
            return map;
        }
    }

    /** Marks a gateway payment paid, by payment id (the id in the gateway address) or by order id.
     *  False when there is no such unpaid payment. */
    public boolean markPaid(String paymentOrOrderId) {
        synchronized (state) {
            return api.markPaid(paymentOrOrderId);
        }
    }

    public boolean markPaid(int paymentOrOrderId) {
        return markPaid(String.valueOf(paymentOrOrderId));
    }

    /** Forgets every token handed out, so the app's next call gets status 700. */
    public void expireTokens() {
        synchronized (state) {
            state.tokens.clear();
        }
    }

    /** Takes a restaurant off the server, as when it leaves the service: its info comes back empty. */
    public void removeRestaurant(String id) {
        synchronized (state) {
            state.seed.restaurants.removeIf(r -> r.id.equals(id));
        }
    }

    /** The app version the setup answers (seeded 1, the installed versionCode; -1 = not released). */
    public void setAppVersion(int version) {
        synchronized (state) {
            state.seed.setup.appVersion = version;
        }
    }

    /** Turns the lucky-wheel gift on or off (gift_param3). */
    public void setGiftEnabled(boolean enabled) {
        synchronized (state) {
            state.seed.gift.enabled = enabled;
        }
    }

    /** Sets an order's tracking state as the restaurant would: -1 reviewing, -2 preparing for
     *  minutes, -3 cannot serve (refunds to the wallet), -4 followed up, 1 delivered. */
    public void setOrderStatus(String orderId, int code, int minutes) {
        synchronized (state) {
            api.setOrderStatus(orderId, code, minutes);
        }
    }

    /** From now on every POST to path (as "/admin/restaurantws/news") gets this HTTP code and body
     *  (null: an empty one) in place of its answer, as a failing back end; code 0 closes the connection
     *  unanswered, as a network failure. clear(path) ends it. */
    public void override(String path, int httpCode, String body) {
        overrides.put(path, new Object[] {httpCode, body == null ? "" : body});
    }

    public void clear(String path) {
        overrides.remove(path);
    }

    /** How many POSTs path has received. */
    public int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    /** The restaurant introductions received, oldest first, each with the posted field names. */
    public List<Map<String, String>> introductions() {
        synchronized (state) {
            List<Map<String, String>> list = new ArrayList<>();
            for (FoodState.Introduction i : state.introductions) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("restaurant_name", i.restaurantName);
                map.put("restaurant_address", i.restaurantAddress);
                map.put("restaurant_tel", i.restaurantTel);
                map.put("reporter", i.reporter);
                map.put("reporter_tel", i.reporterTel);
                list.add(map);
            }
            return list;
        }
    }

    /** Starts the server (port from the first argument, else a free one), prints its base URL,
     *  then every request and every texted code, until killed. */
    public static void main(String[] args) {
        FoodServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.state.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Object[] override = method.equals("POST") ? overrides.get(path) : null;
            if (method.equals("POST")) calls.merge(path, 1, Integer::sum);
            if (override != null) {
                readAll(exchange.getRequestBody());
                if ((int) override[0] != 0)
                    send(exchange, (int) override[0], "application/json; charset=utf-8", ((String) override[1]).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST")) {
                Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                Object answer;
                synchronized (state) {
                    answer = api.answer(path, form);
                }
                String json = gson.toJson(answer != null ? answer : FoodApi.obj("status", 404, "message", "unknown path " + path));
                if (state.verbose) System.out.println("POST " + path + " " + form + "\n  -> " + json);
                send(exchange, answer != null ? 200 : 404, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && (path.startsWith("/images/") || path.startsWith("/image/"))) {
                boolean gif = path.toLowerCase().endsWith(".gif");
                send(exchange, 200, gif ? "image/gif" : "image/png", gif ? GIF : PNG);
            } else if (method.equals("GET") && path.equals("/gateway/pay")) {
                gatewayPage(exchange);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The bank gateway's page for a payment: "paid" or "unpaid"; nothing here pays it. An order's
     *  page links back to the app (the bank's return link, opened by ReturnToAppHidenActivity). */
    private void gatewayPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String html;
        synchronized (state) {
            Integer id = FoodState.parseInt(query.get("id"));
            FoodState.Payment p = id == null ? null : state.payments.get(id);
            if (p == null) {
                send(exchange, 404, "text/html; charset=utf-8", "<html><body><h1>unknown payment</h1></body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            html = "<html><body><h1>" + (p.paid ? "paid" : "unpaid") + "</h1><p>payment " + p.id + ": " + p.amount
                    + " toman" + (p.orderId != null ? ", order " + p.orderId : ", wallet top-up") + "</p>"
                    + (p.orderId != null ? "<a href=\"" + FoodApi.returnUrl(p) + "\">back to the app</a>" : "") + "</body></html>";
        }
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
