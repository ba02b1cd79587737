package com.branetec.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branetec.checkout.SFAppCredentials;
import com.branetec.checkout.SFException;
import com.branetec.checkout.SFSdk;
import com.branetec.checkout.SFUserData;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.error.CExceptionManager;
import com.branetec.util.CLogger;

import org.json.JSONException;

/**
 * Class for initializing, obtaining, and managing Branetec sessions.
 */
public class SFSessionManager {
	private static CLogger sLogger = CLogger.getInstance(CSessionManager.class.getName());
	/**
	 * Creates a login intent for user and guest logins.
	 * 
	 * @param context
	 *            The context used to create the intent.
	 * @param continuation
	 *            The continuation bundle passed along with the login.
	 * @return The login intent.
	 */
	public static Intent createLoginIntent(Context context, Bundle continuation) {
		// A null context throws a NullPointerException here. Only the application context is
		// passed on.
		return CSessionManager.createLoginIntent(context.getApplicationContext(), continuation);
	}


	/**
	 * Synchronized on SFSessionManager, so concurrent calls to this method run one at a time.
	 */
	public static synchronized ISFSession getActiveSession() {
		return CSessionManager.getActiveSession();
	}


	public static Bundle getContinuation(Intent data) {
		// A null intent yields null instead of throwing. The bundle is read from the
		// "continuation" extra.
		return (data == null) ? null : (Bundle)data.getParcelableExtra("continuation");
	}

	public static ISFSession onLoginActivityResult(Context context, Intent data) {
		// The session is read from the "session" extra of the result intent.
		return CSessionManager.getSessionFromIntent(context.getApplicationContext(), data, "session");
	}

	/**
	 * Change country to the one specified in SFAppCredentials
	 * @param context
	 *            The context used for the switch.
	 * @param appCreds
	 *            The credentials of the new country.
	 * @return ISFSession for new country
	 * @throws SFException
	 *             If the context or credentials are invalid or the switch fails.
	 */
	public static ISFSession switchCountry(Context context,
			SFAppCredentials appCreds) throws SFException {
		ISFSession session;
		try {
			sLogger.debug("ISFSession switchCountry called");
			// Context and credentials are checked before getApplicationContext is called. Any
			// failure from these checks is rethrown below as SFException.
			CSessionManager.validateContext(context);
			CSessionManager.validateAppCreditials(appCreds);

			context = context.getApplicationContext();
			CSFSession existingSession = CSessionManager.getActiveSession(context);

			session = CSessionManager.switchCountry(context, existingSession, appCreds);
			// Credentials are saved only after the switch returns, so a failed switch leaves the
			// stored app credentials as they were.
			saveAppCredentials(context, appCreds);
		} catch (Throwable t) {
			SFException sfException = CExceptionManager.asSFException(t, "Error switching country");

			throw sfException;
		}
		return session;
	}

	/**
	 * Opens a guest session for the app credentials and the user data of the given context.
	 * 
	 * @param context
	 *            The application context.
	 * @return A guest session for the app credentials and the user data.
	 * @throws SFException
	 *             If a session cannot be established or the context or credentials are invalid.
	 */
	public static ISFSession openGuestSession(Context context) throws SFException {
		ISFSession session;
		try {
			CSessionManager.validateContext(context);

			// Credentials and user data come from SFSdk for this context, not from parameters.
			SFAppCredentials appCreds = SFSdk.getAppCredentials(context);

			CSessionManager.validateAppCreditials(appCreds);
			SFUserData userData = SFSdk.getUserData(context);

			context = context.getApplicationContext();
			session = CSessionManager.openGuestSession(context, appCreds, userData);
		} catch (Throwable t) {
			SFException sfException = CExceptionManager.asSFException(t,"Error restore last login session"); 
					

			throw sfException;
		}
		return session;
	}
	
	/**
	 * Returns the last login session for the given context and its app credentials.
	 * 
	 * @param context
	 *            The context for which to retrieve a session.
	 * @return The last login session.
	 * @throws SFException
	 *             If the specified context or credentials are invalid or if an error occurs loading the session.
	 */

	public static ISFSession restoreLastUserSession(Context context) throws SFException {
		ISFSession session;
		try {
			CSessionManager.validateContext(context);

			SFAppCredentials appCreds = SFSdk.getAppCredentials(context);

			CSessionManager.validateAppCreditials(appCreds);

			context = context.getApplicationContext();

			session = CSessionManager.getLastLoginSession(context, appCreds);
		} catch (Throwable t) {
			// Only this method logs the failure before wrapping it.
			sLogger.debug("Error while restoring lastLoginSession", t);
			SFException sfException = CExceptionManager.asSFException(t, "Error restore last login session");
			throw sfException;
		}
		return session;
	}	
	
	private static void saveAppCredentials(Context context,
			SFAppCredentials appCreds) throws JSONException {
		// Stored as a JSON string under "app_credentials". A JSONException from toJSON reaches the
		// caller's catch and is rethrown as SFException.
		CPreferenceManager.setAppPreference(context,"app_credentials", appCreds.toJSON().toString());
	}

}
