/*
 * Drives the account sign-up screen, letting a user create an account with first name, last name,
 * email and password, or register through a Google account. Typing in any field re-runs the
 * submit-button enablement check and recomputes a password strength score, which feeds the
 * optional strength panel and the analytics events. Submitting validates the input, builds an
 * Account from the fields and sends it on an io thread; any server error code is mapped back onto
 * field errors on the main thread. A successful registration re-checks the session, reports
 * analytics, then moves the anonymous order to the new session before finishing with a result
 * Intent for the caller. The layout shows one of two legal-terms blocks, chosen by the app
 * locale's country, and the email-offers flag comes from session metadata, a switch or the Google
 * terms dialog.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputLayout;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.PasswordStrengthUtil;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.datamodel.account.Account;
import com.branetec.mobile.library.checkout.datamodel.account.CookieNotice;
import com.branetec.mobile.library.checkout.datamodel.account.Core;
import com.branetec.mobile.library.checkout.datamodel.account.GlobalInfo;
import com.branetec.mobile.library.checkout.datamodel.account.Policies;
import com.branetec.mobile.library.checkout.datamodel.account.PrivacyNotice;
import com.branetec.mobile.library.checkout.datamodel.account.TermsConditions;
import com.branetec.mobile.library.checkout.internal.abtesting.BranetecFirebaseRemoteConfig;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.event.CUserRegisteredEvent;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.FirebaseAnalytics;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.IReporterConstants;
import com.branetec.mobile.library.checkout.ui.address.TextInputField;
import com.branetec.mobile.library.checkout.ui.address.TextInputWidget;
import com.branetec.mobile.library.checkout.ui.dialog.LegalPolicyOverlay;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.login.PasswordInputLayout;
import com.branetec.mobile.library.checkout.ui.login.TextDrawable;
import com.branetec.mobile.library.checkout.ui.utils.EmailAddressValidatorUtil;
import com.branetec.mobile.library.checkout.ui.utils.PasswordValidatorUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.GoogleSignInButtonUtil;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.commons.notification.PushNotificationSDKManager;
import com.branetec.mobile.library.component.apis.google.GoogleOAuthActivity;
import com.branetec.mobile.library.component.apis.google.GoogleSignInActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for new account registration.
 */
public class CRegistrationActivity extends BaseActivity implements LegalPolicyOverlay.OnLegalPolicyConcent {

    /**
     * Only looked up on the non-US path of setTermsAndConditionsSection, so it stays null when the
     * US legal block is shown.
     */
    private SwitchCompat mConsentEmailNotification;
    private TextView mLegalTermsAndPolicies;
    private TextView m_vLoginLink;
    private Button m_bnSubmit;
    private SignInButton m_googleSignInButton;
    private TextInputField mEmailAddress;
    private PasswordInputLayout mPassword;
    private TextInputField mFirstName;
    private TextInputField mLastName;
    private TextView mPasswordErrorTextView;
    private LinearLayout mPasswordErrorContainer;

    /**
     * Created in onCreate before any text watcher is attached, because both watchers call
     * getStrength on it.
     */
    private PasswordValidatorUtil m_PasswordValidatorUtil;
    private EmailAddressValidatorUtil mEmailAddressValidatorUtil;

    /**
     * Read from the "partnerIntent" extra; chooses "early" versus "late" as the register type and
     * the early/late login type in every analytics event.
     */
    private boolean m_intentCreatedByApp;
    /**
     * Passed unchanged to both the email and the Google registration calls; it may be null when
     * the launching Intent carries no "appcred" extra.
     */
    private SFAppCredentials m_appCred;
    private RelativeLayout mPasswordStrengthDialog;
    private PasswordStrengthUtil mPasswordStrengthUtil;

    private RelativeLayout mUS_TermsConditionsLayout;
    private RelativeLayout mI10L_TermsConditionsLayout;
    private TextView mUS_TermsConditionsLink;
    private TextView mUS_PrivacyPolicyLink;
    private TextView mUS_CookiePolicieLink;

    /**
     * Overwritten in onCreate from the app locale before the legal section is built, so the "US"
     * default matters only until then.
     */
    private String m_defaultCountryCode = "US";
    /**
     * Set to "early" or "late" just before each analytics call that reads it, not once at startup.
     */
    private String m_registerType;
    private boolean m_isGoogleSignIn = false;
    /**
     * Recomputed by both text watchers after every edit, so it always reflects the latest password
     * together with the current email and names.
     */
    private int m_passwordStrength = 0;
    /**
     * Sent as "passwordAttempts" in registrationError events; the post-increment there reports the
     * count before this failure, so the first invalid-password error sends 0.
     */
    private int m_invalidPasswordAttempts = 0;
    /**
     * Fixed once in onCreate from the remote A/B flag; it switches between local length/space
     * checks and the server-side strength rules with the strength panel.
     */
    private boolean m_abTestingStrongPasswordEnabled = false;
    /**
     * Applied as the LengthFilter in getPasswordInputFilter, so typing or pasting past 64
     * characters is cut at 64.
     */
    private final int MAX_PWD_LENGTH = 64;

    public CRegistrationActivity() {
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "account";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "registration";
    }

