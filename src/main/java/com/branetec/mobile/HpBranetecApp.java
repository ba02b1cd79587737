/*
 * Sets up the app process at startup and exposes static helpers that other code reads. onCreate
 * stores the application context in a static field. It then starts the checkout SDK, Zendesk and
 * ForeSee, installs the RxJava hooks, and brings up tracking, the shared library, Google clients,
 * Oracle Infinity and Medallia in that order. The static helpers read that context and the active
 * session from SFSessionManager, so the ones that use the context work only after onCreate has
 * stored it. Crashlytics identity and the ForeSee survey flag each sit behind a consent check.
 */
package com.branetec.mobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mitetia.sdk.ForeSee;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.OracleInfinityManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.oracle.OracleInfinityWrapper;
import com.branetec.mobile.library.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.MedalliaManager;
import com.branetec.mobile.library.component.apis.google.GoogleClients;
import com.branetec.mobile.library.component.util.ZendeskHelper;
import com.branetec.mobile.library.ui.settings.LocaleManager;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;

import dagger.hilt.android.HiltAndroidApp;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

/**
 * Application entry point. The Hilt annotation makes this class extend Hilt_HpBranetecApp, which
 * injects the application inside super.onCreate().
 */
@HiltAndroidApp
public class HpBranetecApp extends Hilt_HpBranetecApp {
    /**
     * Set by setCurrentActivity and held until the next call replaces it; null until the first
     * call.
     */
    private static Activity mCurrentActivity;
    /**
     * Application context stored in onCreate and null before then. getGlobalContext, getAppName,
     * isNetworkAvailable and the consent checks depend on onCreate having run.
     */
    private static Context mContext;
    private static String mAppName;

    public static boolean pendingActivityResult = false;

    /**
     * True only when the consent check passes and the active session has metadata whose ForeSee
     * flag is non-null and counts as true for ApplicationMetadata.isTrue. The && chain
     * short-circuits, so with no session the result is false without touching metadata.
     */
    public static boolean enableForeSee() {
        return ConsentTracker.INSTANCE.isConsentGiven(mContext, "601abe4a-836c-4231-a0be-eb10a492484e") &&
                (SFSessionManager.getActiveSession() != null &&
                        SFSessionManager.getActiveSession().getApplicationMetaData() != null &&
                        SFSessionManager.getActiveSession().getApplicationMetaData().getEnableForeseeSurvey() != null &&
                        ApplicationMetadata.isTrue(SFSessionManager.getActiveSession().getApplicationMetaData().getEnableForeseeSurvey()));
    }

