package com.branetec.mobile.library.checkout.api.v2;

import android.content.Context;

import com.google.gson.JsonElement;
import com.branetec.android.generated.v2.bean.GuestCore;
import com.branetec.android.generated.v2.bean.GuestGlobalInfo;
import com.branetec.android.generated.v2.bean.GuestLoginRequest;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.datamodel.account.Account;
import com.branetec.mobile.library.checkout.internal.core.data.GoogleSignInOAuthResponse;
import com.branetec.mobile.library.checkout.internal.core.data.OAuthData;
import com.branetec.mobile.library.checkout.internal.core.data.OAuthResponse;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.SFCharEncoder;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**<pre>
 *
 * Abstraction to handle authentication.
 * 
 *
 */
public class OAuthResource extends AResource {

	/**
	 * Shared token path: authenticateUser, authenticateClient and refreshToken append it to the
	 * accounts endpoint.
	 */
	private static final String ACCESS_TOKEN_URI = "/v1/oauth2";
	/**
	 * String.format puts the account id in as given, so a null id becomes the literal "null"; the
	 * dataCenter value is fixed.
	 */
	private static final String GATEWAY_GOOGLE_REFRESH_TOKEN_URI = "/v1/gw/branetec/oauth/google/refreshToken?accountId=%s&dataCenter=SFO";
	public static final String GOOGLE_AUTH_CODE_URI = "/v1/gw/branetec/oauth/google/token";
	private static final String GOOGLE_LINK_ACCOUNT_URI = "/v1/gw/branetec/account/token/link";
	/**
	 * Both register paths already carry a query string, which is why registerUser can append
	 * "&testAccount" directly.
	 */
	private static final String REGISTER_URI = "/v1/account/oauth2?verbose";
	private static final String REGISTER_URI_V2 = "/v2/account/oauth2?verbose";
	private static final String GUEST_ACCOUNT = "/v1/guest/oauth2?verbose";

	/**
	 * Only the instance methods (authenticateClient, authenticateGuest, registerUser) can be
	 * swapped through setImplementation; the static methods here never go through s_caller.
	 */
	private static OAuthResource s_caller = new OAuthResource();

	public static OAuthResource getInstance(){
		return s_caller;		
	}

	/**
	 * For testing to reset the implementation that queries the network
	 * @param cb
	 */
	public static void setImplementation(OAuthResource cb){ 
		//reset the implementation that queries the network
		Logger.d("reset implementation from " + s_caller + " to " + cb);
		// Later getInstance calls return cb, including null if null is passed.
		s_caller = cb;
	}

	/**
	 * Authenticates the client ID and client secret, user name and password.
	 * @param context
	 * @param clientId client ID used to authenticate the request
	 * @param secret client secret used to authenticate the request
	 * @param branetecContext Branetec context sent with the client ID and secret
	 * @param accountsEndpoint accounts endpoint the token path is appended to
	 * @param userName User name of the account
	 * @param password A non obfuscated password, as a character array
	 * @return at Authentication token that can be used for subsequent calls to the API's
	 */
	public static OAuthResponse authenticateUser(Context context, String clientId, String secret, String branetecContext, String accountsEndpoint, String userName, char[] password){
		OAuthResponse at = null;

		// The network check runs before the URL is built or any request is made.
		checkNetworkAvailabilityOrThrow(context);

		// The token path is appended to the accounts endpoint, e.g. accountsEndpoint + "/v1/oauth2".
		URL url = createTargetURL(accountsEndpoint + ACCESS_TOKEN_URI); 
		at = asOAuthResponse(CSFNetworkUtils.doOAuth(context, url, clientId, secret, branetecContext, userName, password));

		return at;
	}

	/**
	 * Performs linking for google account.
	 * @param session to handle authentication
	 * @param context
	 * @param creds credentials used during checkout
	 * @param authCode authentication code
	 * @param idToken token
	 * @param charArray A character array of bytes to access a secure element
	 * @return at Authentication token that can be used for subsequent calls to the API's
	 */
	public static OAuthResponse linkGoogleAccount(CSFSession session, Context context, SFAppCredentials creds, String authCode, String idToken, char[] charArray) throws Exception{
		GoogleSignInOAuthResponse at = null;

		checkNetworkAvailabilityOrThrow(context);

		// The gateway base comes from the environment in creds and the stored Branetec context,
		// not from the session.
		URL url = createTargetURL(CEndpointsManager.getEndpointsByEnv(context, creds.getEnv(), CommonSettingsPreferences.getBranetecContext(context)).getGatewayEndpoint() + GOOGLE_LINK_ACCOUNT_URI);

		at = asGoogleOAuthResponse(CSFNetworkUtils.doGoogleLinkAccount(session, url, authCode, idToken, charArray));

		return at;
	}

