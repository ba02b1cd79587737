/*
 * Sets up and drives the EvdeNor push SDK for the app through one shared manager object. Setup
 * picks a config file by the app locale's country, attaches listeners that forward SDK failures to
 * SplunkReporter, configures the SDK, applies the push-enabled flag and registers the app.
 * registerAppWithTokenPushGranted sets the device token first and adds five interactive button
 * categories after that setup. Message handling, user registration, token updates and icon setup
 * each fetch the SDK instance again from the stored context rather than keeping it in a field.
 * Several entry points catch and log exceptions instead of passing them up.
 */
package com.branetec.mobile.library.commons.notification;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.evdenor.manager.PIOInteractiveNotificationButton;
import com.evdenor.manager.PIOInteractiveNotificationCategory;
import com.evdenor.manager.EvdeNorManager;
import com.evdenor.manager.tasks.EvdeNorEngagementListener;
import com.evdenor.manager.tasks.EvdeNorListener;
import com.evdenor.manager.tasks.EvdeNorNotificationServiceDiscoveryListener;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Locale;

/**
 * Singleton that wraps the EvdeNor SDK: it configures the SDK, registers the device and the user,
 * and sets notification buttons and icons.
 */
public class PushNotificationSDKManager {

    /**
     * Also used as the source tag in every Splunk error report sent from this class, directly or
     * through getTag inside the configure callback.
     */
    private static final String TAG = "PushNotificationSDKManager";
    /**
     * Config file names handed to configure; getPushIOSDKConfigFile chooses between them by the
     * locale's country.
     */
    public static String EVDENOR_SDK_CONFIG_DEFAULT = "branetec_evdenor_config.json";
    public static String EVDENOR_SDK_CONFIG_INTL = "snapemea_evdenor_config.json";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile PushNotificationSDKManager mPushManager = null;
    /**
     * Holds whatever context came with the first getInstance call; every SDK lookup and every
     * string and icon resource in this class goes through it.
     */
    private Context mAppContext;

