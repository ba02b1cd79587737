/*
 * Stand-in for the Experian address look-up (api.edq.com / api.experianmarketingservices.com),
 * which can't be had here; used for local runs and tests only. Answers the calls that
 * AddressResource makes - type-ahead search, format of a suggestion, verify and the format of a
 * verify candidate - from the addresses in stubs/server/data/addresses.json, for the Auth-Token
 * values of application.json's metaData. The app reaches it through the system property
 * branetec.addresslookup.url (AddressResource.ADDRESS_LOOKUP_URL_PROPERTY): its own port, or
 * StubServer's (routes /capture/...).
 */
package com.branetec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AddressLookupServer {

    private final HttpServer server;
    /** The base URL when the calls are served by StubServer's port instead of a server of its own. */
    private final String hostedAt;
    private final List<JSONObject> addresses = new ArrayList<>();
    /** The Auth-Token values the app takes from the application metaData (application.json). */
    private final String typeaheadToken;
    private final String validationToken;

    private AddressLookupServer(int port, Path dataDir, String hostedAt) throws IOException {
        Path dataFile = dataDir.resolve("addresses.json");
        Path appFile = dataDir.resolve("application.json");
        try {
            JSONArray list = new JSONObject(Files.readString(dataFile, StandardCharsets.UTF_8)).getJSONArray("addresses");
            for (int i = 0; i < list.length(); i++) {
                addresses.add(list.getJSONObject(i));
            }
            JSONObject meta = new JSONObject(Files.readString(appFile, StandardCharsets.UTF_8)).getJSONObject("metaData");
            typeaheadToken = meta.getString("experianTypeaheadToken");
            validationToken = meta.getString("experianAddressValidationToken");
        } catch (Exception e) {
            throw new IOException("cannot read " + dataDir.toAbsolutePath() + ": " + e.getMessage(), e);
        }
        this.hostedAt = hostedAt;
        if (hostedAt == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::handle);
        } else {
            server = null;
        }
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free port. The data files are stubs/server/data/addresses.json
     * and application.json below the working directory, or in the folder named by -Dstubserver.data.
     */
    public static AddressLookupServer start(int port) throws IOException {
        AddressLookupServer s = new AddressLookupServer(port, dataDir(), null);
        s.server.start();
        return s;
    }

    /** The same calls answered on StubServer's own port (its routes /capture/...), at base. */
    static AddressLookupServer hosted(String base) throws IOException {
        return new AddressLookupServer(0, dataDir(), base);
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    public String baseUrl() {
        return hostedAt != null ? hostedAt : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        AddressLookupServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("AddressLookupServer " + s.baseUrl());
    }

    // ------------------------------------------------------------------ requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            Object[] answer = answer(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Auth-Token"));
            send(ex, (Integer) answer[0], (JSONObject) answer[1]);
        } catch (Exception e) {
            send(ex, 400, String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    /**
     * One call: {status, JSON body}. Search and format take the type-ahead token, verify the
     * validation token; a missing or other token is refused with 401.
     */
    Object[] answer(String method, String path, String rawQuery, String authToken) throws Exception {
        Map<String, String> q = query(rawQuery);
        boolean typeahead = path.equals("/capture/address/v2/search") || path.equals("/capture/address/v2/format");
        boolean verify = path.equals("/capture/v1/verify-address/text") || path.equals("/capture/v1/verify-address/format");
        if (!"GET".equals(method)) {
            return new Object[] {405, error("Method not allowed")};
        } else if (!typeahead && !verify) {
            return new Object[] {404, error("Not found: " + path)};
        } else if (!(typeahead ? typeaheadToken : validationToken).equals(authToken)) {
            return new Object[] {401, error("Auth-Token is missing or not valid for this service")};
        } else if (path.equals("/capture/address/v2/search")) {
            return new Object[] {200, search(q.get("query"), q.get("country"), intParam(q.get("take"), 5))};
        } else if (path.equals("/capture/address/v2/format")) {
            JSONObject a = byId(q.get("id"));
            return new Object[] {a == null ? 404 : 200, a == null ? error("Unknown address id") : format(a)};
        } else if (path.equals("/capture/v1/verify-address/format")) {
            JSONObject a = byId(q.get("id"));
            return new Object[] {a == null ? 404 : 200, a == null ? error("Unknown address id") : verified(a)};
        }
        return new Object[] {200, verify(q.get("query"), q.get("country"), intParam(q.get("take"), 25))};
    }

    /** {"count":n,"results":[{"suggestion":..., "matched":[], "format":<url of the format call>}]} */
    private JSONObject search(String query, String country, int take) throws Exception {
        JSONArray results = new JSONArray();
        for (JSONObject a : matches(query, country)) {
            if (results.length() >= take) {
                break;
            }
            results.put(new JSONObject()
                    .put("suggestion", text(a))
                    .put("matched", new JSONArray())
                    .put("format", formatUrl(a)));
        }
        return new JSONObject().put("count", results.length()).put("results", results);
    }

    /** {"address":[{"addressLine1":...},{"addressLine2":...},...,{"country":...}]} */
    private JSONObject format(JSONObject a) throws Exception {
        JSONArray lines = new JSONArray();
        for (String key : new String[] {"addressLine1", "addressLine2", "addressLine3", "locality", "province", "postalCode"}) {
            lines.put(new JSONObject().put(key, a.optString(key)));
        }
        lines.put(new JSONObject().put("country", a.optString("countryName")));
        return new JSONObject().put("address", lines);
    }

    /**
     * One match: "Verified" with its fields. Several: "StreetPartial" with a prompt and the
     * candidates. None: "None".
     */
    private JSONObject verify(String query, String country, int take) throws Exception {
        // Which level comes back depends only on how many stored addresses hold every query word:
        // exactly one gives Verified, none gives None, and two or more give StreetPartial. The
        // real verify service can also answer with other levels, such as InteractionRequired,
        // PremisesPartial or Multiple, which this stub never sends.
        List<JSONObject> found = matches(query, country);
        if (found.size() == 1) {
            return verified(found.get(0));
        }
        if (found.isEmpty()) {
            return new JSONObject().put("verifylevel", "None").put("count", 0).put("results", new JSONArray());
        }
        JSONArray results = new JSONArray();
        for (JSONObject a : found.subList(0, Math.min(take, found.size()))) {
            // The app appends this url to the service's base address (AddressResource.getAddressLayout).
            results.put(new JSONObject().put("id", a.getString("id")).put("text", text(a))
                    .put("grouped", false).put("url", "/capture/v1/verify-address/format?country=" + a.getString("country")
                            + "&id=" + URLEncoder.encode(a.getString("id"), StandardCharsets.UTF_8)));
        }
        return new JSONObject().put("verifylevel", "StreetPartial").put("prompt", "Select the address")
                .put("count", results.length()).put("results", results);
    }

    /** {"verifylevel":"Verified","fields":[{"id":...,"content":...}]}: address lines have the empty id. */
    private static JSONObject verified(JSONObject a) throws Exception {
        JSONArray fields = new JSONArray()
                .put(field("", a.optString("addressLine1")))
                .put(field("", a.optString("addressLine2")))
                .put(field("City name", a.optString("locality")))
                .put(field("State code", a.optString("province")))
                .put(field("Postcode", a.optString("postalCode")));
        return new JSONObject().put("verifylevel", "Verified").put("fields", fields);
    }

    // ------------------------------------------------------------------ matching

    /** Addresses of the country whose text holds every word of the query, in file order. */
    private List<JSONObject> matches(String query, String country) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        if (query == null || query.trim().isEmpty()) {
            return out;
        }
        String[] words = query.toLowerCase(Locale.ROOT).replace(",", " ").trim().split("\\s+");
        String iso3 = iso3(country);
        for (JSONObject a : addresses) {
            if (iso3 != null && !iso3.equalsIgnoreCase(a.getString("country"))) {
                continue;
            }
            String text = text(a).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                out.add(a);
            }
        }
        return out;
    }

    private JSONObject byId(String id) throws Exception {
        for (JSONObject a : addresses) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static String text(JSONObject a) throws Exception {
        StringBuilder sb = new StringBuilder(a.optString("addressLine1"));
        if (!a.optString("addressLine2").isEmpty()) {
            sb.append(", ").append(a.optString("addressLine2"));
        }
        return sb.append(", ").append(a.optString("locality")).append(' ').append(a.optString("province"))
                .append(' ').append(a.optString("postalCode")).toString();
    }

    private String formatUrl(JSONObject a) throws Exception {
        return baseUrl() + "/capture/address/v2/format?country=" + a.getString("country")
                + "&id=" + URLEncoder.encode(a.getString("id"), StandardCharsets.UTF_8);
    }

    /** Two- or three-letter country codes (the app sends ISO3 for search, its own codes for verify). */
    private static String iso3(String country) {
        if (country == null || country.isEmpty()) {
            return null;
        }
        switch (country.toUpperCase(Locale.ROOT)) {
            case "US": return "USA";
            case "UK": case "GB": return "GBR";
            case "CA": return "CAN";
            case "IE": return "IRL";
            case "AU": return "AUS";
            case "NZ": return "NZL";
            default: return country.toUpperCase(Locale.ROOT);
        }
    }

    private static JSONObject field(String id, String content) throws Exception {
        return new JSONObject().put("id", id).put("content", content);
    }

    // ------------------------------------------------------------------ plumbing

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static int intParam(String v, int dflt) {
        try {
            return v == null ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("title", message));
    }

    private static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, body.toString(), true);
    }

    /** An error that could not be put into JSON goes out as {"error":{"title":...}} written by hand. */
    private static void send(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, "{\"error\":{\"title\":" + JSONObject.quote(message) + "}}", true);
    }

    private static void send(HttpExchange ex, int code, String body, boolean raw) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
