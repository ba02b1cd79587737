/*
 * Stand-in for the product's backend, used for local runs and tests only: discovery, OAuth
 * (client, password, refresh, guest), registration, forgot and reset password, account, policies,
 * addresses and payment methods. A new card is stored only when a test itself has called
 * approveCardVerifications(true); otherwise its verification is declined.
 */
package com.branetec.stubserver;

import static com.branetec.stubserver.StubServer.badRequest;
import static com.branetec.stubserver.StubServer.json;
import static com.branetec.stubserver.StubServer.notFound;
import static com.branetec.stubserver.StubServer.ok;

import com.branetec.stubserver.StubServer.ApiError;
import com.branetec.stubserver.StubServer.Req;
import com.branetec.stubserver.Store.Account;
import com.branetec.stubserver.Store.Token;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountsApi {
    static final List<String> PROVIDERS = Arrays.asList("accounts", "assetrenderer", "centraldesign", "createapi",
            "ecommerce", "globalsession", "notification", "pict", "projectrenderer", "projects", "retail",
            "searchservice", "store", "cart", "storeapi", "thumbnailer", "upl", "cdn", "gateway", "imaging", "photos");

    /**
     * Verifying a card asks the card processor, which this server cannot reach: every card is
     * declined, unless a test itself called approveCardVerifications(true).
     */
    private static volatile boolean sApproveCardVerifications;
    /** The card brands of the processor's nonce, as the app's card codes (payments.json) name them. */
    private static final Map<String, String> CARD_TYPE_CODES = Map.of("Visa", "VIS", "MasterCard", "MC",
            "AmericanExpress", "AMX", "Discover", "DSV");
    private final StubServer s;
    private final Store store;
    /** Discovery data changes only when the server starts; whole seconds, as HTTP dates carry. */
    private final long startedAt = System.currentTimeMillis() / 1000 * 1000;
    /** Temporary passwords issued by forgotPassword, by account id. */
    private final Map<String, String> tempPasswords = new LinkedHashMap<>();

    /** Only a test calls this: later card verifications are approved, or declined again. */
    public static void approveCardVerifications(boolean approve) {
        sApproveCardVerifications = approve;
    }

    AccountsApi(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/v2/endpoints/([^/]+)", (r, m) -> endpoints(r));
        s.route("POST", "/v1/oauth2", (r, m) -> oauth(r));
        s.route("POST", "/v1/guest/oauth2", (r, m) -> guest(r));
        s.route("POST", "/v[12]/account/oauth2", (r, m) -> registerAccount(r));
        s.route("POST", "/v1/forgotPassword", (r, m) -> forgotPassword(r));
        s.route("POST", "/v1/app/resetPassword", (r, m) -> resetPassword(r));
        s.route("GET", "/v1/account/([^/]+)", (r, m) -> ok(r.account(m.group(1)).info));
        s.route("PUT", "/v1/account/([^/]+)/globalInfo", (r, m) -> globalInfo(r, r.account(m.group(1))));
        s.route("GET", "/v1/account/([^/]+)/policies", (r, m) -> ok(policies(r.account(m.group(1)))));
        s.route("PUT", "/v1/account/([^/]+)/policies", (r, m) -> putPolicies(r, r.account(m.group(1))));
        s.route("GET", "/v1/account/([^/]+)/address", (r, m) -> addresses(r, r.account(m.group(1))));
        s.route("POST", "/v1/account/([^/]+)/address", (r, m) -> postAddress(r, r.account(m.group(1)), null));
        s.route("GET", "/v1/account/([^/]+)/address/(\\d+)", (r, m) -> ok(address(r.account(m.group(1)), m.group(2))));
        s.route("POST", "/v1/account/([^/]+)/address/(\\d+)/replace",
                (r, m) -> postAddress(r, r.account(m.group(1)), address(r.account(), m.group(2))));
        s.route("POST", "/v1/account/([^/]+)/address/(\\d+)/tags/([^/]+)",
                (r, m) -> tagAddress(r.account(m.group(1)), address(r.account(), m.group(2)), m.group(3)));
        s.route("DELETE", "/v1/account/([^/]+)/address/(\\d+)", (r, m) -> {
            JSONObject a = address(r.account(m.group(1)), m.group(2));
            return ok(a.put("deleted", true).put("updateDate", Store.iso(System.currentTimeMillis())));
        });
        s.route("GET", "/v1/account/([^/]+)/payment", (r, m) -> payments(r, r.account(m.group(1))));
        s.route("GET", "/v1/account/([^/]+)/payment/(\\d+)", (r, m) -> ok(payment(r.account(m.group(1)), m.group(2))));
        s.route("DELETE", "/v1/account/([^/]+)/payment/(\\d+)", (r, m) -> {
            JSONObject p = payment(r.account(m.group(1)), m.group(2));
            return ok(p.put("deleted", true));
        });
        s.route("POST", "/v1/account/([^/]+)/payment/(\\d+)/metadata/isRefTransaction", (r, m) -> {
            JSONObject p = payment(r.account(m.group(1)), m.group(2));
            JSONObject paypal = p.optJSONObject("paypal") != null ? p.getJSONObject("paypal")
                    : new JSONObject().put("typeName", "paypal");
            p.put("paypal", paypal.put("isRefTransaction", "1".equals(r.q("value")) || "true".equals(r.q("value"))));
            return ok(p);
        });
        s.route("POST", "/v1/account/([^/]+)/localInfo/metadata/([^/]+)", (r, m) -> {
            Account a = r.account(m.group(1));
            a.localMetadata.put(m.group(2), r.q("value"));
            return ok(new JSONObject().put("accountId", a.id).put("context", r.q("context"))
                    .put(m.group(2), r.q("value")));
        });
        s.route("POST", "/v1/payment/braintree/token", (r, m) -> clientToken(r));
        s.route("POST", "/v1/payment/braintree/payment/method/nonce", (r, m) -> nonce(r));
        s.route("POST", "/v1/payment/cc/verifyandstore", (r, m) -> verifyAndStore(r));
    }

    // ---------------------------------------------------------------- discovery

    private StubServer.Res endpoints(Req r) throws JSONException {
        String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(startedAt), ZoneOffset.UTC));
        String since = r.header("If-Modified-Since");
        if (since != null && !since.isEmpty()) {
            try {
                long t = ZonedDateTime.parse(since.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
                if (t >= startedAt) {
                    return new StubServer.Res(304, null, null).header("Last-Modified", lastModified);
                }
            } catch (Exception ignored) {
                // an unreadable date counts as older: send the full answer
            }
        }
        List<String> wanted = r.query.getOrDefault("provider", PROVIDERS);
        JSONObject providers = new JSONObject().put("typeName", "endpointProviders");
        for (String p : wanted) {
            String typeName = p.equals("accounts") ? "accountEndpoints"
                    : p.equals("storeapi") ? "storeApiEndpoints" : p + "Endpoints";
            // The retail and pict code each append one path without a leading slash
            // ("<id>/preferences/stores", "socialEdge/grant"), so their bases end with "/"; the
            // server collapses the doubled slash of the others. Imaging preview URLs are the base
            // followed by the photo's durable URI, served under /imaging/.
            String uri = p.equals("retail") || p.equals("pict") ? s.baseUrl() + "/"
                    : p.equals("imaging") ? s.baseUrl() + "/imaging/" : s.baseUrl();
            providers.put(p, new JSONObject().put("typeName", typeName).put("uri", uri)
                    .put("cookie_domain", "127.0.0.1").put("shardedUri", new JSONArray().put(uri)));
        }
        JSONObject body = new JSONObject().put("typeName", "endpoints")
                .put("updateDate", Store.iso(startedAt)).put("providers", providers);
        return ok(body).header("Last-Modified", lastModified);
    }

    // ---------------------------------------------------------------- OAuth

    private StubServer.Res oauth(Req r) throws JSONException {
        Map<String, List<String>> f = StubServer.parseForm(r.text());
        String clientId = first(f, "client_id");
        if (clientId == null || clientId.isEmpty()) {
            return json(401, new JSONObject().put("error", "invalid_client").put("error_description", "client_id is required"));
        }
        String grant = first(f, "grant_type");
        if ("client_credentials".equals(grant)) {
            return ok(store.oauthAnswer(store.issue(null, clientId, "client")));
        }
        if ("password".equals(grant)) {
            Account a = store.byEmail(String.valueOf(first(f, "username")).trim());
            String pw = first(f, "password");
            if (a == null || !a.password.equals(pw)) {
                int attempts = a == null ? 1 : ++a.failedLogins;
                return json(400, new JSONObject().put("error", "invalid_grant").put("error_code", "INVALID_LOGIN_CREDENTIALS").put("errorid", "INVALID_LOGIN_CREDENTIALS")
                        .put("error_description", "the email or password is not correct").put("attempts", attempts));
            }
            a.failedLogins = 0;
            return ok(store.oauthAnswer(store.issue(a.id, clientId, "password")));
        }
        if ("refresh_token".equals(grant)) {
            Token t = store.refreshTokens.get(String.valueOf(first(f, "refresh_token")));
            if (t == null) {
                // 401 with "invalid_token": the app closes the session (CInvalidTokenException).
                return json(401, new JSONObject().put("error", "invalid_token")
                        .put("error_description", "the refresh token is not known"));
            }
            return ok(store.oauthAnswer(store.refresh(t)));
        }
        throw badRequest("unsupported_grant_type", "grant_type " + grant + " is not supported");
    }

    private static String first(Map<String, List<String>> f, String k) {
        List<String> v = f.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private StubServer.Res guest(Req r) throws JSONException {
        Token client = r.auth();
        JSONObject body = r.json();
        JSONObject core = body.optJSONObject("globalInfo") == null ? new JSONObject()
                : body.getJSONObject("globalInfo").optJSONObject("core");
        String guid = core == null ? null : core.optString("guid", null);
        String password = body.optString("password", "");
        if (guid == null || guid.isEmpty()) {
            throw badRequest("BadRequest", "globalInfo.core.guid is required");
        }
        Account a = null;
        for (Account x : store.accounts.values()) {
            if (x.guest && guid.equals(x.guid)) {
                a = x;
            }
        }
        if (a == null) {
            a = store.createAccount(null, password, core.optString("firstName", "Guest"),
                    core.optString("lastName", "Guest"), true, guid, false);
        } else if (!a.password.equals(password)) {
            return json(400, new JSONObject().put("error", "invalid_grant").put("error_code", "INVALID_LOGIN_CREDENTIALS").put("errorid", "INVALID_LOGIN_CREDENTIALS")
                    .put("error_description", "guest credentials do not match").put("attempts", 1));
        }
        return ok(store.oauthAnswer(store.issue(a.id, client.clientId, "guest")));
    }

    private StubServer.Res registerAccount(Req r) throws JSONException {
        Token client = r.auth();
        JSONObject body = r.json();
        JSONObject global = body.optJSONObject("globalInfo") == null ? new JSONObject() : body.getJSONObject("globalInfo");
        JSONObject core = global.optJSONObject("core") == null ? new JSONObject() : global.getJSONObject("core");
        String email = core.optString("primaryEmail", "").trim();
        String password = body.optString("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw registrationError("INVALID_EMAIL_ADDRESS", "the email address is not valid");
        }
        if (store.byEmail(email) != null) {
            throw registrationError("AccountAlreadyExists", "an account with this email already exists");
        }
        if (password.length() < 6) {
            throw registrationError("BadRequest", "invalid password: at least 6 characters are needed");
        }
        Account a = store.createAccount(email, password, core.optString("firstName"), core.optString("lastName"),
                false, null, r.query.containsKey("testAccount"));
        JSONObject meta = global.optJSONObject("metadata");
        if (meta != null) {
            JSONObject m = a.info.getJSONObject("globalInfo").getJSONObject("metadata");
            for (String k : StubServer.keys(meta)) {
                m.put(k, String.valueOf(meta.get(k)));
            }
        }
        return ok(store.oauthAnswer(store.issue(a.id, client.clientId, "password")));
    }

    /** Registration errors in the {"Error":{"details":[{errorCode}]}} form CServerOAuthErrorException reads. */
    private static ApiError registrationError(String code, String description) throws JSONException {
        JSONObject detail = new JSONObject().put("errorCode", code).put("description", description);
        return new ApiError(json(400, new JSONObject().put("Error", new JSONObject()
                .put("details", new JSONArray().put(detail))).put("error", code).put("error_description", description)));
    }

    /**
     * Issues a one-time temporary password for the account and "mails" it as a link built on the
     * resetUrl the app sends; the link is recorded as an account event (nothing leaves the machine).
     */
    private StubServer.Res forgotPassword(Req r) throws JSONException {
        r.auth();
        JSONObject in = r.json();
        String email = in.optString("email", "");
        Account a = store.byEmail(email);
        if (a == null) {
            throw badRequest("UserNotFound", "no account uses this email address");
        }
        String temp = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        tempPasswords.put(a.id, temp);
        String link = in.optString("resetUrl", s.baseUrl() + "/resetPassword") + "?email="
                + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&token=" + temp;
        store.event(a, "Account", "ForgotPassword", "A password reset link was sent to " + email + ": " + link);
        return ok(new JSONObject().put("status", "Success"));
    }

    /**
     * Sets a new password with the temporary one forgotPassword issued (used once). The app sends
     * both passwords form-encoded inside the JSON strings, with a client token.
     */
    private StubServer.Res resetPassword(Req r) throws JSONException {
        Token client = r.auth();
        if (client.accountId != null) {
            throw badRequest("InvalidClient", "a client token is required");
        }
        JSONObject in = r.json();
        Account a = store.byEmail(in.optString("email", ""));
        String temp = StubServer.decode(in.optString("tempPassword", ""));
        String fresh = StubServer.decode(in.optString("newPassword", ""));
        if (a == null || temp.isEmpty() || !temp.equals(tempPasswords.get(a.id))) {
            return json(400, new JSONObject().put("error", "invalid_grant").put("error_code", "INVALID_LOGIN_CREDENTIALS").put("errorid", "INVALID_LOGIN_CREDENTIALS")
                    .put("error_description", "the temporary password is not correct"));
        }
        if (fresh.length() < 6) {
            throw badRequest("BadRequest", "invalid password: at least 6 characters are needed");
        }
        tempPasswords.remove(a.id);
        a.password = fresh;
        a.failedLogins = 0;
        return ok(new JSONObject().put("status", "Success").put("accountId", a.id));
    }

    // ---------------------------------------------------------------- account

    private StubServer.Res globalInfo(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        JSONObject gi = a.info.getJSONObject("globalInfo");
        for (String part : new String[] {"core", "metadata"}) {
            JSONObject src = in.optJSONObject(part);
            if (src == null) {
                continue;
            }
            if (part.equals("core")) {
                String email = src.optString("primaryEmail", null);
                if (email != null && !email.equalsIgnoreCase(a.email != null ? a.email : "")) {
                    if (store.byEmail(email) != null) {
                        throw badRequest("AccountAlreadyExists", "an account with this email already exists");
                    }
                    a.email = email;
                }
            }
            for (String k : StubServer.keys(src)) {
                if (!k.equals("typeName")) {
                    gi.getJSONObject(part).put(k, src.get(k));
                }
            }
        }
        a.info.put("updateDate", Store.iso(System.currentTimeMillis()));
        return ok(gi);
    }

    private JSONObject policies(Account a) throws JSONException {
        JSONObject p = a.info.getJSONObject("policies");
        return new JSONObject().put("termsConditions", p.opt("termsConditions"))
                .put("privacyNotice", p.opt("privacyNotice")).put("cookieNotice", p.opt("cookieNotice"));
    }

    private StubServer.Res putPolicies(Req r, Account a) throws JSONException {
        JSONObject in = r.json();
        if (in.optJSONObject("policies") != null) {
            in = in.getJSONObject("policies");
        }
        JSONObject p = a.info.getJSONObject("policies");
        for (String k : new String[] {"termsConditions", "privacyNotice", "cookieNotice"}) {
            JSONObject v = in.optJSONObject(k);
            if (v != null) {
                p.put(k, new JSONObject().put("typeName", "accountLegalNoticeFlag").put("optIn", v.optBoolean("optIn"))
                        .put("lastModifiedDate", Store.iso(System.currentTimeMillis())));
            }
        }
        return ok(policies(a));
    }

    // ---------------------------------------------------------------- addresses

    private JSONObject address(Account a, String id) throws JSONException {
        JSONObject o = a.addresses.get(Long.parseLong(id));
        if (o == null) {
            throw notFound("address " + id);
        }
        return o;
    }

    private StubServer.Res addresses(Req r, Account a) throws JSONException {
        boolean showDeleted = "true".equals(r.q("showDeleted"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : a.addresses.values()) {
            if (showDeleted || !o.optBoolean("deleted")) {
                l.add(o);
            }
        }
        l.sort(Comparator.comparing((JSONObject o) -> o.optString("updateDate")).reversed());
        l = StubServer.page(l, r.qi("queryStart", 0), r.qi("queryLimit", 0));
        return ok(StubServer.resources(l, s.baseUrl() + "/v1/account/" + a.id + "/address", "_id"));
    }

    private StubServer.Res postAddress(Req r, Account a, JSONObject replacing) throws JSONException {
        JSONObject in = r.json();
        if (in.optString("line1", "").isEmpty() || in.optString("city", "").isEmpty()) {
            throw badRequest("InvalidAddress", "line1 and city are required");
        }
        long now = System.currentTimeMillis();
        JSONObject o = replacing != null ? replacing : new JSONObject().put("_id", store.newId())
                .put("createDate", Store.iso(now)).put("tags", new JSONArray());
        for (String k : StubServer.keys(in)) {
            if (!k.equals("_id") && !k.equals("createDate") && !(replacing != null && k.equals("tags"))) {
                o.put(k, in.get(k));
            }
        }
        o.put("typeName", "AddressType").put("accountId", a.id).put("deleted", false).put("updateDate", Store.iso(now));
        if (!o.has("tags")) {
            o.put("tags", new JSONArray());
        }
        a.addresses.put(o.getLong("_id"), o);
        return ok(o);
    }

    private StubServer.Res tagAddress(Account a, JSONObject addr, String tag) throws JSONException {
        if (tag.equals("shipping") || tag.equals("return")) {
            for (JSONObject other : a.addresses.values()) {
                JSONArray tags = other.optJSONArray("tags");
                for (int i = tags == null ? -1 : tags.length() - 1; i >= 0; i--) {
                    if (tag.equals(tags.optString(i))) {
                        tags.remove(i);
                    }
                }
            }
        }
        addr.getJSONArray("tags").put(tag);
        addr.put("updateDate", Store.iso(System.currentTimeMillis()));
        return ok(addr);
    }

    // ---------------------------------------------------------------- payment methods

    private JSONObject payment(Account a, String id) throws JSONException {
        JSONObject p = a.payments.get(Long.parseLong(id));
        if (p == null) {
            throw notFound("payment " + id);
        }
        return p;
    }

    private StubServer.Res payments(Req r, Account a) throws JSONException {
        boolean showDeleted = "true".equals(r.q("showDeleted"));
        JSONArray res = new JSONArray();
        List<JSONObject> l = new ArrayList<>(a.payments.values());
        java.util.Collections.reverse(l);
        for (JSONObject p : StubServer.page(l, r.qi("queryStart", 0), r.qi("queryLimit", 0))) {
            if (showDeleted || !p.optBoolean("deleted")) {
                res.put(new JSONObject().put("typeName", "paymentResource").put("resource", p)
                        .put("uri", s.baseUrl() + "/v1/account/" + a.id + "/payment/" + p.get("_id")));
            }
        }
        return ok(new JSONObject().put("typeName", "accountPayments").put("resources", res));
    }

    private StubServer.Res clientToken(Req r) throws JSONException {
        Token t = r.auth();
        long id = store.newId();
        return ok(new JSONObject().put("typeName", "paymentProcessorClientToken").put("_id", id)
                .put("accountId", t.accountId).put("processor", "braintree").put("environment", "sandbox")
                .put("clientToken", java.util.Base64.getEncoder().encodeToString(("stub-client-token-" + id).getBytes()))
                .put("resultCode", "Success").put("date", Store.iso(System.currentTimeMillis())));
    }

    private StubServer.Res nonce(Req r) throws JSONException {
        Account a = r.account();
        JSONObject tokens = r.json().optJSONObject("tokens");
        String braintree = tokens == null ? null : tokens.optString("braintree", null);
        for (JSONObject p : a.payments.values()) {
            JSONObject pt = p.optJSONObject("tokens");
            if (braintree != null && pt != null && braintree.equals(pt.optString("braintree")) && !p.optBoolean("deleted")) {
                return ok(new JSONObject().put("typeName", "paymentProcessorNonce").put("_id", store.newId())
                        .put("accountId", a.id).put("processor", "braintree").put("tokens", pt)
                        .put("paymentMethodNonce", "nonce-" + p.get("_id")).put("resultCode", "Success"));
            }
        }
        throw notFound("stored payment for this token");
    }

    private StubServer.Res verifyAndStore(Req r) throws JSONException {
        Account a = r.account();
        JSONObject in = r.json();
        String nonce = in.optString("paymentMethodNonce", "");
        if (nonce.isEmpty()) {
            throw badRequest("InvalidPaymentMethodNonce", "paymentMethodNonce is required");
        }
        JSONObject payment = null;
        if (!sApproveCardVerifications) {
            // declined: nothing is stored
        } else if (nonce.startsWith("nonce-")) {
            payment = a.payments.get(Long.parseLong(nonce.substring(6)));
        } else if (nonce.startsWith("stand-in-card:")) {
            // The card processor stand-in's nonce: brand, last four, expiry month and year.
            String[] card = nonce.split(":", -1);
            long id = store.newId();
            payment = new JSONObject().put("typeName", "payment").put("_id", id).put("accountId", a.id)
                    .put("context", s.data.context()).put("currencyCode", "USD").put("deleted", false)
                    .put("creditCard", new JSONObject().put("typeName", "creditCard").put("_id", id)
                            .put("type", CARD_TYPE_CODES.getOrDefault(card[1], card[1]))
                            .put("displayNumber", "************" + card[2]).put("expireMonth", card[3])
                            .put("expireYear", card[4]))
                    .put("tokens", new JSONObject().put("typeName", "paymentToken").put("braintree", "tok-" + id))
                    .put("metadata", in.optJSONObject("metadata") != null ? in.getJSONObject("metadata")
                            : new JSONObject().put("typeName", "paymentMetadata").put("savecctoaccount", true));
            for (String k : new String[] {"firstName", "lastName", "city", "state", "zip", "country", "phone"}) {
                payment.put(k, in.opt(k));
            }
            a.payments.put(id, payment);
        }
        if (payment == null) {
            throw StubServer.commerce(400, r.path, "CreditCardError",
                    "card verification failed: resultCode=Declined, processorRespMsg=Processor Declined");
        }
        JSONObject status = new JSONObject().put("typeName", "paymentNonceVerifyResponseStatus").put("accountId", a.id)
                .put("processor", "braintree").put("resultCode", "Success").put("processorRespCode", "1000")
                .put("processorRespMsg", "Approved").put("transactionType", "Verify");
        return ok(new JSONObject().put("typeName", "paymentNonceVerifyResponse").put("payment", payment).put("status", status));
    }
}
