/*
 * Builds the privacy section of the navigation drawer, with three entries: the privacy notice web
 * view, the consent preference center and a delete-account web view. When the view is created,
 * each entry is hidden or shown by its own check: a resource flag for the privacy notice, the
 * consent tracker for the preference center, and an asynchronous session lookup for delete
 * account. The delete-account flow first resolves the endpoints and builds the account page URL,
 * then asks for a landing URL. It opens the web view with the landing URL on success, or with the
 * plain URL if that lookup fails. All RxJava work is collected in one composite that is disposed
 * with the view.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.MessageInfo;
import com.branetec.mobile.library.ui.common.DeleteAccountWebView;
import com.branetec.mobile.library.ui.common.PrivacyNoticeWebView;
import com.branetec.mobile.library.ui.navigationdrawer.NavigationDrawerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class NavigationDrawerFragmentPrivacy extends SFBaseFragment{

    /**
     * Created in onCreateView and disposed in onDestroyView, so the delete-account click and the
     * visibility check can only add work while a view exists.
     */
    private CompositeDisposable mDisposable;

    private View mButtonDeleteAccount;
    private View mButtonPrivacy;
    private View mButtonPreferenceCenter;
    /**
     * Shown and hidden together with the delete-account entry in setDeleteAccountVisibility.
     */
    private View mBottomDivider;

    /**************************************************************************************
     **************************************************************************************
     *                       NavigationDrawerFragmentPrivacy methods.
     **************************************************************************************
     **************************************************************************************/

    private void buttonPressedDeleteAccount() {
        // The indicator is hidden again by dismissDrawer once a web view opens; getParentActivity
        // is null when the fragment is detached or the host is not an SFActivity.
        if (getParentActivity() != null){
            getParentActivity().showLoadingIndicator();
        }
        // Endpoints arrive on the io scheduler, the account page path is joined to the store
        // config endpoint, and getLandingUrl maps that URL to a landing URL. If only the inner
        // lookup fails, its doOnError opens the web view with the plain URL on the main thread.
        // The error still travels on to the outer doOnError, which reports it and shows the error
        // dialog. The empty subscribe callbacks keep errors off the global handler, since all
        // handling is done in the doOn steps.
        mDisposable.add(CEndpointsManager.getEndpointsAndRefreshSessionIfNeeded(getContext())
                .map(c -> String.format("%s/%s",
                        c.getStoreDefaultConfigEndpoint(),
                        "/youraccountovr?tab=tab-1"))
                .flatMap(url -> new XChannelIdentityDataManager().getLandingUrl(getContext(), url)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> startDeleteAccountWebViewOnError(e, url)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::startDeleteAccountWebViewOnSuccess)
                .doOnError(this::displayErrorMessage)
                .subscribe(result -> { }, error -> { }));

    }

    private void buttonPressedPreferenceCenter() {
        ConsentTracker.INSTANCE.showPreferencesCenter((SFActivity) getActivity());
    }

    /**
     * Resolves the privacy URL from the app locale, opens it with the localized title, records a
     * support/privacy screen load and closes the drawer; showFragment gets true here, while the
     * delete-account page passes false.
     */
    private void buttonPressedPrivacy() {
        //get the url for the country
        String url = NavigationDrawerUtils.getBranetecPrivacyURLForLocale(getActivity(), getSelectedCountry());
        Logger.d("privacy url: " + url);

        //start privacy notice webview
        Fragment fragmentWebView = new PrivacyNoticeWebView();
        // The web view reads its page and heading from the url and title keys; the delete-account
        // bundles use the same two keys.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title",
                getResources().getString(R.string.drawer_help_cell_privacy));
        fragmentWebView.setArguments(args);
        ((SFActivity)getActivity()).showFragment(fragmentWebView, true);
        TrackingManager.getInstance().trackScreenLoadEvent(getActivity(),"support", "privacy");
        dismissDrawer();
    }

    /**
     * Shared exit path for every action: it clears the loading indicator raised for delete
     * account, then closes all drawers if the drawer layout is found in the activity.
     */
    private void dismissDrawer(){
        if (getParentActivity() != null) {
            getParentActivity().hideLoadingIndicator();
        }

        //close the drawer
        DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(com.branetec.mobile.R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }

    /**
     * Outer error step of the delete-account chain: the error is always reported, while the dialog
     * only appears if the fragment is still attached to an SFActivity.
     */
    private void displayErrorMessage(Throwable e) {
        SplunkReporter.getInstance().reportDeleteAccountError(e);
        SFActivity parent = getParentActivity();
        if (parent != null) {
            parent.showErrorDialog(
                    new MessageInfo(
                            R.string.generic_error_dialog_title,
                            R.string.sf_error_server_network)
            );
        }
    }

    /**
     * Callers null-check the result before showing indicators or dialogs, because it is null when
     * detached or hosted by another activity type.
     */
    private SFActivity getParentActivity() {
        if (getActivity() != null && getActivity() instanceof SFActivity){
            return (SFActivity) getActivity();
        }
        return null;
    }

    /**
     * The string form of the stored app locale selects the regional privacy URL.
     */
    private String getSelectedCountry(){
        return CommonSettingsPreferences.getAppLocale(getActivity()).toString();
    }

    /**
     * Reads the session off the main thread and applies visibility on the main thread; a failed
     * lookup is handled as no session, which hides the entry.
     */
    private void maybeHideDeleteAccount() {
        mDisposable.add(
                SFSessionManager.getActiveSessionObservable(getContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(this::setDeleteAccountVisibility)
                        .doOnError(e -> setDeleteAccountVisibility(null))
                        .subscribe(session -> { }, error -> { })
        );
    }

    private void maybeHidePreferenceCenter(){
        // Uses the synchronous active session, which may be null; the consent tracker decides
        // whether the center applies to it.
        ISFSession sfSession = SFSessionManager.getActiveSession();
        if (!ConsentTracker.INSTANCE.shouldShowPrivacyCenter(getContext(), sfSession)) {
            mButtonPreferenceCenter.setVisibility(View.GONE);
        }
    }

    private void maybeHidePrivacy(){
        // The entry is removed only when the feature flag resource is false; otherwise its
        // visibility is left as inflated.
        if (!getResources().getBoolean(R.bool.app_feature_privacy_tos)){
            mButtonPrivacy.setVisibility(View.GONE);
        }
    }


    private void setDeleteAccountVisibility(ISFSession session) {
        // Starts hidden, so a null session, missing metadata or a guest session all end as GONE.
        // Example: a logged-in user whose app meets the minimum version makes
        // isCurrentAppVersionBehind return false, so show becomes true.
        boolean show = false;
        if (session != null && session.getApplicationMetaData() != null){
            AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();
            String deleteAccountVersion = session.getApplicationMetaData()
                    .getDeleteAccountMinAppVersion();
            // Only show the delete account button if:
            // 1. There is a logged-in user account, and
            // 2. The app version is not behind the minimum version from the session.
            if(session.isUser()){
                 show = !appUpgradeHelper
                        .isCurrentAppVersionBehind(deleteAccountVersion, getContext(), true);
            }
        }
        mButtonDeleteAccount.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setupOnClickListeners(){
        mButtonPrivacy.setOnClickListener(view -> buttonPressedPrivacy());
        mButtonPreferenceCenter.setOnClickListener(view -> buttonPressedPreferenceCenter());
        mButtonDeleteAccount.setOnClickListener(view -> buttonPressedDeleteAccount());
    }

    /**
     * Opens the page through the host activity, which must be an SFActivity for the cast, then
     * dismisses the drawer, which also clears the loading indicator.
     */
    private void startDeleteAccountWebView(Bundle bundle){
        Fragment fragmentWebView = new DeleteAccountWebView();
        fragmentWebView.setArguments(bundle);
        ((SFActivity) getActivity()).showFragment(fragmentWebView, false);
        dismissDrawer();
    }

    /**
     * Fallback when the landing URL cannot be fetched: the page still opens with the unresolved
     * account URL, and the failure is reported.
     */
    private void startDeleteAccountWebViewOnError(Throwable error, String url){
        Bundle args = new Bundle();
        args.putString("title",
                getResources().getString(R.string.drawer_help_cell_delete_account));
        args.putString("url", url);
        startDeleteAccountWebView(args);
        SplunkReporter.getInstance().reportDeleteAccountError(error);
    }

    /**
     * Success path: opens the landing URL and reports that account deletion has started.
     */
    private void startDeleteAccountWebViewOnSuccess(String url){
        Bundle args = new Bundle();
        args.putString("title",
                getResources().getString(R.string.drawer_help_cell_delete_account));
        args.putString("url", url);
        startDeleteAccountWebView(args);
        SplunkReporter.getInstance().reportDeleteAccountStarted();
    }

    /**************************************************************************************
     **************************************************************************************
     *                       Android / Fragment Methods
     **************************************************************************************
     **************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result delivered to this fragment closes the drawer and clears any loading indicator
        // still showing.
        dismissDrawer();
    }

    /**
     * Looks up this fragment by its class-name tag, so nothing is removed unless it was added
     * under that tag. If found, it is removed with the slide animation. Any exception closes the
     * drawer instead. True is always returned, so callers treat back as handled.
     */
    public boolean onBackPressed() {
        Logger.d(String.format("onBack"));

        //the back button was pressed so remove this fragment from view
        try {
            FragmentManager fragMan = this.getParentFragmentManager();
            FragmentTransaction fragTran = fragMan.beginTransaction();
            Fragment frag = fragMan.findFragmentByTag(NavigationDrawerFragmentPrivacy.class.getName());
            if (frag != null) {
                fragTran.setCustomAnimations(R.anim.navigation_help_slidein, R.anim.navigation_help_slideout);
                fragTran.remove(frag);
                fragTran.commit();
            }
        }
        catch (Exception ex){
            dismissDrawer();
            Logger.e(ex);
        }

        //we consumed the back event
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new composite per view keeps the delete and session requests working after the
        // previous view's composite was disposed, since a disposed composite disposes anything
        // added to it later.
        mDisposable = new CompositeDisposable();
        View view = inflater.inflate(R.layout.drawer_fragment_privacy, container, false);
        mButtonPrivacy = view.findViewById(R.id.drawer_fragment_help_cell_privacy_notice);
        mButtonPreferenceCenter = view.findViewById(R.id.drawer_fragment_help_preference_center);
        mButtonDeleteAccount = view.findViewById(R.id.drawer_fragment_help_delete_account);
        mBottomDivider = view.findViewById(R.id.bottom_divider);
        // The checks run after the views are found; the delete-account check completes
        // asynchronously, so that entry can change visibility after the view is already on screen.
        maybeHidePreferenceCenter();
        maybeHideDeleteAccount();
        maybeHidePrivacy();
        //prevent click events from filtering through
        view.setClickable(false);
        setupOnClickListeners();

        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending endpoint or session request so its callbacks do not touch views of a
        // destroyed view.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**************************************************************************************
     **************************************************************************************
     *                       AliyticsSupport implementation
     **************************************************************************************
     **************************************************************************************/
    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics values are null, so this fragment supplies no screen category.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
