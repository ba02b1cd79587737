/*
 * Stand-in for the product's backend, used for local runs and tests only: the read-only data
 * (catalog, options, prices, shipping, deals, designs, stores, store content) loaded from the
 * files under stubs/server/data at start.
 */
package com.branetec.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Data {
    JSONObject app;
    JSONObject catalog;
    JSONObject designs;
    final Map<String, JSONObject> skus = new LinkedHashMap<>();
    final Map<String, JSONObject> options = new LinkedHashMap<>();
    final Map<String, String> skuCategory = new LinkedHashMap<>();
    List<JSONObject> categories;
    List<JSONObject> pricing;
    List<JSONObject> bundles;
    List<JSONObject> promotions;
    List<JSONObject> stores;
    /** Postal code to its {latitude, longitude}, where the store search by postal code starts. */
    JSONObject postalCodes;
    final Map<String, String> content = new LinkedHashMap<>();
    byte[] placeholderPng;

    static Data load(String dir) throws IOException, JSONException {
        Path root = Paths.get(dir);
        if (!Files.isDirectory(root)) {
            throw new IOException("stub data folder not found: " + root.toAbsolutePath()
                    + " (run from /work/main or set -Dstubserver.data)");
        }
        Data d = new Data();
        d.app = read(root.resolve("application.json"));
        d.catalog = read(root.resolve("catalog.json"));
        d.designs = read(root.resolve("designs.json"));
        d.promotions = StubServer.list(read(root.resolve("promotions.json")).getJSONArray("promotions"));
        for (JSONObject p : d.promotions) {
            // a monthly promotion is this month's: named with the month (MMyy), from its first day to its last
            if (p.optBoolean("monthly")) {
                LocalDate first = LocalDate.now().withDayOfMonth(1);
                p.put("name", p.getString("name") + "_" + first.format(DateTimeFormatter.ofPattern("MMyy")));
                p.getJSONObject("schedule").put("startDate", first + "T00:00:00.000+0000")
                        .put("endDate", first.plusMonths(1).minusDays(1) + "T23:59:59.000+0000");
                p.remove("monthly");
            }
        }
        d.stores = StubServer.list(read(root.resolve("stores.json")).getJSONArray("stores"));
        d.postalCodes = read(root.resolve("stores.json")).getJSONObject("postalCodes");
        d.categories = StubServer.list(d.catalog.getJSONArray("categories"));
        d.pricing = StubServer.list(d.catalog.getJSONArray("pricing"));
        d.bundles = StubServer.list(d.catalog.getJSONArray("shippingBundles"));
        JSONObject defaults = d.catalog.optJSONObject("skuDefaults");
        for (JSONObject s : StubServer.list(d.catalog.getJSONArray("skus"))) {
            merge(s, defaults);
            d.skus.put(s.getString("_id"), s);
        }
        for (JSONObject o : StubServer.list(d.catalog.getJSONArray("options"))) {
            d.options.put(o.getString("_id"), o);
        }
        for (JSONObject c : d.categories) {
            JSONArray ids = c.optJSONArray("skus");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                d.skuCategory.put(ids.getString(i), c.getString("_id"));
            }
        }
        try (var files = Files.list(root.resolve("content"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = p.getFileName().toString();
                if (name.endsWith(".xml")) {
                    d.content.put(name.substring(0, name.length() - 4), Files.readString(p, StandardCharsets.UTF_8));
                }
            }
        }
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, 0x3d7ab8);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        d.placeholderPng = png.toByteArray();
        return d;
    }

    /** Copies the keys of defaults that target lacks, one level into nested objects. */
    private static void merge(JSONObject target, JSONObject defaults) throws JSONException {
        if (defaults == null) {
            return;
        }
        for (String k : StubServer.keys(defaults)) {
            Object v = defaults.get(k);
            if (!target.has(k)) {
                target.put(k, v instanceof JSONObject ? new JSONObject(v.toString())
                        : v instanceof JSONArray ? new JSONArray(v.toString()) : v);
            } else if (v instanceof JSONObject && target.get(k) instanceof JSONObject) {
                merge(target.getJSONObject(k), (JSONObject) v);
            }
        }
    }

    private static JSONObject read(Path p) throws IOException, JSONException {
        JSONObject o = new JSONObject(Files.readString(p, StandardCharsets.UTF_8));
        o.remove("_comment");
        return o;
    }

    String context() {
        return app.optString("context", "branetec_us");
    }

    double taxRate() {
        return catalog.optDouble("taxRate", 0.0);
    }

    /** The pricing entry (ProductPricingInfo) whose skuIds hold the sku or option id. */
    JSONObject pricingFor(String id) throws JSONException {
        for (JSONObject p : pricing) {
            JSONArray ids = p.optJSONArray("skuIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (ids.getString(i).equalsIgnoreCase(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Price of qty units of a sku or option: the price group in effect now (a sale group first),
     * the tier holding qty, and price = priceLevel[level] / units per item, as the app's
     * BuilderHelper reads it. Null when the id has no price.
     */
    Double price(String id, int qty, String deliveryMethod, int level) throws JSONException {
        JSONObject p = pricingFor(id);
        if (p == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        JSONObject chosen = null;
        // First a group for this delivery method, else any group in effect.
        for (int pass = 0; pass < 2 && chosen == null; pass++) {
            for (JSONObject g : StubServer.list(p.optJSONArray("priceGroups"))) {
                String dm = g.optString("deliveryMethod", "");
                if (pass == 0 && !dm.isEmpty() && deliveryMethod != null && !dm.equalsIgnoreCase(deliveryMethod)) {
                    continue;
                }
                if (Store.parseIso(g.optString("effectiveDate"), 0) > now
                        || Store.parseIso(g.optString("endEffectiveDate"), Long.MAX_VALUE) < now) {
                    continue;
                }
                if (chosen == null || (g.optBoolean("salePrice") && !chosen.optBoolean("salePrice"))) {
                    chosen = g;
                }
            }
        }
        if (chosen == null) {
            return null;
        }
        List<JSONObject> tiers = StubServer.list(chosen.optJSONArray("tiers"));
        for (JSONObject t : tiers) {
            if (qty >= t.optInt("quantityLow", 0) && qty <= t.optInt("quantityHigh", Integer.MAX_VALUE)) {
                JSONArray levels = t.getJSONArray("priceLevel");
                double perUnits = levels.getDouble(Math.min(Math.max(level, 0), levels.length() - 1));
                return StubServer.round2(perUnits / Math.max(1, t.optInt("units", 1)) * qty);
            }
        }
        return null;
    }

    String bundleIdFor(String skuId) throws JSONException {
        JSONObject p = pricingFor(skuId);
        return p == null ? null : p.optString("shippingBundleId", null);
    }

    JSONObject bundle(String id) throws JSONException {
        for (JSONObject b : bundles) {
            if (b.getString("_id").equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The option details of a bundle for a delivery option (Standard, TwoDay, ...), or null. */
    JSONObject deliveryOption(String bundleId, String option) throws JSONException {
        JSONObject b = bundle(bundleId);
        if (b == null) {
            return null;
        }
        List<JSONObject> l = StubServer.list(b.getJSONObject("deliveryOptions").optJSONArray(option));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Shipping price of one bundle for qty items with a delivery option, from its tiers. */
    Double shipping(String bundleId, String option, int qty) throws JSONException {
        JSONObject d = deliveryOption(bundleId, option);
        if (d == null) {
            return null;
        }
        for (JSONObject t : StubServer.list(d.optJSONArray("tiers"))) {
            if (qty >= t.optInt("quantityLow", 0) && qty <= t.optInt("quantityHigh", Integer.MAX_VALUE)) {
                return t.getJSONArray("priceLevel").getDouble(0);
            }
        }
        return null;
    }

    JSONObject promotion(long id) {
        for (JSONObject p : promotions) {
            if (p.optLong("_id") == id) {
                return p;
            }
        }
        return null;
    }

    JSONObject promotionByName(String name) {
        for (JSONObject p : promotions) {
            if (p.optString("name").equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** A promotion as the API shows it: without the server-only "pins" list. */
    static JSONObject publicPromotion(JSONObject p) throws JSONException {
        JSONObject copy = new JSONObject(p.toString());
        copy.remove("pins");
        return copy;
    }

    boolean promotionActive(JSONObject p, long now) {
        JSONObject s = p.optJSONObject("schedule");
        return s == null || (Store.parseIso(s.optString("startDate"), 0) <= now
                && Store.parseIso(s.optString("endDate"), Long.MAX_VALUE) >= now);
    }

    List<JSONObject> skusOfCategory(String categoryId) {
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, String> e : skuCategory.entrySet()) {
            if (e.getValue().equalsIgnoreCase(categoryId) && skus.containsKey(e.getKey())) {
                out.add(skus.get(e.getKey()));
            }
        }
        return out;
    }
}
