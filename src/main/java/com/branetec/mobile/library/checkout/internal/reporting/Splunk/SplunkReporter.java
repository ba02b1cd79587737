/*
 * Turns app events and failures into JSON payloads and hands every one of them to
 * SplunkReporterUtils.asyncReport through the five-argument report method, which is the single
 * exit point. Callers get the shared instance from getInstance and call one of many report
 * methods. Each method fills a fresh or supplied JSONObject with fields such as CallingClass,
 * reason, StatusCode or order data, then goes through reportEvent, reportGenericError,
 * reportIssueToSplunk or report directly. reportIssueToSplunk and the KeyValuePair reportError
 * variants drop the event when there is no active session, while direct report calls send it with
 * whatever session they get. setOrderId keeps the order id held here in step with the one held by
 * the utils object.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Splunk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;

import com.android.volley.ClientError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cymevo.jpegmini.error.JMImageHighlyCompressedException;
import com.cymevo.jpegmini.error.JMLicenseDownloadFailedException;
import com.cymevo.jpegmini.error.JMLicenseExpiredException;
import com.cymevo.jpegmini.error.JMLicenseInvalidException;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.AfterpayProcessException;
import com.branetec.mobile.library.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.library.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.library.checkout.internal.exception.PayPalProcessException;
import com.branetec.mobile.library.checkout.internal.net.Request;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.commons.notification.NotificationUtil;

import io.branch.referral.BranchError;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reporter for Splunk analytics.
 */
public class SplunkReporter extends AReporter {
  /**
   * Values used as the "reason" field of "appError" payloads, or as event names, so dashboards can
   * group issues by the area that raised them.
   */
  private static final String BUILDERERROR = "BuilderError";
  private static final String NETWORKISSUE = "NetworkIssue";
  private static final String RENDERFAIL = "RenderFailureTrack";
  private static final String PHOTOSISSUE = "PhotosIssue";
  /**
   * Public so callers outside this class can tag their own payloads with the same values this
   * class uses.
   */
  public static final String SHOP_ERROR = "ShopError";
  public static final String XCID_REQUEST_ERROR = "CrossChannelIdentityError";
  public static final String PROMOWALLETERROR = "PromoWalletError";
  public static final String HELPCHATERROR = "HelpChatError";
  public static final String TRANSACTION_TOO_LARGE = "TransactionTooLargeException";
  public static final String FCM_REGISTRATION_ERROR = "FCMRegistrationError";
  public static final String PUSH_NOTIFICATION_STATS = "PushNotificationReceived";
  private Context m_context;
  /**
   * Mirrors the order id given to mSplunkReporterUtils; setOrderId updates both together.
   */
  private Long m_orderId;
  /**
   * Builds and sends the payloads asynchronously and adds shared order and API fields; every
   * report path in this class ends in its asyncReport.
   */
  private SplunkReporterUtils mSplunkReporterUtils;

  /**
   * Created lazily by the first getInstance call and reused afterwards.
   */
  private static SplunkReporter s_instance = null;
  /**
   * Event names checked before building a payload; reportAPICall returns early when "api_call" is
   * present.
   */
  private static final Set<String> sNoLogEvents = new HashSet<String>();

  static {
    // With "api_call" added here at class load, both reportAPICall overloads return before
    // building anything.
    sNoLogEvents.add("api_call");
    sNoLogEvents.add("refresh_cart");
  }

  /**
   * m_orderId has not been assigned yet when this runs, so the utils object starts with a null
   * order id until setOrderId is called.
   */
  protected SplunkReporter() {
    mSplunkReporterUtils = new SplunkReporterUtils(m_orderId);
  }

  /**
   * Returns the same instance on every call after the first; callers such as
   * reportPaymentErrorHandler rely on this to reach the shared reporter.
   */
  public static SplunkReporter getInstance() {
    if (s_instance == null) {
      s_instance = new SplunkReporter();
    }
    return s_instance;
  }

  @Override
  public void report(
      String eventName, ISFSession session, JSONObject jsonObject, Throwable t) {
    // Events reported without an explicit level default to INFO.
    report(eventName, session, jsonObject, t, LogLevel.INFO);
  }

  /**
   * Adds builderType, commerceSku and, for "cards" projects, layoutId to the payload. It does
   * nothing when the project, its type or its surface categories are missing or empty. JSON
   * failures are logged rather than thrown, so the caller continues with a partly filled payload.
   */
  private void addProjectData(Project project, JSONObject jsonObject) {
    if (project == null || project.getProjectType() == null
            || project.getSurfaceCategories() == null || project.getSurfaceCategories().size() < 1) {
      return;
    }
    if (jsonObject == null) {
      jsonObject = new JSONObject();
    }
    try {
      String builderType = project.getProjectType().getGroup();
      jsonObject.put("builderType", builderType);
      if (project.getCommerceSku() != null) {
        jsonObject.put("commerceSku", project.getCommerceSku());
      }
      // Only card projects carry a layout id here. It is read from the second surface (index 1) of
      // the first category, so a card with a single surface adds no layoutId.
      if (builderType.equals("cards")) {
        SurfaceCategory surfaceCategory = project.getSurfaceCategories().get(0);
        if (surfaceCategory != null) {
          List surfaces = surfaceCategory.getSurfaces();
          if ((surfaces != null) && (surfaces.size() > 1)) {
            Surface surface = (Surface)surfaces.get(1);
            if ((surface != null) && (surface.getSurfaceMetadata() != null)) {
              // Looks up the metadata entry named "layoutId" among the surface's metadata; a
              // missing entry leaves the payload without that key.
              Metadata layoutIdMetadata = CProjectUtil.findMetadataByName2(
                  surface.getSurfaceMetadata(), "layoutId");
              if (layoutIdMetadata != null) {
                jsonObject.put("layoutId", layoutIdMetadata.getValue());
              }
            }
          }
        }
      }
    } catch (JSONException e) {
      Logger.e(e);
    }
  }

  /**
   * Decides whether a throwable is worth reporting. Null and ordinary throwables return true; a
   * CServerErrorResponseException decides through its own shouldLogToSplunk flag.
   */
  public boolean shouldLogException(Throwable t) {
    if (t == null)
      return true;

    if (t instanceof CServerErrorResponseException) {
      return ((CServerErrorResponseException) t).shouldLogToSplunk();
    }

    return true;
  }

  /**
   * Generic report event
   *
   * @param eventName - The event name
   * @param session - The user session.
   * @param jsonObject - Json object containing additional data
   * @param t - Throwable
   * @param logLevel - The log level
   */
  @Override
  public void report(String eventName, ISFSession session, JSONObject jsonObject, Throwable t, LogLevel logLevel) {
    // Replacing null here means asyncReport always receives a JSONObject, so every caller may pass
    // null for "no extra data".
    if (jsonObject == null) {
      jsonObject = new JSONObject();
    }
    mSplunkReporterUtils.asyncReport(eventName, session, jsonObject, t, logLevel);
  }

  /**
   * Report an error event.
   *
   * @param context - the context.
   * @param eventName - The event name
   * @param t - Throwable
   * @param jsonObject - Json object containing additional data
   */
  @Override
  public void reportError(
      Context context, String eventName, Throwable t, JSONObject jsonObject) {
    // Errors reported without an explicit level default to ERROR.
    reportError(context, eventName, t, jsonObject, LogLevel.ERROR);
  }

