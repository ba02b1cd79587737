/*
 * Stand-in for the product's backend, used for local runs and tests only: share grants of the
 * pict provider (PUT socialEdge/grant), by which an account shares its photo collections or
 * photos with another person, kept in memory per granting account.
 */
package com.branetec.stubserver;

import static com.branetec.stubserver.StubServer.badRequest;
import static com.branetec.stubserver.StubServer.notFound;
import static com.branetec.stubserver.StubServer.ok;

import com.branetec.stubserver.StubServer.Req;
import com.branetec.stubserver.Store.Account;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShareApi {
    private final StubServer s;
    private final Store store;
    /** Grants by the granting account's id, then by grant id. */
    private final Map<String, Map<Long, JSONObject>> grants = new LinkedHashMap<>();

    ShareApi(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("PUT", "/socialEdge/grant", (r, m) -> ok(grant(r, r.account())));
        s.route("GET", "/socialEdge/grant/(\\d+)", (r, m) -> ok(read(r.account(), Long.parseLong(m.group(1)))));
    }

    /**
     * Records a grant of the caller's own collections or photos to the person named by
     * toAccountId or toAccountEmail, and answers it with its id, its URL and the grantee's
     * account id when the email belongs to an account here.
     */
    private JSONObject grant(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        if (!"ShareGrant".equals(in.optString("@class"))) {
            throw badRequest("BadRequest", "@class must be ShareGrant");
        }
        long owner = in.optLong("ownerAccountId", 0);
        if (owner != 0 && !a.id.equals(String.valueOf(owner))) {
            throw notFound("account " + owner);
        }
        JSONArray items = in.optJSONArray("sharedItems");
        if (items == null || items.length() == 0) {
            throw badRequest("BadRequest", "sharedItems is empty");
        }
        for (JSONObject item : StubServer.list(items)) {
            String type = item.optString("itemType", "");
            long id = item.optLong("id", 0);
            if (!type.equalsIgnoreCase("collection") && !type.equalsIgnoreCase("asset")) {
                throw badRequest("BadRequest", "itemType " + type + " cannot be shared");
            }
            JSONObject shared = type.equalsIgnoreCase("collection") ? a.collections.get(id) : a.assets.get(id);
            if (shared == null || shared.optBoolean("markedForDelete")) {
                throw notFound(type + " " + id);
            }
            item.put("ownerId", Long.parseLong(a.id));
        }
        Account to = in.optLong("toAccountId", 0) != 0 ? store.accounts.get(String.valueOf(in.getLong("toAccountId")))
                : store.byEmail(in.optString("toAccountEmail", "").trim());
        if (to == null && in.optString("toAccountEmail", "").trim().isEmpty()) {
            throw badRequest("BadRequest", "toAccountId or toAccountEmail is required");
        }
        long id = store.newId();
        JSONObject g = new JSONObject(in.toString()).put("id", id).put("ownerAccountId", Long.parseLong(a.id))
                .put("grantorId", Long.parseLong(a.id)).put("sharedItems", items)
                .put("uri", s.baseUrl() + "/socialEdge/grant/" + id);
        if (to != null) {
            g.put("toAccountId", Long.parseLong(to.id)).put("toAccountEmail", to.email);
        }
        if (!g.has("shareDate") || g.optLong("shareDate") == 0) {
            g.put("shareDate", System.currentTimeMillis());
        }
        grants.computeIfAbsent(a.id, k -> new LinkedHashMap<>()).put(id, g);
        return g;
    }

    /** A grant, for the account that made it or the account it was made to. */
    private JSONObject read(Account a, long id) throws JSONException {
        for (Map<Long, JSONObject> byId : grants.values()) {
            JSONObject g = byId.get(id);
            if (g != null && (a.id.equals(String.valueOf(g.optLong("grantorId")))
                    || a.id.equals(String.valueOf(g.optLong("toAccountId"))))) {
                return g;
            }
        }
        throw notFound("grant " + id);
    }
}
