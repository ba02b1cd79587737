/*
 * Stand-in for the product's backend, used for local runs and tests only: the ecommerce payment
 * settings (supported payment methods, Afterpay limits, retailers' online payment) read from
 * data/payments.json, and the Afterpay and PayPal checkout tokens, kept in memory per account.
 * No payment is ever taken: a token handed back to be stored as a payment is declined.
 */
package com.branetec.stubserver;

import static com.branetec.stubserver.StubServer.badRequest;
import static com.branetec.stubserver.StubServer.commerce;
import static com.branetec.stubserver.StubServer.notFound;
import static com.branetec.stubserver.StubServer.ok;
import static com.branetec.stubserver.StubServer.round2;

import com.branetec.stubserver.StubServer.Req;
import com.branetec.stubserver.Store.Account;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PaymentsApi {
    private final StubServer s;
    private final Store store;
    private final JSONObject config;
    /** Afterpay and PayPal tokens handed out, by account id and then by token. */
    private final Map<String, Map<String, JSONObject>> tokens = new LinkedHashMap<>();

    PaymentsApi(StubServer s) {
        this.s = s;
        this.store = s.store;
        String dir = System.getProperty("stubserver.data", "stubs/server/data");
        try {
            config = new JSONObject(Files.readString(Paths.get(dir, "payments.json"), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(dir + "/payments.json: " + e, e);
        }
    }

    void register() {
        s.route("GET", "/v1/config/payment/support", (r, m) -> {
            r.auth();
            JSONObject support = config.getJSONObject("support");
            return ok(new JSONObject().put("creditCardTypes", support.getJSONArray("creditCardTypes"))
                    .put("paymentMethods", support.getJSONArray("paymentMethods")));
        });
        s.route("GET", "/v1/payment/ap/configuration", (r, m) -> {
            r.auth();
            JSONObject ap = config.getJSONObject("afterpay");
            return ok(new JSONObject().put("minimumAmount", ap.getString("minimumAmount"))
                    .put("maximumAmount", ap.getString("maximumAmount")).put("currencyCode", ap.getString("currencyCode"))
                    .put("resultCode", "Ok"));
        });
        s.route("POST", "/v1/ap/token", (r, m) -> afterpayToken(r, r.account()));
        s.route("POST", "/v1/payment/ap/storetoken", (r, m) -> afterpayStore(r, r.account()));
        s.route("GET", "/afterpay/checkout", (r, m) -> afterpayCheckout(r));
        s.route("POST", "/v1/paypal/token", (r, m) -> payPalToken(r, r.account()));
        s.route("POST", "/v1/paypal/saveTokenDetails", (r, m) -> payPalSave(r, r.account()));
        s.route("GET", "/v1/payment/cc/onlinepaymentconfig", (r, m) -> {
            r.auth();
            JSONObject online = config.getJSONObject("onlinePayment");
            JSONObject out = new JSONObject();
            for (String k : new String[] {"defaults", "production", "test"}) {
                JSONArray list = new JSONArray();
                for (JSONObject c : StubServer.list(online.optJSONArray(k))) {
                    list.put(new JSONObject(c.toString()).put("context", s.data.context()));
                }
                out.put(k, list);
            }
            return ok(out);
        });
        s.route("GET", "/v1/payment/cc/onlinepayment", (r, m) -> onlinePayment(r));
    }

    // ---------------------------------------------------------------- Afterpay

    /**
     * An Afterpay checkout token for one of the caller's open orders, for the order's total (or
     * the amount asked) when it lies within the configured limits.
     */
    private StubServer.Res afterpayToken(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        JSONObject order = store.orders.get(in.optLong("orderId", -1));
        if (order == null || !a.id.equals(order.optString("accountId"))) {
            throw commerce(404, r.path, "ResourceNotFound", "order " + in.opt("orderId") + " does not exist");
        }
        if (!OrdersApi.OPEN.equals(order.optString("status"))) {
            throw commerce(400, r.path, "InvalidOrderState", "AFTERPAY order is not open: " + order.optString("status"));
        }
        if (in.optString("returnURL", "").isEmpty() || in.optString("cancelURL", "").isEmpty()) {
            throw badRequest("BadRequest", "returnURL and cancelURL are required");
        }
        JSONObject ap = config.getJSONObject("afterpay");
        double amount = in.has("requestAmount") ? in.getDouble("requestAmount") : total(order);
        if (amount < Double.parseDouble(ap.getString("minimumAmount")) || amount > Double.parseDouble(ap.getString("maximumAmount"))) {
            throw commerce(400, r.path, "InvalidAmount", "AFTERPAY amount " + amount + " is outside "
                    + ap.getString("minimumAmount") + " to " + ap.getString("maximumAmount"));
        }
        String token = "ap-" + UUID.randomUUID();
        long expires = System.currentTimeMillis() + ap.optLong("tokenMinutes", 180) * 60_000L;
        JSONObject address = in.optJSONObject("shippingAddress") != null ? in.getJSONObject("shippingAddress") : shipTo(a, order);
        JSONObject answer = new JSONObject().put("context", s.data.context()).put("accountId", a.id)
                .put("orderId", order.getLong("_id")).put("requestAmount", round2(amount))
                .put("returnURL", in.getString("returnURL")).put("cancelURL", in.getString("cancelURL"))
                .put("paymentToken", token).put("expires", Store.iso(expires))
                .put("redirectCheckoutUrl", s.baseUrl() + ap.getString("checkoutUrl") + "?token=" + token)
                .put("resultCode", "Ok");
        if (address != null) {
            answer.put("shippingAddress", address);
        }
        keep(a, token, new JSONObject(answer.toString()).put("processor", "AfterPay").put("expiresAt", expires));
        return ok(answer);
    }

    /**
     * Stores an approved Afterpay token as a payment. The approval would come from Afterpay,
     * which this server cannot reach: a known, unexpired token is declined (the app's "ok" check
     * fails and it shows its payment error); an unknown or expired one is refused as invalid.
     */
    private StubServer.Res afterpayStore(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        JSONObject named = in.optJSONObject("tokens");
        JSONObject given = named == null ? null : named.optJSONObject("afterpay");
        String token = given == null ? "" : given.optString("token", "");
        JSONObject kept = tokens.getOrDefault(a.id, Map.of()).get(token);
        if (kept == null || !"AfterPay".equals(kept.optString("processor"))
                || kept.optLong("expiresAt") <= System.currentTimeMillis()) {
            throw commerce(400, r.path, "invalid_token", "AFTERPAY token " + token + " is not valid");
        }
        tokens.get(a.id).remove(token);
        JSONObject payment = new JSONObject().put("context", s.data.context()).put("accountId", a.id)
                .put("tokens", named).put("testAccount", a.info.optBoolean("testAccount")).put("functionalTest", false);
        return ok(new JSONObject().put("payment", payment)
                .put("status", new JSONObject().put("resultCode", "Declined")));
    }

    /** The page a checkout URL opens: Afterpay is not reachable here, so it only leads back to cancel. */
    private StubServer.Res afterpayCheckout(Req r) {
        String token = String.valueOf(r.q("token"));
        for (Map<String, JSONObject> byToken : tokens.values()) {
            JSONObject kept = byToken.get(token);
            if (kept != null) {
                String cancel = kept.optString("cancelURL") + "?status=CANCELLED&orderToken=" + token;
                return StubServer.text(200, "text/html;charset=UTF-8", "<html><body><p>Afterpay checkout is not"
                        + " available: the payment was not approved.</p><p><a href=\"" + cancel + "\">Back</a></p></body></html>");
            }
        }
        return StubServer.text(404, "text/html;charset=UTF-8", "<html><body><p>Unknown checkout.</p></body></html>");
    }

    // ---------------------------------------------------------------- PayPal

    /** A PayPal express checkout token for the amount asked. */
    private StubServer.Res payPalToken(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        double amount = in.optDouble("requestAmount", 0);
        if (!(amount > 0)) {
            throw commerce(400, r.path, "InvalidAmount", "PAYPAL requestAmount must be above zero");
        }
        if (in.optString("returnURL", "").isEmpty() || in.optString("cancelURL", "").isEmpty()) {
            throw badRequest("BadRequest", "returnURL and cancelURL are required");
        }
        JSONObject pp = config.getJSONObject("paypal");
        String token = "EC-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase();
        JSONObject answer = new JSONObject(in.toString()).put("_id", store.newId()).put("accountId", a.id)
                .put("accountHash", Math.abs((long) a.id.hashCode())).put("context", s.data.context())
                .put("currencyCode", pp.getString("currencyCode")).put("date", Store.iso(System.currentTimeMillis()))
                .put("paymentMethod", in.optString("paymentMethod", "PAYPAL")).put("paymentToken", token)
                .put("processor", "PayPal").put("processorServer", pp.getString("processorServer"))
                .put("transactionType", pp.getString("transactionType")).put("requestAmount", round2(amount))
                .put("addressExists", in.optJSONObject("shippingAddress") != null)
                .put("testAccount", a.info.optBoolean("testAccount")).put("deleted", false).put("resultCode", "Success");
        answer.remove("isAddressExists");
        keep(a, token, new JSONObject(answer.toString()));
        return ok(answer);
    }

    /**
     * Saves a PayPal token as a payment once the buyer approved it at PayPal, which this server
     * cannot reach: a known token is declined, an unknown one is refused.
     */
    private StubServer.Res payPalSave(Req r, Account a) throws JSONException {
        String token = r.json().optString("paymentToken", "");
        JSONObject kept = tokens.getOrDefault(a.id, Map.of()).get(token);
        if (kept == null || !"PayPal".equals(kept.optString("processor"))) {
            throw commerce(400, r.path, "InvalidBillingAgreement", "PAYPAL token " + token + " is not valid");
        }
        tokens.get(a.id).remove(token);
        throw commerce(402, r.path, "PaymentDeclined", "PAYPAL payment was Declined: the buyer's approval could not be confirmed");
    }

    // ---------------------------------------------------------------- retail online payment

    /** The online payment settings of one retailer for a delivery method, with the order total asked. */
    private StubServer.Res onlinePayment(Req r) throws JSONException {
        r.auth();
        String retailer = r.q("retailer");
        String method = r.q("deliveryMethod");
        if (retailer == null || retailer.isEmpty() || method == null || method.isEmpty()) {
            throw badRequest("BadRequest", "retailer and deliveryMethod are required");
        }
        double amount;
        try {
            amount = Double.parseDouble(String.valueOf(r.q("amount")));
        } catch (NumberFormatException e) {
            throw badRequest("BadRequest", "amount is not a number: " + r.q("amount"));
        }
        JSONObject online = config.getJSONObject("onlinePayment");
        JSONObject found = null;
        for (JSONObject c : StubServer.list(online.optJSONArray("production"))) {
            if (retailer.equalsIgnoreCase(c.optString("retailer")) && method.equalsIgnoreCase(c.optString("deliverymethod"))) {
                found = c;
            }
        }
        if (found == null) {
            for (JSONObject c : StubServer.list(online.optJSONArray("defaults"))) {
                if (method.equalsIgnoreCase(c.optString("deliverymethod"))) {
                    found = c;
                }
            }
        }
        if (found == null) {
            throw notFound("online payment settings for " + retailer + " and " + method);
        }
        return ok(new JSONObject(found.toString()).put("retailer", retailer).put("context", s.data.context())
                .put("orderTotal", round2(amount)));
    }

    // ---------------------------------------------------------------- helpers

    private void keep(Account a, String token, JSONObject details) {
        tokens.computeIfAbsent(a.id, k -> new LinkedHashMap<>()).put(token, details);
    }

    /** What the buyer pays for an order: products, shipping and taxes, less the discounts. */
    private static double total(JSONObject o) {
        double discounts = 0;
        for (String k : new String[] {"productDiscount", "shippingDiscount"}) {
            JSONObject d = o.optJSONObject(k);
            discounts += d == null ? 0 : d.optDouble("totalDiscount", 0);
        }
        return round2(o.optDouble("productTotal", 0) + o.optDouble("shippingTotal", 0) + o.optDouble("productTax", 0)
                + o.optDouble("shippingTax", 0) - discounts);
    }

    /** The Afterpay form of the address the order's first ship bin goes to, if it has one. */
    private static JSONObject shipTo(Account a, JSONObject order) throws JSONException {
        JSONArray bins = order.optJSONArray("shipBins");
        JSONObject bin = bins == null ? null : bins.optJSONObject(0);
        JSONObject addr = null;
        try {
            addr = bin == null ? null : a.addresses.get(Long.parseLong(bin.optString("shippingAddressId", "")));
        } catch (NumberFormatException ignored) {
            // no address on this bin
        }
        if (addr == null) {
            return null;
        }
        JSONArray phones = addr.optJSONArray("phones");
        return new JSONObject().put("firstname", addr.optString("firstName")).put("lastname", addr.optString("lastName"))
                .put("street1", addr.optString("line1")).put("street2", addr.optString("line2", null))
                .put("city", addr.optString("city")).put("state", addr.optString("state"))
                .put("country", addr.optString("country")).put("postalcode", addr.optString("zip"))
                .put("email", a.email).put("phone", phones == null ? null : phones.optString(0, null));
    }
}
