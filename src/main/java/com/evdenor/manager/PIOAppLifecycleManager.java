/*
 * Tracks the lifecycle state of each of the app's activities so other code can ask whether the app
 * is open and which activity is in the foreground. Once registered with the Application, the
 * single enum instance receives each lifecycle callback and records the activity's latest status
 * in a shared concurrent map. It removes that entry when the activity is destroyed and ignores the
 * two activity classes listed in the constructor. Each resume of a tracked activity also inspects
 * its launching intent and may report an app-open event to EvdeNorManager. getCurrentAppStatus and
 * getForegroundActivity only read the map, so they see nothing until
 * registerActivityLifecycleCallbacks has run.
 */
package com.evdenor.manager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public enum PIOAppLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The sole instance; the JVM runs the constructor once, on first access, building the map and
     * the exclusion list.
     */
    INSTANCE;
    
    /**
     * Latest recorded status per tracked activity. The concurrent map lets the reader methods
     * iterate while callbacks write, without ConcurrentModificationException. Entries keep their
     * Activity objects until onActivityDestroyed removes them.
     */
    private ConcurrentHashMap<Activity, ActivityStatus> mActivityStatusMap;
    /**
     * Read and set only inside the synchronized register method, so callbacks are added to at most
     * one Application, once.
     */
    private boolean mIsRegisteredForCallbacks;
    /**
     * Matched with getClass() through List.contains, so only these exact classes are skipped;
     * their subclasses are still tracked.
     */
    private List<Class> mExcludedActivities;

    /**
     * Only CREATED, STARTED and RESUMED make getCurrentAppStatus report OPEN; PAUSED and STOPPED
     * count as closed.
     */
    private enum ActivityStatus {
        CREATED,
        STARTED,
        RESUMED,
        STOPPED,
        PAUSED
    }

    enum AppStatus {
        OPEN,
        CLOSED
    }

    private PIOAppLifecycleManager() {
        PIOLogger.v("PIOALM init ");
        if (this.mActivityStatusMap == null) {
            this.mActivityStatusMap = new ConcurrentHashMap();
        }
        this.mIsRegisteredForCallbacks = false;
        // Activities of these classes never enter the map, so showing one does not by itself
        // change the reported app status or foreground activity.
        this.mExcludedActivities = new ArrayList();
        this.mExcludedActivities.add(EvdeNorActivityLauncher.class);
        this.mExcludedActivities.add(PIOPermissionsActivity.class);
    }

    /**
     * Reports at most one app-open event per resume. The intent action must be VIEW, contain
     * .NOTIFICATIONPRESSED, or be MAIN with the LAUNCHER category. The evdeNorLaunchSource extra
     * then picks the event: "pushNotification" gives $PushAppOpen, "deeplink" gives
     * $DeepLinkAppOpen, and any other non-empty value returns with no event. Missing extras, a
     * missing key or an empty value fall through to $ExplicitAppOpen. Example: MAIN with LAUNCHER
     * and no extras tracks $ExplicitAppOpen, while MAIN with no categories tracks nothing.
     */
    @PIOGenerated
    private void checkIAMDisplayability(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        PIOLogger.v("PIOALM cIAMD activity: " + componentName);
        Intent intent = activity.getIntent();
        if (intent != null) {
            String action = intent.getAction();
            Set categories = intent.getCategories();
            PIOLogger.v("PIOALM cIAMD action: " + action);
            if (!TextUtils.isEmpty(action)) {
                // && binds tighter than ||, so the category checks apply only to the MAIN case;
                // VIEW and NOTIFICATIONPRESSED actions qualify whatever their categories.
                if (action.equalsIgnoreCase("android.intent.action.VIEW") || action.contains(".NOTIFICATIONPRESSED") || action.equalsIgnoreCase("android.intent.action.MAIN") && categories != null && !categories.isEmpty() && categories.contains("android.intent.category.LAUNCHER")) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        PIOLogger.v("PIOALM cIAMD extras not null");
                        if (extras.containsKey("evdeNorLaunchSource")) {
                            String source = extras.getString("evdeNorLaunchSource");
                            PIOLogger.v("PIOALM cIAMD source: " + source);
                            if (!TextUtils.isEmpty(source)) {
                                PIOLogger.v("PIOALM cIAMD source: " + source + ", const: " + "pushNotification");
                                if (source.equals("pushNotification")) {
                                    EvdeNorManager.getInstance(activity.getApplicationContext()).trackEvent("$PushAppOpen");
                                } else if (source.equals("deeplink")) {
                                    EvdeNorManager.getInstance(activity.getApplicationContext()).trackEvent("$DeepLinkAppOpen");
                                }
                                return;
                            }
                        }
                    }
                    EvdeNorManager.getInstance(activity.getApplicationContext()).trackEvent("$ExplicitAppOpen");
                }
            }
        }
    }

    /**
     * OPEN while any tracked activity is created, started or resumed. An empty map, as before
     * registration or once every tracked activity is destroyed, gives CLOSED.
     */
    AppStatus getCurrentAppStatus() {
        if (this.mActivityStatusMap != null && (this.mActivityStatusMap.containsValue(ActivityStatus.CREATED) || this.mActivityStatusMap.containsValue(ActivityStatus.STARTED) || this.mActivityStatusMap.containsValue(ActivityStatus.RESUMED))) {
            return AppStatus.OPEN;
        }
        return AppStatus.CLOSED;
    }

    /**
     * Scans every entry and keeps the last RESUMED activity it sees. With more than one resumed
     * entry, the pick depends on the map's unspecified iteration order. Returns null when no
     * tracked activity is resumed.
     */
    public Activity getForegroundActivity() {
        Iterator it = this.mActivityStatusMap.entrySet().iterator();
        Activity activity = null;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((ActivityStatus) entry.getValue()) == ActivityStatus.RESUMED) {
                activity = (Activity) entry.getKey();
            }
        }
        PIOLogger.v("PIOALM gFA " + activity);
        return activity;
    }

    /**
     * Every tracking callback follows this pattern: log, skip excluded classes, otherwise
     * overwrite the activity's entry with the status for this event.
     */
    @Override
    @PIOGenerated
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ComponentName componentName = activity.getComponentName();
        PIOLogger.v("PIOALM oAC " + componentName);
        List list = this.mExcludedActivities;
        if (list == null || !list.contains(activity.getClass())) {
            this.mActivityStatusMap.put(activity, ActivityStatus.CREATED);
            return;
        }
        PIOLogger.v("PIOALM oAC Not counting PIO Activity " + componentName);
    }

    /**
     * Removing the entry, rather than marking it, keeps destroyed activities out of the map and
     * drops its reference to them.
     */
    @Override
    @PIOGenerated
    public void onActivityDestroyed(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        PIOLogger.v("PIOALM oAD " + componentName);
        List list = this.mExcludedActivities;
        if (list == null || !list.contains(activity.getClass())) {
            this.mActivityStatusMap.remove(activity);
            return;
        }
        PIOLogger.v("PIOALM oAD Not counting PIO Activity " + componentName);
    }

    @Override
    @PIOGenerated
    public void onActivityPaused(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        PIOLogger.v("PIOALM oAP " + componentName);
        List list = this.mExcludedActivities;
        if (list == null || !list.contains(activity.getClass())) {
            this.mActivityStatusMap.put(activity, ActivityStatus.PAUSED);
            return;
        }
        PIOLogger.v("PIOALM oAP Not counting PIO Activity " + componentName);
    }

    /**
     * The status is stored before checkIAMDisplayability runs, so while the intent is checked the
     * map already holds this activity as RESUMED.
     */
    @Override
    @PIOGenerated
    public void onActivityResumed(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        PIOLogger.v("PIOALM oAR " + componentName);
        List list = this.mExcludedActivities;
        if (list == null || !list.contains(activity.getClass())) {
            this.mActivityStatusMap.put(activity, ActivityStatus.RESUMED);
            checkIAMDisplayability(activity);
            return;
        }
        PIOLogger.v("PIOALM oAR Not counting PIO Activity " + componentName);
    }

    /**
     * Only logs; saving state does not change any recorded status.
     */
    @Override
    @PIOGenerated
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        ComponentName componentName = activity.getComponentName();
        PIOLogger.v("PIOALM oASIS " + componentName);
    }

    @Override
    @PIOGenerated
    public void onActivityStarted(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        PIOLogger.v("PIOALM oAStr " + componentName);
        List list = this.mExcludedActivities;
        if (list == null || !list.contains(activity.getClass())) {
            this.mActivityStatusMap.put(activity, ActivityStatus.STARTED);
            return;
        }
        PIOLogger.v("PIOALM oAStr Not counting PIO Activity " + componentName);
    }

    @Override
    @PIOGenerated
    public void onActivityStopped(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        PIOLogger.v("PIOALM oAStp " + componentName);
        List list = this.mExcludedActivities;
        if (list == null || !list.contains(activity.getClass())) {
            this.mActivityStatusMap.put(activity, ActivityStatus.STOPPED);
            return;
        }
        PIOLogger.v("PIOALM oAStp Not counting PIO Activity " + componentName);
    }

    /**
     * Registers this instance at most once; later calls, even with another Application, do
     * nothing. Until the first call, no callbacks arrive and the map stays empty.
     */
    synchronized void registerActivityLifecycleCallbacks(Application application) {
        if (!this.mIsRegisteredForCallbacks) {
            this.mIsRegisteredForCallbacks = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }
}
