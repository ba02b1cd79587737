/*
 * Stand-in for the product's backend, used for local runs and tests only: photo collections and
 * assets (/pict/v2), upload sessions with multipart uploads (/uploader/v2), the asset renderer's
 * image and hi-res checks, and placeholder images for catalog and store content.
 */
package com.branetec.stubserver;

import static com.branetec.stubserver.StubServer.entities;
import static com.branetec.stubserver.StubServer.notFound;
import static com.branetec.stubserver.StubServer.ok;

import com.branetec.stubserver.StubServer.Req;
import com.branetec.stubserver.Store.Account;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the handlers for collections, assets, uploads and images on `StubServer`, and keeps
 * all data in the per-account maps of `Store`: collections, assets, asset bytes and upload
 * sessions. A delete only sets `markedForDelete`, and the lookups and lists skip entries that
 * carry it. An upload first needs a session that points at a collection. `upload` then parses the
 * multipart body, reuses an asset with the same sha-1 or creates one with the bytes, and files it
 * in that collection. `ingest` creates assets without bytes. `image` serves stored bytes found
 * through the reference form a<account>/p<asset>.jpg that `ref` builds.
 */
final class PhotosApi {
    private static final Pattern REF = Pattern.compile("a(\\d+)/p(\\d+)\\.jpg");
    private final StubServer s;
    private final Store store;

