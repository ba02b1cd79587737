/*
 * Watches every activity's lifecycle callbacks to trigger data-collector calls and to detect when
 * the whole app moves between foreground and background. One shared instance holds the state that
 * links the callbacks. The configurationChanged flag is written by the pause, save, create and
 * destroy callbacks and read by start, resume and stop, which skip their collector calls and
 * background checks while it is true. The inBackground flag is set when a stop finds no foreground
 * process for this package and cleared on the next resume. The first start installs a crash
 * handler and runs a one-time initialization.
 */
package com.oracle.cx.mobilesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.util.List;

/**
 * The ActivityLifecycleHandler is an implementation of
 * {@link ActivityLifecycleCallbacks} which is used to capture the
 * activity {@link Application} callbacks. {@link ActivityLifecycleHandler} is
 * implemented to provide functionality on various activity life cycle events
 */
final class ActivityLifecycleHandler implements ActivityLifecycleCallbacks {
    private static final String TAG = "ORAActivityLifecycle";
    /**
     * Bundle key under which the flag is saved, so that onActivityCreated can restore it after the
     * activity is recreated.
     */
    private static final String KEY_CONFIG_CHANGED = "isConfigurationChanged";
    private static final String CONFIG_CHANGED_SUFFIX = "), isConfigurationChanged: ";
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static ActivityLifecycleHandler instance = null;
    /**
     * Stays true until the first onActivityStarted, which clears it before calling initialize, so
     * that setup runs at most once per instance.
     */
    private volatile boolean firstStart = true;
    /**
     * A single flag for all activities, so the value a callback reads is whatever the last writer
     * left, whichever activity wrote it.
     */
    private boolean configurationChanged;
    /**
     * Starts false. It is set in onActivityStopped and cleared in onActivityResumed, so each
     * background or foreground transition is handled once and not again on every later stop or
     * resume.
     */
    private boolean inBackground;

    private ActivityLifecycleHandler() {
    }

    /**
     * Returns a singleton ActivityLifecycleHandlerInstance.
     *
     * @return - ActivityLifecycleHandlerInstance
     */
    synchronized static ActivityLifecycleHandler getInstance() {
        // The method is synchronized on the class, so two threads cannot both see null here and
        // create two handlers.
        if (instance == null) {
            instance = new ActivityLifecycleHandler();
        }
        return instance;
    }

    private void initialize(Context context) {

        // Get install referrer info on app first start
        BaseDataCollector.getInstance().collectReferrerAsync(context);

        // fetch configuration
        String appName = DeviceInfo.getAppName(context);

        BaseDataCollector mainInteractive = BaseDataCollector.getInstance();
        // Boolean.parseBoolean gives true only for the text "true", ignoring case. A missing
        // (null) value or any other text leaves the config fetch off.
        if (Boolean.parseBoolean(mainInteractive.getConfigValue("ora_dc_app_start_auto_enabled"))) {
            mainInteractive.fetchConfig(appName, null);
        }
    }

