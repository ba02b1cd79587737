/*
 * Builds the help section of the navigation drawer and handles its rows: help, feedback, privacy,
 * privacy notice, terms, acknowledgements and live chat. onCreateView inflates the layout and
 * finds every row view. It then hides rows based on resource flags, the app locale and
 * asynchronously loaded application metadata, wires the click listeners and fills in the build
 * text. Clicks push web views or other fragments through the hosting SFActivity, slide in a
 * privacy sub-menu, or start chat, choosing between a partner chat and a web chat bot by checking
 * the installed version against a minimum from session metadata. All Rx work is held in
 * mDisposables, which lives from onCreateView to onDestroyView, while the RxBus subscription lives
 * from onCreate to onDestroy.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.util.CDeviceContext;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.MedalliaManager;
import com.branetec.mobile.library.component.util.Toast;
import com.branetec.mobile.library.component.util.ZendeskHelper;
import com.branetec.mobile.library.ui.acknowledgements.LibrariesFragment;
import com.branetec.mobile.library.ui.common.WebViewFragment;
import com.branetec.mobile.library.ui.navigationdrawer.NavigationDrawerUtils;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

/**
 * Must be hosted by an SFActivity, because the click handlers cast getActivity() to SFActivity to
 * push fragments; any other host fails with ClassCastException on those clicks.
 */
public class NavigationDrawerFragmentHelp extends SFBaseFragment {
    /**
     * Used as the source tag in SplunkReporter reports and events.
     */
    private static final String TAG = "NavigationDrawerFragmentHelp";

    /**
     * Row views are assigned in onCreateView and stay null until then, so no handler or hide
     * method may run before the view exists.
     */
    private View mButtonHelp;
    private View mButtonFeedback;
    private View mButtonPrivacy;
    private View mButtonPrivacyNotice;
    private View mButtonTerms;
    private View mButtonAcknowledgements;
    private View mButtonContactUs;

    /**
     * Each divider is hidden together with its row, so the list shows no stray separator where a
     * row is gone.
     */
    private View mFeedbackDivider;
    private View mHelpDivider;
    private View mChatDivider;
    /**
     * Kept as a plain View and cast to TextView in setBuildInfo, so the layout id must point at a
     * TextView.
     */
    private View mTvBuildInfo;

    /**
     * Holds every Rx subscription this fragment starts. It is recreated in each onCreateView and
     * disposed in onDestroyView, so results that arrive after the view is torn down are dropped
     * instead of touching old views.
     */
    private CompositeDisposable mDisposables;

    // ================
    // Button pressed handlers
    // ================
    private void buttonPressedAcknowledgements() {
        // Pushes the libraries list through the host activity, then closes the drawer so the new
        // screen is not covered.
        LibrariesFragment acknowledgementsFragment = new LibrariesFragment();
        ((SFActivity)getActivity()).showFragment(acknowledgementsFragment, false);
        dismissDrawer();
    }

    private void buttonPressedFeedback() {
        // MedalliaManager is initialized with the stored token on every click, before the form is
        // shown; requireActivity and requireContext throw IllegalStateException if the fragment is
        // detached.
        MedalliaManager.INSTANCE.initialize(requireActivity().getApplication(), requireContext(), CommonSettingsPreferences.getMedalliaToken());
        MedalliaManager.INSTANCE.showForm(requireContext());
    }

    private void buttonPressedHelp() {
        // Delegates to HelpScreenUtil and passes getActivity(), which may be null.
        new HelpScreenUtil().buttonPressedHelp(getActivity());
    }

    private void buttonPressedLiveChat() {
        // Chat tracking runs before the null check, so it is recorded even when the activity is
        // gone.
        Logger.d("Launching chat....");
        TrackingManager.getInstance().trackChatLink(getActivity());

        // Exit early if activity is null
        if (getActivity() == null) {
            return;
        }

        // Request a session, and handle the results when they are successful
        mDisposables.add(SFSessionManager
            .getActiveSessionObservable(getContext())

            .observeOn(AndroidSchedulers.mainThread())

            .subscribeOn(Schedulers.io())

            .doOnSuccess(iSFSession -> {

                // Check whether the chat feature should be enabled, or not
                final String minRequiredAppVersion = iSFSession.getApplicationMetaData().getChatBotMinAppVersion();

                // If the current application version is less than the chatbot minimum app version : using zendesk chat
                if (AppUpgradeHelper.getInstance().isCurrentAppVersionBehind(minRequiredAppVersion, getContext(), true)) {

                    // Ensure Zendesk is enabled prior to launching
                    if (ApplicationMetadata.isTrue(iSFSession.getApplicationMetaData().getZendeskChatEnabledFlag())) {
                        launchPartnerChat();
                    }

                // Show branetec chat
                } else {
                    launchBranetecChatBot();
                }

                // Fall back to launching with the branetec chat bot
            }).doOnError(e -> launchBranetecChatBot())

            .subscribe(iSFSession -> { }, e -> { }));
    }

