/*
 * Runs the sign-in screen: email and password login, an optional Google sign-in, and links out to
 * registration and password recovery, then hands the resulting session id back to the caller. A
 * login starts in doLogin (or connectGoogleAndBranetecAccounts). The login call runs on an IO
 * thread, and its success stores mUserSession. transferOrder then moves the cart from the old
 * session to the new one, and onLoginSuccess and performPostLoginTasks finish in
 * onAccountLoginComplete, which sets the activity result. Failures go to handleLoginErrors or
 * googleConnectError, which drive the shared error banner and field errors. Child screens report
 * back through onActivityResult, keyed by the request codes below.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.IntentRequestCode;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.internal.abtesting.BranetecFirebaseRemoteConfig;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.core.CConstants;
import com.branetec.mobile.library.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.event.CUserLoggedInEvent;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidLoginCredentialException;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.IReporterConstants;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.address.TextInputField;
import com.branetec.mobile.library.checkout.ui.login.PasswordInputLayout;
import com.branetec.mobile.library.checkout.ui.login.TextDrawable;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.GoogleSignInButtonUtil;
import com.branetec.mobile.library.checkout.util.LoginErrorUtil;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.commons.notification.PushNotificationSDKManager;
import com.branetec.mobile.library.component.apis.google.GoogleOAuthActivity;
import com.branetec.mobile.library.component.apis.google.GoogleSignInActivity;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class CLoginActivity extends BaseActivity {
    /**
     * Extra key read from a cancelled registration or forgot-password result, so the email field
     * can be refilled with the address typed there.
     */
    public static final String USERNAME_KEY = "username";


    /**
     * Request code used by handleRegistration; onActivityResult matches on it to tell a
     * registration result apart from the other child screens.
     */
    private static final int REGISTRATION_DONE = 100;
    /**
     * Request code used by handleForgotPwdClicked and matched in onActivityResult.
     */
    public static final int FORGOT_PASSWORD_REQUEST = 201;

    /**
     * Keeps repeated taps on the sign-up text from starting registration more than once; onResume
     * sets it back to false.
     */
    private boolean m_createAccountStarted = false;
    private SFAppCredentials m_appCred;
    /**
     * True when the launching intent carries "partnerIntent"; it decides where m_appCred comes
     * from and tags analytics as Early rather than Late login.
     */
    private boolean m_intentCreatedByApp;
    private Button m_bnLogin;
    private Button m_forgotpwdLink;
    private TextView m_sign_up;
    private TextView m_ErrorTextView;
    private LinearLayout m_errorTextContainer;
    /**
     * Set when the Google sign-in screen returns RESULT_OK, and passed back to the caller as
     * "google_sign_in_key".
     */
    private boolean m_isGoogleSign = false;
    private TextInputEditText mEmlEditTxt;
    private TextInputEditText mPdEditTxt;
    /**
     * Session from the latest successful login, set in the success step of doLogin or
     * connectGoogleAndBranetecAccounts; performPostLoginTasks and onAccountLoginComplete read it.
     */
    private CSFSession mUserSession;
    private String m_loginType;
    private TextInputField mEmlInputLayout;
    private PasswordInputLayout mPdInputLayout;
    /**
     * While true, a tap on the error banner opens password recovery. showResetPasswordMessage and
     * showAcctLockoutMessage set it, and removeError clears it.
     */
    private boolean m_isShowingResetOrLockoutError = false;
    private SignInButton m_googleSignInButton;
    private boolean m_abTestingStrongPasswordEnabled = false;
    private LoginErrorUtil mLoginErrorUtil = null;
    /**
     * Opt-in value taken from the terms dialog's continue button tag and sent with the Google
     * login request.
     */
    private boolean mEmailNotificationFlag = false;

    /**
     * Pressing Done on the keyboard clicks the login button only when updateUI has enabled it.
     * Returning false leaves the event unconsumed, so the framework's default Done handling still
     * runs.
     */
    private TextView.OnEditorActionListener m_onEditorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_DONE && m_bnLogin.isEnabled()) {
                m_bnLogin.performClick();
            }

            return false;
        }
    };

    /**
     * Attached to both fields. updateUI is called from both onTextChanged and afterTextChanged, so
     * it runs twice per edit; it has no side effects beyond view state.
     */
    private TextWatcher m_textwatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            updateUI();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateUI();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before the layout is set, so the password screen is protected from its first
        // frame.
        disableScreenCapture();
        
        setContentView(R.layout.sf_branetec_login);
        this.setTitle(R.string.sf_login_activity_title);
        // Remote-config flag that only controls whether a forgot-password tap is also tracked.
        m_abTestingStrongPasswordEnabled = BranetecFirebaseRemoteConfig.getInstance().getABTestBooleanValue(getApplicationContext(), "strong_password_enabled");
        CSFSession session = CSessionManager.getActiveSession();
        mLoginErrorUtil = new LoginErrorUtil();

        // Asynchronous; the Google button may appear after onCreate has returned, once the active
        // session's metadata is known.
        shouldEnableGoogleLogin();

        // A user already signed in gets RESULT_OK with the session id at once. finish() does not
        // return from onCreate, so the view setup below still runs.
        if (session != null && session.isUser()) {
            Logger.d("User was already login so no need to show login screen again");
            Intent data = createResultIntent();
            data.putExtra("sessionId", session.getId());
            setResult(RESULT_OK, data);
            finish();
        }

        m_errorTextContainer = findViewById(R.id.sf_login_error_container);
        m_ErrorTextView = findViewById(R.id.error_login_text_view);
        m_bnLogin = findViewById(R.id.login_bn_login);
        m_sign_up = findViewById(R.id.sign_up_text);
        mEmlInputLayout = findViewById(R.id.login_email);
        mPdInputLayout = findViewById(R.id.login_password);
        m_forgotpwdLink = findViewById(R.id.sf_login_forgot_pwd_link);

        m_bnLogin.setOnClickListener(v -> handleLogin());

        m_sign_up.setOnClickListener(v -> handleCreate());

        m_forgotpwdLink.setOnClickListener(v -> handleForgotPwdClicked());

        mPdEditTxt = mPdInputLayout.findViewById(R.id.password_input_field);
        mEmlEditTxt = mEmlInputLayout.findViewById(R.id.text_input_field);

        // Bold typeface is set on the inner edit texts found inside the custom layouts, not on the
        // layouts themselves.
        mEmlEditTxt.setTypeface(null, Typeface.BOLD);
        mPdEditTxt.setTypeface(null, Typeface.BOLD);


        mEmlEditTxt.addTextChangedListener(m_textwatcher);


        // Error icons are removed from both TextInputLayouts, so only the error text shows.
        TextInputLayout emailLayout = mEmlInputLayout.findViewById(R.id.input_field_layout);
        emailLayout.setErrorIconDrawable(null);
        TextInputLayout passwordLayout = mPdInputLayout.findViewById(R.id.password_field_layout);
        passwordLayout.setErrorIconDrawable(null);

        m_sign_up.setText(Html.fromHtml(this.getString(R.string.sf_login_prompt)));

        // The banner is clickable at all times, but it acts only while a reset or lockout message
        // is showing.
        m_errorTextContainer.setOnClickListener(v -> {
            if (m_isShowingResetOrLockoutError) {
                handleForgotPwdClicked();
            }
        });

        applyAccessibilityLabels();
        FontUtils.setCustomFontRegular(m_sign_up);
        FontUtils.setCustomFontRegular(findViewById(R.id.sf_login_title_text_view));
        FontUtils.setCustomFontRegular(m_ErrorTextView);
        FontUtils.setCustomFontBold(m_forgotpwdLink);
        FontUtils.setCustomFontRegular(m_bnLogin);
        mPdEditTxt.addTextChangedListener(m_textwatcher);

        // Every branch clears the email error when focus changes, so leaving the field never shows
        // an email error.
        mEmlEditTxt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!CUiUtils.isEmpty(mEmlEditTxt)) {
                if (CUiUtils.isValidEmail(CUiUtils.getValue(mEmlEditTxt))) {
                    Logger.d("email is valid");
                    mEmlInputLayout.onInputErrorResolved();
                } else {
                    Logger.d("email is invalid");
                    mEmlInputLayout.onInputErrorResolved();
                }
            } else {
                mEmlInputLayout.onInputErrorResolved();
            }
        });

        // A missing extra defaults to false, which means an internal request.
        Intent creatingIntent = this.getIntent();
        m_intentCreatedByApp = creatingIntent.getBooleanExtra("partnerIntent", false);

        mPdEditTxt.setOnEditorActionListener(m_onEditorActionListener);
        mEmlEditTxt.setOnEditorActionListener(m_onEditorActionListener);

        // External callers get credentials from the SDK and have them validated. If
        // getAppCredentials throws, m_appCred keeps its null default and the failure is only
        // logged.
        if (m_intentCreatedByApp) {
            Logger.d("External login request.");
            try {
                m_appCred = SFSdk.getAppCredentials(this);
                CSessionManager.validateAppCreditials(m_appCred);
            } catch (SFException e) {
                Logger.e(e);
            }
        } else {
            Logger.d("Internal login request.");
            m_appCred = getSession().getAppCredentials();
        }

        // Replaces the click listener set earlier on m_sign_up, so taps on it run
        // handleRegistration rather than handleCreate.
        m_sign_up.setOnClickListener(view -> handleRegistration());

        applyFieldInputType();
    }

    private void applyAccessibilityLabels() {
        AccessibilityHelper accessibilityHelper=new AccessibilityHelper();
        accessibilityHelper.setTextFieldAccessibilityLabel(mEmlInputLayout,true);
        accessibilityHelper.setTextFieldAccessibilityLabel(mPdInputLayout,true);
        accessibilityHelper.setAccessibilityNodeActionClick(m_sign_up);
    }

    private void applyFieldInputType() {
        //Email TextField
        mEmlInputLayout.applyInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    }

    /**
     * StateListDrawable picks the first state set that matches. The empty set matches every state,
     * so it must be added after the checked state to act as the fallback.
     */
    private StateListDrawable getStateListDrawable(TextDrawable checkedDrawable, TextDrawable defaultDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int[0], defaultDrawable);
        return stateListDrawable;
    }

    /**
     * True only when the session and its metadata exist and the installed app is not behind the
     * minimum version that metadata gives for Google login.
     */
    private boolean googleSignInAvailable(ISFSession session) {
        AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();


        return (session != null && session.getApplicationMetaData() != null && !appUpgradeHelper.isCurrentAppVersionBehind(session.getApplicationMetaData().getEnableGoogleLoginMinAppVersion(), getApplicationContext(), true));

    }

    /**
     * Reveals the Google sign-in block, sets its label, and makes a tap open the terms dialog
     * before any sign-in starts.
     */
    private void showGoogleSignInButton() {

        GoogleSignInButtonUtil googleSignInButtonUtil = new GoogleSignInButtonUtil();

        findViewById(R.id.google_sign_in_layout_login).setVisibility(View.VISIBLE);
        m_googleSignInButton = findViewById(R.id.google_sign_in_button);

        googleSignInButtonUtil.updateTextOnGoogleSignInButton(getApplicationContext(), m_googleSignInButton);

        m_googleSignInButton.setOnClickListener(v -> showTermsAndCondition());
    }

    /**
     * The continue button's tag is cast to Boolean, so the dialog must tag that view with one.
     * Sign-in starts before the dialog is dismissed.
     */
    private void showTermsAndCondition() {
        TermsAndConditionDialogFragment dialogFragment = new TermsAndConditionDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), TermsAndConditionDialogFragment.class.getSimpleName());

        dialogFragment.onContinueClicked(v1 -> {
            mEmailNotificationFlag = (Boolean)v1.getTag();
            startGoogleSignIn();
            dialogFragment.dismiss();
        });
    }

    private void sendStrongPasswordPolicyABTestEvent() {
        TrackingManager.getInstance().trackStrongPasswordRegistration(this, getAnalyticsReportScreenCategoryValue(), "strong_password_policy");
    }

    protected void handleRegistration() {
        // Disabled before the guard check, and re-enabled in onResume when the user comes back.
        m_sign_up.setEnabled(false);
        if( !m_createAccountStarted) {
            m_createAccountStarted = true;
            sendStrongPasswordPolicyABTestEvent();
            Logger.d("handleRegistration, m_appCred: " + m_appCred);
            Intent i = new Intent(this, CRegistrationActivity.class);
            i.putExtra("partnerIntent", m_intentCreatedByApp);
            i.putExtra("appcred", m_appCred);
            super.startActivityForResult(i, REGISTRATION_DONE);
        }
    }

    // Returns the active session details to the caller and closes the screen
    public void onAccountLoginComplete(int status) {

        // Fetches the active session off the main thread and fills the result with firstName (only
        // when user data exists), sessionId and the Google flag. "google_account_link" is true
        // when the channel is "LNK". The success branch reads mUserSession, so it expects a login
        // to have set it. On error the result is still set with the extras already present, so the
        // caller always gets the given status.
        final Intent data = createResultIntent();

        mDisposables.add(SFSessionManager.getActiveSessionObservable(this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ISFSession>() {
                    @Override
                    public void onSuccess(ISFSession iSFSession) {

                        if (iSFSession.getUserData() != null) {
                            String firstName = iSFSession.getUserData().getFirstName();
                            data.putExtra("firstName", firstName);
                        }

                        data.putExtra("sessionId", iSFSession.getId());
                        data.putExtra("google_sign_in_key", m_isGoogleSign);
                        if (mUserSession.getChannel() != null) {
                            boolean isGoogleLinked = mUserSession.getChannel().equals("LNK");
                            data.putExtra("google_account_link", isGoogleLinked);
                        }

                        CLoginActivity.this.setResult(status, data);
                        finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e);
                        CLoginActivity.this.setResult(status, data);
                        finish();
                    }

                }));


    }


    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "account";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "login";
    }
	
	/**
	 * Upgrade prompts are left to the host's main screen; this screen only logs.
	 */
	@Override
	    protected void checkIfUpgradeNeeded(ApplicationMetadata appMetadata)
	    {
	        Logger.d("upgrade handled in main activity");
	    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any earlier banner or field error is cleared before a child result is handled.
        removeError();

        Logger.d("onActivityResult - requestCode=" + requestCode +
                "; data=" + data);

        // A child that returns no data falls back to the launching intent, so its extras still
        // travel on in any result this screen forwards.
        Intent intent;
        if (data == null) {
            intent = getIntent();
        } else {
            intent = data;
        }

        addContinuation(intent);

        CUiUtils.printIntentExtra("onActivityResult after addContinuation()", intent);
        // A successful registration refreshes contacts, enables order history, marks
        // NEW_USER_REGISTERED and passes the result straight on. On cancel, the email typed during
        // registration is copied back here.
        if (requestCode == REGISTRATION_DONE) {
            if (resultCode == RESULT_OK) {
                resetContactData();
                enableOrderHistoryMenuItem();
                intent.putExtra(CConstants.NEW_USER_REGISTERED, true);
                setResult(RESULT_OK, intent);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                if (intent != null && intent.hasExtra(USERNAME_KEY)) {
                    String userName = intent.getStringExtra(USERNAME_KEY);
                    mEmlEditTxt.setText(userName);
                }
            }
        } else if (requestCode == FORGOT_PASSWORD_REQUEST) {
            // A successful password recovery closes this screen with RESULT_OK; a cancel copies
            // the email back as with registration.
            if (resultCode == RESULT_OK) {
                enableOrderHistoryMenuItem();
                setResult(RESULT_OK, intent);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                if (intent != null && intent.hasExtra(USERNAME_KEY)) {
                    String userName = intent.getStringExtra(USERNAME_KEY);
                    mEmlEditTxt.setText(userName);
                }
            }
        } else if (requestCode == GoogleSignInActivity.GOOGLE_SIGN_IN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                m_isGoogleSign = true;
                connectGoogleAndBranetecAccounts(intent);
            } else if (resultCode == RESULT_CANCELED) {
                findViewById(R.id.progress_login_activity).setVisibility(View.GONE);
                if (intent != null && !intent.hasExtra("google_cancel_key")) {
                    handleGoogleLoginError();

                }
            }
        } else {
            // All other request codes, such as IntentRequestCode.REGISTRATION_INTENT from
            // handleCreate, close this screen only on RESULT_OK and forward that result.
            if (resultCode == RESULT_OK) {
                setResult(resultCode, intent);
                finish();
            }
        }
    }
    
    /**
     * The password is passed as a char array. The login call runs on an IO thread and its results
     * arrive on the main thread. Success stores the session and reports it, then transferOrder's
     * Completable carries the flow to onLoginSuccess. Failures go to handleLoginErrors. The final
     * subscriber only logs, because all UI work happens in the doOn steps.
     */
    private void doLogin(final String email, final char[] password) {

        Logger.d("started logging in user");
        showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_login_in_progress));
        removeError();
        mDisposables.add(CSessionManager.accountLoginObservable(getApplicationContext(), m_appCred, email, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(event -> {
                    mUserSession = event.getSession();
                    mPdEditTxt.clearComposingText();
                    reportLoginSuccess(mUserSession);
                })
                .doOnError(this::handleLoginErrors)
                .flatMapCompletable(this::transferOrder)
                .subscribe(() -> { }, e -> Logger.e(e)));
    }

    /**
     * Tracks the lockout before showing the banner that leads to password reset.
     */
    private void handleAccountLockError() {
        TrackingManager.getInstance().reportEvent(getApplicationContext(), "lockoutOccurred", TrackingUtil.getLockoutOccurrenceProps());
        showAcctLockoutMessage();
    }

    private void handleCreate() {
        Logger.d("handleCreate, m_appCred: " + m_appCred);
        // The result comes back under IntentRequestCode.REGISTRATION_INTENT, which
        // onActivityResult treats through its generic branch.
        Intent i = CSessionManager.createRegistrationIntent(this, m_appCred, false);
        startActivityForResult(i,IntentRequestCode.REGISTRATION_INTENT);
    }

    private void handleForgotPwdClicked() {
        // AB Testing: Forgotten password
        if (m_abTestingStrongPasswordEnabled) {
            TrackingManager.getInstance().reportEvent(getApplicationContext(), "interaction", TrackingUtil.getForgottenPasswordProps());
        }
        // The link stays disabled until updateUI runs again, for example in onResume after
        // returning, so double taps open one screen.
        m_forgotpwdLink.setEnabled(false);
        Intent forgotPasswordIntent = new Intent(this, CForgotPasswordActivity.class);
        forgotPasswordIntent.putExtra("appcred", m_appCred);
        // The email typed so far goes along as "loginEmail", even when it is empty.
        if (mEmlEditTxt != null) {
            //initialize forgot password activity with email entered on login for pre-populating the field.
            if(mEmlEditTxt.getText() != null) {
                forgotPasswordIntent.putExtra("loginEmail", mEmlEditTxt.getText().toString());
            }
        }
        startActivityForResult(forgotPasswordIntent, FORGOT_PASSWORD_REQUEST);
    }

    private void onLoginSuccess(CUserLoggedInEvent event) {
        Logger.d("User logged in");
        // Its return value is ignored; the null check below tests mUserSession, which the login's
        // success step already set.
        getSessionAndMaybeReportAndFixError(event);
        if (mUserSession == null) {
            Logger.d("Login successful, but we got a null session");
            this.setResult(RESULT_CANCELED);
            finish();
            return;
        }
        performPostLoginTasks();
    }

    private void performPostLoginTasks() {
        // The order matters: contacts and order history are refreshed and the user is registered
        // for push before the progress dialog closes and the result is set.
        CUiUtils.dismissKeyboard(this, mPdEditTxt); //hide soft keyboard after Login performed successfully.
        resetContactData();
        enableOrderHistoryMenuItem();
        PushNotificationSDKManager.getInstance(getApplicationContext()).registerAppUser(mUserSession.isUser(), mUserSession.getUserId());
        hideProgressDialog();
        onAccountLoginComplete(RESULT_OK);
    }

    /**
     * Uses the base class session when there is one. Otherwise it falls back to the event's
     * session and reports the gap. When the event does have a session, doLogin is run again with
     * the current field values.
     */
    private CSFSession getSessionAndMaybeReportAndFixError(CUserLoggedInEvent event) {
        String triggerEventText;
        CSFSession sessionToUse = getSession();
        if (sessionToUse == null) {
            sessionToUse = event.getSession();
            String report;
            if (sessionToUse == null) {
                triggerEventText = "CLoginActivity.onLoginSuccess() - getSession() failed to be retrieved as session is null. ";
                report = triggerEventText + "CUserLoggedInEvent also contains no user session.";
            } else {
                Logger.d("session retrieved from event");
                triggerEventText = "CLoginActivity.onLoginSuccess() - getSession() failed to be retrieved as session is null. ";
                report = triggerEventText + " but got an user session from CUserLoggedInEvent";
                doLogin(CUiUtils.getValue(mEmlEditTxt), mPdEditTxt.getText().toString().toCharArray());
            }
            m_delegate.reportError(new Throwable(report));
        }
        return sessionToUse;
    }

    private void handleLoginErrors(Throwable e) {
        // Keyboard, inline spinner and progress dialog are all cleared first, whatever the error,
        // so the user can retry.
        CUiUtils.dismissKeyboard(this, mPdEditTxt);
        findViewById(R.id.progress_login_activity).setVisibility(View.GONE);
        hideProgressDialog();
        try {
            m_loginType = "";
            if (m_intentCreatedByApp) {
                m_loginType = "Early";
            } else {
                m_loginType = "Late";
            }
        } catch (Exception ex) {
            Logger.d("Error occurred while reporting login event - " , ex);
        }
        // Analytics are sent only while a session exists. Credential failures send an attempt
        // count, token failures send the server's reason and code, and all other errors send the
        // exception text.
        if (e != null) {
            if (getSession()!= null) {
                if (e instanceof CInvalidLoginCredentialException) {
                    int count = mLoginErrorUtil.getFailedLoginAttemptCount(e);
                    TrackingManager.getInstance().reportEvent(getApplicationContext(), "loginError", TrackingUtil.getInvalidPassProps(count));
                } else if (e instanceof CInvalidTokenException) {
                    CInvalidTokenException ite = (CInvalidTokenException)e;
                    try {
                        JSONObject errorprops = new JSONObject();

                        errorprops.put("reason", ite.getError());
                        errorprops.put("errorCode",ite.getErrorCode());
                        TrackingManager.getInstance().reportEvent(getApplicationContext(), "loginError", errorprops);
                    } catch (JSONException jsonException) {
                        Logger.e(jsonException);
                    }
                } else {
                    try {
                        JSONObject errorprops = new JSONObject();

                        errorprops.put("reason", e.toString());
                        TrackingManager.getInstance().reportEvent(getApplicationContext(), "loginError", errorprops);
                    } catch (JSONException jsonException) {
                        Logger.e(jsonException);
                    }
                }
            }
            // Credential failures show, in order of precedence, the reset-password warning, the
            // lockout message, or field errors. Any other failure shows the generic sign-in
            // banner.
            if (mLoginErrorUtil.hasInvalidCredentials(e)) {
                if (mLoginErrorUtil.isInvalidLoginCredentials(e)) {
                    if (mLoginErrorUtil.shouldShowResetPasswordMsg((CInvalidLoginCredentialException)e)) {
                        TrackingManager.getInstance().reportEvent(getApplicationContext(), "lockoutWarning", TrackingUtil.getLockoutWarningProps());
                        showResetPasswordMessage();
                    } else if (mLoginErrorUtil.shouldShowAcctLockoutMsg((CInvalidLoginCredentialException)e)) {
                        handleAccountLockError();
                    } else {
                        applyError();
                    }
                } else {
                    applyError();
                }
            } else {
                m_errorTextContainer.setVisibility(View.VISIBLE);
                m_ErrorTextView.setText(Html.fromHtml(getResources().getString(R.string.sf_login_generic_sign_in_error_msg)));
            }
        }
    }

    private void connectGoogleAndBranetecAccounts(Intent intent) {
        // The spinner is shown before the extra is checked. The Google login chain mirrors
        // doLogin: it stores and reports the session, then moves the cart through transferOrder.
        findViewById(R.id.progress_login_activity).setVisibility(View.VISIBLE);
        if(intent.hasExtra("google_sign_in_account")) {
            GoogleSignInAccount googleSignInAccount=intent.getParcelableExtra("google_sign_in_account");
            mDisposables.add(CSessionManager.loginGoogleAccountSingle(getApplicationContext(), m_appCred, googleSignInAccount, mEmailNotificationFlag, CLoginActivity.class.getSimpleName())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(event -> {
                        mUserSession = event.getSession();
                        reportGoogleLoginSuccess(mUserSession);
                    })
                    .doOnError(this::googleConnectError)
                    .flatMapCompletable(this::transferOrder)
                    .subscribe(() -> { }, e -> Logger.e(e)));
        }
    }

    /**
     * The error is reported and the Google error banner shown only after the JSON is built; if
     * building it throws, only a log entry is made.
     */
    private void googleConnectError(Throwable e) {
        try {
            JSONObject errorProps=new JSONObject();

            errorProps.put("errorMsg", e.toString());
            reportGoogleError(errorProps);
            handleGoogleLoginError();
        } catch (JSONException jsonException) {
            Logger.e(jsonException);
        }
    }

    /**
     * Any exception while resetting the UI is logged, so an error in the error path does not crash
     * the screen.
     */
    private void handleGoogleLoginError() {
        try {
            CUiUtils.dismissKeyboard(this, mPdEditTxt);
            hideProgressDialog();
            findViewById(R.id.progress_login_activity).setVisibility(View.GONE);
            displayGoogleLoginError();
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    private void displayGoogleLoginError() {
        m_ErrorTextView.setText(Html.fromHtml(getResources().getString(R.string.sf_register_google_error)));
        m_errorTextContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Any previous banner is hidden first. The OAuth screen is started with GoogleSignInActivity's
     * request code, which is what onActivityResult matches for Google results.
     */
    private void startGoogleSignIn() {
        hideGoogleLoginError();
        Intent intent = new Intent(getApplicationContext(), GoogleOAuthActivity.class);
        startActivityForResult(intent, GoogleSignInActivity.GOOGLE_SIGN_IN_REQUEST_CODE);
    }

    private void hideGoogleLoginError() {
        m_errorTextContainer.setVisibility(View.GONE);
    }

    private void reportGoogleError(JSONObject metaData) {
        TrackingManager.getInstance().reportEvent(getApplicationContext(), "GoogleLoginError", metaData);
    }

    /**
     * Reads the active session's new-user flag: a Google login that created an account is reported
     * as Early or Late registration instead of login.
     */
    private void reportGoogleLoginSuccess(CSFSession userSession) {
        IReporterConstants.EnumLoginType loginType = m_intentCreatedByApp ? IReporterConstants.EnumLoginType.EarlyLogin : IReporterConstants.EnumLoginType.LateLogin;
        if(CSessionManager.getActiveSession().isNewUser()) {
            loginType = m_intentCreatedByApp ? IReporterConstants.EnumLoginType.EarlyRegistration : IReporterConstants.EnumLoginType.LateRegistration;
        }
        TrackingManager.getInstance().trackGoogleSignIn(userSession, loginType, getClass().getName());

    }
    private void reportLoginSuccess(CSFSession userSession) {
        IReporterConstants.EnumLoginType loginType = m_intentCreatedByApp ? IReporterConstants.EnumLoginType.EarlyLogin : IReporterConstants.EnumLoginType.LateLogin;
        TrackingManager.getInstance().trackLogin(userSession, loginType, getClass().getName());
    }

    private void handleLogin() {
        // The password is read from the layout's getText rather than from mPdEditTxt.
        doLogin(CUiUtils.getValue(mEmlEditTxt), mPdInputLayout.getText().toCharArray());
    }

    private void resetContactData() {
        // Refreshes cached contacts in the background. The call is not added to mDisposables, so
        // it keeps running after this screen closes.
        CContactManager.retrieveAndCacheContacts(this, 1, this.getResources().getBoolean(R.bool.sf_is_i18n_shipping_support), true)
                .subscribeOn(Schedulers.io()).subscribe(() -> { }, e -> Logger.e(e));
    }

    @Override
    protected void onResume() {
        // Fields may have changed while a child screen was on top, so the button state is
        // recomputed on return.
        super.onResume();
        updateUI();

        m_createAccountStarted = false;
        if (m_sign_up != null) {
            m_sign_up.setEnabled(true);
        }
    }


    /**
     * The email error is cleared only when the address is valid, while the password error is
     * always cleared.
     */
    private void updateUI() {
        Logger.d("updateUi invoked...");

        mPdInputLayout.onInputErrorResolved();
        if (CUiUtils.isValidEmail(CUiUtils.getValue(mEmlEditTxt))){
            mEmlInputLayout.onInputErrorResolved();

        }

        // Login is enabled when the email is valid and the password has more than 4 characters;
        // for example, 5 characters enable it and 4 do not. When disabled, only the email's IME
        // action switches to Next, and the password keeps whatever it had.
        if (CUiUtils.isValidEmail(CUiUtils.getValue(mEmlEditTxt )) && CUiUtils.getValue(mPdEditTxt).length() > 4) {
            m_bnLogin.setEnabled(true);
            Logger.d("updateUi - enabling done key");
            mPdEditTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEmlEditTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            m_bnLogin.setEnabled(false);
            Logger.d("updateUi - disabling done key");
            mEmlEditTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT );
        }
        if(m_forgotpwdLink != null) {
            m_forgotpwdLink.setEnabled(true);
        }
    }
    
    /**
     * Clears field errors, hides the banner and drops the reset/lockout click behaviour, so later
     * banner taps do nothing.
     */
    public void removeError() {
    	
    	if(mEmlInputLayout!=null)
    		mEmlInputLayout.onInputErrorResolved();
    	mEmlInputLayout.hideError();
        if(mPdInputLayout!=null)
    		mPdInputLayout.onInputErrorResolved();
    	mPdInputLayout.hideError();
        m_errorTextContainer.setVisibility(View.GONE);
        m_isShowingResetOrLockoutError = false;
    }

    /**
     * The email field gets the literal text "Error", while the password field gets the localized
     * login error text.
     */
    public void applyError() {

        mEmlInputLayout.forceErrorDisplay("Error");
        mPdInputLayout.forceErrorDisplay(getResources().getString(R.string.login_error_text));
    }

    /**
     * Handles errors delivered as events. Failures are tracked only while a session exists.
     * Credential errors and the three named OAuth error codes mark the fields. REST errors, which
     * come from order transfer, are only logged. Anything else, and events without a throwable, go
     * to the base class.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent event) {
        hideProgressDialog();
        String loginType = "";
        try {
            if (m_intentCreatedByApp) {
                loginType = "Early";
            } else {
                loginType = "Late";
            }
        } catch (Exception ex) {
            Logger.d("Error occurred while reporting login event - ", ex);
        }
        if (event.getThrowable() != null) {
            String parentName = getParent() !=null ? getParent().toString() : "";
            if (getSession() != null) {
                TrackingManager.getInstance().trackLoginFailed(this, loginType, parentName, event.getThrowable(), mLoginErrorUtil.getFailedLoginAttemptCount(event.getThrowable()));
            }
            if ((event.getThrowable() instanceof CInvalidLoginCredentialException)) {
                applyError();
            } else if (event.getThrowable() instanceof CServerOAuthErrorException) {
                CServerOAuthErrorException exception = (CServerOAuthErrorException) event.getThrowable();
                String error = exception != null ? exception.getError() : "";
                if (error.equals("INVALID_EMAIL_ADDRESS") ||
                        exception.getError().contains("UserNotFound") ||
                        exception.getError().contains("invalid_login_credentials")) {
                    applyError();
                }
            } else if ((event.getThrowable() instanceof CServerRestErrorException)) {
                Logger.d("order transfer error detected (ShippingType + PaymentType");
            } else {
                super.onThrowableEvent(event);
            }
        } else {
            super.onThrowableEvent(event);
        }
    }

    private void showAcctLockoutMessage() {
        m_errorTextContainer.setVisibility(View.VISIBLE);
        m_ErrorTextView.setText(Html.fromHtml(getResources().getString(R.string.sf_login_account_lockout_message)));
        m_isShowingResetOrLockoutError = true;
    }

    private void showResetPasswordMessage() {
        m_errorTextContainer.setVisibility(View.VISIBLE);
        m_ErrorTextView.setText(Html.fromHtml(getResources().getString(R.string.sf_login_password_reset_message)));
        m_isShowingResetOrLockoutError = true;
    }

    /**
     * Both completion and failure of the cart transfer continue to onLoginSuccess, so a failed
     * transfer never blocks sign-in; the failure is sent to the error reporter first.
     */
    private Completable transferOrder(final CUserLoggedInEvent event) {

        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        return shoppingCartDataManager.transferOrder(getApplicationContext(), event.getOldSession(), event.getSession())
                .ignoreElement().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> onLoginSuccess(event))
                .doOnError(e -> {
                    SplunkReporter.getInstance().reportError(getApplicationContext(), "login_transfer_order_error", e, null);
                    onLoginSuccess(event);
                });
    }

    /**
     * Errors are logged in doOnError, and the empty subscriber only keeps the chain running
     * without further handling.
     */
    private void shouldEnableGoogleLogin() {
        mDisposables.add(CSessionManager.getInstance().getActiveSessionObservable(getApplicationContext()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(session -> {
                    if(googleSignInAvailable(session)){
                        showGoogleSignInButton();
                    }
                })
                .doOnError(e -> Logger.e(e))
                .subscribe(session -> { }, e -> { }));
    }


    /**
     * -3 is the neutral button slot. The dialog cannot be dismissed with back or outside taps.
     * Only when shouldFinishActivity is true does the button close this screen with
     * RESULT_CANCELED.
     */
    private void showErrorDialog(boolean shouldFinishActivity) {
        AlertDialog errorDialog = new AlertDialog.Builder(this).create();
        errorDialog.setTitle(getString(R.string.sfb_error_dialog_title));
        errorDialog.setMessage(getString(R.string.sfb_error_dialog_generic_msg));
        errorDialog.setCancelable(false);
        errorDialog.setButton(-3, getString(R.string.sf_order_btn_submit), (dialog, p) ->{
            if (shouldFinishActivity) {
                dialog.dismiss();
                onAccountLoginComplete(RESULT_CANCELED);
            }
        });
        errorDialog.show();
    }

    public void showErrorDialogWithCheck(boolean shouldFinishActivity) {
        // Skips the dialog while this screen is not in the foreground.
        if (!isForeground()) {
            return;
        }
        showErrorDialog(shouldFinishActivity);
    }

    /**
     * The progress dialog is made non-cancelable, so back cannot dismiss it while a request runs.
     */
    public void showProgress(String title, String message) {
        showProgressDialog(title, message);
        getProgressDialog().setCancelable(false);
    }

}
