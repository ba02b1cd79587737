/*
 * Settings screen that shows account, country, notification and external photo-source options and
 * writes the user's choices back. The fragment's lifecycle drives it: onCreate creates the
 * disposable container, and onCreateView binds views and subscribes to the active session. When
 * the session arrives on the main thread, the logout row, preference sections and photo-source
 * toggles are set up in that order. On each resume the fragment listens for login and logout bus
 * events and reloads the messaging preferences, then lines up the push opt-in with the device
 * setting. Logout swaps the user session for a guest session on a background thread and then hides
 * the user-only rows. Every subscription it tracks is cleared in onDestroy.
 */
package com.branetec.mobile.library.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.AlbumPicker;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.library.checkout.datamodel.messaging.Transactional;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.commons.notification.PushNotificationSDKManager;
import com.branetec.mobile.library.component.apis.google.GoogleClients;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.component.util.PushNotificationUtil;
import com.branetec.mobile.library.ui.settings.ExternalPhotoSourceSettings.PhotoSourceStatus;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Every getActivity() call here is cast to SFActivity, so the fragment must be hosted by one.
 */
public class SettingsFragment extends SFBaseFragment {

	private static final String TAG = "SettingsFragment";
	/**
	 * Matched in onActivityResult; returning with this code re-registers the push token.
	 */
	private static final int NOTIFICATION_SETTINGS_REQUEST_CODE = 10001;
	/**
	 * Passed when the system locale settings are opened; onActivityResult has no branch for it, so
	 * that return only reaches super.
	 */
	private static final int LOCALE_SETTINGS_REQUEST_CODE = 10002;

	/**
	 * Captured once in onCreate, when the fragment is already attached. The click listeners and
	 * intent builders read it later.
	 */
	private Context context;

	private LinearLayout tBSettingsLogout;

	private ToggleButton tBSettingsInstagramSource;
	private ToggleButton tBSettingsFacebookSource;
	private ToggleButton tBSettingsGoogleSource;

	private RelativeLayout mGooglePhotoSourceToggle;
	private RelativeLayout mFacebookPhotoSourceToggle;
	private RelativeLayout mInstagramPhotoSourceToggle;

	private TextView mGooglePhotosDisabled;
	private TextView mInstagramPhotosDisabled;
	private TextView mFacebookPhotosDisabled;

	// push notifications
	private LinearLayout mPushNotificationPrefs;

	// email notifications
	private LinearLayout mEmailNotificationPrefs;
	/**
	 * Bound in initUserPreferences. Its listener sends promotional email opt-in changes to the
	 * server.
	 */
	private ToggleButton mEmailNotificationToggle;
	/**
	 * Set only when getAccountPreferences succeeds. initUserPreferences shows the email section
	 * only when this is already non-null.
	 */
	private MessagingPreferences mUserPreferences;

	/**
	 * Holds the session, metadata, token and preference subscriptions so that onDestroy can cancel
	 * them together.
	 */
	private CompositeDisposable mDisposables;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before onCreateView, because initViews adds the session subscription to it.
		mDisposables = new CompositeDisposable();