    /**
     * Builds the screen in dependency order: remote-config flags first, then the layout, then
     * views, listeners and validators, and finally the legal section, which needs the country code
     * resolved just before it.
     */
    @Override
    protected void onCreate(Bundle iBundle) {
        super.onCreate(iBundle);
        disableScreenCapture();
        // Read before any view is wired because showPasswordStrengthDialog, validate and
        // registerAccount all branch on this flag.
        m_abTestingStrongPasswordEnabled = BranetecFirebaseRemoteConfig.getInstance()
            .getABTestBooleanValue(getApplicationContext(),  "strong_password_enabled");
        FirebaseAnalytics.getInstance().setUserProperties("strong_password_exp_variant",
            BranetecFirebaseRemoteConfig.getInstance().getString("strong_password_exp_variant"));
        setContentView(R.layout.sf_activity_registration);

        // A tap anywhere on the root layout hides the strength panel, matching the dismiss button
        // and the tap on the panel itself.
        findViewById(R.id.sf_register_relative_layout).setOnClickListener(v -> mPasswordStrengthDialog.setVisibility(View.GONE));

        setTitle(R.string.sf_login_activity_title);
        m_PasswordValidatorUtil = new PasswordValidatorUtil();
        shouldEnableGoogleLogin();
        m_bnSubmit = findViewById(R.id.register_bn_submit);
        m_vLoginLink = findViewById(R.id.register_login_link);
        mPasswordErrorContainer = findViewById(R.id.sf_register_password_error_container);
        mPasswordErrorTextView = findViewById(R.id.sf_register_password_error_text_view);
        // Prepared here but kept hidden in its container until a password error from the server
        // makes it visible.
        mPasswordErrorTextView.setText(Html.fromHtml(getString(R.string.sf_register_too_weak_password_error)));

        m_vLoginLink.setText(Html.fromHtml(getString(R.string.sf_register_login)));
        mEmailAddress = findViewById(R.id.register_email_address);
        mEmailAddress.getEditTextView().setOnEditorActionListener(m_onEditorActionListener);
        mPassword = findViewById(R.id.register_pd);
        // Both filters run on every insert: the character filter first, then the 64-character
        // length cap.
        mPassword.getEditTextView().setFilters(getPasswordInputFilter());
        mPassword.getEditTextView().setOnEditorActionListener(m_onEditorActionListener);

        mPasswordStrengthDialog = findViewById(R.id.password_strength_dialog);
        mPasswordStrengthDialog.findViewById(R.id.password_dialog_dismiss_btn).setOnClickListener(v -> mPasswordStrengthDialog.setVisibility(View.GONE));
        // The util draws into mPasswordStrengthDialog, so the panel must be looked up before this
        // line.
        mPasswordStrengthUtil = new PasswordStrengthUtil(getApplicationContext(), mPasswordStrengthDialog);
        mEmailAddressValidatorUtil = new EmailAddressValidatorUtil();
        // tapping the pw strength indicator dismisses it
        mPasswordStrengthDialog.setOnClickListener(v -> mPasswordStrengthDialog.setVisibility(View.GONE));

        // remove the icon
        TextInputLayout emailLayout = mEmailAddress.findViewById(R.id.input_field_layout);
        emailLayout.setErrorIconDrawable(null);
        // remove the icon
        TextInputLayout passwordLayout = mPassword.findViewById(R.id.password_field_layout);
        passwordLayout.setErrorIconDrawable(null);

        mFirstName = findViewById(R.id.register_first_name);
        mFirstName.getEditTextView().setOnEditorActionListener(m_onEditorActionListener);
        mLastName = findViewById(R.id.register_last_name);
        mLastName.getEditTextView().setOnEditorActionListener(m_onEditorActionListener);
        mPassword.getEditTextView().setTypeface(Typeface.DEFAULT);

        // register validation call back
        mEmailAddress.getEditTextView().addTextChangedListener(textWatcher);
        mPassword.getEditTextView().addTextChangedListener(passwordWatch);
        mFirstName.getEditTextView().addTextChangedListener(textWatcher);
        mLastName.getEditTextView().addTextChangedListener(textWatcher);
        m_vLoginLink.setOnClickListener(v -> handleLoginClicked());

        m_bnSubmit.setOnClickListener(v ->handleRegistration());

        // check partner intent
        m_intentCreatedByApp = getIntent().getBooleanExtra("partnerIntent", false);
        m_appCred = (SFAppCredentials) getIntent().getSerializableExtra("appcred");
        Logger.d("CRegistrationActivity: " + m_appCred);

        // Must run before setTermsAndConditionsSection, which reads m_defaultCountryCode to pick
        // the US or the international legal block.
        m_defaultCountryCode = BranetecUtils.mapToBranetecCountry(CommonSettingsPreferences.getAppLocale(this).getCountry());
        setTermsAndConditionsSection();
        applyFieldInputType();
        // Gaining focus opens the strength panel (only when the A/B flag is on); losing focus
        // always hides it.
        mPassword.getEditTextView().setOnFocusChangeListener((view, b) -> {
            if (b) {
                showPasswordStrengthDialog();
            } else {
                mPasswordStrengthDialog.setVisibility(View.GONE);
            }
        });

        FontUtils.setCustomFontBold(mPasswordStrengthDialog.findViewById(R.id.password_dialog_header));
        FontUtils.setCustomFontRegular(mPasswordStrengthDialog.findViewById(R.id.password_dialog_description));
        FontUtils.setCustomFontRegular(mPasswordStrengthDialog.findViewById(R.id.password_dialog_strength_indicator_text));
        FontUtils.setCustomFontRegular(m_bnSubmit);
        FontUtils.setCustomFontRegular(findViewById(R.id.sf_register_title_text_view));
        FontUtils.setCustomFontRegular(m_vLoginLink);
        FontUtils.setCustomFontRegular(mPasswordErrorTextView);
        FontUtils.setCustomFontRegular(findViewById(R.id.sf_send_offer));

        // Runs last so every labelled field, including the login link, has already been found.
        applyAccessibilityLabels();
    }

    /**
     * Clears field errors and the too-weak message and restores the login link text, which the
     * Google and existing-email errors overwrite; called at the start of every submit.
     */
    private void removeError() {
        if (mEmailAddress != null) {
            mEmailAddress.onInputErrorResolved();
            mEmailAddress.hideError();
        }
        if (mPassword != null) {
            mPassword.onInputErrorResolved();
            mPassword.hideError();
        }
        m_vLoginLink.setText(Html.fromHtml(getString(R.string.sf_register_login)));
        mPasswordErrorContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // updateUI re-syncs the submit button with the fields, since text can be restored while
        // the activity was paused.
        super.onResume();
        registerNetworkStateListener();
        updateUI();
        showKeyboard();
    }

