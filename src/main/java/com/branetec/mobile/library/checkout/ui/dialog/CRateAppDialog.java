package com.branetec.mobile.library.checkout.ui.dialog;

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

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Provide the user with a means to rate the app via the Google Play store. Check if the user has
 * already answered the rate question. If so, get out of the way and don't present the dialog.
 */
public class CRateAppDialog extends SFBaseDialogFragment {
    /**
     * When this package is installed, the store intent is pinned to it so the link opens in the
     * store app itself; otherwise any handler of the https link may open it.
     */
    public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
    public static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";
    private static final String PREF_NAME = "RateThisApp";

    // Set once the user has answered the Rate The App alert.
    private static final String KEY_OPT_OUT = "rta_opt_out";

    // No analytics screen reporting for this dialog
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /*
     * This json object is used for logging Rate App tapped items and requires a key as well as a
     * default value
     */
    private static JSONObject createJsonObject(String key, String value) {
        // A failed put is only logged, and the object is still returned, so the tap event is
        // reported either way.
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.e(e);
        }
        return json;
    }

    /**
     * A null package name gives a null Uri, and the ACTION_VIEW intent is then built with no data.
     */
    public static Uri getGooglePlay(String appPackageName) {
        if (appPackageName == null) {
            return null;
        }
        return Uri.parse(GOOGLE_PLAY + appPackageName);
    }

    /**
     * @return if the rate question was already answered
     */
    private static boolean getOptOut(Context mContext) {
        // Mode 0 is MODE_PRIVATE. setOptOut writes the same file and key.
        SharedPreferences settings = mContext.getSharedPreferences(PREF_NAME, 0);
        return settings.getBoolean(KEY_OPT_OUT, false); // default value is false
    }

    /**
     * Turns the dialog into an error state. The two other buttons become INVISIBLE, so they keep
     * their layout space. The right button is rebound to only dismiss, which replaces the
     * store-launch listener. The opt-out flag is not set, so the dialog can appear again on a
     * later call.
     */
    private static void handlePlayStoreError(final Dialog dialog, final Button mRightBtn,
            final Button mLeftBtn, final Button mCenterBtn, Throwable e) {
        SplunkReporter.getInstance().reportRateAppError(CSessionManager.getActiveSession(), e);
        LinearLayout eltErrorMessage = (LinearLayout) dialog.findViewById(R.id.rate_app_error);
        TextView mDialogMessageText = (TextView) dialog.findViewById(R.id.rate_app_dialog_message_text);
        mLeftBtn.setVisibility(View.INVISIBLE);
        mCenterBtn.setVisibility(View.INVISIBLE);
        mDialogMessageText.setVisibility(View.GONE);
        eltErrorMessage.setVisibility(View.VISIBLE);
        mDialogMessageText.setVisibility(View.GONE);

        // Show appropriate error text
        mRightBtn.setText(R.string.sf_order_btn_submit);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Determines if application is installed on user's device
     *
     * @param context :
     *            activity context from which it is called
     * @param packageName
     *            : name of package to check
     * @return true if application is installed on device.
     */
    public static boolean isPackageExists(Context context, String packageName) {
        // Scans every installed application. A null packageName never matches, so it returns
        // false.
        final PackageManager packageManager = context.getPackageManager();

        final List<ApplicationInfo> applicationInfos =
            packageManager.getInstalledApplications(0);
        for (final ApplicationInfo applicationInfo : applicationInfos) {
            if (applicationInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the rate question answered flag
     *
     * @param mContext
     */
    private static void setOptOut(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_NAME, 0);
        // commit() writes synchronously on the calling thread, which here is a click handler. Its
        // boolean result is ignored.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_OPT_OUT, true);
        editor.commit();
    }

    /**
     * Every call builds and shows a new Dialog instance.
     */
    private static void showRateDialog(final Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sf_rate_app_dialog);

        // This field is bound to the center button view and handles "never". It reports the tap
        // and sets the opt-out flag, so showRateDialogIfNeeded stops showing the dialog.
        final Button mLeftBtn = (Button) dialog.findViewById(R.id.rate_app_center_btn); // button
                                                                                        // is in
                                                                                        // the
                                                                                        // center
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackRateAppTapped(mContext, mContext.getResources().getString(
                    R.string.rate_app_alert_button_never));
                markRateDialogOptedOut(mContext);
                dialog.dismiss();
            }

        });
        // This field is bound to the left button view and handles "later". It dismisses without
        // setting the flag, so the next showRateDialogIfNeeded call shows the dialog again.
        final Button mCenterBtn = (Button) dialog.findViewById(R.id.rate_app_left_btn); // button
                                                                                        // is on
                                                                                        // the left
        mCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackRateAppTapped(mContext, mContext.getResources().getString(
                    R.string.rate_app_alert_button_later));
                dialog.dismiss();
            }

        });
        final Button mRightBtn = (Button) dialog.findViewById(R.id.rate_app_right_btn); // button
                                                                                        // is on
                                                                                        // the
                                                                                        // right
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String appPackageName = mContext.getApplicationInfo().packageName;
                    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        getGooglePlay(appPackageName));
                    if (isPackageExists(mContext, GOOGLE_PLAY_PACKAGE_NAME)) {
                        intent.setPackage(GOOGLE_PLAY_PACKAGE_NAME);
                    }
                    // Tracking and opt-out run only after startActivity returns. If the launch
                    // throws, the error state is shown instead and the flag stays unset.
                    mContext.startActivity(intent);
                    trackRateAppTapped(mContext, mContext.getString(R.string.rate_app_alert_button_sure));
                    markRateDialogOptedOut(mContext);
                    dialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    Logger.e("unable to find playstore" + e.getCause());
                    showPlayStoreErrorState(dialog, mRightBtn, mLeftBtn, mCenterBtn, e);
                } catch (Exception e) {
                    Logger.e("unable to find playstore" + e.getCause());
                    showPlayStoreErrorState(dialog, mRightBtn, mLeftBtn, mCenterBtn, e);
                }

            }
        });

        // The user has to answer this dialog. Cancel action is
        // not allowed.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * This method will be used if a rate app dialog is needed; it will be determined when the rate
     * app dialog should be displayed
     * 
     * @param context
     *            The current context
     */
    public static void showRateDialogIfNeeded(final Context context) {
        // The flag is set only by "never" or by a store launch that succeeded.
        if (!getOptOut(context)) {
            showRateDialog(context);
        }
    }

    /**
     * Reports a Rate App button tap event
     *
     * @param mContext
     * @param btnValue
     */
    public static void trackRateAppTapped(final Context mContext, final String btnValue) {
        // The button label becomes the JSON key with an empty value, giving {"<label>": ""}.
        JSONObject jsonAttributes = createJsonObject(btnValue, "");
        TrackingManager.getInstance().reportEvent(mContext, "RateAppTapped", jsonAttributes);
    }

    static void showPlayStoreErrorState(final Dialog dialog, final Button mRightBtn,
            final Button mLeftBtn, final Button mCenterBtn, Throwable e) {
        handlePlayStoreError(dialog, mRightBtn, mLeftBtn, mCenterBtn, e);

    }

    static void markRateDialogOptedOut(Context context) {
        setOptOut(context);
    }
}