    private void buttonPressedPrivacy() {
        // Opens the privacy sub-menu with the slide animation.
        showPrivacyMenu(true);
    }

    private void buttonPressedPrivacyNotice() {

        // The URL depends on the locale string from getSelectedCountry. The page goes to
        // WebViewFragment under the keys url and title, and the screen load is tracked as
        // support/privacy before the drawer closes.
        String privacyUrl = NavigationDrawerUtils.getBranetecPrivacyURLForLocale(getActivity(), getSelectedCountry());
        Logger.d("privacy url: " + privacyUrl);
        Fragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", privacyUrl);
        args.putString("title", getResources().getString(R.string.drawer_help_cell_privacy));
        webViewFragment.setArguments(args);
        ((SFActivity) getActivity()).showFragment(webViewFragment, false);

        TrackingManager.getInstance().trackScreenLoadEvent(getActivity(), "support", "privacy");

        dismissDrawer();
    }

    private void buttonPressedTerms() {

        // Same flow as the privacy notice, but with the terms URL and title, and tracked as
        // support/terms-and-conditions.
        String termsUrl = NavigationDrawerUtils.getBranetecTermsURLForLocale(getActivity(), getSelectedCountry());
        Logger.d("terms url: " + termsUrl);
        Fragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", termsUrl);
        args.putString("title", getResources().getString(R.string.drawer_help_cell_terms));
        webViewFragment.setArguments(args);
        ((SFActivity) getActivity()).showFragment(webViewFragment, false);

        TrackingManager.getInstance().trackScreenLoadEvent(getActivity(), "support", "terms-and-conditions");

        dismissDrawer();
    }

