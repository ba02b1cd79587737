/*
 * Posts a forgotten-password request to the accounts endpoint at /v1/forgotPassword. The body
 * holds the email, a reset URL taken from string resources by the session's production flag, and
 * the display name nested in metaData. Only client-credential sessions are accepted; any other
 * session gets an IllegalArgumentException. A JSONException is also rethrown as
 * IllegalArgumentException.
 */
package com.branetec.mobile.checkout.api.v2;

import android.content.Context;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordResource extends AResource {
	private static final CLogger sLogger = CLogger.getInstance(ForgotPasswordResource.class.getName());
	private static final String URI = "/v1/forgotPassword";
	private static ForgotPasswordResource instance = new ForgotPasswordResource();

	public static ForgotPasswordResource getInstance() {
		return instance;
	}

	public void post(CSFSession session, String emailAddress, String displayName) {
		try {
			if (!session.isClient()) {
				throw new IllegalArgumentException(
						"Client credential should be used, getting " + session.getAuthType());
			}

			checkNetworkAvailabilityOrThrow(session.getContext());

			Context context = session.getContext();
			String urlProduction = context.getResources().getString(R.string.sf_reset_password_prd_url);
			// Production sessions use the prd resource; every other session uses the stg one.
			String resetUrl = session.isProduction() ? urlProduction : context.getResources().getString(R.string.sf_reset_password_stg_url);

			JSONObject jsonData = new JSONObject();
			final JSONObject metaData = new JSONObject();
			jsonData.put("email", emailAddress);
			jsonData.put("resetUrl", resetUrl);
			// JSONObject.put returns the same object, so metaData becomes {"L4DisplayName":
			// displayName}.
			jsonData.put("metaData", metaData.put("L4DisplayName", displayName));
			sLogger.debug("Inside forgot password Requested forgot password");
			CSFNetworkUtils.postResourceAsJSON(session, createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), URI), jsonData);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
