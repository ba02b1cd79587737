/*
 * Stand-in for the product's backend, used for local runs and tests only: catalog, SKUs, options,
 * prices, shipping bundles, store content XML, design search and promotions/wallet, all read from
 * the data files.
 */
package com.branetec.stubserver;

import static com.branetec.stubserver.StubServer.commerce;
import static com.branetec.stubserver.StubServer.notFound;
import static com.branetec.stubserver.StubServer.ok;

import com.branetec.stubserver.StubServer.Req;
import com.branetec.stubserver.Store.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CatalogApi {
    private final StubServer s;
    private final Data d;

    CatalogApi(StubServer s) {
        this.s = s;
        this.d = s.data;
    }

    void register() throws JSONException {
        s.route("GET", "/catalog/v1/sku/categoryskus", (r, m) -> catalog(r));
        s.route("GET", "/v1/sku/category", (r, m) -> { r.auth(); return categories(); });
        s.route("GET", "/v1/sku", (r, m) -> skuList(r));
        s.route("GET", "/v1/sku/([^/]+)", (r, m) -> { r.auth(); return ok(sku(r, m.group(1))); });
        s.route("GET", "/v1/option", (r, m) -> optionsForSku(r));
        s.route("GET", "/v1/option/([^/]+)", (r, m) -> {
            r.auth();
            JSONObject o = d.options.get(m.group(1));
            if (o == null) {
                throw commerce(404, r.path, "ResourceNotFound", "option " + m.group(1) + " does not exist");
            }
            return ok(o);
        });
        s.route("GET", "/v2/pricing/product", (r, m) -> pricing(r));
        s.route("GET", "/v2/pricing/shipping/([^/]+)", (r, m) -> {
            r.auth();
            JSONObject b = d.bundle(m.group(1));
            if (b == null) {
                throw commerce(404, r.path, "ResourceNotFound", "shipping bundle " + m.group(1) + " does not exist");
            }
            return ok(b);
        });
        s.route("GET", "/store-assets/api/v1/mobile-content", (r, m) -> storeContent(r));
        s.route("GET", "/search/v1/dc/(designCategoryTree|designCategory|designGroup|design|designAssets|designAssetById"
                + "|designAssetCategoryTree|designAssetCategory)/(.*)", (r, m) -> search(r, m.group(1), m.group(2)));
        s.route("POST", "/search/v1/dc/designAssetByIds/(.*)", (r, m) -> {
            r.auth();
            List<JSONObject> found = new ArrayList<>();
            JSONArray ids = r.json().optJSONArray("designAssetIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject a = designAsset(ids.optString(i));
                if (a != null) {
                    found.add(a);
                }
            }
            return ok(entities("designAssets", found));
        });
        s.route("GET", "/v1/promotion", (r, m) -> promotions(r));
        s.route("GET", "/v1/promotion/(\\d+)", (r, m) -> {
            r.auth();
            JSONObject p = d.promotion(Long.parseLong(m.group(1)));
            if (p == null) {
                throw commerce(404, r.path, "ResourceNotFound", "promotion " + m.group(1) + " does not exist");
            }
            return ok(Data.publicPromotion(p));
        });
        s.route("GET", "/v1/promotion/wallet/expired/([^/]+)", (r, m) -> wallet(r, r.account(m.group(1)), true));
        s.route("GET", "/v1/promotion/wallet/([^/]+)", (r, m) -> wallet(r, r.account(m.group(1)), false));
        s.route("POST", "/v1/promotion/grant", (r, m) -> grant(r));
        s.route("POST", "/v1/promotion/pins/claim", (r, m) -> claimPin(r));
        // A design surface names its preview image by path; the design picker loads it at the full
        // address this server answers on (a path alone is no image request it can make).
        for (JSONObject g : groupsFor(null)) {
            for (JSONObject c : StubServer.list(g.optJSONArray("designCategories"))) {
                for (JSONObject dg : StubServer.list(c.optJSONArray("designGroups"))) {
                    for (JSONObject design : StubServer.list(dg.optJSONArray("designs"))) {
                        JSONObject surfaces = design.optJSONObject("designSurfaces");
                        for (String side : new String[] {"front", "back"}) {
                            for (JSONObject surface : StubServer.list(surfaces == null ? null : surfaces.optJSONArray(side))) {
                                JSONObject previews = surface.optJSONObject("previewUrlMap");
                                for (String sku : previews == null ? new ArrayList<String>() : StubServer.keys(previews)) {
                                    s.absolutize(previews, sku);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- catalog and SKUs

    private StubServer.Res catalog(Req r) throws JSONException {
        r.auth();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : d.categories) {
            JSONObject cat = new JSONObject(c.toString());
            cat.remove("skus");
            cat.put("type", "StoreCategory").put("context", d.context())
                    .put("skuList", StubServer.arr(d.skusOfCategory(c.getString("_id"))));
            if (!cat.has("attributes")) {
                cat.put("attributes", new JSONObject());
            }
            out.add(cat);
        }
        return ok(StubServer.resources(out, s.baseUrl() + "/catalog/v1/category", "_id"));
    }

    private StubServer.Res categories() throws JSONException {
        JSONArray res = new JSONArray();
        for (JSONObject c : d.categories) {
            JSONObject info = new JSONObject().put("typeName", "categoryInfo").put("_id", c.get("_id"))
                    .put("name", c.opt("name")).put("path", c.opt("path")).put("type", "StoreCategory")
                    .put("context", d.context()).put("sortOrder", res.length()).put("attribute", c.opt("attributes"))
                    .put("skus", c.has("skus") ? c.get("skus") : new JSONArray());
            res.put(new JSONObject().put("typeName", "categoryResources").put("resource", info));
        }
        return ok(new JSONObject().put("typeName", "categories").put("resources", res));
    }

    private JSONObject sku(Req r, String id) throws JSONException {
        JSONObject sku = d.skus.get(id);
        if (sku == null) {
            throw commerce(404, r.path, "ResourceNotFound", "sku " + id + " does not exist");
        }
        return sku;
    }

    private StubServer.Res skuList(Req r) throws JSONException {
        r.auth();
        List<JSONObject> l = new ArrayList<>();
        if (r.q("id") != null) {
            for (String id : r.q("id").split(",")) {
                if (d.skus.containsKey(id.trim())) {
                    l.add(d.skus.get(id.trim()));
                }
            }
        } else if (r.q("category") != null) {
            l = d.skusOfCategory(r.q("category"));
        } else {
            l.addAll(d.skus.values());
        }
        JSONArray res = new JSONArray();
        for (JSONObject sku : l) {
            res.put(new JSONObject().put("typeName", "SKUResources").put("resource", sku)
                    .put("uri", s.baseUrl() + "/v1/sku/" + sku.get("_id")));
        }
        return ok(new JSONObject().put("typeName", "categoriesSKUs").put("resources", res));
    }

    private StubServer.Res optionsForSku(Req r) throws JSONException {
        r.auth();
        List<JSONObject> l = new ArrayList<>();
        String skuId = r.q("sku");
        if (skuId == null) {
            l.addAll(d.options.values());
        } else {
            JSONObject sku = sku(r, skuId);
            for (JSONObject v : StubServer.list(sku.optJSONArray("commerceOptionValidity"))) {
                JSONObject o = d.options.get(v.optString("_id"));
                if (o != null) {
                    l.add(o);
                }
            }
        }
        return ok(StubServer.resources(l, s.baseUrl() + "/v1/option", "_id"));
    }

    private StubServer.Res pricing(Req r) throws JSONException {
        r.auth();
        Set<JSONObject> found = new LinkedHashSet<>();
        for (String id : String.valueOf(r.q("sku")).split(",")) {
            JSONObject p = d.pricingFor(id.trim());
            if (p != null) {
                found.add(p);
            }
        }
        return ok(StubServer.resources(new ArrayList<>(found), s.baseUrl() + "/v2/pricing/product", "_id")
                .put("typeName", "categoryProductPricing"));
    }

    private StubServer.Res storeContent(Req r) {
        String type = String.valueOf(r.q("content-category-type"));
        String name = type.substring(type.lastIndexOf('/') + 1);
        String xml = d.content.get(name);
        if (xml == null) {
            return StubServer.text(404, "application/xml;charset=UTF-8",
                    "<error><code>NotFound</code><message>no content for " + name + "</message></error>");
        }
        return StubServer.text(200, "application/xml;charset=UTF-8", xml);
    }

    // ---------------------------------------------------------------- design search

    private static JSONObject entities(String key, List<JSONObject> items) throws JSONException {
        return new JSONObject().put("entities", new JSONObject().put(key, StubServer.arr(items))
                .put("count", items.size()));
    }

    /** Path parts after the kind: "context<ctx>", then name/value pairs (productType, locale, id, sku ...). */
    private static Map<String, String> pathParams(String rest) {
        Map<String, String> p = new HashMap<>();
        List<String> segs = new ArrayList<>(Arrays.asList(rest.split("/")));
        for (int i = 0; i < segs.size(); i++) {
            String seg = segs.get(i);
            if (seg.startsWith("context")) {
                p.put("context", seg.substring(7));
            } else if (i + 1 < segs.size()) {
                p.put(seg, StubServer.decode(segs.get(++i)));
            }
        }
        return p;
    }

    private StubServer.Res search(Req r, String kind, String rest) throws JSONException {
        r.auth();
        Map<String, String> p = pathParams(rest);
        Set<String> skuFilter = new LinkedHashSet<>();
        String filters = r.q("filters");
        if (filters != null && filters.startsWith("skuList~")) {
            skuFilter.addAll(Arrays.asList(filters.substring(8).split("[,;]")));
        }
        switch (kind) {
            case "designCategoryTree": {
                List<JSONObject> cats = new ArrayList<>();
                for (JSONObject g : groupsFor(p.get("productType"))) {
                    for (JSONObject c : StubServer.list(g.optJSONArray("designCategories"))) {
                        cats.add(category(c, skuFilter));
                    }
                }
                JSONObject group = new JSONObject().put("id", String.valueOf(p.get("productType")))
                        .put("name", String.valueOf(p.get("productType"))).put("type", "designCategoryGroup")
                        .put("designCategories", StubServer.arr(cats)).put("designCategoryGroups", new JSONArray());
                return ok(entities("designCategoryGroups", List.of(group)));
            }
            case "designCategory":
                for (JSONObject g : groupsFor(p.get("productType"))) {
                    for (JSONObject c : StubServer.list(g.optJSONArray("designCategories"))) {
                        if (c.optString("id").equals(p.get("id"))) {
                            return ok(entities("designCategories", List.of(category(c, skuFilter))));
                        }
                    }
                }
                throw notFound("design category " + p.get("id"));
            case "designGroup":
            case "design":
                for (JSONObject g : groupsFor(null)) {
                    for (JSONObject c : StubServer.list(g.optJSONArray("designCategories"))) {
                        for (JSONObject dg : StubServer.list(c.optJSONArray("designGroups"))) {
                            if (kind.equals("designGroup") && dg.optString("id").equals(p.get("id"))) {
                                return ok(entities("designGroups", List.of(designGroup(dg))));
                            }
                            for (JSONObject design : StubServer.list(dg.optJSONArray("designs"))) {
                                if (kind.equals("design") && design.optString("id").equals(p.get("id"))) {
                                    return ok(entities("designs", List.of(design)));
                                }
                            }
                        }
                    }
                }
                throw notFound(kind + " " + p.get("id"));
            case "designAssetById": {
                JSONObject a = designAsset(p.get("assetId"));
                if (a == null) {
                    throw notFound("design asset " + p.get("assetId"));
                }
                return ok(entities("designAssets", List.of(a)));
            }
            case "designAssets": {
                List<JSONObject> l = assetsOfType(p.get("assetType"), p.get("sku"), null);
                return ok(entities("designAssets", StubServer.page(l, r.qi("offset", 0), r.qi("limit", 0))));
            }
            default: {
                List<JSONObject> cats = new ArrayList<>();
                for (JSONObject c : StubServer.list(d.designs.optJSONArray("designAssetCategories"))) {
                    if (c.optString("assetType").equalsIgnoreCase(String.valueOf(p.get("assetType")))
                            && (kind.equals("designAssetCategoryTree") || c.optString("id").equals(p.get("id")))) {
                        JSONObject copy = new JSONObject(c.toString());
                        copy.put("designAssets", StubServer.arr(assetsOfType(p.get("assetType"), p.get("sku"),
                                c.optJSONArray("designAssetIds"))));
                        copy.put("designAssetCategoryUri", s.baseUrl() + "/search/v1/dc/designAssetCategory/context"
                                + d.context() + "/assetType/" + c.optString("assetType") + "/id/" + c.optString("id"));
                        cats.add(copy);
                    }
                }
                if (kind.equals("designAssetCategory")) {
                    if (cats.isEmpty()) {
                        throw notFound("design asset category " + p.get("id"));
                    }
                    return ok(entities("designAssetCategories", cats));
                }
                JSONObject group = new JSONObject().put("designAssetCategories", StubServer.arr(cats));
                return ok(new JSONObject().put("entities", new JSONObject()
                        .put("designAssetCategoryGroups", new JSONArray().put(group))
                        .put("designAssetCategories", StubServer.arr(cats))));
            }
        }
    }

    private List<JSONObject> groupsFor(String productType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : StubServer.list(d.designs.optJSONArray("designCategoryGroups"))) {
            if (productType == null || g.optString("productType").equalsIgnoreCase(productType)) {
                out.add(g);
            }
        }
        return out;
    }

    private JSONObject category(JSONObject c, Set<String> skuFilter) throws JSONException {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject dg : StubServer.list(c.optJSONArray("designGroups"))) {
            JSONArray phone = dg.optJSONObject("skuMap") == null ? null : dg.getJSONObject("skuMap").optJSONArray("Phone");
            boolean match = skuFilter.isEmpty();
            for (int i = 0; !match && phone != null && i < phone.length(); i++) {
                match = skuFilter.contains(phone.getString(i));
            }
            if (match) {
                groups.add(designGroup(dg));
            }
        }
        JSONObject copy = new JSONObject(c.toString());
        return copy.put("designGroups", StubServer.arr(groups)).put("count", groups.size());
    }

    private JSONObject designGroup(JSONObject dg) throws JSONException {
        JSONObject copy = new JSONObject(dg.toString());
        return copy.put("count", StubServer.list(dg.optJSONArray("designs")).size())
                .put("designGroupUri", s.baseUrl() + "/search/v1/dc/designGroup/context" + d.context() + "/id/" + dg.optString("id"));
    }

    private JSONObject designAsset(String id) {
        for (JSONObject a : StubServer.list(d.designs.optJSONArray("designAssets"))) {
            if (a.optString("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private List<JSONObject> assetsOfType(String type, String sku, JSONArray onlyIds) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : StubServer.list(d.designs.optJSONArray("designAssets"))) {
            JSONArray skus = a.optJSONArray("skuList");
            boolean skuOk = sku == null || skus == null || skus.length() == 0 || StubServer.values(skus).contains(sku);
            boolean idOk = onlyIds == null || StubServer.values(onlyIds).contains(a.optString("id"));
            if (a.optString("assetType").equalsIgnoreCase(String.valueOf(type)) && skuOk && idOk) {
                out.add(a);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- promotions and wallet

    private StubServer.Res promotions(Req r) throws JSONException {
        r.auth();
        List<JSONObject> l = new ArrayList<>();
        long now = System.currentTimeMillis();
        String names = r.q("promoName");
        for (JSONObject p : d.promotions) {
            boolean nameOk = names == null;
            for (String n : names == null ? new String[0] : names.split(",")) {
                nameOk |= p.optString("name").equalsIgnoreCase(n.trim());
            }
            boolean saleOk = !"salePrice".equals(r.q("filter")) || names != null || d.promotionActive(p, now);
            if (nameOk && saleOk) {
                l.add(Data.publicPromotion(p));
            }
        }
        return ok(StubServer.resources(l, s.baseUrl() + "/v1/promotion", "_id").put("typeName", "promotionType"));
    }

    private StubServer.Res wallet(Req r, Account a, boolean expiredOrUsed) throws JSONException {
        long now = System.currentTimeMillis();
        long after = Store.parseIso(r.q("expiredAfter"), 0);
        JSONArray entries = new JSONArray();
        for (long id : a.wallet) {
            JSONObject p = d.promotion(id);
            if (p == null) {
                continue;
            }
            int uses = a.promoUses.getOrDefault(id, 0);
            int limit = p.optJSONObject("limits") == null ? 0 : p.getJSONObject("limits").optInt("customer");
            boolean usedUp = limit > 0 && uses >= limit;
            String end = p.optJSONObject("schedule") == null ? null : p.getJSONObject("schedule").optString("endDate", null);
            boolean expired = !d.promotionActive(p, now);
            boolean show = expiredOrUsed ? (usedUp || (expired && Store.parseIso(end, 0) >= after)) : !(usedUp || expired);
            if (show) {
                entries.put(new JSONObject().put("typeName", "walletEntry").put("promotionId", id)
                        .put("name", p.optString("name")).put("description", p.optString("description"))
                        .put("promotionType", p.optJSONObject("properties") == null ? null
                                : p.getJSONObject("properties").optString("promotionType"))
                        // a credit of several items (free prints) counts what is left of it
                        .put("useCount", p.optInt("creditQty") > 0 ? p.optInt("creditQty") - uses : uses).put("endDate", end));
            }
        }
        return ok(new JSONObject().put("typeName", "promotionWallet").put("walletEntries", entries));
    }

    private StubServer.Res grant(Req r) throws JSONException {
        Account caller = r.account();
        JSONObject in = r.json();
        JSONArray out = new JSONArray();
        for (JSONObject g : StubServer.list(in.optJSONArray("grantData"))) {
            String accountId = g.optString("account", caller.id);
            Account a = r.account(accountId);
            JSONArray ids = g.optJSONArray("promotionIds");
            JSONArray granted = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                granted.put(grantOne(r, a, ids.getLong(i)));
            }
            out.put(new JSONObject().put("account", a.id).put("promotionIds", granted).put("grantOp", in.optString("grantOp")));
        }
        return ok(out);
    }

    private long grantOne(Req r, Account a, long id) throws JSONException {
        JSONObject p = d.promotion(id);
        if (p == null) {
            throw commerce(404, r.path, "ResourceNotFound", "promotion " + id + " does not exist");
        }
        if (!d.promotionActive(p, System.currentTimeMillis())) {
            throw commerce(400, r.path, "GrantingPromotionError", "promotion " + id + " is EXPIRED or not started");
        }
        if (!a.wallet.add(id)) {
            throw commerce(400, r.path, "PromotionAlreadyGranted", "promotion " + id + " is already in the wallet");
        }
        return id;
    }

    private StubServer.Res claimPin(Req r) throws JSONException {
        Account a = r.account();
        String pin = r.json().optString("pin", "").trim();
        JSONArray promos = new JSONArray();
        for (JSONObject p : d.promotions) {
            JSONArray pins = p.optJSONArray("pins");
            for (int i = 0; pins != null && i < pins.length(); i++) {
                if (pins.getString(i).equalsIgnoreCase(pin)) {
                    grantOne(r, a, p.getLong("_id"));
                    promos.put(new JSONObject().put("promotionId", p.getLong("_id")).put("name", p.optString("name")));
                }
            }
        }
        if (promos.length() == 0) {
            throw commerce(400, r.path, "InvalidPin", "pin " + pin + " is not valid");
        }
        return ok(new JSONArray().put(new JSONObject().put("pin", pin).put("account", a.id).put("promotions", promos)));
    }
}
