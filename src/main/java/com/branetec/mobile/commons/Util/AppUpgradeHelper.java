/*
 * Decides whether the installed app's version name trails one given by a server, and shows an
 * upgrade dialog whose form depends on a kill-switch severity string. Version names come from the
 * package manager and are compared ordinal by ordinal in versionCompare. showUpgradeDialog moves
 * the work to the UI thread, then showDialog builds an information dialog for severity "4" or an
 * exit-or-upgrade dialog for every other value, and both upgrade buttons call goToStore. The
 * upgradeDialogShown flag, kept on the shared instance from getInstance, stops the severity "4"
 * dialog from appearing twice.
 */
package com.branetec.mobile.commons.Util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.branetec.mobile.R;
import com.branetec.mobile.commons.logging.Logger;

public class AppUpgradeHelper {
    private static AppUpgradeHelper instance = null;
    /**
     * Set after either dialog is built but read only on the severity "4" path, so level 1 to 3
     * dialogs show on every call.
     */
    private boolean upgradeDialogShown = false;

    /**
     * Result code the exit button passes to setResult, together with a boolean EXIT extra set to
     * true.
     */
    public static final int EXIT_APP_REQUEST_CODE = 666;

    /**
     * Severities are matched with equals in showDialog: only "4" gets its own dialog, while "1",
     * "2", "3" and any unknown value share the other one.
     */
    public static String HARD_KILL_SWITCH_SEVERITY = "1";
    public static String SOFT_KILL_SWITCH_SEVERITY = "2";
    public static String SOFT_KILL_SWITCH_SEVERITY_2 = "3";
    public static String INFORM_AND_ALLOW_CONTINUE_SEVERITY = "4";

    private static final String TAG = AppUpgradeHelper.class.getName();

    public AppUpgradeHelper() {
        upgradeDialogShown = false;
    }

    public static AppUpgradeHelper getInstance() {
        if (instance == null) {
            instance = new AppUpgradeHelper();
        }
        return instance;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo pInfo = null;
        // "0" is returned when the package lookup fails, and isCurrentAppVersionBehind treats that
        // value as unknown and answers false.
        String version = "0";
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * A null server version yields defaultValue here, where the two-argument form would give
     * false.
     */
    public boolean isCurrentAppVersionBehind(String serverVersionString, Context context, boolean defaultValue) {
        if (serverVersionString != null) {
            return isCurrentAppVersionBehind(serverVersionString, context);
        }
        return defaultValue;
    }

    public boolean isCurrentAppVersionBehind(String serverVersionString, Context context) {
        boolean versionAppBehind = false;
        if (serverVersionString != null) {
            String currentVersion = getAppVersionName(context);
            if (currentVersion != null) {
                // Example: installed "1.2" against server "1.10" compares 2 with 10 and gets -1,
                // so the app counts as behind.
                int result = versionCompare(currentVersion, serverVersionString);
                if (result < 0) {
                    if (!currentVersion.equals("0")) {
                        versionAppBehind = true;
                    }
                }
            }
        }
        return versionAppBehind;
    }

    /**
     * Returns -1, 0 or 1 for str1 below, equal to or above str2. Leading ordinals that are equal
     * as text are skipped without parsing, and the rest are parsed as ints. Example: "1.2.3"
     * against "1.2.10" stops at index 2 and compares 3 with 10, giving -1. A non-numeric ordinal
     * past the shared prefix, or a null argument, throws inside the try, and the method then
     * returns 0, so the versions count as equal.
     */
    public static int versionCompare(String str1, String str2) {
        try {
            String[] vals1 = str1.split("\\.");
            String[] vals2 = str2.split("\\.");
            int i = 0;
            // set index to first non-equal ordinal or length of shortest version string
            while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
                i++;
            }
            // compare the remaining ordinals numerically, missing ones count as 0
            for (; i < vals1.length || i < vals2.length; i++) {
                Integer current = i < vals1.length ? Integer.valueOf(vals1[i]) : 0;
                Integer server = i < vals2.length ? Integer.valueOf(vals2[i]) : 0;
                int diff = Integer.valueOf(current).compareTo(Integer.valueOf(server));
                if (diff != 0) {
                    return Integer.signum(diff);
                }
            }
            // all ordinals are numerically equal, e.g. "1.2.3" = "1.2.3.0"
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void viewInBrowser(final Context context, String url) {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no activity can open the URL, nothing happens and no error is raised.
        if (browseIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(browseIntent);
        }
    }

    public void goToStore(Context context) {
        try {
            // The market: link is tried first, and when no activity handles it, the web store page
            // is opened through viewInBrowser instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            viewInBrowser(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    private void showDialog(String killSwitchSeverity, AppCompatActivity activity) {

        if (killSwitchSeverity == null) {
            killSwitchSeverity = SOFT_KILL_SWITCH_SEVERITY;
        }
        // A destroyed or finishing activity gets no dialog, and the shown flag stays unchanged.
        boolean isSFActivityValid = (activity != null && !activity.isDestroyed() && !activity.isFinishing());
        if (isSFActivityValid) {
            if ((killSwitchSeverity.equals(INFORM_AND_ALLOW_CONTINUE_SEVERITY))) {
                if (!upgradeDialogShown) {
                    Logger.d(TAG, "KILLSWITCH: Showing level 4 information only kill switch dialog");
                    new androidx.appcompat.app.c_2.a_2(activity)
                            .m(R.string.app_expired_info_message)
                            .d(true)
                            .J(R.string.app_expired_title)
                            .u(R.string.app_expired_continue, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // continue only dismisses the dialog
                                }
                            })
                            .B(R.string.app_expired_upgrade, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    goToStore(activity);
                                }
                            })
                            .O();
                } else {
                    Logger.d(TAG, "KILLSWITCH: Level 4  information only kill switch dialog already shown");
                }
            } else {
                Logger.d(TAG, "KILLSWITCH: Showing level 1/2/3 kill switch dialog");
                new androidx.appcompat.app.c_2.a_2(activity)
                        .m(R.string.app_expired_message)
                        .d(false)
                        .J(R.string.app_expired_title)
                        .r(R.string.app_expired_exit, new DialogInterface.OnClickListener() {
                            // The EXIT extra and EXIT_APP_REQUEST_CODE are set as the result
                            // before finish, so they go with the closing activity.
                            public void onClick(DialogInterface dialog, int which) {
                                Intent data = new Intent();
                                data.putExtra("EXIT", true);
                                activity.setResult(EXIT_APP_REQUEST_CODE, data);
                                activity.finish();
                            }
                        })
                        .B(R.string.app_expired_upgrade, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                goToStore(activity);
                            }
                        })
                        .O();
            }
            upgradeDialogShown = true;
        }
    }


    public void showUpgradeDialog(String killSwitchSeverity, AppCompatActivity activity) {
        // check if we are on the main UI thread.
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();

        // Looper.myLooper is null on a thread with no looper, which also differs from the main
        // looper and so takes the runOnUiThread path, where activity must not be null.
        if (myLooper == mainLooper) {
            showDialog(killSwitchSeverity, activity);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(killSwitchSeverity, activity);
                }
            });
        }
    }

}