    public static String getAppName() {
        // Reads the app_name resource on each call, lowercases it with the default locale, stores
        // it in mAppName and returns that same string.
        return mAppName = mContext.getString(com.branetec.mobile.library.R.string.app_name).toLowerCase();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static Context getGlobalContext() {
        return mContext;
    }

    /**
     * Signed-in users get their session user id; guests and the no-session case both get an empty
     * string, never null.
     */
    public static String getNumericAccountId() {
        if (SFSessionManager.getActiveSession() != null && !SFSessionManager.getActiveSession().isGuest()) {
            return SFSessionManager.getActiveSession().getUserId();
        } else {
            return "";
        }
    }

    public static boolean hasCachedEndpoints() {
        boolean hasCachedEndpoints;
        // Uses the environment saved in settings; any non-null cache for that environment counts
        // as present, whatever it holds.
        hasCachedEndpoints = CEndpointsManager.getCachedEndpointsByEnv(
                SettingsPreferences.getEnv(HpBranetecApp.getGlobalContext())) != null;

        Logger.d("Debug Endpoints: hasCachedEndpoints() returns " + hasCachedEndpoints);

        return hasCachedEndpoints;
    }

    private void initForeSee() {
        Logger.d("STARTUP: HpBranetecApp onCreate() - Foresee START");
        ForeSee.start(this);
        ForeSee.addCPPValue("AppVersion", "15.9.0");
        Logger.d("STARTUP: HpBranetecApp onCreate() - Foresee DONE");
    }

    /**
     * Catches every Exception, so a failure reading the environment, building credentials or
     * inside SFSdk.init is only logged and startup goes on without the SDK. The default
     * environment is saved before SFSdk.init runs.
     */
    public static void initSDK(final Context context) {
        try {
            String defaultEnvironment = context.getString(R.string.default_environment_endpoint);
            Logger.d("STARTUP: SFSdk init start with default environment: " + defaultEnvironment);
            SettingsPreferences.setDefaultEnvironment(context, defaultEnvironment);

            SFAppCredentials credentials = BranetecLoginFactory.getAppCredentials(context);
            SFNativeAppConfig config = new SFNativeAppConfig();
            config.setRetailPickupEnabled(true);
            config.setIsCouponFieldEnabled(true);

            SFSdk.init(context, credentials, config);

            Logger.d("STARTUP: SFSdk init done");
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    private void initZendeskSDK() {
        Logger.d("STARTUP: HpBranetecApp onCreate() - initZendesk");
        ZendeskHelper.init(this);
        Logger.d("STARTUP: HpBranetecApp onCreate() - initZendesk - Done");
    }

    private void initializedOracleInfinity() {
        OracleInfinityManager.INSTANCE.initialize(this, new OracleInfinityWrapper());
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isUserLoggedIn() {
        return SFSessionManager.getActiveSession() != null
                && !SFSessionManager.getActiveSession().isGuest();
    }

    /**
     * Does nothing without consent. With consent, a non-null value becomes both the Crashlytics
     * user id and the BranetecAccountId key. A null value leaves the user id as it was and stores
     * the text null under that key, and IsGuest is set to yes either way.
     */
    public static void setCrashlyticsGuestUserId(String value) {
        Logger.d("Setting userId for Fabric");

        if (ConsentTracker.INSTANCE.isConsentGiven(getGlobalContext(), "d189d51c-de27-413f-a847-56f0b4d0e77a")){
            if (value != null) {
                FirebaseCrashlytics.getInstance().setUserId(value);
                FirebaseCrashlytics.getInstance().setCustomKey("BranetecAccountId", value);
            } else
                FirebaseCrashlytics.getInstance().setCustomKey("BranetecAccountId", "null");

            FirebaseCrashlytics.getInstance().setCustomKey("IsGuest", "yes");
        }
    }

    /**
     * Signed-in counterpart of setCrashlyticsGuestUserId under the same consent check: the user id
     * is set even when value is null, BranetecAccountId is written only for a non-null value, and
     * IsGuest becomes no.
     */
    public static void setCrashlyticsUserId(String value) {
        Logger.d("Setting userId for Fabric");

        if (ConsentTracker.INSTANCE.isConsentGiven(getGlobalContext(), "d189d51c-de27-413f-a847-56f0b4d0e77a")) {
            FirebaseCrashlytics.getInstance().setUserId(value);
            if (value != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("BranetecAccountId", value);
            }
            FirebaseCrashlytics.getInstance().setCustomKey("IsGuest", "no");
        }
    }

    /**
     * activity must be non-null, because its class name is logged before it is stored.
     */
    public static void setCurrentActivity(Activity activity) {
        Logger.d("setCurrentActivity: " + activity.getClass().getSimpleName());
        mCurrentActivity = activity;
    }

    private void setRxJavaErrorHandler() {
        // RxJavaPlugins refuses handler changes once locked down, so the handler is installed only
        // while the plugins are still open.
        if (!RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable e) throws Exception {
                    // Errors that no subscriber could receive arrive wrapped in
                    // UndeliverableException; unwrapping logs the real cause, and the handler
                    // keeps them from reaching the thread's uncaught exception handler.
                    if (e instanceof UndeliverableException) {
                        e = e.getCause();
                    }

                    Logger.e(e);
                    Logger.w("Undeliverable exception received: " + e.toString());
                }
            });
        }
    }

    /**
     * RxAndroid applies this handler only when it first builds its main-thread scheduler, so it
     * must be set before AndroidSchedulers.mainThread() is first used.
     */
    private void setRxJavaMainThreadScheduler() {
        // Asynchronous main-thread scheduler avoids vsync-locked message delivery
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(new Function<Callable<Scheduler>, Scheduler>() {
            @Override
            public Scheduler apply(Callable<Scheduler> callable) throws Exception {
                return AndroidSchedulers.from(Looper.getMainLooper(), true);
            }
        });
    }

    public void initMedallia() {

        try {
            MedalliaManager medalliaManager = MedalliaManager.INSTANCE;

            // Medallia is set up only when the app locale is supported; any exception from the
            // check or the setup is reported to TrackingManager with a null second argument
            // instead of propagating.
            if (medalliaManager.canShowMedalliaFormInAppLocale(CommonSettingsPreferences.getAppLocale(getApplicationContext()))) {
                medalliaManager.initialize(this, getApplicationContext(),
                        CommonSettingsPreferences.getMedalliaToken());
            }

        } catch (Exception e) {
            TrackingManager.getInstance().trackMedalliaInitFailed(getGlobalContext(), null, e);
        }
    }

    @Override
    public void onCreate() {
        // Must stay first so injection completes before the rest of startup runs.
        super.onCreate();
        Logger.d("STARTUP: HpBranetecApp onCreate()");
        new LocaleManager().init(this);

        SFActivity.mActivityManager = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        // Stored before initSDK and the later steps, so the static helpers that read mContext work
        // from here on.
        mContext = getApplicationContext();

        initSDK(getApplicationContext());
        initZendeskSDK();
        initForeSee();
        setRxJavaErrorHandler();
        setRxJavaMainThreadScheduler();

        Logger.d("STARTUP: HpBranetecApp onCreate() - DONE");

        TrackingManager.getInstance().initializeFromHpBranetecApp(this);

        LibraryObject.INSTANCE.init(this.getApplicationContext(), R.raw.custom_material, "com.branetec.mobile");
        GoogleClients.INSTANCE.init(this.getApplicationContext());

        this.initializedOracleInfinity();

        // Runs after TrackingManager was initialized above, since its failure path reports there.
        initMedallia();
    }
}
