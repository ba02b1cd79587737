/*
 * Stand-in for the product's backend, used for local runs and tests only: the in-memory state
 * (accounts, tokens and everything kept per account). Nothing is written to disk.
 */
package com.branetec.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    /** Access-token lifetime; system property stubserver.tokenSeconds (default one hour). */
    final long tokenMillis = Long.getLong("stubserver.tokenSeconds", 3600L) * 1000L;

    private long nextId = 100000;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> accessTokens = new LinkedHashMap<>();
    final Map<String, Token> refreshTokens = new LinkedHashMap<>();
    final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    final List<JSONObject> logEntries = new ArrayList<>();
    private final Data data;

    Store(Data data) throws JSONException {
        this.data = data;
        for (JSONObject u : StubServer.list(data.app.optJSONArray("users"))) {
            Account a = createAccount(u.getString("email"), u.getString("password"), u.optString("firstName"),
                    u.optString("lastName"), false, null, false);
            // A user who last accepted the legal policies on an earlier date (application.json's policiesDate).
            if (u.has("policiesDate")) {
                for (String k : new String[] {"termsConditions", "privacyNotice", "cookieNotice"}) {
                    a.info.getJSONObject("policies").getJSONObject(k).put("lastModifiedDate", u.getString("policiesDate"));
                }
            }
        }
    }

    synchronized long newId() {
        return ++nextId;
    }

    /** One account, user or guest, with all the state kept for it. */
    static final class Account {
        String id;
        String email;
        String password;
        String guid;
        boolean guest;
        int failedLogins;
        JSONObject info;
        final Map<Long, JSONObject> addresses = new LinkedHashMap<>();
        final Map<Long, JSONObject> payments = new LinkedHashMap<>();
        final Map<String, JSONObject> projects = new LinkedHashMap<>();
        final Map<Long, JSONObject> collections = new LinkedHashMap<>();
        final Map<Long, JSONObject> assets = new LinkedHashMap<>();
        final Map<Long, byte[]> assetBytes = new LinkedHashMap<>();
        final Map<Long, JSONObject> uploadSessions = new LinkedHashMap<>();
        final List<JSONObject> events = new ArrayList<>();
        final Set<Long> wallet = new LinkedHashSet<>();
        final Map<Long, Integer> promoUses = new LinkedHashMap<>();
        final Map<String, String> localMetadata = new LinkedHashMap<>();
        JSONObject messaging;
        JSONObject retail;
    }

    /** One access token with its refresh token; accountId is null for client-credential tokens. */
    static final class Token {
        String access;
        String refresh;
        String accountId;
        String clientId;
        String kind;
        long expiresAt;
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (!a.guest && a.email != null && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    Account createAccount(String email, String password, String first, String last, boolean guest, String guid,
                          boolean testAccount) throws JSONException {
        Account a = new Account();
        a.id = String.valueOf(newId());
        a.email = email;
        a.password = password;
        a.guest = guest;
        a.guid = guid;
        String now = iso(System.currentTimeMillis());
        JSONObject core = new JSONObject().put("typeName", "coreData").put("firstName", first).put("lastName", last)
                .put("primaryEmail", email).put("homeContext", data.context()).put("guid", guid);
        JSONObject flag = new JSONObject().put("typeName", "accountLegalNoticeFlag").put("optIn", true)
                .put("lastModifiedDate", now);
        a.info = new JSONObject().put("typeName", "AccountInfo").put("accountId", a.id)
                .put("globalInfo", new JSONObject().put("typeName", "accountGlobalInfo").put("core", core)
                        .put("metadata", new JSONObject().put("typeName", "AccountMetadata").put("subscriptionFlag", "N")))
                .put("localInfos", new JSONObject()).put("partner", "branetec").put("dataCenter", "local")
                .put("accountHash", Math.abs((long) a.id.hashCode())).put("recordSeq", 1)
                .put("createDate", now).put("updateDate", now).put("testAccount", testAccount)
                .put("policies", new JSONObject().put("typeName", "accountPolicies").put("termsConditions", flag)
                        .put("privacyNotice", new JSONObject(flag.toString()))
                        .put("cookieNotice", new JSONObject(flag.toString())));
        accounts.put(a.id, a);
        return a;
    }

    Token issue(String accountId, String clientId, String kind) {
        Token t = new Token();
        t.access = "at-" + UUID.randomUUID();
        t.refresh = "rt-" + UUID.randomUUID();
        t.accountId = accountId;
        t.clientId = clientId;
        t.kind = kind;
        t.expiresAt = System.currentTimeMillis() + tokenMillis;
        accessTokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return t;
    }

    /** New access token for a refresh token; the refresh token stays the same. */
    Token refresh(Token t) {
        accessTokens.remove(t.access);
        t.access = "at-" + UUID.randomUUID();
        t.expiresAt = System.currentTimeMillis() + tokenMillis;
        accessTokens.put(t.access, t);
        return t;
    }

    /**
     * Checks an Authorization header. A missing, unknown or expired token gets 401 with errorCode
     * "token_expired": the app's CApiErrorHelper turns that into a CServerOAuthException whose
     * isRefreshRequired() is true, so it refreshes the token and repeats the request once.
     */
    Token checkToken(String header) throws JSONException {
        String value = header == null ? "" : header.trim();
        if (value.regionMatches(true, 0, "OAuth ", 0, 6) || value.regionMatches(true, 0, "Bearer ", 0, 7)) {
            value = value.substring(value.indexOf(' ') + 1).trim();
        }
        Token t = accessTokens.get(value);
        if (t == null || t.expiresAt <= System.currentTimeMillis()) {
            throw new StubServer.ApiError(StubServer.json(401, new JSONObject().put("errorCode", "token_expired")
                    .put("statusCode", 401).put("errorMessage", "Expired Token")));
        }
        return t;
    }

    /** The OAuth answer the app's OAuthResponse parses; expires_in is in milliseconds (see README note). */
    JSONObject oauthAnswer(Token t) throws JSONException {
        JSONObject o = new JSONObject().put("access_token", t.access).put("refresh_token", t.refresh)
                .put("token_type", "OAuth").put("expires_in", String.valueOf(tokenMillis))
                .put("application", new JSONObject().put("name", "stub").put("metaData", data.app.optJSONObject("metaData")));
        Account a = t.accountId == null ? null : accounts.get(t.accountId);
        if (a != null) {
            o.put("userid", a.id).put("account", a.info);
        }
        return o;
    }

    List<JSONObject> ordersOf(Account a) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (a.id.equals(o.optString("accountId"))) {
                out.add(o);
            }
        }
        return out;
    }

    void event(Account a, String type, String name, String message) throws JSONException {
        a.events.add(new JSONObject().put("typeName", "eventMsgList").put("msgId", String.valueOf(newId()))
                .put("accountId", a.id).put("context", data.context()).put("eventType", type).put("eventName", name)
                .put("message", message).put("read", false).put("createDate", System.currentTimeMillis())
                .put("parameters", new JSONArray()));
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static long parseIso(String s, long dflt) {
        if (s == null || s.isEmpty()) {
            return dflt;
        }
        for (String p : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd", "MM/dd/yyyy"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.parse(s).getTime();
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return dflt;
    }
}