	/**
	 * Exchanges a Google auth code for an OAuth response.
	 * @param context
	 * @param session to handle authentication
	 * @param gateway gateway endpoint
	 * @param authCode authentication code
	 * @return Google specific response object
	 * @throws Exception
	 */
	public static OAuthResponse exchangeGoogleAuthCodeForOAuthResponse(Context context, ISFSession session, String gateway, String authCode) throws Exception {
		checkNetworkAvailabilityOrThrow(context);
		// gateway is a base URL, e.g. gateway + "/v1/gw/branetec/oauth/google/token".
		JSONObject resource = CSFNetworkUtils.doGoogleOAuth(session, createTargetURL(gateway + GOOGLE_AUTH_CODE_URI), authCode);
		return asGoogleOAuthResponse(resource);
	}

	/**
	 * Refreshes an existing Oauth token
	 * @param session
	 * @return at Authentication token that can be used for subsequent calls to the API's
	 */
	public static OAuthResponse refreshToken(CSFSession session){
		String accountEndpoint = CEndpointsManager.getEndpoints(session).getAccountsEndpoint();
		// Client id, secret and Branetec context come from stored preferences; the token URL itself
		// is built from the accounts endpoint.
		return refreshToken(session.getContext(), CommonSettingsPreferences.getApiKey(session.getContext()), CommonSettingsPreferences.getApiSecret(session.getContext()), CommonSettingsPreferences.getBranetecContext(session.getContext()), session.getRefreshToken(), accountEndpoint);
	}

	/**
	 * Refreshes an existing Google Oauth token
	 * @param session
	 * @return at Authentication token that can be used for subsequent calls to the API's
	 */
	public static OAuthResponse refreshGoogleToken(CSFSession session) {
		String gatewayEndPoint = CEndpointsManager.getEndpoints(session).getGatewayEndpoint();
		// The session's account id becomes the accountId query parameter of the refresh URL.
		return OAuthResource.refreshGoogleToken(session.getContext(), CommonSettingsPreferences.getBranetecContext(session.getContext()), gatewayEndPoint, session.getAccountId());
	}

	/**
	 * Authenticates the client ID and client secret to obtain a client access token.
	 * @param context
	 * @return at Authentication token that can be used for subsequent calls to the API's
	 */
	public OAuthResponse authenticateClient(Context context, String accountsEndpoint){
		OAuthResponse at = null;

		checkNetworkAvailabilityOrThrow(context);

		URL url = createTargetURL(accountsEndpoint + ACCESS_TOKEN_URI); 
		at = asOAuthResponse(CSFNetworkUtils.doClientOAuth(context, url));

		return at;
	}

	/**
	 * Gets an OAuth2 access token for a guest user.
	 * @param session
	 * @return Authentication token that can be used for subsequent calls to the API's
	 */
	public OAuthResponse authenticateGuest(CSFSession session, String guestPassword, String userId) {
		String accountsURL = getEndpoints(session).getAccountsEndpoint();

		GuestLoginRequest guestInfo = new GuestLoginRequest();
		// guestPassword is sent as the password and userId as the guid; first and last name are
		// always "Guest".
		guestInfo.setPassword(guestPassword);
		GuestGlobalInfo globalInfo = new GuestGlobalInfo();
		GuestCore core = new GuestCore();
		core.setFirstName("Guest");
		core.setLastName("Guest");
		core.setGuid(userId);
		globalInfo.setCore(core);
		guestInfo.setGlobalInfo(globalInfo);

		URL url = createTargetURL(accountsURL + GUEST_ACCOUNT);
		JSONObject  jsonObject = CSFNetworkUtils.doGuestOAuth(session, url,guestInfo);
		return asOAuthResponse(jsonObject);
	}