    private PushNotificationSDKManager( Context context ) {
        mAppContext = context;
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument. The second null check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static PushNotificationSDKManager getInstance( Context context ) {
        if ( mPushManager == null ) {
            synchronized ( PushNotificationSDKManager.class ) {
                if ( mPushManager == null ) {
                    mPushManager = new PushNotificationSDKManager( context );
                }
            }
        }
        return mPushManager;
    }

    /**
     * Forwards EvdeNor, engagement and service-discovery errors to Splunk; success callbacks do
     * nothing. Nothing is registered when the SDK has no instance yet.
     */
    private void setSdkErrorListeners( Context context ) {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance( context );
        // With no SDK instance, no listeners are attached and later SDK errors are only what the
        // SDK itself does with them.
        if( evdeNorManager == null ) {
            return;
        }

        EvdeNorListener evdeNorListener = new EvdeNorListener() {
            @Override
            public void onEvdeNorError( String theCallId ) {
                Logger.d( "evdenor onEvdeNorError: " + theCallId );
                // The call id becomes the message of the Splunk error event; no exception object
                // is attached.
                SplunkReporter.getInstance().reportAppErrorEvent( "EvdeNorError", TAG, theCallId, null );
            }

            @Override
            public void onEvdeNorSuccess() {
                // do nothing
            }
        };
        evdeNorManager.registerEvdeNorListener( evdeNorListener );

        EvdeNorEngagementListener pioEngagementListener = new EvdeNorEngagementListener() {
            @Override
            public void onEngagementError( String error ) {
                Logger.d( "evdenor onEnagementError: " + error );
                SplunkReporter.getInstance().reportAppErrorEvent( "EvdeNorEngagementError", TAG, error, null );
            }

            @Override
            public void onEngagementSuccess() {
            }
        };
        evdeNorManager.registerEvdeNorEngagementListener( pioEngagementListener );


        EvdeNorNotificationServiceDiscoveryListener notificationServiceDiscoveryListener = new EvdeNorNotificationServiceDiscoveryListener() {

            @Override
            public void onNotificationServiceAvailable( String theService ) {
                Logger.d( "evdenor onNotificationServiceAvailable: " + theService );
            }

            @Override
            public void onNotificationServicesUnavailable( Bundle map ) {
                if( map == null ) {
                    return;
                }

                // Only a GCM entry is reported; any other services listed in the bundle are
                // ignored. The int error code is turned into a string for the report.
                if( map.containsKey( "GCM" ) ) {
                    int errorId = map.getInt( "GCM" );
                    Logger.d( "evdenor onNotificationServicesUnavailable: " + errorId );
                    SplunkReporter.getInstance().reportAppErrorEvent( "notificationServicesUnavailable", TAG, "" + errorId, null );
                }
            }
        };
        evdeNorManager.registerEvdeNorNotificationServiceDiscoveryListener( notificationServiceDiscoveryListener );
    }

    /**
     * Builds a two-button category with ids create and deals. Labels are resolved from string
     * resources through the stored context at call time, so they use that context's language then.
     */
    private PIOInteractiveNotificationCategory setupCreateOrDealsPushNotificationButtons() {
        PIOInteractiveNotificationCategory category = new PIOInteractiveNotificationCategory();
        category.setCategory( "create_or_deals" );

        PIOInteractiveNotificationButton button_create = new PIOInteractiveNotificationButton();
        button_create.setId( "create" );
        button_create.setLabel( mAppContext.getString( R.string.push_notification_create_yours ) );
        category.addInteractiveNotificationButton( button_create );

        PIOInteractiveNotificationButton button_deals = new PIOInteractiveNotificationButton();
        button_deals.setId( "deals" );
        button_deals.setLabel( mAppContext.getString( R.string.push_notification_see_more_deals ) );
        category.addInteractiveNotificationButton( button_deals );
        return category;
    }

    /**
     * Single-button category; it reuses the create id and label also used by the create_or_deals
     * category.
     */
    private PIOInteractiveNotificationCategory setupCreateYoursPushNotificationButtons() {
        PIOInteractiveNotificationCategory category = new PIOInteractiveNotificationCategory();
        category.setCategory("create_yours");

        PIOInteractiveNotificationButton button_create = new PIOInteractiveNotificationButton();
        button_create.setId("create");
        button_create.setLabel( mAppContext.getString( R.string.push_notification_create_yours ) );

        category.addInteractiveNotificationButton(button_create);
        return category;
    }

    private PIOInteractiveNotificationCategory setupGetStartedPushNotificationButtons() {
        PIOInteractiveNotificationCategory category = new PIOInteractiveNotificationCategory();
        category.setCategory( "get_started" );

        PIOInteractiveNotificationButton button_start = new PIOInteractiveNotificationButton();
        button_start.setId("start");
        button_start.setLabel( mAppContext.getString( R.string.push_notification_get_started ) );

        category.addInteractiveNotificationButton(button_start);
        return category;
    }

    private PIOInteractiveNotificationCategory setupOrderPrintsPushNotificationButtons() {
        PIOInteractiveNotificationCategory category = new PIOInteractiveNotificationCategory();
        category.setCategory( "order_prints" );

        PIOInteractiveNotificationButton button_prints = new PIOInteractiveNotificationButton();
        button_prints.setId( "prints" );
        button_prints.setLabel( mAppContext.getString( R.string.push_notification_order_prints ) );
        category.addInteractiveNotificationButton( button_prints );
        return category;
    }

    /**
     * Builds all five categories fresh on each call. It relies on running after
     * setupEvdeNorManager inside registerAppWithTokenPushGranted, whose catch logs any failure
     * from here.
     */
    private void setupPushNotificationInteractionButtons() {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance( mAppContext );

        evdeNorManager.addInteractiveNotificationCategory( setupOrderPrintsPushNotificationButtons() );
        evdeNorManager.addInteractiveNotificationCategory( setupShoppingPushNotificationButtons() );
        evdeNorManager.addInteractiveNotificationCategory( setupGetStartedPushNotificationButtons() );
        evdeNorManager.addInteractiveNotificationCategory( setupCreateYoursPushNotificationButtons() );
        evdeNorManager.addInteractiveNotificationCategory( setupCreateOrDealsPushNotificationButtons() );
    }

    private PIOInteractiveNotificationCategory setupShoppingPushNotificationButtons() {
        PIOInteractiveNotificationCategory category = new PIOInteractiveNotificationCategory();
        category.setCategory( "start_shopping" );

        PIOInteractiveNotificationButton button_shop = new PIOInteractiveNotificationButton();
        button_shop.setId( "shop" );
        button_shop.setLabel( mAppContext.getString( R.string.push_notification_start_shopping ) );
        category.addInteractiveNotificationButton( button_shop );
        return category;
    }

    /**
     * Any country other than US picks the international config, and that includes an empty
     * country. The comparison ignores case. For example, Locale.UK gives
     * snapemea_evdenor_config.json and Locale.US gives branetec_evdenor_config.json.
     */
    protected String getPushIOSDKConfigFile( Context context ) {
        Locale currentLoc = CommonSettingsPreferences.getAppLocale(context);
        String pushIOSDKSetupFile;
        if ( !currentLoc.getCountry().equalsIgnoreCase( Locale.US.getCountry() ) ) {
            pushIOSDKSetupFile = EVDENOR_SDK_CONFIG_INTL;
        } else {
            pushIOSDKSetupFile = EVDENOR_SDK_CONFIG_DEFAULT;
        }
        return pushIOSDKSetupFile;
    }

    /**
     * A message is dropped without any log when no SDK instance exists.
     */
    public void handlePushNotification( RemoteMessage message ) {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance( mAppContext );
        if( evdeNorManager == null ) {
            return;
        }

        evdeNorManager.handleMessage( message );
    }

    /**
     * Returns the SDK's own check of whether the message is one of its pushes, and false when
     * there is no SDK instance.
     */
    public boolean mustTakeOverNotificationHandling( RemoteMessage message ) {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance( mAppContext );
        if( evdeNorManager == null ) {
            return false;
        }

        return evdeNorManager.isResponsysPush( message );
    }

    /**
     * Sets the push-enabled flag before registering with the SDK. Any failure, including from
     * sharedInstance, is logged and not rethrown.
     */
    public void registerApp( boolean isPushGranted, boolean isTokenToBeIncluded ) {
        try{
            EvdeNorManager evdeNorManager = EvdeNorManager.sharedInstance( mAppContext );

            evdeNorManager.setPushNotificationsEnabled( isPushGranted );
            evdeNorManager.registerApp( isTokenToBeIncluded );
        } catch ( Exception exception ) {
            Logger.e( "failed to setup evdenor manager", exception );
        }
    }

    /**
     * Does nothing when the SDK already holds this exact account id. Otherwise it registers only a
     * logged-in, non-empty id; a logged-out call neither registers nor clears an earlier id.
     */
    public void registerAppUser( boolean isLoggedIn, String accountId ) {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance( mAppContext );
        if( evdeNorManager == null ) {
            return;
        }

        if ( !TextUtils.isEmpty( evdeNorManager.getRegisteredUserId() ) && evdeNorManager.getRegisteredUserId().equals( accountId ) ) {
            return;
        }

        // Example: SDK holds id A and the call is (false, B); the equality check fails, this
        // branch is skipped, and the log below still shows A.
        if ( isLoggedIn && !TextUtils.isEmpty( accountId ) ) {
            evdeNorManager.registerUserId( accountId );
        }

        Logger.d( "evdenor registered Account ID: " + evdeNorManager.getRegisteredUserId() );
    }

    /**
     * The token is set before setupEvdeNorManager, which calls registerApp. Button categories are
     * added only after that setup. Exceptions are logged and not rethrown.
     */
    public void registerAppWithTokenPushGranted( String mFcmToken, boolean isPushGranted ) {
        try {
            EvdeNorManager evdeNorManager = EvdeNorManager.sharedInstance( mAppContext );
            evdeNorManager.setDeviceToken( mFcmToken );

            setupEvdeNorManager( true, isPushGranted );
            Logger.d( "2: evdenor push is granted, device token set, register app done, device ID: " + evdeNorManager.getDeviceId() );

            setupPushNotificationInteractionButtons();
        } catch ( Exception e )  {
            Logger.e( "failed to register app with token push granted", e );
        }
    }

    /**
     * Clears the message center and the stored SDK preferences, then registers again with false.
     * Unlike the setup methods, any exception here reaches the caller.
     */
    public void resetPushNotificationManager() {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance( mAppContext );
        evdeNorManager.resetMessageCenter();
        evdeNorManager.clearAllPreferences();
        evdeNorManager.registerApp( false );
    }

    /**
     * A null or empty token, or a missing SDK instance, is ignored; otherwise the new token
     * replaces the SDK's current one.
     */
    public void setFCMToken( String mFcmToken ) {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance( mAppContext );
        if( TextUtils.isEmpty( mFcmToken ) || evdeNorManager == null ) {
            return;
        }

        Logger.d( "evdenor update fcm device token" );
        evdeNorManager.setDeviceToken( mFcmToken );
    }

    /**
     * The small icon is always v02. For the large icon, uiMode masked with UI_MODE_NIGHT_MASK
     * equal to UI_MODE_NIGHT_YES picks v03, and any other value, undefined included, picks v02;
     * the choice is made at call time only.
     */
    public void setPushNotificationIcons() {
        try {
            EvdeNorManager evdeNorManager = EvdeNorManager.getInstance( mAppContext );
            evdeNorManager.setDefaultSmallIcon( R.drawable.ic_notify_logo_v02 );

            if( ( mAppContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK )
                    != Configuration.UI_MODE_NIGHT_YES ) {
                evdeNorManager.setDefaultLargeIcon( R.drawable.ic_notify_logo_v02 );
            } else {
                evdeNorManager.setDefaultLargeIcon( R.drawable.ic_notify_logo_v03 );
            }
        } catch ( Exception exception ) {
            Logger.e( "failed to set small and large icons", exception );
        }
    }

    /**
     * Order of steps: choose the config file, attach listeners, configure, set the enabled flag,
     * then register the app with the second argument. Any exception along the way is logged and
     * not rethrown.
     */
    public void setupEvdeNorManager( final boolean isPushGranted, boolean setupPushIOSDK ) {
        try {
            String pushIOSDKSetupFile = getPushIOSDKConfigFile( mAppContext );
            Logger.d( "evdenor config filename: " + pushIOSDKSetupFile );

            EvdeNorManager evdeNorManager = EvdeNorManager.sharedInstance( mAppContext );

            // Listeners are attached before configure and registerApp run.
            setSdkErrorListeners( mAppContext );

            // A null error in the callback means configure succeeded and nothing is done; a
            // non-null one is reported to Splunk with the exception attached.
            evdeNorManager.configure( pushIOSDKSetupFile, error -> {
                if ( error != null ) {
                    SplunkReporter.getInstance().reportAppErrorEvent( "EvdeNorManager_InitializationError", getTag(), error.getMessage(), error );

                    //error occurred during EvdeNor configuration
                    Logger.d( "responsys config failed: " + error.getMessage() );
                    Logger.e( error );
                }
            });

            // hardcoded oracle CX account ID
            evdeNorManager.setOracleCXAccountId( "YOUR_ORACLE_CX_ACCOUNT_ID" );

            evdeNorManager.setPushNotificationsEnabled( isPushGranted );

            Logger.d( "evdenor calling EvdeNorManager registerApp(false), isPushGranted: " + isPushGranted );
            evdeNorManager.registerApp( setupPushIOSDK );
            Logger.d( "1: evdenor registerApp(false) done.  isPushGranted: " + isPushGranted + ", device ID: " + evdeNorManager.getDeviceId() );
        } catch ( Exception exception ) {
            Logger.e( "failed to setup evdenor manager", exception );
        }
    }

    /**
     * Removes the user id from the SDK; the log line then shows whatever id the SDK still reports
     * afterwards.
     */
    public void unregisterAppUser() {
        EvdeNorManager evdeNorManager = EvdeNorManager.getInstance( mAppContext );
        if( evdeNorManager == null ) {
            return;
        }

        evdeNorManager.unregisterUserId();
        Logger.d( "evdenor removed Account ID: " + evdeNorManager.getRegisteredUserId() );
    }

    /**
     * Package-visible accessor, used by the configure callback's error report.
     */
    static String getTag() {
        return TAG;
    }
}