    @Override
    protected void onPause() {
        // Unregistered in both onPause and onDestroy, mirroring the registration made in onResume.
        unregisterNetworkStateListener();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkStateListener();
        super.onDestroy();
    }

    /**
     * Returns to the caller with RESULT_CANCELED; when an email was typed it is passed back as
     * "username" so the login screen can reuse it.
     */
    private void handleLoginClicked() {
        if (mEmailAddress.getText().isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("username", mEmailAddress.getText());
            setResult(RESULT_CANCELED, returnIntent);
        }
        finish();
    }

    private void applyAccessibilityLabels() {
        AccessibilityHelper accessibilityHelper = new AccessibilityHelper();
        accessibilityHelper.setTextFieldAccessibilityLabel(mFirstName, true);
        accessibilityHelper.setTextFieldAccessibilityLabel(mLastName, true);
        accessibilityHelper.setTextFieldAccessibilityLabel(mEmailAddress, true);
        accessibilityHelper.setTextFieldAccessibilityLabel(mPassword, true);
        accessibilityHelper.setAccessibilityNodeActionClick(m_vLoginLink);
    }

    /**
     * Gives the name fields word capitalisation and the email field the email keyboard variant.
     */
    private void applyFieldInputType() {
        mFirstName.applyInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mLastName.applyInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mEmailAddress.applyInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Looks up the message string and pushes it into the widget's forced error display; used for
     * both client-side and server-side failures.
     */
    private void forceError(TextInputWidget valueToBeChecked, int labelResId) {
        valueToBeChecked.forceErrorDisplay(getResources().getString(labelResId));
    }

    /**
     * The first filter returns "" to drop the whole inserted chunk when any character in it is a
     * surrogate or an OTHER_SYMBOL, and null to accept it unchanged.
     */
    private InputFilter[] getPasswordInputFilter() {
        return new InputFilter[]{
            (source, start, end, dest, dstart, dend) -> {
                // Example: pasting "ab" followed by an emoji stored as a surrogate pair hits
                // SURROGATE on the third char, so nothing of the paste is inserted.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    Logger.d("character_type: %d", type);
                    if(type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                return null;
            },
            new InputFilter.LengthFilter(MAX_PWD_LENGTH)
        };
    }

    /**
     * Copies the form into the Account sent to the server; the password is left out and passed
     * separately as a char array in registerAccount.
     */
    private Account getFilledUpRegistrationForm() {
        Account account = new Account();
        CookieNotice cookieNotice = new CookieNotice();
        // The same mLegalTermsFlag sets the opt-in on all three notices: cookie, privacy and
        // terms.
        cookieNotice.setOptIn(mLegalTermsFlag);
        PrivacyNotice pvp = new PrivacyNotice();
        pvp.setOptIn(mLegalTermsFlag);
        TermsConditions tc = new TermsConditions();
        tc.setOptIn(mLegalTermsFlag);
        Policies pcs = new Policies();
        pcs.setCookieNotice(cookieNotice);
        pcs.setPrivacyNotice(pvp);
        pcs.setTermsConditions(tc);
        account.setPolicies(pcs);
        Core core = new Core();
        core.setFirstName(CUiUtils.getValue(mFirstName.getEditTextView()));
        core.setLastName(CUiUtils.getValue(mLastName.getEditTextView()));
        core.setPrimaryEmail(CUiUtils.getValue(mEmailAddress.getEditTextView()));
        GlobalInfo userInfo = new GlobalInfo();
        userInfo.setCore(core);
        account.setGlobalInfo(userInfo);

        // The test-account marker is added only when that setting is on in the app preferences.
        if (new CommonSettingsPreferences().isTestAccountCreationEnabled(getApplicationContext())) {
            account.setTestAccount(true);
        }

        return account;
    }

    /**
     * Turns the three policy phrases inside the accept sentence into tappable spans on the
     * international layout.
     */
    private void getLegalPolicyLinks() {
        try {
            mLegalTermsAndPolicies = findViewById(R.id.registerAcceptTitle);
            String terms = getResources().getString(R.string.sf_register_terms_conditions);
            String privacy = getResources().getString(R.string.sf_register_privacy_notice);
            String cookie = getResources().getString(R.string.sf_register_cookie_notice);
            String fullText = getResources().getString(R.string.sf_register_accept_string);
            // Each end index is start plus phrase length; for example, "Terms" found at index 9
            // spans 9 to 14.
            final int termsIndex = fullText.indexOf(terms);
            final int endTermsIndex = termsIndex + terms.length();
            final int privacyIndex = fullText.indexOf(privacy);
            final int endPrivacyIndex = privacyIndex + privacy.length();
            final int cookieIndex = fullText.indexOf(cookie);
            final int endCookieIndex = cookieIndex + cookie.length();
            // If a phrase is missing from the sentence, indexOf gives -1, setSpan throws, and the
            // catch below shows the generic error dialog.
            SpannableString privacyTermsCookie = new SpannableString(fullText);
            privacyTermsCookie.setSpan(initClickableSpan(1), termsIndex, endTermsIndex, 0);
            privacyTermsCookie.setSpan(initClickableSpan(2), privacyIndex, endPrivacyIndex, 0);
            privacyTermsCookie.setSpan(initClickableSpan(3), cookieIndex, endCookieIndex, 0);
            mLegalTermsAndPolicies.setMovementMethod(LinkMovementMethod.getInstance());
            mLegalTermsAndPolicies.setText(privacyTermsCookie, TextView.BufferType.SPANNABLE);
            FontUtils.setCustomFontRegular(mLegalTermsAndPolicies);
        } catch (Exception e) {
            showErrorDialog();
        }
    }

    /**
     * Returns the stored session, or else the session carried by the event; in both null cases an
     * error is reported, and a recovered session is re-established.
     */
    private CSFSession getSessionAndMaybeReportAndFixError(CUserRegisteredEvent iEvent) {
        CSFSession session = getSession();
        // don't allow session to be null. report the error and fix.
        if (session == null) {
            String errMsg = null;
            session = iEvent.getUserSession();
            if (session == null) {
                errMsg = "CRegistrationActivity.onRegistrationSuccess() - getSession() failed to be retrieved as session is null. ";
                errMsg += "CUserRegisteredEvent.getUserSession() is also null";
            } else {
                errMsg = "CRegistrationActivity.onRegistrationSuccess() - getSession() failed to be retrieved as session is null. ";
                errMsg += "but got a user session from CUserRegisteredEvent.";
                // Re-establishes the session from the event so later calls that read the active
                // session find it.
                CSessionManager.reEstablishSessionOnError("login_session_recovered", session);
            }
            // Reported whether or not recovery worked; onRegistrationSuccess then cancels only
            // when the result is still null.
            m_delegate.reportError(new Throwable(errMsg));

        }
        return session;
    }

    /**
     * Builds a two-state drawable that shows one text drawable when checked and the other in every
     * other state.
     */
    private StateListDrawable getStateListDrawable(TextDrawable textDrawableChecked, TextDrawable textDrawableUnchecked) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, textDrawableChecked);
        // The empty state set matches any state, so it must be added after the checked entry or it
        // would always win.
        drawable.addState(new int[]{}, textDrawableUnchecked);
        return drawable;
    }