  @Override
  public void reportError(
      Context context, String eventName, Throwable t, JSONObject jsonObject, LogLevel logLevel) {
    // The context is not used; the event goes out under the session from CSessionManager via
    // reportGenericError.
    reportGenericError(eventName, jsonObject, t, logLevel);
  }

  @Override
  public void reportEvent(Context context, ISFSession session, String eventName, JSONObject jsonObject) {
    reportEvent(context, session, eventName, jsonObject, LogLevel.INFO);
  }

  @Override
  public void reportEvent(Context context, ISFSession session, String eventName, JSONObject jsonObject, LogLevel logLevel) {
    // A null context drops the event entirely; otherwise the context plays no further part and the
    // given session is used.
    if (context == null) {
      return;
    }
    reportEvent(eventName, session, jsonObject, logLevel);
  }

  /**
   * Report an AppWarning event
   *
   * @param eventName - The event name
   * @param callingClass - The calling class
   * @param errorResponse - The error response
   * @param t - Throwable
   */
  public void reportAppWarningEvent(
      String eventName, String callingClass, String errorResponse, Throwable t) {
    // Sends a warning at INFO level; the event name also goes into "reason" so the payload can be
    // filtered either way. A JSON failure is only logged, and nothing is reported.
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("CallingClass", callingClass);
      if (errorResponse != null) {
        jsonObject.put("ErrorResponse", errorResponse);
      }
      jsonObject.put("reason", eventName);
      report(eventName, SFSessionManager.getActiveSessionNonBlocking(), jsonObject, t, LogLevel.INFO);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for event= " + eventName + ", error message: " + e.getMessage());
    }

  }

  /**
   * Records whether a 3-D Secure challenge was shown, at VERBOSE level, under the active session.
   * Null challengeShown or flow values are left out of the payload.
   */
  public void report3DChallengePresentedEvent(String eventName, String callingClass, String challengeShown, String flow) {
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("CallingClass", callingClass);
      if (challengeShown != null) {
        jsonObj.put("ChallengeShown", challengeShown);
      }
      if (flow != null) {
        jsonObj.put("flow", flow);
      }
      report(eventName, SFSessionManager.getActiveSessionNonBlocking(), jsonObj, null, LogLevel.VERBOSE);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for event= " + eventName + ", error message: " + e.getMessage());
    }
  }

  /**
   * Generic VERBOSE event carrying the calling class and an optional free-form data string.
   */
  public void reportAppEvent(String eventName, String callingClass, String eventData) {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("CallingClass", callingClass);
      if (eventData != null) {
        jsonObj.put("EventData", eventData);
      }
      report(eventName, SFSessionManager.getActiveSessionNonBlocking(), jsonObj, null, LogLevel.VERBOSE);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for event= " + eventName + ", error message: " + e.getMessage());
    }
  }

  /**
   * Sends only the calling class as payload, at the level the caller chooses.
   */
  public void reportEventToSplunk(String callingClass, String eventName, LogLevel logLevel) {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("CallingClass", callingClass);
      reportEvent(eventName, SFSessionManager.getActiveSessionNonBlocking(), jsonObj, logLevel);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for event= " + eventName + ", error message: " + e.getMessage());
    }
  }

  /**
   * Shortcut for reportAPIError that fixes the reason to BUILDERERROR; the result is an "appError"
   * event that is dropped when no session is active.
   */
  public void reportBuilderAPIError(
      Context context,
      String callingClass,
      String callingContext,
      String url,
      int responseCode,
      long elapsedTimeMs) {
    reportAPIError(
        context,
        BUILDERERROR,
        callingClass,
        callingContext,
        url,
        responseCode,
        elapsedTimeMs);
  }

  /**
   * Reports a builder failure as an "appError" through reportIssueToSplunk, so it is sent at INFO
   * level and dropped without an active session. The context is not used.
   */
  public void reportBuilderError(Context context, String contextName, String reason) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("Context", contextName);
      if (reason != null) {
        jsonObject.put("reason", reason);
      }
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for issue: " + e.getMessage());
    }
  }

  /**
   * Same as the context overload, with an optional extra_data field.
   */
  public void reportBuilderError(String contextName, String reason, String extraData) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("Context", contextName);
      if (extraData != null) {
        jsonObject.put("extra_data", extraData);
      }

      if (reason != null) {
        jsonObject.put("reason", reason);
      }
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for issue: " + e.getMessage());
    }
  }

  /**
   * Unlike the overloads without a throwable, this goes through the throwable-aware
   * reportIssueToSplunk, so the throwable is passed on together with the payload.
   */
  public void reportBuilderError(Context context, String contextName, String reason, String extraData, Throwable t) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("Context", contextName);
      if (extraData != null) {
        jsonObject.put("extra_data", extraData);
      }

      if (reason != null) {
        jsonObject.put("reason", reason);
      }
      reportIssueToSplunk("appError", jsonObject, t);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for issue: " + e.getMessage());
    }
  }


  /**
   * A failure while filling the payload is swallowed, and the event is still sent with whatever
   * fields were added before the failure.
   */
  public void reportCompressionNotPossible(String fileType, boolean isCompressed, String fileUri) {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("file_uri", fileUri);
      jsonObj.put("file_type", fileType);
      jsonObj.put("is_compressed", isCompressed);
    } catch (Exception e) {
      // ignore, just don't log
    }
    report("JpegMiniFileCompression", SFSessionManager.getActiveSessionNonBlocking(), jsonObj, null, LogLevel.VERBOSE);
  }

  /**
   * The key depends on reset. For example, reset=true and country "US" gives
   * {"app_country_reset_to":"US"}, while reset=false gives {"app_country_changed_to":"US"}. An
   * empty or null country still sends the event with an empty payload.
   */
  public void reportCountryChangeEvent(String country, boolean reset) {
    JSONObject jsonObj = new JSONObject();
    try {
      String appCountry = reset ? "app_country_reset_to" : "app_country_changed_to";
      if (!TextUtils.isEmpty(country)) jsonObj.put(appCountry, country);
      reportEvent("app_change_country", SFSessionManager.getActiveSessionNonBlocking(), jsonObj, LogLevel.INFO);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for issue: " + e.getMessage());
    }
  }

  /**
   * Sends two reports that share one payload: an INFO "app_change_country_error" event without the
   * exception, and an "appError" issue that carries it, the latter only when a session is active.
   */
  public void reportCountryChangeError(String toCountry, String errorInfo, Exception ex) {
    JSONObject jsonObj = new JSONObject();
    try {
      if (!TextUtils.isEmpty(toCountry)) jsonObj.put("app_country_attempted_change_to", toCountry);
      if (!TextUtils.isEmpty(errorInfo)) jsonObj.put("app_change_country_error_more_info", errorInfo);
      reportEvent("app_change_country_error", SFSessionManager.getActiveSessionNonBlocking(), jsonObj, LogLevel.INFO);
      reportIssueToSplunk("appError", jsonObj, ex);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for issue: " + e.getMessage());
    }
  }

  /**
   * Same as the three-argument overload, without the extra error info field.
   */
  public void reportCountryChangeError(String toCountry, Exception ex) {
    JSONObject jsonObj = new JSONObject();
    try {
      if (!TextUtils.isEmpty(toCountry)) jsonObj.put("app_country_attempted_change_to", toCountry);
      reportEvent("app_change_country_error", SFSessionManager.getActiveSessionNonBlocking(), jsonObj, LogLevel.INFO);
      reportIssueToSplunk("appError", jsonObj, ex);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for issue: " + e.getMessage());
    }
  }

  /**
   * A cart failure is an "appError" event with reason "cart_failure", built by the shared
   * cart/order routine.
   */
  public void reportCartFailure(ISFSession session, String orderId, String projectId, String action,   Throwable t) {
    reportCartOrOrderFailure(session, orderId, projectId, action, t, "appError", "cart_failure");
  }

  /**
   * Builds the shared cart and order failure payload (order data, throwable_cause, reason, action)
   * and sends it at ERROR level. A JSONException abandons the report without sending anything.
   */
  public void reportCartOrOrderFailure(ISFSession session, String orderId, String projectId, String action,
                                       Throwable t, String eventName, String reason)
  {
    JSONObject jsonObject = new JSONObject();
    try {
      mSplunkReporterUtils.addOrderData(orderId, projectId, null, jsonObject);
      // The reported cause prefers the wrapped cause. Class.toString gives a prefixed form such as
      // "class java.net.SocketTimeoutException", while the throwable's own class is written by
      // getName, for example "java.io.IOException", with no prefix.
      if (t != null && t.getCause() != null) {
        jsonObject.put("throwable_cause", t.getCause().getClass().toString());
      } else if (t != null) {
        jsonObject.put("throwable_cause", t.getClass().getName() + "");
      }

      if (reason != null) {
        jsonObject.put("reason", reason);
      }

      if (action != null) {
        jsonObject.put("action", action);
      }

      report(eventName, session, jsonObject, t, LogLevel.ERROR);

    } catch (JSONException e) {
      // Purposely empty catch block
    }
  }

  /**
   * Records the Branch link error's message and code at ERROR level. A null branchError fails
   * inside the try and is only logged.
   */
  public void reportDealShareLinkError(BranchError branchError) {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("branch_link_error", branchError.getMessage());
      jsonObj.put("branch_link_error_code", branchError.getErrorCode());
      reportEvent("BranchErrorGenerateQuickLink", SFSessionManager.getActiveSessionNonBlocking(), jsonObj, LogLevel.ERROR);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for issue: " + e.getMessage());
    }
  }

  /**
   * Goes through reportError, so the context is ignored and the event is sent at ERROR level under
   * the CSessionManager session.
   */
  public void reportDealSharingException(Context context, Exception ex) {
    reportError(context, "BranchLinkGenerationError", ex, null);
  }

  /**
   * Records the generated link and the shared deal description as an INFO event.
   */
  public void reportDealSharingInitiated(String quickLink, String sharedDealDetail) {
    JSONObject dealSharedObject = new JSONObject();
    try {
      dealSharedObject.put("branchQuickLink", quickLink);
      dealSharedObject.put("sharedDealDetail", sharedDealDetail);
      reportEvent("DealSharingInitiated", SFSessionManager.getActiveSessionNonBlocking(), dealSharedObject, LogLevel.INFO);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for event= DealSharingInitiated, error message: " + e.getMessage());
    }
  }

  /**
   * Copies coupon code, action, action target and promo heading from the tile. A null tile throws
   * inside the try, so the exception is logged and no event is sent.
   */
  public void reportDealSharingReceived(DealTile dealTile) {
    JSONObject dealJsonObj = new JSONObject();
    try {
      dealJsonObj.put("couponCode", dealTile.getCouponCode());
      dealJsonObj.put("tileAction", dealTile.getAction());
      dealJsonObj.put("tileActionTarget", dealTile.getActionTarget());
      dealJsonObj.put("sharedDealDescription", dealTile.getPromoHeading());
      reportEvent("DealShareReceipt", SFSessionManager.getActiveSessionNonBlocking(), dealJsonObj, LogLevel.INFO);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for event= DealShareReceipt, error message: " + e.getMessage());
    }
  }

  public void reportDeleteAccountError(Throwable t) {
    // A null payload is allowed because report later replaces it with an empty object; the event
    // is dropped without an active session.
    reportIssueToSplunk("DeleteAccountAttemptFailed", null, t);
  }

  public void reportDeleteAccountStarted() {
    // Null payload again; report replaces it with an empty object.
    reportEvent("DeleteAccountInitiated", SFSessionManager.getActiveSessionNonBlocking(), null, LogLevel.INFO);
  }

  /**
   * The context is not used; opinion and comments are each added only when non-null.
   */
  public void reportFeedback(Context context, String eventName, String opinion, String comments) {
    JSONObject jsonObject = new JSONObject();
    try {
      if (opinion != null) {
        jsonObject.put("opinion", opinion);
      }

      if (comments != null) {
        jsonObject.put("comments", comments);
      }

      reportEvent(eventName, SFSessionManager.getActiveSessionNonBlocking(), jsonObject, LogLevel.INFO);

    } catch (Exception e) {
      Logger.e("Error generating JSON information for issue: " + e.getMessage());
    }
  }

  /**
   * A JSON failure is ignored, and the VERBOSE report still goes out with the given session and
   * throwable.
   */
  public void reportGeocoderEvent(String geocoderResult, String geocoderType, ISFSession session, Throwable t) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("geocoder_result", geocoderResult);
      jsonObject.put("geocoder_type", geocoderType);
    } catch (JSONException e) {
      // just don't log it if there are errors
    }
    report("geocoder_request", session, jsonObject, t, LogLevel.VERBOSE);

  }

  /**
   * A projectId is stored as a number. A non-numeric value makes Long.valueOf throw
   * NumberFormatException, which the JSONException catch does not handle, so it reaches the
   * caller.
   */
  public void reportInvalidImageCheckResult(ISFSession session, String projectId, String imagePath) {
    JSONObject invalidImageCheckObject = new JSONObject();
    try {
      if (projectId != null) {
        invalidImageCheckObject.put("projectId", Long.valueOf(projectId));
      }
      if (imagePath != null) {
        invalidImageCheckObject.put("image_location", imagePath);
      }

      report("invalid_images_check", session, invalidImageCheckObject, null, LogLevel.ERROR);
    } catch (JSONException e) {
      // Purposely empty catch block
    }
  }

  /**
   * Routed through reportError, so the event is "appError" at ERROR level with no throwable and
   * the context is ignored.
   */
  public void reportInvalidImageFoundInAlbum(Context context, String reason) {
    JSONObject jsonObj = new JSONObject();
    try {
      if (reason != null) {
        jsonObj.put("reason", reason);
      }
      reportError(context, "appError", null, jsonObj);
    } catch (JSONException e) {
      // Purposely empty catch block
    }
  }

  /**
   * Events sent through here are dropped silently when no session is active; otherwise they go out
   * at INFO level under that session.
   */
  public void reportIssueToSplunk(String key, JSONObject jsonObj) {
    if (SFSessionManager.getActiveSessionNonBlocking() == null) {
      return;
    } else {
      reportEvent(key, SFSessionManager.getActiveSessionNonBlocking(), jsonObj, LogLevel.INFO);
    }
  }

  /**
   * Throwable variant, also dropped without a session. The level is INFO even though it carries an
   * exception.
   */
  public void reportIssueToSplunk(String key, JSONObject jsonObj, Throwable t) {
    if (SFSessionManager.getActiveSessionNonBlocking() == null) {
      return;
    } else {
      reportGenericError(key, SFSessionManager.getActiveSessionNonBlocking(), t, jsonObj, LogLevel.INFO);
    }
  }

  /**
   * Filters JPEGmini failures before reporting. Already-compressed images are ignored, whether
   * detected by exception type or by the exact message compared case-insensitively. License
   * failures become "JPEGMiniLicensingError" without image details. Everything else, including a
   * null throwable reported as "unknown", becomes "JPEGMiniError" with the image path and MIME
   * type.
   */
  public void reportJpegCompressionError(Throwable t, String imagePath, String fileType, String callingClass) {
    String exceptionMsg;
    if (t != null) {
      exceptionMsg = t.getMessage();
      // Because && binds tighter than ||, this reads as "is highly compressed" OR "message is
      // non-null and matches".
      if (t instanceof JMImageHighlyCompressedException
              || exceptionMsg != null && exceptionMsg.equalsIgnoreCase("The image can not be further optimized")) {
        return;
      }

      if (t instanceof JMLicenseExpiredException || t instanceof JMLicenseInvalidException || t instanceof JMLicenseDownloadFailedException) {
        reportAppErrorEvent("JPEGMiniLicensingError", callingClass, exceptionMsg, t, new JSONObject());
        return;
      }
    } else {
      exceptionMsg = "unknown";
    }

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("imageUrl", imagePath);
      jsonObject.put("mimeType", fileType);
    } catch (Exception e) {
      Logger.e(e);
    }

    reportAppErrorEvent("JPEGMiniError", callingClass, exceptionMsg, t, jsonObject);
  }

  /**
   * Local photo failure with optional column info; the throwable's message goes into ErrorResponse
   * and the throwable itself is passed on.
   */
  public void reportLocalPhotosIssue(String callingClass, Throwable t, String columns, String extraData) {
    JSONObject jsonObject = new JSONObject();
    try {
      if (t != null) {
        jsonObject.put("ErrorResponse", t.getMessage());
      }
      jsonObject.put("CallingClass", callingClass);
      jsonObject.put("reason", PHOTOSISSUE);
      if (extraData != null) {
        jsonObject.put("extra_data", extraData);
      }
      if (columns != null) {
        jsonObject.put("Columns", columns);
      }
      reportIssueToSplunk("appError", jsonObject, t);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for Network issue: " + e.getMessage());
    }
  }

  /**
   * Same as the overload above, without the columns field.
   */
  public void reportLocalPhotosIssue(String callingClass, Throwable t, String extraData) {
    JSONObject jsonObject = new JSONObject();
    try {
      if (t != null) {
        jsonObject.put("ErrorResponse", t.getMessage());
      }
      jsonObject.put("CallingClass", callingClass);
      jsonObject.put("reason", PHOTOSISSUE);
      if (extraData != null) {
        jsonObject.put("extra_data", extraData);
      }
      reportIssueToSplunk("appError", jsonObject, t);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for Network issue: " + e.getMessage());
    }
  }


  /**
   * Reports a photo network failure without attaching the throwable. With a network response it
   * records the raw body as text, the status code and the network time; without one it records the
   * error's own network time and message.
   */
  public void reportPhotosIssue(String callingClass, VolleyError volleyError, String extraData, String dataSent) {
    JSONObject jsonObject = new JSONObject();
    try {
      if (volleyError != null) {
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
          // The body bytes are decoded with the platform default charset; a null body throws here,
          // and the outer catch logs instead of reporting.
          String json = new String(networkResponse.data);
          jsonObject.put("ErrorResponse", json);
          jsonObject.put("StatusCode", String.valueOf(volleyError.networkResponse.statusCode));
          jsonObject.put("NetworkTime", String.valueOf(volleyError.networkResponse.networkTimeMs));

        }
        else {
          jsonObject.put("NetworkTime", String.valueOf(volleyError.getNetworkTimeMs()));
          jsonObject.put("ErrorResponse", volleyError.getMessage());
        }
      }
      jsonObject.put("CallingClass", callingClass);
      jsonObject.put("reason", PHOTOSISSUE);
      if (extraData != null) {
        jsonObject.put("extra_data", extraData);
      }
      if (dataSent != null) {
        jsonObject.put("data_sent", dataSent);
      }
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for Network issue: " + e.getMessage());
    }
  }

  /**
   * Unwraps a chained failure to find Volley network details before reporting. Interrupted work is
   * skipped. A RuntimeException cause is searched two levels deeper for a ClientError, ServerError
   * or TimeoutError. An ExecutionException cause whose own cause is a VolleyError supplies that
   * error's response, or its message when there is no response.
   */
  public void reportPhotosIssue(String callingClass, Throwable throwable, String imageUri, String dataSent) {
    JSONObject jsonObject = new JSONObject();
    try {
      if(throwable!=null){
        // Interrupted requests are not reported.
        if((throwable.getCause() instanceof InterruptedException))
          return;
        if((throwable.getCause() instanceof RuntimeException)) {
          RuntimeException runtimeException = (RuntimeException) throwable.getCause();
          // The expected chain is throwable, then RuntimeException, then an intermediate cause,
          // then a Volley error. For example, a wrapper around a RuntimeException around an
          // ExecutionException around a ServerError adds that server response.
          if (runtimeException.getCause() != null && (runtimeException.getCause().getCause() instanceof ClientError))
            addNetworkStatusReport(jsonObject, ((ClientError) runtimeException.getCause().getCause()).networkResponse);
          else if(runtimeException.getCause() != null && (runtimeException.getCause().getCause() instanceof ServerError))
            addNetworkStatusReport(jsonObject, ((ServerError) runtimeException.getCause().getCause()).networkResponse);
          else if(runtimeException.getCause() != null && (runtimeException.getCause().getCause() instanceof TimeoutError))
            addNetworkStatusReport(jsonObject, ((TimeoutError) runtimeException.getCause().getCause()).networkResponse);
        }
        else if((throwable.getCause() instanceof ExecutionException)){
          ExecutionException executionException = (ExecutionException) throwable.getCause();
          if(executionException.getCause() != null && (executionException.getCause() instanceof VolleyError)){
            VolleyError volleyError = (VolleyError) executionException.getCause();
            if (volleyError.networkResponse != null) {
              addNetworkStatusReport(jsonObject, volleyError.networkResponse);
            } else {
              jsonObject.put("ErrorReason",volleyError.getMessage() + dataSent);
            }
          }
        }
      }
      // JSONObject.put with a null value removes the key, so a null throwable leaves no "Error"
      // field.
      jsonObject.put("Error", throwable);
      jsonObject.put("CallingClass", callingClass);
      jsonObject.put("reason", PHOTOSISSUE);
      if (imageUri != null) {
        jsonObject.put("extra_data", imageUri);
      }
      if (dataSent != null) {
        jsonObject.put("data_sent", dataSent);
      }
      reportIssueToSplunk("appError", jsonObject, throwable);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for Network issue: " + e.getMessage());
    }
  }

  /**
   * Adds body text, status code and network time from a Volley response. The caller must supply a
   * response with data; the body is decoded with the platform default charset.
   */
  private void addNetworkStatusReport(JSONObject jsonObject, NetworkResponse networkErrorResponse) throws JSONException {
    String json = new String(networkErrorResponse.data);
    jsonObject.put("ErrorResponse", json);
    jsonObject.put("StatusCode", String.valueOf(networkErrorResponse.statusCode));
    jsonObject.put("NetworkTime", String.valueOf(networkErrorResponse.networkTimeMs));
  }

  /**
   * Each map entry becomes a top-level key. If the map also holds a "class_name" key and className
   * is non-null, className overwrites it because it is written afterwards. Failures are ignored,
   * and the VERBOSE report is still sent.
   */
  public void reportLowMemoryEvent(String eventName, ISFSession session,
                                   String className, Map<String,String> visiblePhotosMap) {
    JSONObject jsonObj = new JSONObject();
    try {
      if (visiblePhotosMap != null) {
        for(String photo : visiblePhotosMap.keySet()) {
          jsonObj.put(photo, visiblePhotosMap.get(photo));
        }
      }
      if (className != null) {
        jsonObj.put("class_name", className);
      }
    } catch (Exception e) {
      // ignore - just don't log
    }

    report(eventName, session, jsonObj, null, LogLevel.VERBOSE);
  }

  /**
   * PreferenceChannel.toString must yield JSON object text. If parsing fails, the exception is
   * logged and no event is sent; otherwise the event goes out at INFO level.
   */
  public void reportMessagingPreferencesError(ISFSession session, PreferenceChannel preferenceChannel) {
    try {
      JSONObject jsonObject = new JSONObject(PreferenceChannel.toString(preferenceChannel));
      reportEvent("preference_update_failed", session, jsonObject);
    } catch (Exception e) {
      Logger.e(e);
    }
  }

  /**
   * orderId is stored as a number, so a non-numeric value throws NumberFormatException, which
   * escapes the JSONException catch. missing_image_count stays a string.
   */
  public void reportMissingFileCheckResult(ISFSession session, String orderId, String missingImageCount) {
    JSONObject missingPdfCheckObject = new JSONObject();
    try {
      if (orderId != null) {
        missingPdfCheckObject.put("orderId", Long.valueOf(orderId));
      }
      if (missingImageCount != null) {
        missingPdfCheckObject.put("missing_image_count", missingImageCount);
      }
      report("missing_images_check", session, missingPdfCheckObject, null, LogLevel.ERROR);
    } catch (JSONException e) {
      // Purposely empty catch block
    }
  }

  /**
   * The integer status code and elapsed time are stored as strings under StatusCode and
   * NetworkTime. The event is "appError" and is dropped without a session.
   */
  public void reportNetworkIssue(String callingClass, int responseCode, String errorResponse, long elapsedTime) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("CallingClass", callingClass);
      if (errorResponse != null) {
        jsonObject.put("ErrorResponse", errorResponse);
      }
      jsonObject.put("StatusCode", String.valueOf(responseCode));
      jsonObject.put("NetworkTime", String.valueOf(elapsedTime));
      jsonObject.put("reason", NETWORKISSUE);
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for Network issue: " + e.getMessage());
    }
  }

  /**
   * String-code variant. Its time key is "NetworkTime-ms", so its events do not share the
   * NetworkTime field of the int overload. errorResponse must be non-null; otherwise toString
   * throws and the catch logs instead of reporting.
   */
  public void reportNetworkIssue(String callingClass, String responseCode, String errorResponse, long elapsedTime) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("CallingClass", callingClass);
      jsonObject.put("ErrorResponse", errorResponse.toString());
      jsonObject.put("StatusCode", String.valueOf(responseCode));
      jsonObject.put("NetworkTime-ms",  String.valueOf(elapsedTime));
      jsonObject.put("reason", NETWORKISSUE);
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for Network issue: " + e.getMessage());
    }
  }

  /**
   * Reports failure to fetch order details as "appError" with reason "details_on_order_failed" at
   * ERROR level, sent even without a session.
   */
  public void reportOrderDetailFailed(ISFSession session, String orderId) {
    JSONObject jsonObject = new JSONObject();
    try {
      mSplunkReporterUtils.addOrderData(orderId, null, null, jsonObject);
      jsonObject.put("reason", "details_on_order_failed");

      report("appError", session, jsonObject, null, LogLevel.ERROR);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * Report an order event
   *
   * @param eventName The event name.
   * @param session The user session.
   * @param order The order to add.
   * @param projectId The project id to add.
   * @param promotionIds The promotion ids to add.
   * @param paymentType The payment type to add.
   * @param t Throwable
   */
  public void reportOrderEvent(String eventName, ISFSession session, Order order, String projectId,
                               String promotionIds, String paymentType,  Throwable t) {
    // Order-specific fields are added only when an order is given; promotionIds are added
    // independently, and the report goes out in either case.
    JSONObject jsonObject = new JSONObject();
    try {
      if (order != null) {
        // The total is formatted to two decimals in the app locale. For example, 12.5 becomes
        // "12.50" in an English locale or "12,50" in one that uses a decimal comma. session must
        // be non-null whenever an order is passed, because its context supplies the locale.
        JSONUtils.putString(jsonObject, "orderTotal", String.format(
                CommonSettingsPreferences.getAppLocale(session.getContext()), "%.2f", CUiUtils.getOrderTotal(order)));
        // Only the first ship bin's delivery method is recorded.
        if (order.getShipBinsList() != null && order.getShipBinsList().size() > 0) {
          JSONUtils.putString(jsonObject, "delivery_method", order.getShipBinsList().get(0).getDeliveryMethod());
        }
        mSplunkReporterUtils.addOrderData(order.get_id().toString(), projectId, paymentType, jsonObject);
      }

      if (promotionIds != null) {
        JSONUtils.putString(jsonObject, "promotionIds", promotionIds);
      }
      report(eventName, session, jsonObject, t, LogLevel.ERROR);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * For a COrderFailedException the exception's own reason code replaces the reason argument;
   * otherwise the caller's reason is used. Both become "order_failed" events with no action.
   */
  public void reportOrderFailed(ISFSession session, String orderId, String projectId, Throwable t, String reason) {
    if (t != null && t instanceof COrderFailedException) {
      reportCartOrOrderFailure(session, orderId, projectId, null, t, "order_failed", ((COrderFailedException)t).getReasonCode());
    } else {
      reportCartOrOrderFailure(session, orderId, projectId, null, t, "order_failed", reason);
    }
  }

  public void reportOrderUploadError(ISFSession session, String errorId, Throwable t) {
    JSONObject jsonObject = new JSONObject();
    try {
      // errorId fills the order id slot of the shared order data.
      mSplunkReporterUtils.addOrderData(errorId, null, null, jsonObject);
      report("order_upload_failed", session, jsonObject, t, LogLevel.ERROR);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  public void reportPaymentError(ISFSession session, String eventName, String orderId, Throwable t) {
    JSONObject jsonObject = new JSONObject();
    try {
      // The payment type is inferred from the throwable class, with CREDIT_CARD as the default, so
      // a null or unrelated throwable is reported as a card payment.
      String paymentType = "CREDIT_CARD";
      if (t instanceof PayPalProcessException) {
        paymentType = "PAYPAL";
      } else  if (t instanceof AfterpayProcessException) {
        paymentType = "AFTERPAY";
      }
      mSplunkReporterUtils.addOrderData(orderId, null, paymentType, jsonObject);

      report(eventName, session, jsonObject, t, LogLevel.ERROR);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * Same as the four-argument reportAPIError, plus call_performed_count so repeated attempts can
   * be told apart.
   */
  public void reportAPIError(ISFSession session, Request request, Response response, Throwable t, int callCount) {
    JSONObject jsonObject = new JSONObject();
    try {
      mSplunkReporterUtils.addAPIData(request, response, jsonObject, false);
      jsonObject.put("call_performed_count", callCount);
      report("api_error", session, jsonObject, t, LogLevel.ERROR);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * Would send each API call at VERBOSE level, but returns immediately while "api_call" is in
   * sNoLogEvents.
   */
  public void reportAPICall(ISFSession session, Request request, Response response) {
    if (sNoLogEvents.contains("api_call")) {
      return;
    }
    JSONObject jsonObject = new JSONObject();
    try {
      mSplunkReporterUtils.addAPIData(request, response, jsonObject, false);
      report("api_call", session, jsonObject, null, LogLevel.VERBOSE);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * Session-less variant; report passes a null session on to asyncReport.
   */
  public void reportAPICall(Request request, Response response) {
    if (sNoLogEvents.contains("api_call")) {
      return;
    }
    JSONObject jsonObject = new JSONObject();
    try {
      mSplunkReporterUtils.addAPIData(request, response, jsonObject, false);
      report("api_call", null, jsonObject, null, LogLevel.VERBOSE);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * API failure with request and response details at ERROR level, sent even when session is null.
   */
  public void reportAPIError(ISFSession session, Request request, Response response, Throwable t) {
    JSONObject jsonObject = new JSONObject();
    try {
      mSplunkReporterUtils.addAPIData(request, response, jsonObject, false);
      report("api_error", session, jsonObject, t, LogLevel.ERROR);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * addProjectData fills builderType, commerceSku and layoutId when the project has them, then the
   * order data adds ids. The project must be non-null because its id is read afterwards.
   */
  public void reportAddToCart(ISFSession session, String orderId, Project project) {
    JSONObject jsonObject = new JSONObject();
    try {
      addProjectData(project, jsonObject); //builderType, commerceSku, layoutId

      mSplunkReporterUtils.addOrderData(orderId, project.getId(), null, jsonObject);
      report("add_to_cart", session, jsonObject, null, LogLevel.INFO);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * Records a cart launch with order and project ids at INFO level.
   */
  public void reportShoppingCartLaunched(ISFSession session, String orderId, String projectId) {
    JSONObject jsonObject = new JSONObject();
    try {
      mSplunkReporterUtils.addOrderData(orderId, projectId, null, jsonObject);
      report("ShoppingCartLaunched", session, jsonObject, null, LogLevel.INFO);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * The specific "Cannot build project for POP" error is downgraded to an INFO warning under an
   * event named after the reason. Every other case, including an empty error, becomes an
   * ERROR-level "appError" with that reason.
   */
  public void reportPoPProjectFailed(String reason, String callingClass, String error, Throwable t) {
    if (TextUtils.isEmpty(error) == false) {
      if (error.equals("Cannot build project for POP")) {
        reportAppWarningEvent(reason, callingClass, error, t);
        return;
      }
    }
    reportAppErrorEvent(reason, callingClass, error, t);
  }

  /**
   * The list becomes a JSON array, for example [101,102]. A null list sends the event with no
   * promoIds field.
   */
  public void reportPromoGrant(ISFSession session, List<Long> promoIds) {
    JSONObject jsonObject = new JSONObject();
    try {
      if (promoIds != null) {
        jsonObject.put("promoIds", new JSONArray(promoIds));
      }
      report("promo_grant", session, jsonObject, null, LogLevel.INFO);
    } catch (JSONException e) {
      // Do nothing
    }

  }

  /**
   * Shares the PUSH_NOTIFICATION_STATS event name with the received report, told apart by the
   * notificationClicked flag. Dropped without a session.
   */
  public void reportPushNotificationClicked(String applicationId, boolean notificationClicked) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("applicationId", applicationId);
      jsonObject.put("notificationClicked", notificationClicked);
      reportIssueToSplunk(PUSH_NOTIFICATION_STATS, jsonObject);
    } catch (JSONException e) {
      Logger.e("Error generating JSON information for Push Notification report: " + e.getMessage());
    }
  }

  /**
   * properties must be non-null; a null value throws NullPointerException, which the JSONException
   * catch does not handle.
   */
  public void reportPushNotificationReceived(String applicationId, String notificationMessage, NotificationUtil.NotificationProperties properties) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("applicationId", applicationId);
      jsonObject.put("notificationMessage", notificationMessage);
      jsonObject.put("notificationChannelId", properties.getNotificationChannelId());
      jsonObject.put("notificationChannelName", properties.getNotificationChannelName());
      reportIssueToSplunk(PUSH_NOTIFICATION_STATS, jsonObject);
      Logger.d("On message arrival, sending Splunk report: " + properties.getNotificationChannelId());
    } catch (JSONException e) {
      Logger.e("Error generating JSON information for Push Notification report: " + e.getMessage());
    }
  }

  /**
   * Sent as "fcm_subscription" with the app id from LibraryObject, the token and the opt-in state;
   * dropped without a session.
   */
  public void reportPushNotificationRegistrationStatus(boolean isTokenUpdated, String fcmToken, boolean notificationsOptIn) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("applicationId", LibraryObject.INSTANCE.getAppId());
      jsonObject.put("fcm_token_updated", isTokenUpdated);
      jsonObject.put("fcm_token", fcmToken);
      jsonObject.put("notifications_opt_in", notificationsOptIn);
      reportIssueToSplunk("fcm_subscription", jsonObject);
      Logger.d("fcm_subscription reportPushNotificationRegistrationStatus, fcm_token_updated: " + isTokenUpdated);
    } catch (JSONException e) {
      Logger.e("Error generating JSON information for token_subscription: " + e.getMessage());
    }

  }

  /**
   * Play Store launch failure sent as "appError" at ERROR level with fixed reason and error
   * strings.
   */
  public final void reportRateAppError(ISFSession session, Throwable ex) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("reason", "rate_app_request_fail");
      jsonObject.put("error", "launch_playstore_error");
      report("appError", session, jsonObject, ex, LogLevel.ERROR);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * Records view translation values for a render failure; dropped without a session.
   */
  public void reportRenderFailureIssue(String methodName, String translateX, String translateY) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("MethodName", methodName);
      jsonObject.put("TranslateX", translateX);
      jsonObject.put("TranslateY", translateY);
      jsonObject.put("reason", RENDERFAIL);
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for RenderFail issue: " + e.getMessage());
    }
  }

  /**
   * Records a scale value for a render failure; dropped without a session.
   */
  public void reportRenderFailureScale(String methodName, String scale) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("MethodName", methodName);
      jsonObject.put("Scale", scale);
      jsonObject.put("reason", RENDERFAIL);
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for RenderFail issue: " + e.getMessage());
    }
  }
  /**
   * A null skuInfo throws inside the try, so the exception is logged and nothing is sent.
   * Otherwise reportError sends it at ERROR level.
   */
  public void reportRenderOverlayError(Context context, String contextName, SKUInfo skuInfo, Throwable t) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("skuName", skuInfo.getName());
      jsonObject.put("reason", "render_default_overlay_error");
      reportError(context, contextName, t, jsonObject);
    } catch (Exception e) {
      Logger.e(e);
    }
  }

  /**
   * Records the project type for saved-projects events at the caller's level.
   */
  public void reportSavedProjectsEvent(String eventName, String builderType, LogLevel logLevel) {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("projectType", builderType);
      reportEvent(eventName, SFSessionManager.getActiveSessionNonBlocking(), jsonObj, logLevel);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for event= "
          + eventName + ", error message: " + e.getMessage());
    }
  }

  /**
   * jsonObj must be non-null and is modified in place: the caller's object gains CallingClass and
   * reason. A null object throws inside the try and is only logged.
   */
  public void reportShopError(String callingClass, JSONObject jsonObj, Throwable t) {
    try {
      jsonObj.put("CallingClass", callingClass);
      jsonObj.put("reason", SHOP_ERROR);
      report("appError", SFSessionManager.getActiveSessionNonBlocking(), jsonObj, t, LogLevel.ERROR);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for event= " + SHOP_ERROR + ", error message: " + e.getMessage());
    }
  }

  /**
   * Uses the WebView error's description as the "error" field; a null error throws
   * NullPointerException, which is not a JSONException and so is not caught here.
   */
  public final void reportShippingTrackingAppError(ISFSession session, WebResourceError error) {
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("reason", "shipping_tracking_website_fail");
      jsonObj.put("error", error.getDescription());
      report("appError", session, jsonObj, null, LogLevel.ERROR);
    } catch (JSONException e) {
      // Purposely empty catch block
    }
  }

  /**
   * orderId must parse as a long if present, since NumberFormatException is not caught here. The
   * reason is always "sku_unavailable".
   */
  public void reportSkuUnavailable(ISFSession session, String orderId, String skuId, String unavailableReason) {
    JSONObject jsonObject = new JSONObject();
    try {
      if (orderId != null) {
        jsonObject.put("orderId", Long.valueOf(orderId));
      }
      if (skuId != null) {
        jsonObject.put("sku_id", skuId);
      }
      if (unavailableReason != null) {
        jsonObject.put("sku_unavailable_reason", unavailableReason);
      }
      jsonObject.put("reason", "sku_unavailable");
      report("appError", session, jsonObject, null, LogLevel.ERROR);
    } catch (JSONException e) {
      // Purposely empty catch block
    }
  }

  /**
   * Shares the event name "payment_3ds_status" with reportThreeDSStatus but goes out at ERROR
   * level with the throwable attached. A null throwable sends an empty payload.
   */
  public void reportThreeDSError(ISFSession session, Throwable throwable) {
    JSONObject jsonObject = new JSONObject();
    if (throwable != null) {
      try {
        jsonObject.put("ThreeDSecureInfoError", throwable.getMessage());
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    reportGenericError("payment_3ds_status", session, throwable, jsonObject);
  }

  /**
   * VERBOSE status event; put failures are printed and the event is still sent.
   */
  public void reportThreeDSStatus(ISFSession session, String status) {

    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("ThreeDSecureInfoStatus", status);
    } catch (Throwable t) {
      t.printStackTrace();
    }

    report("payment_3ds_status", session, jsonObject, null, LogLevel.VERBOSE);
  }

  public void reportTokenRegistrationError(String extraData, long elapsedTime, Throwable t) {
    JSONObject jsonObject = new JSONObject();

    // Stays -2 when the lookup throws, for example when there is no active session and getContext
    // fails. Otherwise it holds the Play Services availability result for the session's context.
    int googlePlayServicesStatus = -2;
    try {
      GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
      ISFSession session = SFSessionManager.getActiveSessionNonBlocking();
      googlePlayServicesStatus = apiAvailability.isGooglePlayServicesAvailable(session.getContext());
    } catch (Exception ex) {
      Logger.e(ex);
      Logger.e("Error getting google play status");
    }

    // Reported directly at ERROR level rather than through reportIssueToSplunk, so it is sent even
    // when the session is null.
    try {
      jsonObject.put("token_registration_duration(ms)", elapsedTime);
      jsonObject.put("extra_data", extraData);
      jsonObject.put("reason", FCM_REGISTRATION_ERROR);
      jsonObject.put("GooglePlayStatus", googlePlayServicesStatus);
      report("appError", SFSessionManager.getActiveSessionNonBlocking(), jsonObject, t, LogLevel.ERROR);

    } catch (Exception e) {
      Logger.e("Error generating JSON information for event= " + FCM_REGISTRATION_ERROR + ", error message: " + e.getMessage());
    }
  }

  /**
   * Report a tryToFixOrder event
   *
   * @param session The user session.
   * @param orderId The order id to add.
   * @param errorCode The server error code.
   * @param action The fix to apply.
   */
  public void reportTryToFixOrder(ISFSession session, String orderId, String errorCode, String action) {
    // Records the server error code and chosen fix with the order data at INFO level.
    JSONObject jsonObject = new JSONObject();
    try {
      mSplunkReporterUtils.addOrderData(orderId, null, null, jsonObject);

      jsonObject.put("serverErrorCode", errorCode);
      jsonObject.put("action", action);

      report("tryToFixOrder", session, jsonObject, null, LogLevel.INFO);
    } catch (JSONException e) {// Purposely empty catch block
    }
  }

  /**
   * Counts and details of shared photos. Null arguments fail inside the try and are ignored, and
   * the event is still sent with the fields added before the failure.
   */
  public void reportPhotoShareSuccess(List<Uri> successfulShareItems, Map<Uri, String> failedPhotosMap) {
    ISFSession session = SFSessionManager.getActiveSessionNonBlocking();

    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("successful_items_count", successfulShareItems.size());
      jsonObj.put("successful_photo_uris", successfulShareItems);
      jsonObj.put("failed_photo_uri_reason", failedPhotosMap);
      jsonObj.put("failed_photos_count", failedPhotosMap.size());
    } catch (Exception e) {
      // ignore, don't log
    }
    report("PhotoShareSuccess", session, jsonObj, null, LogLevel.VERBOSE);
  }

  /**
   * Failure counterpart of reportPhotoShareSuccess; the shared_photo_count field holds the size of
   * the failed map. Sent at ERROR level even if filling the payload fails.
   */
  public void reportPhotoShareError(String intentAction, Map<Uri, String> failedPhotoMap, Throwable e) {
    ISFSession session = SFSessionManager.getActiveSessionNonBlocking();

    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("intent_action", intentAction);
      jsonObj.put("failed_photo_uri_list", failedPhotoMap);
      jsonObj.put("shared_photo_count", failedPhotoMap.size());
    } catch (Exception ex) {
      // ignore, don't log
    }
    report("PhotoShareFail", session, jsonObj, e, LogLevel.ERROR);
  }

  /**
   * These session-less variants take the session from CSessionManager, while most other methods
   * here use SFSessionManager.
   */
  public void reportGenericError(String eventName, JSONObject jsonObject, Throwable t) {
    report(eventName, CSessionManager.getActiveSessionNonBlocking(), jsonObject, t, LogLevel.ERROR);
  }

  @Override
  public void reportGenericError(String eventName, JSONObject jsonObject, Throwable t, LogLevel level) {
    report(eventName, CSessionManager.getActiveSessionNonBlocking(), jsonObject, t, level);
  }

  /**
   * Explicit-session variants: the first defaults to ERROR, the second passes the given level
   * straight to report.
   */
  public void reportGenericError(String eventName, ISFSession session, Throwable t, JSONObject jsonObject) {
    reportGenericError(eventName, session, t, jsonObject, LogLevel.ERROR);
  }

  public void reportGenericError(String eventName, ISFSession session, Throwable t, JSONObject jsonObject, LogLevel level) {
    report(eventName, session, jsonObject, t, level);
  }

  /**
   * Records the throwable's message as reason and whether a PayPal nonce existed, then sends
   * through the shared instance at ERROR level.
   */
  public void reportPaymentErrorHandler(String eventName, ISFSession session, Throwable t, boolean hasPayPalNonce) {
    JSONObject jsonObject = new JSONObject();

    try {
      if (t != null) {
        jsonObject.put("reason", t.getMessage());
      }
      jsonObject.put("hasNonce", hasPayPalNonce);

    } catch (Throwable e1) {
      e1.printStackTrace();
    }

    getInstance().reportGenericError(eventName, session, t, jsonObject);
  }

  public void reportThrowable(ISFSession session, String className, Throwable t) {
    reportThrowable(session, className, t, LogLevel.ERROR);
  }

  /**
   * t must be non-null, since its cause is read without a check. throwable_cause prefers the
   * cause's class name; for example, a RuntimeException wrapping an IOException records
   * "java.io.IOException". Sent as "throwable_event" and dropped when session is null.
   */
  public void reportThrowable(ISFSession session, String className, Throwable t, LogLevel logLevel) {
    Set<KeyValuePair> values = new HashSet<>();
    values.add(new KeyValuePair("class_name", "" + className));
    if (t.getCause() != null) {
      values.add(new KeyValuePair("throwable_cause", "" + t.getCause().getClass().getName()));
    }
    else {
      values.add(new KeyValuePair("throwable_cause", "" + t.getClass().getName()));
    }
    reportError("throwable_event", session, t, values, logLevel);
  }

  @Override
  public void reportError(String eventName, ISFSession session, Throwable t, Set<KeyValuePair> values) {
    reportError(eventName, session, t, values, LogLevel.ERROR);
  }

  @Override
  public void reportError(String eventName, ISFSession session, Throwable t, Set<KeyValuePair> values, LogLevel logLevel) {
    // A null session drops the event before the key/value set is converted.
    if (session == null)
      return;

    // asJSON turns the key/value pairs into the payload, which is then sent at the given level.
    JSONObject jObj = asJSON(values);
    reportGenericError(eventName, session, t, jObj, logLevel);
  }

  /**
   * JSON variant with the same null-session guard, always sent at ERROR level.
   */
  public void reportError(String eventName, ISFSession session, Throwable t, JSONObject jsonObject) {
    if (session == null)
      return;

    reportGenericError(eventName, session, t, jsonObject, LogLevel.ERROR);
  }

  @Override
  public void reportEvent(String eventName, ISFSession session, JSONObject jsonObject) {
    reportEvent(eventName, session, jsonObject, LogLevel.INFO);
  }

  @Override
  public void reportEvent(String eventName, ISFSession session, JSONObject jsonObject, LogLevel level) {
    // Events carry no throwable; a null payload is allowed because report supplies an empty one.
    report(eventName, session, jsonObject, null, level);
  }

  /**
   * Updates both the local copy and the utils copy so later order data uses the new id.
   */
  public void setOrderId(Long orderId) {
    Logger.d("updating orderId=" + orderId);
    m_orderId = orderId;
    mSplunkReporterUtils.setOrderId(orderId);
  }

  /**
   * Minimal "appError" with class and reason; dropped without a session.
   */
  public void reportAppErrorEvent(String reason, String callingClass) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("CallingClass", callingClass);
      jsonObject.put("reason", reason);
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception ex) {
      Logger.e("Error generating JSON information for event= " + reason + ", error message: " + ex.getMessage());
    }
  }

  /**
   * A null payload is replaced by a new one; otherwise the caller's object gains "reason" in
   * place.
   */
  public void reportAppErrorEvent(String reason, JSONObject jsonObject) {
    if (jsonObject == null)
      jsonObject = new JSONObject();

    try {
      jsonObject.put("reason", reason);
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception ex) {
      Logger.e("Error generating JSON information for event= " + reason + ", error message: " + ex.getMessage());
    }
  }

  /**
   * Network-style "appError" with status code and time stored as strings; dropped without a
   * session.
   */
  public void reportAppErrorEvent(String reason, String callingClass, int responseCode, String errorResponse, long elapsedTime) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("CallingClass", callingClass);
      if (errorResponse != null) {
        jsonObject.put("ErrorResponse", errorResponse);
      }
      jsonObject.put("StatusCode", String.valueOf(responseCode));
      jsonObject.put("NetworkTime", String.valueOf(elapsedTime));
      jsonObject.put("reason", reason);
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception ex) {
      Logger.e("Error generating JSON information for event= " + reason + ", error message: " + ex.getMessage());
    }
  }

  @Override
  public void reportAppErrorEvent(String reason, String callingClass, String errorResponse, Throwable t) {
    // Starts from an empty payload so the five-argument form has an object to fill.
    reportAppErrorEvent(reason, callingClass, errorResponse, t, new JSONObject());
  }

  /**
   * jsonObject must be non-null. The event name becomes "reason" and the event itself is always
   * "appError" at ERROR level. Because it calls report directly, it is sent even when no session
   * is active.
   */
  @Override
  public void reportAppErrorEvent(String eventName, String callingClass, String errorResponse, Throwable t, JSONObject jsonObject) {
    try {
      jsonObject.put("CallingClass", callingClass);
      if (errorResponse != null) {
        jsonObject.put("ErrorResponse", errorResponse);
      }
      jsonObject.put("reason", eventName);

      report("appError", SFSessionManager.getActiveSessionNonBlocking(), jsonObject, t, LogLevel.ERROR);
    } catch (Exception ex) {
      Logger.e("Error generating JSON information for event= " + eventName + ", error message: " + ex.getMessage());
    }
  }

  /**
   * The context is not used; errorKey becomes the reason, and URL is added only when present.
   * Dropped without an active session because it goes through reportIssueToSplunk.
   */
  @Override
  public void reportAPIError(Context context, String errorKey, String callingClass, String callingContext, String url,
                             int responseCode, long elapsedTime) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("CallingClass", callingClass);
      jsonObject.put("CallingContext", callingContext);
      if (url != null) {
        jsonObject.put("URL", url);
      }
      jsonObject.put("StatusCode", String.valueOf(responseCode));
      jsonObject.put("NetworkTime", String.valueOf(elapsedTime));
      jsonObject.put("reason", errorKey);
      reportIssueToSplunk("appError", jsonObject);
    } catch (Exception e) {
      Logger.e("Error generating JSON information for issue: " + e.getMessage());
    }
  }
}
