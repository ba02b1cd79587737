/*
 * Runs the library's HTTP calls over HttpURLConnection and turns the replies into strings, JSON
 * objects, Gson trees or Response objects. Each public helper picks an IRequestSetup (string, raw
 * builder, multipart upload or external-token form), which writes headers and body onto a fresh
 * connection. performRequestWithBackoff then opens the connection, applies the setup, retries
 * plain I/O failures a fixed number of times and reads status, headers and body through
 * handleServerResponse. Session-bound helpers go through performRequestWithBackoffAutoRefresh,
 * which refreshes an expired token, reissues once when the server asks for a refresh and clears
 * the session on an invalid token. Successes and failures are reported through SplunkReporter, and
 * failures are thrown as runtime exceptions built by CApiErrorHelper.
 */
package com.branetec.mobile.library.checkout.internal.net;

import android.content.Context;
import android.net.TrafficStats;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branetec.android.generated.v2.bean.GuestLoginRequest;
import com.branetec.mobile.library.checkout.api.IContstants;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.CFatalIOException;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.library.checkout.internal.exception.CNetworkException;
import com.branetec.mobile.library.checkout.internal.exception.CNetworkUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.library.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.library.checkout.internal.exception.CServerInvalidResponseException;
import com.branetec.mobile.library.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRedirectResponseException;
import com.branetec.mobile.library.checkout.internal.exception.CServiceUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.CUnsupportedMediaTypeException;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.CUploadStatsReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploadProgressListener;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.UploaderCompressionHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless set of static helpers. The only instance methods forward to static ones. Constants
 * such as CONNECT_TIMEOUT_MSEC come from the implemented IContstants.
 */
public class CSFNetworkUtils implements IContstants {
  /**
   * Total attempts per call, not extra retries after the first, so 3 means at most three
   * connections for one request. The HEAD helpers pass 1 instead.
   */
  private final static int DEFAULT_RETRY_COUNT = 3;
  /**
   * 16 KiB read buffer used by copy, both for response bodies and for counting the bytes of
   * content streams.
   */
  private static final int BUFFER_LENGTH = 16 * 1024;

  private static final String ACCEPT_LANGUAGE = "Accept-Language";

  /**
   * Adds the OAuth grant_type form field. Like every RequestParams value it is stored as a char
   * array.
   */
  private static void addGrantType(final RequestParams reqsParams, final String type) {
    reqsParams.addParameter("grant_type", type.toCharArray());
  }

  /**
   * Adds client credentials and context as form fields. A null argument throws
   * NullPointerException from toCharArray before any request is built.
   */
  private static void addKeyAndSecret(final RequestParams reqsParams, final String key, final String secret, final String context) {
    reqsParams.addParameter("client_id", key.toCharArray());
    reqsParams.addParameter("client_secret", secret.toCharArray());
    reqsParams.addParameter("context", context.toCharArray());
  }

  /**
   * Parses the whole body as a JSON array. A parse failure becomes CServerInvalidResponseException
   * carrying the raw body, so callers can see what the server sent.
   */
  private static JSONArray asJSONArray(final String response) {
    try {
      return new JSONArray(response);
    } catch (final JSONException e) {
      throw new CServerInvalidResponseException(response, e);
    }
  }

  /**
   * A null or empty body gives an empty JSONObject instead of an error, so a bodiless success
   * parses as {}. Malformed text throws CServerInvalidResponseException with the raw body.
   */
  public static JSONObject asJSONObject(final String response) {
    try {
      return ((response != null) && (response.length() > 0)) ? new JSONObject(response) : new JSONObject();
    } catch (final JSONException e) {
      throw new CServerInvalidResponseException(response, e);
    }
  }

  /**
   * Convenience method to convert an InputStream to a string.
   *
   * @param is input stream, will be closed
   * @return contents of input stream as string
   * @throws IOException in case of error
   */
  public static String asString(final InputStream is) throws IOException {
    if (is == null) {
      return null;
    }

    // The whole stream is buffered before decoding, so UTF-8 is decoded in one pass and a
    // multibyte character split across two reads stays intact.
    final ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
    copy(is, mOutputStream, null);
    mOutputStream.close();

    final String result = new String(mOutputStream.toByteArray(), "utf-8");

    try {
      is.close();
    } catch (final IOException e) {
      // ignore exception from closing an input stream that has
      // been completely read
    }

    return result;
  }

  /**
   * Package-level alias for closeOutputStream, so the nested setup classes share the same silent
   * close.
   */
  static void closeOutput(final OutputStream o) {
    closeOutputStream(o);
  }

  /**
   * Package-level alias of normalize. See that method for the accepted schemes.
   */
  static Uri normalizeUri(final Uri uri) {
    return normalize(uri);
  }

  /**
   * Guards refreshToken against a missing key, secret or refresh token. A null throws
   * IllegalStateException before any request is built.
   */
  private static String checkOauthDataNotNull(final String data) {
    if (data == null) {
      throw new IllegalStateException("OAuth not initialized");
    }
    return data;
  }

  /**
   * Returns true when the caller should treat the session as gone. That is the case for a null
   * session, and for CInvalidTokenException once the session is closed and the logout event is
   * published and reported. It returns false for any other exception type, or when closing,
   * publishing or reporting throws. Callers skip their own API-error report when this returns
   * true.
   */
  static boolean clearSessionOnInvalidToken(final ISFSession activeSession, final Exception exception) {
    if (activeSession == null) {
      return true;
    }

    if (exception instanceof CInvalidTokenException) {
      try {
        // Order matters: the session is closed first, so listeners of the logout event published
        // next already see it closed.
        activeSession.close();
        final RxBus bus = RxBus.getInstance();
        bus.publish(RxBus.BranetecLogoutEvent, new Object());
        SplunkReporter.getInstance().reportAppEvent("BranetecLogoutEvent", "clearSessionOnInvalidToken", exception.getMessage());
        Logger.e("INVALID_TOKEN exception detected.  Clear session");
        return true;
      } catch (final Exception e) {
        Logger.e(e);
      }
      return false;
    }

    return false;
  }

  /**
   * Swallows every Throwable from close, so a failing close never replaces the request result or
   * an exception already in flight.
   */
  private static void closeOutputStream(final OutputStream o) {
    try {
      if (o != null) {
        o.close();
      }
    } catch (final Throwable ignored) {
      // be silent
    }
  }

  /**
   * Copies until read returns 0 or -1 and returns the total byte count. Neither stream is closed
   * here. If every read fills the buffer, a 40,000-byte stream makes the listener receive 16384,
   * 32768 and then 40000.
   */
  private static long copy(final InputStream input, final OutputStream output, final IProgressListener progressListener) throws IOException {
    final byte[] buffer = new byte[BUFFER_LENGTH];
    long n = 0;
    long count = 0;
    while ((n = input.read(buffer)) > 0) {
      count += n;
      output.write(buffer, 0, (int) n);

      if (progressListener != null) {
        progressListener.onProgress(count);
      }
    }
    return count;
  }

  /**
   * With oauth false it adds the session's auth, language and agent headers. With true it sets
   * only the timeouts.
   */
  static void prepareConnection(final URLConnection connection, final boolean oauth, final CSFSession session) {
    prepareConnectionCommonProperties(connection, oauth, session);
  }

  /**
   * Session-bound DELETE with token refresh. Any non-success throws inside the refresh loop, so
   * only a success body is checked. When the body is judged empty it returns null rather than the
   * {} that asJSONObject would give.
   */
  public static JSONObject deleteResourceAsJSON(final CSFSession session, final URL resource) {
    final Response response = performRequestWithBackoffAutoRefresh(session, resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.DELETE, null, null));

    if (BranetecUtils.isEmpty(response.getResponseString())) {
      return null;
    }