	/**
	 * Registers an account with server.
	 * @param session
	 * @param account The user information to register
	 * @param password A non obfuscated password
	 * @param isV2 use account creation endpoint V2
	 * @return at Authentication token that can be used for subsequent calls to the API's
	 */
	public OAuthResponse registerUser(CSFSession session, Account account, char[] password, boolean isV2, CommonSettingsPreferences settingsPreferences){
		String accountsEndpoint = getEndpoints(session).getAccountsEndpoint();

		try {
			String endPoint;
			if (isV2) {
				endPoint = REGISTER_URI_V2;
			} else {
				endPoint = REGISTER_URI;
			}

			// Appended after "?verbose", e.g. "/v2/account/oauth2?verbose&testAccount".
			if (settingsPreferences.isTestAccountCreationEnabled(session.getContext())) {
				endPoint += "&testAccount";
			}

			URL url = createTargetURL(accountsEndpoint + endPoint);
			StringBuilder accountInfo = SFCharEncoder.getAccountRegistrationInfo(account, password);
			JsonElement elem = CSFNetworkUtils.postOauthRequest(session, url,accountInfo);
			Logger.d("registerUser response received");

			// Clear the password chars and the encoded registration info once sent.
			Arrays.fill(password, ' ');
			accountInfo.setLength(0);
			return asOAuthResponse(elem.toString());
		}catch(CServerRestErrorException e){
			Logger.d("registerUser response error: " + e.getError());
			throw new CServerOAuthErrorException("Registration Error",e.getRequestUrl(), e.getRawResponse());
		}
	}

	/**
	 * Parse failures become CServerMismatchedTypeException, so callers see one exception type for
	 * a malformed token payload.
	 */
	static final OAuthResponse asOAuthResponse(JSONObject obj){
		try {
			return OAuthResponse.newFromJSON(obj);
		}catch (JSONException e) {
			throw new CServerMismatchedTypeException(OAuthData.class.getName(), obj, e);
		}
	}

	static final GoogleSignInOAuthResponse asGoogleOAuthResponse(JSONObject obj){
		try {
			return GoogleSignInOAuthResponse.Companion.newFromJSON(obj);
		}catch (JSONException e) {
			throw new CServerMismatchedTypeException(OAuthData.class.getName(), obj, e);
		}
	}

	/**
	 * Malformed JSON text makes the JSONObject constructor throw JSONException, so it is reported
	 * the same way as a payload with the wrong shape.
	 */
	static final OAuthResponse asOAuthResponse(String obj){
		try {
			return OAuthResponse.newFromJSON(new JSONObject(obj));
		}catch (JSONException e) {
			throw new CServerMismatchedTypeException(OAuthData.class.getName(), obj, e);
		}
	}

	/**
	 * Unlike refreshToken, this does not throw when "accessToken" is missing: the error is logged
	 * and the result carries a null token.
	 */
	public static OAuthResponse refreshGoogleToken(Context context, String branetecContext, String gatewayEndPoint, String accountId) {

		checkNetworkAvailabilityOrThrow(context);

		StringBuilder gatewayUrl = new StringBuilder(gatewayEndPoint);
		// e.g. account id 42 gives
		// "<gateway>/v1/gw/branetec/oauth/google/refreshToken?accountId=42&dataCenter=SFO".
		gatewayUrl.append(String.format(GATEWAY_GOOGLE_REFRESH_TOKEN_URI,  accountId));
		URL url = createTargetURL(gatewayUrl.toString());
		JSONObject response = CSFNetworkUtils.refreshGoogleToken(context, url, branetecContext);

        String accessToken = null;

        try {
            accessToken = response.getString("accessToken");
        } catch (JSONException e) {
            Logger.e(e);
        }
        // Only the access token is read from the response; the second field is always null here.
        return new GoogleSignInOAuthResponse(accessToken, null);
	}

	public static OAuthResponse refreshToken(Context context, String clientId, String secret, String branetecContext, String refreshToken, String accountEndpoint) {

		checkNetworkAvailabilityOrThrow(context);

		URL url = createTargetURL(accountEndpoint + ACCESS_TOKEN_URI); 
		// branetecContext goes to the network call but plays no part in the URL.
		JSONObject  jsonObject = CSFNetworkUtils.refreshToken(context, url, clientId, secret, branetecContext, refreshToken);
		return asOAuthResponse(jsonObject);
	}
}
