package com.branetec.mobile.ui.actiondialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.h0;
import androidx.annotation.i0;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.component.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Full screen dialog telling the user that the app is deprecated, with the end of service
 * date, a link to the FAQ page and, where available, a link to a partner app
 */
public class MobileDeprecatedFragment extends SFBaseDialogFragment {

    private static final String TAG = MobileDeprecatedFragment.class.getName();

    private static MobileDeprecatedFragment mNemoDialog;

    /**
     * Application metadata including the FAQ URL, the partner app URL and the end of service date
     */
    private ApplicationMetadata mAppMetaData;

    /** Stores the device current locale */
    private Locale mAppSelectedLocale;

    private View mAppDeprecatedOverlay;

    /**
     * Set once the end of service date has been reached; the back button then closes the app
     */
    private boolean mOnBackPressedExitApp;

    /**
     * Icon linking to the partner app, shown once the end of service date has been reached
     */
    private ImageView mPartnerAppIcon;

    /**
     * Dismiss button shown on the top right corner; hidden once the end of service date
     * has been reached
     */
    private ImageButton mDismissViewButton;

    /**
     * Button displayed in the center of the dialog. It dismisses the dialog, or after the end of
     * service date opens the partner app or closes the app. It is hidden when there is no
     * partner app URL
     */
    private Button mContinueRunningApp;

    /** Message displayed in the top section of the dialog */
    private TextView mUserMsgTop;

    /**
     * Text link that takes its users to the FAQ page
     */
    private TextView mTermsAndConditionsLink;

    public MobileDeprecatedFragment() {
        // Required empty public constructor
    }

