/*
 * Stand-in for the product's backend, used for local runs and tests only. It answers the calls the
 * app makes (discovery, accounts, gateway, catalog, cart and orders, projects, photos, uploads,
 * messaging, retail, web authentication, logging, and the address look-up under /capture) on one
 * local port, with every provider pointing at itself.
 */
package com.branetec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Entry point: starts the HTTP server and routes each request to one of the API classes. */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    final Data data;
    final Store store;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws IOException, JSONException {
        data = Data.load(System.getProperty("stubserver.data", "stubs/server/data"));
        store = new Store(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        new AccountsApi(this).register();
        new CatalogApi(this).register();
        new OrdersApi(this).register();
        new ProjectsApi(this).register();
        new PhotosApi(this).register();
        new MiscApi(this).register();
        new GatewayApi(this).register();
        new PaymentsApi(this).register();
        new ShareApi(this).register();
        AddressLookupServer addressLookup = AddressLookupServer.hosted(base);
        route("GET", "/capture/.+", (r, m) -> {
            Object[] a = addressLookup.answer(r.method, r.path, r.ex.getRequestURI().getRawQuery(), r.header("Auth-Token"));
            return json((Integer) a[0], a[1]);
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the given port of 127.0.0.1; 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        try {
            return new StubServer(port);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Entries posted to the logger endpoint, newest last. */
    public List<JSONObject> logEntries() {
        synchronized (store) {
            return new ArrayList<>(store.logEntries);
        }
    }

    /**
     * Only a test calls this: the application metadata (data/application.json) that later OAuth
     * answers carry holds value under key, or loses the key when value is null. Returns the value
     * it held before, so that the test can put it back.
     */
    public String setAppMetaData(String key, String value) throws JSONException {
        synchronized (store) {
            JSONObject metaData = data.app.getJSONObject("metaData");
            String before = metaData.has(key) ? metaData.getString(key) : null;
            metaData.put(key, value);
            return before;
        }
    }

    /** Only a test calls this: every account's wallet is emptied, as a new server starts. */
    public void forgetWallets() {
        synchronized (store) {
            for (Store.Account a : store.accounts.values()) {
                a.wallet.clear();
                a.promoUses.clear();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = start(port);
        System.out.println("stub server listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Res handle(Req r, Matcher m) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** Adds a route; regex must match the whole path (query excluded, repeated slashes collapsed). */
    void route(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(this, ex);
            res = dispatch(r);
        } catch (ApiError e) {
            res = e.res;
        } catch (Exception e) {
            res = json(500, j(() -> new JSONObject().put("error", "server_error")
                    .put("error_description", String.valueOf(e))));
        }
        send(ex, res);
    }

    private Res dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(r.method) || (r.method.equals("HEAD") && route.method.equals("GET"))) {
                synchronized (store) {
                    return route.handler.handle(r, m);
                }
            }
        }
        if (pathKnown) {
            return json(405, new JSONObject().put("error", "method_not_allowed")
                    .put("error_description", r.method + " " + r.path));
        }
        throw notFound("path " + r.path);
    }

    private static void send(HttpExchange ex, Res res) throws IOException {
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (res.type != null) {
            ex.getResponseHeaders().set("Content-Type", res.type);
        }
        byte[] body = res.body == null ? new byte[0] : res.body;
        boolean noBody = ex.getRequestMethod().equals("HEAD") || res.status == 304 || res.status == 204;
        if (noBody) {
            if (ex.getRequestMethod().equals("HEAD") && body.length > 0) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            }
            ex.sendResponseHeaders(res.status, -1);
        } else {
            ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---------------------------------------------------------------- request and response

    /** One parsed request. */
    static final class Req {
        final StubServer server;
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final byte[] body;
        private Store.Token token;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String p = q < 0 ? raw : raw.substring(0, q);
            String collapsed = p.replaceAll("/{2,}", "/");
            path = collapsed.length() > 1 && collapsed.endsWith("/") ? collapsed.substring(0, collapsed.length() - 1) : collapsed;
            query = parseForm(q < 0 ? "" : raw.substring(q + 1));
            body = ex.getRequestBody().readAllBytes();
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int qi(String key, int dflt) {
            try {
                return q(key) == null ? dflt : Integer.parseInt(q(key).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JSONObject json() throws JSONException {
            String t = text().trim();
            if (t.isEmpty() || t.equals("null")) {
                return new JSONObject();
            }
            try {
                return new JSONObject(t);
            } catch (Exception e) {
                throw badRequest("InvalidJson", "request body is not a JSON object");
            }
        }

        /** The token of the Authorization header ("OAuth <token>", or the bare token for uploads). */
        Store.Token auth() throws JSONException {
            if (token == null) {
                token = server.store.checkToken(header("Authorization"));
            }
            return token;
        }

        /** The signed-in (user or guest) account of the token; a client token has none. */
        Store.Account account() throws JSONException {
            Store.Token t = auth();
            Store.Account a = t.accountId == null ? null : server.store.accounts.get(t.accountId);
            if (a == null) {
                throw notFound("account for this token");
            }
            return a;
        }

        /** The account, checked against an account id given in the path or query. */
        Store.Account account(String idInRequest) throws JSONException {
            Store.Account a = account();
            if (idInRequest != null && !idInRequest.isEmpty() && !a.id.equals(idInRequest)) {
                throw notFound("account " + idInRequest);
            }
            return a;
        }
    }

    /** One response. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Res header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    /** Thrown by handlers to answer with an error response. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Res res;

        ApiError(Res res) {
            super("HTTP " + res.status);
            this.res = res;
        }
    }

    static Res json(int status, Object body) {
        return new Res(status, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Res ok(Object body) {
        return json(200, body);
    }

    static Res text(int status, String type, String body) {
        return new Res(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Unknown id: a JSON 404 whose words the app does not take for a token problem. */
    static ApiError notFound(String what) throws JSONException {
        return new ApiError(json(404, new JSONObject().put("error", "NotFound")
                .put("error_code", "ResourceNotFound").put("error_description", what + " does not exist")));
    }

    static ApiError badRequest(String code, String description) throws JSONException {
        return new ApiError(json(400, new JSONObject().put("error", "BadRequest")
                .put("error_code", code).put("error_description", description)));
    }

    /** Ecommerce errors in the CommerceError form the app's CApiErrorHelper reads. */
    static ApiError commerce(int status, String path, String code, String description) throws JSONException {
        JSONObject detail = new JSONObject().put("commerceErrorCode", code).put("description", description)
                .put("source", new JSONObject().put("type", "Service").put("value", "ECommerceProcessor"));
        JSONObject err = new JSONObject().put("uri", path).put("details", new JSONArray().put(detail))
                .put("errorId", String.valueOf(Math.abs(code.hashCode()))).put("httpstatusCode", String.valueOf(status));
        return new ApiError(json(status, new JSONObject().put("CommerceError", err)));
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, List<String>> parseForm(String s) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The "resources" envelope: {"resources":[{"resource":{...},"uri":...}]}. */
    static JSONObject resources(List<JSONObject> items, String uriPrefix, String idKey) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject o : items) {
            JSONObject wrap = new JSONObject().put("resource", o);
            if (uriPrefix != null) {
                wrap.put("uri", uriPrefix + "/" + o.opt(idKey));
            }
            arr.put(wrap);
        }
        return new JSONObject().put("resources", arr);
    }

    /** The "entities" envelope used by the photo and upload services. */
    static JSONObject entities(List<JSONObject> items, int total) throws JSONException {
        JSONArray arr = new JSONArray();
        items.forEach(arr::put);
        return new JSONObject().put("entities", arr).put("resultCount", items.size())
                .put("totalEntiesCount", total).put("totalEntitiesCount", total).put("errors", new JSONArray());
    }

    static <T> List<T> page(List<T> all, int start, int limit) {
        int from = Math.max(0, Math.min(start, all.size()));
        int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        return new ArrayList<>(all.subList(from, to));
    }

    static List<JSONObject> list(JSONArray arr) {
        List<JSONObject> out = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    static JSONArray arr(List<?> items) {
        JSONArray a = new JSONArray();
        items.forEach(a::put);
        return a;
    }

    /** Android's org.json throws the checked JSONException, where org.json's own jar throws it unchecked. */
    interface JsonCall<T> {
        T call() throws JSONException;
    }

    static <T> T j(JsonCall<T> c) {
        try {
            return c.call();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    /** Puts this server's address in front of o's value under key where that value is a bare path. */
    void absolutize(JSONObject o, String key) throws JSONException {
        if (o != null && o.optString(key).startsWith("/")) {
            o.put(key, baseUrl() + o.getString(key));
        }
    }

    /** The names of a JSON object, in a copy (Android's org.json has keys() but no keySet()). */
    static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            out.add(it.next());
        }
        return out;
    }

    /** The values of a JSON array (Android's org.json has no toList()). */
    static List<Object> values(JSONArray a) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.opt(i));
        }
        return out;
    }
}
