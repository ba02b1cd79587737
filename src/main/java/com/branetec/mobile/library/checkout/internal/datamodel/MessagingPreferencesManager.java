package com.branetec.mobile.library.checkout.internal.datamodel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.branetec.android.generated.v2.bean.Notifications;
import com.branetec.mobile.library.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.messaging.DevicePreferences;
import com.branetec.mobile.library.checkout.datamodel.messaging.Email;
import com.branetec.mobile.library.checkout.datamodel.messaging.Inapp;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.library.checkout.datamodel.messaging.Promotional;
import com.branetec.mobile.library.checkout.datamodel.messaging.Share;
import com.branetec.mobile.library.checkout.datamodel.messaging.Transactional;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CDeviceContext;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

/**
 * Process-wide singleton created eagerly. It keeps the last successfully fetched notifications in
 * sNotifications, which the badge and the event bus read.
 */
public class MessagingPreferencesManager {

    public static final String FCM_TOKEN_ENTRY = "generatedFCMToken";
    private static MessagingPreferencesManager instance = new MessagingPreferencesManager();
    public static final String PREFS_DEVICE_NW = "GCM";
    public static final String REFUNDEDSTATE = "refunded";
    /**
     * Maximum number of notifications requested per fetch.
     */
    private static final long queryLimit = 20;

    private Notifications sNotifications;

    private MessagingPreferencesManager()
    {

    }

    /**
     * Builds the body for one channel update. PUSH returns null unless both the stored FCM token
     * and the device UUID are non-empty, and that failure is reported before returning. Other
     * channel types carry no device data and are never null. Every caller treats null as nothing
     * to send.
     */
    private PreferenceChannel createDevicePreferencesObject(CSFSession session, PreferenceChannel.ChannelType channelType, boolean optedIn)
    {
        PreferenceChannel preferenceChannel = new PreferenceChannel();
        preferenceChannel.setOptin(optedIn);
        preferenceChannel.setChannelType(channelType.name());
        preferenceChannel.setLastModifiedBy(PreferenceChannel.ModifiedBy.ACCOUNT.toString());

        if (channelType == PreferenceChannel.ChannelType.PUSH)
        {
            String fcmToken = PreferenceManager.getDefaultSharedPreferences(session.getContext()).getString(FCM_TOKEN_ENTRY, null);
            String installationId = CDeviceContext.getUuid(session.getContext());

            if (TextUtils.isEmpty(fcmToken) || TextUtils.isEmpty(installationId)) {
                SplunkReporter.getInstance().reportMessagingPreferencesError(session, preferenceChannel);
                return null;
            }

            preferenceChannel.setDeviceId(installationId);
            preferenceChannel.setDeviceTokenId(fcmToken);
            preferenceChannel.setDeviceName(Build.MODEL);
            preferenceChannel.setDeviceType(PREFS_DEVICE_NW);
        }

        return preferenceChannel;
    }

    /**
     * Wraps the device preferences in a one-entry map keyed by the device UUID, giving {"<uuid>":
     * {...}}. getDevicePreferences reads it back by the same key. The round trip through a JSON
     * string turns the Gson-serialised map into a JsonObject.
     */
    private JsonObject getDevicePreferencesJson(CSFSession session, boolean optedIn, String token) {
        String uuid = CDeviceContext.getUuid(session.getContext());

        DevicePreferences preferences = new DevicePreferences();
        preferences.setDeviceTokenId(token);
        preferences.setOptIn(optedIn);
        preferences.setDeviceName(Build.MODEL);
        preferences.setDeviceNW(PREFS_DEVICE_NW);

        Map<String, DevicePreferences> map = new HashMap<>();
        map.put(uuid, preferences);

        Gson gson = new Gson();
        String json = gson.toJson(map);

        JsonElement element = new JsonParser().parse(json);

        return element.getAsJsonObject();
    }

    public static MessagingPreferencesManager getInstance() {
        return instance;
    }

    /**
     * A null unread size counts as 0. Any count of 0 or less removes the badge rather than showing
     * 0.
     */
    private void setNotificationBadgeCount(Context context) {
        int notificationUnreadSize = 0;
        if(sNotifications != null) {
            notificationUnreadSize = Long.valueOf(sNotifications.getUnReadSize() != null ? sNotifications.getUnReadSize() : 0).intValue();
        }
        if (notificationUnreadSize > 0) {
            ShortcutBadger.applyCount(context, notificationUnreadSize);
        } else {
            ShortcutBadger.removeCount(context);
        }
    }

