package com.branetec.mobile.commons.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.evdenor.manager.PIOInteractiveNotificationButton;
import com.evdenor.manager.PIOInteractiveNotificationCategory;
import com.evdenor.manager.EvdeNorManager;
import com.evdenor.manager.tasks.EvdeNorEngagementListener;
import com.evdenor.manager.tasks.EvdeNorListener;
import com.evdenor.manager.tasks.EvdeNorNotificationServiceDiscoveryListener;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.component.util.Logger;

import java.util.Locale;

/**
 * Push Notification SDK service manager.
 */
public class PushNotificationSDKManager {
    /**
     * Holds the context from the first getInstance call. Contexts passed in later calls are
     * ignored.
     */
    private Context mAppContext;

    public static final String TAG = PushNotificationSDKManager.class.getName();
    public static String EVDENOR_SDK_CONFIG_DEFAULT = "branetec_evdenor_config.json";
    public static String EVDENOR_SDK_CONFIG_INTL = "snapemea_evdenor_config.json";

    /**
     * volatile so the double-checked test in getInstance never sees a partly constructed instance.
     */
    private volatile static PushNotificationSDKManager mPushManager;

    private PushNotificationSDKManager(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Gets the push notification sdk manager singleton.
     *
     * @param context
     * @return Push Manager
     */
    public static PushNotificationSDKManager getInstance(Context context) {
        if (mPushManager == null) {
            // Locking happens only while no instance exists. After that, getInstance returns
            // without synchronizing.
            synchronized (PushNotificationSDKManager.class) {
                if (mPushManager == null) {
                    mPushManager = new PushNotificationSDKManager(context);
                }
            }
        }
        return mPushManager;
    }

    /**
     * Sets up Push SDK's error listeners.
     * @param context App's context
     */
    private void setSdkErrorListeners(Context context) {
        // The SDK instance may be null, and then no listeners are registered.
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance(context);
        if (evdeNorManager == null) {
            return;
        }
        evdeNorManager.registerEvdeNorListener(new EvdeNorListener() {
            @Override
            public void onEvdeNorSuccess() {
            }

            @Override
            public void onEvdeNorError(String message) {
                Logger.d(TAG, "evdenor onEvdeNorError: " + message);
                SplunkReporter.getInstance().reportAppErrorEvent("EvdeNorError", TAG, message, null);
            }
        });

        evdeNorManager.registerEvdeNorEngagementListener(new EvdeNorEngagementListener() {

            @Override
            public void onEngagementSuccess() {
            }

            @Override
            public void onEngagementError(String message) {
                Logger.d(TAG, "evdenor onEnagementError: " + message);
                SplunkReporter.getInstance().reportAppErrorEvent("EvdeNorEngagementError", TAG, message, null);
            }
        });

        evdeNorManager.registerEvdeNorNotificationServiceDiscoveryListener(new EvdeNorNotificationServiceDiscoveryListener() {
            @Override
            public void onNotificationServicesUnavailable(Bundle result) {
                if (result == null) return;

                // Only the "GCM" entry is reported. Any other key in the bundle is ignored.
                if (result.containsKey("GCM")) {
                    int errorReason = result.getInt("GCM");
                    Logger.d(TAG, "evdenor onNotificationServicesUnavailable: " + errorReason);
                    // The integer reason is sent as its decimal string.
                    SplunkReporter.getInstance().reportAppErrorEvent("notificationServicesUnavailable", TAG, "" + errorReason, null);
                }
            }

            @Override
            public void onNotificationServiceAvailable(String notificationService) {
                Logger.d(TAG, "evdenor onNotificationServiceAvailable: " + notificationService);
            }
        });
    }

    /**
     * Sets up "create or deals" push notification action buttons.
     * @return PIOInteractiveNotificationCategory custom for "create or deals" push notifications
     */
    private PIOInteractiveNotificationCategory setupCreateOrDealsPushNotificationButtons() {
        // The category name and button IDs identify these buttons to the SDK. Labels are read from
        // resources at setup, so they stay in the locale current at that moment.
        PIOInteractiveNotificationCategory pioInteractiveNotificationCategory = new PIOInteractiveNotificationCategory();
        pioInteractiveNotificationCategory.setCategory("create_or_deals");
        PIOInteractiveNotificationButton pioInteractiveNotificationButton1 = new PIOInteractiveNotificationButton();
        pioInteractiveNotificationButton1.setId("create");
        pioInteractiveNotificationButton1.setLabel(mAppContext.getString(R.string.push_notification_create_yours));
        pioInteractiveNotificationCategory.addInteractiveNotificationButton(pioInteractiveNotificationButton1);
        PIOInteractiveNotificationButton pioInteractiveNotificationButton2 = new PIOInteractiveNotificationButton();
        pioInteractiveNotificationButton2.setId("deals");
        pioInteractiveNotificationButton2.setLabel(mAppContext.getString(R.string.push_notification_see_more_deals));
        pioInteractiveNotificationCategory.addInteractiveNotificationButton(pioInteractiveNotificationButton2);

        return pioInteractiveNotificationCategory;
    }


    /**
     * Sets up "create yours" push notification action button.
     * @return PIOInteractiveNotificationCategory custom for "create yours" push notification
     */
    private PIOInteractiveNotificationCategory setupCreateYoursPushNotificationButtons() {
        PIOInteractiveNotificationCategory pioInteractiveNotificationCategory = new PIOInteractiveNotificationCategory();
        pioInteractiveNotificationCategory.setCategory("create_yours");
        PIOInteractiveNotificationButton pioInteractiveNotificationButton1 = new PIOInteractiveNotificationButton();
        pioInteractiveNotificationButton1.setId("create");
        pioInteractiveNotificationButton1.setLabel(mAppContext.getString(R.string.push_notification_create_yours));
        pioInteractiveNotificationCategory.addInteractiveNotificationButton(pioInteractiveNotificationButton1);

        return pioInteractiveNotificationCategory;
    }

    /**
     * Sets up "get started" push notification action button.
     * @return PIOInteractiveNotificationCategory "get started" push notification
     */
    private PIOInteractiveNotificationCategory setupGetStartedPushNotificationButtons() {
        PIOInteractiveNotificationCategory pioInteractiveNotificationCategory = new PIOInteractiveNotificationCategory();
        pioInteractiveNotificationCategory.setCategory("get_started");
        PIOInteractiveNotificationButton pioInteractiveNotificationButton1 = new PIOInteractiveNotificationButton();
        pioInteractiveNotificationButton1.setId("start");
        pioInteractiveNotificationButton1.setLabel(mAppContext.getString(R.string.push_notification_get_started));
        pioInteractiveNotificationCategory.addInteractiveNotificationButton(pioInteractiveNotificationButton1);

        return pioInteractiveNotificationCategory;
    }


    /**
     * Sets up "order prints" push notification action button.
     * @return PIOInteractiveNotificationCategory "order prints" push notification
     */
    private PIOInteractiveNotificationCategory setupOrderPrintsPushNotificationButtons() {
        PIOInteractiveNotificationCategory pioInteractiveNotificationCategory = new PIOInteractiveNotificationCategory();
        pioInteractiveNotificationCategory.setCategory("order_prints");
        PIOInteractiveNotificationButton pioInteractiveNotificationButton1 = new PIOInteractiveNotificationButton();
        pioInteractiveNotificationButton1.setId("prints");
        pioInteractiveNotificationButton1.setLabel(mAppContext.getString(R.string.push_notification_order_prints));
        pioInteractiveNotificationCategory.addInteractiveNotificationButton(pioInteractiveNotificationButton1);

        return pioInteractiveNotificationCategory;
    }

    /**
     * Sets up push notification action buttons.
     */
    private void setupPushNotificationInteractionButtons() {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance(mAppContext);
        // All five categories are added again on every registerApp call.
        evdeNorManager.addInteractiveNotificationCategory(setupOrderPrintsPushNotificationButtons());
        evdeNorManager.addInteractiveNotificationCategory(setupShoppingPushNotificationButtons());
        evdeNorManager.addInteractiveNotificationCategory(setupGetStartedPushNotificationButtons());
        evdeNorManager.addInteractiveNotificationCategory(setupCreateYoursPushNotificationButtons());
        evdeNorManager.addInteractiveNotificationCategory(setupCreateOrDealsPushNotificationButtons());
    }

    /**
     * Sets up "start shopping" push notification action button.
     * @return PIOInteractiveNotificationCategory "start shopping" push notification
     */
    private PIOInteractiveNotificationCategory setupShoppingPushNotificationButtons() {
        PIOInteractiveNotificationCategory pioInteractiveNotificationCategory = new PIOInteractiveNotificationCategory();
        pioInteractiveNotificationCategory.setCategory("start_shopping");
        PIOInteractiveNotificationButton pioInteractiveNotificationButton1 = new PIOInteractiveNotificationButton();
        pioInteractiveNotificationButton1.setId("shop");
        pioInteractiveNotificationButton1.setLabel(mAppContext.getString(R.string.push_notification_start_shopping));
        pioInteractiveNotificationCategory.addInteractiveNotificationButton(pioInteractiveNotificationButton1);

        return pioInteractiveNotificationCategory;
    }

    /**
     * Depending on the app's current local, this method provides the filename that
     * contains the pushIOSDK configuration info.
     * @param context
     * @return evdenor config file name string
     */
    protected String getPushIOSDKConfigFile(Context context) {
        String config;
        Locale locale = CommonSettingsPreferences.getAppLocale(context);
        // Any country other than US, including an empty one, selects the international config.
        // en_GB and a locale with no country both get EVDENOR_SDK_CONFIG_INTL; en_US gets the
        // default.
        if (!locale.getCountry().equalsIgnoreCase(Locale.US.getCountry())) {
            config = EVDENOR_SDK_CONFIG_INTL;
        } else {
            config = EVDENOR_SDK_CONFIG_DEFAULT;
        }
        return config;
    }

    /**
     * Passes the push notification message to EvdeNor for handling.
     *
     * @param remoteMessage push notification message info received via FirebaseMessagingService.
     */
    public void handlePushNotification(RemoteMessage remoteMessage) {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance(mAppContext);
        // When the SDK is off or unavailable, the message is not handled here.
        if (disablePushSdk() || evdeNorManager == null) return;
        evdeNorManager.handleMessage(remoteMessage);
    }

    /**
     * Find out if EvdeNor should take over the notification handling
     *
     * @param remoteMessage
     * @return true if EvdeNor should take over the notification handling and false if otherwise.
     */
    public boolean mustTakeOverNotificationHandling(RemoteMessage remoteMessage) {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance(mAppContext);
        // Returns false when the SDK is off or unavailable, so the caller keeps handling the
        // message itself.
        if (disablePushSdk() || evdeNorManager == null) return false;
        return evdeNorManager.isResponsysPush(remoteMessage);
    }

    /**
     * Registers the app for sending push notification device token to EvdeNor SDK server.
     * @param deviceToken  push notification device token.
     * @param isPushNotificationEnabled true if push notification is enabled true, false otherwise.
     */
    public void registerApp(String deviceToken, boolean isPushNotificationEnabled) {
        if (disablePushSdk()) return;

        final String config = getPushIOSDKConfigFile(mAppContext);
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance(mAppContext);
        if (evdeNorManager == null) {
            return;
        }
        // Listeners are registered before configure and registration below. Each registerApp call
        // registers another new set.
        setSdkErrorListeners(mAppContext);

        // A configuration failure is only reported and logged. Registration below still runs.
        evdeNorManager.configure(config, e -> {
            if (e != null) {
                SplunkReporter.getInstance().reportAppErrorEvent("EvdeNorManager_InitializationError",
                        TAG, e.getMessage(), e);
                Logger.d(TAG, "responsys config failed: " + e.getMessage());
                e.printStackTrace();
            }
        });
        evdeNorManager.registerApp(isPushNotificationEnabled);
        // The token is set right after registration. setFCMToken updates it later when it changes.
        evdeNorManager.setDeviceToken(deviceToken);

        Logger.d(TAG, "evdenor device ID: " + evdeNorManager.getDeviceId());

        evdeNorManager.setDefaultSmallIcon(R.drawable.ic_santasnappy_pushnotification);
        evdeNorManager.setDefaultLargeIcon(R.drawable.ic_santasnappy_pushnotification);

        setupPushNotificationInteractionButtons();
    }

    /**
     * Registers the app user to Push SDK server.
     * @param isRegistered true if the user should be registered.
     * @param userId user id
     */
    public void registerAppUser(boolean isRegistered, String userId) {
        if (disablePushSdk()) return;

        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance(mAppContext);
        if (evdeNorManager == null) {
            return;
        }

        // already registered users don't need to register over and over again.
        if (!TextUtils.isEmpty(evdeNorManager.getRegisteredUserId())) {
            // Returns early only when the same user is already registered. A different stored ID
            // falls through to registration.
            if (evdeNorManager.getRegisteredUserId().equals(userId)) return;
        }

        // isRegistered false or an empty userId registers nothing. An existing registration is not
        // removed here; unregisterAppUser does that.
        if (isRegistered && !TextUtils.isEmpty(userId)) {
            evdeNorManager.registerUserId(userId);
        }
        Logger.d(TAG, "evdenor registered Account ID: " + evdeNorManager.getRegisteredUserId());
    }

    /**
     * Updates Push SDK with the latest app's fcm token, as it may change.
     * @param fcmToken latest push notification device token
     */
    public void setFCMToken(String fcmToken) {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance(mAppContext);
        // Empty tokens are skipped, so a stored token is never replaced by an empty one.
        if (!TextUtils.isEmpty(fcmToken) && !disablePushSdk() && evdeNorManager != null) {
            evdeNorManager.setDeviceToken(fcmToken);
        }
    }

    /**
     * Unregisters the user from Push SDK server.
     */
    public void unregisterAppUser() {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance(mAppContext);
        if (disablePushSdk() || evdeNorManager == null) return;

        evdeNorManager.unregisterUserId();
        // Logs whatever ID the SDK reports after unregistering.
        Logger.d(TAG, "evdenor removed Account ID: " + evdeNorManager.getRegisteredUserId());
    }


    /**
     * Tells whether Push SDK usage is disabled.
     * @return true if PushSDK is disabled, false otherwise. Always false.
     */
    public boolean disablePushSdk() {
        // Every public entry point checks this before using the SDK. Returning true would make
        // each of them a no-op.
        return false;
    }
}
