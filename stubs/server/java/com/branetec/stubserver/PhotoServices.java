/*
 * Stand-in for the photo servers behind the cloud sign-ins, used for local runs and tests only:
 * the Google Photos library API (albums, shared albums, media item search and batch get, OAuth
 * token), the Facebook Graph albums and album photos, and the Instagram media feed. Albums and
 * photos come from a file (stubs/server/data/cloud-photos.json); photo bytes are a small PNG.
 * The app reaches each through its own settings (system properties): for Google
 * GoogleUrlBuilder.GOOGLE_PHOTOS_URL_PROPERTY = googlePhotosBaseUrl() and GOOGLE_OAUTH_TOKEN_URL_PROPERTY
 * = googleTokenUrl(); for Instagram InstagramRequestBuilder.INSTAGRAM_API_URL_PROPERTY and
 * INSTAGRAM_GRAPH_URL_PROPERTY = instagramUrl(), which also serves the sign-in page and code exchange;
 * for Facebook FacebookRequestBuilder.FACEBOOK_GRAPH_URL_PROPERTY = facebookGraphUrl().
 */
package com.branetec.stubserver;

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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves fixed photo data over HTTP on the loopback address, answering in the shapes of the Google
 * Photos Library API, the Facebook Graph API and the Instagram API. The constructor reads the
 * albums array once and starts the server, and `handle` picks an answer by path for every request.
 * Google lists page through `pageOf` and Graph lists through `graphPage`. The Instagram code and
 * token sets are the only state that changes: the sign-in page adds a code, the code exchange
 * removes it and adds a token, and the media feed needs that token.
 */
public final class PhotoServices {
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JSONArray albums;
    private final byte[] png = solidPng(0x7A, 0x8C, 0x99);
    /** Instagram sign-in codes given out by the sign-in page and not yet traded, and the tokens traded for them. */
    private final Set<String> instagramCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> instagramTokens = ConcurrentHashMap.newKeySet();