    /**
     * Sends a PUSH channel update for pType. Returns null without any request when the token or
     * UUID is missing.
     */
    private MessagingPreferences updateOrInsertDevicePreferences(CSFSession session, NotificationsResource.PreferenceType  pType, boolean optedIn){
        PreferenceChannel pChannel = createDevicePreferencesObject(session, PreferenceChannel.ChannelType.PUSH, optedIn);
        if (pChannel == null){
            return  null;
        }else{
            Logger.d("messaging preferences API request body: " + PreferenceChannel.toString(pChannel));
            return NotificationsResource.getInstance().setUserPreferencesByChannel(session,pType ,  pChannel);
        }

    }

    /**
     * Builds the full registration body, replaces its promotional email opt-in with optedIn, and
     * stores the server reply on the session. Any exception is reported with the body, or with a
     * placeholder if building failed, and then passed to onError.
     */
    public Completable addNewMessagePreferences(final CSFSession session, final ApplicationMetadata metadata, boolean optedIn){
        return Completable.create(emmitter -> {
            MessagingPreferences mPrefs = null;
            try{
                mPrefs = getInstance().buildAccountMessagingPreferences(session, metadata);
                // The same Email object also sits under share, so this changes the share email
                // opt-in too.
                mPrefs.getPromotional().getEmail().setOptIn(optedIn);
                session.setAccountMessagingPreferences(NotificationsResource.getInstance().setUserPreferences(session, mPrefs));
                emmitter.onComplete();
            }catch(Exception e){
              String requestBody = mPrefs==null ? "Message API Body Null" :   MessagingPreferences.toString(mPrefs);
              SplunkReporter.getInstance().reportAppErrorEvent("messaging_preferences_request_failed",MessagingPreferencesManager.class.getSimpleName(),requestBody,e);
              emmitter.onError(e);
            }
        });
    }

