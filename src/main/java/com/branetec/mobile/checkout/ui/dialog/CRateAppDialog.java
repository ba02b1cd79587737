/*
 * Shows a rate-this-app prompt as a plain Dialog built by static helpers and remembers in private
 * shared preferences whether it should appear again. showRateDialogIfNeeded checks the opt-out
 * flag and builds the dialog with three buttons. "Never" and a successful "sure" set the flag,
 * while "later" leaves it so the prompt returns on a later call. "Sure" opens the store listing
 * for this app's package. If opening it throws, the dialog switches to an error view with one
 * dismiss button. Each button tap is reported as a "RateAppTapped" analytics event keyed by the
 * button's label.
 */
package com.branetec.mobile.checkout.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CRateAppDialog extends SFBaseDialogFragment {
	private static final CLogger sLogger = CLogger.getInstance(CRateAppDialog.class.getName());
    private static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";
    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_OPT_OUT = "rta_opt_out";
	
	
    /*
     * Method returns the google play uri for the application.
     * 
     * @param application's package
     * 
     * @return uri, or null if no package is given
     */

    private static Uri getGooglePlay(String packageName) {
        // Builds the store details address by appending the package id to the fixed prefix, and
        // returns null for a null package.
        Uri uri = null;
        if (packageName != null) {
            uri = Uri.parse(GOOGLE_PLAY + packageName);
        }
        return uri;
    }

    /* Method checks if user has opted out of the rate_app dialogue.
     * 
     * @param current context
     * 
     * @return true if user has opt out
     */

    private static boolean getOptOut(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Defaults to false, so the prompt shows until a user choice stores true.
        boolean rta = prefs.getBoolean(KEY_OPT_OUT, false);
        return rta;
    }

    /**
     * Turns the prompt into an error state in place. The message and two buttons are hidden, the
     * error panel is shown, and the right button is relabelled to just close the dialog. The
     * throwable is reported together with the active session.
     */
    private static void handlePlayStoreError(final Dialog d, Button rightButton,
            Button centerButton, Button leftButton, Throwable e) {
    	SplunkReporter.getInstance().reportRateAppError(CSessionManager.getActiveSession(), e);
        LinearLayout errorLayout = (LinearLayout) d
                .findViewById(R.id.rate_app_error);
        TextView message = (TextView) d
                .findViewById(R.id.rate_app_dialog_message_text);
        centerButton.setVisibility(View.INVISIBLE);
        leftButton.setVisibility(View.INVISIBLE);
        message.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);

        rightButton.setText(R.string.sf_order_btn_submit);
        rightButton.setOnClickListener(new View.OnClickListener() { 
        	@Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /*
     * Method checks if the given package is installed on the device.
     * 
     * @param packageName of the application
     * 
     * @return boolean
     */
    private static boolean isPackageExists(Context context, String target) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        // Lists every installed application and compares package names one by one, so the cost
        // grows with the number of installed apps.
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(target))
                return true;
        }
        return false;
    }

    /*
     * Method sets the opt out preference for never rate this application.
     * 
     * @param current context
     */

    private static void setOptOut(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_OPT_OUT, true);
        // commit writes synchronously, so the flag is saved before the dialog is dismissed.
        editor.commit();
    }

    /*
     * Method displays an alert dialogue prompting the user to rate the
     * application. The play store will be opened for the app
     * specified.
     * 
     * @param current context
     */

    private static void showRateDialog(final Context context) {
        // A plain Dialog is created from the given context, separate from any fragment instance of
        // this class.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sf_rate_app_dialog);

        // negative dialog button: never
        final Button centerButton = (Button) dialog
                .findViewById(R.id.rate_app_center_btn);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackRateAppTapped(
                        context,
                        context.getResources().getString(
                                R.string.rate_app_alert_button_never));
                setOptOut(context);
                dialog.dismiss();
            }
        });
        // neutral dialog button: later
        final Button leftButton = (Button) dialog
                .findViewById(R.id.rate_app_left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackRateAppTapped(
                        context,
                        context.getResources().getString(
                                R.string.rate_app_alert_button_later));
                dialog.dismiss();
            }
        });
        // positive dialog button: sure! (opens google play)
        final Button rightButton = (Button) dialog
                .findViewById(R.id.rate_app_right_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String packageName = context.getApplicationInfo().packageName;
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, 
                                          getGooglePlay(packageName));
                    
                    // When the store app is installed, the intent is pinned to it. Otherwise any
                    // app that handles the web address may open it.
                    if(isPackageExists(context, GOOGLE_PLAY_PACKAGE_NAME)) 
                        myIntent.setPackage(GOOGLE_PLAY_PACKAGE_NAME);
                    
                    // The store is started before tracking and opt-out, so if starting fails the
                    // flag stays unset and the prompt can appear again.
                    context.startActivity(myIntent);
                    trackRateAppTapped(
                            context,
                            context.getString(R.string.rate_app_alert_button_sure));
                    setOptOut(context);
                    dialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    sLogger.error("unable to find playstore" + e.getCause());
                    handlePlayStoreError(dialog, rightButton, centerButton,
                            leftButton, e);
                }
                // any other exception, catch here.
                catch (Exception e) {
                    sLogger.error("unable to find playstore" + e.getCause());
                    handlePlayStoreError(dialog, rightButton, centerButton,
                            leftButton, e);
                }
            }
        });
        // Back presses and outside touches do not close the prompt, so the user must pick one of
        // the buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showRateDialogIfNeeded(Context context) {
        if (!getOptOut(context)) {
            showRateDialog(context);
        }
    }

    // Analytics
    public static void trackRateAppTapped(Context context, String key) {
        // The event payload is a single entry: the tapped button's label mapped to an empty
        // string.
        JSONObject jsonObject = createJsonObject(key, "");
        TrackingManager.getInstance().reportEvent(context,
                "RateAppTapped", jsonObject);
    }

    /**
     * If put throws, the exception is printed and the object is returned without the entry.
     */
    private static JSONObject createJsonObject(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

	@Override
	protected String getAnalyticsReportScreenCategory() {
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return null;
	}
}
