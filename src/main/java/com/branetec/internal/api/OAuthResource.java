package com.branetec.internal.api;

import android.content.Context;

import com.branetec.android.generated.bean.ExprAccountRequest;
import com.branetec.internal.core.data.OAuthData;
import com.branetec.internal.core.data.OAuthResponse;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(OAuthResource.class.getName());

    private static final String ACCESS_TOKEN_URI = "/services/access_token/v2";

    private static final String GUEST_ACCOUNT = "/services/guestAccount";

    /**
     * Convert the JSON resourceRepresentation to an request token
     * 
     * @param jsonRep
     * @return the grant token
     */
    static final OAuthResponse asOAuthResponse(final JSONObject jsonRep) {
        OAuthResponse authResp;

        try {
            authResp = OAuthResponse.newFromJSON(jsonRep);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(OAuthData.class.getName(), jsonRep, e);
        }

        return authResp;
    }

    private static final JSONObject asJSON(final ExprAccountRequest exprAcctReq) {
        try {
            return exprAcctReq.toJSON();
        } catch (JSONException e) {
            throw new CSFSDKException("Error converting ExprAccountRequest " + exprAcctReq
                    + " to JSON", e);
        }
    }

    /**
     * Attempt to authenticate the provided credentials.
     * 
     * @param ctx
     *            the context
     * @param baseURL
     *            base url
     * @param clientAppKey
     *            app key
     * @param clientAppSecret
     *            app secret
     * @param cobrand
     *            cobrandid.
     * 
     * @return requestToken
     */
    public static OAuthResponse authenticateClient(final Context ctx, final String clientAppKey,
            final String clientAppSecret, final String cobrand, final String baseURL) {
        // All token calls hit the same access_token/v2 URL; the kind of grant depends on which
        // CSFNetworkUtils method is called. The network check comes first, so no request starts
        // offline.
        checkNetworkAvailabilityOrThrow(ctx);

        JSONObject jsonRep = null;

        // baseURL is joined to the token path by plain concatenation, so a trailing slash on it
        // gives a double slash.
        jsonRep = CSFNetworkUtils.doClientOAuth(ctx, AResource.createTargetURL(baseURL
                + ACCESS_TOKEN_URI), clientAppKey, clientAppSecret, cobrand);

        return asOAuthResponse(jsonRep);
    }

    /**
     * Attempt to authenticate the provided credentials.
     * 
     * @param ctx
     *            the context
     * @param baseURL
     *            base url
     * @param clientAppKey
     *            app key
     * @param clientAppSecret
     *            app secret
     * @param cobrand
     *            cobrand id
     * @param userId
     *            user
     * @param password
     *            password
     * 
     * @return new requestToken
     */
    public static OAuthResponse authenticateUser(final Context ctx, final String clientAppKey,
            final String clientAppSecret, final String cobrand, final String baseURL,
            final String userId, final String password) {
        checkNetworkAvailabilityOrThrow(ctx);

        JSONObject jsonRep = null;

        jsonRep = CSFNetworkUtils.doPasswordOAuth(ctx, AResource.createTargetURL(baseURL
                + ACCESS_TOKEN_URI), clientAppKey, clientAppSecret, cobrand, userId, password);

        return asOAuthResponse(jsonRep);
    }

    /**
     * Here refToken comes before baseURL, unlike the other methods, where baseURL follows cobrand.
     * Both are Strings, so a swapped order still compiles.
     */
    public static OAuthResponse refreshToken(Context ctx, String clientAppKey,
            String clientAppSecret, String cobrand, String refToken, String baseURL) {
        // Check for network availability
        checkNetworkAvailabilityOrThrow(ctx);

        JSONObject jsonRep = null;

        jsonRep = CSFNetworkUtils.refreshToken(ctx, AResource.createTargetURL(baseURL
                + ACCESS_TOKEN_URI), clientAppKey, clientAppSecret, cobrand, refToken);

        return asOAuthResponse(jsonRep);
    }

    /**
     * Takes every credential from the session, with the environment endpoint as baseURL.
     */
    public static OAuthResponse refreshToken(CSFSession session) {
        return refreshToken(session.getContext(), session.getAppCredentials().getAppKey(), session
                .getAppCredentials().getAppSecret(),
                session.getAppCredentials().getCobrand(),
                session.getRefreshToken(),
                session.getAppCredentials().getEnvEndpoint());
    }

}