    /**
     * Only user sessions fetch; guests are filtered out. The badge and the published event read
     * sNotifications, which getNotifications sets just before succeeding.
     */
    public void asyncGetNotificationsForLoggedInUser(Context context) {
        SFSessionManager.getActiveSessionObservable(context)
                .filter(session -> session.isUser())
                .flatMapSingle(session -> getNotifications(context))
                .doOnSuccess(notifications -> {
                    setNotificationBadgeCount(context);
                    RxBus.getInstance().publish(RxBus.AccountNotificationsUpdatedEvent, sNotifications);
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Guest sessions emit false without a request, so a false result does not by itself mean the
     * request failed.
     */
    public Single<Boolean> asyncMarkAllNotificationsReadForLoggedInUser(final Context context) {
        return Single.create(emitter -> {
            boolean isBulkReadRequestSuccessful = false;
            ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            if (session.isUser()) {
                isBulkReadRequestSuccessful = NotificationsResource.getInstance().markBulkReadForUser(session.getUserId());
            }
            emitter.onSuccess(isBulkReadRequestSuccessful);
        });
    }

    /**
     * Transactional push is always opted in. Promotional push follows the device notification
     * state. Both are added only when an FCM token is stored; otherwise the body has no push
     * entries.
     */
    public MessagingPreferences buildAccountMessagingPreferences(CSFSession session, ApplicationMetadata appMetadata) {
        boolean areNotificationsEnabled = NotificationManagerCompat.from(session.getContext()).areNotificationsEnabled();
        String fcmToken = PreferenceManager.getDefaultSharedPreferences(session.getContext()).getString(FCM_TOKEN_ENTRY, null);

        MessagingPreferences preferences = new MessagingPreferences();
        Transactional transactional = new Transactional();
        Promotional promotional = new Promotional();
        Share share = new Share();
        Inapp inapp = new Inapp();
        inapp.setOptIn(true); // we are always opted-in for in-app messaging
        Email email = new Email();

        boolean isOptedInToEmail = getEmailPreferencesFlag(appMetadata);
        email.setOptIn(isOptedInToEmail);

        if (null != fcmToken) {
            transactional.setPush(getDevicePreferencesJson(session, true, fcmToken)); // push is always opted in for Transactional
            promotional.setPush(getDevicePreferencesJson(session, areNotificationsEnabled, fcmToken)); // push is populated based on device app notification state
        }

        // The Email and Inapp instances are shared between sections, so a later change to one
        // section's email or in-app value changes the others.
        transactional.setInapp(inapp);
        promotional.setEmail(email);
        share.setEmail(email);
        share.setInapp(inapp);

        preferences.setShare(share);
        preferences.setPromotional(promotional);
        preferences.setTransactional(transactional);
        preferences.setAccountId(session.getAccountId());
        preferences.setLastModifiedBy(PreferenceChannel.ModifiedBy.REGISTRATION.toString());

        Logger.d("messaging preferences request body: " + MessagingPreferences.toString(preferences));

        return preferences;
    }

    /**
     * Runs with the current session, or a newly created guest session, and casts it to CSFSession.
     * Errors are reported and then emitted.
     */
    public Single<MessagingPreferences> getCommunicationPreferences(final Context context) {
        return Single.create(emitter -> {
            ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

            try {
                emitter.onSuccess(NotificationsResource.getInstance().getUserPreferencesByType((CSFSession) session, null));

            } catch (Throwable e) {
                SplunkReporter.getInstance().report("messaging_preferences_request_failed", session, null, e);
                emitter.onError(e);
            }
        });
    }

    /**
     * Returns the entry stored under this device's UUID. Null JSON, or JSON without that key,
     * gives null.
     */
    public DevicePreferences getDevicePreferences(Context context, JsonObject devicePreferencesJsonObject) {
        if(devicePreferencesJsonObject == null) {
            return  null;
        }
        Gson gson = new Gson();
        String uuid = CDeviceContext.getUuid(context);
        Type type = new TypeToken<Map<String, DevicePreferences>>(){}.getType();
        Map<String, DevicePreferences> devicePreferencesMap = gson.fromJson(devicePreferencesJsonObject.toString(), type);

        if (devicePreferencesMap.containsKey(uuid)) {
            return  devicePreferencesMap.get(uuid);
        }
        return null;
    }

    /**
     * Only "YES", in any letter case, opts in. Null metadata, a null switch or any other value
     * means false.
     */
    public boolean getEmailPreferencesFlag(ApplicationMetadata appMetadata)
    {
        boolean isOptedInToEmail = false;

        if(appMetadata != null && appMetadata.getAcceptOffersSwitch() != null) {
            isOptedInToEmail = appMetadata.getAcceptOffersSwitch().equalsIgnoreCase("YES") ? true : false;
        }
        return isOptedInToEmail;
    }

    /**
     * A null response and a response with a null event list are both errors. sNotifications
     * changes only on success, so a failed fetch keeps the previous value.
     */
    public Single<Notifications> getNotifications(final Context context) {
        return Single.create(emitter -> {
            ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            Notifications notifications = NotificationsResource.getInstance().getUserNotifications((CSFSession) session, queryLimit);
            if (null == notifications || null == notifications.getEventMsgListList()) {
                emitter.onError(new Throwable("Bad data"));
            } else {
                sNotifications = notifications;
                emitter.onSuccess(notifications);
            }
        });
    }

    /**
     * Opts this device out of push for TRANSACTIONAL and then drops the cached messaging
     * preferences.
     */
    public Completable resetCommunicationPreferencesOnLogout(final ISFSession session) {
        return Completable.create(emitter -> {
            PreferenceChannel pChannel = createDevicePreferencesObject((CSFSession) session, PreferenceChannel.ChannelType.PUSH, false);
            // Without a token or UUID there is no body. It reports and returns without a request
            // or clearing the cache.
            if(pChannel == null) {
                SplunkReporter.getInstance().reportAppEvent("MessagingPreferencesUpdated", "resetCommunicationPreferencesOnLogout", "body is null");
                return;
            }
            SplunkReporter.getInstance().reportAppEvent("MessagingPreferencesUpdated", "resetCommunicationPreferencesOnLogout", pChannel.toString());
            NotificationsResource.getInstance().setUserPreferencesByChannel((CSFSession) session, NotificationsResource.PreferenceType.TRANSACTIONAL, pChannel);
            NotificationsResource.getInstance().removeCachedMessagingPreferences();
            emitter.onComplete();
        });
    }

    /**
     * Emits the server reply. A missing body or a null reply is reported and emitted as a
     * Throwable with no message. Request exceptions are emitted without a report.
     */
    public Single<MessagingPreferences> setCommunicationPreferences(final ISFSession session, final NotificationsResource.PreferenceType preferenceType, final PreferenceChannel.ChannelType channelType, final boolean optedIn) {
        return Single.create(emitter -> {
            PreferenceChannel pChannel = createDevicePreferencesObject((CSFSession) session, channelType, optedIn);

            if (pChannel != null) {
                try {
                    Logger.d("messaging preferences API request body: " + PreferenceChannel.toString(pChannel));
                    MessagingPreferences mp = NotificationsResource.getInstance().setUserPreferencesByChannel((CSFSession) session, preferenceType,  pChannel);
                    if(mp != null) {
                        emitter.onSuccess(mp);
                    } else {
                        SplunkReporter.getInstance().reportAppErrorEvent("messaging_preferences_request_failed", "setCommunicationPreferences", "Error updating preference type " + preferenceType + ". No MessagingPreferences received for user.",null);
                        emitter.onError(new Throwable());
                    }
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            } else {
                SplunkReporter.getInstance().reportAppErrorEvent("messaging_preferences_request_failed", "setCommunicationPreferences", "Error updating preference type " + preferenceType,null);

                emitter.onError(new Throwable());
            }
        });
    }
    /**
     * Same update as setCommunicationPreferences, but the reply is ignored. On failure the channel
     * body is sent as report extras. A missing body errors without a report.
     */
    public Completable setCommunicationPreferencesCompletable(final ISFSession session, final NotificationsResource.PreferenceType preferenceType, final PreferenceChannel.ChannelType channelType, final boolean optedIn) {
        return Completable.create(emitter -> {
            PreferenceChannel pChannel = createDevicePreferencesObject((CSFSession) session, channelType, optedIn);
            if (pChannel != null) {
                try {
                    Logger.d("messaging preferences API request body: " + PreferenceChannel.toString(pChannel));
                    NotificationsResource.getInstance().setUserPreferencesByChannel((CSFSession) session, preferenceType,  pChannel);
                    emitter.onComplete();
                } catch (Throwable e) {
                    JSONObject extras = new JSONObject(PreferenceChannel.toString(pChannel));
                    SplunkReporter.getInstance().report("messaging_preferences_request_failed", session, extras, e);

                    emitter.onError(e);
                }
            } else {
                emitter.onError(new Throwable());
            }
        });
    }

    /**
     * Push preferences for this device are refreshed before the promotional email choice is sent.
     * The email reply is stored on the session. The email Single is only built here; Single.create
     * defers its request until subscription.
     */
    public Completable setMessagingPreferencesForGoogleLogin(final CSFSession googleSession, boolean optedIn){
        return getInstance().updatePushNotificationPreferences(googleSession)
                .subscribeOn(Schedulers.io())
                .ignoreElement()
                .andThen(getInstance().setCommunicationPreferences(googleSession, NotificationsResource.PreferenceType.PROMOTIONAL, PreferenceChannel.ChannelType.EMAIL, optedIn)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(messagingPreferences -> {
                    googleSession.setAccountMessagingPreferences(messagingPreferences);
                })
                .ignoreElement());
    }

    public Completable setMessagingPreferencesForGoogleRegistration(final CSFSession googleSession, ApplicationMetadata appMetadata, boolean isOptIn){
            // Runs the full registration body from addNewMessagePreferences, with the email opt-in
            // taken from isOptIn rather than from appMetadata.
            return addNewMessagePreferences(googleSession, appMetadata, isOptIn)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<MessagingPreferences> updatePushNotificationPreferences(CSFSession session){
        // Read once when this method is called, not at subscription, so a later settings change is
        // not seen by this Single.
        boolean isForPushNotification = NotificationManagerCompat.from(session.getContext()).areNotificationsEnabled(); //If notifications are enabled from device settings

        // Each following step sends a PUSH update only when the reply contains that section.
        // Otherwise the reply passes on unchanged. Both sections use the same device opt-in.
        return Single.<MessagingPreferences>create(emitter -> {
            try {
                emitter.onSuccess(NotificationsResource.getInstance().getUserPreferencesByType(session,  null));
            } catch(Throwable t)  {
                emitter.onError(t);
            }
        })
                .map(messagingPreferences -> {
                    if (messagingPreferences.getPromotional() == null) {
                       return messagingPreferences;
                    }else{
                        return updateOrInsertDevicePreferences(session, NotificationsResource.PreferenceType.PROMOTIONAL, isForPushNotification);
                    }
                })
                .map(messagingPreferences -> {
                   if (messagingPreferences.getTransactional() == null) {
                       return messagingPreferences;
                   }else{
                       return updateOrInsertDevicePreferences(session, NotificationsResource.PreferenceType.TRANSACTIONAL, isForPushNotification);
                   }
                });
    }
    /**
     * Last successful fetch. Null until one succeeds.
     */
    public Notifications getNotifications() {
        return sNotifications;
    }
    /**
     * Null preferences mean false.
     */
    public boolean getEmailPreferencesFlag(MessagingPreferences messagingPreferences){
        return messagingPreferences != null ? messagingPreferences.getPromotional().getEmail().getOptIn(): false;
    }
}