    /**
     * Moves the anonymous order onto the new session; success finishes with RESULT_OK, while
     * failure shows the error dialog whose button finishes with RESULT_CANCELED.
     */
    private Single<Order> getTransferOrderSingle(CSFSession oldSession, CSFSession newSession) {
        return new ShoppingCartDataManager().transferOrder(getApplicationContext(), oldSession, newSession)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(order -> onOrderTransferComplete(RESULT_OK, newSession))
            .doOnError(throwable -> {
                if (throwable instanceof SFException) {
                    Logger.e("order transfer controller initialization failed: " + ((SFException) throwable).getErrorCode());
                } else {
                    Logger.e(throwable);
                }
                // The spinner is hidden before the dialog so it does not stay over the error.
                hideBusy();
                showErrorDialog();
            });
    }

    /**
     * Offers Google sign-in only when session metadata exists and the app version is not behind
     * the minimum set there; a null session or null metadata returns false.
     */
    private boolean googleSignInAvailable(ISFSession session) {
        AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();
        if (session != null && session.getApplicationMetaData() != null){
            final String enableGoogleLoginMinAppVersion = session.getApplicationMetaData().getEnableGoogleLoginMinAppVersion();
            return !appUpgradeHelper.isCurrentAppVersionBehind(enableGoogleLoginMinAppVersion, getApplicationContext(), true);
        }
        return false;
    }

