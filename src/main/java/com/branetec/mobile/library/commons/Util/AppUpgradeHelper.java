/*
 * Decides whether the installed app is older than a required minimum version and shows the
 * matching upgrade prompt. The catalog, application-metadata and remote-config checks each pull a
 * minimum version and funnel into isCurrentAppVersionBehind. That method compares the minimum with
 * the installed versionName through versionCompare. Callers then pass a minimum version and
 * severity to showUpgradeDialog, which moves to the UI thread and shows either a blocking hard
 * dialog or a dismissible full-screen take-over. The shared singleton keeps the current hard
 * dialog and a shown flag between calls.
 */
package com.branetec.mobile.library.commons.Util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.internal.abtesting.BranetecFirebaseRemoteConfig;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.dialog.CRateAppDialog;
import com.branetec.mobile.library.commons.logging.Logger;

public class AppUpgradeHelper {

    /**
     * Passed to setResult as the result code, with an EXIT=true extra, when the user picks exit on
     * the hard dialog. This lets the calling activity tell an exit apart from an ordinary finish.
     */
    public static final int EXIT_APP_REQUEST_CODE = 666;
    /**
     * Severity codes are compared as strings. In showDialog only "1" and "2" produce a dialog,
     * while "3" and "4" show nothing but still mark the prompt as shown.
     */
    public static String HARD_KILL_SWITCH_SEVERITY = "1";
    public static String SOFT_KILL_SWITCH_SEVERITY = "2";
    public static String SOFT_KILL_SWITCH_SEVERITY_2 = "3";
    public static String INFORM_AND_ALLOW_CONTINUE_SEVERITY = "4";

    private static AppUpgradeHelper instance = null;

    private Dialog hardKillSwitchDialog;
    /**
     * Set after every showDialog pass with a live activity and never cleared in this class. As a
     * result the soft take-over appears at most once per singleton, while the hard dialog ignores
     * this flag.
     */
    private boolean upgradeDialogShown = false;

    /**
     * Returns "0" when the package lookup fails, and isCurrentAppVersionBehind never reports an
     * upgrade for "0". The result is null if the package has no versionName.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            Logger.e(ignored);
        }

        return versionName;
    }

    /**
     * Created on the first call and reused afterwards, so the dialog reference and the shown flag
     * persist across callers.
     */
    public static AppUpgradeHelper getInstance() {
        if (instance == null) {
            instance = new AppUpgradeHelper();
        }

        return instance;
    }