    PhotosApi(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/pict/v2/collection/list", (r, m) -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : r.account().collections.values()) {
                if (!c.optBoolean("markedForDelete")) {
                    l.add(c);
                }
            }
            return ok(entities(StubServer.page(l, r.qi("skip", 0), r.qi("limit", 0)), l.size()));
        });
        s.route("GET", "/pict/v2/social/feed/collection", (r, m) -> { r.account(); return ok(entities(List.of(), 0)); });
        s.route("POST", "/pict/v2/collection/getByCriteria", (r, m) -> {
            JSONObject criteria = r.json();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : r.account().collections.values()) {
                if (!c.optBoolean("markedForDelete") && matches(c, criteria)) {
                    l.add(c);
                }
            }
            return ok(entities(l, l.size()));
        });
        s.route("POST", "/pict/v2/collection", (r, m) -> ok(entities(List.of(saveCollection(r.account(), r.json(), true)), 1)));
        s.route("PUT", "/pict/v2/collection", (r, m) -> ok(entities(List.of(saveCollection(r.account(), r.json(), false)), 1)));
        s.route("GET", "/pict/v2/collection/(\\d+)", (r, m) -> ok(entities(List.of(collection(r.account(), m.group(1))), 1)));
        s.route("DELETE", "/pict/v2/collection/(\\d+)", (r, m) -> {
            JSONObject c = collection(r.account(), m.group(1)).put("markedForDelete", true);
            return ok(entities(List.of(c), 1));
        });
        s.route("GET", "/pict/v2/collection/(\\d+)/assets", (r, m) -> collectionAssets(r, r.account(), collection(r.account(), m.group(1))));
        s.route("GET", "/pict/v2/collection/shared/(\\d+)/assets", (r, m) -> {
            r.account();
            Account owner = store.accounts.get(String.valueOf(r.q("grantorid")));
            JSONObject c = owner == null ? null : owner.collections.get(Long.parseLong(m.group(1)));
            if (c == null || (owner != r.account() && "PRIVATE".equals(c.optString("accessLevel")))) {
                throw notFound("shared collection " + m.group(1));
            }
            return collectionAssets(r, owner, c);
        });
        s.route("PUT", "/pict/v2/collection/(\\d+)/copy/(\\d+)", (r, m) -> {
            Account a = r.account();
            JSONObject from = collection(a, m.group(1));
            JSONObject to = collection(a, m.group(2));
            for (JSONObject ref : StubServer.list(from.optJSONArray("assetIdList"))) {
                JSONObject asset = a.assets.get(ref.optLong("assetId"));
                if (asset != null) {
                    addToCollection(a, to, asset);
                }
            }
            return ok(entities(List.of(to), 1));
        });
        s.route("GET", "/pict/v2/asset/exists/([^/]+)", (r, m) -> {
            JSONObject found = bySha(r.account(), m.group(1));
            if (found == null) {
                throw notFound("asset with checksum " + m.group(1));
            }
            return ok(new JSONObject().put("exists", true).put("id", found.get("id")));
        });
        s.route("POST", "/pict/v2/asset/list", (r, m) -> {
            Account a = r.account();
            JSONArray refs = r.json().optJSONArray("AssetReferences");
            List<JSONObject> l = new ArrayList<>();
            for (int i = 0; refs != null && i < refs.length(); i++) {
                JSONObject asset = byRef(a, refs.getString(i));
                if (asset != null) {
                    l.add(asset);
                }
            }
            return ok(entities(l, l.size()));
        });
        s.route("GET", "/pict/v2/asset/imageList(?:/([^/]+))?", (r, m) -> {
            List<JSONObject> l = liveAssets(r.account(m.group(1)), r.q("sortCriteria"));
            return ok(entities(StubServer.page(l, r.qi("skip", 0), r.qi("limit", 0)), l.size()));
        });
        s.route("GET", "/pict/v2/asset/recent", (r, m) -> {
            List<JSONObject> l = liveAssets(r.account(), "createDate");
            return ok(entities(StubServer.page(l, 0, r.qi("count", 20)), l.size()));
        });
        s.route("POST", "/pict/v2/asset/getByCriteria", (r, m) -> {
            JSONObject criteria = r.json();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject asset : liveAssets(r.account(), null)) {
                if (matches(asset, criteria)) {
                    l.add(asset);
                }
            }
            return ok(entities(l, l.size()));
        });
        s.route("POST", "/pict/v2/asset", (r, m) -> {
            Account a = r.account();
            JSONObject in = r.json();
            JSONObject asset = newAsset(a, null, null, "asset", in.optString("dateTaken", null));
            for (String k : new String[] {"userTags", "exifTags", "assetType"}) {
                if (in.has(k)) {
                    asset.put(k, in.get(k));
                }
            }
            return ok(entities(List.of(asset), 1));
        });
        s.route("GET", "/pict/v2/asset/(\\d+)", (r, m) -> ok(entities(List.of(asset(r.account(), m.group(1))), 1)));
        s.route("DELETE", "/pict/v2/asset/(\\d+)", (r, m) -> {
            Account a = r.account();
            JSONObject asset = asset(a, m.group(1)).put("markedForDelete", true);
            for (JSONObject c : a.collections.values()) {
                removeFromCollection(c, asset.getLong("id"));
            }
            return ok(entities(List.of(asset), 1));
        });
        s.route("PUT", "/uploader/v2/uploadSession", (r, m) -> ok(openSession(r, r.account())));
        s.route("POST", "/uploader/v2/uploadSession/close/(\\d+)", (r, m) -> {
            JSONObject us = session(r.account(), m.group(1));
            return ok(us.put("inProgress", false).put("upldateDate", System.currentTimeMillis()));
        });
        s.route("POST", "/uploader/v2/upload", (r, m) -> upload(r, r.account()));
        s.route("POST", "/uploader/v2/ingest", (r, m) -> ingest(r, r.account()));
        s.route("POST", "/assetrenderer/v2/productrenderer/hrImageExistsCheck", (r, m) -> {
            Account a = r.account();
            JSONObject map = new JSONObject();
            JSONArray refs = r.json().optJSONArray("AssetRefList");
            for (int i = 0; refs != null && i < refs.length(); i++) {
                JSONObject asset = byRef(a, refs.getString(i));
                map.put(refs.getString(i), asset != null && a.assetBytes.containsKey(asset.getLong("id")));
            }
            return ok(new JSONObject().put("entityMap", map));
        });
        s.route("GET", "/assetrenderer/v2/(.+)", (r, m) -> image(m.group(1)));
        s.route("GET", "/static/(.+)", (r, m) -> new StubServer.Res(200, "image/png", s.data.placeholderPng));
    }

    // ---------------------------------------------------------------- collections

    private JSONObject collection(Account a, String id) throws JSONException {
        JSONObject c = a.collections.get(Long.parseLong(id));
        if (c == null || c.optBoolean("markedForDelete")) {
            throw notFound("collection " + id);
        }
        return c;
    }

    JSONObject newCollection(Account a, String name) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject c = new JSONObject().put("@class", "Collection").put("id", store.newId()).put("accessLevel", "PRIVATE")
                .put("assetIdList", new JSONArray()).put("collectionDate", now).put("collectionType", "ALBUM")
                .put("createDate", now).put("updateDate", now).put("hashAccountId", Long.parseLong(a.id))
                .put("markedForDelete", false).put("ownerAccountId", Long.parseLong(a.id)).put("dataCenter", "local")
                .put("systemTags", new JSONArray()).put("version", 1)
                .put("userTags", new JSONArray().put(new JSONObject().put("key", "name").put("value", name)));
        a.collections.put(c.getLong("id"), c);
        return c;
    }

    private JSONObject saveCollection(Account a, JSONObject in, boolean create) throws JSONException {
        JSONObject c;
        // A POST that names an existing collection by its id updates that collection (a rename).
        if (create && a.collections.containsKey(in.optLong("id"))) {
            create = false;
        }
        if (create) {
            String name = "Album";
            for (JSONObject t : StubServer.list(in.optJSONArray("userTags"))) {
                if (t.optString("key").equals("name") || t.optString("key").equals("caption")) {
                    name = t.optString("value");
                }
            }
            c = newCollection(a, name);
        } else {
            c = collection(a, String.valueOf(in.optLong("id")));
        }
        for (String k : new String[] {"userTags", "systemTags", "accessLevel", "collectionType", "collectionDate"}) {
            if (in.has(k)) {
                c.put(k, in.get(k));
            }
        }
        return c.put("updateDate", System.currentTimeMillis()).put("version", c.optInt("version") + (create ? 0 : 1));
    }

    private void addToCollection(Account a, JSONObject c, JSONObject asset) throws JSONException {
        long id = asset.getLong("id");
        for (JSONObject ref : StubServer.list(c.optJSONArray("assetIdList"))) {
            if (ref.optLong("assetId") == id) {
                return;
            }
        }
        JSONObject ref = new JSONObject().put("assetId", id).put("assetType", "PICTURE").put("ownerId", Long.parseLong(a.id))
                .put("thumbnailEncryption", ref(a, id));
        c.getJSONArray("assetIdList").put(ref);
        if (!c.has("firstAssetId")) {
            c.put("firstAssetId", ref);
        }
        asset.getJSONArray("parentCollectionReferences").put(new JSONObject().put("collectionId", c.getLong("id"))
                .put("ownerAccountId", Long.parseLong(a.id)));
        c.put("updateDate", System.currentTimeMillis());
    }

    private static void removeFromCollection(JSONObject c, long assetId) throws JSONException {
        JSONArray list = c.optJSONArray("assetIdList");
        for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
            if (list.getJSONObject(i).optLong("assetId") == assetId) {
                list.remove(i);
            }
        }
        if (c.optJSONObject("firstAssetId") != null && c.getJSONObject("firstAssetId").optLong("assetId") == assetId) {
            c.remove("firstAssetId");
            if (list != null && list.length() > 0) {
                c.put("firstAssetId", list.getJSONObject(0));
            }
        }
    }

    private StubServer.Res collectionAssets(Req r, Account owner, JSONObject c) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject ref : StubServer.list(c.optJSONArray("assetIdList"))) {
            JSONObject asset = owner.assets.get(ref.optLong("assetId"));
            if (asset != null && !asset.optBoolean("markedForDelete")) {
                l.add(asset);
            }
        }
        return ok(entities(StubServer.page(l, r.qi("skip", 0), r.qi("limit", 0)), l.size()));
    }

    /** True when every {key,value} given under systemTags/userTags (or a plain field) matches. */
    private static boolean matches(JSONObject item, JSONObject criteria) throws JSONException {
        for (String k : StubServer.keys(criteria)) {
            Object want = criteria.get(k);
            if (want instanceof JSONArray) {
                for (JSONObject tag : StubServer.list((JSONArray) want)) {
                    boolean hit = false;
                    for (JSONObject have : StubServer.list(item.optJSONArray(k))) {
                        hit |= have.optString("key").equals(tag.optString("key")) && have.optString("value").equals(tag.optString("value"));
                    }
                    if (!hit) {
                        return false;
                    }
                }
            } else if (!String.valueOf(want).equals(String.valueOf(item.opt(k)))) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- assets

    private static String ref(Account a, long assetId) {
        return "a" + a.id + "/p" + assetId + ".jpg";
    }

    private JSONObject asset(Account a, String id) throws JSONException {
        JSONObject asset = a.assets.get(Long.parseLong(id));
        if (asset == null || asset.optBoolean("markedForDelete")) {
            throw notFound("asset " + id);
        }
        return asset;
    }

    private JSONObject byRef(Account a, String refOrId) {
        Matcher m = REF.matcher(refOrId);
        long id = m.find() ? Long.parseLong(m.group(2)) : refOrId.matches("\\d+") ? Long.parseLong(refOrId) : -1;
        JSONObject asset = a.assets.get(id);
        return asset == null || asset.optBoolean("markedForDelete") ? null : asset;
    }

    private JSONObject bySha(Account a, String sha) {
        for (JSONObject asset : liveAssets(a, null)) {
            for (JSONObject t : StubServer.list(asset.optJSONArray("systemTags"))) {
                if (t.optString("key").equals("sha-1") && t.optString("value").equalsIgnoreCase(sha)) {
                    return asset;
                }
            }
        }
        return null;
    }

    private static List<JSONObject> liveAssets(Account a, String sortKey) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject asset : a.assets.values()) {
            if (!asset.optBoolean("markedForDelete")) {
                l.add(asset);
            }
        }
        String key = sortKey == null ? "createDate" : sortKey;
        l.sort(Comparator.comparingLong((JSONObject o) -> o.optLong(key)).reversed());
        return l;
    }

    /** Creates an asset (with the image bytes, when there are some) and files it in a collection. */
    private JSONObject newAsset(Account a, JSONObject collection, byte[] bytes, String name, String dateTaken) throws Exception {
        long id = store.newId();
        long now = System.currentTimeMillis();
        int w = 0;
        int h = 0;
        String sha = null;
        if (bytes != null) {
            BufferedImage img = null;
            try {
                img = ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (Exception ignored) {
                // not a readable image: keep 0 x 0
            }
            w = img == null ? 0 : img.getWidth();
            h = img == null ? 0 : img.getHeight();
            sha = sha1(bytes);
            a.assetBytes.put(id, bytes);
        }
        String ref = ref(a, id);
        JSONArray files = new JSONArray();
        for (String type : new String[] {"THUMBNAIL", "LOWRES", "HIRES"}) {
            files.put(new JSONObject().put("fileType", type).put("url", ref).put("width", w).put("height", h)
                    .put("size", bytes == null ? 0 : bytes.length));
        }
        JSONArray systemTags = new JSONArray().put(new JSONObject().put("key", "assetStatus").put("value", "available"));
        if (sha != null) {
            systemTags.put(new JSONObject().put("key", "sha-1").put("value", sha));
        }
        long taken = dateTaken != null && dateTaken.matches("\\d+") ? Long.parseLong(dateTaken) : now;
        JSONObject asset = new JSONObject().put("@class", "Asset").put("id", id).put("createDate", now).put("upldateDate", now)
                .put("version", 1).put("markedForDelete", false).put("hashAccountId", Long.parseLong(a.id))
                .put("dataCenter", "local").put("ownerAccountId", Long.parseLong(a.id)).put("assetType", "PICTURE")
                .put("dateTaken", taken).put("files", files).put("systemTags", systemTags).put("exifTags", new JSONArray())
                .put("userTags", new JSONArray().put(new JSONObject().put("key", "name").put("value", name)))
                .put("parentCollectionReferences", new JSONArray());
        a.assets.put(id, asset);
        if (collection != null) {
            addToCollection(a, collection, asset);
        }
        return asset;
    }

    private static String sha1(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------- uploads

    private JSONObject session(Account a, String id) throws JSONException {
        JSONObject us = a.uploadSessions.get(Long.parseLong(id));
        if (us == null) {
            throw notFound("upload session " + id);
        }
        return us;
    }

    private JSONObject openSession(Req r, Account a) throws JSONException {
        JSONObject c;
        boolean newAlbum = false;
        if (r.q("AlbumId") != null) {
            c = collection(a, r.q("AlbumId"));
        } else {
            String name = r.q("AlbumCaptionUTF8") != null ? r.q("AlbumCaptionUTF8") : "Mobile Uploads";
            c = null;
            for (JSONObject x : a.collections.values()) {
                for (JSONObject t : StubServer.list(x.optJSONArray("userTags"))) {
                    if (r.q("AlbumCaptionUTF8") == null && !x.optBoolean("markedForDelete") && name.equals(t.optString("value"))) {
                        c = x;
                    }
                }
            }
            if (c == null) {
                c = newCollection(a, name);
                newAlbum = true;
            }
        }
        long now = System.currentTimeMillis();
        JSONObject us = new JSONObject().put("@class", "UploadSession").put("id", store.newId()).put("createDate", now)
                .put("upldateDate", now).put("version", 1).put("markedForDelete", false)
                .put("hashAccountId", Long.parseLong(a.id)).put("dataCenter", "local").put("ownerAccountId", Long.parseLong(a.id))
                .put("collectionId", c.getLong("id")).put("uploadTypeCode", r.q("Src")).put("numImagesExpected", 0)
                .put("numImagesAlbumized", 0).put("numImagesFailed", 0).put("newAlbum", newAlbum).put("inProgress", true);
        a.uploadSessions.put(us.getLong("id"), us);
        return us;
    }

    /** Multipart upload; the boundary comes from the request's Content-Type. Answers the new Asset. */
    private StubServer.Res upload(Req r, Account a) throws Exception {
        JSONObject us = session(a, String.valueOf(r.q("SESSION_ID")));
        String type = String.valueOf(r.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            throw StubServer.badRequest("upload_error", "multipart/form-data with a boundary is expected");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        byte[] image = null;
        String fileName = "upload.jpg";
        JSONObject systemTags = new JSONObject();
        for (String part : all.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            String field = name.find() ? name.group(1) : "";
            if (field.equals("systemTags")) {
                try {
                    systemTags = new JSONObject(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                    // tags are optional
                }
            } else if (field.equals("upload")) {
                image = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fn.find()) {
                    String f = fn.group(1);
                    fileName = f.substring(f.lastIndexOf('/') + 1);
                }
            }
        }
        if (image == null || image.length == 0) {
            us.put("numImagesFailed", us.optInt("numImagesFailed") + 1);
            throw StubServer.badRequest("upload_error", "the multipart body has no \"upload\" part");
        }
        JSONObject c = collection(a, String.valueOf(us.getLong("collectionId")));
        String clientSha = systemTags.optString("sha-1", null);
        JSONObject asset = clientSha == null ? null : bySha(a, clientSha);
        if (asset == null) {
            asset = bySha(a, sha1(image));
        }
        if (asset != null) {
            // Same picture uploaded before: keep the first asset and file it in this album too.
            addToCollection(a, c, asset);
        } else {
            asset = newAsset(a, c, image, fileName, null);
            if (clientSha != null) {
                asset.getJSONArray("systemTags").put(new JSONObject().put("key", "mobileTag_UploadChecksum").put("value", clientSha));
            }
        }
        us.put("numImagesExpected", us.optInt("numImagesExpected") + 1)
                .put("numImagesAlbumized", us.optInt("numImagesAlbumized") + 1)
                .put("upldateDate", System.currentTimeMillis());
        if (!us.has("firstPictureId")) {
            us.put("firstPictureId", String.valueOf(asset.get("id")));
        }
        return ok(asset);
    }

    /** Ingests pictures by URL (no download here): each gets an asset that records its source. */
    private StubServer.Res ingest(Req r, Account a) throws Exception {
        JSONObject c = r.q("ALBUM_ID") != null && r.q("ALBUM_ID").matches("\\d+")
                ? collection(a, r.q("ALBUM_ID")) : null;
        if (c == null && r.q("SESSION_ID") != null && r.q("SESSION_ID").matches("\\d+")) {
            c = collection(a, String.valueOf(session(a, r.q("SESSION_ID")).getLong("collectionId")));
        }
        JSONArray out = new JSONArray();
        for (JSONObject img : StubServer.list(r.json().optJSONArray("images"))) {
            String url = img.optString("ExternalSiteUrl");
            String taken = img.optString("ExternalSiteDateTaken", "");
            JSONObject asset = newAsset(a, c, null, url.substring(url.lastIndexOf('/') + 1),
                    taken.matches("\\d+") ? String.valueOf(Long.parseLong(taken) * 1000) : null);
            asset.getJSONArray("systemTags").put(new JSONObject().put("key", "sourceUrl").put("value", url))
                    .put(new JSONObject().put("key", "source").put("value", String.valueOf(r.q("Src"))));
            out.put(new JSONObject().put(url, asset));
        }
        return ok(new JSONObject().put("entities", out).put("resultCount", out.length()));
    }

    /** Asset renderer image: the uploaded bytes of the asset named in the path, else a placeholder. */
    private StubServer.Res image(String path) throws JSONException {
        Matcher m = REF.matcher(path);
        if (m.find()) {
            Account a = store.accounts.get(m.group(1));
            byte[] bytes = a == null ? null : a.assetBytes.get(Long.parseLong(m.group(2)));
            if (bytes != null) {
                boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
                return new StubServer.Res(200, png ? "image/png" : "image/jpeg", bytes);
            }
            if (a == null || !a.assets.containsKey(Long.parseLong(m.group(2)))) {
                throw notFound("image " + path);
            }
        }
        return new StubServer.Res(200, "image/png", s.data.placeholderPng);
    }
}
