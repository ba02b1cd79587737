/*
 * Shows a three-button rating prompt unless the user has already opted out, and stores that choice
 * in private shared preferences. showRateDialogIfNeeded reads the opt-out flag and builds a plain
 * Dialog only when the flag is false or was never written. Each button logs its label through
 * TrackingManager and then dismisses the dialog. The never and sure buttons also set the flag so
 * the prompt stays hidden afterwards, while later leaves it unset. Sure additionally opens this
 * app's store listing, routed to the Play Store app when that package is installed.
 */
package com.branetec.mobile.ui.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;

import java.util.List;

public class RateAppDialog extends SFBaseDialogFragment {

    /**
     * The preferences file and key are shared by getOptOut and setOptOut; renaming either means
     * the stored choice is no longer read, so the prompt would show again.
     */
    private static final String PREF_NAME = "RateThisApp";

    private static final String KEY_OPT_OUT = "rta_opt_out";


    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
    private static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";

    /**
     * The context both hosts the Dialog and launches the store intent, so it must be one that can
     * show windows, such as an Activity.
     */
    public static void showRateDialogIfNeeded(final Context context) {
        if (!getOptOut(context)) {
            showRateDialog(context);
        }
    }

    private static void showRateDialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before the findViewById calls below, because the three
        // button ids come from this layout.
        dialog.setContentView(R.layout.rate_app_dialog_layout);

        Button never = dialog.findViewById(R.id.rate_app_center_btn);
        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingManager.getInstance().trackRateAppTapped(context.getString(com.branetec.mobile.library.R.string.rate_app_alert_button_never));
                // commit stores the flag before the dismiss, so the next showRateDialogIfNeeded
                // call returns without building a dialog.
                setOptOut(context);
                dialog.dismiss();
            }
        });

        Button later = dialog.findViewById(R.id.rate_app_left_btn);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later only tracks and dismisses; the flag stays false, so the prompt appears
                // again on the next call.
                TrackingManager.getInstance().trackRateAppTapped(context.getString(com.branetec.mobile.library.R.string.rate_app_alert_button_later));
                dialog.dismiss();
            }
        });

        Button sure = dialog.findViewById(R.id.rate_app_right_btn);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = context.getPackageName();
                // Without the setPackage below, any app that handles this https link, such as a
                // browser, may open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, RateAppDialog.getGooglePlay(packageName));
                // Prefer the Play Store app when it is installed
                if (isPackageExists(context, GOOGLE_PLAY_PACKAGE_NAME)) {
                    intent.setPackage(GOOGLE_PLAY_PACKAGE_NAME);
                }
                // Launching runs before tracking and setOptOut, so an exception from startActivity
                // leaves the flag unset and the dialog open.
                context.startActivity(intent);
                TrackingManager.getInstance().trackRateAppTapped(context.getString(com.branetec.mobile.library.R.string.rate_app_alert_button_sure));
                setOptOut(context);
                dialog.dismiss();
            }
        });

        // Back presses and outside taps cannot close the dialog, so one of the three buttons has
        // to be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns null only for a null name; otherwise it returns the store prefix followed by the
     * package name.
     */
    private static Uri getGooglePlay(String packageName) {
        if (packageName == null) {
            return null;
        }
        return Uri.parse(GOOGLE_PLAY + packageName);
    }

    /**
     * Scans every installed application for an exact package-name match, returning true on the
     * first hit and false if none is found.
     */
    private static boolean isPackageExists(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

    /**
     * Defaults to false when the key was never written, so the first call shows the prompt.
     */
    private static boolean getOptOut(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_OPT_OUT, false);
    }

    private static void setOptOut(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_OPT_OUT, true);
        editor.commit();
    }

    /**
     * No screen category or value is given for analytics reporting; both hooks return null.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