		// getContext() is non-null here because onCreate runs after the fragment is attached.
		initVars();
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.settings_fragment, container, false);
		((SFActivity) getActivity()).updateTitle(getString(R.string.actionbar_title_settings));
		((SFActivity) getActivity()).showBackArrow(true);
		// Binding happens after the title and back arrow are set; the session-dependent setup
		// inside finishes later and asynchronously.
		initViews(v);

		return v;
	}

	private void initVars() {
		context = getContext();
	}

	private void initViews(View v) {

		// Applies the regular custom font to the whole inflated tree. The three "disabled" labels
		// below get the same font set again explicitly.
		FontUtils.setCustomFontRegularFromRoot((ViewGroup) v);

		tBSettingsLogout = v.findViewById(R.id.tBSettingsLogout);

		tBSettingsInstagramSource = v.findViewById(R.id.tBSettingsInstagramSource);
		tBSettingsFacebookSource = v.findViewById(R.id.tBSettingsFacebookSource);
		tBSettingsGoogleSource = v.findViewById(R.id.tBSettingsGoogleSource);
		mGooglePhotoSourceToggle = v.findViewById(R.id.googlePhotoSourceToggle);
		mFacebookPhotoSourceToggle = v.findViewById(R.id.facebookPhotoSourceToggle);
		mInstagramPhotoSourceToggle = v.findViewById(R.id.instgramPhotoSourceToggle);
		mGooglePhotosDisabled = v.findViewById(R.id.googlePhotoSourceDisabled);
		mInstagramPhotosDisabled = v.findViewById(R.id.instagramPhotoSourceDisabled);
		mFacebookPhotosDisabled = v.findViewById(R.id.facebookPhotoSourceDisabled);
		mGooglePhotosDisabled.setTypeface(FontUtils.getCustomFontRegular(getContext()));
		mInstagramPhotosDisabled.setTypeface(FontUtils.getCustomFontRegular(getContext()));
		mFacebookPhotosDisabled.setTypeface(FontUtils.getCustomFontRegular(getContext()));

		// subscribe for session change and setup view

		mDisposables.add(SFSessionManager
				.getActiveSessionObservable(getContext())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess(session -> {
					// Runs on the main thread only once the session source emits a value. The
					// logout row goes first, then the preference sections, then the photo-source
					// toggles, which use the views bound above. If no session value is emitted,
					// none of the three runs.
					setupLogoutButton(session);
					initUserPreferences(v, session);
					initListeners();
				})
				.subscribe());

	}

	/**
	 * Shows the country section if the feature is on, binds the push and email notification views,
	 * and makes the notification text open the system settings. The email section is shown only
	 * for a non-guest session whose preferences are already loaded; otherwise it stays hidden
	 * until getAccountPreferences succeeds and reveals it.
	 */
	private void initUserPreferences(View v, ISFSession session) {
		// add country section if enabled in feature
		initCountrySettingsView(v);

		// get push notification info
		TextView notificationPreferences = v.findViewById(R.id.notificationPreferences);
		notificationPreferences.setTypeface(FontUtils.getCustomFontRegular(getContext()));
		mPushNotificationPrefs = v.findViewById(R.id.pushNotificationSection);

		//email notifications
		mEmailNotificationPrefs = v.findViewById(R.id.emailNotificationsSection);
		mEmailNotificationToggle = mEmailNotificationPrefs.findViewById(R.id.tbEmailPromos);

		// push notification text and listener
		notificationPreferences.setText(Html.fromHtml(getString(R.string.settings_order_notification_toggle_title)));
		// A tap opens the app's system notification settings for a result, so onActivityResult can
		// re-register the push token afterwards.
		notificationPreferences.setOnClickListener(mPushNotificationToggleListener);

		// Either this call or the preference fetch started in onResume may finish first. The
		// section ends up visible as long as the fetch succeeds for a user session.
		if (isUserLoggedIn(session) && mUserPreferences != null) {
			mEmailNotificationPrefs.setVisibility(View.VISIBLE);
			mEmailNotificationToggle.setOnCheckedChangeListener(mEmailNotificationToggleListener);
		} else {
			mEmailNotificationPrefs.setVisibility(View.GONE);
		}
	}

	private void initCountrySettingsView(View v) {

		// country settings
		LinearLayout countrySettings = v.findViewById(R.id.countrySettings);
		// Feature flag read from a boolean resource, so it can differ per build or resource
		// configuration.
		boolean showCountrySettings = getResources().getBoolean(R.bool.app_feature_country_settings);
		if (!showCountrySettings) {
			countrySettings.setVisibility(View.GONE);
		} else {
			countrySettings.setVisibility(View.VISIBLE);
			setCountrySettingsViewTexts(v);
		}

	}

	private void setCountrySettingsViewTexts(View v) {

		TextView currentCountryTextView = v.findViewById(R.id.countrySettingsTitle);
		// The country comes from the stored app locale. getDisplayCountry names it in the device's
		// default language and returns an empty string for a locale without a country.
		String countryName = CommonSettingsPreferences.getAppLocale(getContext()).getDisplayCountry();
		currentCountryTextView.setText(getString(R.string.settings_current_country_title, countryName));

		TextView countryPicker = v.findViewById(R.id.countryPreferences);

		// When allowed, the text is the select-country sentence followed by the device-settings
		// sentence, each with its own link. Otherwise a single default sentence carries only the
		// device-settings link.
		if (doShowChangeAppCountry()){

			SpannableString changeCountrySpan = launchSelectCountryScreen();
			countryPicker.setText(changeCountrySpan);

			SpannableString changeCountrySpan2 = launchDeviceSettings(R.string.settings_change_country_text_2);
			countryPicker.append(changeCountrySpan2);


		} else{

			SpannableString changeCountrySpan2 = launchDeviceSettings(R.string.settings_change_country_default);
			countryPicker.setText(changeCountrySpan2);
		}


		// Without LinkMovementMethod the spans would be coloured but taps would never reach their
		// onClick.
		countryPicker.setMovementMethod(LinkMovementMethod.getInstance());

		currentCountryTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
		countryPicker.setTypeface(FontUtils.getCustomFontRegular(getContext()));
	}

	/**
	 * Returns false when the session has no application metadata, or when the current app version
	 * is behind the minimum version that the metadata gives for this feature; otherwise it returns
	 * true.
	 */
	private boolean doShowChangeAppCountry() {

		if (SFSessionManager.getActiveSession().getApplicationMetaData() == null) {
			return false;
		}

		String minAppVerForShowingCountryPickerFeature = SFSessionManager.getActiveSession().getApplicationMetaData().getEnableChangeCountryMinAppVersion();
		boolean isCurrentAppVerBehind = new AppUpgradeHelper().isCurrentAppVersionBehind(minAppVerForShowingCountryPickerFeature, getContext(), true);

		if (isCurrentAppVerBehind) {
			return false;
		}

		return true;
	}

	/**
	 * Builds the text only; the new screen opens later, when the span is tapped. The link string
	 * must occur inside the full text: indexOf would otherwise give -1 and setSpan would throw.
	 * For example, in a full text "Change to another country" with link "another country", start
	 * is 10 and end is 10 + 15 = 25.
	 */
	private SpannableString launchSelectCountryScreen() {

		String clickablePart = getString(R.string.settings_change_country_link);
		String allPartsOfText = getString(R.string.settings_change_country_text);

		int start = allPartsOfText.indexOf(clickablePart);
		int end = start + clickablePart.length();

		SpannableString ss = new SpannableString(allPartsOfText);
		// A tap pushes a new SettingsChangeCountryFragment through the host activity.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				// country picker fragment
				SettingsChangeCountryFragment countryPikerFragment = new SettingsChangeCountryFragment();
				((SFActivity) getActivity()).showFragment(countryPikerFragment, true);

			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				//this is to remove the underlining
				ds.setUnderlineText(false);
			}
		};

		int linkTextColor = getLinkColor();
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the clickable
		// range.
		ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(linkTextColor), start, end, 0);
		return ss;
	}

	/**
	 * Same pattern as launchSelectCountryScreen, but the link is the shared input-language link
	 * text. Each resource passed here must contain that link string, or setSpan throws on the -1
	 * start.
	 */
	private SpannableString launchDeviceSettings(int txtResourceId) {
		String linkName = getString(R.string.settings_change_input_language_link);
		String titleText = getString(txtResourceId);

		int start = titleText.indexOf(linkName);
		int end = start + linkName.length();
		SpannableString ss = new SpannableString(titleText);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				// device settings intent
				SplunkReporter.getInstance().reportEventToSplunk(TAG, "deviceLocaleSettingsRequest", AReporter.LogLevel.INFO);
				// Logs the request to the event reporter, then opens the system locale settings
				// with the package extras from getDeviceSettingsIntent.
				Intent i = getDeviceSettingsIntent(Settings.ACTION_LOCALE_SETTINGS, context);
				startActivityForResult(i, LOCALE_SETTINGS_REQUEST_CODE);

			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				//this is to remove the underlining
				ds.setUnderlineText(false);
			}
		};
		int linkTextColor = getLinkColor();
		ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(linkTextColor), start, end, 0);
		return ss;
	}

	private int getLinkColor() {
		// The themed two-argument getColor needs API 23 or later.
		return getResources().getColor(R.color.sf_weblink_txt_color, getContext().getTheme());
	}

	/**
	 * Loads a status for each photo source on a background thread and routes the three keys to
	 * their show methods on the main thread. A missing key gives null, which matches neither
	 * TERMINATED nor ACTIVE, so that source is shown as disabled.
	 */
	private void initListeners() {

		// get external source options flags from metadata
		mDisposables.add(ExternalPhotoSourceSettings.getExternalSourceOptions(getContext())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>>() {
					@Override
					public void onError(Throwable e) {
						// When the metadata can't be loaded, all three toggles are greyed out but
						// stay visible.
						tBSettingsGoogleSource.setEnabled(false);
						tBSettingsFacebookSource.setEnabled(false);
						tBSettingsInstagramSource.setEnabled(false);
						Logger.e("cannot obtain app metadata");

					}

					@Override
					public void onSuccess(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> metadataMap) {
						showGooglePhotoSourceOption(metadataMap.get("google_photos_source_option"));
						showInstagramPhotoSourceOption(metadataMap.get("instagram_source_option"));
						showFacebookPhotoSourceOption(metadataMap.get("facebook_source_option"));
					}
				}));
	}

	/**
	 * Logged in here means a non-null, non-guest session. getAccountPreferences uses isUser()
	 * instead.
	 */
	private boolean isUserLoggedIn(ISFSession session) {
		return session != null && !session.isGuest();
	}

	/**
	 * For a logged-in session, the logout row becomes visible with the text "<logout label> -
	 * <session user id>". The session is cast to CSFSession to read that id. For a guest or null
	 * session the row is left in its layout state.
	 */
	private void setupLogoutButton(ISFSession session) {
		if (!isUserLoggedIn(session)) {
			return;
		}

		tBSettingsLogout.setVisibility(View.VISIBLE);
		tBSettingsLogout.setOnClickListener(mLogoutClickListener);
		StringBuilder sb = new StringBuilder(getResources().getString(R.string.settings_logout));
		sb.append(" - ");

		sb.append(((CSFSession) session).getSessionUserId());

		((TextView) tBSettingsLogout.findViewById(R.id.logout_text_view)).setText(sb);
	}

	/**
	 * Uses three cases, as the Google and Instagram methods do. TERMINATED hides the row. ACTIVE
	 * shows the toggle with the user's saved choice and saves every change. Any other status, null
	 * included, shows the disabled label and greys the toggle out.
	 */
	private void showFacebookPhotoSourceOption(PhotoSourceStatus photoSourceStatus) {

		if (photoSourceStatus == PhotoSourceStatus.TERMINATED) {
			// hide this option
			mFacebookPhotoSourceToggle.setVisibility(View.GONE);
		} else if (photoSourceStatus == PhotoSourceStatus.ACTIVE) {
			// check if setting is enabled for user and show setting
			boolean enabled = ExternalPhotoSourceSettings.isPhotoSourceEnabledByUser(getContext(), "facebook_source_option");
			// The saved value is set before the listener is attached, so restoring it doesn't
			// write the preference back.
			tBSettingsFacebookSource.setChecked(enabled);
			tBSettingsFacebookSource.setOnCheckedChangeListener((buttonView, isChecked) -> {
				ExternalPhotoSourceSettings.setPrefFacebookSource(getActivity(), isChecked);
			});

		} else {
			String toggleText = formatSourceDisabledText(R.string.photo_source_facebook);
			mFacebookPhotosDisabled.setVisibility(View.VISIBLE);
			tBSettingsFacebookSource.setEnabled(false);
			mFacebookPhotosDisabled.setText(toggleText);
		}
	}

	/**
	 * Puts the localized source name into the disabled-source template, then runs it through
	 * fromHtml and toString to strip the markup, leaving plain text. An Exception is logged and
	 * any other Throwable is swallowed; in both cases an empty string is returned and the label is
	 * blank.
	 */
	private String formatSourceDisabledText(int baseResString) {

		String text = "";
		try {
			String photoSource = getString(baseResString);
			text = Html.fromHtml(String.format(getString(R.string.external_photo_source_disabled), photoSource)).toString();

		} catch (Exception e) {
			Logger.e(e);
		} catch (Throwable throwable) {
			// ignore
		}
		return text;
	}

	private void showGooglePhotoSourceOption(PhotoSourceStatus photoSourceStatus) {

		if (photoSourceStatus == PhotoSourceStatus.TERMINATED) {
			// hide this option
			mGooglePhotoSourceToggle.setVisibility(View.GONE);
		} else if (photoSourceStatus == PhotoSourceStatus.ACTIVE) {

			// check if setting is enabled for user and show setting
			boolean enabled = ExternalPhotoSourceSettings.isPhotoSourceEnabledByUser(getContext(), "google_photos_source_option");
			tBSettingsGoogleSource.setChecked(enabled);
			tBSettingsGoogleSource.setOnCheckedChangeListener((buttonView, isChecked) -> {
				// The callback runs when the save completes and refreshes the account line under
				// the toggle.
				ExternalPhotoSourceSettings.setPrefGoogleSource(getContext(), isChecked, task -> updateTextOnGoogleToggle());
			});
			// Sets the account line right away from the stored tokens, before any toggle change.
			updateTextOnGoogleToggle();
		} else {
			String toggleText = formatSourceDisabledText(R.string.settings_google_source_title);
			mGooglePhotosDisabled.setVisibility(View.VISIBLE);
			tBSettingsGoogleSource.setEnabled(false);
			// Unlike the other two sources, the already plain text is passed through fromHtml once
			// more, so a Spanned is set.
			mGooglePhotosDisabled.setText(Html.fromHtml(toggleText));
			// getView() is null once the view is destroyed, so the info line is hidden only while
			// a view exists.
			View view = getView();
			if (view != null) {
				view.findViewById(R.id.settingsGoogleInfoText).setVisibility(View.GONE);
			}
		}
	}

	private void showInstagramPhotoSourceOption(PhotoSourceStatus photoSourceStatus) {

		if (photoSourceStatus == PhotoSourceStatus.TERMINATED) {
			// hide this option
			mInstagramPhotoSourceToggle.setVisibility(View.GONE);
		} else if (photoSourceStatus == PhotoSourceStatus.ACTIVE) {
			// check if setting is enabled for user and show setting
			boolean enabled = ExternalPhotoSourceSettings.isPhotoSourceEnabledByUser(getContext(), "instagram_source_option");
			tBSettingsInstagramSource.setChecked(enabled);
			tBSettingsInstagramSource.setOnCheckedChangeListener((buttonView, isChecked) -> {
				ExternalPhotoSourceSettings.setPrefInstagramSource(getActivity(), isChecked);
			});
		} else {
			String toggleText = formatSourceDisabledText(R.string.photo_source_instagram);
			mInstagramPhotosDisabled.setVisibility(View.VISIBLE);
			tBSettingsInstagramSource.setEnabled(false);

			mInstagramPhotosDisabled.setText(toggleText);
		}
	}

	/**
	 * Created with the fragment, but it reads the context field only on a click, after onCreate
	 * has set it.
	 */
	private View.OnClickListener mPushNotificationToggleListener = view -> {
			Intent intent = getDeviceSettingsIntent(Settings.ACTION_APP_NOTIFICATION_SETTINGS, context);
			startActivityForResult(intent, NOTIFICATION_SETTINGS_REQUEST_CODE);
	};

	/**
	 * Builds a settings intent for the given action with this app's package. Below API 26 it adds
	 * the extras "app_package" and "app_uid"; from API 26 on it adds only
	 * Settings.EXTRA_APP_PACKAGE. For example, on API 25 the intent carries both the package and
	 * the uid, and on API 30 only the package.
	 */
	public static Intent getDeviceSettingsIntent(String intentAction, Context context) {
		Intent i = new Intent();
		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		// The log text is fixed; the actual SDK number follows it.
		Logger.d("SDK_INT = below O (26) " + SDK_INT);
		if (SDK_INT < android.os.Build.VERSION_CODES.O) { // below Android O
			i.putExtra("app_package", context.getPackageName());
			i.putExtra("app_uid", context.getApplicationInfo().uid);
			i.setAction(intentAction);
		} else { // Android O and above
			i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

			i.setAction(intentAction);

		}

		return i;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("result code: " + resultCode);
		if (requestCode == NOTIFICATION_SETTINGS_REQUEST_CODE) {

			subscribePushNotifications();
		}
	}

	/**
	 * Compares the server-side push opt-in, read from the push JSON through the manager, with
	 * whether notifications are enabled on the device. If they differ, the device value is sent as
	 * the transactional push preference. For example, server opt-in true with notifications turned
	 * off in system settings sends false. If the preferences, transactional section or push object
	 * is missing, nothing is sent.
	 */
	private void updatePushPreferencesIfNeeded(MessagingPreferences mUserPreferences) {

		if (mUserPreferences == null || mUserPreferences.getTransactional() == null || mUserPreferences.getTransactional().getPush() == null) {
			return;
		}

		Transactional transactional = mUserPreferences.getTransactional();
		JsonObject pushObj = transactional.getPush();
		boolean isUserPreferenceForPushEnabled = MessagingPreferencesManager
				.getInstance()
				.getDevicePreferences(getContext(), pushObj)
				.getOptIn();

		boolean isPushEnabledInDevice = NotificationManagerCompat.from(context).areNotificationsEnabled();

		if (isUserPreferenceForPushEnabled != isPushEnabledInDevice) {   // if different we need to update preferences
			updateMessagingPreferences(NotificationsResource.PreferenceType.TRANSACTIONAL,
					PreferenceChannel.ChannelType.PUSH, isPushEnabledInDevice);
		}
	}

	/**
	 * Registers the push token on an io thread. With no observeOn, the callbacks also run off the
	 * main thread. Only a non-empty token is stored, with two separate apply() edits: the token
	 * first, then the sent flag. A failure is only reported, with 0L as the second argument.
	 */
	private void subscribePushNotifications() {

		mDisposables.add(
				new PushNotificationUtil()
						.registerFcmToken(getContext())
						.subscribeOn(Schedulers.io())
						.subscribeWith(new DisposableSingleObserver<String>() {
							@Override
							public void onError(Throwable t) {
								SplunkReporter.getInstance().reportTokenRegistrationError("registerFcmToken_settings_onError", 0L, t);
							}

							@Override
							public void onSuccess(String token) {
								if (!TextUtils.isEmpty(token)) {
									SharedPreferences sharedPreferences =
											PreferenceManager.getDefaultSharedPreferences(getContext());
									sharedPreferences
											.edit()
											.putString("generatedFCMToken", token)
											.apply();

									sharedPreferences
											.edit()
											.putBoolean("sentTokenToServer", true)
											.apply();
								}
							}
						})
		);
	}

	/**
	 * Each change of the email toggle sends the new state as the promotional email preference.
	 */
	private CompoundButton.OnCheckedChangeListener mEmailNotificationToggleListener = (buttonView, isChecked) -> {
		Logger.d("messaging preferences - email prefs is checked: " + isChecked);
		updateMessagingPreferences(NotificationsResource.PreferenceType.PROMOTIONAL, PreferenceChannel.ChannelType.EMAIL, isChecked);
	};

	/**
	 * Order on a tap: the Google sign-out is decided and started on the main thread while the user
	 * session is still active. Then the preference reset is subscribed with that same session.
	 * Finally the logout steps run on an io thread.
	 */
	private View.OnClickListener mLogoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			Logger.d("Branetec logout started");

			if (shouldLogoutOfGoogle(SFSessionManager.getActiveSession())) {
				signOutOfGoogle();
			}

			// The body runs only when subscribed below. Its order: track, close the user session,
			// open a guest session, publish the logout event, unregister the push user, clear the
			// cart. The first exception skips the remaining steps and is reported before it is
			// passed on through onError.
			Completable logoutCompletable = Completable.create(subscriber -> {
				try {
					TrackingManager.getInstance().trackLogout(getContext());

					SplunkReporter.getInstance().reportAppEvent("BranetecLogout", "SettingsFragment", "logout start");

					// close the current session
					ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
					((CSFSession) session).close();

					Logger.d("Branetec logout user session closed");

					// open a guest session
					session = SFSessionManager.openGuestSession(getContext());

					Logger.d("Branetec logout guest session opened");

					// This fragment's own subscribeEvents handler also receives this event and
					// hides the email section.
					RxBus.getInstance().publish(RxBus.BranetecLogoutEvent, new Object());

					Logger.d("Branetec logout event sent");

					PushNotificationSDKManager.getInstance(getContext()).unregisterAppUser();

					ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
					// session was reassigned above, so this clears the cart of the new guest
					// session.
					shoppingCartDataManager.clearShoppingCart((CSFSession) session);

					SplunkReporter.getInstance().reportEventToSplunk(TAG, "logout", AReporter.LogLevel.INFO);

					Logger.d("Branetec logout guest cart cleared");

					subscriber.onComplete();

				} catch (Exception e) {
					Logger.d("Branetec logout error: " + e.getMessage());
					Logger.e(e);
					SplunkReporter.getInstance().reportAppErrorEvent("logout_error", TAG, "Logout attempt failed!", e);
					subscriber.onError(e);
				}
			});

			// reset the communication preferences on logout
			MessagingPreferencesManager
					.getInstance()
					.resetCommunicationPreferencesOnLogout(SFSessionManager.getActiveSession())
					.subscribeOn(Schedulers.io())
					.subscribe(); // just subscribe and move along - let it take care of itself!

			// Completion is observed on the main thread so onLogoutCompleted can touch views. An
			// error is only logged here, since it was already reported inside the body.
			mDisposables.add(
					logoutCompletable
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe( () -> onLogoutCompleted(), e -> Logger.e(e) )
			);
		}
	};


	/**
	 * A null session returns true. Otherwise it returns true only when the last signed-in Google
	 * account has an email that equals the session user id, ignoring case, so values that differ
	 * only in letter case still match. With no account or no email it returns false.
	 */
	private boolean shouldLogoutOfGoogle(ISFSession activeSession) {
		if (activeSession != null) {
			// with an existing Google sign-in, sign out of Google too
			// when its account is the one of the Branetec session
			GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(getContext());
			if (googleSignInAccount != null && googleSignInAccount.getEmail()!=null) {
				// if the email is same in branetec session and Google session
				return googleSignInAccount.getEmail().equalsIgnoreCase(((CSFSession) activeSession).getSessionUserId());
			} else {
				return false;
			}
		} else return true;
	}

	private void signOutOfGoogle() {
		// signOut starts the sign-out without waiting for its result; the stored connect token is
		// then cleared and the account line re-evaluated.
		GoogleClients.INSTANCE.getGoogleSignInClient(requireContext()).signOut();
		LibraryObject.INSTANCE.getAppParams().clearBranetecGoogleConnectToken();
		updateTextOnGoogleToggle();
	}

	/**
	 * Shows the logged-in text with the account email only when a stored refresh or access token
	 * exists and the last signed-in account has a non-empty email. Every other case shows the
	 * logged-out text. A null getView() throws inside the try and is only logged.
	 */
	private void updateTextOnGoogleToggle() {
		try {
			TextView googleInfoText = getView().findViewById(R.id.settingsGoogleInfoText);
			if (googleInfoText == null) {
				return;
			}
			LibraryObject libraryObject = LibraryObject.INSTANCE;
			// show the Google account only when a Google token is stored
			if (libraryObject.getAppParams().getGooglePhotosRefreshToken() != null
					|| libraryObject.getAppParams().getGoogleConnectAccessToken() != null) {
				GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(getContext());
				if (googleSignInAccount != null && googleSignInAccount.getEmail() != null
						&& !googleSignInAccount.getEmail().isEmpty()) {
					// The template takes the account email through String.format.
					googleInfoText.setText(String.format(getText(R.string.settings_google_info_text_logged_in).toString(),
							googleSignInAccount.getEmail()));
					return;
				}
			}
			googleInfoText.setText(getText(R.string.settings_google_info_text_logged_out).toString());
		} catch (Exception e) {
			Logger.e(e);
			Logger.e(e.getMessage());
		}
	}

	/**
	 * Sends one preference change for the active session and records the opt-in change with the
	 * requested value, on success and on failure alike. On success the email toggle is synced to
	 * the server's value and the push JSON is passed back to the manager.
	 */
	private void updateMessagingPreferences(final NotificationsResource.PreferenceType preferenceType, final PreferenceChannel.ChannelType channelType, final boolean isChecked) {

		// make the API call
		mDisposables.add(MessagingPreferencesManager
				.getInstance()
				.setCommunicationPreferences(SFSessionManager.getActiveSession(), preferenceType, channelType, isChecked)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<MessagingPreferences>() {
					@Override
					public void onError(Throwable e) {

						SplunkReporter.getInstance().reportAppErrorEvent("messaging_prferences_retry_update_failed",
								SettingsFragment.class.getSimpleName(), "Error on updateMessagingPreferences()", e);

						TrackingManager.getInstance().trackPushNotificationOptInChanged(SettingsFragment.this.getContext(), isChecked);

						Logger.d("email channel preferences: " + "error: " + e.getCause());
					}

					@Override
					public void onSuccess(MessagingPreferences messagingPreferences) {
						Logger.d("email channel preferences: " + MessagingPreferences.toString(messagingPreferences));

						boolean emailPreferenceOptInFlag = messagingPreferences.getPromotional().getEmail().getOptIn();
						// setChecked fires the attached listener only when the value actually
						// changes. A server value that differs from the toggle therefore sends one
						// more update.
						mEmailNotificationToggle.setChecked(emailPreferenceOptInFlag);

						JsonObject pushObj = messagingPreferences.getTransactional().getPush();
						if (pushObj != null) {
							MessagingPreferencesManager
									.getInstance()
									.getDevicePreferences(getContext(), pushObj);
						}

						TrackingManager.getInstance().trackPushNotificationOptInChanged(SettingsFragment.this.getContext(), isChecked);
					}

				}));
	}

	/**
	 * Runs only for a user session; a null or non-user session returns without loading. A failure
	 * hides the email section. Success stores the preferences, shows the section, sets the toggle,
	 * attaches the listener, and then lines up the push opt-in with the device setting.
	 */
	private void getAccountPreferences() {

		ISFSession session = SFSessionManager.getActiveSession();
		if (session == null) {
			return;
		}
		if (session.isUser()) {
			mDisposables.add(MessagingPreferencesManager.getInstance()
					.getCommunicationPreferences(getContext())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(new DisposableSingleObserver<MessagingPreferences>() {
						@Override
						public void onError(Throwable e) {
							mEmailNotificationPrefs.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(MessagingPreferences preferences) {
							mUserPreferences = preferences;
							Logger.d("user preferences: " + preferences.toString());

							mEmailNotificationPrefs.setVisibility(View.VISIBLE);
							boolean emailPreferenceOptInFlag = preferences.getPromotional().getEmail().getOptIn();
							// A listener attached earlier, by initUserPreferences or a previous
							// resume, fires here if the value changes.
							mEmailNotificationToggle.setChecked(emailPreferenceOptInFlag);
							mEmailNotificationToggle.setOnCheckedChangeListener(mEmailNotificationToggleListener);

							updatePushPreferencesIfNeeded(mUserPreferences);
						}
					}));
		}
	}

	/**
	 * Hides the logout row and the email section, and clears any picked photos and albums. A
	 * failure is logged and reported rather than thrown.
	 */
	private void onLogoutCompleted() {
		try {
			tBSettingsLogout.setVisibility(View.GONE);
			mEmailNotificationPrefs.setVisibility(View.GONE);
			// reset various pickers for front end tasks and previously selected items
			Logger.d("Branetec logout onLogoutCompleted");
			PhotoPicker.getInstance().clearPickedPhotos();
			AlbumPicker.getInstance().clearPickedPhotoAlbums();
			Logger.d("Branetec logout onLogoutCompleted - all done");
		} catch (Exception e) {
			Logger.e(e);
			SplunkReporter.getInstance().reportAppErrorEvent("logout_error", TAG, "Logout attempt failed!", e);
		}
	}

	/**
	 * Reloads the messaging preferences for the new user.
	 */
	private void onBranetecLogin() {
		getAccountPreferences();  // obtain messaging preferences for user
	}

	/**
	 * Hides the email section, since those preferences belong to the user who logged out.
	 */
	private void onBranetecLogout() {
		Logger.d("Branetec logout event in SettingsFragment");
		mEmailNotificationPrefs.setVisibility(View.GONE);
	}

	/**
	 * Pops the parent fragment manager's back stack and returns true.
	 */
	public boolean onBackPressed() {
		getParentFragmentManager().popBackStack();
		return true;
	}

	/**
	 * The bus subscriptions and registration made here are undone in onPause. The preferences are
	 * reloaded on every resume, so changes made elsewhere show up.
	 */
	@Override
	public void onResume() {

		super.onResume();
		subscribeEvents();

		BusProvider.getInstance().register(this);

		getAccountPreferences();

	}

	@Override
	public void onPause() {
		// Both buses are unregistered before super.onPause, matching the registrations made in
		// onResume.
		BusProvider.getInstance().unregister(this);
		RxBus.getInstance().unregister(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// clear() disposes every tracked subscription but keeps the container usable.
		if (mDisposables != null && !mDisposables.isDisposed()) {
			mDisposables.clear();
		}
		super.onDestroy();
	}

	/**
	 * Subscribe event bus to listen events
	 */
	protected void subscribeEvents() {

		// #### subscribe logout event ####
		RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLogoutEvent, this, t -> {
			// An IllegalStateException from the handler is logged and swallowed; any other
			// exception is not caught here.
			try {
				Logger.d("Branetec logout event in SettingsFragment");
				onBranetecLogout();
			} catch (IllegalStateException e) {
				Logger.e("BranetecLogoutEvent - IllegalStateException");
			}
		});

		// #### subscribe login event ####
		RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, t -> {
			// Same guard as the logout handler; the work is a reload of the account preferences.
			try {
				Logger.d("Branetec login event");
				onBranetecLogin();
			} catch (IllegalStateException e) {
				Logger.e("BranetecLoginEvent - IllegalStateException");
			}
		});
	}

	/**
	 * No analytics screen category or value is supplied for this screen.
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
