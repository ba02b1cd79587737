/*
 * Stand-in for the product's backend, used for local runs and tests only: notification inbox,
 * messaging preferences, retail store search and preferred stores, web-authentication landing
 * URLs and the order status page they open, imaging previews, the logger endpoint, the
 * surface SVG preview and the jpegmini licence host, which refuses every licence.
 */
package com.branetec.stubserver;

import static com.branetec.stubserver.StubServer.notFound;
import static com.branetec.stubserver.StubServer.ok;

import com.branetec.stubserver.StubServer.Req;
import com.branetec.stubserver.Store.Account;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MiscApi {
    private static final String PREFS = "/v3/messaging/preferences";
    private static final String WEB_COOKIE = "sfweb";
    /** An asset reference as the photo service names stored photos: a<account>/p<asset>.jpg. */
    private static final java.util.regex.Pattern REF = java.util.regex.Pattern.compile("a(\\d+)/p(\\d+)\\.jpg");
    private final StubServer s;
    private final Store store;
    /** One-time landing tickets: ticket to {nextUrl, accountId}. */
    private final java.util.Map<String, String[]> landingTickets = new java.util.LinkedHashMap<>();
    /** Browser sessions opened by a landing ticket: cookie value to account id. */
    private final java.util.Map<String, String> webSessions = new java.util.LinkedHashMap<>();

    MiscApi(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/notification/eventMsgInbox/eventMsgList/accountId/([^/]+)/offset/(\\d+)/limit/(\\d+)",
                (r, m) -> inbox(r.account(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
        s.route("PUT", "/notification/eventMsgInbox/eventMsg/accountId/([^/]+)/markBulkRead", (r, m) -> {
            Account a = r.account(m.group(1));
            int n = 0;
            for (JSONObject e : a.events) {
                n += e.optBoolean("read") ? 0 : 1;
                e.put("read", true);
            }
            return ok(new JSONObject().put("status", "Success").put("updated", n));
        });
        s.route("GET", PREFS, (r, m) -> ok(prefs(r.account(r.q("accountId")))));
        s.route("GET", PREFS + "/(promotional|transactional|share)", (r, m) -> ok(prefs(r.account())));
        s.route("POST", PREFS, (r, m) -> ok(setPrefs(r, r.account(r.q("accountId")))));
        s.route("POST", PREFS + "/([^/]+)/(promotional|transactional|share)",
                (r, m) -> ok(setChannel(r, r.account(), m.group(1), m.group(2))));
        s.route("POST", "/v3/retail/stores/search", (r, m) -> searchStores(r));
        s.route("GET", "/v3/retail/stores", (r, m) -> {
            r.auth();
            JSONObject st = store(r.q("storeId"));
            return ok(storeList(List.of(storeResource(st, null, null))));
        });
        s.route("GET", "/v3/retail/accounts", (r, m) -> ok(storeList(preferredStores(r.account(r.q("accountId"))))));
        s.route("POST", "/v3/retail/accounts", (r, m) -> ok(setPreferred(r, r.account())));
        s.route("PUT", "/([^/]+)/preferences/stores", (r, m) -> ok(setPreferred(r, r.account(m.group(1)))));
        s.route("POST", "/api/v1/webAuthentication/([^/]+)", (r, m) -> webAuthentication(r, r.account(m.group(1))));
        s.route("GET", "/api/v1/webAuthentication/landing", (r, m) -> {
            String[] ticket = landingTickets.remove(String.valueOf(r.q("ticket")));
            if (ticket == null) {
                throw notFound("landing ticket");
            }
            String cookie = UUID.randomUUID().toString();
            webSessions.put(cookie, ticket[1]);
            return new StubServer.Res(302, "text/plain", new byte[0]).header("Location", ticket[0])
                    .header("Set-Cookie", WEB_COOKIE + "=" + cookie + "; Path=/; HttpOnly");
        });
        s.route("GET", "/orderstatus", (r, m) -> orderStatus(r));
        s.route("GET", "/imaging/(.+)", (r, m) -> imaging(m.group(1)));
        s.route("POST", "/loggerservice", (r, m) -> {
            JSONObject entry = r.json().put("_index", String.valueOf(r.q("index"))).put("_received", System.currentTimeMillis());
            store.logEntries.add(entry);
            if (store.logEntries.size() > 500) {
                store.logEntries.remove(0);
            }
            return ok(new JSONObject().put("status", "ok").put("count", store.logEntries.size()));
        });
        s.route("POST", "/renderer/v1/surfacesvg/preview", (r, m) -> svgPreview(r));
        // The jpegmini licence host and its S3 bucket (LicenseConfig.LICENSE_URL_PROPERTY): this
        // server holds no licence for the app, so every licence file is refused.
        s.route("GET", "(/[^/]+)?/lic/[^/]+/[^/]+\\.lic", (r, m) -> StubServer.text(403, "text/plain", "no licence for this app"));
    }

    // ---------------------------------------------------------------- notifications

    private StubServer.Res inbox(Account a, int offset, int limit) throws JSONException {
        List<JSONObject> l = new ArrayList<>(a.events);
        Collections.reverse(l);
        int unread = 0;
        for (JSONObject e : l) {
            unread += e.optBoolean("read") ? 0 : 1;
        }
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject e : StubServer.page(l, offset, limit)) {
            page.add(shown(e));
        }
        return ok(new JSONObject().put("typeName", "notifications").put("offset", offset).put("limit", limit)
                .put("resultSize", page.size()).put("unReadSize", unread).put("eventMsgList", StubServer.arr(page)));
    }

    /**
     * An event as the inbox shows it: the app shows "eventInfo" and links an order through a
     * parameter named orderId, so both are filled from the message when the event lacks them.
     */
    private static JSONObject shown(JSONObject e) throws JSONException {
        JSONObject o = new JSONObject(e.toString());
        if (!o.has("eventInfo")) {
            o.put("eventInfo", o.optString("message"));
        }
        JSONArray params = o.optJSONArray("parameters");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("order (\\d+)").matcher(o.optString("message"));
        if ((params == null || params.length() == 0) && "Order".equalsIgnoreCase(o.optString("eventType")) && m.find()) {
            o.put("parameters", new JSONArray().put(new JSONObject().put("typeName", "notificationParameters")
                    .put("name", "orderId").put("value", m.group(1))));
        }
        return o;
    }

    // ---------------------------------------------------------------- messaging preferences

    private JSONObject prefs(Account a) throws JSONException {
        if (a.messaging == null) {
            String id = "mp" + a.id;
            String now = Store.iso(System.currentTimeMillis());
            JSONObject off = new JSONObject().put("optIn", false).put("lastModifiedDate", now);
            JSONObject on = new JSONObject().put("optIn", true).put("lastModifiedDate", now);
            a.messaging = new JSONObject().put("_id", id).put("accountId", a.id).put("partner", "branetec")
                    .put("dataCenter", "local").put("createDate", now).put("updateDate", now)
                    .put("lastModifiedBy", "REGISTRATION").put("href", PREFS + "/" + id)
                    .put("promotional", new JSONObject().put("href", PREFS + "/" + id + "/promotional")
                            .put("email", new JSONObject(off.toString())).put("push", new JSONObject()))
                    .put("transactional", new JSONObject().put("href", PREFS + "/" + id + "/transactional")
                            .put("inapp", new JSONObject(on.toString())).put("push", new JSONObject()))
                    .put("share", new JSONObject().put("href", PREFS + "/" + id + "/share")
                            .put("email", new JSONObject(on.toString())).put("inapp", new JSONObject(on.toString())));
        }
        return a.messaging;
    }

    private JSONObject setPrefs(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        JSONObject p = prefs(a);
        String now = Store.iso(System.currentTimeMillis());
        for (String section : new String[] {"promotional", "transactional", "share"}) {
            JSONObject src = in.optJSONObject(section);
            if (src == null) {
                continue;
            }
            for (String channel : StubServer.keys(src)) {
                Object v = src.get(channel);
                if (!channel.equals("href") && v instanceof JSONObject) {
                    JSONObject target = p.getJSONObject(section).optJSONObject(channel);
                    if (target == null || !channel.equals("push")) {
                        p.getJSONObject(section).put(channel, ((JSONObject) v).put("lastModifiedDate", now));
                    } else {
                        for (String device : StubServer.keys((JSONObject) v)) {
                            target.put(device, ((JSONObject) v).get(device));
                        }
                    }
                }
            }
        }
        return p.put("updateDate", now).put("lastModifiedBy", in.optString("lastModifiedBy", p.optString("lastModifiedBy")));
    }

    private JSONObject setChannel(Req r, Account a, String prefId, String section) throws JSONException {
        JSONObject p = prefs(a);
        if (!prefId.equals(p.getString("_id"))) {
            throw notFound("messaging preferences " + prefId);
        }
        JSONObject in = r.json();
        String channel = in.optString("channelType", "email").toLowerCase();
        String now = Store.iso(System.currentTimeMillis());
        JSONObject sec = p.getJSONObject(section);
        if (channel.equals("push")) {
            String device = in.optString("deviceId", in.optString("deviceTokenId", "device"));
            JSONObject push = sec.optJSONObject("push") == null ? new JSONObject() : sec.getJSONObject("push");
            push.put(device, new JSONObject().put("optIn", in.optBoolean("optIn")).put("deviceTokenId", in.opt("deviceTokenId"))
                    .put("deviceName", in.opt("deviceName")).put("lastModified", now));
            sec.put("push", push);
        } else {
            sec.put(channel, new JSONObject().put("optIn", in.optBoolean("optIn")).put("lastModifiedDate", now));
        }
        return p.put("updateDate", now).put("lastModifiedBy", in.optString("lastModifiedBy", "APP"));
    }

    // ---------------------------------------------------------------- retail

    private JSONObject store(String id) throws JSONException {
        for (JSONObject st : s.data.stores) {
            if (st.optString("storeId").equals(id)) {
                return st;
            }
        }
        throw notFound("store " + id);
    }

    private static JSONObject storeList(List<JSONObject> resources) throws JSONException {
        return new JSONObject().put("resources", StubServer.arr(resources));
    }

    /** One search result: the store, its distance, and pickup times for the requested SKUs. */
    private JSONObject storeResource(JSONObject st, Double distance, JSONObject skus) throws JSONException {
        JSONObject res = new JSONObject(st.toString());
        res.remove("supportedSkus");
        if (distance != null) {
            res.put("distance", Math.round(distance));
        }
        JSONObject p2s = new JSONObject();
        int hours = st.optInt("pickupHours", 2);
        String pickup = Store.iso(System.currentTimeMillis() + hours * 3600_000L);
        for (String sku : skus == null ? List.<String>of() : StubServer.keys(skus)) {
            int qty = skus.optJSONObject(sku) == null ? 1 : skus.getJSONObject(sku).optInt("qty", 1);
            p2s.put(sku, new JSONObject().put("id", sku).put("pickupTimes", new JSONObject().put(pickup, qty)));
        }
        res.put("skus", new JSONObject().put("P2S", p2s).put("S2S", new JSONObject()))
                .put("uri", s.baseUrl() + "/v3/retail/stores?storeId=" + st.optString("storeId"));
        return new JSONObject().put("resource", res).put("uri", res.getString("uri"));
    }

    private static boolean supports(JSONObject st, JSONObject skus) {
        JSONArray supported = st.optJSONArray("supportedSkus");
        if (supported == null || skus == null) {
            return true;
        }
        for (String sku : StubServer.keys(skus)) {
            if (!StubServer.values(supported).contains(sku)) {
                return false;
            }
        }
        return true;
    }

    private StubServer.Res searchStores(Req r) throws JSONException {
        Store.Token t = r.auth();
        JSONObject in = r.json();
        JSONObject skus = in.optJSONObject("skus");
        String type = String.valueOf(r.q("searchType"));
        List<JSONObject> out = new ArrayList<>();
        if (r.q("storeId") != null) {
            JSONObject st = store(r.q("storeId"));
            if (!supports(st, skus)) {
                throw retailError(r, 400, "StoreDoesNotSupportSkus", "store " + r.q("storeId") + " cannot print these items");
            }
            out.add(storeResource(st, null, skus));
        } else if (type.equals("preferredStores")) {
            Account a = t.accountId == null ? null : store.accounts.get(t.accountId);
            for (JSONObject pref : a == null ? List.<JSONObject>of() : preferredStores(a)) {
                JSONObject st = store(pref.getJSONObject("resource").optString("storeId"));
                if (supports(st, skus)) {
                    out.add(storeResource(st, null, skus));
                }
            }
        } else {
            double lat = parse(in.optString("latitude", null));
            double lon = parse(in.optString("longitude", null));
            // A search by address starts where the postal code in it lies (stores.json's postalCodes).
            String address = in.optString("address", "").trim();
            if (!address.isEmpty()) {
                java.util.regex.Matcher zip = java.util.regex.Pattern.compile("\\b\\d{5}\\b").matcher(address);
                JSONArray at = s.data.postalCodes.optJSONArray(zip.find() ? zip.group() : address.toUpperCase());
                if (at == null) {
                    throw retailError(r, 404, "LocationNotFound", "no location is known for " + address);
                }
                lat = at.getDouble(0);
                lon = at.getDouble(1);
            }
            // The radius is in miles; distances are answered in meters, which the app converts.
            double radius = in.has("radius") ? in.optDouble("radius", 25) : 25;
            List<double[]> order = new ArrayList<>();
            for (int i = 0; i < s.data.stores.size(); i++) {
                JSONObject st = s.data.stores.get(i);
                double dist = Double.isNaN(lat) || Double.isNaN(lon) ? 0 : meters(lat, lon, st.optDouble("geoLat"), st.optDouble("geoLong"));
                if (st.optBoolean("enabled", true) && supports(st, skus) && dist <= radius * 1609.344) {
                    order.add(new double[] {dist, i});
                }
            }
            order.sort((x, y) -> Double.compare(x[0], y[0]));
            for (double[] o : order) {
                out.add(storeResource(s.data.stores.get((int) o[1]), Double.isNaN(lat) ? null : o[0], skus));
            }
        }
        return ok(storeList(out));
    }

    /** Retail errors in the {"retailError":{...}} form the app's CRetailServiceException reads. */
    private static StubServer.ApiError retailError(Req r, int status, String code, String description) throws JSONException {
        return new StubServer.ApiError(StubServer.json(status, new JSONObject().put("retailError", new JSONObject()
                .put("httpStatusCode", String.valueOf(status)).put("uri", r.path).put("errorCode", code)
                .put("description", description))));
    }

    private static double parse(String v) {
        try {
            return v == null ? Double.NaN : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371008.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    private List<JSONObject> preferredStores(Account a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONObject stores = a.retail == null ? null : a.retail.getJSONObject("preferences").optJSONObject("stores");
        for (String id : stores == null ? List.<String>of() : StubServer.keys(stores)) {
            out.add(storeResource(store(id), null, null));
        }
        return out;
    }

    private JSONObject setPreferred(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        JSONObject prefs = in.optJSONObject("preferences") != null ? in.getJSONObject("preferences") : in;
        JSONObject stores = prefs.optJSONObject("stores") == null ? new JSONObject() : prefs.getJSONObject("stores");
        String now = Store.iso(System.currentTimeMillis());
        JSONObject kept = new JSONObject();
        for (String id : StubServer.keys(stores)) {
            store(id);
            kept.put(id, new JSONObject().put("updatedDate", now));
        }
        if (a.retail == null) {
            a.retail = new JSONObject().put("_id", "ra" + a.id).put("accountId", a.id).put("createDate", now)
                    .put("partner", in.optString("partner", "branetec")).put("dataCenter", "local")
                    .put("testAccount", in.optBoolean("testAccount")).put("uri", s.baseUrl() + "/v3/retail/accounts?accountId=" + a.id);
        }
        return a.retail.put("preferences", new JSONObject().put("stores", kept)).put("updateDate", now)
                .put("hashCode", kept.toString().hashCode());
    }

    /** Walks a surface for asset references (a<acct>/p<id>.jpg) and "userText" strings. */
    private static void collect(Object node, String key, List<String> refs, List<String> texts) throws JSONException {
        if (node instanceof JSONObject) {
            for (String k : StubServer.keys((JSONObject) node)) {
                collect(((JSONObject) node).get(k), k, refs, texts);
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                collect(((JSONArray) node).opt(i), key, refs, texts);
            }
        } else if (node instanceof String) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("a\\d+/p\\d+\\.jpg").matcher((String) node);
            if (m.find() && !refs.contains(m.group())) {
                refs.add(m.group());
            } else if ("userText".equals(key) && !((String) node).isEmpty()) {
                texts.add((String) node);
            }
        }
    }

    // ---------------------------------------------------------------- web authentication, SVG

    private StubServer.Res webAuthentication(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        Store.Token t = store.refreshTokens.get(in.optString("refresh_token"));
        if (t == null || !a.id.equals(t.accountId)) {
            throw StubServer.badRequest("InvalidRefreshToken", "the refresh token does not belong to account " + a.id);
        }
        String next = in.optString("nextUrl", s.baseUrl() + "/");
        String ticket = UUID.randomUUID().toString();
        landingTickets.put(ticket, new String[] {next, a.id});
        String landing = s.baseUrl() + "/api/v1/webAuthentication/landing?ticket=" + ticket
                + "&nextUrl=" + URLEncoder.encode(next, StandardCharsets.UTF_8);
        return ok(new JSONObject().put("landingUrl", landing));
    }

    /**
     * The order status page a browser opens through the landing URL: only for the account whose
     * landing opened the browser session.
     */
    private StubServer.Res orderStatus(Req r) throws JSONException {
        String account = null;
        String cookies = r.header("Cookie");
        for (String c : cookies == null ? new String[0] : cookies.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(WEB_COOKIE)) {
                account = webSessions.get(kv[1]);
            }
        }
        if (account == null) {
            return StubServer.text(401, "text/html;charset=UTF-8", page("Sign in", "Please sign in to see your order."));
        }
        JSONObject order = null;
        try {
            order = store.orders.get(Long.parseLong(String.valueOf(r.q("order"))));
        } catch (NumberFormatException ignored) {
            // not an order number: unknown
        }
        if (order == null || !account.equals(order.optString("accountId"))) {
            return StubServer.text(404, "text/html;charset=UTF-8", page("Order not found", "No order " + r.q("order") + "."));
        }
        StringBuilder body = new StringBuilder("<p>Order ").append(order.opt("_id")).append(": ")
                .append(escape(order.optString("status"))).append("</p>");
        if (order.has("invoicedDate")) {
            body.append("<p>Placed ").append(escape(order.optString("invoicedDate"))).append("</p>");
        }
        if (order.has("orderTotal")) {
            body.append("<p>Total ").append(order.opt("orderTotal")).append("</p>");
        }
        return StubServer.text(200, "text/html;charset=UTF-8", page("Order status", body.toString()));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title)
                + "</h1>" + (body.startsWith("<") ? body : "<p>" + escape(body) + "</p>") + "</body></html>";
    }

    private static String escape(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An imaging preview: the photo of the reference in the durable URI; unknown photos are 404. */
    private StubServer.Res imaging(String durableUri) throws JSONException {
        java.util.regex.Matcher m = REF.matcher(durableUri);
        Account a = m.find() ? store.accounts.get(m.group(1)) : null;
        JSONObject asset = a == null ? null : a.assets.get(Long.parseLong(m.group(2)));
        if (asset == null || asset.optBoolean("markedForDelete")) {
            throw notFound("image " + durableUri);
        }
        byte[] bytes = a.assetBytes.get(Long.parseLong(m.group(2)));
        if (bytes == null) {
            return new StubServer.Res(200, "image/png", s.data.placeholderPng);
        }
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return new StubServer.Res(200, png ? "image/png" : "image/jpeg", bytes);
    }

    /** A simple SVG of the first surface: a frame with its photos (as asset renderer links) and texts. */
    private StubServer.Res svgPreview(Req r) throws JSONException {
        r.auth();
        int height = r.qi("height", 600);
        int width = height * 3 / 4;
        JSONObject surface = StubServer.list(r.json().optJSONArray("surfaces")).stream().findFirst().orElse(new JSONObject());
        StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" ")
                .append("width=\"").append(width).append("\" height=\"").append(height).append("\" viewBox=\"0 0 ")
                .append(width).append(' ').append(height).append("\">")
                .append("<rect x=\"0\" y=\"0\" width=\"").append(width).append("\" height=\"").append(height)
                .append("\" fill=\"#ffffff\" stroke=\"#999999\"/>");
        List<String> refs = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(surface, null, refs, texts);
        int y = height / 10;
        for (String ref : refs) {
            if (y >= height) {
                break;
            }
            svg.append("<image x=\"").append(width / 10).append("\" y=\"").append(y).append("\" width=\"")
                    .append(width * 8 / 10).append("\" height=\"").append(height / 3).append("\" xlink:href=\"")
                    .append(s.baseUrl()).append("/assetrenderer/v2/thumbnail/").append(ref).append("\"/>");
            y += height / 3 + 10;
        }
        for (String t : texts) {
            if (y >= height) {
                break;
            }
            svg.append("<text x=\"").append(width / 10).append("\" y=\"").append(y + 20).append("\" font-size=\"16\">")
                    .append(t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</text>");
            y += 30;
        }
        svg.append("</svg>");
        return StubServer.text(200, "image/svg+xml;charset=UTF-8", svg.toString());
    }
}
