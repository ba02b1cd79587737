/*
 * Decides when photos are backed up automatically and starts or stops uploads to match. Static
 * handlers, called from broadcast receivers, record the network type, roaming, charging and low
 * battery in static fields, then either arm a one-second alarm or start the service at once.
 * Starting the service runs processBackup on its worker thread: isBackupAllowed combines those
 * flags with settings, sync state, login and network availability. startUpload then queues an
 * UploadJob of local photos that are not already pending, or stopUpload turns auto upload off and
 * cancels jobs. The static fields are shared between receiver calls and the worker thread.
 */
package com.branetec.mobile.component.autobackup.autobackup;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.branetec.asset.IUploadState;
import com.branetec.asset.SFUploadManager;
import com.branetec.auth.SFSessionManager;
import com.branetec.checkout.SFException;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.component.db.dao.PendingUploadDao;
import com.branetec.mobile.component.model.Photo;
import com.branetec.mobile.component.sync.SyncState;
import com.branetec.mobile.component.upload.UploadJob;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.settings.AutoBackupSettings;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An {@link android.app.IntentService} subclass for handling intents in a background thread.
 * <p/>
 */

public class AutoUploadService extends IntentService {


    /**
     * Last connected network type, kept when no network is active, so the wifi-only check then
     * uses the previous type; it starts at 0, which equals ConnectivityManager.TYPE_MOBILE.
     */
    private static int lastNetworkType;
    /**
     * Set by power broadcasts and refreshed from the sticky battery intent in isPowerOk.
     */
    private static boolean isCharging;
    private static boolean isRoaming;
    private static boolean isLowBattery;

    /**
     * A fixed request code lets each scheduleTimer call match and replace the same PendingIntent.
     */
    private static final int timerRequestCode = 900292834; // Request Code for AlarmManager Intents
    public static final String timerEndedAction = "com.branetec.mobile.component.autobackup.TIMER_ENDED"; // Timer End String

    private static final String logTag = AutoUploadService.class.getName(); // Service Log Tag

    private static long timerDelayMs = 1000; // Continue after 1 second

    /**
     * IntentService uses the name passed here for its worker thread.
     */
    public AutoUploadService() {
        super(logTag);
    }

