/*
 * Keeps a single shared manager for an account's messaging preferences and its in-app
 * notifications. Preference calls build a PreferenceChannel or a full MessagingPreferences from
 * the FCM token in default SharedPreferences and the device UUID, then send it through
 * NotificationsResource. The network calls run inside emitter lambdas that report failures to
 * Splunk before emitting an error. The last accepted notifications response is held in
 * sNotifications. getNotifications(Context) writes it, and the badge update, the RxBus event and
 * the no-argument getter read it. The constructor's login subscription starts a refresh each time
 * a user logs in.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.y0;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.branetec.android.generated.v2.bean.Notifications;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.messaging.DevicePreferences;
import com.branetec.mobile.checkout.datamodel.messaging.Email;
import com.branetec.mobile.checkout.datamodel.messaging.Inapp;
import com.branetec.mobile.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.checkout.datamodel.messaging.Promotional;
import com.branetec.mobile.checkout.datamodel.messaging.Share;
import com.branetec.mobile.checkout.datamodel.messaging.Transactional;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CDeviceContext;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.RxBus;

import f.a.d1.b_2;
import f.a.k0;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class MessagingPreferencesManager {

    /**
     * Key of the FCM token in default SharedPreferences; this class only reads it, and a missing
     * value blocks every push channel request.
     */
    public static final String FCM_TOKEN_ENTRY = "generatedFCMToken";
    public static final String REFUNDEDSTATE = "refunded";
    /**
     * Sent as the device type of push channels and as the device network of each DevicePreferences
     * entry.
     */
    public static final String PREFS_DEVICE_NW = "GCM";

    private static CLogger sLogger = CLogger.getInstance(MessagingPreferencesManager.class.getSimpleName());

    /**
     * Passed to getUserNotifications as the number of notifications to fetch.
     */
    private static final long queryLimit = 20; // number of notifications to retrieve

    /**
     * Created when the class loads, so the constructor's login subscription is registered exactly
     * once.
     */
    private static MessagingPreferencesManager instance = new MessagingPreferencesManager();

    /**
     * Null until the first response that carries a message list; a rejected response leaves the
     * previous value in place.
     */
    private Notifications sNotifications;

    public static MessagingPreferencesManager getInstance() {
        return instance;
    }

    /**
     * Registers this instance as the subscriber, and the handler uses the global context rather
     * than anything from the event.
     */
    private MessagingPreferencesManager() {
        // refresh notifications whenever a user logs in
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this,
                o -> asyncGetNotificationsForLoggedInUser(HpBranetecApp.getGlobalContext()));
    }

    /**
     * For PUSH both the stored token and the device UUID must be non-empty, otherwise the failure
     * is reported and null is returned; other channel types never read them and never yield null.
     * Callers treat null as "cannot send": updateOrInsertDevicePreferences returns null, the
     * logout reset returns early, and both setters emit an error.
     */
    private PreferenceChannel createDevicePreferencesObject(CSFSession session, PreferenceChannel.ChannelType channelType, boolean optIn) {
        PreferenceChannel channel = new PreferenceChannel();
        channel.setOptin(optIn);
        channel.setChannelType(channelType.name());
        channel.setLastModifiedBy(PreferenceChannel.ModifiedBy.ACCOUNT.toString());
        if (channelType == PreferenceChannel.ChannelType.PUSH) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(session.getContext());
            String deviceTokenId = sharedPreferences.getString(FCM_TOKEN_ENTRY, null);
            String deviceId = CDeviceContext.getUuid(session.getContext());
            if (!TextUtils.isEmpty(deviceTokenId) && !TextUtils.isEmpty(deviceId)) {
                channel.setDeviceId(deviceId);
                channel.setDeviceTokenId(deviceTokenId);
                channel.setDeviceName(Build.MODEL);
                channel.setDeviceType(PREFS_DEVICE_NW);
            } else {
                // The reported channel holds only opt-in, channel type and lastModifiedBy, since
                // the device fields are never set on this path.
                SplunkReporter.getInstance().reportMessagingPreferencesError(session, channel);
                return null;
            }
        }
        return channel;
    }

    /**
     * Produces an object with one key, the device UUID, whose value is the Gson form of a
     * DevicePreferences entry; getDevicePreferences reads this shape back by the same UUID.
     */
    private JsonObject getDevicePreferencesJson(CSFSession session, boolean optIn, String token) {
        Map<String, DevicePreferences> tokenForDevices = new HashMap<>();
        String deviceId = CDeviceContext.getUuid(session.getContext());
        DevicePreferences deviceEntry = new DevicePreferences();
        deviceEntry.setDeviceTokenId(token);
        deviceEntry.setOptIn(optIn);
        deviceEntry.setDeviceName(Build.MODEL);
        deviceEntry.setDeviceNW(PREFS_DEVICE_NW);
        tokenForDevices.put(deviceId, deviceEntry);
        String convertedMapToJson = new Gson().toJson(tokenForDevices);
        return new JsonParser().parse(convertedMapToJson).getAsJsonObject();
    }

    /**
     * Starts from the active session observable and passes ISFSession::isUser to the next step,
     * then flat-maps each session into getNotifications. The lambda after the fetch updates the
     * badge and publishes the cached sNotifications rather than its own argument. Errors are only
     * logged. The context parameter is used only to get the session; the fetch and the badge use
     * the global context.
     */
    public void asyncGetNotificationsForLoggedInUser(Context context) {
        SFSessionManager.getActiveSessionObservable(context)
                .Y(ISFSession::isUser)
                .flatMapSingle((session) -> getNotifications(HpBranetecApp.getGlobalContext()))
                .U((dispatchedNotifications) -> {
                    // getNotifications stores the response in sNotifications before it emits, so
                    // the badge reflects this response.
                    setNotificationBadgeCount(HpBranetecApp.getGlobalContext());
                    RxBus.getInstance().publish(RxBus.AccountNotificationsUpdatedEvent, sNotifications);
                })
                .b1(b_2.d()).W0(notifications -> { },
                        throwable -> sLogger.debug("notifications request failed: " + throwable.getMessage()));
    }

    public k0<Boolean> asyncMarkAllNotificationsReadForLoggedInUser(Context context) {
        return k0.A((emitter) -> {
            ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            // Guest sessions send no request and reach the false result below.
            if (session.isUser()) {
                emitter.onSuccess(NotificationsResource.getInstance().markBulkReadForUser(session.getUserId()));
            }
            emitter.onSuccess(false);
        });
    }

    /**
     * A null cache or a null unread size counts as zero. For example, unread 3 shows a badge of 3,
     * while 0 or null removes the badge.
     */
    private void setNotificationBadgeCount(Context context) {
        int count = 0;
        if (sNotifications != null) {
            count = Long.valueOf(sNotifications.getUnReadSize() != null ? sNotifications.getUnReadSize() : 0).intValue();
        }
        if (count > 0) {
            ShortcutBadger.applyCount(context, count);
        } else {
            ShortcutBadger.removeCount(context);
        }
    }

    /* Sends the push channel preference of this device. Returns null without a request
     * when the device token or device id is missing */
    private MessagingPreferences updateOrInsertDevicePreferences(CSFSession session, NotificationsResource.PreferenceType prefType, boolean optIn) {
        PreferenceChannel channel = createDevicePreferencesObject(session, PreferenceChannel.ChannelType.PUSH, optIn);
        if (channel == null) {
            return null;
        }

        sLogger.debug("messaging preferences API request body: " + PreferenceChannel.toString(channel));
        // No exception is caught here; a failed request propagates to the caller, such as the
        // update chain in updatePushNotificationPreferences.
        return NotificationsResource.getInstance().setUserPreferencesByChannel(session, prefType, channel);
    }


    /**
     * Builds the registration payload. In-app is always opted in, email follows the accept-offers
     * switch, and push entries exist only when a token is stored. Transactional push is always
     * opted in, and promotional push follows the system notification setting. For example, with a
     * token, notifications disabled and the switch "yes", the payload holds transactional push
     * true, promotional push false and email true. The same Email and Inapp objects are shared
     * between groups, so changing one changes both.
     */
    public MessagingPreferences buildAccountMessagingPreferences(CSFSession session, ApplicationMetadata metadata ) {
        boolean pushPreferenceFlag = NotificationManagerCompat.from(session.getContext()).areNotificationsEnabled();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(session.getContext());
        String deviceToken = sharedPreferences.getString(FCM_TOKEN_ENTRY, null);

        MessagingPreferences signUpMessagingPreferences = new MessagingPreferences();

        Transactional transactional = new Transactional();
        Promotional promotional = new Promotional();
        Share share = new Share();
        Inapp inapp = new Inapp();
        inapp.setOptIn(Boolean.TRUE);

        Email email = new Email();
        email.setOptIn(getEmailPreferencesFlag(metadata));

        // Only null is rejected here, so an empty stored token still produces push entries, unlike
        // createDevicePreferencesObject.
        if (deviceToken != null) {
            // Build transactional object
            transactional.setPush(getDevicePreferencesJson(session, true, deviceToken));
            // Build promotional object
            promotional.setPush(getDevicePreferencesJson(session, pushPreferenceFlag, deviceToken));
        }
        // Build transactional object
        transactional.setInapp(inapp);
        // Build promotional object
        promotional.setEmail(email);
        // Build share object
        share.setEmail(email);
        share.setInapp(inapp);

        signUpMessagingPreferences.setShare(share);
        signUpMessagingPreferences.setPromotional(promotional);
        signUpMessagingPreferences.setTransactional(transactional);
        signUpMessagingPreferences.setAccountId(session.getAccountId());
        signUpMessagingPreferences.setLastModifiedBy(PreferenceChannel.ModifiedBy.REGISTRATION.toString());
        sLogger.debug("messaging preferences request body: " + MessagingPreferences.toString(signUpMessagingPreferences));
        return signUpMessagingPreferences;
    }

    /**
     * Fetches the account's preferences with a null type and emits them; a failed request is
     * reported and then emitted as the error.
     */
    public k0<MessagingPreferences> getCommunicationPreferences(ISFSession session) {
        return k0.A((emitter) -> {
            // The cast comes before the try, so a session that is not a CSFSession fails without a
            // Splunk report.
            CSFSession newCSFSession = (CSFSession)session;
            try {
                // get the messaging preferences of the account
                MessagingPreferences messaging = NotificationsResource.getInstance().getUserPreferencesByType(newCSFSession, null);
                emitter.onSuccess(messaging);
            } catch (Throwable e) {
                SplunkReporter.getInstance().report("messaging_preferences_request_failed", session, null, e);
                emitter.onError(e);
            }
        });
    }

    /**
     * Reverses getDevicePreferencesJson: parses the push object into a map keyed by device UUID
     * and returns this device's entry. A null payload, or a payload holding only other devices'
     * UUIDs, gives null.
     */
    public DevicePreferences getDevicePreferences(Context context, JsonObject pushPayload ) {
        if (pushPayload == null) {
            return null;
        }
        Gson gson = new Gson();
        String deviceId = CDeviceContext.getUuid(context);
        Type deviceType = new TypeToken<Map<String, DevicePreferences>>() {}.getType();
        Map<String, DevicePreferences> devicePreferences = gson.fromJson(pushPayload.toString(), deviceType);

        if (devicePreferences.containsKey(deviceId)) {
            return devicePreferences.get(deviceId);
        } else {
            return null;
        }
    }

    /**
     * Reads the promotional email opt-in of fetched preferences; null preferences give false.
     */
    public boolean getEmailPreferencesFlag(MessagingPreferences messagingPreferences) {
        if (messagingPreferences != null) {
            return messagingPreferences.getPromotional().getEmail().getOptIn();
        }
        return false;
    }

    public boolean getEmailPreferencesFlag(ApplicationMetadata metadata) {

        // For example, "yes" or "YES" gives true, while "NO" or a missing switch gives false.
        if((metadata != null) && (metadata.getAcceptOffersSwitch() != null)) {
           return metadata.getAcceptOffersSwitch().equalsIgnoreCase("YES"); // the switch holds a YES or NO string
        }

        return false;

    }
    /**
     * Uses the current session or a new guest session, cast to CSFSession, and asks for up to
     * queryLimit notifications. The response is cached before it is emitted, so the badge and
     * RxBus readers see it.
     */
    public k0<Notifications> getNotifications(Context context){
        return k0.A((emitter) -> {
            ISFSession newCSFSession = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            Notifications notifications = NotificationsResource.getInstance().getUserNotifications((CSFSession) newCSFSession, queryLimit);
            // only accept a response that carries a message list
            if (notifications != null && notifications.getEventMsgListList() != null) {
                sNotifications = notifications;
                emitter.onSuccess(notifications);
            } else {
                // A null response or one without a message list keeps the previous cache and fails
                // with "Bad data".
                emitter.onError(new Throwable("Bad data"));
            }
        });
    }

    /**
     * Returns the cache without fetching, so it is null before the first accepted response.
     */
    public Notifications getNotifications() {
        return sNotifications;
    }

    @y0
    public void resetCommunicationPreferencesOnLogout(ISFSession session) {
        // Runs synchronously. If the token or device id is missing it returns before the request
        // and leaves the cached preferences in place. If the request throws, the cache removal on
        // the last line is skipped.
        CSFSession newCSFSession = (CSFSession)session;

        // opt this device out of transactional push notifications
        PreferenceChannel channel = createDevicePreferencesObject(newCSFSession, PreferenceChannel.ChannelType.PUSH, false);
        if (channel == null) {
            return;
        }
        NotificationsResource.getInstance().setUserPreferencesByChannel(newCSFSession, NotificationsResource.PreferenceType.TRANSACTIONAL, channel);
        NotificationsResource.getInstance().removeCachedMessagingPreferences();
    }

    /**
     * Emits the server's response. A request failure reports the channel as JSON and emits the
     * error. A missing token or device id emits a bare Throwable, since
     * createDevicePreferencesObject already reported it.
     */
    public k0<MessagingPreferences> setCommunicationPreferences(ISFSession session, NotificationsResource.PreferenceType prefType, PreferenceChannel.ChannelType channelType, boolean optIn){
        return k0.A((emitter) -> {
            PreferenceChannel channel = createDevicePreferencesObject((CSFSession) session, channelType, optIn);
            if (channel != null) {
                try {
                    sLogger.debug("messaging preferences API request body: " + PreferenceChannel.toString(channel));
                    MessagingPreferences response = NotificationsResource.getInstance().setUserPreferencesByChannel((CSFSession) session, prefType, channel);
                    emitter.onSuccess(response);
                } catch (Throwable e) {
                    JSONObject data = new JSONObject(PreferenceChannel.toString(channel));
                    SplunkReporter.getInstance().report("messaging_preferences_request_failed", session, data, e);
                    emitter.onError(e);
                }
            } else {
                emitter.onError(new Throwable());
            }
        });
    }

    /**
     * Same steps as setCommunicationPreferences, but the response is discarded and success is
     * signalled through emitter.onComplete.
     */
    public f.a.c_2 setCommunicationPreferencesCompletable(ISFSession session, NotificationsResource.PreferenceType prefType, PreferenceChannel.ChannelType channelType, boolean optIn){
        return f.a.c_2.z((emitter) -> {
            PreferenceChannel channel = createDevicePreferencesObject((CSFSession) session, channelType, optIn);
            if (channel != null) {
                try {
                    sLogger.debug("messaging preferences API request body: " + PreferenceChannel.toString(channel));
                    NotificationsResource.getInstance().setUserPreferencesByChannel((CSFSession) session, prefType, channel);
                    emitter.onComplete();
                } catch (Throwable e) {
                    JSONObject data = new JSONObject(PreferenceChannel.toString(channel));
                    SplunkReporter.getInstance().report("messaging_preferences_request_failed", session, data, e);
                    emitter.onError(e);
                }
            } else {
                emitter.onError(new Throwable());
            }
        });
    }

    public k0<MessagingPreferences> updatePushNotificationPreferences(CSFSession session) {
        final CSFSession newSession = session;
        // Read once when the method is called, not at subscription, so both group updates send the
        // same flag.
        final boolean pushPreferenceFlag = NotificationManagerCompat.from(newSession.getContext()).areNotificationsEnabled();
        return k0.<MessagingPreferences>A((emitter) -> {
            try {
                // get the messaging preferences of the account
                MessagingPreferences messaging = NotificationsResource.getInstance().getUserPreferencesByType((CSFSession) newSession, null);
                emitter.onSuccess(messaging);
            } catch (Throwable e) {
                emitter.onError(e);
            }
        })
                // update the push channel of each preference group the account already has
                .r0((flattenedMessagingPrefs) -> {
                    // The promotional update's return value, not the fetched preferences, is what
                    // the transactional step checks next.
                    if (flattenedMessagingPrefs.getPromotional() != null)
                        return updateOrInsertDevicePreferences(newSession, NotificationsResource.PreferenceType.PROMOTIONAL, pushPreferenceFlag);
                    else
                        return flattenedMessagingPrefs;
                    })
                .r0((flattenedMessagingPrefs) -> {
                    // The check runs on the previous step's result, so transactional push is only
                    // sent when that result has a transactional group.
                    if (flattenedMessagingPrefs.getTransactional() != null)
                        return updateOrInsertDevicePreferences(newSession, NotificationsResource.PreferenceType.TRANSACTIONAL, pushPreferenceFlag);
                    else
                        return flattenedMessagingPrefs;
                })
                .J0((throwable) -> {
                    // Other errors, and any failure while building or sending the defaults, end
                    // with this null value.
                    MessagingPreferences messaging = null;
                    try {
                        if (throwable instanceof CServerRestErrorException) {
                            sLogger.debug("got messaging error: " + ((CServerRestErrorException) throwable).getErrorCode());
                            // Only a 404 response leads to sending full registration preferences
                            // built from the session's application metadata; other server error
                            // codes fall through to the null result.
                            if (((CServerRestErrorException) throwable).getRawResponse().getResponseCode() == 404) {
                                // get default messaging preferences and set registration information
                                MessagingPreferences  response = MessagingPreferencesManager.getInstance().
                                        buildAccountMessagingPreferences(newSession, newSession.getApplicationMetaData());
                                messaging = NotificationsResource.getInstance().setUserPreferences(newSession, response);
                            }
                        }
                    } catch (Throwable f) {
                        // The retry failure is reported under its own key and the handler still
                        // returns its null value.
                        SplunkReporter.getInstance().report("messaging_prferences_retry_update_failed", session, null, f);
                    }
                    return messaging;
                });
    }
}
