/*
 * Stand-in for the product's backend, used for local runs and tests only: saved projects
 * (/v2/project create, update, get, list, count, delete), kept in memory per account; and the
 * builders' surface layout files (/layouts/<name>, from designs.json's layoutFiles) and 3-D preview
 * files (/models/<path>, from designs.json's models3d).
 */
package com.branetec.stubserver;

import static com.branetec.stubserver.StubServer.notFound;
import static com.branetec.stubserver.StubServer.ok;

import com.branetec.stubserver.StubServer.Req;
import com.branetec.stubserver.Store.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProjectsApi {
    /** The app's own source group: its saved projects carry it, and its queries that name none mean it. */
    private static final String APP_SOURCE_GROUP = "sf-mobile-android";

    private final StubServer s;

    ProjectsApi(StubServer s) {
        this.s = s;
    }

    void register() throws JSONException {
        s.route("GET", "/v2/project/count", (r, m) ->
                ok(new JSONObject().put("count", matching(r, r.account(r.q("accountId"))).size())));
        s.route("GET", "/v2/project", (r, m) -> {
            Account a = r.account(r.q("accountId"));
            // queryStart counts from 1 (the app's paging sends position + 1; 0 or none is the start).
            List<JSONObject> l = StubServer.page(matching(r, a), Math.max(0, r.qi("queryStart", 1) - 1), r.qi("queryLimit", 0));
            return ok(StubServer.resources(l, s.baseUrl() + "/v2/project", "_id"));
        });
        s.route("POST", "/v2/project", (r, m) -> ok(save(r, r.account(), null)));
        s.route("GET", "/v2/project/([^/]+)", (r, m) -> ok(project(r.account(), m.group(1))));
        s.route("PUT", "/v2/project/([^/]+)", (r, m) -> ok(save(r, r.account(), project(r.account(), m.group(1)))));
        s.route("DELETE", "/v2/project/([^/]+)", (r, m) -> delete(r.account(), m.group(1)));
        s.route("GET", "/layouts/([^/]+)", (r, m) -> layoutFile(m.group(1)));
        s.route("GET", "/models/(.+)", (r, m) -> modelFile(m.group(1)));
        // A layout asset names its file by path; the app fetches it at the full address this server answers on.
        for (JSONObject asset : StubServer.list(s.data.designs.optJSONArray("designAssets"))) {
            JSONObject files = asset.optJSONObject("files");
            s.absolutize(files == null ? null : files.optJSONObject("LAYOUT"), "location");
        }
        // Likewise a SKU's 3-D preview files, which the gifts builder downloads.
        for (JSONObject sku : s.data.skus.values()) {
            s.absolutize(sku.optJSONObject("attributes"), "android3dModel");
        }
    }

    private StubServer.Res modelFile(String path) throws JSONException {
        JSONObject files = s.data.designs.optJSONObject("models3d");
        if (files == null || !files.has(path)) {
            throw notFound("3-D preview file " + path);
        }
        return StubServer.text(200, path.endsWith(".json") ? "application/json" : "application/octet-stream", files.getString(path));
    }

    private StubServer.Res layoutFile(String name) throws JSONException {
        JSONObject files = s.data.designs.optJSONObject("layoutFiles");
        if (files == null || !files.has(name)) {
            throw notFound("layout file " + name);
        }
        return StubServer.text(200, "image/svg+xml", files.getString(name));
    }

    private JSONObject project(Account a, String id) throws JSONException {
        JSONObject p = a.projects.get(id);
        if (p == null) {
            throw notFound("project " + id);
        }
        return p;
    }

    /** Projects filtered by the query (state list, sourceGroup: the caller's own when none), newest update first. */
    private List<JSONObject> matching(Req r, Account a) {
        List<String> states = r.q("state") == null ? null : Arrays.asList(r.q("state").split(","));
        String group = r.q("sourceGroup") == null ? APP_SOURCE_GROUP : r.q("sourceGroup");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : a.projects.values()) {
            boolean stateOk = states == null || states.contains(p.optString("state"));
            boolean groupOk = group.equals(p.optString("sourceGroup"));
            if (stateOk && groupOk) {
                l.add(p);
            }
        }
        l.sort(Comparator.comparing((JSONObject p) -> p.optString("updateDate")).reversed());
        return l;
    }

    private JSONObject save(Req r, Account a, JSONObject existing) throws JSONException {
        JSONObject in = r.json();
        String now = Store.iso(System.currentTimeMillis());
        JSONObject p = new JSONObject(in.toString());
        if (existing == null) {
            p.put("_id", String.valueOf(s.store.newId())).put("createDate", now).put("version", "1");
        } else {
            String v = existing.optString("version", "1");
            p.put("_id", existing.get("_id")).put("createDate", existing.opt("createDate"))
                    .put("version", String.valueOf((v.matches("\\d+") ? Integer.parseInt(v) : 1) + 1));
            if (existing.optLong("orderId") > 0 && p.optLong("orderId") == 0) {
                p.put("orderId", existing.get("orderId"));
            }
        }
        if (p.optString("state", "").isEmpty()) {
            // A saved project is Free until an order holds it (then Modified, the app's "bound").
            p.put("state", p.optLong("orderId") > 0 ? "Modified" : "Free");
        }
        // The backend records the client a project was saved from; the app is this server's client.
        if (p.optString("sourceGroup", "").isEmpty()) {
            p.put("sourceGroup", existing == null ? APP_SOURCE_GROUP : existing.optString("sourceGroup", APP_SOURCE_GROUP));
        }
        String sku = p.optString("commerceSku", "");
        if (!sku.isEmpty() && !s.data.skus.containsKey(sku)) {
            throw StubServer.badRequest("InvalidSku", "commerceSku " + sku + " is not in the catalog");
        }
        p.put("accountId", a.id).put("context", s.data.context()).put("dataCenter", "local").put("updateDate", now)
                .put("editProjectUrl", s.baseUrl() + "/v2/project/" + p.get("_id"));
        a.projects.put(p.getString("_id"), p);
        return p;
    }

    /** Deletes a project and takes its line items out of the account's open carts. */
    private StubServer.Res delete(Account a, String id) throws JSONException {
        project(a, id);
        a.projects.remove(id);
        OrdersApi orders = new OrdersApi(s);
        for (JSONObject o : s.store.ordersOf(a)) {
            if (!OrdersApi.OPEN.equals(o.optString("status"))) {
                continue;
            }
            boolean changed = false;
            for (JSONObject bin : StubServer.list(o.optJSONArray("shipBins"))) {
                JSONArray items = bin.optJSONArray("lineItems");
                for (int i = items == null ? -1 : items.length() - 1; i >= 0; i--) {
                    if (id.equals(items.getJSONObject(i).optString("projectId"))) {
                        items.remove(i);
                        changed = true;
                    }
                }
            }
            if (changed) {
                orders.price(o, a);
            }
        }
        return ok(new JSONObject().put("result", true).put("_id", id));
    }
}
