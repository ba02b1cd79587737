/*
 * Builds and drives the app settings screen: the country/locale link, the push and email
 * notification preferences, the toggles for external photo sources, and the logout button. When
 * the view is created, the fragment subscribes to the active session observable, and each session
 * it receives sets up the logout button, the user preferences section and the photo source
 * options. onResume subscribes to the login and logout bus events and refetches account messaging
 * preferences; onPause unregisters from both buses. Every Rx subscription goes into one
 * CompositeDisposable, which is created in onCreate and handled in onDestroy, so onCreate must run
 * before any of the other flows. Logout runs as a Completable that closes the user session, opens
 * a guest session and then resets the UI in onLogoutCompleted.
 */
package com.branetec.mobile.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.gson.JsonObject;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.AlbumPicker;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.checkout.datamodel.messaging.Transactional;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.notification.PushNotificationSDKManager;
import com.branetec.mobile.component.util.BusProvider;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.PushNotificationUtil;

import f.a.Completable;
import f.a.CompletableEmitter;
import f.a.d1.Schedulers;
import f.a.s0.d.AndroidSchedulers;
import f.a.u0.CompositeDisposable;
import f.a.z0.DisposableSingleObserver;

import h.c.a.NonNull;

import java.util.HashMap;

public class SettingsFragment extends SFBaseFragment {
    public static final String TAG = SettingsFragment.class.getName();
    /**
     * Request codes passed to startActivityForResult; only the notification code triggers
     * follow-up work in onActivityResult.
     */
    private static final int NOTIFICATION_SETTINGS_REQUEST_CODE = 10001;
    private static final int LOCALE_SETTINGS_REQUEST_CODE = 10002;
    private LinearLayout tBSettingsLogout;
    private ToggleButton mEmailNotificationToggle;
    private ToggleButton tBSettingsFacebookSource;
    private ToggleButton tBSettingsInstagramSource;
    private ToggleButton tBSettingsGoogleSource;
    private LinearLayout mPushNotificationPrefs;
    private LinearLayout mEmailNotificationPrefs;
    private RelativeLayout mGooglePhotoSourceToggle;
    private RelativeLayout mFacebookPhotoSourceToggle;
    private RelativeLayout mInstagramPhotoSourceToggle;
    private TextView mGooglePhotosDisabled;
    private TextView mInstagramPhotosDisabled;
    private TextView mFacebookPhotosDisabled;
    /**
     * Holds every subscription this fragment starts. It is created in onCreate, so any code that
     * adds to it must run after onCreate.
     */
    private CompositeDisposable mDisposables;
    /**
     * Last messaging preferences fetched by getAccountPreferences. It stays null until the first
     * fetch succeeds, and while it is null initUserPreferences keeps the email section hidden.
     */
    private MessagingPreferences mUserPreferences;
    /**
     * Application context set in initVars. It is used to build the settings intents and to query
     * the notification manager, and it does not depend on the fragment being attached.
     */
    private Context context;

    /**
     * Opens the system notification settings for this app. The result returns through
     * onActivityResult, which then registers the FCM token.
     */
    private View.OnClickListener mPushNotificationToggleListener = view -> {
        startActivityForResult(getDeviceSettingsIntent("android.settings.APP_NOTIFICATION_SETTINGS", context), NOTIFICATION_SETTINGS_REQUEST_CODE);
    };

    /**
     * Reports the request to Splunk, then opens the system locale settings. onActivityResult only
     * logs the result for this request code.
     */
    private View.OnClickListener mCountrySettingsListener = view -> {
        SplunkReporter.getInstance().reportEventToSplunk(TAG, "deviceLocaleSettingsRequest", AReporter.LogLevel.INFO);
        startActivityForResult(getDeviceSettingsIntent("android.settings.LOCALE_SETTINGS", context), LOCALE_SETTINGS_REQUEST_CODE);
    };

    /**
     * Sends only the PROMOTIONAL EMAIL preference with the new checked state.
     * updateMessagingPreferences then sets the toggle again from the server's reply.
     */
    private CompoundButton.OnCheckedChangeListener mEmailNotificationToggleListener = (compoundButton, isChecked) -> {
        Logger.d(TAG, "messaging preferences - email prefs is checked: " + isChecked);
        updateMessagingPreferences(NotificationsResource.PreferenceType.PROMOTIONAL, PreferenceChannel.ChannelType.EMAIL, isChecked);
    };

