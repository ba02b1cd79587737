/*
 * Stand-in for the product's backend, used for local runs and tests only: the gateway provider
 * (Google sign-in token exchange, linking a Google sign-in to an account, the Google access token
 * refresh for a linked account, and the photo aggregation list).
 */
package com.branetec.stubserver;

import static com.branetec.stubserver.StubServer.badRequest;
import static com.branetec.stubserver.StubServer.json;
import static com.branetec.stubserver.StubServer.notFound;
import static com.branetec.stubserver.StubServer.ok;

import com.branetec.stubserver.StubServer.Req;
import com.branetec.stubserver.Store.Account;
import com.branetec.stubserver.Store.Token;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GatewayApi {
    /** An asset reference as the photo service names stored photos: a<account>/p<asset>.jpg. */
    private static final Pattern REF = Pattern.compile("a(\\d+)/p(\\d+)\\.jpg");

    private final StubServer s;
    private final Store store;
    /** Google sign-in ids linked to accounts, by account id. */
    private final Map<String, String> googleLinks = new LinkedHashMap<>();

    GatewayApi(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("POST", "/v1/gw/branetec/oauth/google/token", (r, m) -> googleToken(r));
        s.route("POST", "/v1/gw/branetec/account/token/link", (r, m) -> link(r));
        // OAuthResource posts without a token; the Google Photos code gets it with the user's token.
        s.route("POST", "/v1/gw/branetec/oauth/google/refreshToken", (r, m) -> googleRefresh(r));
        s.route("GET", "/v1/gw/branetec/oauth/google/refreshToken", (r, m) -> googleRefresh(r));
        s.route("POST", "/v1/gw/photos/list", (r, m) -> photos(r));
    }

    /**
     * A Google authorization code can only be checked with Google, which this server cannot reach:
     * every code is refused, so the app shows its sign-in error and the user signs in by password.
     */
    private StubServer.Res googleToken(Req r) throws JSONException {
        r.auth();
        if (r.json().optString("authCode", "").isEmpty()) {
            throw badRequest("BadRequest", "authCode is required");
        }
        throw badRequest("GoogleAuthCodeNotVerified", "the Google authorization code could not be verified");
    }

    /** Links a Google sign-in (gsid) to the account whose email and password are given. */
    private StubServer.Res link(Req r) throws JSONException {
        Token caller = r.auth();
        JSONObject in = r.json();
        String gsid = in.optString("gsid", "");
        Account a = store.byEmail(in.optString("email", "").trim());
        if (gsid.isEmpty()) {
            throw badRequest("BadRequest", "gsid is required");
        }
        if (a == null || !a.password.equals(in.optString("password", null))) {
            return json(400, new JSONObject().put("error", "invalid_grant").put("error_code", "INVALID_LOGIN_CREDENTIALS")
                    .put("error_description", "the email or password is not correct"));
        }
        googleLinks.put(a.id, gsid);
        Token t = store.issue(a.id, caller.clientId, "password");
        JSONObject answer = store.oauthAnswer(t).put("branetecAccessToken", t.access)
                .put("branetecRefreshToken", t.refresh).put("googleAccessToken", googleAccessToken()).put("channel", "LNK");
        return ok(new JSONObject().put("redirect", answer));
    }

    /** A fresh Google access token for an account with a linked Google sign-in. */
    private StubServer.Res googleRefresh(Req r) throws JSONException {
        String accountId = r.q("accountId");
        if (r.header("Authorization") != null) {
            r.account(accountId);
        }
        if (accountId == null || !store.accounts.containsKey(accountId)) {
            throw notFound("account " + accountId);
        }
        if (!googleLinks.containsKey(accountId)) {
            throw notFound("Google sign-in for account " + accountId);
        }
        return ok(new JSONObject().put("accessToken", googleAccessToken()).put("expires_in", 3600));
    }

    private static String googleAccessToken() {
        return "gat-" + UUID.randomUUID();
    }

    /**
     * The photos named by durable URIs (each holding a photo reference a<account>/p<asset>.jpg) in
     * the order asked; a photo that is not the caller's, or was deleted, is "unavailable".
     */
    private StubServer.Res photos(Req r) throws JSONException {
        Account caller = r.account();
        JSONArray uris = r.json().optJSONArray("durableUriList");
        if (uris == null) {
            throw badRequest("BadRequest", "durableUriList is required");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < uris.length(); i++) {
            String uri = uris.optString(i);
            Matcher m = REF.matcher(uri);
            JSONObject asset = null;
            if (m.find() && m.group(1).equals(caller.id)) {
                asset = caller.assets.get(Long.parseLong(m.group(2)));
            }
            JSONObject item = new JSONObject().put("id", uri).put("accountId", Long.parseLong(caller.id))
                    .put("dataCenter", "local").put("assetSource", "BRANETEC");
            if (asset == null || asset.optBoolean("markedForDelete")) {
                out.put(item.put("status", "unavailable"));
                continue;
            }
            JSONObject file = asset.getJSONArray("files").getJSONObject(0);
            String name = "";
            for (JSONObject tag : StubServer.list(asset.optJSONArray("userTags"))) {
                if ("name".equals(tag.optString("key"))) {
                    name = tag.optString("value");
                }
            }
            int w = file.optInt("width");
            int h = file.optInt("height");
            out.put(item.put("status", "available").put("assetId", String.valueOf(asset.get("id")))
                    .put("documentId", String.valueOf(asset.get("id"))).put("name", name)
                    .put("url", s.baseUrl() + "/assetrenderer/v2/productrenderer/original/" + m.group())
                    .put("width", w).put("height", h).put("lrWidth", w).put("lrHeight", h).put("landscape", w >= h)
                    .put("size", file.optInt("size")).put("dateTaken", asset.optLong("dateTaken"))
                    .put("createDate", asset.optLong("createDate")).put("updateDate", asset.optLong("upldateDate")));
        }
        return ok(new JSONObject().put("entities", out));
    }
}