    private boolean isOwnProcess(Context context, RunningAppProcessInfo processInfo) {
        // The process counts as ours if any package in its package list matches, even when the
        // process hosts several packages.
        for (String packageName : processInfo.pkgList) {
            if (packageName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void startBackgroundTasks() {
        // Check if background tasks are triggered by application
        if (!ConfigKey.HTTP_BACKGROUND_TASK_ENABLED.getBoolValue()) {
            TaskScheduler.getInstance().start();
        }

        // Pause sending events while in background
        EventSender eventSender = BaseDataCollector.getInstance().getLifecycleManager();
        // The sender is paused only if it is not already paused. enabled is set to true first as a
        // marker, so that stopBackgroundTasks resumes only a pause that carries this marker.
        if (!eventSender.isPaused()) {
            eventSender.enabled = true;
            eventSender.pause();
        }
    }

    private void stopBackgroundTasks() {
        // Check if background tasks are triggered by application
        if (!ConfigKey.HTTP_BACKGROUND_TASK_ENABLED.getBoolValue()) {
            TaskScheduler.getInstance().stop();
        }

        // Resume sending events if they were paused on entering background
        EventSender eventSender = BaseDataCollector.getInstance().getLifecycleManager();
        // A sender paused without the marker (enabled false) stays paused. The marker is cleared
        // before resuming, so the resume happens once.
        if (eventSender.isPaused() && eventSender.enabled) {
            eventSender.enabled = false;
            eventSender.resume();
        }
    }

    private void notifyEnterBackground(String activityName) {
        // fetchList runs only when FOREGROUND_AUTO_ENABLED is set. The log line is written either
        // way.
        if (ConfigKey.FOREGROUND_AUTO_ENABLED.getBoolValue()) {
            BaseDataCollector.getInstance().fetchList(activityName, null);
        }
        LogUtil.debug(TAG, OraUtils.join(" .AppEnterBackground(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));

    }

    private void notifyEnterForeground(String activityName) {

        BaseDataCollector mainInteractive = BaseDataCollector.getInstance();
        // fetchSettings runs only when FOREGROUND_AUTO_ENABLED is set. The log line is written
        // either way.
        if (ConfigKey.FOREGROUND_AUTO_ENABLED.getBoolValue()) {
            mainInteractive.fetchSettings(activityName, null);
        }
        LogUtil.debug(TAG, OraUtils.join(" .AppEnterForeground(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));

    }

    /**
     * Returns <code>true</code> if the app is in the background.
     *
     * @param context - The context to use.
     * @return - <code>true</code> if the app is in the background. <code>false</code> if not.
     */
    boolean isAppInBackground(Context context) {
        // Every failure path reports background: no ActivityManager, a null process list, or an
        // exception. The result is false only when a process with exactly IMPORTANCE_FOREGROUND
        // lists this package. A process at IMPORTANCE_VISIBLE, for example, still counts as
        // background.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return true;
        List<RunningAppProcessInfo> processes;
        try {
            processes = am.getRunningAppProcesses();
            if (processes == null) {
                LogUtil.debug(TAG, "getRunningAppProcesses() returning null");
                return true;
            }
        } catch (Exception e) {
            LogUtil.errorWithException(TAG, "Exception in getting running processes", e);
            return true;
        }
        for (RunningAppProcessInfo processInfo : processes) {
            if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // App is in Foreground, check if it belongs to own App Process
                if (isOwnProcess(context, processInfo)) {
                    return false;
                }
            }
        }
        // Nothing in the loop changes this variable, so reaching this line always returns true.
        return isInBackground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The flag is reset first, so a fresh launch (null bundle) reads false. Bundle.getBoolean
        // also yields false when the key is absent.
        configurationChanged = false;
        String activityName = activity.getClass().getSimpleName();
        if (savedInstanceState != null) {
            configurationChanged = savedInstanceState.getBoolean(KEY_CONFIG_CHANGED);
            LogUtil.debug(TAG, OraUtils.join(" .onActivityCreated retrieved isConfigurationChanged: ", String.valueOf(configurationChanged)));
        }
        LogUtil.debug(TAG, OraUtils.join(" .onActivityCreated(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the shared flag so that a later activity does not inherit a stale true.
        configurationChanged = false;
        String activityName = activity.getClass().getSimpleName();
        LogUtil.debug(TAG, OraUtils.join(" .onActivityDestroyed(", activityName, "), isConfigurationChanged: false"));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        // isChangingConfigurations is true when the activity is being torn down for a
        // configuration change such as rotation. The value recorded here is what the following
        // stop and resume callbacks read.
        configurationChanged = activity.isChangingConfigurations();

        BaseDataCollector mainInteractive = BaseDataCollector.getInstance();
        // The on/off switch comes from getConfigValue with a string key here, while
        // onActivityResumed and onActivityStopped read ConfigKey.ACTIVITY_AUTO_ENABLED instead.
        boolean autoDcEnabled = Boolean.parseBoolean(mainInteractive.getConfigValue("ora_dc_activity_auto_enabled"));
        if (configurationChanged) {
            LogUtil.debug(TAG, OraUtils.join(" .onActivityPaused(", activityName,
                    ") automatic DC skipped due to a configuration change event."));
        } else if (autoDcEnabled) {
            mainInteractive.fetchProfile(activityName, null);
        }
        LogUtil.debug(TAG, OraUtils.join(" .onActivityPaused(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = activity.getClass().getSimpleName();

        // Reads the flag left by onActivityPaused or restored in onActivityCreated. After a
        // rotation the restored true makes this resume skip the collector call and the foreground
        // transition.
        if (configurationChanged) {
            LogUtil.debug(TAG, OraUtils.join(" .onActivityResumed(", activityName,
                    ") automatic DC skipped due to the configuration change event."));
        } else {
            if (ConfigKey.ACTIVITY_AUTO_ENABLED.getBoolValue()) {
                BaseDataCollector.getInstance().deleteResource(activityName, null);
            }

            // The foreground work runs only after a background transition was recorded. The flag
            // is cleared last, so a later resume without an intervening background stop does
            // nothing here.
            if (inBackground) {
                // Stop background tasks when app returns to Foreground
                stopBackgroundTasks();
                //Also notify foreground
                notifyEnterForeground(activityName);
                inBackground = false;
            }
        }
        LogUtil.debug(TAG, OraUtils.join(" .onActivityResumed(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The flag is recorded again at save time and written to outState, so the recreated
        // activity restores it in onActivityCreated.
        configurationChanged = activity.isChangingConfigurations();
        outState.putBoolean(KEY_CONFIG_CHANGED, configurationChanged);
        LogUtil.debug(TAG, OraUtils.join(" .onActivitySaveInstanceState(", activity.getClass().getSimpleName(),
                ", outState) retrieved isConfigurationChanged: ", String.valueOf(configurationChanged)));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BaseDataCollector mainInteractive = BaseDataCollector.getInstance();
        String activityName = activity.getClass().getSimpleName();
        // When the launching intent carries the "ora_notification" extra and push auto-collection
        // is on, sendEvent runs with the extra's text and the activity name.
        String notificationMsg = activity.getIntent().getStringExtra("ora_notification");

        boolean pushEnabled = Boolean.parseBoolean(mainInteractive.getConfigValue("ora_dc_push_auto_enabled"));
        boolean activityEnabled = Boolean.parseBoolean(mainInteractive.getConfigValue("ora_dc_activity_auto_enabled"));
        if (notificationMsg != null && pushEnabled) {
            mainInteractive.sendEvent(notificationMsg, activityName, null);
            LogUtil.debug(TAG, OraUtils.join(" .triggerNotificationEvent(", activityName, ") ", "notification message:", notificationMsg));
        }

        Uri uri = activity.getIntent().getData();
        // Only a plain string prefix check is made on the whole data URI. Any URI whose text
        // starts with "ora" binds the activity.
        if (uri != null && uri.toString().startsWith("ora")) {
            mainInteractive.bindActivity(activity);
        }
        if (firstStart) {//Setup the crash handler
            // Replaces the process-wide default uncaught exception handler. The application
            // context is passed so the handler does not hold the activity.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(activity.getApplicationContext()));
            firstStart = false;
            initialize(activity.getBaseContext());
        }
        // Reads the flag from the preceding pause/create. The crash handler and initialize above
        // still run even when the flag is set.
        if (configurationChanged) {
            LogUtil.debug(TAG, OraUtils.join(" .onActivityStarted(", activityName, ") ",
                    "automatic DC skipped due to the configuration change event."));
        } else if (activityEnabled) {
            mainInteractive.fetchToken(activityName, null);
        }

        LogUtil.debug(TAG, OraUtils.join(" .onActivityStarted(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        // During a configuration change both the collector call and the background check are
        // skipped. A rotation therefore never looks like leaving the app.
        if (configurationChanged) {
            LogUtil.debug(TAG, OraUtils.join(" .onActivityStopped(", activityName,
                    ") automatic DC skipped due to a configuration change event."));
        } else {
            if (ConfigKey.ACTIVITY_AUTO_ENABLED.getBoolValue()) {
                BaseDataCollector.getInstance().fetchStatus(activityName, null);
            }

            // With activity A opening B, Android calls A's onStop only after B has resumed. Our
            // process is still foreground then, isAppInBackground returns false, and no transition
            // is recorded.
            if (!inBackground) {
                // Check if app is going to background.
                Context appContext = activity.getApplicationContext();
                if (isAppInBackground(appContext)) {
                    // When FLUSH_EVENTS_IN_APP_BACKGROUND is set, resetService runs instead of
                    // starting background tasks, never both. notifyEnterBackground follows in both
                    // cases.
                    if (ConfigKey.FLUSH_EVENTS_IN_APP_BACKGROUND.getBoolValue()) {
                        BaseDataCollector.getInstance().resetService();
                    } else {
                        startBackgroundTasks();
                    }
                    notifyEnterBackground(activityName);
                    inBackground = true;
                }
            }
        }
        LogUtil.debug(TAG, OraUtils.join(" .onActivityStopped(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));
    }
}
