package com.branetec.mobile.library.checkout.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.checkout.SFUserData;
import com.branetec.mobile.library.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;

import io.reactivex.Single;

import org.json.JSONException;

/**
 * Static entry points for sessions, mostly handing the work to CSessionManager.
 */
public class SFSessionManager {

  private static final String KEY_APP_CREDENTIALS = "app_credentials";
  private static final String CONTINUATION_DATA = "continuation";

  public static Intent createLoginIntent(Context context, Bundle bundle) {
    // Returns intent to open sign in activity with the provided continuation data.
    return CSessionManager.createLoginIntent(context.getApplicationContext(), bundle);
  }

  /**
   * Returns the current session, or opens a guest session if none exists or it is invalid.
   */
  public static ISFSession getCurrentSessionOrCreateGuestSession(Context context) throws SFException {
    return CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(context);
  }

  /**
   * Returns the current session, or opens a guest session if none exists or it is invalid.
   */
  @VisibleForTesting
  public ISFSession getCurrentSessionOrCreateGuestSessionNonStatic(Context context) throws SFException {
    // Instance wrapper that gives the same result as the static method.
    return SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
  }

  /**
   * Retrieves the currently opened sign in session.
   */
  public static ISFSession getActiveSession() {
    return CSessionManager.getActiveSession();
  }

  public static ISFSession getActiveSessionNonBlocking() {
    return CSessionManager.getActiveSessionNonBlocking();
  }

  /**
   * Retrieves the currently opened sign in session.
   */
  public static Single<ISFSession> getActiveSessionObservable(Context context) {
    return CSessionManager.getInstance().getActiveSessionObservable(context);
  }

  /**
   * Retrieves the ApplicationMetadata of the current session, opening a guest session if needed.
   */
  public static Single<ApplicationMetadata> getApplicationMetadataSingle(Context context) {
    // A Single cannot emit null, so missing metadata is sent as an error.
    return Single.create(singleEmitter -> {
      try {
        ApplicationMetadata applicationMetadata = getCurrentSessionOrCreateGuestSession(context).getApplicationMetaData();
        if (applicationMetadata != null) {
          singleEmitter.onSuccess(applicationMetadata);
        } else {
          singleEmitter.onError(new Throwable("Invalid App Metadata"));
        }
      } catch (SFException e) {
        // Other throwables raised inside this lambda are also passed to onError by Single.create.
        singleEmitter.onError(e);
      }
    });
  }

  /**
   * Retrieves the continuation data from the intent passed via createLoginIntent.
   */
  public static Bundle getContinuation(Intent intent) {
    if (intent == null) {
      return null;
    } else {
      // Returns null when the intent has no "continuation" extra.
      return intent.getParcelableExtra(CONTINUATION_DATA);
    }
  }

  /**
   * Validates result from intent created by {@link SFSessionManager#createLoginIntent}
   * after user sign in is complete.
   *
   * @param intent  Intent return from sign in activity
   */
  public static ISFSession onLoginActivityResult(Context context, Intent intent) {
    // The session is looked up through the "sessionId" extra of the returned intent.
    return CSessionManager.getSessionFromIntent(context.getApplicationContext(), intent, "sessionId");
  }

  /**
   * Opens a guest session with the SDK's app credentials and user data.
   */
  @VisibleForTesting
  public static ISFSession openGuestSession(Context context) throws SFException {
    CSFSession session = null;

    try {
      // The context and credentials are checked before any session is opened, and a failed check
      // ends up as SFException below.
      CSessionManager.validateContext(context);

      SFAppCredentials appCredentials = SFSdk.getAppCredentials(context);
      CSessionManager.validateAppCreditials(appCredentials);
      SFUserData userData = SFSdk.getUserData(context);
      session = CSessionManager.openGuestSessionv2(
          context.getApplicationContext(), appCredentials, userData);

      // Reporting runs inside the try, so if it fails the session is not returned and the caller
      // gets SFException instead.
      SplunkReporter.getInstance().reportEvent(context, session, "open_guest_session", null, AReporter.LogLevel.VERBOSE);
    } catch (Throwable e) {
      // Every throwable, checked or not, reaches the caller as SFException.
      throw CExceptionManager.asSFException(e, "Error restore last login session");
    }

    return session;
  }

  /**
   * Gives the environment from the active session's app credentials, or "prod" when there is no
   * active session or the credentials lookup throws SFException.
   */
  public static String getEnvironment() {
    try {
      if (getActiveSession() != null) {
        return SFSdk.getAppCredentials(((CSFSession) getActiveSession()).getContext()).getEnv();
      }
    } catch (SFException e) {
    }
    return "prod";
  }

  /**
   * Stores the credentials as JSON text under "app_credentials" in the app preferences.
   */
  private static void saveAppCredentials(Context context, SFAppCredentials appCreds) throws SFException, JSONException {
    CPreferenceManager.setAppPreference(
        context,
        KEY_APP_CREDENTIALS,
        appCreds.toJSON().toString());
  }
}
