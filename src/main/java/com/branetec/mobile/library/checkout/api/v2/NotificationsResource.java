/*
 * Reads and updates an account's notifications and messaging preferences on the notification
 * endpoint. Account-wide preferences are cached in a static field shared by all instances and tied
 * to an account id. getUserPreferencesByType fills that cache. setUserPreferences and
 * setUserPreferencesByChannel replace it with the server's reply, and
 * removeCachedMessagingPreferences empties it. setUserPreferencesByChannel depends on the cache
 * being filled first. getUserNotifications and setUserPreferencesByChannel send failures to the
 * error reporter and return null instead of throwing.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.branetec.android.generated.v2.bean.Notifications;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsResource extends AResource {

    /**
     * Each constant's toString yields the path suffix appended to the preferences URL, e.g. SHARE
     * gives "/share".
     */
    public enum PreferenceType {
        PROMOTIONAL("/promotional"),
        TRANSACTIONAL("/transactional"),
        SHARE("/share");

        private final String mPreference;

        PreferenceType(String preference) {
            this.mPreference = preference;
        }

        @Override
        public String toString() {
            return mPreference;
        }
    }

    private final static long defaultOffset = 0;

    private static NotificationsResource instance = new NotificationsResource();

    public static NotificationsResource getInstance() {
        return instance;
    }

    /**
     * A type selects a per-type path such as "/v3/messaging/preferences/promotional"; null selects
     * the account-wide path, with the session's account id as a query parameter.
     */
    private URL getPreferencesUrl(CSFSession session, PreferenceType preferenceType) {
        String endPoint;
        if (preferenceType != null) {
            endPoint = "/v3/messaging/preferences" + preferenceType.toString();
        } else {
            endPoint = "/v3/messaging/preferences" + "?accountId=" + session.getAccountId();
        }
        return AResource.createTargetURL(CEndpointsManager.getEndpoints(session).getNotificationEndpoint() + endPoint);
    }

    /**
     * A refetch is needed when nothing is cached or when the cache belongs to a different account
     * than the session's.
     */
    private boolean mustUpdateAccountPreferences(CSFSession session) {
        return sAccountPreferences == null || !sAccountPreferences.getAccountId().equals(session.getAccountId());
    }

    /**
     * This cache is shared across all instances and sessions; the account id check above keeps one
     * account's preferences from being served for another.
     */
    private static MessagingPreferences sAccountPreferences = null;

    /**
     * A null reply returns null and leaves the existing cache as it was; otherwise the parsed
     * result replaces it.
     */
    private MessagingPreferences setAccountPreferences(JsonObject jsonObject) {
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            return null;
        }
        sAccountPreferences = new MessagingPreferences().fromString(jsonObject.toString());
        return sAccountPreferences;
    }

    /**
     * Fetches the order notifications of the session's account.
     *
     * @param session
     * @param limit
     * @return
     */
    public Notifications getUserNotifications(CSFSession session, long limit) {
        try {
            String endPointUrl = CEndpointsManager.getEndpoints(session).getNotificationEndpoint();

            if (endPointUrl == null) {
                return null;
            }

            // The offset is fixed at 0 and only the page size varies, e.g. limit 20 ends the path
            // with "/offset/0/limit/20".
            String endPoint = "/notification/eventMsgInbox/eventMsgList/accountId/" + session.getAccountId() + "/offset/" + defaultOffset + "/limit/" + limit;
            JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(endPointUrl + endPoint));
            return Notifications.newFromJSON(json);
        } catch (Exception e) {
            // Every exception is logged and reported, then null is returned, the same result as a
            // missing endpoint, so callers cannot tell the two apart.
            if (session != null && session.getAccountId() != null) {
                Logger.e("Error fetching order notifications for user: " + session.getAccountId());
                SplunkReporter.getInstance().reportAppErrorEvent("messaging_preferences_request_failed", "getUserNotifications", "Error fetching order notifications for user: " + session.getAccountId(), e);
            } else {
                Logger.e("Error fetching order notifications bad session data");
                SplunkReporter.getInstance().reportAppErrorEvent("messaging_preferences_request_failed", "getUserNotifications", "Error fetching order notifications - no account on session ", e);
            }
            return null;
        }
    }

    /**
     * purpose: this API will fetch all the promotional and transactional message data
     *
     * @param session
     * @param preferenceType
     * @return preferences, if found
     */
    public MessagingPreferences getUserPreferencesByType(CSFSession session, PreferenceType preferenceType) {
        if (session == null) {
            return null;
        }
        // Typed requests always go to the network and are returned without touching the cache; the
        // untyped request is fetched only when the cache is empty or belongs to another account,
        // and its result is then stored.
        if (preferenceType != null || mustUpdateAccountPreferences(session)) {
            String jsonObject = CSFNetworkUtils.getResourceAsString(session, getPreferencesUrl(session, preferenceType));
            MessagingPreferences preferences = new MessagingPreferences().fromString(jsonObject);
            if (preferenceType != null) {
                return preferences;
            }
            sAccountPreferences = preferences;
        }
        return sAccountPreferences;
    }

    public boolean markBulkReadForUser(String accountId) {
        // The request goes out on the currently active session, while accountId only fills the
        // path.
        CSFSession session = CSessionManager.getActiveSession();
        String endPointUrl = CEndpointsManager.getEndpoints(session).getNotificationEndpoint();
        String endPoint = "/notification/eventMsgInbox/eventMsg/accountId/" + accountId + "/markBulkRead";
        JSONObject json = CSFNetworkUtils.putResourceAsJSON(session, createTargetURL(endPointUrl + endPoint), null);
        boolean ret = false;
        // Returns true only for a status of "Success" in any letter case; a null reply, or a
        // missing status that makes getString throw, gives false.
        if (json != null) {
            try {
                if (json.getString("status") != null) {
                    ret = json.getString("status").equalsIgnoreCase("Success");
                }
            } catch (JSONException e) {
                Logger.e(e);
            }
        }
        return ret;
    }

    /**
     * purpose: clears the cached messaging preferences
     */
    public void removeCachedMessagingPreferences() {
        // The next untyped getUserPreferencesByType call refetches, and
        // setUserPreferencesByChannel fails until the cache is filled again.
        sAccountPreferences = null;
    }

    /**
     * purpose: this will update all promotional and transactional settings
     *
     * @param session
     * @param messagingPreferences
     * @return preferences, if found
     */
    public MessagingPreferences setUserPreferences(CSFSession session, MessagingPreferences messagingPreferences) {

        Logger.d("messaging preferences request body: " + MessagingPreferences.toString(messagingPreferences));

        // The full preferences go to the account-wide URL; the reply is reported and, if it is not
        // null, becomes the new cache.
        JsonObject jsonObject = CSFNetworkUtils.postGsonResource(session,
                getPreferencesUrl(session, null), MessagingPreferences.toString(messagingPreferences));
        SplunkReporter.getInstance().reportAppEvent("MessagingPreferencesUpdated", "setUserPreferences", String.valueOf(jsonObject));
        return setAccountPreferences(jsonObject);
    }

    /**
     * purpose: this will change sms and email preferences individually
     *
     * @param session
     * @param preferenceType
     * @return preferences, if found
     */
    public MessagingPreferences setUserPreferencesByChannel(CSFSession session, PreferenceType preferenceType, PreferenceChannel preferenceChannel) {
        // This call depends on the cache. Without it, the failure is reported and null is returned
        // without any request. TRANSACTIONAL, PROMOTIONAL and SHARE post to the href stored in the
        // cached preferences, and a null type uses the account-wide path.
        try {
            if (sAccountPreferences == null) {
                SplunkReporter.getInstance().reportAppErrorEvent("messaging_preferences_request_failed", "setUserPreferencesByChannel", "Cached preferences are null for preferenceType=" + preferenceType, null);
                return null;
            }
            URL url;
            // The chosen href is appended to the notification endpoint as is; if the cached
            // preferences lack that section, the call throws and ends in the catch below.
            if (preferenceType != null) {
                String endPoint = "";
                if (preferenceType == PreferenceType.TRANSACTIONAL) {
                    endPoint = sAccountPreferences.getTransactional().getHref();
                } else if (preferenceType == PreferenceType.PROMOTIONAL) {
                    endPoint = sAccountPreferences.getPromotional().getHref();
                } else if (preferenceType == PreferenceType.SHARE) {
                    endPoint = sAccountPreferences.getShare().getHref();
                }
                url = AResource.createTargetURL(CEndpointsManager.getEndpoints(session).getNotificationEndpoint() + endPoint);
            } else {
                url = getPreferencesUrl(session, null);
            }

            JsonElement getObject = CSFNetworkUtils.postGsonResource(session, url, PreferenceChannel.toString(preferenceChannel));
            // The server's reply replaces the whole cache, not just the changed channel.
            sAccountPreferences = BaseModel.fromString(getObject.toString(), MessagingPreferences.class);
            SplunkReporter.getInstance().reportAppEvent("MessagingPreferencesUpdated", "setUserPreferencesByChannel:" + preferenceType, getObject.toString());
            return sAccountPreferences;
        } catch (Exception e) {
            Logger.e(e);
            SplunkReporter.getInstance().reportAppErrorEvent("messaging_preferences_request_failed", "setUserPreferencesByChannel", "Error updating preference type "+ preferenceType, e);
        }
        return null;
    }
}