    return CSFNetworkUtils.asJSONObject(response.getResponseString());
  }

  /**
   * Returns the raw Response of the same DELETE. A non-success never comes back, because the
   * refresh loop throws it.
   */
  public static Response deleteResourceAsResponse(final CSFSession session, final URL resource) {
    return performRequestWithBackoffAutoRefresh(session, resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.DELETE, null, null));
  }

  /**
   * Client-credentials token request with no session. Key, secret and context come from
   * CommonSettingsPreferences. The no-session StringRequestSetup sends only User-Agent and
   * timeouts, with no Authorization header. On failure the error is reported against the active
   * session, if any, and thrown. No token refresh or session clearing happens here.
   */
  public static JSONObject doClientOAuth(final Context ctx, final URL url) {
    // Parameters
    final RequestParams postParams = new RequestParams();
    addKeyAndSecret(postParams, CommonSettingsPreferences.getApiKey(ctx), CommonSettingsPreferences.getApiSecret(ctx), CommonSettingsPreferences.getBranetecContext(ctx));
    addGrantType(postParams, "client_credentials");
    // The verbose flag is appended after encoding, so it is not percent-escaped. The order of the
    // other fields follows HashMap iteration and is not fixed.
    final String postData = postParams.toStringRepresentationEncoded() + "&verbose";

    // Make request
    final Response response = performRequestWithBackoff(url, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.POST, ctx, postData, null, null));
    // The Request is built only for the reporter. It is never sent.
    final Request request = new Request(HttpRequestMethod.POST, url, null);
    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return asJSONObject(response.getResponseString());
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(url.toString(), response);
      final ISFSession session = SFSessionManager.getActiveSession();
      SplunkReporter.getInstance().reportAPIError(session, request, response, error);
      throw error;
    }
  }

  /**
   * Posts gsid, email and password as a JSON body with the session's Authorization header. It does
   * not use the refresh loop, so a token failure is not retried here. If a put fails, the failure
   * is only logged and the body goes out without that field.
   */
  public static JSONObject doGoogleLinkAccount(final CSFSession session, final URL googleLinkUrl, final String gsid,
                                               final String email, final char[] password) throws Exception {

    final JSONObject json = new JSONObject();

    try {
      json.put("gsid", gsid);
      json.put("email", email);
      json.put("password", new String(password));
    } catch (final JSONException e) {
      Logger.e(e);
    }

    final Response response = performRequestWithBackoff(googleLinkUrl, DEFAULT_RETRY_COUNT,
            new StringRequestSetup(session, HttpRequestMethod.POST, json.toString(), "application/json"));

    Logger.d("GoogleSignIn doGoogleLinkAccount: " + response.getResponseString());
    final Request request = new Request(HttpRequestMethod.POST, googleLinkUrl, null);

    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return asJSONObject(response.getResponseString());
    } else {
      // processError reports against the active session and returns the exception, so the throw
      // stays visible at this call site.
      throw processError(response, request);
    }
  }

  /**
   * Exchanges an auth code for tokens. The ISFSession is cast to CSFSession, so another
   * implementation throws ClassCastException, and a null session throws IllegalArgumentException
   * from StringRequestSetup. Passing an accept value makes the setup send Accept: application/json
   * in addition to the Content-Type.
   */
  public static JSONObject doGoogleOAuth(final ISFSession session, final URL googleOAuthUrl, final String authCode) throws Exception {
    final JSONObject json = new JSONObject();

    try {
      json.put("authCode", authCode);
      Logger.d("GoogleSignIn authCode received");
    } catch (final JSONException e) {
      Logger.e(e);
    }

    final Response response = performRequestWithBackoff(googleOAuthUrl, DEFAULT_RETRY_COUNT, new StringRequestSetup(
            (CSFSession) session,
            HttpRequestMethod.POST,
            json.toString(),
            "application/json",
            null,
            "application/json"));

    final Request request = new Request(HttpRequestMethod.POST, googleOAuthUrl, null);

    if (response.isSuccess()) {
      Logger.d("GoogleSignIn doGoogleOAuth: " + response.getResponseString());
      SplunkReporter.getInstance().reportAPICall(request, response);
      return asJSONObject(response.getResponseString());
    } else {
      throw processError(response, request);
    }
  }

  /**
   * Guest login through the session-bound POST path, which refreshes the token and adds
   * retry_count and content_length to the reply. A JSON error from the request bean is rethrown
   * unchecked as IllegalArgumentException.
   */
  public static JSONObject doGuestOAuth(final CSFSession session, final URL url, final GuestLoginRequest requestBody) {
    try {
      return postResourceAsJSON(session, url, requestBody.toJSON());
    } catch (final JSONException exception) {
      throw new IllegalArgumentException(exception);
    }
  }

  /**
   * Uploads one image as a multipart POST and returns the parsed reply with retry_count and
   * content_length added. UploadRequestSetup is built first because its constructor opens the
   * content and sets the compression flag. A malformed URL or any failure except
   * CUnsupportedMediaTypeException is reported and turns into a null return.
   * CUnsupportedMediaTypeException is rethrown.
   */
  public static JSONObject doMultipartUpload(final CSFSession session, final String baseUrlStr, final Uri source,
                                             final ThreadedUploaderItem uploadState, final ThreadedUploadProgressListener uploadProgressListener) {

    URL requestUrl = null;

    try {
      final UploadRequestSetup requestSetup = new UploadRequestSetup(session, source, uploadState, uploadProgressListener);

      // The flag starts with '&' ("&ImageCompression=C" or "=Y"), so it is appended to baseUrlStr
      // as one more query parameter.
      requestUrl = new URL(baseUrlStr + requestSetup.getCompressionFlag());

      final Response response = performRequestWithBackoffAutoRefresh(session, requestUrl, DEFAULT_RETRY_COUNT, requestSetup);
      Logger.d("upload failure test - doMultipartUpload() response: " + response.getResponseString());

      // Uses the Response overload, which adds retry_count and content_length to the parsed body.
      return asJSONObject(response);
    } catch (final MalformedURLException malformedURLException) {
      SplunkReporter.getInstance().report("upload_mulformed_url", session, null, malformedURLException, AReporter.LogLevel.ERROR);
    } catch (final CUnsupportedMediaTypeException exception) {
      // Rethrow for the caller to handle
      throw exception;
    } catch (final Exception exception) {
      // Report fields: the URL and the cause message only once the URL was built, the source when
      // present, and a fixed reason. A failure while filling them is ignored, so the report is
      // still sent.
      final JSONObject splunkData = new JSONObject();
      try {
        if (requestUrl != null) {
          splunkData.put("requestUrl", requestUrl);

          if (exception.getCause() != null) {
            splunkData.put("extra_data", exception.getCause().getMessage());
          }
        }
        if (source != null) {
          splunkData.put("imageUrl", source.toString());
        }

        splunkData.put("reason", "upload_api_error");
      } catch (final Exception ignore) {
      }

      SplunkReporter.getInstance().report("api_error", session, splunkData, exception, AReporter.LogLevel.ERROR);
    }
    return null;
  }

  /**
   * Resource-owner password grant. Username and password join the client credentials as form
   * fields, and the password char array goes straight into RequestParams. The rest follows the
   * doClientOAuth flow: no session headers, up to three attempts, and report-then-throw on
   * failure.
   */
  public static JSONObject doOAuth(final Context ctx, final URL url, final String key, final String secret,
                                   final String branetecContext, final String username, final char[] password) {
    final RequestParams postParams = new RequestParams();
    addKeyAndSecret(postParams, key, secret, branetecContext);
    addGrantType(postParams, "password");
    postParams.addParameter("username", username.toCharArray());

    postParams.addParameter("password", password);

    final String postData = postParams.toStringRepresentationEncoded() + "&verbose=";

    final Response response = performRequestWithBackoff(url, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.POST, ctx, postData.toString(), null, null));

    final Request request = new Request(HttpRequestMethod.POST, url, null);

    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return asJSONObject(response.getResponseString());
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(url.toString(), response);
      final ISFSession session = SFSessionManager.getActiveSession();
      SplunkReporter.getInstance().reportAPIError(session, request, response, error);
      throw error;
    }
  }

  /**
   * Alias used by StringRequestSetup for no-session calls: User-Agent and timeouts only.
   */
  static void prepareAuthConnection(final URLConnection connection, final Context context) {
    prepareConnectionPropertiesForAuth(connection, context);
  }

  /**
   * Alias used by ExperianRequestSetup to send an external token in place of the session token.
   */
  static void prepareExternalConnection(final URLConnection connection, final CSFSession session, final String authToken) {
    prepareExternalConnectionProperties(connection, session, authToken);
  }

  /**
   * Always false through shouldLog, so the debug branches that call it never log.
   */
  static boolean shouldLogConnection(final URL url, final String responseString) {
    return shouldLog(url, responseString);
  }

  /**
   * Counts the bytes by reading the whole stream into a discarding sink, so the cost grows with
   * the content size. The stream is closed even when reading fails.
   */
  private static long getContentResourceSize(final Context ctx, final Uri resource) throws IOException {
    InputStream is = null;

    try {
      is = ctx.getContentResolver().openInputStream(resource);
      return copy(is, new DiscardOutputStream(), null);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (final IOException e) {
          // Ignore
        }
      }
    }
  }

  /**
   * Length as reported by the file system. File.length gives 0 for a missing file rather than
   * throwing.
   */
  private static long getFileResourceSize(final File resource) {
    return resource.length();
  }

  /**
   * Session-bound GET that sets Content-Type to application/json. Accept is not set because the
   * accept argument stays null. Returns the raw, successful Response.
   */
  public static Response getGsonResource(final CSFSession session, final URL reqURL) {
    return performRequestWithBackoffAutoRefresh(session, reqURL, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.GET, null, "application/json"));
  }

  /**
   * Returns the first value of the Noodle header, matching the name case-insensitively. It returns
   * null for a null or empty map, a missing header, or a header with no values. The first matching
   * key ends the search.
   */
  public static String getNoodle(final Map<String, List<String>> headerFields) {
    if (headerFields == null || headerFields.size() == 0) {
      return null;
    }

    for (final String key : headerFields.keySet()) {
      // HttpURLConnection keys the status line under null, so null keys must be skipped before
      // equalsIgnoreCase.
      if (key != null && key.equalsIgnoreCase("Noodle")) {
        final List<String> values = headerFields.get(key);
        if (values != null && !values.isEmpty()) {
          return values.get(0);
        }
        // Nothing to do
        return null;
      }
    }

    return null;
  }

  /**
   * Session-bound GET that sends If-Modified-Since when lastUpdateTime is non-null, and no Accept
   * header.
   */
  public static Response getResource(final CSFSession session, final URL url, final String lastUpdateTime) {
    final Response response = performRequestWithBackoffAutoRefresh(session, url, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.GET, null, null, lastUpdateTime, null));

    final Request request = new Request(HttpRequestMethod.GET, url, null);
    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return response;
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(url.toString(), response);
      SplunkReporter.getInstance().reportAPIError(session, request, response, error);
      throw error;
    }
  }

  /**
   * Only a success body reaches the parser, because the refresh loop throws on any other status.
   * An empty body yields {}.
   */
  public static JSONObject getResourceAsJSON(final CSFSession session, final URL resource) {
    final Response response = performRequestWithBackoffAutoRefresh(session, resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.GET, null, null));
    return CSFNetworkUtils.asJSONObject(response.getResponseString());
  }

  /**
   * Parses the success body as a JSON array. An object or malformed body throws
   * CServerInvalidResponseException.
   */
  public static JSONArray getResourceAsJSONArray(final CSFSession session, final URL resource) {
    final Response response = performRequestWithBackoffAutoRefresh(session, resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.GET, null, null));

    return CSFNetworkUtils.asJSONArray(response.getResponseString());
  }

  /**
   * reportAndReturnResult reports the call and returns the body text unparsed.
   */
  public static String getResourceAsString(final CSFSession session, final URL resource) {
    final Response response = performRequestWithBackoffAutoRefresh(session, resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.GET, null, null));
    return reportAndReturnResult(session, resource, response);
  }

  /**
   * Uses the no-session setup with the session's Context, so no Authorization header is sent and
   * no token refresh happens. A non-success is reported against this session and thrown.
   */
  public static String getResourceAsStringNoOAuth(final CSFSession session, final URL resource) {
    final Response response = performRequestWithBackoff(resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.GET, session.getContext(), null, null, null));
    return reportAndReturnResult(session, resource, response);
  }

  /**
   * Sends a GET carrying a token from the application metadata instead of the session token.
   * searchCall chooses the address-validation token over the typeahead token. On success it
   * returns the raw body. On failure the URL handed to the error helper has its query value masked
   * by removeUnsafeInfo, and the error is reported against the active ISFSession and thrown.
   */
  public static String getResourceForExperian(final boolean searchCall, final URL url) {
    final ISFSession sfSession = SFSessionManager.getActiveSession();
    // Two session lookups: SFSessionManager supplies the session for reporting, and
    // CSessionManager supplies the session for building the request.
    final Response response = performRequestWithBackoff(url, DEFAULT_RETRY_COUNT, new ExperianRequestSetup(CSessionManager.getActiveSession(), HttpRequestMethod.GET, searchCall));

    final Request request = new Request(HttpRequestMethod.GET, url, null);
    if (response.isSuccess()) {
      try {
        final JSONObject jso = new JSONObject(response.getResponseString());
        final JSONObject resp = new JSONObject();
        resp.put("verifylevel", jso.optString("verifylevel"));
        resp.put("network_response_type", "experian");
        resp.put("response_code", response.getResponseCode());
      } catch (final JSONException e) {
        Logger.e(e);
      }
      return response.getResponseString();
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(removeUnsafeInfo(url.toString()), response);
      try {
        final JSONObject resp = new JSONObject();
        resp.put("network_response_type", "experian");
        resp.put("response_code", response.getResponseCode());
        if (response.getResponseString() != null) {
          resp.put("response_string", response.getResponseString());
        }
      } catch (final JSONException e) {
        Logger.e(e);
      }
      SplunkReporter.getInstance().reportAPIError(sfSession, request, response, error);
      throw error;
    }
  }

  /**
   * HEAD without session headers. Only the If-Modified-Since entry of reqHeaders is sent, while
   * the whole map goes into the reported Request. A null map throws NullPointerException at the
   * get.
   */
  public static Response getResourceHeader(final Context ctx, final URL resource, final Map<String, String> reqHeaders) {

    final String lastupdateTime = reqHeaders.get("If-Modified-Since");
    final Response response = performRequestWithBackoff(resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.HEAD, ctx, null, null,
        lastupdateTime));
    final Request request = new Request(HttpRequestMethod.HEAD, resource, reqHeaders);
    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return response;
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(resource.toString(), response);
      final ISFSession session = SFSessionManager.getActiveSession();
      SplunkReporter.getInstance().reportAPIError(session, request, response, error);
      throw error;
    }
  }

  /**
   * Dispatches on the URI scheme. "file" reads the length from disk, while "content" and
   * "android.resource" read the whole stream to count its bytes. Any other scheme, including none,
   * throws IllegalArgumentException; for example, a scheme-less path gives "Url scheme null is not
   * supported.".
   */
  public static long getSize(final Context ctx, final Uri resource) throws IOException {
    if ("file".equals(resource.getScheme())) {
      return getFileResourceSize(new File(resource.getPath()));
    }

    if ("content".equals(resource.getScheme()) || "android.resource".equals(resource.getScheme())) {
      return getContentResourceSize(ctx, resource);
    }

    throw new IllegalArgumentException("Url scheme " + resource.getScheme() + " is not supported.");
  }

  /**
   * A single attempt with no session headers. It returns the Response whatever its status and
   * reports nothing, but an I/O failure on that one attempt throws CNetworkException.
   */
  public static Response getUrlHeader(final Context ctx, final URL reqURL) {
    return performRequestWithBackoff(reqURL, 1, new StringRequestSetup(HttpRequestMethod.HEAD, ctx, null, null, null));
  }

  /**
   * GET with no Authorization header and no refresh, using the session's Context. The body is
   * returned as text.
   */
  public static String getXmlResourceAsString(final CSFSession session, final URL url) {
    final Response response = performRequestWithBackoff(url, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.GET, session.getContext(), null, null, null));
    return reportAndReturnResult(session, url, response);
  }

  /**
   * Reads the status, takes the error stream for codes of 400 and above and the input stream
   * otherwise, and packs the code, headers, body and elapsed time into a Response. A timeout while
   * reading the status is rethrown at once. Any other IOException gets one more getResponseCode
   * call, which can return a status the connection already parsed. The original exception is
   * thrown only if that call still gives -1.
   */
  private static Response handleServerResponse(final HttpURLConnection connection, final HttpRequestMethod method, final URL url, final long startingTime) throws IOException {
    int responseCode;
    try {
      responseCode = connection.getResponseCode();
    } catch (final SocketTimeoutException sockEx) {
      throw sockEx;
    } catch (final IOException e) {
      responseCode = connection.getResponseCode();
      if (responseCode == -1)
        throw e;
    }

    if (shouldLog(url, null)) {
      Logger.d("Response from: " + method + " " + url);
      Logger.d("Response code = " + responseCode);
    }

    // -1 means no valid HTTP status line was read.
    if (responseCode == -1) { // the response is already broken
      throw new IOException("Unable to connect to server");
    }

    String responseString = null;
    // getInputStream throws for error codes, so the error stream is read here. With no error
    // stream, the reason phrase becomes the body; for example, a 404 sent as "Not Found" gives
    // that text.
    if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
      if (connection.getErrorStream() != null) {
        responseString = asString(connection.getErrorStream());
      } else {
        responseString = connection.getResponseMessage();
      }
    } else { // in case of success
      if (connection.getInputStream() != null) {
        responseString = asString(connection.getInputStream());
      }
    }

    // Covers connection setup, body upload and response read, because startingTime is taken before
    // createConnection.
    final long elapsedTime = System.currentTimeMillis() - startingTime;
    // Header names are looked up regardless of case, as Android's HttpURLConnection answers them;
    // the JVM's connection (the host under Robolectric) keys them by the server's spelling.
    final Map<String, List<String>> headerFields = new TreeMap<>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
    // nullsFirst lets the status-line entry, keyed by null, into the TreeMap. A bare
    // CASE_INSENSITIVE_ORDER would throw NullPointerException comparing it.
    headerFields.putAll(connection.getHeaderFields());
    return new Response(responseCode, headerFields, responseString, elapsedTime);
  }

  /**
   * A single attempt with session headers but no token refresh. It returns whether the status
   * counts as success, but a connection failure still throws.
   */
  public static boolean headResourceNonOauth(final CSFSession session, final URL resource) {
    final Response response = performRequestWithBackoff(resource, 1, new StringRequestSetup(session, HttpRequestMethod.HEAD, null, null));
    return response.isSuccess();
  }

  /**
   * A single-attempt HEAD carrying only User-Agent and timeouts, returning whether the status
   * counts as success.
   */
  public static boolean headResourceOauth(final Context ctx, final URL resource) {
    final Response response = performRequestWithBackoff(resource, 1, new StringRequestSetup(HttpRequestMethod.HEAD, ctx, null, null, null));
    return response.isSuccess();
  }

  /**
   * True when the device could not reach the server: no network, a refused connection, a failed
   * host lookup, or a redirect response.
   */
  public static boolean isClientConnectionError(final Throwable t) {
    return (t instanceof CNetworkUnavailableException) || (t instanceof ConnectException) || (t instanceof UnknownHostException) || (t instanceof CServerRedirectResponseException);
  }

  /**
   * A wider set than isClientConnectionError. It also covers server-side network errors, wrapped
   * I/O failures after retries, TLS errors and service-unavailable responses.
   */
  public static boolean isRecoverableNetworkException(final Throwable t) {
    return (t instanceof CNetworkUnavailableException) || (t instanceof CServerNetworkException) || (t instanceof CNetworkException) || (t instanceof ConnectException) || (t instanceof CServerRedirectResponseException) || (t instanceof SSLException) || (t instanceof UnknownHostException) || (t instanceof CServiceUnavailableException);
  }

  /**
   * Joins the entries as key=value pairs separated by '&'. Each value is encoded through
   * SFCharEncoder, keys are left as they are, and the order follows the map's key iteration. An
   * empty map gives "". A missing encoding surfaces as IllegalArgumentException.
   */
  static String mapToFormEncoded(final Map<String, char[]> params) {
    final StringBuilder buffer = new StringBuilder();

    try {
      boolean firstArg = true;
      for (final Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
        final String key = it.next();

        if (firstArg) {
          firstArg = false;
        } else {
          buffer.append("&");
        }

        buffer.append(key + "=" + SFCharEncoder.encode(params.get(key)));
      }

      return buffer.toString();
    } catch (final UnsupportedEncodingException e) {
      throw new IllegalArgumentException("Request param encoding error. ", e);
    }
  }

  /**
   * Same join without encoding, so values go in as typed. params.get returns char[], which selects
   * String.valueOf(char[]). A null value therefore throws NullPointerException, which the catch
   * turns into IllegalArgumentException.
   */
  static String mapToFormString(final Map<String, char[]> params) {
    final StringBuilder buffer = new StringBuilder();

    try {
      boolean firstArg = true;
      for (final Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
        final String key = it.next();

        if (firstArg) {
          firstArg = false;
        } else {
          buffer.append("&");
        }

        buffer.append(key + "=" + String.valueOf(params.get(key)));
      }

      return buffer.toString();
    } catch (final Exception e) {
      throw new IllegalArgumentException("Request param encoding error. ", e);
    }
  }

  private static Uri normalize(final Uri uri) {
    if (uri.getScheme() == null) {
      Logger.d("uri " + uri + " doesn't have a scheme, treat as file path");
      final File file = new File(uri.getPath());
      if (!file.canRead()) {
        throw new IllegalArgumentException("Unable to read " + uri);
      }
      return Uri.fromFile(file);
    }

    if ("file".equals(uri.getScheme()) || "content".equals(uri.getScheme()) || "android.resource".equals(uri.getScheme())) {
      return uri;
    }

    throw new IllegalArgumentException("I cannot handle " + uri);
  }

  /**
   * Retrying request over URL.openConnection. The cast assumes an http or https URL. Another
   * scheme's connection throws ClassCastException, which is not an IOException and so is not
   * retried.
   */
  private static Response performRequestWithBackoff(final URL resource, final int retryCount, final IRequestSetup requestSetup) {
    return performRequestWithBackoffInternalUse(resource, retryCount, requestSetup, new ConnectionFactory() {

      @Override
      public HttpURLConnection createConnection(final URL resource) throws IOException {
        return (HttpURLConnection) resource.openConnection();
      }
    });
  }

  /**
   * Session-bound request. An already expired token is refreshed first. At most two passes follow,
   * each a full retried performRequestWithBackoff. A success is reported with the session and
   * returned. On failure, an invalid-token error clears the session and is thrown unreported. An
   * OAuth or server error whose isRefreshRequired is true refreshes the token and reissues once.
   * Any other error is reported and thrown.
   */
  private static Response performRequestWithBackoffAutoRefresh(final CSFSession session, final URL url, final int retryCount, final IRequestSetup request) {

    if (session.isExpired()) {
      session.forceRefreshToken();
    }
    if (shouldLog(url, null)) {
      Logger.d("Execute request " + url + " with session= " + session);
    }

    RuntimeException exception = null;

    // If the first attempt fails because the OAuth token needs a refresh, the token
    // is refreshed and the request is reissued once; any other failure is thrown.

    boolean autoRetry = true;

    // The step of 2 gives passes i=0 and i=2, so the reported attempt number is 1, then 3.
    // autoRetry is cleared before the only continue, so a second failure always reaches the throw.
    for (int i = 0; i <= 2; i += 2) {

      // Rebuilt on each pass, only for reporting.
      final Request thisRequest = new Request(request.getRequestMethod(), url, null);

      final Response response = performRequestWithBackoff(url, retryCount, request);

      if (response.isSuccess()) {
        // report the successful call and return its response
        SplunkReporter.getInstance().reportAPICall(session, thisRequest, response);
        return response;
      } else {
        exception = CApiErrorHelper.asErrorExceptionWithSession(url.toString(), response, session);
        // Only URLs containing "//upl" get upload stats on failure. A non-JSON error body sends
        // no stats.
        if (url.toString().contains("//upl")) {

          // For upload stats, the count is set to the requested maximum rather than the attempt
          // that answered.
          response.setRetryCount(retryCount);

          final Uri requestUri = Uri.parse(thisRequest.getTarget().toString());
          long returnValueSessionID = 0L;
          // SESSION_ID is read from the upload URL's query, defaulting to 0. A non-numeric value
          // throws NumberFormatException out of this method.
          if (requestUri.getQueryParameter("SESSION_ID") != null) {
            returnValueSessionID = Long.parseLong(requestUri.getQueryParameter("SESSION_ID"));
          }

          // The real asset source type is not available here
          final CUploadStatsReporter reporter = new CUploadStatsReporter(response.getElapsedTime(), null, CAssetManager.AssetSourceType.UNKNOWN);
          try {
            // The Response overload adds retry_count and content_length to the error body before
            // it reaches the stats reporter.
            reporter.sendImageUploadStats(requestUri, asJSONObject(response), 0L, 0, 0, returnValueSessionID);
          } catch (final CServerInvalidResponseException parseError) {
            // The error body is not JSON, so no upload stats are sent for it.
          }
        }
      }

      // Unless the session was cleared because of an invalid token, report the error
      // and retry once if the token only needs a refresh
      if (!clearSessionOnInvalidToken(session, exception)) {
        // The fifth argument is i + 1, which gives 1 on the first pass and 3 on the second.
        SplunkReporter.getInstance().reportAPIError(session, thisRequest, response, exception, i + 1 /* retry count */);
        if (autoRetry) {
          // need to refresh oauth credentials
          if (exception instanceof CServerOAuthException) {
            final CServerOAuthException oauthException = (CServerOAuthException) exception;
            if (oauthException.isRefreshRequired()) {
              Logger.d("Token expired, refreshing...");
              session.forceRefreshToken();
              Logger.d("Reissue request after getting new token...");
              autoRetry = false; // only do it once
              continue;
            }
          } else if (exception instanceof CServerErrorResponseException) {
            final CServerErrorResponseException serverErrorException = (CServerErrorResponseException) exception;
            if (serverErrorException.isRefreshRequired()) {
              Logger.d("Token expired, refreshing...");
              session.forceRefreshToken();
              Logger.d("Reissue request after getting new token...");
              autoRetry = false; // only do it once
              continue;
            }
          } else {
            Logger.d("upload failure test - unhandled error: " + exception.getClass().getName());
          }
        }
      }
      // Reached on a second failure, on an error that needs no refresh, or after the session was
      // cleared for an invalid token.
      throw exception;
    } // End of for loop

    // Unlikely to happen anyways.
    throw new CSFSDKException("Retry has reach limit for " + url);
  }

  /**
   * Tries up to retryCount times. Each attempt uses a fresh connection from cf and re-applies the
   * setup, so the body is rewritten every time. It returns the first Response read, whatever its
   * HTTP status, and retries only on I/O failures. A retryCount of 0 or less makes no attempt and
   * returns null. The connection source is passed in as a ConnectionFactory, so it can change
   * without touching the retry logic.
   */
  static Response performRequestWithBackoffInternalUse(final URL resource, final int retryCount,
                                                       final IRequestSetup requestSetup, final ConnectionFactory cf) {
    int i = 0;
    HttpURLConnection connection = null;

    while (i < retryCount) {
      ++i;

      final long startingTime = System.currentTimeMillis();
      try {
        connection = cf.createConnection(resource);
        requestSetup.doSetup(connection);

        if (shouldLog(resource, null)) {
          Logger.d("request method: " + requestSetup.getRequestMethod() + " for request URL: " + resource);
        }

        // Tags this thread's socket traffic with the thread id in Android's per-tag network
        // statistics.
        TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());

        final Response response = handleServerResponse(connection, requestSetup.getRequestMethod(), resource, startingTime);
        // Stores getContentLength, which is the value of the Content-Length header field, or -1
        // when it is absent. The connection is still open here because disconnect runs in finally.
        response.setRequestPayloadSize(connection.getContentLength());
        // 1-based number of the attempt that answered. For example, success after one I/O failure
        // stores 2.
        response.setRetryCount(i);
        return response;
      } catch (final SSLException se) {
        // TLS, file-not-found, protocol and malformed-URL errors are not retried. They fail at
        // once as CFatalIOException.
        throw new CFatalIOException("Error performing request", se);
      } catch (final FileNotFoundException fnf) {
        throw new CFatalIOException("Error performing request", fnf);
      } catch (final ProtocolException pe) {
        throw new CFatalIOException("Error performing request", pe);
      } catch (final MalformedURLException mue) {
        throw new CFatalIOException("Error performing request", mue);
      } catch (final IOException e) {
        if (shouldLog(resource, null)) {
          Logger.d("CSFNetworkUtils - Error performing request " + resource, e);
        }

        if (requestSetup instanceof UploadRequestSetup) {
          // Special handling for uploads, a check of the network status must be made to
          // know if this IOException occured because of a bad network status

          if (!CNetworkManager.isNetworkAvailableForUpload(requestSetup.getContext())) {
            throw new CSFSDKException("IOException encountered while uploading", e);
          }
        }

        // The next attempt starts immediately, with no wait between attempts. After the last
        // attempt the IOException becomes CNetworkException.
        if (i < retryCount) {
          continue;
        }

        throw new CNetworkException("Retry reach limit for IOException", e);
      } finally {
        // Runs after every attempt, including the one that returns; the Response already holds the
        // body. connection is reset to null so that, if createConnection fails on the next
        // attempt, the old connection is not disconnected again.
        try {
          if (connection != null) {
            connection.disconnect();
            connection = null;
          }
        } catch (final Throwable e) {
          Logger.d("CSFNetworkUtils - caught unhandled throwable exception: " + e.getClass().getName());
        }
      }
    }

    // Unlikely to happen anyways.
    return null;
  }

  /**
   * Parses the body with Gson's JsonParser. Syntax errors propagate unchecked. A body that is not
   * an object, such as an empty body (JsonNull) or an array, throws IllegalStateException from
   * getAsJsonObject.
   */
  public static JsonObject postGsonResource(final CSFSession session, final URL url, final String requestBody) {
    final Response response = performRequestWithBackoffAutoRefresh(session, url, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.POST, requestBody, "application/json"));
    final JsonParser parser = new JsonParser();
    return parser.parse(response.getResponseString()).getAsJsonObject();
  }

  /**
   * Sends a prebuilt StringBuilder body through OauthRequestSetup, with session headers and
   * Content-Type application/json. Parsing works as in postGsonResource.
   */
  public static JsonObject postOauthRequest(final CSFSession session, final URL url, final StringBuilder params) {
    final Response response = performRequestWithBackoffAutoRefresh(session, url, DEFAULT_RETRY_COUNT, new OauthRequestSetup(session, HttpRequestMethod.POST, params, "application/json"));
    final JsonParser parser = new JsonParser();
    return parser.parse(response.getResponseString()).getAsJsonObject();
  }

  /**
   * POST with no session headers whose Response is discarded, so a non-success status goes
   * unnoticed. An I/O failure still throws.
   */
  public static void postResource(final Context ctx, final URL resource, final JSONObject data) {
    performRequestWithBackoff(resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.POST, ctx, data.toString(), "application/json",
        null));
  }

  /**
   * Goes through the session-bound postResource, then adds retry_count and content_length to the
   * parsed reply.
   */
  public static JSONObject postResourceAsJSON(final CSFSession session, final URL resource, final JSONObject data) {
    final Response response = postResource(session, resource, data);
    return asJSONObject(response);
  }

  /**
   * Null data sends a POST with no body because no output stream is opened. A reply that is not a
   * JSON array throws CServerInvalidResponseException.
   */
  public static JSONArray postResourceAsJSONAndGetJSONArray(final CSFSession session,
                                                            final URL resource, final JSONObject data) throws Exception {
    final String requestBody = (data == null) ? null : data.toString();

    final Response response = performRequestWithBackoffAutoRefresh(session, resource, DEFAULT_RETRY_COUNT,
        new StringRequestSetup(session, HttpRequestMethod.POST, requestBody, "application/json"));

    return asJSONArray(response.getResponseString());
  }

  /**
   * Session-bound JSON POST whose successful body is reported and returned as text.
   */
  public static String postXmlResourceAsString(final CSFSession session, final URL resource, final JSONObject data) {
    final Response response = postResource(session, resource, data);
    return reportAndReturnResult(session, resource, response);
  }

  private static void prepareConnectionCommonProperties(final URLConnection connection, final boolean oauth,
                                                        final CSFSession session) {
    if (!oauth) {
      String OAuthToken = "";
      if (connection.getURL().toString().indexOf("/uploader/v2") <= 0) {
        OAuthToken = "OAuth ";
      }

      if (connection.getURL().toString().indexOf("discover") > 0) {
        // addRequestProperty keeps any Accept-Encoding value already set instead of replacing it.
        connection.addRequestProperty("Accept-Encoding", "gzip, deflate");
      }

      // The token is read on every setup, so the reissued request after forceRefreshToken carries
      // the new one.
      connection.setRequestProperty("Authorization", OAuthToken + session.getAccessToken());
      connection.setRequestProperty(ACCEPT_LANGUAGE, BranetecUtils.getBranetecAcceptedLanguage(session.getContext()));
      connection.setRequestProperty("User-Agent", CommonSettingsPreferences.getUserAgent(session.getContext()));
    }

    setConnectionTimeout(connection);
  }

  /**
   * For no-session requests: User-Agent and timeouts only, with no Authorization header.
   */
  private static void prepareConnectionPropertiesForAuth(final URLConnection connection, final Context context) {
    connection.setRequestProperty("User-Agent", CommonSettingsPreferences.getUserAgent(context));
    setConnectionTimeout(connection);
  }

  /**
   * Sends the supplied token in an Auth-Token header in place of Authorization, together with the
   * session's language and User-Agent.
   */
  private static void prepareExternalConnectionProperties(final URLConnection connection, final CSFSession session, final String authToken) {
    connection.setRequestProperty("Auth-Token", authToken);
    connection.setRequestProperty(ACCEPT_LANGUAGE, BranetecUtils.getBranetecAcceptedLanguage(session.getContext()));
    connection.setRequestProperty("User-Agent", CommonSettingsPreferences.getUserAgent(session.getContext()));
    setConnectionTimeout(connection);
  }

  /**
   * Builds the error for the request target, reports it against the active session and returns it
   * for the caller to throw. The session is never cleared here.
   */
  private static Exception processError(final Response response, final Request request) {
    final RuntimeException error = CApiErrorHelper.asErrorException(request.getTarget().toString(), response);
    final ISFSession activeSession = SFSessionManager.getActiveSession();

    SplunkReporter.getInstance().reportAPIError(activeSession, request, response, error);
    return error;
  }

  /**
   * Session-bound PUT with JSON Content-Type. A non-success throws inside the refresh loop, so any
   * returned Response is a success.
   */
  public static Response putResource(final CSFSession session, final URL url, final String requestBody) {
    return performRequestWithBackoffAutoRefresh(session, url, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.PUT, requestBody, "application/json"));
  }

  /**
   * Null data sends a PUT with no body. A success body is parsed, and an empty one yields {}.
   */
  public static JSONObject putResourceAsJSON(final CSFSession session, final URL resource, final JSONObject data) {
    final String requestBody = (data == null) ? null : data.toString();

    final Response response = performRequestWithBackoffAutoRefresh(session, resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.PUT, requestBody, "application/json"));

    return asJSONObject(response.getResponseString());
  }

  /**
   * POST with no body and no session headers. On success it parses the reply. On failure an
   * invalid-token error clears the active session, while any other error is reported. The error is
   * thrown in both cases.
   */
  public static JSONObject refreshGoogleToken(final Context ctx, final URL url, final String refreshToken) {

    // Make request
    final Response response = performRequestWithBackoff(url, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.POST, ctx, null, null, null));
    final Request request = new Request(HttpRequestMethod.POST, url, null);
    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return asJSONObject(response.getResponseString());
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(url.toString(), response);
      final ISFSession session = SFSessionManager.getActiveSession();
      if (!clearSessionOnInvalidToken(session, error)) {
        SplunkReporter.getInstance().reportAPIError(session, request, response, error);
      }
      throw error;
    }
  }

  /**
   * Refresh-token grant. Key, secret and refresh token must be non-null, or IllegalStateException
   * is thrown. context is not checked here, and a null one fails with NullPointerException inside
   * addKeyAndSecret. The failure path matches refreshGoogleToken: an invalid token clears the
   * session, anything else is reported, then thrown.
   */
  public static JSONObject refreshToken(final Context ctx, final URL url, final String key, final String secret,
                                        final String context, final String refreshToken) {
    final String checkedKey = checkOauthDataNotNull(key);
    final String checkedSecret = checkOauthDataNotNull(secret);
    final String checkedRefreshToken = checkOauthDataNotNull(refreshToken);

    // Parameters
    final RequestParams urlParams = new RequestParams();
    addKeyAndSecret(urlParams, checkedKey, checkedSecret, context);
    addGrantType(urlParams, "refresh_token");
    urlParams.addParameter("refresh_token", checkedRefreshToken.toCharArray());

    final String postData = urlParams.toStringRepresentationEncoded() + "&verbose";

    // Make request
    final Response response = performRequestWithBackoff(url, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.POST, ctx, postData, null, null));
    final Request request = new Request(HttpRequestMethod.POST, url, null);
    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return asJSONObject(response.getResponseString());
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(url.toString(), response);
      final ISFSession session = SFSessionManager.getActiveSession();
      if (!clearSessionOnInvalidToken(session, error)) {
        SplunkReporter.getInstance().reportAPIError(session, request, response, error);
      }
      throw error;
    }
  }

  /**
   * Replaces the value after the first "query=" with "***", up to the next '&' or the end of the
   * URL. For example, "...?query=12 Main&x=1" becomes "...?query=***&x=1". A URL without "query="
   * comes back unchanged, and any exception gives an empty string.
   */
  public static String removeUnsafeInfo(final String url) {
    try {
      final String qStr = "query=";
      if (!url.contains(qStr))
        return url;
      final int idx = url.indexOf(qStr) + qStr.length();
      int idxPhone = url.indexOf("&", idx);
      if (idxPhone == -1 || idxPhone < idx)
        idxPhone = url.length();
      return url.replace(url.substring(idx, idxPhone), "***");
    } catch (final Exception e) {
      return "";
    }
  }

  /**
   * Shared tail of the string getters. A success is reported and its body returned. A failure is
   * built into an error, reported against the given session and thrown. The reported Request is
   * always labelled GET.
   */
  static String reportAndReturnResult(final CSFSession session, final URL url, final Response response) {
    final Request request = new Request(HttpRequestMethod.GET, url, null);
    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return response.getResponseString();
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(url.toString(), response);
      SplunkReporter.getInstance().reportAPIError(session, request, response, error);
      throw error;
    }
  }

  /**
   * Replaces each double quote with a space so the value can sit inside the quoted filename of a
   * multipart header. For example, a"b.jpg becomes a b.jpg.
   */
  public static String safeName(final String str) {
    final StringBuilder buffer = new StringBuilder();

    for (final char c : str.toCharArray()) {
      if (c == '"') {
        buffer.append(" ");
      } else {
        buffer.append(c);
      }
    }

    return buffer.toString();
  }

  private static void setConnectionTimeout(final URLConnection connection) {
    connection.setConnectTimeout(CONNECT_TIMEOUT_MSEC);// 3 seconds
    connection.setReadTimeout(READ_TIMEOUT_MSEC); // 60 seconds
  }

  /**
   * Returns false for any input, so every debug log guarded by shouldLog or shouldLogConnection is
   * skipped.
   */
  private static boolean shouldLog(final URL url, final String msg) {
    return false;
  }

  private static boolean shouldRetryRightAway(final IOException e) {
    if (e instanceof SocketTimeoutException)
      return true;
    if (e instanceof SocketException)
      return true;
    if (e instanceof EOFException)
      return true;
    if (e instanceof SSLException)
      return true;

    return false;
  }

  /**
   * Instance forwarder to the static session-bound getResourceAsJSON.
   */
  public JSONObject getResourceAsJSONNonStatic(final CSFSession session, final URL resource) {
    return getResourceAsJSON(session, resource);
  }

  /**
   * Instance forwarder to the static session-bound postResourceAsJSON.
   */
  public JSONObject postResourceAsJSONNonStatic(final CSFSession session, final URL resource, final JSONObject params) {
    return postResourceAsJSON(session, resource, params);
  }

  /**
   * GET with no session headers or refresh. A success body is parsed to JSON, and an empty one
   * yields {}. A failure is reported against the active session and thrown.
   */
  public static JSONObject getResourceAsJSON(final Context ctx, final URL resource) {
    final Response response = performRequestWithBackoff(resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.GET, ctx, null, null, null));
    final Request request = new Request(HttpRequestMethod.GET, resource, null);
    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return asJSONObject(response.getResponseString());
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(resource.toString(), response);
      final ISFSession session = SFSessionManager.getActiveSession();
      SplunkReporter.getInstance().reportAPIError(session, request, response, error);
      throw error;
    }
  }

  /**
   * Null data sends a POST with no body. Otherwise the JSON text is written as UTF-8 with
   * Content-Type application/json.
   */
  public static Response postResource(final CSFSession session, final URL resource, final JSONObject data) {
    final String requestBody = (data == null) ? null : data.toString();

    return performRequestWithBackoffAutoRefresh(session, resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(session, HttpRequestMethod.POST, requestBody, "application/json"));
  }

  /**
   * Parses the body, where null or empty gives {}. It adds retry_count from the answering attempt
   * and content_length from getRequestPayloadSize, overwriting any keys of the same name in the
   * body. A parse failure throws CServerInvalidResponseException with the raw body.
   */
  public static JSONObject asJSONObject(final Response response) {
    try {
      final String responseString = response.getResponseString();
      JSONObject jsonResponse = ((responseString != null) && (responseString.length() > 0)) ? new JSONObject(responseString) : new JSONObject();
      jsonResponse.put("retry_count", response.getRetryCount());
      jsonResponse.put("content_length", response.getRequestPayloadSize());
      return jsonResponse;
    } catch (final JSONException e) {
      throw new CServerInvalidResponseException(response.getResponseString(), e);
    }
  }

  /**
   * GET with no session headers that returns the raw Response on success. A failure is reported
   * against the active session and thrown.
   */
  public static Response getResource(final Context ctx, final URL resource) {
    final Response response = performRequestWithBackoff(resource, DEFAULT_RETRY_COUNT, new StringRequestSetup(HttpRequestMethod.GET, ctx, null, null, null));
    final Request request = new Request(HttpRequestMethod.GET, resource, null);
    if (response.isSuccess()) {
      SplunkReporter.getInstance().reportAPICall(request, response);
      return response;
    } else {
      final RuntimeException error = CApiErrorHelper.asErrorException(resource.toString(), response);
      final ISFSession session = SFSessionManager.getActiveSession();
      SplunkReporter.getInstance().reportAPIError(session, request, response, error);
      throw error;
    }
  }

  /**
   * Standard interface to craft request
   */
  interface IRequestSetup {

    /**
     * Called once per attempt on a new connection, before the status is read. It must set every
     * header and write the whole body, because connections are never reused between attempts.
     */
    public void doSetup(HttpURLConnection connection) throws IOException;

    /**
     * Used after an upload I/O failure to check whether the network is still available.
     */
    public Context getContext();

    public HttpRequestMethod getRequestMethod();

    public CSFSession getSession();
  }

  /**
   * Supplies connections to performRequestWithBackoffInternalUse. The default implementation opens
   * the URL directly.
   */
  interface ConnectionFactory {
    HttpURLConnection createConnection(final URL resource) throws IOException;
  }

  /**
   * Receives the running byte total from copy after each chunk.
   */
  interface IProgressListener {
    void onProgress(long count);
  }

  /**
   * Used to call the Experian address services with their own auth token
   */
  private static final class ExperianRequestSetup implements IRequestSetup {
    private boolean mIsExperianSearchApi;
    private HttpRequestMethod mRequestMethod;
    private CSFSession mSfSession;

    private ExperianRequestSetup(final CSFSession sfSession, final HttpRequestMethod method,
                                 final boolean isSearchCall) {
      this.mIsExperianSearchApi = isSearchCall;
      this.mRequestMethod = method;
      this.mSfSession = sfSession;
    }

    @Override
    public void doSetup(final HttpURLConnection connection) throws IOException {
      // The token is read from the metadata on every setup, so each retry reads it again.
      final ApplicationMetadata metaData = mSfSession.getApplicationMetaData();

      final String token = mIsExperianSearchApi ? metaData.getExperianAddressValidationToken() : metaData
          .getExperianTypeaheadToken();

      CSFNetworkUtils.prepareExternalConnection(connection, mSfSession, token);
      connection.setRequestMethod(mRequestMethod.toString());
    }

    @Override
    public Context getContext() {
      return mSfSession.getContext();
    }

    @Override
    public HttpRequestMethod getRequestMethod() {
      return mRequestMethod;
    }

    @Override
    public CSFSession getSession() {
      return mSfSession;
    }
  }

  /**
   * Used to post raw character arrays
   */
  private static final class OauthRequestSetup implements IRequestSetup {
    private CSFSession m_session;
    private final HttpRequestMethod m_method;
    private final StringBuilder m_data;
    private final String m_contentType;

    private OauthRequestSetup(final CSFSession session, final HttpRequestMethod method, final StringBuilder data,
                              final String contentType) {
      if (session == null) {
        throw new IllegalArgumentException("Session cannot be null");
      }
      m_data = data;
      m_method = method;
      m_session = session;
      m_contentType = contentType;
    }

    /**
     * setDoOutput must come before getOutputStream. A null body opens no output stream, so the
     * request goes out bodiless. Headers are set before the method and the body.
     */
    @Override
    public void doSetup(final HttpURLConnection connection) throws IOException {
      prepareConnection(connection, false, m_session);

      if (m_contentType != null) {
        connection.setRequestProperty("Content-Type", m_contentType);
      }

      OutputStream output = null;
      if (m_data != null) {
        connection.setDoOutput(true);
      } else if (shouldLogConnection(connection.getURL(), null)) {
        // Log empty data if any
        Logger.d("Request has empty body.");
      }

      connection.setRequestMethod(m_method.toString());

      if (m_data != null) {
        try {
          TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
          output = connection.getOutputStream();
          output.write(SFCharEncoder.convertStringBuilderToByteArray(m_data));
        } finally {
          // The body stream is closed even when the write fails, before the response is read.
          closeOutput(output);
        }
      }

    }

    @Override
    public Context getContext() {
      return m_session.getContext();
    }

    @Override
    public HttpRequestMethod getRequestMethod() {
      return m_method;
    }

    @Override
    public CSFSession getSession() {
      return m_session;
    }
  }

  /**
   * Builds a multipart/form-data POST with a fixed length. The body is an upper part (systemTags
   * JSON, then the file part header), the image bytes, and a closing boundary. The bytes are an
   * in-memory compressed JPEG when compression is on and succeeds; otherwise they come from the
   * content resolver stream of the upload's URI.
   */
  private static class UploadRequestSetup implements IRequestSetup {
    /**
     * 131072 bytes, that is 128 KiB per write. Progress is reported after each write.
     */
    private static final int UPLOAD_BLOCK_SIZE = 131072;
    /**
     * Bytes in the image part: the compressed array length, or the upload state's recorded file
     * size when uncompressed.
     */
    private long mContentSize;
    private String m_imageCompressionFlag;
    private CSFSession m_session;
    private final Uri m_source;
    private final ThreadedUploaderItem m_uploadState;
    private ThreadedUploadProgressListener mUploadProgressListener;
    private InputStream m_input;
    /**
     * Set after the first doSetup, so later attempts rewind or reopen the content instead of
     * reading a spent stream.
     */
    private boolean m_inputUsed;

    private UploadRequestSetup(final CSFSession session, final Uri source,
                               final ThreadedUploaderItem uploadState, final ThreadedUploadProgressListener uploadProgressListener) {
      m_session = session;
      m_source = normalize(source);
      m_uploadState = uploadState;
      mUploadProgressListener = uploadProgressListener;
      // Opens the content in the constructor so that mContentSize and the compression flag are set
      // before doMultipartUpload builds the URL from getCompressionFlag. If both compressed and
      // uncompressed opening fail, the flag and m_input stay null. A repeated doSetup rewinds or
      // reopens the content before writing the body again.
      m_input = getContent();
    }

    /**
     * Writes the systemTags part: its header, a blank line, then a JSON object holding sha-1 when
     * the SHA-1 is known (otherwise {}), and finally the boundary that opens the file part.
     */
    private void addSystemTags(final StringBuilder str) {
      str.append("Content-disposition: form-data; ");
      str.append("name=\"systemTags\"");
      str.append("\r\n");
      str.append("\r\n");

      str.append("{");
      String mobileSHA1 = m_uploadState.getSHA1();
      if (!TextUtils.isEmpty(mobileSHA1)) {
        addTag("sha-1", mobileSHA1, str);
      }
      str.append("}");

      str.append("\r\n");
      str.append("--");
      str.append("PART_AeNohk3x");
      str.append("\r\n");
    }

    /**
     * Appends one "tag" : "val" pair, and nothing for a null value. For example, sha-1 with abc
     * gives "sha-1" : "abc".
     */
    private void addTag(final String tag, final String val, final StringBuilder str) {
      if (val == null) {
        return;
      }
      str.append("\"");
      str.append(tag);
      str.append("\" : \"");
      str.append(val);
      str.append("\"");
    }

    /**
     * Boundary length is counted in UTF-8 bytes, not chars, because it feeds the fixed
     * Content-Length.
     */
    private byte[] getBytes(final StringBuilder str) throws UnsupportedEncodingException {
      return str.toString().getBytes("utf-8");
    }

    /**
     * Returns an in-memory compressed copy. It returns null when compression is off, when the
     * compressor returns null, or when it throws, in which case the error is reported and logged.
     * On success it records the compression time, the C flag and the compressed size in the upload
     * state.
     */
    private InputStream getCompressedContent() {
      InputStream input = null;
      try {
        // Skip compression if this feature is not turn on
        if (!isJpegCompressionOn()) {
          return null;
        }

        long startTime = System.currentTimeMillis();
        byte[] byteArray = UploaderCompressionHelper.compress(m_session.getContext(), m_uploadState.getUri());
        if (byteArray == null) {
          // Compression failed
          return null;
        }
        m_uploadState.setCompressionTime(System.currentTimeMillis() - startTime);
        input = new ByteArrayInputStream(byteArray);
        // available() on a ByteArrayInputStream is the full array length, so it is the exact
        // compressed byte count.
        mContentSize = input.available();
        m_imageCompressionFlag = "&ImageCompression=C";
        m_uploadState.setIsCompressed(true);
        m_uploadState.setCompressedImageFileSize(mContentSize);
      } catch (Exception ex) {
        SplunkReporter.getInstance().reportJpegCompressionError(ex, m_uploadState.getUriString(), "", "CSFNetworkUtils:getCompressedContent");
        Logger.e(ex);
      }

      return input;
    }

    /**
     * Tries compression only when it is on, a session exists and the file type allows it; an
     * unsupported type is reported. Otherwise, or when compression yields null, it falls back to
     * the uncompressed stream.
     */
    private InputStream getContent() {
      InputStream input = null;
      if (isJpegCompressionOn() && (m_session != null)) {
        m_uploadState.loadFileType(m_session.getContext());
        if (m_uploadState.canCompress(m_uploadState.getFileType())) {
          // Try compression
          if (m_uploadState.getUriString() != null) {
            Logger.d("Compressing file " + m_uploadState.getUriString());
          }

          input = getCompressedContent();
        } else {
          SplunkReporter.getInstance().reportCompressionNotPossible(
              m_uploadState.getFileType(), false, m_uploadState.getUriString());
        }
      }

      // Fallback to getUncompressContent
      if (input == null) {
        input = getUncompressedContent();
      }

      return input;
    }

    /**
     * Closing delimiter: CRLF, then --boundary--, then CRLF, which ends the multipart body. It is
     * 21 bytes.
     */
    private StringBuilder getLowerBoundary() {
      StringBuilder lowerBoundary = new StringBuilder();
      lowerBoundary.append("\r\n");
      lowerBoundary.append("--");
      lowerBoundary.append("PART_AeNohk3x");
      lowerBoundary.append("--");
      lowerBoundary.append("\r\n");

      return lowerBoundary;
    }

    /**
     * Opens the upload's URI through normalizeUri and the content resolver and sets the Y flag.
     * The size comes from the upload state's recorded image size, not from the stream, so that
     * size must equal the bytes read to fill the fixed-length body. Any failure is logged and
     * yields null.
     */
    private InputStream getUncompressedContent() {
      InputStream imageByteStream = null;
      try {
        imageByteStream = m_session.getContext().getContentResolver().openInputStream(normalizeUri(m_uploadState.getUri()));
        m_imageCompressionFlag = "&ImageCompression=Y";
        m_uploadState.setIsCompressed(false);
        mContentSize = m_uploadState.getImageFileSize();
        m_uploadState.setCompressedImageFileSize(mContentSize);
      } catch (Exception e) {
        Logger.e(e);
      }
      return imageByteStream;
    }

    /**
     * Opening section: the first boundary, the systemTags part, then the file part's disposition
     * with the quote-free source as filename and Content-Type image/jpeg. It ends with the blank
     * line that precedes the bytes.
     */
    private StringBuilder getUpperBoundary() {
      StringBuilder upperBoundary = new StringBuilder();
      upperBoundary.append("--");
      upperBoundary.append("PART_AeNohk3x");
      upperBoundary.append("\r\n");
      addSystemTags(upperBoundary);
      upperBoundary.append("Content-disposition: form-data; name=\"upload\";filename=\"");
      upperBoundary.append(safeName(m_source.toString()));
      upperBoundary.append("\"");
      upperBoundary.append("\r\n");

      String contentType = "image/jpeg";

      upperBoundary.append("Content-Type: ");
      upperBoundary.append(contentType);
      upperBoundary.append("\r\n");
      upperBoundary.append("\r\n");

      return upperBoundary;
    }

    private boolean isJpegCompressionOn() {
      return UploaderCompressionHelper.isJpegCompressionOn(getContext(), m_session);
    }

    @Override
    public void doSetup(final HttpURLConnection connection) throws IOException {
      // On a repeat attempt, an in-memory stream is reset to position 0; closing a
      // ByteArrayInputStream has no effect, so the reset still works. A resolver stream is
      // reopened instead.
      if (m_inputUsed) {
        if (m_input instanceof ByteArrayInputStream) {
          m_input.reset();
        } else {
          m_input = getUncompressedContent();
        }
      }
      m_inputUsed = true;
      StringBuilder upperBoundary = getUpperBoundary();
      StringBuilder lowerBoundary = getLowerBoundary();
      try {
        // Total = image bytes + upper part bytes + lower part bytes. For example, 500,000 image
        // bytes with a 300-byte upper part and the 21-byte lower part give 500,321, which is the
        // exact count that must be written.
        long totalSize = mContentSize + getBytes(upperBoundary).length + getBytes(lowerBoundary).length;
        m_uploadState.setTotalSize(totalSize);
        Logger.d("uploading file " + m_source.toString() + "; fileSize: " + mContentSize + "; total size with lowerBoundary and pfx:" + totalSize);

        prepareConnection(connection, false, m_session);

        connection.setRequestProperty("Content-type", "multipart/form-data; boundary=" + "PART_AeNohk3x");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);

        // Fixed-length mode must be set before getOutputStream. It makes the connection stream the
        // body with this Content-Length instead of buffering it.
        connection.setFixedLengthStreamingMode((int) m_uploadState.getTotalSize());

        long processed = 0;
        int n = 0;
        OutputStream output = connection.getOutputStream();
        output.write(getBytes(upperBoundary));

        final byte[] buffer = new byte[UPLOAD_BLOCK_SIZE]; // 128 KB chunks
        while ((n = m_input.read(buffer)) > 0) {
          processed += n;
          output.write(buffer, 0, n);
          if (mUploadProgressListener != null) {
            mUploadProgressListener.updateProgress(m_uploadState, processed);
          }
        }

        output.write(getBytes(lowerBoundary));
        output.flush();
      } finally {
        // The content stream is consumed and closed by this doSetup call, even when writing fails;
        // the next call rewinds or reopens it.
        if (m_input != null) {
          m_input.close();
        }
      }
    }

    /**
     * Null until getContent succeeds on one of its paths. doMultipartUpload appends it to the
     * upload URL.
     */
    public String getCompressionFlag() {
      return m_imageCompressionFlag;
    }

    @Override
    public Context getContext() {
      return m_session.getContext();
    }

    @Override
    public HttpRequestMethod getRequestMethod() {
      // Always POST, whatever the caller's method; doSetup sets it on the connection itself.
      return HttpRequestMethod.POST;
    }

    @Override
    public CSFSession getSession() {
      return m_session;
    }
  }

  /**
   * Used to post strings
   */
  private static final class StringRequestSetup implements IRequestSetup {
    /**
     * Only whether this is non-null matters. Any non-null value sends Accept: application/json.
     */
    private String m_accept = null;
    private String m_updateSinceDate;
    private Context m_context;
    private CSFSession m_session = null;
    private final HttpRequestMethod m_method;
    private final String m_data;
    private final String m_contentType;

    /**
     * True only for the no-session constructor. It selects prepareAuthConnection over the session
     * headers.
     */
    private final boolean m_isOauth;

    /**
     * Session-bound form with no If-Modified-Since or Accept. A null session throws
     * IllegalArgumentException.
     */
    private StringRequestSetup(final CSFSession session, final HttpRequestMethod method, final String data,
                               final String contentType) {
      if (session == null) {
        throw new IllegalArgumentException("Session cannot be null");
      }
      m_method = method;
      m_data = data;
      m_contentType = contentType;
      m_isOauth = false;
      m_session = session;
    }

    /**
     * Session-bound form that also takes an optional If-Modified-Since date and Accept switch. A
     * null session throws IllegalArgumentException.
     */
    private StringRequestSetup(final CSFSession session, final HttpRequestMethod method, final String data,
                               final String contentType, final String updateSinceDate, final String accept) {
      if (session == null) {
        throw new IllegalArgumentException("Session cannot be null");
      }
      m_method = method;
      m_data = data;
      m_contentType = contentType;
      m_isOauth = false;
      m_session = session;
      m_updateSinceDate = updateSinceDate;
      m_accept = accept;
    }

    /**
     * No-session form used by token and plain calls. It sends only User-Agent and timeouts, and
     * getContext returns the Context given here.
     */
    private StringRequestSetup(final HttpRequestMethod method, final Context context, final String data,
                               final String contentType, final String updateSinceDate) {
      m_method = method;
      m_context = context;
      m_data = data;
      m_contentType = contentType;
      m_isOauth = true;
      m_updateSinceDate = updateSinceDate;
    }

    @Override
    public void doSetup(final HttpURLConnection connection) throws IOException {
      if (m_isOauth) {
        prepareAuthConnection(connection, getContext());
      } else {
        prepareConnection(connection, m_isOauth, m_session);
      }

      // Each header is set only when its value is present. A HEAD request sends an empty
      // Accept-Encoding.
      if (m_method.equals(HttpRequestMethod.HEAD))
        connection.setRequestProperty("Accept-Encoding", "");
      if (m_accept != null)
        connection.setRequestProperty("Accept", "application/json");
      if (m_contentType != null) {
        connection.setRequestProperty("Content-Type", m_contentType);
      }
      if (m_updateSinceDate != null)
        connection.setRequestProperty("If-Modified-Since", m_updateSinceDate);

      OutputStream output = null;
      // A null body opens no output stream, so GET, HEAD and DELETE calls send nothing. With a
      // body, setDoOutput comes before getOutputStream, and the text is written as UTF-8.
      if (m_data != null) {
        connection.setDoOutput(true);
      } else if (shouldLogConnection(connection.getURL(), null)) {
        // Log empty data if any
        Logger.d("Request has empty body.");
      }

      connection.setRequestMethod(m_method.toString());

      if (m_data != null) {
        try {
          TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
          output = connection.getOutputStream();
          output.write(m_data.getBytes("utf-8"));
        } finally {
          closeOutput(output);
        }
      }

    }

    @Override
    public Context getContext() {
      // The session's context wins when a session exists; otherwise the Context passed to the
      // no-session constructor is used.
      return m_session == null ? m_context : m_session.getContext();
    }

    @Override
    public HttpRequestMethod getRequestMethod() {
      return m_method;
    }

    @Override
    public CSFSession getSession() {
      return m_session;
    }
  }

  /**
   * Sink for getContentResourceSize. OutputStream.write(byte[]) routes through the three-argument
   * override, so bytes are counted by copy but never stored.
   */
  private static class DiscardOutputStream extends OutputStream {
    @Override
    public void write(final byte[] buffer, final int offset, final int length) {
    }

    @Override
    public void write(final int oneByte) {
    }
  }

  /**
   * Form fields held as char arrays in a HashMap. A repeated name replaces the earlier value, and
   * output order follows HashMap iteration.
   */
  private static class RequestParams {
    private Map<String, char[]> m_params;

    private RequestParams() {
      m_params = new HashMap<String, char[]>();
    }

    void addParameter(final String name, final char[] value) {
      m_params.put(name, value);
    }

    String toStringRepresentation() {
      return CSFNetworkUtils.mapToFormString(m_params);
    }

    String toStringRepresentationEncoded() {
      return CSFNetworkUtils.mapToFormEncoded(m_params);
    }
  }
}