    private void dismissDrawer() {
        // The drawer id comes from the app module's R, not the library R. If the layout has no
        // such view, nothing closes. Needs an attached activity.
        DrawerLayout drawerLayout = getActivity().findViewById(com.branetec.mobile.R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    private String getBuildInfo(){
        FragmentActivity context = getActivity();
        if(context != null) {
            String companyName = getString(R.string.drawer_help_company_name);
            String versionName = AppUpgradeHelper.getAppVersionName(context);
            String versionCode = String.valueOf(CDeviceContext.getAppVersionCodeSimple(context));

            String version = "Version: " + versionName + "(" +versionCode+")";
            String copyYear =
                "\u00A9" +
                Calendar.getInstance().get(Calendar.YEAR) +
                companyName;
            StringBuilder buildInfo = new StringBuilder();
            buildInfo.append(version);
            buildInfo.append("\n").append(copyYear); // Line feed

            return buildInfo.toString();
        }

        return null;
    }

    /**
     * A settings flag picks the production or staging chat bot URL from resources. Needs a
     * non-null context.
     */
    private String getChatBotUrl() {
        String url;
        if(SettingsPreferences.isUsingBranetecAPI_Production(getContext())) {
            url = getContext().getResources().getString(R.string.sf_help_chatbot_prd_url);
        } else {
            url = getContext().getResources().getString(R.string.sf_help_chatbot_stg_url);
        }
        return url;
    }

    /**
     * This and the next three getters supply the feedback email body: the device model, the OS
     * release string, a fixed "5.0" and the app version name.
     */
    private String getFeedbackEmailBodyDevice(){
        return Build.MODEL;
    }

    private String getFeedbackEmailBodyOS(){
        return Build.VERSION.RELEASE;
    }

    private String getFeedbackEmailBodySDK(){
        return "5.0";
    }

    private String getFeedbackEmailBodyVersion(){
        return AppUpgradeHelper.getAppVersionName(getActivity());
    }

    /**
     * @return the currently selected country
     */
    private String getSelectedCountry(){
        // Locale.toString gives language_COUNTRY, for example "en_US" for US English.
        // localizeSelectableOptions compares against exactly that form.
        return CommonSettingsPreferences.getAppLocale(getActivity()).toString();
    }

    // ================
    // Hide buttons based on feature config
    // ================
    private void hideChat() {
        // Hides the contact row with its own divider.
        mButtonContactUs.setVisibility(View.GONE);
        mChatDivider.setVisibility(View.GONE);
    }

    /**
     * Hides the help row and its divider.
     */
    private void hideHelp(){
        mHelpDivider.setVisibility(View.GONE);
        mButtonHelp.setVisibility(View.GONE);
    }

    private void hidePrivacyMenuWithAnimation() {
        // Looks up the privacy fragment by the class-name tag that showPrivacyMenu used and
        // removes it with the slide animation. Does nothing if the fragment is absent or the
        // manager is null.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = fm.findFragmentByTag(NavigationDrawerFragmentPrivacy.class.getName());
            if (fragment != null) {
                ft.setCustomAnimations(R.anim.navigation_help_slidein, R.anim.navigation_help_slideout);
                ft.remove(fragment);
                ft.commit();
            }
        }
    }

    /**
     * Session cookies are cleared asynchronously; the callback only logs, and the web view is
     * shown without waiting for it. DOM storage is turned on for the bot page. Any Throwable is
     * reported rather than thrown, and the drawer closes in both cases.
     */
    private void launchChatBotWebView(final String url) {
        try {
            // Clear the WebView session cookies
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(value -> {
                Logger.d("WebView - session cookies removed: " + value);
            });

            Bundle args = new Bundle();
            args.putString("title", getResources().getString(R.string.drawer_help_cell_livechat_title));
            args.putString("url", url);
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setDomStorageEnabled(true);
            webViewFragment.setArguments(args);
            ((SFActivity) getActivity()).showFragment(webViewFragment, false);
        } catch (Throwable e) {
            SplunkReporter.getInstance().reportAppErrorEvent(
                    "HelpChatError",
                    TAG,
                    "Exception launching live chat",
                    e);
        }

        dismissDrawer();
    }

    private void launchPartnerChat() {
        // Opens chat through ZendeskHelper and logs a verbose launch event.
        ZendeskHelper.launchChat(getActivity());
        SplunkReporter.getInstance().reportEventToSplunk(TAG, "helpChatLaunched", AReporter.LogLevel.VERBOSE);
    }

    private void launchBranetecChatBot() {
        // Asks XChannelIdentityDataManager for a landing URL derived from the base bot URL. On
        // error the bare base URL is loaded instead, so the chat screen opens either way.
        mDisposables.add(new XChannelIdentityDataManager()

            .getLandingUrl(getContext(), getChatBotUrl())

            .observeOn(AndroidSchedulers.mainThread())

            .subscribeOn(Schedulers.io())

            .doOnSuccess(s -> launchChatBotWebView(s))

            // If an error occurs, try to load the default url
            .doOnError(e -> launchChatBotWebView(getChatBotUrl()))

            .subscribe(s -> { }, e -> { }));
    }

    // ================
    // Set Country-Specific Values
    // ================

    /**
     * Since the send feedback button should only be shown for selectable countries,
     * we have to hide it if a user's current country isn't selectable.
     */
    private void localizeSelectableOptions() {
        // Locale strings are checked against seven values. For example, "es_ES" matches none and
        // the feedback row is hidden, while "en_GB" keeps it. setupMedalliaFeedback later sets
        // this row's visibility again when it does not throw, so it has the final say.
        if(!getSelectedCountry().equals("en_US") && //US
                !getSelectedCountry().equals("en_AU") && //AU
                !getSelectedCountry().equals("en_NZ") && //NZ
                !getSelectedCountry().equals("fr_FR") && //FR
                !getSelectedCountry().equals("de_DE") && //DE
                !getSelectedCountry().equals("it_IT") && //IT
                !getSelectedCountry().equals("en_GB")) { //UK

            //Current country isn't a feedback country - hide feedback button
            mButtonFeedback.setVisibility(View.GONE);
            mFeedbackDivider.setVisibility(View.GONE);
        }
    }

    private void maybeHideFeedback(){
        Resources res = getResources();
        // Resource flag check; only hides, never shows.
        if(!res.getBoolean(R.bool.app_feature_feedback)){
            mButtonFeedback.setVisibility(View.GONE);
            mFeedbackDivider.setVisibility(View.GONE);
        }
    }

    private void maybeHideHelp(){
        Resources res = getResources();
        if(!res.getBoolean(R.bool.app_feature_help)){
            hideHelp();
        }
    }

    /**
     * Uses application metadata rather than the full session. An error hides chat. On success,
     * chat is hidden only when the version is behind and the partner flag is not true, which
     * matches the case where buttonPressedLiveChat would open nothing. The result comes through a
     * main-thread post, so it lands after onViewCreated has made the row visible again.
     */
    private void maybeHideLiveChat() {

        // Check for chat permissions
        mDisposables.add(SFSessionManager.getApplicationMetadataSingle(getContext())

            .subscribeOn(Schedulers.io())

            .observeOn(AndroidSchedulers.mainThread())

            .subscribeWith(new DisposableSingleObserver<ApplicationMetadata>() {

                    @Override
                    public void onError(Throwable e) {
                        hideChat();
                    }

                    @Override
                    public void onSuccess(ApplicationMetadata appThrow) {

                        // Check whether the chat feature should be enabled, or not
                        final String minRequiredAppVersion = appThrow.getChatBotMinAppVersion();

                        // If the current application version is less than the chatbot minimum app version : using zendesk chat
                        if (AppUpgradeHelper.getInstance().isCurrentAppVersionBehind(minRequiredAppVersion, getContext(), true)){

                            // Zendesk chat is not enabled - hide chat button
                            if(!ApplicationMetadata.isTrue(appThrow.getZendeskChatEnabledFlag())) {
                                // Logging only; the locale does not affect this decision.
                                Logger.d("Selected country is " + getSelectedCountry());
                                hideChat();
                            }
                        }
                    }
                }));
    }

    /**
     * Always shows the privacy menu row and hides the privacy notice row, whatever the resources
     * say.
     */
    private void maybeHidePrivacy(){
        mButtonPrivacyNotice.setVisibility(View.GONE);
        mButtonPrivacy.setVisibility(View.VISIBLE);
    }

    private void maybeHideTerms(){
        Resources res = getResources();
        // Only the terms row is hidden here; it has no divider to hide.
        if(!res.getBoolean(R.bool.app_feature_privacy_tos)){
            mButtonTerms.setVisibility(View.GONE);
        }
    }

    // ================
    // Helper methods
    // ================

    /**
     * Launches an intent for feedback email
     */
    private void sendFeedbackEmail() {

        // The message/rfc822 type narrows the chooser to mail apps. If none can handle it,
        // ActivityNotFoundException is caught and a toast is shown.
        final Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{ getString(R.string.feedback_email_address) });
        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject));
        i.putExtra(Intent.EXTRA_TEXT, getFeedbackEmailBody());
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There are no email clients installed.", 0).show();
        }
    }

    private void setBuildInfo() {
        // Null means the fragment was detached, so the existing text is kept.
        String buildInfo = getBuildInfo();
        if (buildInfo!=null){
            ((TextView) mTvBuildInfo).setText(buildInfo);
        }
    }

    private void setupMedalliaFeedback() {

        try {
            // Needs an active session in CSessionManager. Feedback is shown only if the locale
            // supports the form and the version is not behind the minimum. On any exception the
            // visibility is left as it was and the failure is tracked.
            final String medalliaMinAppVersion = CSessionManager.getActiveSession().getApplicationMetaData().getMedalliaMinAppVersion();
            boolean isEnabled =
                    MedalliaManager.INSTANCE.canShowMedalliaFormInAppLocale(CommonSettingsPreferences.getAppLocale(requireContext()))
                            && !AppUpgradeHelper.getInstance().isCurrentAppVersionBehind(medalliaMinAppVersion, requireContext(), true);
            mButtonFeedback.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
            mFeedbackDivider.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            TrackingManager.getInstance().trackMedalliaShowForm(requireContext(), false, null, e);
        }
    }

    private void setupOnClickListeners() {
        // Every row view must have been found in the layout; a missing id makes these calls throw
        // NullPointerException.
        mButtonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonPressedHelp();
            }
        });

        mButtonFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonPressedFeedback();
            }
        });

        mButtonPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonPressedPrivacy();
            }
        });

        mButtonPrivacyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonPressedPrivacyNotice();
            }
        });

        mButtonTerms.setOnClickListener(v -> buttonPressedTerms());

        mButtonAcknowledgements.setOnClickListener(v -> buttonPressedAcknowledgements());

        mButtonContactUs.setOnClickListener(v -> buttonPressedLiveChat());
    }

    /**
     * Adds NavigationDrawerFragmentPrivacy over the drawer container, tagged with its class name
     * so hidePrivacyMenuWithAnimation can find it later.
     */
    private void showPrivacyMenu(boolean bAnimate) {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            if (bAnimate) {
                ft.setCustomAnimations(R.anim.navigation_help_slidein, R.anim.navigation_help_slideout);
            }
            ft.add(R.id.drawer_fragment_main, new NavigationDrawerFragmentPrivacy(), NavigationDrawerFragmentPrivacy.class.getName());
            ft.commit();
        }
    }

    /**
     * The synchronous resource checks run first; the live chat check is last because it is
     * asynchronous and needs mDisposables, which onCreateView creates first.
     */
    private void toggleOptions(){
        maybeHideFeedback();
        maybeHideHelp();
        maybeHideTerms();
        maybeHidePrivacy();
        maybeHideLiveChat();
    }

    @SuppressLint("StringFormatMatches")
    public String getFeedbackEmailBody(){
        // The format arguments are, in order, device, version, SDK, OS and locale, and the
        // placeholders in the feedback_body resource must follow that order. The annotation turns
        // off lint's format argument check.
        String feedbackBody = String.format(
            getActivity().getResources().getString(R.string.feedback_body),
            getFeedbackEmailBodyDevice(),
            getFeedbackEmailBodyVersion(),
            getFeedbackEmailBodySDK(),
            getFeedbackEmailBodyOS(),
            getSelectedCountry());

        return feedbackBody;
    }

    // ================
    // Lifecycle methods
    // ================
    public boolean onBackPressed() {
        // Removes this fragment from the parent manager by its class-name tag with the slide
        // animation. The tag must match the one used when it was added. Always returns true, even
        // when no fragment was found.
        Logger.d(String.format("onBack"));
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(NavigationDrawerFragmentHelp.class.getName());

        if (fragment != null) {
            ft.setCustomAnimations(R.anim.navigation_help_slidein, R.anim.navigation_help_slideout);
            ft.remove(fragment);
            ft.commit();
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribed once per fragment instance, so it lasts across view recreation and is
        // released in onDestroy.
        subscribeEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_fragment_help, container, false);

        // Must exist before toggleOptions, since maybeHideLiveChat adds its subscription here.
        mDisposables = new CompositeDisposable();

        mButtonHelp = view.findViewById(R.id.drawer_fragment_help_cell_help);
        mButtonFeedback = view.findViewById(R.id.drawer_fragment_help_cell_send_feedback);
        mButtonPrivacy = view.findViewById(R.id.drawer_fragment_help_cell_privacy);
        mButtonPrivacyNotice = view.findViewById(R.id.drawer_fragment_help_cell_privacy_notice);
        mButtonTerms = view.findViewById(R.id.drawer_fragment_help_cell_terms);
        mButtonAcknowledgements = view.findViewById(R.id.drawer_fragment_help_cell_acknowledgments);
        mButtonContactUs = view.findViewById(R.id.drawer_fragment_help_cell_contactus);
        mFeedbackDivider = view.findViewById(R.id.drawer_fragment_help_cell_send_feedback_divider);
        mChatDivider = view.findViewById(R.id.drawer_fragment_chat_cell_feedback_divider);
        mHelpDivider = view.findViewById(R.id.drawer_fragment_help_divider);
        mTvBuildInfo = view.findViewById(R.id.drawer_fragment_help_buildinfo);

        // Must follow the findViewById calls, because the hide methods write to those fields.
        toggleOptions();

        view.setClickable(false);
        localizeSelectableOptions();
        setupOnClickListeners();

        // Applies fonts to the whole inflated tree after the rows are set up.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
        setBuildInfo();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with subscribeEvents in onCreate.
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending chat and metadata requests. A disposed CompositeDisposable disposes
        // anything added later, so the next onCreateView makes a new one.
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the contact row and the help divider visible again, which can undo hideHelp's
        // divider change and sets the row up before maybeHideLiveChat's async result arrives.
        if (mButtonContactUs != null) {
            mButtonContactUs.setVisibility(View.VISIBLE);
            mHelpDivider.setVisibility(View.VISIBLE);
        }

        setupMedalliaFeedback();
    }

    // ================
    // Rx Bus event handlers
    // ================
    protected void subscribeEvents() {
        // Main-thread handler for "HidePrivacyMenuEvent". An IllegalStateException, such as a
        // commit after the state is saved, is logged and not thrown.
        RxBus.getInstance().subscribeOnMainThread("HidePrivacyMenuEvent", this, new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                try {
                    Logger.d("hidePrivacyMenu");
                    // remove the privacy menu with the slide animation
                    hidePrivacyMenuWithAnimation();
                } catch (IllegalStateException e) {
                    Logger.e("HidePrivacyMenu- IllegalStateException");
                }
            }
        });
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics hooks return null for this screen.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
