package com.branetec.mobile.checkout.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.y0;

import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.checkout.SFSdk;
import com.branetec.mobile.checkout.checkout.SFUserData;
import com.branetec.mobile.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.Util.ApplicationMetadata;

import f.a.k0;

import org.json.JSONException;

/**
 * Class to manage creation and expiration of session.
 *
 */
public class SFSessionManager
{
	/**
	 * All methods are static and forward to CSessionManager.
	 */
	private static CLogger sLogger = CLogger.getInstance(CSessionManager.class.getName());

	/**
	 * Generate an intent which when launched from an activity, returns a session (when opened via onLoginActivityResult).
	 *
	 * @param continuation client will get this back after the sdk returns
	 */
	public static Intent createLoginIntent(Context context, Bundle continuation)
	{
		// Only the application context is handed on, never the caller's own context.
		return CSessionManager.createLoginIntent(context.getApplicationContext(), continuation);
	}

	/**
	 * Get the "active" session.
	 */
	public static ISFSession getActiveSession()
	{
		return CSessionManager.getActiveSession();
	}

	/**
	 * Get ApplicationMetaData in a single.
	 *
	 * @param context
	 * @return
	 */
	public static k0<ApplicationMetadata> getApplicationMetadataSingle(final Context context)
	{
		return k0.A((emitter) -> {
			try
			{
				// This may create a guest session when none is current; an SFException from it
				// reaches the emitter's onError.
				ApplicationMetadata applicationMetadata = CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(context).getApplicationMetaData();
					if (applicationMetadata == null)
					{
						emitter.onError(new Throwable("Invalid App Metadata"));
					}
					emitter.onSuccess(applicationMetadata);
			}
			catch (SFException e)
			{
				emitter.onError(e);
			}
		});
	}

	/**
	 * Extract a continuation from the intent returned via startActivityForResult.
	 *
	 * @param result
	 * @return the continuation bundle, or null if there is no intent
	 */
	public static Bundle getContinuation(Intent result)
	{
		if (result == null)
		{
			return null;
		}
		else
			return result.getParcelableExtra("continuation");
	}

	public static k0<ISFSession> getActiveSessionObservable(Context context)
	{
		return CSessionManager.getInstance().getActiveSessionObservable(context);
	}

	/**
	 * Call on the value returned from onActivityResult.
	 */
	public static ISFSession onLoginActivityResult(Context context, Intent result)
	{
		// The session id is read from the "sessionId" extra of the result intent.
		return CSessionManager.getSessionFromIntent(context.getApplicationContext(), result, "sessionId");
	}

	/**
	 * Opens a guest session with the app credentials and user data.
	 */
	@y0
	public static ISFSession openGuestSession(Context context) throws SFException
	{
		try
		{
			// The context is validated before credentials are read from it, and the credentials
			// are validated before a session is opened.
			CSessionManager.validateContext(context);
			SFAppCredentials sfAppCredentials = SFSdk.getAppCredentials(context);
			CSessionManager.validateAppCreditials(sfAppCredentials);
			SFUserData sfUserData = SFSdk.getUserData(context);
			CSFSession session = CSessionManager.openGuestSessionv2(context.getApplicationContext(), sfAppCredentials, sfUserData);
			SplunkReporter.getInstance().reportEvent(context, session, "open_guest_session", null, AReporter.LogLevel.VERBOSE);
			return session;
		}
		catch (Throwable e)
		{
			// Any Throwable, runtime errors included, reaches the caller as an SFException.
			throw CExceptionManager.asSFException(e, "Error restore last login session");
		}
	}

	/**
	 * Stores the app credentials in the app preferences.
	 */
	private static void saveAppCredentials(Context context, SFAppCredentials appCredentials) throws SFException, JSONException
	{
		CPreferenceManager.setAppPreference(context, "app_credentials", appCredentials.toJSON().toString());
	}

	@y0
	public static ISFSession getCurrentSessionOrCreateGuestSession(Context context)  throws SFException
	{
		return CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(context);
	}

	/**
	 * return the environment type the active session is using.
	 * as the environment is included in app credential.
	 * @return -- the environment, "prod" by default
	 */
	public static String getEnvironment()
	{
		//use "prod" as default env
		String env = "prod";
		try
		{
			ISFSession session = getActiveSession();
			if(session != null)
			{
				// The environment is read from the app credentials through the session's context,
				// not from the session itself.
				env = SFSdk.getAppCredentials(((CSFSession) session).getContext()).getEnv();
			}
		}
		catch (SFException e)
		{
		}
		// "prod" is returned when there is no active session or reading the credentials throws
		// SFException.
		return env;
	}
}
