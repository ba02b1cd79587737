/*
 * REST client for the signed-in user's account under /v1/account/{userId} on the accounts
 * endpoint. Synchronous calls check the network, send the request through CSFNetworkUtils, and
 * parse the reply into generated beans. The policy calls return RxJava Singles that do their work
 * on subscription and report errors to the subscriber. A single shared instance is held in a
 * static field.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.AccountGlobalInfo;
import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.checkout.datamodel.account.Policies;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.Response;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountResource extends AResource {

    /**
     * Shared instance returned by getInstance. setImplemention replaces it for all later callers.
     */
    private static AccountResource instance = new AccountResource();
    private static final String URI = "/v1/account";
    private static final String global_info = "globalInfo";

    /**
     * Both parse helpers turn a JSON mismatch into CServerMismatchedTypeException, named after
     * this class.
     */
    private AccountGlobalInfo asAccountGlobalInfo(JSONObject json) {
        try {
            return AccountGlobalInfo.newFromJSON(json);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(AccountResource.class.getName(), json, e);
        }
    }
    private AccountInfo asAccountInfo(JSONObject json) {
        try {
            return AccountInfo.newFromJSON(json);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(AccountResource.class.getName(), json, e);
        }
    }

    public static AccountResource getInstance() {
        return instance;
    }

    /**
     * Throws CNetworkUnavailableException before any request when offline. Otherwise it makes a
     * GET request to /v1/account/{userId} and parses the reply as AccountInfo.
     */
    public final AccountInfo get(CSFSession session) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        final JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), URI + "/" + session.getUserId()));
        return asAccountInfo(json);
    }

    /**
     * Deferred until subscription, and any Throwable goes to onError. Unlike the other calls it
     * does no network check and uses getAccountsEndpoint() without a session. The body is parsed
     * from the raw response string by Policies.fromJson.
     */
    public Single<Policies> getAccountLegalPolicies(CSFSession session) {
        return Single.create(new SingleOnSubscribe<Policies>() {
            @Override
            public void subscribe(SingleEmitter<Policies> m) {
                try {
                    URL resourceUrl = createRestEndpoint(getEndpoints(session).getAccountsEndpoint(), URI + "/" + session.getUserId() + "/policies");
                    Response response = CSFNetworkUtils.getGsonResource(session, resourceUrl);
                    Policies policies = Policies.fromJson(response.getResponseString());
                    m.onSuccess(policies);
                } catch(Throwable t) {
                    m.onError(t);
                }
            }
        });
    }

    /**
     * The bean is serialized through asJSON, so it needs a public toJSON method. It is sent with
     * PUT to /v1/account/{userId}/globalInfo, and the reply is parsed back into AccountGlobalInfo.
     */
    public AccountGlobalInfo put(CSFSession session, AccountGlobalInfo accountGlobalInfo) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        JSONObject json = asJSON(accountGlobalInfo);
        json = CSFNetworkUtils.putResourceAsJSON(session, createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), URI + "/" + session.getUserId() + "/" + global_info), json);
        return asAccountGlobalInfo(json);
    }

    /**
     * The network check runs inside the Single, so being offline reaches the subscriber as an
     * error instead of being thrown to the caller. It emits the raw response text rather than a
     * parsed object.
     */
    public Single<String> updateLegalPolicyConsent(CSFSession session, Policies policiesConsent) {
            return Single.create(m -> {
                try {
                    checkNetworkAvailabilityOrThrow(session.getContext());
                    String jsonString = BaseModel.toJson(policiesConsent);
                    URL resourceUrl = createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), URI + "/" + session.getUserId() + "/policies");
                    Response response = CSFNetworkUtils.putResource(session,resourceUrl, jsonString);
                    m.onSuccess(response.getResponseString());
                } catch (Throwable e) {
                    m.onError(e);
                }
            });
    }

    /**
     * An instance method that writes the static field. Calling it on any instance changes what
     * getInstance returns everywhere.
     */
    public void setImplemention(AccountResource imp) {
        instance = imp;
    }

}
