/*
 * Creates Gson-parsed Volley requests for the lookup service: a GET that queries the entry for a
 * device id, and two POSTs that write an entry, one built fresh for a new user and one from an
 * earlier query result. Each factory method resolves the URL and body once, when called, and
 * starts from a new base header map; the returned request adds the User-Agent to that map each
 * time Volley asks for headers. All three expect a LookupServiceResponse back.
 */
package com.branetec.mobile.component.apis.branetec.rest.lookupservice;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.component.apis.branetec.responses.lookupservice.LookupServiceResponse;
import com.branetec.mobile.component.networkmanager.GsonRequest;
import com.branetec.mobile.ui.settings.SettingsPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds Volley requests to the lookup service. The host is chosen by the Branetec API production
 * setting.
 */
public class LookupServiceRequestBuilder
{
  @SuppressWarnings ("unused")
  private static final String TAG = LookupServiceRequestBuilder.class.getName();

  private static final String LOOKUP_SERVICE_HOST_PRODUCTION = "https://lookup-prod.example";
  private static final String LOOKUP_SERVICE_HOST_STAGING = "https://lookup-qa.example";
  /**
   * The first placeholder takes the host and the second the device id as the userID query value.
   */
  private static final String LOOKUP_SERVICE_PATH_QUERY = "%s/reco/tenant/SFMobileRewards/entity-list?userID=%s";
  /**
   * Update requests carry the id in the body, so this path has only the host placeholder.
   */
  private static final String LOOKUP_SERVICE_PATH_UPDATE = "%s/reco/tenant/SFMobileRewards/entity-list";

  public static GsonRequest<LookupServiceResponse> createLookupServiceQueryRequest(String udid,
    Response.Listener<LookupServiceResponse> successListener,
    Response.ErrorListener errorListener)
  {
    String url = getURL_Query(udid);
    Class<LookupServiceResponse> clazz = LookupServiceResponse.class;
    // Made once per request and captured by the anonymous subclass, so header changes stay within
    // this request.
    final HashMap<String, String> newHeaders = getBaseHeaders();

    return new GsonRequest<LookupServiceResponse>(Request.Method.GET, url, clazz,
      successListener, errorListener)
    {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError
      {
        // The User-Agent is read at header time, not build time, and put into the same map, so
        // each call overwrites the value from the previous call.
        String userAgent = CommonSettingsPreferences.getUserAgent(HpBranetecApp.getGlobalContext());
        newHeaders.put("User-Agent", userAgent);

        return newHeaders;
      }
    };
  }

  public static GsonRequest<LookupServiceResponse> createLookupServiceUpdateRequestForNewUser(
    String udid,
    Response.Listener<LookupServiceResponse> successListener,
    Response.ErrorListener errorListener)
  {
    String url = getURL_Update();

    Class<LookupServiceResponse> clazz = LookupServiceResponse.class;

    final HashMap<String, String> newHeaders = getBaseHeaders();

    // The body, timestamps included, is generated now, so the dates sent reflect when the request
    // was built, not when Volley sends it.
    final byte[] newBody = LookupServiceUpdateHTTPBodyFactory
      .generateBodyOfNewUserUpdateRequest(udid);

    return new GsonRequest<LookupServiceResponse>(Request.Method.POST, url, clazz,
      successListener, errorListener)
    {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError
      {
        String userAgent = CommonSettingsPreferences.getUserAgent(HpBranetecApp.getGlobalContext());
        newHeaders.put("User-Agent", userAgent);

        return newHeaders;
      }


      // The same array is returned every time, so any resend carries identical bytes.
      @Override
      public byte[] getBody()
      {
        return newBody;
      }
    };
  }

  public static GsonRequest<LookupServiceResponse> createLookupServiceUpdateRequestForOldUser(
    LookupServiceResponse serviceResponse,
    Response.Listener<LookupServiceResponse> successListener,
    Response.ErrorListener errorListener)
  {
    String url = getURL_Update();
    Class<LookupServiceResponse> clazz = LookupServiceResponse.class;
    final HashMap<String, String> newHeaders = getBaseHeaders();
    // Building the body updates serviceResponse in place, so the caller's object holds the new
    // last-access time after this call.
    final byte[] newBody = LookupServiceUpdateHTTPBodyFactory
      .generateBodyOfOldUserUpdateRequest(serviceResponse);

    return new GsonRequest<LookupServiceResponse>(Request.Method.POST, url, clazz,
      successListener, errorListener)
    {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError
      {
        String userAgent = CommonSettingsPreferences.getUserAgent(HpBranetecApp.getGlobalContext());
        newHeaders.put("User-Agent", userAgent);

        return newHeaders;
      }


      @Override
      public byte[] getBody()
      {
        return newBody;
      }
    };
  }


  /**
   * A new map on each call keeps requests from sharing or overwriting each other's headers.
   */
  private static HashMap<String, String> getBaseHeaders()
  {
    HashMap<String, String> newHeaders = new HashMap<>();

    newHeaders.put("Accept", "application/json");
    newHeaders.put("Content-Type", "application/json");
    newHeaders.put("Accept-Language", "en;q=1, fr;q=0.9, de;q=0.8, zh-Hans;q=0.7, zh-Hant;q=0.6, ja;q=0.5");
    newHeaders.put("X-Authenticate", "basic");
    newHeaders.put("password", "YOUR_LOOKUP_SERVICE_PASSWORD");
    newHeaders.put("tenantId", "SFMobileRewards");

    return newHeaders;
  }

  /**
   * The production setting is checked each time a URL is built; requests already created keep the
   * host they were given.
   */
  private static String getHost()
  {
    return SettingsPreferences.isUsingBranetecAPI_Production(
      HpBranetecApp.getGlobalContext())
      ? LOOKUP_SERVICE_HOST_PRODUCTION
      : LOOKUP_SERVICE_HOST_STAGING;
  }

  /**
   * For host H and udid abc this yields H followed by the entity-list path and ?userID=abc.
   */
  private static String getURL_Query(String udid)
  {
    String host = getHost();
    return String.format(Locale.US, LOOKUP_SERVICE_PATH_QUERY, host, udid);
  }

  private static String getURL_Update()
  {
    String host = getHost();
    return String.format(Locale.US, LOOKUP_SERVICE_PATH_UPDATE, host);
  }
}
