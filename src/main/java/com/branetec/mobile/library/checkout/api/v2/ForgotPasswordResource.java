/*
 * Sends a forgot-password request for an email address through a shared singleton. post accepts
 * only client-credential sessions and checks the network before building anything. It then posts a
 * JSON body to the accounts endpoint plus "/v1/forgotPassword", holding the email, a reset URL
 * chosen by environment and the first name as metadata.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordResource extends AResource {

	private static ForgotPasswordResource instance = new ForgotPasswordResource();
    private static final String URI = "/v1/forgotPassword";

    public static ForgotPasswordResource getInstance() {
		return instance;
	}

    public void post(CSFSession session, String emailAddress, String firstName) {
        JSONObject requestMetaDataJSONObject;
        try {
            // This throw sits outside the JSONException handler, so its IllegalArgumentException
            // reaches the caller unchanged.
            if(!session.isClient()) {
                throw new IllegalArgumentException("Client credential should be used, getting " + session.getAuthType());
            }

            checkNetworkAvailabilityOrThrow(session.getContext());

            Context context = session.getContext();
            // The production URL is the default and is replaced by the staging one for any
            // non-production session.
            String resetPasswordUrl = context.getResources().getString(R.string.sf_reset_password_prd_url);
            if (!session.isProduction()) {
                resetPasswordUrl = context.getResources().getString(R.string.sf_reset_password_stg_url);
            }
            JSONObject requestJSONObject = new JSONObject();
            requestMetaDataJSONObject = new JSONObject();
            requestJSONObject.put("email", emailAddress);
            requestJSONObject.put("resetUrl", resetPasswordUrl);
            // JSONObject.put returns the same object, so metaData becomes {"L4DisplayName":
            // firstName}.
            requestJSONObject.put("metaData", requestMetaDataJSONObject.put("L4DisplayName", firstName));
            Logger.d("Inside forgot password Requested forgot password");
            // The post's return value is discarded, so this method reports nothing back on
            // success.
            CSFNetworkUtils.postResourceAsJSON(session, createRestEndpoint(this.getEndpoints(session).getAccountsEndpoint(session), URI), requestJSONObject);

        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