    private PhotoServices(int port, String dataFile) throws IOException, JSONException {
        albums = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getJSONArray("albums");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "photo-services");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the photo servers on 127.0.0.1; 0 picks a free port. */
    public static PhotoServices start(int port) throws IOException {
        try {
            return new PhotoServices(port, System.getProperty("stubserver.photos",
                    System.getProperty("stubserver.data", "stubs/server/data") + "/cloud-photos.json"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public String googlePhotosBaseUrl() {
        return base + "/google/v1/";
    }

    public String googleTokenUrl() {
        return base + "/google/oauth2/v4/token";
    }

    public String facebookGraphUrl() {
        return base + "/facebook/";
    }

    public String instagramUrl() {
        return base + "/instagram";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = readBody(ex.getRequestBody());
        int status = 200;
        Object out;
        try {
            if (path.startsWith("/img/")) {
                // Any path under /img/ gets the same PNG, whether or not the id names a photo in
                // the file.
                send(ex, 200, "image/png", png);
                return;
            } else if (path.equals("/google/oauth2/v4/token")) {
                // The tokens are fixed and the request body is never read, whereas Google's token
                // endpoint checks the client and the grant and answers an error for a bad one.
                out = new JSONObject().put("access_token", "stub-google-access").put("refresh_token", "stub-google-refresh")
                        .put("expires_in", 3600).put("token_type", "Bearer");
            } else if (path.equals("/google/v1/albums")) {
                // No Google path here checks an Authorization header, which the Photos Library API
                // requires.
                out = googleAlbums("albums", q);
            } else if (path.equals("/google/v1/sharedAlbums")) {
                // Always an empty list, whatever albums the data file holds.
                out = new JSONObject().put("sharedAlbums", new JSONArray());
            } else if (path.equals("/google/v1/mediaItems:search")) {
                // Accepts any HTTP method and falls back to query parameters, where Google takes a
                // POST with a JSON body. The page token is a plain item index here rather than
                // Google's opaque token.
                JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                String albumId = req.optString("albumId", q.get("albumId"));
                int pageSize = req.optInt("pageSize", intOr(q.get("pageSize"), 50));
                String token = req.optString("pageToken", q.get("pageToken"));
                out = pageOf(photosOf(albumId), "mediaItems", intOr(token, 0), pageSize, this::googleItem);
            } else if (path.equals("/google/v1/mediaItems:batchGet")) {
                JSONArray results = new JSONArray();
                String ids = q.getOrDefault("mediaItemIds", "");
                // Unknown ids are dropped from the results, whereas Google answers each unknown id
                // with a result that carries an error status.
                for (String id : ids.split(",")) {
                    JSONObject p = photo(id);
                    if (p != null) {
                        results.put(new JSONObject().put("mediaItem", googleItem(p)));
                    }
                }
                out = new JSONObject().put("mediaItemResults", results);
            } else if (path.startsWith("/google/v1/mediaItems/")) {
                JSONObject p = photo(path.substring("/google/v1/mediaItems/".length()));
                if (p == null) {
                    status = 404;
                    out = new JSONObject().put("error", new JSONObject().put("code", 404).put("status", "NOT_FOUND"));
                } else {
                    out = googleItem(p);
                }
            } else if (path.startsWith("/facebook/") && q.getOrDefault("access_token", "").isEmpty()) {
                status = 400;
                out = new JSONObject().put("error", new JSONObject().put("message", "An active access token must be used.")
                        .put("type", "OAuthException").put("code", 2500));
            } else if (path.matches("/facebook/(v[0-9.]+/)?me/albums")) {
                out = graphPage(path, allAlbums(), q, a -> new JSONObject().put("id", a.getString("id")).put("name", a.getString("title"))
                        .put("count", a.getJSONArray("photos").length())
                        .put("cover_photo", new JSONObject().put("id", firstPhotoId(a)).put("images", new JSONArray()
                                .put(new JSONObject().put("source", imageUrl(firstPhotoId(a))).put("width", 16).put("height", 16)))));
            } else if (path.matches("/facebook/(v[0-9.]+/)?[^/]+/photos")) {
                String albumId = path.replaceAll("^/facebook/(v[0-9.]+/)?", "").replace("/photos", "");
                out = graphPage(path, photosOf(albumId), q, p -> new JSONObject().put("id", p.getString("id"))
                        .put("width", p.getInt("width")).put("height", p.getInt("height"))
                        .put("images", new JSONArray().put(new JSONObject().put("source", imageUrl(p.getString("id")))
                                .put("width", p.getInt("width")).put("height", p.getInt("height")))));
            } else if (path.equals("/instagram/oauth/authorize")) {
                // The sign-in page: the user allows access and the page sends them on to the app's
                // redirect address with a one-time code.
                String code = "igc-" + UUID.randomUUID();
                // The client_id and scope are ignored and no sign-in is asked for. The page goes
                // straight to the allow link.
                instagramCodes.add(code);
                String next = q.getOrDefault("redirect_uri", "") + "?code=" + code + "#_";
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>Allow access to your photos?</p>"
                        + "<a id=\"allow\" href=\"" + next + "\">Allow</a></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.equals("/instagram/oauth/access_token")) {
                Map<String, String> form = query(body);
                // Only the code is checked. The client id, the secret and the redirect address in
                // the form are not.
                if (!instagramCodes.remove(form.getOrDefault("code", ""))) {
                    status = 400;
                    out = new JSONObject().put("error_type", "OAuthException").put("code", 400)
                            .put("error_message", "Invalid authorization code");
                } else {
                    String token = "igt-" + UUID.randomUUID();
                    instagramTokens.add(token);
                    // Every exchange gets the same fixed user id.
                    out = new JSONObject().put("access_token", token).put("user", new JSONObject().put("id", "17841400000000001"));
                }
            } else if (path.startsWith("/instagram/") && !instagramTokens.contains(q.getOrDefault("access_token", ""))) {
                status = 400;
                out = new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.")
                        .put("type", "OAuthException").put("code", 190));
            } else if (path.equals("/instagram/me/media")) {
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject a : allAlbums()) {
                    all.addAll(photosOf(a.getString("id")));
                }
                out = graphPage(path, all, q, p -> new JSONObject().put("id", p.getString("id")).put("media_type", "IMAGE")
                        .put("media_url", imageUrl(p.getString("id"))));
            } else {
                status = 404;
                out = new JSONObject().put("error", "not_found").put("path", path);
            }
        } catch (Exception e) {
            status = 500;
            out = StubServer.j(() -> new JSONObject().put("error", String.valueOf(e)));
        }
        send(ex, status, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private interface Mapper {
        JSONObject map(JSONObject in) throws JSONException;
    }

    private JSONObject googleAlbums(String key, Map<String, String> q) throws JSONException {
        return pageOf(allAlbums(), key, intOr(q.get("pageToken"), 0), intOr(q.get("pageSize"), 50),
                a -> new JSONObject().put("id", a.getString("id")).put("title", a.getString("title"))
                        .put("mediaItemsCount", String.valueOf(a.getJSONArray("photos").length()))
                        .put("coverPhotoBaseUrl", imageUrl(firstPhotoId(a))));
    }

    private JSONObject googleItem(JSONObject p) throws JSONException {
        return new JSONObject().put("id", p.getString("id")).put("baseUrl", imageUrl(p.getString("id")))
                .put("mimeType", "image/png").put("mediaMetadata", new JSONObject()
                        .put("width", String.valueOf(p.getInt("width"))).put("height", String.valueOf(p.getInt("height"))));
    }

    /** Google-style page: the next page token is the index of the next item. */
    private static JSONObject pageOf(List<JSONObject> all, String key, int start, int size, Mapper m) throws JSONException {
        JSONArray arr = new JSONArray();
        int end = Math.min(all.size(), start + Math.max(size, 1));
        for (int i = start; i < end; i++) {
            arr.put(m.map(all.get(i)));
        }
        JSONObject o = new JSONObject().put(key, arr);
        if (end < all.size()) {
            o.put("nextPageToken", String.valueOf(end));
        }
        return o;
    }

    /** Graph-style page with limit/offset and a paging.next link while more remain. */
    private JSONObject graphPage(String path, List<JSONObject> all, Map<String, String> q, Mapper m) throws JSONException {
        int offset = intOr(q.get("offset"), 0);
        int limit = intOr(q.get("limit"), 25);
        JSONArray arr = new JSONArray();
        int end = Math.min(all.size(), offset + Math.max(limit, 1));
        for (int i = offset; i < end; i++) {
            arr.put(m.map(all.get(i)));
        }
        JSONObject paging = new JSONObject();
        if (end < all.size()) {
            StringBuilder next = new StringBuilder(base).append(path).append("?offset=").append(end).append("&limit=").append(limit);
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (!e.getKey().equals("offset") && !e.getKey().equals("limit")) {
                    next.append('&').append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                            .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
                }
            }
            paging.put("next", next.toString());
        }
        return new JSONObject().put("data", arr).put("paging", paging);
    }

    private List<JSONObject> allAlbums() throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < albums.length(); i++) {
            l.add(albums.getJSONObject(i));
        }
        return l;
    }

    private List<JSONObject> photosOf(String albumId) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : allAlbums()) {
            if (albumId == null || albumId.isEmpty() || a.getString("id").equals(albumId)) {
                JSONArray p = a.getJSONArray("photos");
                for (int i = 0; i < p.length(); i++) {
                    l.add(p.getJSONObject(i));
                }
            }
        }
        return l;
    }

    private JSONObject photo(String id) throws JSONException {
        for (JSONObject p : photosOf(null)) {
            if (p.getString("id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static String firstPhotoId(JSONObject album) throws JSONException {
        JSONArray p = album.getJSONArray("photos");
        return p.length() == 0 ? "none" : p.getJSONObject(0).getString("id");
    }

    private String imageUrl(String id) {
        return base + "/img/" + id + ".png";
    }

    private static int intOr(String s, int dflt) {
        try {
            return s == null || s.isEmpty() ? dflt : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A 16x16 PNG of one colour. */
    static byte[] solidPng(int r, int g, int b) {
        try {
            int w = 16;
            int h = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(r);
                    raw.write(g);
                    raw.write(b);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            ihdr.write(new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int len = data.length;
        out.write(new byte[] {(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
