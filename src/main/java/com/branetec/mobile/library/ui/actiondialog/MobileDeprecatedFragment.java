/*
 * Shows a full-screen overlay that warns the app is being retired, using the deprecation date and
 * partner-app link from the active session's metadata. onCreateView binds the views and chooses
 * one of two modes: before the end date, the buttons and back key just remove the overlay; once
 * the date has passed, they close the app or open the partner app. Dates are parsed as MM-dd-yyyy
 * text and compared with the current time. newInstance keeps one shared instance until onDestroy
 * clears it.
 */
package com.branetec.mobile.library.ui.actiondialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MobileDeprecatedFragment extends SFBaseDialogFragment {

	/**
	 * Read from the active session in onCreateView; the listeners and date helpers expect it to be
	 * set before they run.
	 */
	private ApplicationMetadata mAppMetaData;

	/**
	 * Once created, newInstance returns this same instance on every call until it is destroyed.
	 */
	private static MobileDeprecatedFragment mNemoDialog;

	private ImageButton mDismissViewButton;

	private ImageView mPartnerAppIcon;

	private TextView mTermsAndConditionsLink;

	private Button mContinueRunningApp;

	private View mAppDeprecatedOverlay;

	private Locale mAppSelectedLocale;

	/**
	 * Set only by onEndOfServiceDateReached; it switches the back key from removing the overlay to
	 * closing the app.
	 */
	private boolean mOnBackPressedExitApp;

	private TextView mUserMsgTop;

	/**
	 * Used in the pre-deadline mode by both the dismiss button and the continue button.
	 */
	View.OnClickListener mReturnToAppListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            closeDialog();
		}
	};

	/**
	 * Replaces the return listener once the end date has passed. For IT, DE or FR locales it
	 * records the choice and opens the partner app URL, which closes the app afterwards anyway;
	 * other countries just close the app.
	 */
	View.OnClickListener mCloseAppListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isPartnerAppAvailable(mAppSelectedLocale)) {
				TrackingManager.getInstance().trackNEMO_partnerAppSelection(mAppSelectedLocale.getCountry());
                launchGooglePlayStore();
			} else {
                closeApp();
			}
		}
	};

	/**
	 * Opens the FAQ URL in a viewer when the metadata has one; otherwise the link is only greyed
	 * out, so it shows as unavailable.
	 */
	View.OnClickListener mFAQClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mAppMetaData.getFaqUrl() != null) {
				String url = mAppMetaData.getFaqUrl();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				mTermsAndConditionsLink.setTextColor(getResources().getColor(R.color.sfb_builder_greyout));
			}
		}

	};
	
	/**
	 * Finishes the host activity when it is an SFActivity; with no such host it ends the whole
	 * process.
	 */
	private void closeApp() {
		if (getMainActivity() != null) {
			getMainActivity().finish();
		} else {
			System.exit(0);
		}
	}

    /**
     * Restores the action bar hidden in onCreateView and removes this fragment; like closeApp, it
     * ends the process when no SFActivity host is found.
     */
    private void closeDialog() {
        if (getMainActivity() != null) {
            getMainActivity().getSupportActionBar().show();
            getMainActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } else {
            System.exit(0);
        }
    }

	/**
	 * Returns null when the fragment is detached or hosted by any other activity type.
	 */
	private SFActivity getMainActivity() {
		if (getActivity() != null &&
				getActivity() instanceof SFActivity) {
			return (SFActivity) getActivity();
		} else {
			return null;
		}
	}

	/**
	 * An ActivityNotFoundException is only logged, and the app is closed whether or not the link
	 * opened.
	 */
	private void launchGooglePlayStore() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(mAppMetaData.getPartnerAppUrl())));
		} catch (ActivityNotFoundException e) {
			Logger.e("wasn't able to open browser for URL: "
					+ mAppMetaData.getPartnerAppUrl());
		}
		closeApp();
	}

	/**
	 * Args are set only when the shared instance is first created; later calls return that same
	 * object.
	 */
	public static MobileDeprecatedFragment newInstance() {
		if (mNemoDialog == null) {
			mNemoDialog = new MobileDeprecatedFragment();
		    Bundle args = new Bundle();
            mNemoDialog.setArguments(args);
		}
		return mNemoDialog;
	}
	
	/**
	 * Puts the overlay into shutdown mode: the dismiss button is hidden, both the icon and the
	 * continue button now close the app, and the top message switches to the shutdown text.
	 */
	private void onEndOfServiceDateReached() {
		mOnBackPressedExitApp = true;
		mDismissViewButton.setVisibility(View.INVISIBLE);
		setPartnerLauncherIconVisible();
		mPartnerAppIcon.setOnClickListener(mCloseAppListener);
		mContinueRunningApp.setOnClickListener(mCloseAppListener);
		mUserMsgTop.setText(getEndOfServiceDate(mAppMetaData, true));
	}

	/**
	 * With no partner URL, both partner controls are hidden. With a URL, the icon is made visible
	 * only after the end date; before that it keeps its layout visibility.
	 */
	private void setPartnerLauncherIconVisible() {
		if (mAppMetaData.getPartnerAppUrl() == null) {
			mContinueRunningApp.setVisibility(View.INVISIBLE);
			mPartnerAppIcon.setVisibility(View.INVISIBLE);
		} else {
			if (assesServiceEndDate(mAppMetaData)) {
				mPartnerAppIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * False when the metadata or its deprecation string is missing, so the overlay stays in
	 * pre-deadline mode.
	 */
	public boolean assesServiceEndDate(ApplicationMetadata appMetaData) {
		if (appMetaData == null) {
			return false;
		}
		String mobileDeprecation = appMetaData.getMobileDeprecation();
		if (mobileDeprecation == null) {
			return false;
		}

		return hasReachedEndOfService(mobileDeprecation);
	}

	/**
	 * Returns an empty string when no deprecation date exists. Otherwise the date is reformatted
	 * with the nemo_date_format resource pattern and put into either the shutdown or the
	 * pre-shutdown HTML message.
	 */
	protected CharSequence getEndOfServiceDate(ApplicationMetadata appMetaData,
			boolean showShutDown) {
		String mobileDeprecation = appMetaData.getMobileDeprecation();
		if (mobileDeprecation == null) {
			return "";
		}
		long serviceEndDate = normalizeDate(mobileDeprecation);
		String datePattern = getResources()
				.getString(R.string.nemo_date_format);
		SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
		String endOfApiServiceDate = dateFormat.format(serviceEndDate);

		if (showShutDown) {
			return Html.fromHtml(getString(R.string.shutdown_msg, endOfApiServiceDate));
		} else {
			return Html.fromHtml(getString(R.string.pre_shutdown_msg_top,
					endOfApiServiceDate));

		}
	}

	/**
	 * The end day counts as reached from midnight at its start, because normalizeDate drops the
	 * time of day and the comparison uses <=.
	 */
	public boolean hasReachedEndOfService(String apiServiceEndDate) {
		long date = normalizeDate(apiServiceEndDate);
		return date <= System.currentTimeMillis();
	}

	/**
	 * Depends only on the locale's country code, not on whether a partner URL exists.
	 */
	public boolean isPartnerAppAvailable(Locale locale) {
		String country = locale.getCountry();
		switch (country) {
		case "IT":
		case "DE":
		case "FR":
			return true;
		default:
			return false;
		}
	}

	/**
	 * Parsing, formatting and parsing again yields midnight of the given day in the default time
	 * zone. On a parse failure it returns the current time, so hasReachedEndOfService treats an
	 * unreadable date as already reached.
	 */
	protected long normalizeDate(String serviceEndDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
			String formatedDate = dateFormat.format(dateFormat
					.parse(serviceEndDate));
			return dateFormat.parse(formatedDate).getTime();
		} catch (ParseException e) {
			Logger.e("failed to parse date: " + serviceEndDate, e);
			return System.currentTimeMillis();
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature must be requested before the dialog's content is set, which is why it
		// happens here.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// The back key is always consumed. Depending on the mode it either closes the app
				// or removes the overlay; every other key passes through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mOnBackPressedExitApp) {
						Logger.d("detected back button press");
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

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mAppDeprecatedOverlay = inflater.inflate(R.layout.nemo_layout, null);

		// Expects an SFActivity host with a support action bar; the bar is hidden while the
		// overlay is shown.
		getMainActivity().getSupportActionBar().hide();
		mAppMetaData = SFSessionManager.getActiveSession().getApplicationMetaData();
		mAppSelectedLocale = CommonSettingsPreferences.getAppLocale(getMainActivity());

		mDismissViewButton = (ImageButton) mAppDeprecatedOverlay
				.findViewById(R.id.dismissViewBtn);
		mDismissViewButton.setOnClickListener(mReturnToAppListener);

		 mContinueRunningApp = (Button) mAppDeprecatedOverlay
				.findViewById(R.id.dismissOverlay);
		mContinueRunningApp.setOnClickListener(mReturnToAppListener);

		mPartnerAppIcon = (ImageView) mAppDeprecatedOverlay
				.findViewById(R.id.partnerAppIcon);

		mUserMsgTop = (TextView) mAppDeprecatedOverlay
				.findViewById(R.id.usr_message_top);
		mTermsAndConditionsLink = (TextView) mAppDeprecatedOverlay
				.findViewById(R.id.faq_link);
		mTermsAndConditionsLink.setOnClickListener(mFAQClickListener);
		// Called before the mode is chosen, so partner controls are hidden when no URL exists even
		// in pre-deadline mode.
		setPartnerLauncherIconVisible();
		if (assesServiceEndDate(mAppMetaData)) {
			onEndOfServiceDateReached();
		} else {
			
			mUserMsgTop.setText(getEndOfServiceDate(mAppMetaData, false));
		}
		return mAppDeprecatedOverlay;
	}

   @Override
   public void onStart() {
       super.onStart();
       Dialog dialog = getDialog();
       if (dialog != null) {
           // Stretches the window to the full screen with a transparent background so the layout
           // acts as an overlay; this runs in onStart because the dialog window exists by then.
           dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
           dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       }
   }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only if it still points at this instance, so a newer
		// instance is left alone.
		if (mNemoDialog == this) {
			mNemoDialog = null;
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
