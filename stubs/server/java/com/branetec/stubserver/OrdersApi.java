/*
 * Stand-in for the product's backend, used for local runs and tests only: cart, orders (create,
 * update, price, place, list, details, cancel/delete), project line items, shipping prices,
 * delivery estimates and order transfer, kept in memory per account.
 */
package com.branetec.stubserver;

import static com.branetec.stubserver.StubServer.commerce;
import static com.branetec.stubserver.StubServer.ok;
import static com.branetec.stubserver.StubServer.round2;

import com.branetec.stubserver.StubServer.Req;
import com.branetec.stubserver.Store.Account;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrdersApi {
    static final String OPEN = "Open";
    /**
     * Placing an order charges its stored card at the card processor, which this server cannot
     * reach: the charge is declined, unless a test itself called approveCardCharges(true).
     */
    private static volatile boolean sApproveCardCharges;
    private static final long DAY = 24L * 3600 * 1000;
    private final StubServer s;
    private final Store store;
    private final Data d;
    /** The lab that fulfils mail orders (data/orders.json), named on each mail-order line item. */
    private String mailOrderVendor;

    OrdersApi(StubServer s) {
        this.s = s;
        this.store = s.store;
        this.d = s.data;
    }

    /** Only a test calls this: later card charges of placed orders are approved, or declined again. */
    public static void approveCardCharges(boolean approve) {
        sApproveCardCharges = approve;
    }

    void register() {
        try {
            seedPlacedOrders();
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("stubs/server/data/orders.json: " + e, e);
        }
        s.route("GET", "/v1/cart", (r, m) -> ok(cart(r, r.account(), r.q("label"))));
        s.route("GET", "/v1/order", (r, m) -> listOrders(r, r.account()));
        s.route("POST", "/v1/order", (r, m) -> ok(save(r, r.account(), null)));
        s.route("POST", "/v1/order/orderPlacer", (r, m) -> ok(place(r, r.account())));
        s.route("GET", "/v1/order/price/shipping/(\\d+)", (r, m) -> shippingPrices(r, order(r, r.account(), m.group(1))));
        s.route("GET", "/v1/order/(\\d+)", (r, m) -> ok(order(r, r.account(), m.group(1))));
        s.route("POST", "/v1/order/(\\d+)", (r, m) -> ok(save(r, r.account(), order(r, r.account(), m.group(1)))));
        s.route("DELETE", "/v1/order/(\\d+)", (r, m) -> ok(delete(r, r.account(), order(r, r.account(), m.group(1)))));
        s.route("GET", "/v1/project/lineItem/([^/]+)", (r, m) -> ok(projectLineItems(r, m.group(1), false).get(0)));
        s.route("GET", "/v1/project/multi/lineItem/([^/]+)", (r, m) -> {
            JSONArray a = new JSONArray();
            for (String id : m.group(1).split(",")) {
                projectLineItems(r, id, true).forEach(a::put);
            }
            return ok(a);
        });
        s.route("POST", "/v1/estimatedDeliveryDate", (r, m) -> deliveryDates(r));
        s.route("POST", "/v1/transferOrder", (r, m) -> ok(transfer(r, r.account())));
    }

    /**
     * The orders the seeded users placed before (data/orders.json): each is priced like a new
     * order, shipped to its address (kept in the account's address book) and confirmed the given
     * number of days ago.
     */
    private void seedPlacedOrders() throws java.io.IOException, JSONException {
        java.nio.file.Path file = java.nio.file.Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), "orders.json");
        if (!java.nio.file.Files.exists(file)) {
            return;
        }
        JSONObject root = new JSONObject(java.nio.file.Files.readString(file, java.nio.charset.StandardCharsets.UTF_8));
        mailOrderVendor = root.optString("mailOrderVendor", null);
        for (JSONObject seed : StubServer.list(root.getJSONArray("orders"))) {
            Account a = store.byEmail(seed.getString("email"));
            if (a == null) {
                continue;
            }
            long placed = System.currentTimeMillis() - seed.optInt("placedDaysAgo", 1) * DAY;
            JSONObject address = new JSONObject(seed.getJSONObject("shippingAddress").toString());
            address.put("_id", store.newId()).put("typeName", "AddressType").put("accountId", a.id).put("deleted", false)
                    .put("createDate", Store.iso(placed)).put("updateDate", Store.iso(placed))
                    .put("tags", address.optJSONArray("tags") == null ? new JSONArray() : address.getJSONArray("tags"));
            a.addresses.put(address.getLong("_id"), address);
            JSONObject bin = new JSONObject().put("deliveryMethod", "MailOrder")
                    .put("shippingAddressId", String.valueOf(address.getLong("_id")))
                    .put("lineItems", new JSONArray(seed.getJSONArray("lineItems").toString()));
            JSONObject o = create(a, new JSONObject());
            // Each line item was ordered from a project of the account, as the app orders them.
            for (JSONObject li : StubServer.list(bin.getJSONArray("lineItems"))) {
                String pid = String.valueOf(store.newId());
                a.projects.put(pid, new JSONObject().put("_id", pid).put("accountId", a.id).put("context", d.context())
                        .put("commerceSku", li.getString("skuId")).put("projectName", li.getString("skuId"))
                        .put("version", "2.0").put("state", "Ordered").put("sourceGroup", li.optString("sourceGroup"))
                        .put("orderId", o.getLong("_id")).put("createDate", Store.iso(placed)).put("updateDate", Store.iso(placed)));
                li.put("projectId", pid).put("projectQuantity", 1);
            }
            o.put("shipBins", new JSONArray().put(bin)).put("createDate", Store.iso(placed));
            price(o, a);
            double total = o.getDouble("productTotal") + o.getDouble("shippingTotal") + o.getDouble("productTax");
            o.put("status", "Confirmed").put("invoicedDate", Store.iso(placed)).put("updateDate", Store.iso(placed))
                    .put("orderTotal", round2(total))
                    .put("orderPlaceData", new JSONObject().put("typeName", "orderPlaceData").put("paymentMethod", "None"));
            bin.put("status", seed.optString("status", "Processing")).put("paymentStatus", "Authorized");
            store.orders.put(o.getLong("_id"), o);
        }
    }

    // ---------------------------------------------------------------- lookups

    private JSONObject order(Req r, Account a, String id) throws JSONException {
        JSONObject o = store.orders.get(Long.parseLong(id));
        if (o == null || !a.id.equals(o.optString("accountId"))) {
            throw commerce(404, r.path, "ResourceNotFound", "order " + id + " does not exist");
        }
        return o;
    }

    /** The open order with this label, made on first use (the app's cart is "cart_<key>_<device>"). */
    private JSONObject cart(Req r, Account a, String label) throws JSONException {
        for (JSONObject o : store.ordersOf(a)) {
            if (OPEN.equals(o.optString("status")) && String.valueOf(label).equals(String.valueOf(o.optString("label", null)))) {
                return o;
            }
        }
        JSONObject o = create(a, new JSONObject().put("label", label));
        store.orders.put(o.getLong("_id"), o);
        return o;
    }

    /** A new open order; the caller stores it once it is valid. */
    private JSONObject create(Account a, JSONObject in) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject o = new JSONObject().put("typeName", "order").put("_id", store.newId()).put("accountId", a.id)
                .put("context", d.context()).put("dataCenter", "local").put("status", OPEN)
                .put("createDate", Store.iso(now)).put("shipBins", new JSONArray())
                .put("promotionCodes", new JSONArray()).put("metadata", new JSONArray());
        if (in.has("label")) {
            o.put("label", in.get("label"));
        }
        price(o, a);
        return o;
    }

    // ---------------------------------------------------------------- create and update

    private JSONObject save(Req r, Account a, JSONObject existing) throws JSONException {
        JSONObject in = r.json();
        // Changes go to a copy that replaces the stored order only once it is valid.
        JSONObject o = existing != null ? new JSONObject(existing.toString()) : create(a, in);
        if (!OPEN.equals(o.optString("status"))) {
            throw commerce(400, r.path, "OrderNotModifiable", "order is no longer mutable: status " + o.optString("status"));
        }
        // The app posts whole orders, and its beans leave empty lists out: a missing list is empty.
        for (String k : new String[] {"shipBins", "promotionCodes", "metadata"}) {
            o.put(k, in.optJSONArray(k) != null ? in.getJSONArray(k) : new JSONArray());
        }
        for (String k : new String[] {"label", "paymentId", "orderPlaceData"}) {
            if (in.has(k)) {
                o.put(k, in.get(k));
            } else if (!k.equals("label")) {
                o.remove(k);
            }
        }
        validate(r, a, o);
        price(o, a);
        store.orders.put(o.getLong("_id"), o);
        return o;
    }

    private void validate(Req r, Account a, JSONObject o) throws JSONException {
        for (JSONObject bin : StubServer.list(o.optJSONArray("shipBins"))) {
            String addressId = bin.optString("shippingAddressId", "");
            if (!addressId.isEmpty()) {
                JSONObject addr = null;
                try {
                    addr = a.addresses.get(Long.parseLong(addressId));
                } catch (NumberFormatException ignored) {
                    // not one of ours
                }
                if (addr == null || addr.optBoolean("deleted")) {
                    throw commerce(400, r.path, "InvalidShippingAddress", "shipping address " + addressId + " does not exist");
                }
            }
            for (JSONObject li : StubServer.list(bin.optJSONArray("lineItems"))) {
                String sku = li.optString("skuId", "");
                if (!d.skus.containsKey(sku) || d.price(sku, Math.max(1, li.optInt("quantity", 1)), null, 0) == null) {
                    throw commerce(400, r.path, "SkuUnavailable", "sku " + sku + " cannot be ordered");
                }
                String pid = li.optString("projectId", "");
                if (!pid.isEmpty() && !a.projects.containsKey(pid)) {
                    throw commerce(400, r.path, "InvalidProjectState", "project " + pid + " does not exist for this account");
                }
            }
        }
    }

    // ---------------------------------------------------------------- pricing

    /**
     * Recomputes every total: line items from the price tiers (plus their options), shipping per
     * bin from the shipping bundles of its SKUs and its delivery option, promotion codes, and tax
     * at the catalog's taxRate on the discounted product total.
     */
    void price(JSONObject o, Account a) throws JSONException {
        double rate = d.taxRate();
        double prodTotal = 0;
        double shipTotal = 0;
        List<JSONObject> bins = StubServer.list(o.optJSONArray("shipBins"));
        for (JSONObject bin : bins) {
            if (!bin.has("shipBinId")) {
                bin.put("shipBinId", store.newId());
            }
            bin.put("typeName", "shipBin");
            String method = bin.optString("deliveryMethod", "");
            if (method.isEmpty()) {
                bin.put("deliveryMethod", method = "MailOrder");
            }
            String option = bin.optString("deliveryOption", "");
            if (option.isEmpty()) {
                bin.put("deliveryOption", option = "Standard");
            }
            double binProducts = 0;
            Map<String, Integer> bundleQty = new LinkedHashMap<>();
            for (JSONObject li : StubServer.list(bin.optJSONArray("lineItems"))) {
                priceLineItem(li, method);
                binProducts += li.getDouble("productTotal");
                String bundle = d.bundleIdFor(li.optString("skuId"));
                if (bundle != null) {
                    bundleQty.merge(bundle, li.getInt("quantity"), Integer::sum);
                }
            }
            double binShipping = 0;
            int minDays = 0;
            int maxDays = 0;
            for (Map.Entry<String, Integer> e : bundleQty.entrySet()) {
                String opt = d.deliveryOption(e.getKey(), option) != null ? option : "Standard";
                JSONObject details = d.deliveryOption(e.getKey(), opt);
                if (!method.equals("RetailPickup")) {
                    Double charge = d.shipping(e.getKey(), opt, e.getValue());
                    binShipping += charge == null ? 0 : charge;
                }
                if (details != null) {
                    minDays = Math.max(minDays, details.optInt("shippingTimeMin"));
                    maxDays = Math.max(maxDays, details.optInt("shippingTimeMax"));
                }
            }
            long now = System.currentTimeMillis();
            bin.put("productTotal", round2(binProducts)).put("shippingTotal", round2(binShipping))
                    .put("totalRefund", 0).put("minEstimatedDeliveryDate", Store.iso(now + minDays * DAY))
                    .put("maxEstimatedDeliveryDate", Store.iso(now + maxDays * DAY));
            prodTotal += binProducts;
            shipTotal += binShipping;
        }
        double[] disc = promotions(o, a, prodTotal, shipTotal);
        double prodTax = 0;
        for (JSONObject bin : bins) {
            double share = prodTotal == 0 ? 0 : bin.getDouble("productTotal") / prodTotal;
            double shipShare = shipTotal == 0 ? 0 : bin.getDouble("shippingTotal") / shipTotal;
            double binTax = round2((bin.getDouble("productTotal") - disc[0] * share) * rate);
            prodTax += binTax;
            bin.put("productTax", binTax).put("shippingTax", 0)
                    .put("productDiscount", discount(round2(disc[0] * share), o, "Product"))
                    .put("shippingDiscount", discount(round2(disc[1] * shipShare), o, "Shipping"));
            for (JSONObject li : StubServer.list(bin.optJSONArray("lineItems"))) {
                li.put("productTax", round2(li.getDouble("productTotal") * (1 - (prodTotal == 0 ? 0 : disc[0] / prodTotal)) * rate));
            }
        }
        o.put("productTotal", round2(prodTotal)).put("shippingTotal", round2(shipTotal))
                .put("productTax", round2(prodTax)).put("shippingTax", 0).put("totalRefund", 0)
                .put("productDiscount", discount(round2(disc[0]), o, "Product"))
                .put("shippingDiscount", discount(round2(disc[1]), o, "Shipping"))
                .put("updateDate", Store.iso(System.currentTimeMillis()));
    }

    private void priceLineItem(JSONObject li, String method) throws JSONException {
        if (!li.has("lineItemId")) {
            li.put("lineItemId", store.newId());
        }
        int qty = Math.max(1, li.optInt("quantity", 1));
        li.put("typeName", "lineItem").put("quantity", qty);
        if ("MailOrder".equals(method) && !li.has("vendor") && mailOrderVendor != null) {
            li.put("vendor", mailOrderVendor);
        }
        Double total = d.price(li.optString("skuId"), qty, method, li.optInt("priceLevel", 0));
        double t = total == null ? 0 : total;
        for (JSONObject opt : StubServer.list(li.optJSONArray("lineItemOptions"))) {
            if (!opt.has("lineItemOptionId")) {
                opt.put("lineItemOptionId", store.newId());
            }
            int oq = Math.max(1, opt.optInt("quantity", qty));
            Double ot = d.price(opt.optString("optionId"), oq, method, 0);
            opt.put("typeName", "lineItemOptions").put("quantity", oq).put("productTotal", ot == null ? 0 : ot);
            t += ot == null ? 0 : ot;
        }
        li.put("productTotal", round2(t)).put("shippingTotal", 0).put("totalRefund", 0);
    }

    /** Applies the order's promotion codes; returns {product discount, shipping discount}. */
    private double[] promotions(JSONObject o, Account a, double prodTotal, double shipTotal) throws JSONException {
        double prodDisc = 0;
        double shipDisc = 0;
        JSONArray details = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject code : StubServer.list(o.optJSONArray("promotionCodes"))) {
            code.put("typeName", "promotionCodesType").remove("errors");
            JSONObject p = d.promotionByName(code.optString("promotionName"));
            String error = null;
            if (p == null) {
                error = "InvalidPromotionCode";
            } else if (!d.promotionActive(p, now)) {
                error = "PromotionExpired";
            } else if (customerLimitReached(a, p)) {
                error = "PromotionLimitReached";
            }
            if (error != null) {
                code.put("errors", new JSONArray().put(new JSONObject().put("typeName", "errorsType")
                        .put("commerceErrorCode", error).put("description", error + ": " + code.optString("promotionName"))));
                continue;
            }
            code.put("promotionId", p.getLong("_id")).put("promotionName", p.getString("name"));
            JSONObject disc = p.optJSONObject("discount") == null ? new JSONObject() : p.getJSONObject("discount");
            boolean shipping = "Shipping".equalsIgnoreCase(disc.optString("purchaseType"));
            double base = shipping ? shipTotal - shipDisc : eligibleTotal(o, p) - prodDisc;
            double amount = 0;
            for (JSONObject tier : StubServer.list(disc.optJSONArray("discountTier"))) {
                if (prodTotal >= tier.optDouble("minimum", 0)) {
                    double v = "Percent".equalsIgnoreCase(disc.optString("discountMethod"))
                            ? base * tier.optDouble("discount", 0) / 100.0 : tier.optDouble("discount", 0);
                    if (tier.optDouble("maxDiscount", 0) > 0) {
                        v = Math.min(v, tier.optDouble("maxDiscount"));
                    }
                    amount = Math.max(amount, v);
                }
            }
            amount = round2(Math.max(0, Math.min(amount, base)));
            if (amount == 0) {
                code.put("errors", new JSONArray().put(new JSONObject().put("typeName", "errorsType")
                        .put("commerceErrorCode", "PromotionNotApplicable")
                        .put("description", "the order does not meet the promotion's conditions")));
                continue;
            }
            if (shipping) {
                shipDisc += amount;
            } else {
                prodDisc += amount;
            }
            details.put(new JSONObject().put("typeName", "discountDetails").put("promotionName", p.getString("name"))
                    .put("promotionId", p.getLong("_id")).put("discountAmount", amount)
                    .put("purchaseType", shipping ? "Shipping" : "Product"));
        }
        o.put("discountDetails", details);
        return new double[] {prodDisc, shipDisc};
    }

    private boolean customerLimitReached(Account a, JSONObject p) throws JSONException {
        int limit = p.optJSONObject("limits") == null ? 0 : p.getJSONObject("limits").optInt("customer");
        return limit > 0 && a.promoUses.getOrDefault(p.getLong("_id"), 0) >= limit;
    }

    /** Product total of the line items a promotion covers (all, or its SKUs and categories). */
    private double eligibleTotal(JSONObject o, JSONObject p) {
        JSONObject skus = p.optJSONObject("skusData");
        List<JSONObject> listed = skus == null ? List.of() : StubServer.list(skus.optJSONArray("promotionSku"));
        double t = 0;
        for (JSONObject bin : StubServer.list(o.optJSONArray("shipBins"))) {
            for (JSONObject li : StubServer.list(bin.optJSONArray("lineItems"))) {
                String sku = li.optString("skuId");
                boolean ok = skus == null || skus.optBoolean("all") || listed.isEmpty();
                for (JSONObject ps : listed) {
                    String id = ps.optString("skuOrCategoryId");
                    ok |= ps.optBoolean("isCategory") ? id.equalsIgnoreCase(d.skuCategory.get(sku)) : id.equalsIgnoreCase(sku);
                }
                t += ok ? li.optDouble("productTotal", 0) : 0;
            }
        }
        return t;
    }

    private static JSONObject discount(double total, JSONObject o, String purchaseType) throws JSONException {
        JSONArray details = new JSONArray();
        for (JSONObject det : StubServer.list(o.optJSONArray("discountDetails"))) {
            if (purchaseType.equals(det.optString("purchaseType")) && total > 0) {
                details.put(det);
            }
        }
        return new JSONObject().put("typeName", "discount").put("totalDiscount", total).put("details", details);
    }

    // ---------------------------------------------------------------- placing, listing, cancelling

    private JSONObject place(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        JSONObject o = order(r, a, String.valueOf(in.optLong("orderId")));
        if (!OPEN.equals(o.optString("status"))) {
            throw commerce(400, r.path, "InvalidOrderState",
                    "order is not in the correct state to place the order: " + o.optString("status"));
        }
        validate(r, a, o);
        price(o, a);
        int items = 0;
        for (JSONObject bin : StubServer.list(o.optJSONArray("shipBins"))) {
            items += StubServer.list(bin.optJSONArray("lineItems")).size();
            if (bin.optString("deliveryMethod").equals("MailOrder") && bin.optString("shippingAddressId", "").isEmpty()
                    && !StubServer.list(bin.optJSONArray("lineItems")).isEmpty()) {
                throw commerce(400, r.path, "MissingShippingAddress", "a shipping address is needed for mail orders");
            }
        }
        if (items == 0) {
            throw commerce(400, r.path, "EmptyOrder", "the order has no line items to place");
        }
        double total = o.getDouble("productTotal") + o.getDouble("shippingTotal") + o.getDouble("productTax")
                - o.getJSONObject("productDiscount").getDouble("totalDiscount")
                - o.getJSONObject("shippingDiscount").getDouble("totalDiscount");
        String paymentId = in.optString("paymentId", o.optString("paymentId", ""));
        if (!paymentId.isEmpty()) {
            JSONObject p = paymentId.matches("\\d+") ? a.payments.get(Long.parseLong(paymentId)) : null;
            if (p == null || p.optBoolean("deleted")) {
                throw commerce(400, r.path, "InvalidPayment", "payment " + paymentId + " does not exist");
            }
            if (p.optJSONObject("creditCard") != null && !sApproveCardCharges) {
                throw commerce(400, r.path, "CreditCardError",
                        "card charge failed: resultCode=Declined, processorRespMsg=Processor Declined");
            }
        } else if (total > 0 && in.optJSONObject("payment") == null) {
            throw commerce(400, r.path, "PaymentRequired", "a payment is needed for an order total of " + round2(total));
        }
        long now = System.currentTimeMillis();
        o.put("status", "Confirmed").put("invoicedDate", Store.iso(now)).put("updateDate", Store.iso(now))
                .put("orderTotal", round2(total))
                .put("orderPlaceData", new JSONObject().put("typeName", "orderPlaceData")
                        .put("paymentMethod", in.optString("paymentMethod", paymentId.isEmpty() ? "None" : "CreditCard"))
                        .put("recurringPayment", in.optBoolean("recurringPayment")));
        if (!paymentId.isEmpty()) {
            o.put("paymentId", paymentId);
        }
        for (JSONObject bin : StubServer.list(o.optJSONArray("shipBins"))) {
            bin.put("status", "Processing").put("paymentStatus", "Authorized");
            for (JSONObject li : StubServer.list(bin.optJSONArray("lineItems"))) {
                JSONObject project = a.projects.get(li.optString("projectId", ""));
                if (project != null) {
                    project.put("orderId", o.getLong("_id"));
                }
            }
        }
        for (JSONObject code : StubServer.list(o.optJSONArray("promotionCodes"))) {
            if (code.has("promotionId") && !code.has("errors")) {
                a.promoUses.merge(code.getLong("promotionId"), 1, Integer::sum);
            }
        }
        store.event(a, "Order", "OrderConfirmed", "Your order " + o.get("_id") + " has been placed. Total "
                + String.format("%.2f", total));
        return o;
    }

    private StubServer.Res listOrders(Req r, Account a) throws JSONException {
        boolean placed = !"false".equals(r.q("placed"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : store.ordersOf(a)) {
            if (placed != OPEN.equals(o.optString("status"))) {
                l.add(o);
            }
        }
        String sort = String.valueOf(r.q("querySortKeys"));
        String key = sort.replace("-", "").replace("+", "").trim();
        Comparator<JSONObject> c = Comparator.comparing(o -> o.optString(key.isEmpty() || key.equals("null") ? "createDate" : key));
        l.sort(sort.endsWith("-") ? c.reversed() : c);
        // queryStart counts from 1 (the order history asks for position + 1).
        l = StubServer.page(l, Math.max(0, r.qi("queryStart", 1) - 1), r.qi("queryLimit", 0));
        return ok(StubServer.resources(l, s.baseUrl() + "/v1/order", "_id").put("typeName", "orders"));
    }

    private JSONObject delete(Req r, Account a, JSONObject o) throws JSONException {
        String status = o.optString("status");
        if (OPEN.equals(status)) {
            store.orders.remove(o.getLong("_id"));
            return o.put("status", "Deleted");
        }
        if (!status.equals("Confirmed") && !status.equals("Processing")) {
            throw commerce(400, r.path, "InvalidOrderState", "order in status " + status + " cannot be cancelled");
        }
        o.put("status", "Voided").put("updateDate", Store.iso(System.currentTimeMillis()));
        for (JSONObject bin : StubServer.list(o.optJSONArray("shipBins"))) {
            bin.put("status", "Voided").put("paymentStatus", "Voided");
        }
        store.event(a, "Order", "OrderCancelled", "Your order " + o.get("_id") + " has been cancelled.");
        return o;
    }

    // ---------------------------------------------------------------- project line items and shipping

    /** Line items for a project: one for its commerce SKU, or one per surface category (multi). */
    private List<JSONObject> projectLineItems(Req r, String projectId, boolean multi) throws JSONException {
        Account a = r.account();
        JSONObject p = a.projects.get(projectId);
        if (p == null) {
            throw commerce(404, r.path, "ResourceNotFound", "project " + projectId + " does not exist");
        }
        Map<String, Integer> perSku = new LinkedHashMap<>();
        for (JSONObject cat : StubServer.list(p.optJSONArray("surfaceCategories"))) {
            String sku = cat.optString("commerceSku", p.optString("commerceSku", ""));
            int q = 0;
            for (JSONObject surface : StubServer.list(cat.optJSONArray("surfaces"))) {
                q += Math.max(1, surface.optInt("surfaceQuantity", 1));
            }
            if (!sku.isEmpty()) {
                perSku.merge(sku, Math.max(q, 1), Integer::sum);
            }
        }
        String main = p.optString("commerceSku", "");
        if (!multi || perSku.isEmpty()) {
            if (main.isEmpty() && !perSku.isEmpty()) {
                main = perSku.keySet().iterator().next();
            }
            int qty = r.q("quantity") != null ? r.qi("quantity", 1)
                    : p.has("commerceSkuQuantity") ? p.optInt("commerceSkuQuantity", 1) : 1;
            perSku = new LinkedHashMap<>();
            perSku.put(main, qty);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : perSku.entrySet()) {
            if (!d.skus.containsKey(e.getKey())) {
                throw commerce(400, r.path, "SkuUnavailable", "project " + projectId + " has no orderable sku");
            }
            JSONObject li = new JSONObject().put("skuId", e.getKey()).put("projectId", projectId)
                    .put("quantity", e.getValue()).put("projectQuantity", 1).put("sourceGroup", p.optString("sourceGroup", null))
                    .put("lineItemOptions", new JSONArray());
            priceLineItem(li, "MailOrder");
            li.remove("lineItemId");
            out.add(li);
        }
        return out;
    }

    private Set<String> deliveryOptionsOf(JSONObject o) throws JSONException {
        Set<String> options = new LinkedHashSet<>();
        for (JSONObject bin : StubServer.list(o.optJSONArray("shipBins"))) {
            for (JSONObject li : StubServer.list(bin.optJSONArray("lineItems"))) {
                JSONObject b = d.bundle(String.valueOf(d.bundleIdFor(li.optString("skuId"))));
                if (b != null) {
                    options.addAll(StubServer.keys(b.getJSONObject("deliveryOptions")));
                }
            }
        }
        options.remove("typeName");
        return options;
    }

    private StubServer.Res shippingPrices(Req r, JSONObject o) throws JSONException {
        JSONArray prices = new JSONArray();
        for (String option : deliveryOptionsOf(o)) {
            double total = 0;
            for (JSONObject bin : StubServer.list(o.optJSONArray("shipBins"))) {
                Map<String, Integer> qty = new LinkedHashMap<>();
                for (JSONObject li : StubServer.list(bin.optJSONArray("lineItems"))) {
                    qty.merge(String.valueOf(d.bundleIdFor(li.optString("skuId"))), li.optInt("quantity", 1), Integer::sum);
                }
                for (Map.Entry<String, Integer> e : qty.entrySet()) {
                    Double c = d.shipping(e.getKey(), d.deliveryOption(e.getKey(), option) != null ? option : "Standard", e.getValue());
                    total += c == null ? 0 : c;
                }
            }
            prices.put(new JSONObject().put("typeName", "shippingPriceForDeliveryOption").put("deliveryOption", option)
                    .put("shippingPrice", round2(total)));
        }
        return ok(new JSONObject().put("typeName", "orderShippingPrices").put("orderId", String.valueOf(o.get("_id")))
                .put("accountId", o.optString("accountId")).put("context", d.context()).put("prices", prices));
    }

    private StubServer.Res deliveryDates(Req r) throws JSONException {
        Account a = r.account();
        JSONObject in = r.json();
        JSONObject o = order(r, a, String.valueOf(in.optLong("orderId")));
        JSONArray dates = new JSONArray();
        long now = System.currentTimeMillis();
        for (String option : deliveryOptionsOf(o)) {
            int min = 0;
            int max = 0;
            for (JSONObject li : StubServer.list(in.optJSONArray("lineItems"))) {
                JSONObject det = d.deliveryOption(String.valueOf(d.bundleIdFor(li.optString("skuId"))), option);
                if (det != null) {
                    min = Math.max(min, det.optInt("shippingTimeMin"));
                    max = Math.max(max, det.optInt("shippingTimeMax"));
                }
            }
            dates.put(new JSONObject().put("deliveryOption", option)
                    .put("minEstimatedDeliveryDate", Store.iso(now + min * DAY))
                    .put("maxEstimatedDeliveryDate", Store.iso(now + max * DAY))
                    .put("deliveryDateDisplay", min + "-" + max + " business days")
                    .put("processingCutoffTime", Store.iso(now + DAY)));
        }
        return ok(new JSONObject().put("deliveryDates", dates));
    }

    /** Moves an open order (and its projects) from the account of sourceAccessToken to the caller's. */
    private JSONObject transfer(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        Store.Token src = store.accessTokens.get(in.optString("sourceAccessToken"));
        Account from = src == null || src.accountId == null ? null : store.accounts.get(src.accountId);
        if (from == null) {
            throw commerce(400, r.path, "InvalidSourceToken", "the source access token is not valid");
        }
        JSONObject o = order(r, from, String.valueOf(in.optLong("sourceOrderId")));
        if (!OPEN.equals(o.optString("status"))) {
            throw commerce(400, r.path, "OrderNotModifiable", "order is no longer mutable: status " + o.optString("status"));
        }
        for (JSONObject bin : StubServer.list(o.optJSONArray("shipBins"))) {
            bin.remove("shippingAddressId");
            for (JSONObject li : StubServer.list(bin.optJSONArray("lineItems"))) {
                JSONObject p = from.projects.remove(li.optString("projectId", ""));
                if (p != null) {
                    a.projects.put(p.getString("_id"), p.put("accountId", a.id));
                }
            }
        }
        o.put("accountId", a.id).remove("paymentId");
        price(o, a);
        return o;
    }
}