    /**
     * Looks up the source name resource and puts it into the shared "disabled" template through
     * String.format. For example, a template like "%s is unavailable" with the name "Facebook"
     * would give "Facebook is unavailable".
     */
    private String formatSourceDisabledText(int sourceName) {
        String source = getString(sourceName);

        return String.format(getString
                (R.string.external_photo_source_disabled), source);
    }

    /**
     * Builds an app-specific settings intent for the given action. Before API 26 (O) it adds the
     * "app_package" and "app_uid" extras; from O on it adds only Settings.EXTRA_APP_PACKAGE. On
     * API 25 the intent carries both the package name and the uid, and on API 26 it carries only
     * the package.
     */
    public static Intent getDeviceSettingsIntent(String actionKey, Context context) {
        Intent intent = new Intent();
        Logger.d(TAG, "SDK_INT = below O (26) " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            intent.setAction(actionKey);
        } else {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.setAction(actionKey);
        }

        return intent;
    }

    /**
     * Shows the country row only when the app_feature_country_settings boolean resource is true.
     * Otherwise it hides the row and returns before any text or click listener is set.
     */
    private void initCountrySettingsView(View rootView) {
        final LinearLayout countrySettings = rootView.findViewById(R.id.countrySettings);
        if (!getResources().getBoolean(R.bool.app_feature_country_settings)) {
            countrySettings.setVisibility(View.GONE);
            return;
        }

        countrySettings.setVisibility(View.VISIBLE);
        final TextView settingsCountryTitle = rootView.findViewById(R.id.countrySettingsTitle);
        final TextView settingsCountryChangePref = rootView.findViewById(R.id.countryPreferences);
        settingsCountryTitle.setTypeface(FontUtils.getCustomFontRegular());
        settingsCountryChangePref.setTypeface(FontUtils.getCustomFontRegular());
        // The title's country comes from the system locale's display country, as returned by
        // CommonSettingsPreferences.
        final String text = getString(R.string.settings_current_country_title, CommonSettingsPreferences.getSystemLocale(getContext()).getDisplayCountry());
        settingsCountryTitle.setText(text);
        settingsCountryChangePref.setText(Html.fromHtml(getString(R.string.settings_change_country_text)));
        settingsCountryChangePref.setOnClickListener(mCountrySettingsListener);
    }

