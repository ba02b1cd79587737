/*
 * Sends a password change for one user to the accounts service. put checks the session type and
 * network, builds the JSON body by hand from the temporary password, the new password and the
 * email, and then posts it with an OAuth request through CSFNetworkUtils. Every failure leaves the
 * method as an IllegalArgumentException.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.SFCharEncoder;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;

import org.json.JSONObject;

public class ResetPasswordResource extends AResource {

	private static final String URI = "/v1/app/resetPassword"; //$NON-NLS-1$
	private static final CLogger sLogger = CLogger.getInstance(ResetPasswordResource.class.getName());
	private static ResetPasswordResource instance = new ResetPasswordResource();
	
	public static ResetPasswordResource getInstance() {
		return instance;
	}
	
	public void put(final CSFSession userSession, final char[] oldPasscode, final char[] newPasscode, final String userId) {
		try {
			// Only a client-credential session is accepted, and the error names the auth type that
			// was supplied.
			if (!userSession.isClient()) {
				throw new IllegalArgumentException("Client credential should be used, getting " + userSession.getAuthType()); //$NON-NLS-1$
			}
			checkNetworkAvailabilityOrThrow(userSession.getContext());
			StringBuilder requestbody = new StringBuilder();
			// The encoded passcodes are placed between literal quotes, and the char arrays are
			// never turned into Strings here.
			requestbody.append("{\"tempPassword\":\"" + SFCharEncoder.encode(oldPasscode) + "\","); //$NON-NLS-1$ //$NON-NLS-2$
			requestbody.append("\"newPassword\":\"" + SFCharEncoder.encode(newPasscode) + "\","); //$NON-NLS-1$ //$NON-NLS-2$
			// JSONObject.quote adds the surrounding quotes and escapes the email, so it is written
			// without extra quotes.
			requestbody.append("\"email\":" + JSONObject.quote(userId) + "}"); //$NON-NLS-1$ //$NON-NLS-2$
			sLogger.debug("reset password body built"); //$NON-NLS-1$
			String baseUrl = getEndpoints(userSession).getAccountsEndpoint(userSession);
			URL targetURL = createRestEndpoint(baseUrl, URI);
			CSFNetworkUtils.postOauthRequest(userSession, targetURL, requestbody);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