    /**
     * Dismisses the dialog and returns to the app
     */
    View.OnClickListener mReturnToAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            closeDialog();
        }
    };

    /**
     * Opens the partner app in the store when one is available for the locale, otherwise closes the app
     */
    View.OnClickListener mCloseAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);

            // Depending on the locale, launch the partner app page or close the app
            if (isPartnerAppAvailable(mAppSelectedLocale)) {

                TrackingManager.getInstance().trackNEMO_partnerAppSelection(mAppSelectedLocale.getCountry());
                launchGooglePlayStore();

            } else {
                closeApp();
            }
        }
    };

    /**
     * Opens the FAQ page, or greys out the link when no FAQ URL is set
     */
    View.OnClickListener mFAQClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            // Open the FAQ link
            if (mAppMetaData.getFaqUrl() != null) {

                String faqOrderUrl = mAppMetaData.getFaqUrl();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqOrderUrl));
                startActivity(browserIntent);

            } else {
                // Set the text color to the grayed out link color
                mTermsAndConditionsLink.setTextColor(getResources().getColor(R.color.sfb_builder_greyout));
            }
        }
    };

    /**
     * Finishes only the MainActivity host; with any other host, or none, the whole process exits.
     */
    private void closeApp() {
        if (getMainActivity() != null) {
            getMainActivity().finish();
            return;
        }
        System.exit(0);
    }

    /**
     * Removes this fragment with a fragment transaction instead of dismiss(). Without a
     * MainActivity host there is nowhere to return to, so the process exits.
     */
    private void closeDialog() {
        if (getMainActivity() != null) {
            getMainActivity().getSupportActionBar().C0();
            // to dismiss, remove self from the transaction
            getMainActivity().getSupportFragmentManager().j().B(this).q();
            return;
        }
        System.exit(0);
    }

    private MainActivity getMainActivity() {
        if (this.getActivity() != null && this.getActivity() instanceof MainActivity) {
            return (MainActivity) this.getActivity();
        }
        return null;
    }

    /**
     * Opens the partner app URL. If no activity can handle it, the failure is only logged and the
     * app still closes, so the user always leaves the app here.
     */
    private void launchGooglePlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAppMetaData.getPartnerAppUrl())));
        } catch (ActivityNotFoundException anf) {
            Logger.e(TAG, "wasn't able to open browser for URL: " + mAppMetaData.getPartnerAppUrl());
        }

        // Close the app once the partner app URL has been opened
        closeApp();
    }

    /**
     * Get or create the deprecation dialog
     * @return deprecation fragment not null
     */
    public static MobileDeprecatedFragment newInstance() {
        // Always returns the same instance with an empty argument bundle; state set on a previous
        // show stays in its fields.
        if (mNemoDialog == null) {
            mNemoDialog = new MobileDeprecatedFragment();
            mNemoDialog.setArguments(new Bundle());
        }
        return mNemoDialog;
    }

    /**
     * Once the end of service date is reached the dialog can no longer be dismissed; the back
     * button closes the app and the buttons open the partner app or close the app
     */
    private void onEndOfServiceDateReached() {
        // Read by the back key listener in onCreateDialog, which then closes the app instead of
        // the dialog.
        mOnBackPressedExitApp = true;
        mDismissViewButton.setVisibility(View.INVISIBLE);

        setPartnerLauncherIconVisible();
        mPartnerAppIcon.setOnClickListener(mCloseAppListener);
        mContinueRunningApp.setOnClickListener(mCloseAppListener);
        // Replaces the pre-shutdown text set in onCreateView with the shutdown message.
        HeapInternal.suppress_android_widget_TextView_setText(mUserMsgTop, getEndOfServiceDate(mAppMetaData, true));
    }

    /**
     * Without a partner URL, both the button and the icon are hidden. With one, the icon appears
     * only after the end date, and the button keeps its layout visibility. This method runs from
     * onCreateView and again from onEndOfServiceDateReached, so it must stay safe to call twice.
     */
    private void setPartnerLauncherIconVisible() {
        // Hide the action button and icon if there is no partner app link
        if (mAppMetaData.getPartnerAppUrl() == null) {
            mContinueRunningApp.setVisibility(View.INVISIBLE);
            mPartnerAppIcon.setVisibility(View.INVISIBLE);
        } else {
            // Show the partner app icon only once the end of service date has been reached
            if (assesServiceEndDate(mAppMetaData)) {
                mPartnerAppIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Assess if the end of service date has been passed
     *
     * @param appMetadata application metadata including the end of service date
     * @return false when no metadata or no end of service date is given
     */
    public boolean assesServiceEndDate(ApplicationMetadata appMetadata) {

        if (appMetadata == null) {
            return false;
        }

        String endOfService = appMetadata.getMobileDeprecation();

        // Without an end of service date the service has not ended
        if (endOfService == null) {
            return false;
        }

        // An unparseable date makes normalizeDate return the current time, so a malformed date
        // counts as reached.
        return hasReachedEndOfService(endOfService);

    }

    /**
     * Build the message telling the user when the service will shut down
     * @param appMetadata application metadata including the end of service date
     * @param showShutdown true for the message shown after the end of service date
     * @return the message, or an empty string when there is no end of service date
     */
    protected CharSequence getEndOfServiceDate(ApplicationMetadata appMetadata, boolean showShutdown) {
        String endOfService = appMetadata.getMobileDeprecation();

        // Without an end of service date there is no message to show
        if (endOfService == null) {
            return "";
        }

        // A malformed date is shown to the user as today's date, because of the normalizeDate
        // fallback.
        long serviceEndTime = normalizeDate(endOfService);

        String dateFormat = getResources().getString(R.string.nemo_date_format);
        // Formats with the default locale, using the resource pattern for the current
        // configuration.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        String deprecationMsg = simpleDateFormat.format(serviceEndTime);

        if (showShutdown)
            return Html.fromHtml(getString(R.string.shutdown_msg, deprecationMsg));
        else {
            return Html.fromHtml(getString(R.string.pre_shutdown_msg_top, deprecationMsg));
        }
    }

    /**
     * @param endOfService end of service date in the format MM-dd-yyyy
     * @return true when the endOfService date has been passed
     */
    public boolean hasReachedEndOfService(String endOfService) {
        // A MM-dd-yyyy string parses to midnight at the start of that day in the default time
        // zone, so the service counts as ended from the first moment of that day. The comparison
        // is <=, so exactly midnight already counts.
        return normalizeDate(endOfService) <= System.currentTimeMillis();
    }

    /**
     * Check if a partner application is available for the device country.
     *
     * @param currentLocale - device current locale
     * @return true if a replacement app is available for the country
     */
    public boolean isPartnerAppAvailable(Locale currentLocale) {

        String countryCode = currentLocale.getCountry();
        // Only these three country codes have a partner app. The URL itself comes from the
        // metadata, so this check and the URL check in setPartnerLauncherIconVisible are
        // independent.
        switch (countryCode) {
            case "DE":
            case "FR":
            case "IT":
                return true;
        }

        return false;
    }

    /**
     * Parses a MM-dd-yyyy date string to milliseconds
     * @param endOfService date string
     * @return the date in milliseconds, or the current time if it cannot be parsed
     */
    protected long normalizeDate(String endOfService) {
        long serviceEndTime;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over (month 13
            // becomes January of the following year). Text after the date is also ignored.
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
            Date date = formatter.parse(endOfService);
            String normalizedDate = formatter.format(date);
            Date dateTime = formatter.parse(normalizedDate);
            serviceEndTime = dateTime.getTime();
            return serviceEndTime;
        } catch (ParseException pe) {
            Logger.e(TAG, "failed to parse date: " + endOfService, pe);
            // Falling back to now makes every caller treat the service as already ended.
            return System.currentTimeMillis();
        }
    }

    /**
     *
     * @param savedInstanceState Bundle
     * @return dialog without a title that handles the back button
     */
    @h0
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog gets its content, which is why it happens here and not in
        // onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Use an OnKeyListener to detect the back button was pressed before
        // the dialog goes away (you can also use it to deal with a dialog not
        // going away provided you return true here)
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is always consumed, so the default cancel never runs and the dialog closes
                // only through closeDialog or closeApp. Other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // After the end of service date the back press shuts down the application
                    if (mOnBackPressedExitApp) {
                        Logger.d(TAG, "detected back button press");
                        closeApp();
                    } else {
                        closeDialog();
                    }
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @i0
    @Override
    public View onCreateView(LayoutInflater inflater, @i0 ViewGroup container, @i0 Bundle savedInstanceState) {

        // Inflated without a parent, so the root layout params are ignored; onStart sets the full
        // screen size instead.
        mAppDeprecatedOverlay = inflater.inflate(R.layout.nemo_layout, null);
        getMainActivity().getSupportActionBar().C();
        mAppMetaData = SFSessionManager.getActiveSession().getApplicationMetaData();
        mAppSelectedLocale = CommonSettingsPreferences.getSystemLocale(getMainActivity());
        mDismissViewButton = mAppDeprecatedOverlay.findViewById(R.id.dismissViewBtn);
        // Both buttons start by returning to the app; onEndOfServiceDateReached overrides the
        // continue button and the icon afterwards.
        mDismissViewButton.setOnClickListener(mReturnToAppListener);
        mContinueRunningApp = mAppDeprecatedOverlay.findViewById(R.id.dismissOverlay);
        mContinueRunningApp.setOnClickListener(mReturnToAppListener);
        mPartnerAppIcon = mAppDeprecatedOverlay.findViewById(R.id.partnerAppIcon);
        mUserMsgTop = mAppDeprecatedOverlay.findViewById(R.id.usr_message_top);
        mTermsAndConditionsLink = mAppDeprecatedOverlay.findViewById(R.id.faq_link);
        mTermsAndConditionsLink.setOnClickListener(mFAQClickListener);

        // Runs before the end date check so that visibility is set for the pre-shutdown state too.
        setPartnerLauncherIconVisible();

        // Once the service is no longer accessible switch to the end of service dialog
        if (assesServiceEndDate(mAppMetaData)) {
            onEndOfServiceDateReached();
        } else {
            HeapInternal.suppress_android_widget_TextView_setText(mUserMsgTop, getEndOfServiceDate(mAppMetaData, false));
        }
        return mAppDeprecatedOverlay;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Render the dialog as a full screen dialog
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Fills the screen, and the transparent window background leaves all drawing to the
            // overlay layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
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
