/*
 * Static front door for the app's crash and analytics reporting. Most report methods take the
 * caller's session and silently drop the report when that session is null. Otherwise they forward
 * it to the CMobileReporter singleton for the session's context. The key/value-set error path and
 * the failed-order path also reach a second reporter, once initReporting has created it. A
 * process-wide login type is also kept here for other code to read.
 */
package com.branetec.internal.reporting;

import android.app.Application;
import android.content.Context;

import com.branetec.android.json.JsonHelper;
import com.branetec.auth.ISFSession;
import com.branetec.internal.api.CSFNetworkUtils$Response;
import com.branetec.internal.api.Request;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.util.CLogger;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CReportingManager implements IReporterConstants
{

    /**
     * Creates the second reporter only on the first call; later calls keep the first instance,
     * whatever Application they pass. Until this runs, reportError with a key/value set and
     * reportOrderFailed reach CMobileReporter alone.
     */
    public static final void initReporting(Application app) {
        sLogger.debug("initReporting with Application object");
        if (m_acraReporter ==  null)
            m_acraReporter = CAcraReporter.getInstance(app);
        
        
    }
    /**
     * Same forwarding as reportError with a JSONObject, only with the parameters in a different
     * order; the mobile reporter itself takes (event, session, error, data).
     */
    public static final void report(String event, ISFSession session, JSONObject data, Throwable e) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportGenericError(event, session, e, data);
        }
    }

    public static final void reportAPICall(ISFSession session, Request request,
            CSFNetworkUtils$Response response) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportAPICall(session, request, response);
        }
    }

    public static final void reportAPIError(ISFSession session, Request request,
            CSFNetworkUtils$Response response, Throwable e) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportAPIError(session, request,
                    response, e);
        }
    }

    public static final void reportAddToCart(ISFSession session, String projectId, String calendarId) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportAddToCart(session, projectId,
                    calendarId);
        }
    }

    public static final void reportCheckoutStarted(ISFSession session) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportCheckoutStarted(session);
        }
    }

    /**
     * Uses the session-free overload of reportGenericError, for callers that hold only a Context;
     * that callee takes the data before the error.
     */
    public static final void reportError(Context context, String event, Throwable e, JSONObject data) {
        CMobileReporter.getInstance(context).reportGenericError(event, data, e);
    }

    /**
     * Sends the pairs twice: flattened into a JSONObject by asJSON for CMobileReporter, and as the
     * raw set to the second reporter when it exists.
     */
    public static final void reportError(String event, ISFSession session, Throwable e,
            Set<AReporter$KeyValuePair> customData) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportGenericError(event, session, e,
                    asJSON(customData));
            if (m_acraReporter != null)
                m_acraReporter.reportGenericError(event, session, e,customData);
        }
    }

    public static final void reportError(String event, ISFSession session, Throwable e,
            JSONObject data) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportGenericError(event, session, e,
                    data);
        }
    }

    /**
     * Gated on the context rather than the session, so a null session is passed through to
     * reportEvent unchanged.
     */
    public static final void reportEvent(Context context, ISFSession session, String event,
            JSONObject data) {
        if (context != null)
        {
            CMobileReporter.getInstance(context).reportEvent(event, session, data);
        }
    }

    public static final void reportOrderEvent(String orderId, ISFSession session, String stage,
            String eventId, Throwable error) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportOrderEvent(orderId, session,
                    stage, eventId, error);
        }
    }

    /**
     * Arguments are reordered for the callee, which takes (session, orderId, stage, error); the
     * second reporter gets the same order.
     */
    public static final void reportOrderFailed(ISFSession session, Throwable e, String orderId,
            String stage) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportOrderFailed(session, orderId,
                    stage, e);
            if (m_acraReporter != null)
                m_acraReporter.reportOrderFailed(session, orderId,stage,e);
        }
        
    }

    public static final void reportRefreshCart(ISFSession session, String projectName,
            String projectId) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportRefreshCart(session,
                    projectName, projectId);
        }
    }

    public static final void reportShoppingCartLaunched(ISFSession session, String projectName,
            String cartSize) {
        if (session != null)
        {
            CMobileReporter.getInstance(session.getContext()).reportShoppingCartLaunched(session,
                    projectName, cartSize);
        }
    }
    
    /**
     * Wraps the image URI as a single IMAGE_URI pair and reports UPLOAD_FAILED through the set
     * overload, so both reporters get it. For imageUri "img1" the mobile reporter receives
     * {"image_uri":"img1"}.
     */
    public static void reportUploadFailed(CSFSession session, String imageUri, Throwable t) {
        Set<AReporter$KeyValuePair> customData = new HashSet<AReporter$KeyValuePair>();
        customData.add(new AReporter$KeyValuePair(IMAGE_URI, imageUri));
        String event = UPLOAD_FAILED;
        reportError(event, session, t, customData);
    }

    /**
     * Helper method to convert a Set of key value pairs to JSONObject
     * @param customData The key value pairs
     * @return JSON Custom Data
     */
    private static JSONObject asJSON(Set<AReporter$KeyValuePair> customData)
    {
        JSONObject jsonCustomData = new JSONObject();
        // A null set yields an empty object rather than null.
        if (customData != null)
        {
            try
            {
                // If putValue throws, the loop stops and the pairs already added are kept; a
                // HashSet has no fixed iteration order, so which pairs survive is not predictable.
                for (AReporter$KeyValuePair keyValuePair : customData)
                {
                    JsonHelper.putValue(jsonCustomData, keyValuePair.key, keyValuePair.value);
                }
            }
            catch (JSONException e)
            {
                // ignoring errors on this
            }
        }
        return jsonCustomData;
    }

    public static void setCurrentLoginType(IReporterConstants$EnumLoginType currentLoginType )
    {
        s_currentLoginType = currentLoginType;
    }

    public static IReporterConstants$EnumLoginType getCurrentLoginType()
    {
        return s_currentLoginType;
    }
    
    /**
     * Static and unsynchronized; starts as LateLogin until setCurrentLoginType replaces it.
     */
    private static IReporterConstants$EnumLoginType s_currentLoginType =  IReporterConstants$EnumLoginType.LateLogin;
    private static final CLogger sLogger = CLogger.getInstance(CReportingManager.class.getName());
    /**
     * Stays null until initReporting runs; both uses check for null first.
     */
    private static CAcraReporter m_acraReporter = null;

   
}