    /**
     * Loads the status of each external photo source and passes each status, looked up by its
     * fixed map key, to its show method. A key missing from the map yields null, which matches
     * neither TERMINATED nor ACTIVE, so that source falls into the disabled branch.
     */
    private void initListeners() {
        mDisposables.b(ExternalPhotoSourceSettings.getExternalSourceOptions(getContext())
                .b1(Schedulers.d())
                .G0(AndroidSchedulers.c())
                .c1(new DisposableSingleObserver<HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>>() {
                    @Override
                    public void onSuccess(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> photoSourceStatusHashMap) {
                        showGooglePhotoSourceOption(photoSourceStatusHashMap.get("google_photos_source_option"));
                        showInstagramPhotoSourceOption(photoSourceStatusHashMap.get("instagram_source_option"));
                        showFacebookPhotoSourceOption(photoSourceStatusHashMap.get("facebook_source_option"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the statuses can't be loaded, all three source toggles are disabled
                        // and their rows stay visible.
                        tBSettingsGoogleSource.setEnabled(false);
                        tBSettingsFacebookSource.setEnabled(false);
                        tBSettingsInstagramSource.setEnabled(false);
                        Logger.e(TAG, "cannot obtain app metadata");
                    }
                }));
    }

    /**
     * Wires the notification title to the system notification settings. The email section is shown
     * only when the session is a logged-in, non-guest user and mUserPreferences has already been
     * loaded.
     */
    private void initUserPreferences(View rootView, ISFSession activeSession) {
        initCountrySettingsView(rootView);
        final TextView pushNotificationTitle = rootView.findViewById(R.id.notificationPreferences);
        pushNotificationTitle.setTypeface(FontUtils.getCustomFontRegular());
        mPushNotificationPrefs = rootView.findViewById(R.id.pushNotificationSection);
        mEmailNotificationPrefs = rootView.findViewById(R.id.emailNotificationsSection);
        mEmailNotificationToggle = mEmailNotificationPrefs.findViewById(R.id.tbEmailPromos);

        pushNotificationTitle.setText(Html.fromHtml(getString(R.string.settings_order_notification_toggle_title)));
        pushNotificationTitle.setOnClickListener(mPushNotificationToggleListener);

        // On the first view setup mUserPreferences is often still null. In that case the section
        // stays hidden until getAccountPreferences succeeds and makes it visible.
        if (!isUserLoggedIn(activeSession) || mUserPreferences == null) {
            mEmailNotificationPrefs.setVisibility(View.GONE);
        } else {
            mEmailNotificationPrefs.setVisibility(View.VISIBLE);
            mEmailNotificationToggle.setOnCheckedChangeListener(mEmailNotificationToggleListener);
        }
    }

    private void initVars() {
        context = HpBranetecApp.getGlobalContext();
    }

    /**
     * Looks up the views this fragment updates later, then subscribes to the active session. Each
     * emitted session reruns the logout, preference and photo source setup on the views found
     * here, so these lookups must come before the subscription.
     */
    private void initViews(View fragmentView) {
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) fragmentView);
        tBSettingsLogout = fragmentView.findViewById(R.id.tBSettingsLogout);
        tBSettingsInstagramSource = fragmentView.findViewById(R.id.tBSettingsInstagramSource);
        tBSettingsFacebookSource = fragmentView.findViewById(R.id.tBSettingsFacebookSource);
        tBSettingsGoogleSource = fragmentView.findViewById(R.id.tBSettingsGoogleSource);
        mGooglePhotoSourceToggle = fragmentView.findViewById(R.id.googlePhotoSourceToggle);
        mFacebookPhotoSourceToggle = fragmentView.findViewById(R.id.facebookPhotoSourceToggle);
        mInstagramPhotoSourceToggle = fragmentView.findViewById(R.id.instgramPhotoSourceToggle);
        mGooglePhotosDisabled = fragmentView.findViewById(R.id.googlePhotoSourceDisabled);
        mInstagramPhotosDisabled = fragmentView.findViewById(R.id.instagramPhotoSourceDisabled);
        mFacebookPhotosDisabled = fragmentView.findViewById(R.id.facebookPhotoSourceDisabled);
        mGooglePhotosDisabled.setTypeface(FontUtils.getCustomFontRegular());
        mInstagramPhotosDisabled.setTypeface(FontUtils.getCustomFontRegular());
        mFacebookPhotosDisabled.setTypeface(FontUtils.getCustomFontRegular());

        mDisposables.b(SFSessionManager.getActiveSessionObservable(getContext())
                .b1(Schedulers.d())
                .G0(AndroidSchedulers.c())
                .U((ISFSession activeSession) -> {
                    setupLogoutButton(activeSession);
                    initUserPreferences(fragmentView, activeSession);
                    initListeners();
                }).W0());
    }

    /**
     * A user counts as logged in only when a session exists and it is not a guest session; a null
     * session counts as logged out.
     */
    private boolean isUserLoggedIn(ISFSession activeSession) {
        return activeSession != null && !activeSession.isGuest();
    }

