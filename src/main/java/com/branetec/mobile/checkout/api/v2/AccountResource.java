package com.branetec.mobile.checkout.api.v2;

import android.content.Context;

import com.branetec.android.generated.v2.bean.AccountGlobalInfo;
import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.checkout.datamodel.account.Policies;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.util.CLogger;

import f.a.k0;
import f.a.m0;
import f.a.o0;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class AccountResource holds Account information.
 */
public class AccountResource extends AResource {
    
    /**
     * Account REST calls under "/v1/account/" + userId on the accounts endpoint.
     */
    private final static CLogger sLogger = CLogger.getInstance(AccountResource.class.getName());

    private static final String URI = "/v1/account";
    private static final String global_info = "globalInfo";

    /**
     * Convert the content of the response from the server into an Account-Information object.
     *
     * @param json the json
     * @return the account information
     */
    private AccountGlobalInfo asAccountGlobalInfo(final JSONObject json) {
        // Parse failures from both converters are reported under AccountResource's class name, not
        // the bean type.
        try {
            return AccountGlobalInfo.newFromJSON(json);
        }
        catch (JSONException cause) {
            throw new CServerMismatchedTypeException(AccountResource.class.getName(), json, cause);
        }
    }
    
    private AccountInfo asAccountInfo(final JSONObject json) {
        try {
            return AccountInfo.newFromJSON(json);
        }
        catch (JSONException cause) {
            throw new CServerMismatchedTypeException(AccountResource.class.getName(), json, cause);
        }
    }

    /** Singleton object */
    private static AccountResource instance = new AccountResource();

    /**
     * Gets the single instance of AccountResource.
     * @return single instance of AccountResource
     */
    public static AccountResource getInstance() {
        return instance;
    }

    /**
     * Get existing account information
     *
     * @param session the session
     * @return the account information
     */
    public final AccountInfo get(final CSFSession session) {
        final Context context = session.getContext();
        // Throws CNetworkUnavailableException before any request when no network is available.
        checkNetworkAvailabilityOrThrow(context);
        final URL endpoint = createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), URI + "/" + session.getUserId());
        final JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, endpoint);
        return asAccountInfo(json);
    }

    /**
     * Fetch the account legal policy for user with the given user id
     * @param session current session instance
     * @return account legal policy
     */
    public k0<Policies> getAccountLegalPolicies(final CSFSession session) {
        // Any Throwable, including one from building the endpoint, is passed to onError instead of
        // being thrown to the caller.
        return k0.A(new o0<Policies>() {
            @Override
            public void subscribe(m0<Policies> e) {
                try {
                    // Uses the no-argument getAccountsEndpoint, unlike the other calls, which pass
                    // the session.
                    final URL endpoint = createRestEndpoint(getEndpoints(session).getAccountsEndpoint(), URI + "/" + session.getUserId() + "/policies");
                    final Response response = CSFNetworkUtils.getGsonResource(session, endpoint);
                    e.onSuccess(Policies.fromJson(response.getResponseString()));
                } catch (Throwable t) {
                    e.onError(t);
                }
            }
        });
    }

    /**
     * Update the account global information
     *
     * @param session the session
     * @param accountGlobalInfo the account global info
     * @return the account global information
     */
    public AccountGlobalInfo put(final CSFSession session, final AccountGlobalInfo accountGlobalInfo) {
        final Context context = session.getContext();
        checkNetworkAvailabilityOrThrow(context);
        // Example: accounts host + "/v1/account/" + userId + "/globalInfo".
        final URL endpoint = createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), URI + "/" + session.getUserId() + "/" + global_info);

        // The request body comes from asJSON, so AccountGlobalInfo must expose a public toJSON
        // returning JSONObject.
        final JSONObject json = CSFNetworkUtils.putResourceAsJSON(session, endpoint, asJSON(accountGlobalInfo));
        return asAccountGlobalInfo(json);
    }

    /**
     * Sets the implemention.
     *
     * @param instance the new implemention
     */
    public void setImplemention(final AccountResource instance) {
        // Instance method, but it replaces the static instance that getInstance returns.
        AccountResource.instance = instance;
    }

    /**
     * Sends the user's consent to the given legal policies.
     */
    public k0<String> updateLegalPolicyConsent(final CSFSession session, final Policies policies) {
        return k0.A(new o0<String>() {
            @Override
            public void subscribe(m0<String> emitter) {
                try {
                    // A missing network surfaces through onError, like any other failure in this
                    // call.
                    checkNetworkAvailabilityOrThrow(session.getContext());
                    final URL endpoint = createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), URI + "/" + session.getUserId() + "/policies");
                    // The body is serialized with BaseModel.toJson, not the reflective asJSON used
                    // by put.
                    final Response response = CSFNetworkUtils.putResource(session,endpoint, BaseModel.toJson(policies));
                    emitter.onSuccess(response.getResponseString());
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
    }
}