    /**
     * Registers with the Google account and the email-offers choice from the terms dialog; the
     * result comes back on the main thread.
     */
    private void handleGoogleRegistration(GoogleSignInAccount account) {
        showBusy();
        mDisposables.add(CSessionManager.registerGoogleAccountSingle(getApplicationContext(), m_appCred, mEmailNotificatonFlag, account, CRegistrationActivity.class.getSimpleName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CUserRegisteredEvent>() {
                    @Override
                    public void onSuccess(CUserRegisteredEvent cUserRegisteredEvent) {
                        // Set before onRegistrationSuccess so that method reports the Google flow
                        // and the result Intent carries google_sign_in_key as true.
                        m_isGoogleSignIn = true;
                        onRegistrationSuccess(cUserRegisteredEvent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        hideBusy();
                        TrackingManager.getInstance().reportEvent(getApplicationContext(), "GoogleLoginError", null);
                        // The Google failure message is shown in the login link text, which
                        // removeError restores on the next submit.
                        m_vLoginLink.setText(Html.fromHtml(getResources().getString(R.string.sf_register_google_error)));
                    }
                }));
    }

    /**
     * A null Intent or a cancel marker means the user backed out, so no error is shown.
     */
    private void handleGoogleSignInError(Intent data) {
        if (data == null || data.hasExtra("google_cancel_key")) return;
        m_vLoginLink.setText(Html.fromHtml(getResources().getString(R.string.sf_register_google_error)));
    }

    /**
     * Hides the strength panel and clears old errors first, so a failed validate shows only the
     * new errors.
     */
    private void handleRegistration() {
        removeError();
        mPasswordStrengthDialog.setVisibility(View.GONE);
        if (validate()) {
            registerAccount();
        }
    }

    /**
     * Shows both the too-weak message and the strength panel; the panel appears only when the A/B
     * flag is on.
     */
    private void handleRegistrationPasswordError() {
        showTooWeakPasswordMessage();
        showPasswordStrengthDialog();
    }

    private void hideBusy() {
        findViewById(R.id.progress_registration_activity).setVisibility(View.GONE);
    }

    /**
     * The method argument picks the policy: 1 is terms, 2 is privacy, 3 is cookie; any other value
     * does nothing.
     */
    private ClickableSpan initClickableSpan(final int method) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                switch (method) {
                    case 1:
                        onLegalLinkClicked(getResources().getString(R.string.branetec_terms_conditions), LegalPolicyOverlay.PolicyType.TERMS);
                        break;
                    case 2:
                        onLegalLinkClicked(getResources().getString(R.string.sf_privacy_policy_url), LegalPolicyOverlay.PolicyType.PRIVACY);
                        break;
                    case 3:
                        onLegalLinkClicked(getResources().getString(R.string.sf_cookie_policy_url), LegalPolicyOverlay.PolicyType.COOKIE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from the default state but turns off the underline.
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * The OAuth result returns to onActivityResult under GOOGLE_SIGN_IN_REQUEST_CODE.
     */
    private void initGoogleSignIn() {
        Intent intent = new Intent(getApplicationContext(), GoogleOAuthActivity.class);
        startActivityForResult(intent, GoogleSignInActivity.GOOGLE_SIGN_IN_REQUEST_CODE);
    }

    /**
     * True only when all four text fields are non-empty; the legal block does not change the
     * result.
     */
    private boolean isFilled() {
        if (BranetecUtils.isEmpty(mEmailAddress.getText())) return false;
        if (BranetecUtils.isEmpty(mFirstName.getText())) return false;
        if (BranetecUtils.isEmpty(mLastName.getText())) return false;
        if (BranetecUtils.isEmpty(mPassword.getText())) return false;

        // check toggles value
        if (isUSLegalTermsBlockVisible()) {
            return true;
        }

        Logger.d("isFilled returning true");
        return true;
    }

    /**
     * Compares the country code with "US" ignoring case, so "us" also gets the US block.
     */
    protected boolean isUSLegalTermsBlockVisible() {
        return m_defaultCountryCode.equalsIgnoreCase("US");
    }

    /**
     * Routes only the Google sign-in request: RESULT_OK with an account extra starts registration,
     * while any other result code goes to the error handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleSignInActivity.GOOGLE_SIGN_IN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("google_sign_in_account")) {
                    GoogleSignInAccount googleSignInAccount = data.getParcelableExtra("google_sign_in_account");
                    handleGoogleRegistration(googleSignInAccount);
                }
            } else {
                handleGoogleSignInError(data);
            }
        }
    }

    /**
     * Opens the policy overlay with the active session and the policy URL, for both the US link
     * views and the international spans.
     */
    private void onLegalLinkClicked(String policyLink, LegalPolicyOverlay.PolicyType type) {
        Logger.d("starts dialogFragment with: " + policyLink);
        LegalPolicyOverlay legalPolicyOverlay = LegalPolicyOverlay.newInstance(CSessionManager.getActiveSession(), policyLink, type);
        legalPolicyOverlay.showGdprDialog(getSupportFragmentManager(), "ddprDialog");
    }

    /**
     * Runs after either registration path and, in order, hides the keyboard, checks the session,
     * copies metadata, registers for push, reports analytics and transfers the order.
     */
    private void onRegistrationSuccess(CUserRegisteredEvent iEvent) {

        CSFSession oldSession = iEvent.getOldSession();
        if (oldSession == null) {
            Logger.d( "Registration success. no oldSession passing back.");
        } else {
            Logger.d( "Registration success, passing back oldSession: " + oldSession.getId());
        }
        CUiUtils.dismissKeyboard(this, mPassword.getEditTextView());
        // A null here means both the stored and the event session were missing, and the error has
        // already been reported.
        CSFSession newSession = getSessionAndMaybeReportAndFixError(iEvent);
        if (newSession == null) {
            // error reported.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // copy old session's app metadata to new session
        if (oldSession != null) {
            // Carries over the app metadata so version and feature flags held there stay available
            // on the new session.
            newSession.setApplicationMetadata(oldSession.getApplicationMetaData());
        }

        // register the user for push notifications
        PushNotificationSDKManager .getInstance(getApplicationContext()).registerAppUser(newSession.isUser(), newSession.getUserId());

        // Set here because reportGoogleSignIn reads m_registerType without setting it.
        m_registerType = m_intentCreatedByApp? "early": "late";
        // Email registrations report their own events and a success toast; the Google path reports
        // only through reportGoogleSignIn.
        if (m_isGoogleSignIn) {
            reportGoogleSignIn(newSession);
        } else {
            TrackingManager.getInstance().trackRegisterNewUser(this, m_registerType, mLegalTermsFlag, newSession, m_passwordStrength, "email");
            // With the A/B flag on, success and marketing opt-in go out as two events; with it
            // off, a single RegisterBranetec event is sent.
            if (m_abTestingStrongPasswordEnabled) {
                TrackingManager.getInstance().reportEvent(getApplicationContext(),
                    "registrationSuccess",
                    TrackingUtil.getRegistrationSuccessProps(newSession, mLegalTermsFlag, m_passwordStrength, m_invalidPasswordAttempts, m_intentCreatedByApp));
                TrackingManager.getInstance().reportEvent(getApplicationContext(),
                    "marketingOptIn",
                    TrackingUtil.getMarketingOptInProps(newSession, mLegalTermsFlag, m_intentCreatedByApp));
            } else {
                TrackingManager.getInstance().reportEvent(getApplicationContext(),
                    "RegisterBranetec",
                    TrackingUtil.getRegistrationSuccessProps(m_registerType, newSession));
            }
            TrackingManager.getInstance().reportEvent(getApplicationContext(),
                "RegisteredBranetecOfferSubscription",
                TrackingUtil.getRegistrationSubscriptionProps(mLegalTermsFlag, m_registerType));
            TrackingManager.getInstance().trackStrongPasswordRegistration(this, getAnalyticsReportScreenCategoryValue(),
                "registration_success_password_policy");
            Toast.makeText(this, R.string.sf_register_successfully, Toast.LENGTH_SHORT).show();
        }
        // The activity is not finished here; it finishes once the order transfer completes or its
        // error dialog is confirmed.
        enableOrderHistoryMenuItem();
        // call Order Transfer process to move anon order to registered user
        transferOrder(oldSession, newSession);
    }

    /**
     * Sends the form on an io thread under a non-cancelable progress dialog and maps the outcome
     * back on the main thread.
     */
    private void registerAccount() {
        showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_register_in_progress));
        // The password travels as a char array taken from the field text, apart from the Account
        // built from the other fields.
        final char[] password = mPassword.getText().toCharArray();
        mDisposables.add(CSessionManager
            .registerAccountSingle(getApplicationContext(), m_appCred, getFilledUpRegistrationForm(), password, mEmailNotificatonFlag, m_abTestingStrongPasswordEnabled)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<CUserRegisteredEvent>() {
                @Override
                public void onSuccess(CUserRegisteredEvent value) {
                    onRegistrationSuccess(value);
                    // Runs after onRegistrationSuccess, which already ran the keyboard dismissal
                    // and started the order transfer.
                    mPassword.getEditTextView().clearComposingText();
                }

                @Override
                public void onError(Throwable throwable) {
                    // Every error hides the progress; only OAuth server errors are mapped to field
                    // errors, and all other errors open the generic dialog.
                    hideProgress();
                    Logger.d("registration error received: " + throwable.getCause());
                    m_registerType = m_intentCreatedByApp ? "early": "late";
                    if(throwable instanceof CServerOAuthErrorException) {

                        CServerOAuthErrorException ex = (CServerOAuthErrorException) throwable ;
                        final String errMsg = ex.getErrorCode();
                        JSONObject props = TrackingUtil.getRegistrationFailedProps(m_registerType, throwable, errMsg);
                        TrackingManager.getInstance().reportEvent(getApplicationContext(), "RegisterBranetec", props);
                        // errType starts as the raw code and is only replaced in the BadRequest
                        // branches. The "RegisterBranetec" event above is therefore always sent
                        // with the unmapped code.
                        String errType = errMsg;
                        // The branches test the code in order, so a code with AccountAlreadyExists
                        // never reaches the BadRequest or InvalidPassword checks.
                        if (errMsg.contains("AccountAlreadyExists")) {
                            m_vLoginLink.setText(Html.fromHtml(getString(R.string.sf_register_existing_email_error)));
                            forceError(mEmailAddress, R.string.sf_login_email_exist_msg);
                        } else if (errMsg.contains("INVALID_EMAIL_ADDRESS")) {
                            forceError(mEmailAddress, R.string.sf_login_invalid_email);
                        } else if (errMsg.contains("BadRequest")) {
                            String msg = ex.getErrorDescription();
                            // "invalid password" must be tested before the broader "password"
                            // check, since any such message also contains "password".
                            if(msg.contains("invalid password")) {
                                handleRegistrationPasswordError();
                                errType = "InvalidPassword";
                            } else if (msg.contains("password")) {
                                forceError(mPassword, R.string.sf_register_invalid_password);
                                errType = "InvalidPassword";
                            } else if (msg.contains("emailaddress")) {
                                forceError(mEmailAddress, R.string.sf_login_invalid_email);
                                errType = "InvalidEmail";
                            }
                        } else if (errMsg.contains("InvalidPassword")) {
                            handleRegistrationPasswordError();
                        }
                        // Built with errType, which may now be a mapped name, while ErrorType
                        // keeps the raw server code.
                        JSONObject errProps = TrackingUtil.getRegistrationFailedProps(m_registerType, throwable, errType);
                        try {
                            errProps.put("ErrorType", errMsg);
                            if (errType.contains("InvalidPassword")) {
                                // Strength and attempt count are attached only for password
                                // errors; for example, a first InvalidPassword failure sends
                                // passwordAttempts 0 and leaves the counter at 1.
                                errProps.put("passwordAttempts", m_invalidPasswordAttempts++);
                                PasswordStrengthUtil.Companion companion = PasswordStrengthUtil.Companion;
                                String passwordStrengthText = companion.getStrengthText(m_passwordStrength);
                                errProps.put("passwordStrength", passwordStrengthText);
                            }
                        } catch (JSONException e) {
                            Logger.e(e);
                        }
                        TrackingManager.getInstance().reportEvent(getApplicationContext(), "registrationError", errProps);
                    } else {
                        showErrorDialog();
                    }
                }
            }));
    }

    /**
     * Decides between registration and login from the active session's new-user flag; only a new
     * user also gets trackRegisterNewUser.
     */
    private void reportGoogleSignIn(CSFSession session) {
        IReporterConstants.EnumLoginType mLoginType;
        if(CSessionManager.getActiveSession().isNewUser()) {
            mLoginType = m_intentCreatedByApp? IReporterConstants.EnumLoginType.EarlyRegistration: IReporterConstants.EnumLoginType.LateRegistration;
            TrackingManager.getInstance().trackRegisterNewUser(this, m_registerType, mLegalTermsFlag, session, m_passwordStrength, "google");
        } else {
            mLoginType = m_intentCreatedByApp? IReporterConstants.EnumLoginType.EarlyLogin: IReporterConstants.EnumLoginType.LateLogin;
        }
        // Sent for both new and returning users, with the login type chosen above.
        TrackingManager.getInstance().trackGoogleSignIn(session, mLoginType, this.getClass().getName());
    }

    private void setButtonEnabled(boolean iFlag) {
        m_bnSubmit.setEnabled(iFlag);
    }

    /**
     * Wires the three US link views in every case, then shows either the US block or the
     * international block with its email switch and spans.
     */
    private void setTermsAndConditionsSection() {
        setToggleButtonInitState();
        mI10L_TermsConditionsLayout = findViewById(R.id.legalLinksI10L);
        mUS_TermsConditionsLayout = findViewById(R.id.legalLinksUS);
        mUS_TermsConditionsLink = findViewById(R.id.termsConditionsLink);
        mUS_PrivacyPolicyLink = findViewById(R.id.privacyPolicyLink);
        mUS_CookiePolicieLink = findViewById(R.id.cookiePolicyLink);
        mUS_TermsConditionsLink.setOnClickListener(onLegalLinkClicked);
        mUS_PrivacyPolicyLink.setOnClickListener(onLegalLinkClicked);
        mUS_CookiePolicieLink.setOnClickListener(onLegalLinkClicked);

        if (isUSLegalTermsBlockVisible()) {
            mUS_TermsConditionsLayout.setVisibility(View.VISIBLE);
            mI10L_TermsConditionsLayout.setVisibility(View.GONE);
        } else {
            mConsentEmailNotification = findViewById(R.id.emailOptionSwitch);
            mConsentEmailNotification.setOnCheckedChangeListener(mEmailPromosSwitchStateChanged);
            mUS_TermsConditionsLayout.setVisibility(View.GONE);
            mI10L_TermsConditionsLayout.setVisibility(View.VISIBLE);
            getLegalPolicyLinks();
            // The listener is attached before setChecked, so the change callback stores the same
            // value back into mEmailNotificatonFlag.
            mConsentEmailNotification.setChecked(mEmailNotificatonFlag);
        }
    }

    /**
     * Sets the email-offers default from session metadata; with no active session it is false, and
     * with a session but no metadata the field keeps its current value.
     */
    private void setToggleButtonInitState() {
        CSFSession activeSession = CSessionManager.getActiveSession();
        if (activeSession == null) {
            mEmailNotificatonFlag = false;
        } else if (activeSession.getApplicationMetaData() != null) {
            final String acceptOffersSwitch = activeSession.getApplicationMetaData().getAcceptOffersSwitch();
            activeSession.getApplicationMetaData().getAcceptTermsSwitch();
            // Only a "YES" value, in any case, turns offers on; null or any other value turns them
            // off.
            mEmailNotificatonFlag = acceptOffersSwitch != null && acceptOffersSwitch.equalsIgnoreCase("YES");
        }
    }

    /**
     * Loads the active session on an io thread and shows the Google button on the main thread only
     * if googleSignInAvailable passes.
     */
    private void shouldEnableGoogleLogin() {
        mDisposables.add(CSessionManager.getInstance().getActiveSessionObservable(getApplicationContext()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(session -> {
                    // The empty subscribe consumers exist because the work is done in doOnSuccess
                    // and doOnError; the error consumer stops an unhandled error from escaping.
                    if(googleSignInAvailable(session))
                        showGoogleSignIn();
                })
                .doOnError(e -> Logger.e(e)).subscribe(session -> { }, e -> { }));
    }

    private void showBusy() {
        findViewById(R.id.progress_registration_activity).setVisibility(View.VISIBLE);
    }

    /**
     * Makes the Google section visible and routes the button through the terms dialog rather than
     * straight to OAuth.
     */
    private void showGoogleSignIn() {
        GoogleSignInButtonUtil googleSignInButtonUtil = new GoogleSignInButtonUtil();
        findViewById(R.id.google_sign_in_layout_registration).setVisibility(View.VISIBLE);
        m_googleSignInButton = findViewById(R.id.google_sign_in_button);
        googleSignInButtonUtil.updateTextOnGoogleSignInButton(getApplicationContext(), m_googleSignInButton);
        m_googleSignInButton.setOnClickListener(v -> showTermsAndCondition());
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag value 1 is InputMethodManager.SHOW_IMPLICIT, asking for the keyboard on the
        // first-name field without forcing it.
        imm.showSoftInput(mFirstName, 1);
    }

    /**
     * Does nothing when the A/B flag is off; otherwise it makes the panel visible if needed and
     * refreshes the strength shown.
     */
    private void showPasswordStrengthDialog() {
        if (m_abTestingStrongPasswordEnabled) {
            if (mPasswordStrengthDialog.getVisibility() != View.VISIBLE) {
                mPasswordStrengthDialog.setVisibility(View.VISIBLE);
            }
            updatePasswordStrength();
        }
    }

    /**
     * The dialog's continue view carries the offers choice as its tag; that choice is stored
     * before Google OAuth starts.
     */
    private void showTermsAndCondition() {
        TermsAndConditionDialogFragment dialog = new TermsAndConditionDialogFragment();
        dialog.show(getSupportFragmentManager(), TermsAndConditionDialogFragment.class.getSimpleName());
        dialog.onContinueClicked(v -> {
            // The tag is cast straight to boolean, so the continue view must carry a Boolean tag.
            mEmailNotificatonFlag = (boolean) v.getTag();
            initGoogleSignIn();
            dialog.dismiss();
        });
    }

    private void showTooWeakPasswordMessage() {
        mPasswordErrorContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The work and error handling live in the doOn callbacks of getTransferOrderSingle; the empty
     * consumers only start it and absorb the error.
     */
    private void transferOrder(CSFSession oldSession, CSFSession newSession) {
        mDisposables.add(getTransferOrderSingle(oldSession, newSession).subscribe(order -> { }, throwable -> { }));
    }

    private void updatePasswordStrength() {
        if (mPasswordStrengthDialog != null) {
            // An empty field passes -1 so the panel shows an empty state instead of the last
            // computed score.
            final int strength = mPassword.getText().length() == 0 ? -1 : m_passwordStrength;
            mPasswordStrengthUtil.showCurrentPasswordStrength(strength);
        }
    }

    /**
     * Called from both watchers and from onResume, so the button tracks every field edit.
     */
    private void updateUI() {
        setButtonEnabled(isFilled());
    }

    /**
     * Returns false on the first failure after marking the field; the email check always runs
     * first and reports its own registrationError event.
     */
    private boolean validate() {
        if (mEmailAddressValidatorUtil.isInvalid(mEmailAddress.getText().trim())) {
            m_registerType = m_intentCreatedByApp ? "early" : "late";
            JSONObject errProps = TrackingUtil.getRegistrationFailedProps(m_registerType, null, "InvalidEmail");
            TrackingManager.getInstance().reportEvent(getApplicationContext(), "registrationError", errProps);
            forceError(mEmailAddress, R.string.sf_login_invalid_email);
            return false;
        }
        // With the A/B flag off, the client enforces a minimum of six characters and no spaces;
        // with it on, the server judges the password.
        if (!m_abTestingStrongPasswordEnabled) {
            char[] spwd = mPassword.getText().toCharArray();
            // Example: "abc12" has length 5 and fails here, while "abc123" passes on to the space
            // check.
            if (spwd.length < 6) {
                forceError(mPassword, R.string.sf_register_invalid_password);
                return false;
            } else if (m_PasswordValidatorUtil.containsSpaces(spwd)) {
                forceError(mPassword, R.string.sf_register_password_space);
                return false;
            }
        } else {
            // Trimming through setText fires the password watcher again, so the strength is
            // recomputed on the trimmed text before submit.
            mPassword.setText(mPassword.getText().trim());
        }
        return true;
    }

     /**
      * Attached only to the international switch; it keeps mEmailNotificatonFlag equal to the
      * switch state.
      */
     CompoundButton.OnCheckedChangeListener mEmailPromosSwitchStateChanged = (buttonView, isChecked) -> mEmailNotificatonFlag = isChecked;

    /**
     * Sent with both registration calls; set from session metadata, the switch, or the Google
     * terms dialog.
     */
    private boolean mEmailNotificatonFlag = false;
    /**
     * Written into all three policy opt-ins and into the registration and subscription analytics.
     */
    private boolean mLegalTermsFlag = true;

    /**
     * Hides the progress dialog for any throwable event; REST server errors are only logged here,
     * and every other case goes to the base handler.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent iThrowableEvent) {
        hideProgressDialog();
        m_registerType = m_intentCreatedByApp? "early": "late";

        if (iThrowableEvent.getThrowable() != null) {
            getSession();
            if (iThrowableEvent.getThrowable() instanceof CServerRestErrorException) {
                Logger.d("order transfer error detected (ShippingType + PaymentType");
            } else {
                super.onThrowableEvent(iThrowableEvent);
            }
        } else {
            super.onThrowableEvent(iThrowableEvent);
        }
    }

    private TextWatcher passwordWatch = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence fromText, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence newText, int start, int before, int count) {
            // The password watcher re-checks the submit button on change, then after the edit
            // recomputes strength and refreshes the panel.
            updateUI();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The score also takes the email and names as inputs, which is why the other watcher
            // recomputes it too.
            PasswordValidatorUtil validator = m_PasswordValidatorUtil;
            m_passwordStrength = validator.getStrength(editable.toString(), mEmailAddress.getText(), mFirstName.getText(), mLastName.getText());
            showPasswordStrengthDialog();
            updateUI();
        }
    };

    /**
     * Shared by the email and name fields; it updates the button and recomputes the password
     * score, because getStrength takes these fields as inputs.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence fromText, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence newText, int start, int before, int count) {
            updateUI();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            PasswordValidatorUtil passwordValidatorUtil = m_PasswordValidatorUtil;
            String password = mPassword.getText();
            m_passwordStrength = passwordValidatorUtil.getStrength(password, mEmailAddress.getText(), mFirstName.getText(), mLastName.getText());
        }
    };

    /**
     * Done on any of the four fields submits only when the button is enabled, which means all
     * fields are filled.
     */
    private TextView.OnEditorActionListener m_onEditorActionListener = (view, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (m_bnSubmit.isEnabled()) {
                m_bnSubmit.performClick();
            }
        }
        // Returning false lets the keyboard still run its default Done handling.
        return false;
    };

    /**
     * Hides both the inline spinner and the progress dialog, because the two flows use different
     * indicators.
     */
    public void hideProgress() {
        hideBusy();
        hideProgressDialog();
    }

    /**
     * Skips the dialog when the activity is not in the foreground; otherwise it shows a
     * non-cancelable error whose only action finishes the screen.
     */
    public void showErrorDialog() {
        if (!isForeground()) {
            return;
        }
        // create error dialog to show error
        BranetecDialogFragment dialog = new BranetecDialogFragment();
        dialog.setPrimaryButtonTextResourceId(R.string.sf_order_btn_submit);
        dialog.setTitleTextResourceId(R.string.sfb_error_dialog_title);
        dialog.setMessageTextResourceId(R.string.sfb_error_dialog_generic_msg);
        dialog.setCancelable(false);
        dialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
            @Override
            public void clickedPrimaryButton(boolean autoDismiss) {
                // Finishes with RESULT_CANCELED and the current active session, so the caller
                // still receives session extras.
                onOrderTransferComplete(RESULT_CANCELED, CSessionManager.getActiveSession());
            }

            @Override
            public void clickedSecondaryButton(boolean autoDismiss) {
            }
        });

        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Builds the result Intent the caller reads; session fields are added only for a non-null
     * session, and the Google flag always is.
     */
    public void onOrderTransferComplete(final int iResultToParent, CSFSession newSession) {
        Intent intent = new Intent();
        if (newSession != null) {
            intent.putExtra("sessionId", newSession.getId());
            intent.putExtra("firstName", newSession.getUserData().getFirstName());
            if (newSession.getChannel() != null) {
                // google_account_link is true only when the session channel equals "LNK" and is
                // absent when the channel is null.
                intent.putExtra("google_account_link", newSession.getChannel().equals("LNK"));
            }
        }
        intent.putExtra("google_sign_in_key", m_isGoogleSignIn);
        hideProgressDialog();
        setResult(iResultToParent, intent);
        finish();
    }

    /**
     * Same as showProgressDialog, except the dialog cannot be dismissed by the user.
     */
    public void showProgress(final String iTitle, final String iMessage) {
        showProgressDialog(iTitle, iMessage);
        this.getProgressDialog().setCancelable(false);
    }

    /**
     * Only logs, so this screen never runs the upgrade check from its base class.
     */
    @Override
    protected void checkIfUpgradeNeeded(ApplicationMetadata metadata) {
        Logger.d("upgrade handled in main activity");
    }

    @Override
    public void onPolicyAccepted() {

    }

    /**
     * Picks the policy from the tapped view's id; a view with any other id does nothing.
     */
    private View.OnClickListener onLegalLinkClicked = view -> {
        // check tc vs privacy vs cookie
        if (view.getId() == R.id.termsConditionsLink) {
            onLegalLinkClicked(getResources().getString(R.string.branetec_terms_conditions), LegalPolicyOverlay.PolicyType.TERMS);
        } else if (view.getId() == R.id.privacyPolicyLink) {
            onLegalLinkClicked(getResources().getString(R.string.sf_privacy_policy_url), LegalPolicyOverlay.PolicyType.PRIVACY);
        } else if (view.getId() == R.id.cookiePolicyLink) {
            onLegalLinkClicked(getResources().getString(R.string.sf_cookie_policy_url), LegalPolicyOverlay.PolicyType.COOKIE);
        }
    };
}
