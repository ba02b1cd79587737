/*
 * Reads a user's notification inbox and marks it read, and reads and writes messaging preferences,
 * all against the notification endpoint for the session. Account-wide preferences are cached in
 * one static field shared by every instance. Untyped reads serve from it while its account id
 * matches the session's, and each preferences write replaces it with the server's reply. Per-type
 * writes take their target path from that cache, so a fetch or write of the account-wide
 * preferences must come first. Several methods report failure by returning null or false instead
 * of throwing.
 */
package com.branetec.mobile.checkout.api.v2;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.branetec.android.generated.v2.bean.Notifications;
import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsResource extends AResource {

    /**
     * Each constant's toString gives the path segment added to the preferences URL, e.g.
     * PROMOTIONAL gives "/promotional".
     */
    public enum PreferenceType {
        PROMOTIONAL("/promotional"),
        TRANSACTIONAL("/transactional"),
        SHARE("/share");

        private final String mPreference;

        PreferenceType(String preference) {
            mPreference = preference;
        }

        @Override
        public String toString() {
            return mPreference;
        }
    }

    private final static long defaultOffset = 0;
    /**
     * Cached account-wide preferences, or null when nothing is cached. It is static, so it is kept
     * across sessions until cleared or replaced.
     */
    private static MessagingPreferences sAccountPreferences;
    private static CLogger sLogger = CLogger.getInstance(NotificationsResource.class.getSimpleName());
	private static NotificationsResource instance = new NotificationsResource();
    
    public static NotificationsResource getInstance() {
        return instance;
    }

    /**
     * With a type the path is e.g. "/v3/messaging/preferences/share" with no account query; with
     * null it is "/v3/messaging/preferences?accountId=42". Both are appended to the notification
     * endpoint.
     */
    private URL getPreferencesUrl(CSFSession session, PreferenceType type) {
        String preferencesUrl = (null != type)
                ? "/v3/messaging/preferences" + type.toString()
                : "/v3/messaging/preferences" + "?accountId=" + session.getAccountId();

        return createTargetURL(CEndpointsManager.getEndpoints(session)
            .getNotificationEndpoint() + preferencesUrl);
    }

    /**
     * True when nothing is cached or the cache belongs to a different account than the session's.
     */
    private boolean mustUpdateAccountPreferences(CSFSession session) {
        return sAccountPreferences == null
                || !sAccountPreferences.getAccountId().equals(session.getAccountId());
    }

    /**
     * Parses the server reply into the cache and returns it. A null reply leaves the cache as it
     * was and returns null.
     */
    private MessagingPreferences setAccountPreferences(JsonObject object) {
        if (object != null && !TextUtils.isEmpty(object.toString())) {
            sAccountPreferences = new MessagingPreferences().fromString(object.toString());

            return sAccountPreferences;
        } else {
            return null;
        }
    }

	/**
	 * Fetches the notifications of a given user
	 * 
	 * @param session
	 * @return Notifications of the user, or null on failure
	 */
	public Notifications getUserNotifications(CSFSession session, long limit) {
		JSONObject response = null;
		Notifications orders = null;
		try {
			String notificationEndpoint = CEndpointsManager.getEndpoints(session).getNotificationEndpoint();
			// A null endpoint skips the request, and the method returns null.
			if (notificationEndpoint != null) {
				// The offset is always 0; account 42 with limit 20 gives
				// ".../accountId/42/offset/0/limit/20".
				String url = "/notification/eventMsgInbox/eventMsgList/accountId/" + session.getAccountId()
						+ "/offset/" + defaultOffset + "/limit/" + limit;

				response = CSFNetworkUtils.getResourceAsJSON(session,
						createTargetURL(notificationEndpoint + url));
				orders = Notifications.newFromJSON(response);
			}

		} catch (Exception e) {

			// Any failure, network or parsing, is only logged and null is returned. The message
			// falls back to a generic text when the session or its account id is missing.
			String msg;
			if (session == null || session.getAccountId() == null) {
				msg = "Error fetching order notifications bad session data";
			} else {
				msg = "Error fetching order notifications for user: "
						+ session.getAccountId();
			}
			sLogger.error(msg);
		}

		return orders;
	}

    /**
     * Only a null type can be answered from the cache. Typed reads always go to the network and
     * never touch the cache.
     */
    public MessagingPreferences getUserPreferencesByType(CSFSession session, PreferenceType type) {
        if (session == null) {
            return null;
        }

        // update messaging preferences
        if (type == null && !mustUpdateAccountPreferences(session)) {
            return sAccountPreferences;
        }

        // cache account messaging preferences
        String response = CSFNetworkUtils.getResourceAsString(session,
                getPreferencesUrl(session, type));

        MessagingPreferences preferences = new MessagingPreferences().fromString(response);
        // Only account-wide reads refresh the cache.
        if (type == null) {
            sAccountPreferences = preferences;
        }

        return preferences;
    }

	// Marks all messages of the account as read; the request body is sent as null.
	public boolean markBulkReadForUser(String accountId) {
        // The request runs under the active session, whatever account id is passed in.
        CSFSession session = CSessionManager.getActiveSession();

        String notificationEndpoint = CEndpointsManager.getEndpoints(session).getNotificationEndpoint();
        String bulkReadSuffix = "/notification/eventMsgInbox/eventMsg/accountId/" + accountId + "/markBulkRead";
        URL bulkReadURL = createTargetURL(notificationEndpoint + bulkReadSuffix);

        JSONObject targetResponse = CSFNetworkUtils.putResourceAsJSON(session, bulkReadURL, null);

        boolean isMarkAsBulkSuccessful = false;
        if(targetResponse!=null){
            try {
                // The result is true only when "status" equals "Success" ignoring case. A reply
                // without that key makes getString throw JSONException, which leaves the result
                // false.
                if(targetResponse.getString("status")!=null){
                    isMarkAsBulkSuccessful = targetResponse.getString("status").equalsIgnoreCase("Success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isMarkAsBulkSuccessful;
    }

    /**
     * After this the next untyped read fetches from the server.
     */
    public void removeCachedMessagingPreferences() {
        sAccountPreferences = null;
    }

    /**
     * Write messaging preferences for the current account.
     *
     * @param session current user session.
     */
    public MessagingPreferences setUserPreferences(CSFSession session,
            MessagingPreferences preferences) {
        sLogger.debug("messaging preferences request body: " + MessagingPreferences
                .toString(preferences));
        try {
            // Posts to the account-wide URL, and the reply becomes the new cache. Any exception
            // returns null and leaves the cache unchanged.
            return setAccountPreferences(CSFNetworkUtils.postGsonResource(session,
                    getPreferencesUrl(session, null), MessagingPreferences.toString(preferences)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Set channel preferences according to preference type.
     *
     * @param session current user session.
     * @param type preference type, i.e. transactional or promotional.
     * @param channel preference properties.
     */
    public MessagingPreferences setUserPreferencesByChannel(CSFSession session,
            PreferenceType type, PreferenceChannel channel) {
        try {
            URL preferencesURL;
            // TRANSACTIONAL, PROMOTIONAL and SHARE read their href from the cache, so a prior
            // fetch is required; an empty cache throws and returns null.
            if (null != type) {
                // get urls from cached messaging preferences for the account
                String url = "";
                if (type == PreferenceType.TRANSACTIONAL) {
                    url = sAccountPreferences.getTransactional().getHref();
                } else if (type == PreferenceType.PROMOTIONAL) {
                    url = sAccountPreferences.getPromotional().getHref();
                } else if (type == PreferenceType.SHARE) {
                    url = sAccountPreferences.getShare().getHref();
                }
                preferencesURL = createTargetURL(CEndpointsManager.getEndpoints(session)
                        .getNotificationEndpoint() + url);
            } else {
                // create url for the account-wide preferences
                preferencesURL = getPreferencesUrl(session, null);
            }

            // The reply replaces the whole cache for typed and untyped writes alike, and it is
            // also returned.
            return sAccountPreferences = BaseModel.fromString(CSFNetworkUtils.postGsonResource(session,
                    preferencesURL, PreferenceChannel.toString(channel)).toString(),
                    MessagingPreferences.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