    private void showDialog(final String minVersion, final String severityLevel, final AppCompatActivity activity) {
        // A missing severity is treated as the soft level, so the user still gets the dismissible
        // take-over.
        String effectiveSeverityLevel = severityLevel;
        if (severityLevel == null) {
            effectiveSeverityLevel = SOFT_KILL_SWITCH_SEVERITY;
        }
        // When the activity is null, finishing or destroyed, nothing is shown and the shown flag
        // stays unchanged, because a dialog cannot attach to such an activity.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (effectiveSeverityLevel.equals(HARD_KILL_SWITCH_SEVERITY)) {
                // Prevents a second hard dialog from stacking while one is on screen; a dialog
                // that was dismissed or never created is rebuilt.
                if (hardKillSwitchDialog == null || !hardKillSwitchDialog.isShowing()) {
                    // The dialog is not cancelable, so back presses and outside taps do not close
                    // it. Its buttons dismiss it as AlertDialog buttons do, so the next call
                    // builds it again.
                    hardKillSwitchDialog = new AlertDialog.Builder(activity)
                            .setMessage(R.string.app_expired_message)
                            .setCancelable(false)
                            .setTitle(R.string.app_expired_title)
                            .setNegativeButton(R.string.app_expired_exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    TrackingManager.getInstance().trackKillSwitchOptionSelected(activity, "exit", minVersion, "hard_dialog");
                                    // Only this activity finishes; its caller receives the result
                                    // code and the EXIT extra.
                                    Intent data = new Intent();
                                    data.putExtra("EXIT", true);
                                    activity.setResult(EXIT_APP_REQUEST_CODE, data);
                                    activity.finish();
                                }
                            })
                            .setPositiveButton(R.string.app_expired_upgrade, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    TrackingManager.getInstance().trackKillSwitchOptionSelected(activity, "now", minVersion, "hard_dialog");
                                    goToStore(activity);
                                }
                            })
                            .show();
                }

            } else if (effectiveSeverityLevel.equals(SOFT_KILL_SWITCH_SEVERITY) && !upgradeDialogShown) {
                showKillSwitchTakeOverDialog(minVersion, activity);
            }

            upgradeDialogShown = true;
        }
    }

    private void showKillSwitchTakeOverDialog(final String minVersion, final AppCompatActivity activity) {
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.kill_switch_layout, null);
            // The layout root is cast to ConstraintLayout. Any other root type throws
            // ClassCastException, which the catch below reports, and no dialog is shown.
            FontUtils.setCustomFontRegularFromRoot((ConstraintLayout) view);
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            // Returning true consumes every key. Only back is acted on, by tracking the choice and
            // dismissing, so other keys do nothing while the dialog is up.
            dialog.setOnKeyListener((arg0, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    TrackingManager.getInstance().trackKillSwitchOptionSelected(activity, "back", minVersion, "dialog");
                    arg0.dismiss();
                }
                return true;
            });

            View updateNow = dialog.findViewById(R.id.kill_switch_update_now);
            // Opens the store before dismissing; goToStore falls back to the web listing if no
            // store app handles the intent.
            updateNow.setOnClickListener((View.OnClickListener) view1 -> {
                TrackingManager.getInstance().trackKillSwitchOptionSelected(activity, "now", minVersion, "dialog");
                goToStore(activity);
                dialog.dismiss();

            });
            FontUtils.setCustomFontBold(updateNow);

            dialog.findViewById(R.id.kill_switch_update_later).setOnClickListener((View.OnClickListener) view1 -> {
                TrackingManager.getInstance().trackKillSwitchOptionSelected(activity, "later", minVersion, "dialog");
                dialog.dismiss();
            });

            dialog.show();

        } catch (Exception e) {
            Logger.d(e);
            SplunkReporter.getInstance().reportError(activity, "killSwitchTakeOverError", e, null);
        }
    }

    /**
     *  Compare the versionStr1 to versionStr2.
     *  The expected format is one or more decimal strings, separated by period: 2.8.0.1
     * @param versionStr1
     * @param versionStr2
     * @return 0 if the versions are equal.
     */
    public static int versionCompare(String versionStr1, String versionStr2) {
        try {
            if (!TextUtils.isEmpty(versionStr1) && !TextUtils.isEmpty(versionStr2)) {
                String[] thisParts = versionStr1.split("\\.");
                String[] thatParts = versionStr2.split("\\.");

                int i = 0;
                while (i < thisParts.length && i < thatParts.length && thisParts[i].equals(thatParts[i])) {
                    i++;
                }
                while (i < thisParts.length || i < thatParts.length) {
                    int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
                    int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
                    int diff = Integer.valueOf(thisPart).compareTo(thatPart);
                    if (diff != 0) {
                        return Integer.signum(diff);
                    }
                    i++;
                }
            }
        }
        catch (Exception e) {
            Logger.e(e);
        }
        return 0;
    }

    public static void viewInBrowser(final Context context, final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The URL is opened only if some activity can handle it; otherwise the call does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public void goToStore(Context context) {
        try {
            // Opens the store listing for a fixed package name. If no activity handles that
            // intent, the public web listing is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, CRateAppDialog.getGooglePlay("com.branetec.mobile")));
        }
        catch (ActivityNotFoundException anfe) {
            viewInBrowser(context, "https://play.google.com/store/apps/details?id=com.branetec.mobile");
        }
    }

    public boolean hasShownUpgradeDialog() {
        return upgradeDialogShown;
    }

    /**
     * Returns false when metadata is null; the severity is read only for the log messages.
     */
    public boolean isApplicationMetadataVersionBehind(ApplicationMetadata metadata, Context context) {
        boolean isUpgradeAvailable = false;
        if (metadata != null) {
            String minAppVersion = metadata.getAndroidRequiredVersion();
            isUpgradeAvailable = isCurrentAppVersionBehind(minAppVersion, context);
            if (isUpgradeAvailable) {
                Logger.d("KILLSWITCH: detected upgrade is available from token data.  minAppVersion=" + minAppVersion + ", severity=" + metadata.getAndroidSeverityLevel());
            }
            else {
                Logger.d("KILLSWITCH: no upgrade needed from token data.  minAppVersion=" + minAppVersion + ", severity=" + metadata.getAndroidSeverityLevel());
            }
        }
        else {
            Logger.d("KILLSWITCH: no application metadata found.");
        }
        return isUpgradeAvailable;
    }

    public boolean isCatalogVersionBehind(Catalog catalog, Context context) {
        boolean isUpgradeAvailable = false;
        if (catalog != null) {
            String minAppVersion = catalog.getMinAppVersion();
            isUpgradeAvailable = isCurrentAppVersionBehind(minAppVersion, context);
            if (isUpgradeAvailable) {
                Logger.d("KILLSWITCH: detected upgrade is available from catalog data.  minAppVersion=" + minAppVersion);
            }
            else {
                Logger.d("KILLSWITCH: no upgrade needed from catalog data.  minAppVersion=" + minAppVersion);
            }
        }
        return isUpgradeAvailable;
    }

    /**
     * defaultValue is returned only when minAppVersion is null; otherwise the two-argument
     * overload decides.
     */
    public boolean isCurrentAppVersionBehind(String minAppVersion, Context context, boolean defaultValue) {
        if (minAppVersion != null) {
            return isCurrentAppVersionBehind(minAppVersion, context);
        }
        return defaultValue;
    }

    public boolean isCurrentAppVersionBehind(String minAppVersion, Context context) {
        boolean isUpgradeAvailable = false;
        if (minAppVersion != null) {
            final String currentAppVersion = getAppVersionName(context);
            if (currentAppVersion != null) {
                // The "0" check stops an upgrade from being reported when the installed version
                // could not be read. For example, with current "1.4.2" and minimum "1.5",
                // versionCompare returns -1, so the result is true.
                isUpgradeAvailable = versionCompare(currentAppVersion, minAppVersion) < 0 && !currentAppVersion.equals("0");
            }
        }
        return isUpgradeAvailable;
    }

    public boolean isRemoteConfigVersionBehind(BranetecFirebaseRemoteConfig conf, Context context) {
        boolean isUpgradeAvailable = false;
        if (conf != null) {
            String minAppVersion = conf.getString("android_required_app_version");
            // Severity is read here only for logging and does not affect the returned value.
            String severityLevel = conf.getString("android_killswitch_severity");
            isUpgradeAvailable = isCurrentAppVersionBehind(minAppVersion, context);
            if (isUpgradeAvailable) {
                Logger.d("KILLSWITCH: detected upgrade is available from RemoteConfig data.  minAppVersion=" + minAppVersion + ", severity=" + severityLevel);
            }
            else {
                Logger.d("KILLSWITCH: no upgrade needed from RemoteConfig data.  minAppVersion=" + minAppVersion + ", severity=" + severityLevel);
            }
        }
        return isUpgradeAvailable;
    }

    public void showUpgradeDialog(final String minVersion, final String severityLevel, final AppCompatActivity activity) {
        // Dialogs have to be built on the main thread, so calls from other threads are re-posted
        // through the activity's UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog(minVersion, severityLevel, activity);
        }
        else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    showDialog(minVersion, severityLevel, activity);
                }
            });
        }
    }
}
