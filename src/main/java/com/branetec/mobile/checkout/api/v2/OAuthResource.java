/*
 * Gets OAuth responses for password login, token refresh, client, guest and Google sign-in, and
 * registers accounts. Each method builds a URL from an accounts or gateway endpoint and hands it
 * to the network helpers. Most flows first call checkNetworkAvailabilityOrThrow. Most replies are
 * parsed into an OAuthResponse, and a parse failure is rethrown as CServerMismatchedTypeException.
 * Most entry points are static. Only the instance methods run through the object that
 * setImplementation installs, so swapping it leaves the static flows as they are.
 */
package com.branetec.mobile.checkout.api.v2;

import android.content.Context;

import com.google.gson.JsonElement;
import com.branetec.android.generated.v2.bean.GuestCore;
import com.branetec.android.generated.v2.bean.GuestGlobalInfo;
import com.branetec.android.generated.v2.bean.GuestLoginRequest;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.datamodel.account.Account;
import com.branetec.mobile.checkout.internal.core.data.GoogleSignInOAuthResponse;
import com.branetec.mobile.checkout.internal.core.data.OAuthData;
import com.branetec.mobile.checkout.internal.core.data.OAuthResponse;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.SFCharEncoder;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthResource extends AResource {
	private static final String ACCESS_TOKEN_URI = "/v1/oauth2";
	private static final String REGISTER_URI = "/v1/account/oauth2?verbose";
	private static final String GUEST_ACCOUNT = "/v1/guest/oauth2?verbose";
	public static final String GOOGLE_AUTH_CODE_URI = "/v1/gw/branetec/oauth/google/token";
	/**
	 * %s takes the account id, so "42" gives "...refreshToken?accountId=42&dataCenter=SFO" after
	 * the gateway endpoint.
	 */
	private static final String GATEWAY_GOOGLE_REFRESH_TOKEN_URI = "/v1/gw/branetec/oauth/google/refreshToken?accountId=%s&dataCenter=SFO";

	private static final String GOOGLE_LINK_ACCOUNT_URI = "/v1/gw/branetec/account/token/link";

	private final static CLogger sLogger = CLogger.getInstance(OAuthResource.class.getName());
	private static OAuthResource s_caller = new OAuthResource();

	public static OAuthResource getInstance() {
		return s_caller;
	}

	/**
	 * A JSONException becomes CServerMismatchedTypeException carrying the raw reply. It is
	 * unchecked, since no throws clause is declared, so callers handle no checked exception here.
	 */
	static final GoogleSignInOAuthResponse asGoogleOAuthResponse(JSONObject response) {
		try {
			return GoogleSignInOAuthResponse.Companion.newFromJSON(response);
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(OAuthData.class.getName(), response, e);
		}
	}


	static final OAuthResponse asOAuthResponse(JSONObject response) {
		try {
			return OAuthResponse.newFromJSON(response);
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(OAuthData.class.getName(), response, e);
		}
	}

	/**
	 * Parses the text first, so a reply that is not valid JSON also ends in
	 * CServerMismatchedTypeException.
	 */
	static final OAuthResponse asOAuthResponse(String response) {
		try {
			return OAuthResponse.newFromJSON(new JSONObject(response));
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(OAuthData.class.getName(), response, e);
		}
	}

	/**
	 * Swaps the object getInstance returns; static methods in this class are not affected.
	 */
	public static void setImplementation(OAuthResource caller) {
		sLogger.debug("reset implementation from " + s_caller + " to "+ caller);
		s_caller = caller;
	}


	/**
	 * The network check runs first, then the user name and password go to the accounts endpoint
	 * plus "/v1/oauth2" together with the API key, secret and context.
	 */
	public static OAuthResponse authenticateUser(Context context, String androidApiKey,
			String androidApiSecret, String branetecContext, String accountsEndpoint,
			String userName, char[] userPass) {
		checkNetworkAvailabilityOrThrow(context);
		return asOAuthResponse(CSFNetworkUtils.doOAuth(context, createTargetURL(accountsEndpoint
				+ ACCESS_TOKEN_URI), androidApiKey, androidApiSecret, branetecContext, userName, userPass));
	}


	/**
	 * Reads key, secret and context from stored settings and the refresh token from the session,
	 * then delegates to the full overload.
	 */
	public static OAuthResponse refreshToken(CSFSession session) {
		String accountsEndpoint = CEndpointsManager.getEndpoints(session).getAccountsEndpoint();
		return refreshToken(session.getContext(),
				CommonSettingsPreferences.getApiKey(session.getContext()),
				CommonSettingsPreferences.getApiSecret(session.getContext()),
				CommonSettingsPreferences.getBranetecContext(session.getContext()),
				session.getRefreshToken(), accountsEndpoint);
	}

	public static OAuthResponse refreshToken(Context context, String androidApiKey,
											 String androidApiSecret, String branetecContext, String refreshToken,
											 String accountsEndpoint) {
		checkNetworkAvailabilityOrThrow(context);
		return asOAuthResponse(CSFNetworkUtils.refreshToken(context, createTargetURL(accountsEndpoint
				+ ACCESS_TOKEN_URI), androidApiKey, androidApiSecret, branetecContext, refreshToken));
	}

	public static OAuthResponse refreshGoogleToken(CSFSession session) {
		String gatewayEndpoint = CEndpointsManager.getEndpoints(session).getGatewayEndpoint();
		return refreshGoogleToken(session.getContext(),
				CommonSettingsPreferences.getBranetecContext(session.getContext()),
				gatewayEndpoint, session.getAccountId());
	}

	public static OAuthResponse refreshGoogleToken(Context context, String branetecContext,
											 String gatewayEndpoint, String accountId) {
		checkNetworkAvailabilityOrThrow(context);
		// Only the account id is placed into the path; the data center value stays as fixed in the
		// format.
		String params = String.format(GATEWAY_GOOGLE_REFRESH_TOKEN_URI, accountId);
		StringBuilder url = new StringBuilder(gatewayEndpoint).append(params);

		JSONObject refreshedToken = CSFNetworkUtils.refreshGoogleToken(context, createTargetURL(url.toString()),
				branetecContext);
		String accessToken = null;
		// If the reply lacks "accessToken", the exception is only printed and the response is
		// built with a null token.
		try {
			accessToken = refreshedToken.getString("accessToken");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new GoogleSignInOAuthResponse(accessToken);
	}

	/**
	 * Sends the Google authorization code to the gateway's token path and parses the reply as a
	 * Google sign-in response.
	 */
	public static OAuthResponse exchangeGoogleAuthCodeForOAuthResponse(Context context, ISFSession session,
														 String gatewayEndpoint, String authCode)
			throws Exception {
		checkNetworkAvailabilityOrThrow(context);
		StringBuilder url = new StringBuilder(gatewayEndpoint).append(GOOGLE_AUTH_CODE_URI);
		return asGoogleOAuthResponse(CSFNetworkUtils.doGoogleOAuth(session,
				createTargetURL(url.toString()), authCode));
	}

	public static OAuthResponse linkGoogleAccount(CSFSession session, Context context,
												  SFAppCredentials sfAppCredentials,
												  String authCode, String email,
												  char[] password)
			throws Exception {
		checkNetworkAvailabilityOrThrow(context);

		// The gateway comes from the environment in the app credentials, not from the session's
		// endpoints.
		StringBuilder url = new StringBuilder(CEndpointsManager.getEndpointsByEnv(context, sfAppCredentials.getEnv(),
				CommonSettingsPreferences.getBranetecContext(context)).getGatewayEndpoint())
				.append(GOOGLE_LINK_ACCOUNT_URI);
		return asGoogleOAuthResponse(CSFNetworkUtils.doGoogleLinkAccount(session,
				createTargetURL(url.toString()), authCode, email, password));
	}

	/**
	 * Client login against the same "/v1/oauth2" path, with no user credentials passed.
	 */
	public OAuthResponse authenticateClient(Context context, String accountsEndpoint) {
		checkNetworkAvailabilityOrThrow(context);
		return asOAuthResponse(CSFNetworkUtils.doClientOAuth(context, createTargetURL(accountsEndpoint
				+ ACCESS_TOKEN_URI)));
	}

	/**
	 * No network check runs first. The request carries the given password and guid, with first and
	 * last name both set to "Guest".
	 */
	public OAuthResponse authenticateGuest(CSFSession session, String guestRandomPassword, String guestId){
		String endPoint = getEndpoints(session).getAccountsEndpoint();

		GuestLoginRequest guestLoginRequest = new GuestLoginRequest();
		guestLoginRequest.setPassword(guestRandomPassword);
		GuestGlobalInfo guestGlobalInfo = new GuestGlobalInfo();
		GuestCore guestCore = new GuestCore();
		guestCore.setFirstName("Guest");
		guestCore.setLastName("Guest");
		guestCore.setGuid(guestId);
		guestGlobalInfo.setCore(guestCore);
		guestLoginRequest.setGlobalInfo(guestGlobalInfo);
		return asOAuthResponse(CSFNetworkUtils.doGuestOAuth(session, createTargetURL(endPoint + GUEST_ACCOUNT), guestLoginRequest));
	}

	public OAuthResponse registerUser(CSFSession session, Account account, char[] password) {
		String endPoint = getEndpoints(session).getAccountsEndpoint();
		try {
			URL registerURL = createTargetURL(endPoint + REGISTER_URI);
			StringBuilder jsonString = SFCharEncoder.getAccountRegistrationInfo(account, password);
			JsonElement response = CSFNetworkUtils.postOauthRequest(session, registerURL, jsonString);
			sLogger.debug("registerUser response received");
			// Once a reply arrives, the caller's password array is overwritten with spaces and the
			// JSON builder is emptied. The caller must not reuse the array afterwards.
			Arrays.fill(password, ' ');
			jsonString.setLength(0);
			return asOAuthResponse(response.toString());
		} catch (CServerRestErrorException sre) {
			sLogger.debug("registerUser response error: " + sre.getError());
			throw new CServerOAuthErrorException("Registration Error",
					sre.getRequestUrl(), sre.getRawResponse());
		}
	}
}