    /**
     * Filters the given list in place and returns it. For each pending upload, a probe Photo
     * holding only the content SHA-1 is looked up in the list, so matching rests on how Photo
     * defines equality, and remove drops only the first match. On SFException or IOException the
     * list comes back as filtered so far.
     */
    private ArrayList<Photo> removeAlreadyUploaded(ArrayList<Photo> localPhotos) {
        try {

            Context context = HpBranetecApp.getAppContext();
            IUploadState[] pendingUploads = SFUploadManager.getPendingUploads(HpBranetecApp.getAppContext());

            for (IUploadState uploadState : pendingUploads) {

                Photo photo = new Photo();
                String sha1 = SFUploadManager.getContentSha1(context, uploadState.getImageUri());
                photo.setSha1(sha1);

                if (localPhotos.contains(photo)) {
                    localPhotos.remove(photo);
                }
            }

        } catch (SFException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return localPhotos;
    }

    /**
     * FLAG_CANCEL_CURRENT drops the previous PendingIntent before a new wakeup alarm is set one
     * second ahead. For example, three events within half a second lead to a single
     * timerEndedAction broadcast, one second after the last event.
     */
    public static void scheduleTimer() {
        AlarmManager am = (AlarmManager) HpBranetecApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(timerEndedAction);

        // Install a timer for 1 second
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timerDelayMs, PendingIntent
            .getBroadcast(HpBranetecApp.getAppContext(), timerRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * lastNetworkType changes only while connected; isRoaming is false when no network is active.
     */
    static void onConnectivityChanged(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnectedToInternet = (activeNetwork != null) && activeNetwork.isConnectedOrConnecting();
        if (isConnectedToInternet) {
            lastNetworkType = activeNetwork.getType();
        }

        isRoaming = (cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isRoaming();

        Logger.debug(logTag, String.format("Broadcast: IsConnectedToInternet: " + isConnectedToInternet + "\tRoaming: " + isRoaming));
        scheduleTimer();
    }

    /**
     * Actions other than power connected or disconnected leave isCharging unchanged but still arm
     * the timer.
     */
    static void onPowerChanged(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            isCharging = true;

        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            isCharging = false;
        }

        Logger.debug(logTag, String.format("Broadcast: Charging: " + isCharging));
        scheduleTimer();
    }

    /**
     * Any other action is ignored and arms no timer.
     */
    static void onNewPhoto(Intent intent) {
        if (intent.getAction().equals("android.hardware.action.NEW_PICTURE")) {
            Logger.debug(logTag, String.format("Broadcast: New Photo"));
            scheduleTimer();
        }
    }

    /**
     * The log shows the flag as it was before this update. Low battery starts the service at once,
     * skipping the delay, so processBackup sees isLowBattery and stops uploads; battery okay only
     * arms the timer.
     */
    static void onBatteryChanged(Intent intent) {
        Logger.debug(logTag, String.format("Broadcast: IsLowBattery: " + isLowBattery));

        if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
            isLowBattery = true;
            onTimerFinished();
        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
            isLowBattery = false;
            scheduleTimer();
        }
    }

    private void processBackup() {
        // If all the criteria are is met, execute the auto backup
        if (isBackupAllowed()) {
            // Start upload
            Logger.debug(logTag, String.format("Process: start"));
            startUpload();
        } else {
            // Stop upload
            Logger.debug(logTag, String.format("Process: stop"));
            stopUpload();
        }
    }

    /**
     * All three helpers run before the values are combined, so isNetworkOk and isPowerOk refresh
     * the static fields on every check. The result is true only when no sync task is SYNCING, auto
     * backup is on, a non-guest session exists, the network is available, the battery is not low,
     * and the wifi, charging and roaming settings are met.
     */
    private boolean isBackupAllowed() {
        boolean lock = false;

        // Is Sync Task Running?
        HpBranetecApp.getAppContext();
        if (HpBranetecApp.getSyncTask() != null && HpBranetecApp.getSyncTask().getState().equals(SyncState.SYNCING)) {
            lock = true;
        }

        boolean isAutoBackupOn = AutoBackupSettings.isAutoBackupEnabled(HpBranetecApp.getAppContext());
        boolean mIsLoggedIn = SFSessionManager.getActiveSession() != null
            && !SFSessionManager.getActiveSession().isGuest();
        // With no non-guest session, the last user session is restored and checked again; if
        // restoring throws, the user counts as logged out.
        if (!mIsLoggedIn) {
            try {
                SFSessionManager.restoreLastUserSession(HpBranetecApp.getAppContext());
                mIsLoggedIn = SFSessionManager.getActiveSession() != null
                    && !SFSessionManager.getActiveSession().isGuest();
            } catch (SFException e) {
                e.printStackTrace();
            }
        }

        boolean networkOk = isNetworkOk();
        boolean energyOk = isPowerOk();
        boolean roamingOk = isRoamingOk();

        boolean result = HpBranetecApp.isNetworkAvailable() && !isLowBattery && !lock && isAutoBackupOn && mIsLoggedIn && networkOk
            && energyOk && roamingOk;

        String.format("" + "######################\n" + "isSyncing----------" + lock + "\n"
            + "AutoBackup On------" + isAutoBackupOn + "\n" + "Low Battery--------"
            + isLowBattery + "\n" + "Network Available--" + HpBranetecApp.isNetworkAvailable()
            + "\n" + "Logged In----------" + mIsLoggedIn + "\n" + "Session is null?---"
            + (SFSessionManager.getActiveSession() == null) + "\n" + "Connectivity Mode--" + networkOk + "\n"
            + "Energy Mode--------" + energyOk + "\n" + "Roaming Mode-------" + roamingOk + "\n"
            + "RESULT-------------" + result);

        return result;
    }

    /**
     * Auto upload is switched on even when no local photos remain, and in that case no job is
     * added.
     */
    private void startUpload() {
        Logger.info(logTag, String.format("Start autobackup process"));
        SFUploadManager.setAutoUpload(HpBranetecApp.getAppContext(), true); // enabling auto
                                                                            // upload

        ArrayList<Photo> local = PendingUploadDao.getLocalPhotos(HpBranetecApp.getDatabaseHelper().getReadableDatabase()); // 1. Load
                                                                                                                         // local photos
                                                                                                                         // from the database
        local = removeAlreadyUploaded(local); // 2. Filter out photos that are
                                              // already pending upload

        if (local.size() > 0) {
            // 3. Create a new UploadJob
            UploadJob newJob = new UploadJob(4);

            // Tell job which photos to upload
            newJob.setPhotos(local);

            newJob.setFullSync(false);

            HpBranetecApp.getUploadJobManager().addJob(newJob);
        }
    }

    /**
     * Runs on every check that isBackupAllowed rejects, so each such run turns auto upload off
     * again and calls cancelAllJobs on the app's job manager.
     */
    private void stopUpload() {
        Logger.debug(logTag, String.format("Stop autobackup process"));
        SFUploadManager.setAutoUpload(HpBranetecApp.getAppContext(), false); // disable auto
                                                                             // upload
        HpBranetecApp.getUploadJobManager().cancelAllJobs();
    }

    static void onBusMessage() {
        Logger.info(logTag, String.format("Message has arrived on the bus"));
        scheduleTimer();
    }

    static void onBootCompleted() {
        Logger.info(logTag, String.format("Device has booted"));
        scheduleTimer();
    }

    /**
     * Starts the service through the application context, so it works both from a receiver and
     * from onBatteryChanged; each start leads to one processBackup run.
     */
    static void onTimerFinished() {
        Logger.debug(logTag, String.format("Alarm has triggered"));

        // Configuration
        Context context = HpBranetecApp.getAppContext();
        Intent service = new Intent(context, AutoUploadService.class);

        // Start the IntentService
        context.startService(service);
    }

    /**
     * Example: with wifi-only on, a TYPE_WIFI network gives true and TYPE_MOBILE gives false; with
     * wifi-only off the result is always true. With no active network, the last stored type
     * decides.
     */
    public boolean isNetworkOk() {
        boolean wifiMode = AutoBackupSettings.isWifiOnly(HpBranetecApp.getAppContext());

        ConnectivityManager cm = (ConnectivityManager) HpBranetecApp.getAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            lastNetworkType = activeNetwork.getType();
        }

        return !wifiMode || lastNetworkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Passing a null receiver returns the current sticky battery intent without registering
     * anything. Charging or full counts as charging; if no intent comes back, the flag from power
     * broadcasts stands.
     */
    public boolean isPowerOk() {
        boolean chargingMode = AutoBackupSettings.isChargingOnly(HpBranetecApp.getAppContext());

        Intent batteryStatus = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
                -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        }

        return !chargingMode || isCharging;
    }

    /**
     * True when roaming is allowed in settings or the device is not roaming.
     */
    public boolean isRoamingOk() {
        boolean roamingMode = AutoBackupSettings.isRoamingAllowed(HpBranetecApp.getAppContext());
        return roamingMode || !isRoaming;
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time; the intent itself is unused,
     * and each start triggers one full check.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        processBackup();
    }

}