    /**
     * Signs out of Google on the click thread, then runs the remaining logout steps inside a
     * Completable. The Completable completes only if every step succeeds; the first exception is
     * reported to Splunk and passed to the emitter as an error, and later steps are skipped.
     */
    private View.OnClickListener mLogoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "Branetec logout started");
            signOutOfGoogle();

            Completable c = Completable.create((CompletableEmitter emitter) -> {
                try {
                    // track logout
                    TrackingManager.getInstance().trackLogout(getContext());

                    // reset communication preferences
                    MessagingPreferencesManager messagingPreferencesManager = MessagingPreferencesManager.getInstance();
                    // The communication preferences are reset using the active session before that
                    // session is closed below.
                    ISFSession activeSession = SFSessionManager.getActiveSession();
                    messagingPreferencesManager.resetCommunicationPreferencesOnLogout(activeSession);

                    //close user session and get guest session
                    CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    currentSession.close();
                    Logger.d(TAG, "Branetec logout user session closed");
                    CSFSession newSession = (CSFSession) SFSessionManager.openGuestSession(getContext());
                    Logger.d(TAG, "Branetec logout guest session opened");

                    // notify others
                    RxBus.getInstance().publish(RxBus.BranetecLogoutEvent, new Object());
                    Logger.d(TAG, "Branetec logout event sent");

                    //unregister app user from push notifications
                    PushNotificationSDKManager pushNotificationSDKManager = PushNotificationSDKManager.getInstance(getContext());
                    pushNotificationSDKManager.unregisterAppUser();

                    //clear the guest session's shopping cart
                    new ShoppingCartDataManager().clearShoppingCart(newSession);

                    SplunkReporter.getInstance().reportEventToSplunk(TAG, "logout", AReporter.LogLevel.INFO);
                    Logger.d(TAG, "Branetec logout guest cart cleared");
                    emitter.onComplete();
                } catch (Exception e) {
                    Logger.d(TAG, "Branetec logout error: " + e.getMessage());
                    e.printStackTrace();
                    SplunkReporter.getInstance().reportAppErrorEvent("logout_error", TAG, "Logout attempt failed!", e);
                    emitter.onError(e);
                }
            });

            // On completion onLogoutCompleted resets the UI. On error only the message is logged,
            // so the logout button and email section stay as they were.
            mDisposables.b(c.J0(Schedulers.d()).n0(AndroidSchedulers.c()).G0(() -> onLogoutCompleted(), e -> Logger.e(TAG, e.getMessage())));
        }
    };

    /**
     * Hides the logout button and email section and clears the photos and albums picked in the
     * builder. Any exception here is reported to Splunk under the same logout_error event as a
     * failed logout.
     */
    private void onLogoutCompleted() {
        try {
            tBSettingsLogout.setVisibility(View.GONE);
            mEmailNotificationPrefs.setVisibility(View.GONE);

            Logger.d(TAG, "Branetec logout onLogoutCompleted");
            // clean the picked photos/albums after logout.
            PhotoPicker.getInstance().clearPickedPhotos();
            AlbumPicker.getInstance().clearPickedPhotoAlbums();

            Logger.d(TAG, "Branetec logout onLogoutCompleted - all done");
        } catch (Exception e) {
            e.printStackTrace();
            SplunkReporter.getInstance().reportAppErrorEvent("logout_error", TAG, "Logout attempt failed!", e);
        }
    }

    /**
     * A login event refetches the account preferences, and a successful fetch makes the email
     * section visible again.
     */
    private void onBranetecLogin() {
        getAccountPreferences();
    }

    private void onBranetecLogout() {
        Logger.d(TAG, "Branetec logout event in SettingsFragment");
        mEmailNotificationPrefs.setVisibility(View.GONE);
    }

    /**
     * Only a logged-in user gets a visible, clickable logout row. The label is the logout string,
     * then " - ", then the session user id; for example "Log out" and "u42" give "Log out - u42".
     * The cast to CSFSession assumes user sessions are of that type.
     */
    private void setupLogoutButton(final ISFSession activeSession) {
        if (isUserLoggedIn(activeSession)) {
            tBSettingsLogout.setVisibility(View.VISIBLE);
            tBSettingsLogout.setOnClickListener(mLogoutClickListener);
            StringBuilder builder = new StringBuilder(getResources().getString(R.string.settings_logout)).append(" - ").append((((CSFSession) activeSession).getSessionUserId()));
            ((TextView) tBSettingsLogout.findViewById(R.id.logout_text_view)).setText(builder);
        }
    }

    /**
     * TERMINATED hides the whole row. ACTIVE sets the toggle from the stored user choice and then
     * attaches the listener that saves changes. Any other status, null included, disables the
     * toggle and shows the disabled text.
     */
    private void showFacebookPhotoSourceOption(ExternalPhotoSourceSettings.PhotoSourceStatus isFacebookPhotoSourceActive) {
        if (isFacebookPhotoSourceActive == ExternalPhotoSourceSettings.PhotoSourceStatus.TERMINATED) {
            mFacebookPhotoSourceToggle.setVisibility(View.GONE);
            return;
        }

        if (isFacebookPhotoSourceActive == ExternalPhotoSourceSettings.PhotoSourceStatus.ACTIVE) {
            // The checked state is set before the listener is attached, so loading the stored
            // value does not write it back.
            tBSettingsFacebookSource.setChecked(ExternalPhotoSourceSettings.isPhotoSourceEnabledByUser(getContext(),
                    "facebook_source_option"));
            tBSettingsFacebookSource
                    .setOnCheckedChangeListener((compoundButton, checked) -> ExternalPhotoSourceSettings
                            .setPrefFacebookSource(getActivity(), checked));
        } else {
            String facebookSourceName = formatSourceDisabledText(R.string.photo_source_facebook);
            mFacebookPhotosDisabled.setVisibility(View.VISIBLE);
            tBSettingsFacebookSource.setEnabled(false);
            mFacebookPhotosDisabled.setText(facebookSourceName);
        }
    }

    /**
     * Works the same way as the Facebook and Instagram options. In addition, the Google toggle
     * refreshes the account info text once the preference change callback runs, and the disabled
     * branch also hides that info text when the view still exists.
     */
    private void showGooglePhotoSourceOption(ExternalPhotoSourceSettings.PhotoSourceStatus isGooglePhotoSourceActive) {
        if (isGooglePhotoSourceActive == ExternalPhotoSourceSettings.PhotoSourceStatus.TERMINATED) {
            mGooglePhotoSourceToggle.setVisibility(View.GONE);
            return;
        }

        if (isGooglePhotoSourceActive == ExternalPhotoSourceSettings.PhotoSourceStatus.ACTIVE) {
            tBSettingsGoogleSource.setChecked(ExternalPhotoSourceSettings.isPhotoSourceEnabledByUser(getContext(),
                    "google_photos_source_option"));
            tBSettingsGoogleSource.setOnCheckedChangeListener((compoundButton, checked) -> {
                ExternalPhotoSourceSettings.setPrefGoogleSource(getContext(), checked, task -> {
                    updateTextOnGoogleToggle();
                });
            });
            // Refreshes the info text right away, so an ACTIVE source shows the signed-in email or
            // the logged-out text without waiting for a toggle.
            updateTextOnGoogleToggle();
        } else {
            String googleSourceName = formatSourceDisabledText(R.string.settings_google_source_title);
            mGooglePhotosDisabled.setVisibility(View.VISIBLE);
            tBSettingsGoogleSource.setEnabled(false);
            mGooglePhotosDisabled.setText(Html.fromHtml(googleSourceName));
            View view = getView();
            if (view != null) {
                view.findViewById(R.id.settingsGoogleInfoText).setVisibility(View.GONE);
            }
        }
    }

    /**
     * TERMINATED hides the Instagram row, ACTIVE binds the toggle to the stored preference, and
     * any other status, null included, disables it with an explanatory text.
     */
    private void showInstagramPhotoSourceOption(ExternalPhotoSourceSettings.PhotoSourceStatus isInstagramSourceActive) {
        if (isInstagramSourceActive == ExternalPhotoSourceSettings.PhotoSourceStatus.TERMINATED) {
            mInstagramPhotoSourceToggle.setVisibility(View.GONE);
            return;
        }

        if (isInstagramSourceActive == ExternalPhotoSourceSettings.PhotoSourceStatus.ACTIVE) {
            tBSettingsInstagramSource.setChecked(ExternalPhotoSourceSettings.isPhotoSourceEnabledByUser(getContext(),
                    "instagram_source_option"));
            tBSettingsInstagramSource
                    .setOnCheckedChangeListener((compoundButton, checked) -> ExternalPhotoSourceSettings
                            .setPrefInstagramSource(getActivity(), checked));
        } else {
            String instagramSourceName = formatSourceDisabledText(R.string.photo_source_instagram);
            mInstagramPhotosDisabled.setVisibility(View.VISIBLE);
            tBSettingsInstagramSource.setEnabled(false);
            mInstagramPhotosDisabled.setText(instagramSourceName);
        }
    }

    /**
     * Signs the Google client out and clears the stored Google connect token, then refreshes the
     * info text. With that token gone, the text can show the signed-in email only while the Photos
     * refresh token is still stored.
     */
    private void signOutOfGoogle() {
        GoogleSignInClient mGoogleSignInClient = HpBranetecApp.getGoogleSignInClient(getContext());
        mGoogleSignInClient.signOut();
        HpBranetecApp.getAppParameters().clearBranetecGoogleConnectToken();

        updateTextOnGoogleToggle();
    }

    /**
     * Registers the FCM token. A non-empty token is saved under "generatedFCMToken" along with a
     * "sentTokenToServer" flag set to true. A null or empty token writes nothing, and errors are
     * reported to Splunk with a zero value.
     */
    private void subscribePushNotifications() {
        mDisposables.b(new PushNotificationUtil().registerFcmToken(getContext())
                .b1(Schedulers.d())
                .c1(new DisposableSingleObserver<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        SplunkReporter.getInstance().reportTokenRegistrationError(
                                "registerFcmToken_settings_onError", 0L, throwable);
                    }

                    @Override
                    public void onSuccess(String fcmToken) {
                        if (!TextUtils.isEmpty(fcmToken)) {
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                            sharedPref.edit().putString("generatedFCMToken", fcmToken).apply();
                            sharedPref.edit().putBoolean("sentTokenToServer", true).apply();
                        }
                    }
                }));
    }

    /**
     * Fetches messaging preferences only for a session that exists and reports isUser(). On
     * success it stores them, shows the email section with the promotional email opt-in, and syncs
     * the push preference; on failure it hides the email section.
     */
    private void getAccountPreferences() {
        //do not update messaging preferences if user is not logged in
        ISFSession activeSession = SFSessionManager.getActiveSession();
        if (activeSession == null) {
            return;
        }

        if (activeSession.isUser()) {
            mDisposables.b(MessagingPreferencesManager.getInstance()
                    .getCommunicationPreferences(activeSession)
                    .b1(Schedulers.d())
                    .G0(AndroidSchedulers.c())
                    .c1(new DisposableSingleObserver<MessagingPreferences>() {
                        @Override
                        public void onSuccess(MessagingPreferences messagingPreferences) {
                            mUserPreferences = messagingPreferences;
                            Logger.d(TAG, "user preferences: " + messagingPreferences.toString());
                            mEmailNotificationPrefs.setVisibility(View.VISIBLE);
                            mEmailNotificationToggle.setChecked(messagingPreferences.getPromotional()
                                    .getEmail()
                                    .getOptIn());
                            mEmailNotificationToggle.setOnCheckedChangeListener(mEmailNotificationToggleListener);

                            updatePushPreferencesIfNeeded(mUserPreferences);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            mEmailNotificationPrefs.setVisibility(View.GONE);
                        }
                    }));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "result code: " + resultCode);
        // Any result code from the notification settings screen leads to token registration,
        // because the user may have changed the setting there.
        if (requestCode == NOTIFICATION_SETTINGS_REQUEST_CODE) {
            subscribePushNotifications();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The composite has to exist before onCreateView, because initViews adds subscriptions to
        // it.
        mDisposables = new CompositeDisposable();
        initVars();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.settings_fragment, container, false);

        // The cast assumes the host activity is MainActivity; any other host would throw a
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity) this.getActivity();
        mainActivity.updateActionBar(getString(R.string.actionbar_title_settings), true);
        initViews(fragmentView);

        return fragmentView;
    }

    /**
     * The isDisposed guard means the composite is only acted on while it is still live.
     */
    @Override
    public void onDestroy() {
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.e();
        }

        super.onDestroy();
    }

    /**
     * Unregisters from both buses, so login and logout events are not delivered while the fragment
     * is paused.
     */
    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Reregisters on every resume and refetches preferences, so changes made elsewhere while
     * paused show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribeEvents();
        BusProvider.getInstance().register(this);
        getAccountPreferences();
    }

    /**
     * Routes the bus events to the main-thread handlers. An IllegalStateException thrown by a
     * handler is logged rather than passed on.
     */
    protected void subscribeEvents() {
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLogoutEvent,
                this,
                event -> {
                    try {
                        Logger.d(TAG, "Branetec logout event in SettingsFragment");
                        onBranetecLogout();
                    } catch (IllegalStateException e) {
                        Logger.e(TAG, "BranetecLogoutEvent - IllegalStateException");
                    }
                });

        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent,
                this,
                event -> {
                    try {
                        Logger.d(TAG, "Branetec login event");
                        onBranetecLogin();
                    } catch (IllegalStateException e) {
                        Logger.e(TAG, "BranetecLoginEvent - IllegalStateException");
                    }
                });
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Sends one preference change for the active session. On success the email toggle is set from
     * the returned promotional email opt-in, and the transactional push JSON, when present, is
     * passed to getDevicePreferences. Both the success and error branches track the opt-in value
     * that was requested.
     */
    private void updateMessagingPreferences(NotificationsResource.PreferenceType preferenceType, PreferenceChannel.ChannelType channelType, boolean optIn) {
        mDisposables.b(MessagingPreferencesManager.getInstance().setCommunicationPreferences(SFSessionManager.getActiveSession(), preferenceType,
                channelType, optIn)
                .b1(Schedulers.d())
                .G0(AndroidSchedulers.c())
                .c1(new DisposableSingleObserver<MessagingPreferences>() {
                    @Override
                    public void onSuccess(MessagingPreferences messagingPreferences) {
                        Logger.d(TAG, "email channel preferences: " + MessagingPreferences.toString(messagingPreferences));
                        boolean emailOptIn = messagingPreferences.getPromotional().getEmail().getOptIn();
                        mEmailNotificationToggle.setChecked(emailOptIn);
                        JsonObject pushPref = messagingPreferences.getTransactional().getPush();
                        if (pushPref != null) {
                            MessagingPreferencesManager messagingPreferencesManager = MessagingPreferencesManager.getInstance();
                            messagingPreferencesManager.getDevicePreferences(getContext(), pushPref);
                        }
                        TrackingManager.getInstance().trackPushNotificationOptInChanged(getContext(), optIn);
                    }

                    @Override
                    public void onError(Throwable e) {
                        TrackingManager.getInstance().trackPushNotificationOptInChanged(getContext(), optIn);
                        Logger.d(TAG, "email channel preferences: error: " + e.getCause());
                    }
                }));
    }

    /**
     * Returns early when the preferences, their transactional part or its push entry is missing.
     * Otherwise the stored app push opt-in is compared with the system notification value, and the
     * system value is sent when they differ. For example, stored true with notifications off sends
     * TRANSACTIONAL PUSH false.
     */
    private void updatePushPreferencesIfNeeded(MessagingPreferences messagingPreferences) {
        if (messagingPreferences == null ||
                messagingPreferences.getTransactional() == null ||
                messagingPreferences.getTransactional().getPush() == null) {
            return;
        }

        Transactional transactional = messagingPreferences.getTransactional();
        boolean appPushPrefs = MessagingPreferencesManager.getInstance().getDevicePreferences(getContext(), transactional.getPush()).getOptIn();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The boolean read here from NotificationManagerCompat is treated as the device-level push
        // state in the comparison below.
        boolean systemPushPrefs = notificationManager.a();

        if (appPushPrefs != systemPushPrefs) {
            updateMessagingPreferences(NotificationsResource.PreferenceType.TRANSACTIONAL, PreferenceChannel.ChannelType.PUSH, systemPushPrefs);
        }
    }

    /**
     * Shows the logged-in text with the account email only when a Google Photos refresh token or a
     * Google connect access token is stored and the last signed-in account has a non-empty email.
     * Every other case falls through to the logged-out text.
     */
    private void updateTextOnGoogleToggle() {
        try {
            // Once the fragment has no view, getView() returns null and this call throws; the
            // catch below logs the exception and leaves the text unchanged.
            TextView infoTextView = getView().findViewById(R.id.settingsGoogleInfoText);
            if (infoTextView == null) {
                return;
            }
            if (HpBranetecApp.getAppParameters().getGooglePhotosRefreshToken() != null ||
                    HpBranetecApp.getAppParameters().getGoogleConnectAccessToken() != null) {
                GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this.getContext());
                if (lastSignedInAccount != null &&
                        lastSignedInAccount.getEmail() != null &&
                        !lastSignedInAccount.getEmail().isEmpty()) {
                    infoTextView.setText(String.format(getText(R.string.settings_google_info_text_logged_in).toString(), lastSignedInAccount.getEmail()));
                    return;
                }
            }
            infoTextView.setText(getText(R.string.settings_google_info_text_logged_out).toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        }
    }
}
