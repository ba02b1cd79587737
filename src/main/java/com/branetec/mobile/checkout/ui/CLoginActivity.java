/*
 * Runs the checkout sign-in screen: email-and-password login, Google sign-in with optional account
 * linking, and hand-offs to registration and password reset. Every login path first stores the new
 * session in mUserSession, then moves the shopping-cart order from the old session to the new one
 * through transferOrder. Only when that order step succeeds does onLoginSuccess run the post-login
 * tasks and finish with a result intent. Failures go to handleLoginErrors, the Google error
 * handlers or onThrowableEvent, which show field errors or a message line. Child screens report
 * back through onActivityResult by request code, and text watchers re-run updateUI on each edit to
 * decide whether login is allowed.
 */
package com.branetec.mobile.checkout.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.checkout.SFSdk;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.core.CConstants;
import com.branetec.mobile.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.event.CUserLoggedInEvent;
import com.branetec.mobile.checkout.internal.exception.CInvalidLoginCredentialException;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.exception.GoogleAccountLoginException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.internal.reporting.IReporterConstants;
import com.branetec.mobile.checkout.ui.address.TextInputField;
import com.branetec.mobile.checkout.ui.login.PasswordInputLayout;
import com.branetec.mobile.checkout.ui.login.TextDrawable;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.GoogleSignInButtonUtil;
import com.branetec.mobile.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.notification.PushNotificationSDKManager;
import com.branetec.mobile.component.apis.google.GoogleSignInActivity;

import f.a.k0;
import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.f_2;

import org.json.JSONException;
import org.json.JSONObject;

public class CLoginActivity extends BaseActivity {


  /**
   * Extra read from registration and forgot-password results so the email field can be prefilled
   * with the account the user chose there.
   */
  public static final String USERNAME_KEY = "username";
  /**
   * Request code for CRegistrationActivity; an OK result under this code finishes the login screen
   * with NEW_USER_REGISTERED set.
   */
  private static final int REGISTRATION_DONE = 100;
  public static final int FORGOT_PASSWORD_REQUEST = 201;

  private static final CLogger sLogger = CLogger.getInstance(CLoginActivity.class.getName());

  private TextInputField mEmlInputLayout;
  private PasswordInputLayout mPdInputLayout;
  private TextInputEditText mEmlEditTxt;
  private TextInputEditText mPdEditTxt;
  private TextView m_ErrorTextView;
  /**
   * Set by each login chain as soon as the server returns a session; onLoginSuccess and
   * performPostLoginTasks read it, so it must be set before the order transfer completes.
   */
  private CSFSession mUserSession;
  private Button m_bnLogin;
  private SFAppCredentials m_appCred;
  /**
   * Taken from the "partnerIntent" extra; it decides where app credentials come from and whether
   * analytics label the login Early or Late.
   */
  private boolean m_intentCreatedByApp;
  private TextView m_forgotpwdLink;
  private String m_loginType;
  private TextView m_sign_up;
  /**
   * Guards against launching registration twice from repeated taps; onResume clears it so the link
   * works again after returning.
   */
  private boolean m_createAccountStarted = false;
  /**
   * Set only after a linked Google account finishes; returned to the caller as the
   * "google_account_link" extra.
   */
  private boolean m_isGoogleAccountLink = false;
  /**
   * Set when the Google sign-in screen returns OK; it switches reportLoginSuccess to Google
   * tracking and is returned as "google_sign_in_key".
   */
  private boolean m_isGoogleSign = false;
  private SignInButton m_googleSignInButton;

  private void applyFieldInputType() {
    mEmlInputLayout.applyInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
  }



  /**
   * The spinner shown here is hidden again by the error handlers. On success the session is
   * stored, then the order is transferred; a GoogleAccountLoginException sends the user to the
   * account-link screen instead of showing an error.
   */
  private void connectGoogleAndBranetecAccounts(Intent data) {
    findViewById(R.id.progress_login_activity).setVisibility(View.VISIBLE);

    if (data.hasExtra("google_sign_in_account")) {
      GoogleSignInAccount account = data.getParcelableExtra("google_sign_in_account");
      CLoginActivity loginActivity = this;
      mDisposables.b(CSessionManager.loginGoogleAccountSingle(getApplicationContext(), m_appCred, account)
          .b1(b_2.d())
          .G0(a_2.c()).U((googleSignInResultEvent -> mUserSession = googleSignInResultEvent.getSession()))
          .R((throwable -> handleGoogleLoginError(throwable, account)))
          .Z((googleSignInResultEvent -> loginActivity.transferOrder(googleSignInResultEvent)))
          .W0());
    }
  }

  /**
   * Only a GoogleAccountLoginException leads to the link screen, using that account and the
   * exception's session id; any other failure takes the generic Google error path, which reports
   * and shows the error line.
   */
  private void handleGoogleLoginError(Throwable throwable, GoogleSignInAccount account) {
    if (throwable instanceof GoogleAccountLoginException) {
      showGoogleAccountLinkLoginScreen((GoogleAccountLoginException) throwable, account);
    } else {
      handleGoogleLoginError();
    }
  }



  private void displayGoogleLoginError() {
    m_ErrorTextView.setText(Html.fromHtml(getResources().getString(R.string.sf_register_google_error)));
    m_ErrorTextView.setVisibility(View.VISIBLE);
  }



  /**
   * Shows a blocking progress dialog and clears old field errors before the request. On success
   * the session is stored and the password field's composing text is cleared, then the order
   * transfer runs; any failure is routed to handleLoginErrors.
   */
  private void doLogin(final String email, final char[] password) {
    sLogger.debug("started logging in user");
    showProgressDialog(getResources().getString(R.string.sf_please_wait),
        getResources().getString(R.string.sf_login_in_progress));
    removeError();
    CLoginActivity loginActivity = this;
    mDisposables.b(CSessionManager.accountLoginObservable(getApplicationContext(), m_appCred, email, password)
        .U((t -> {
      mUserSession = t.getSession();
      mPdEditTxt.clearComposingText();
    }))
        .Z((googleSignInResultEvent -> loginActivity.transferOrder(googleSignInResultEvent)))
        .b1(b_2.d())
        .G0(a_2.c())
        .R((this::handleLoginErrors))
        .W0());
  }

  /**
   * Handles the OK result of the account-link screen: the serialized login event carries the
   * session, and the order transfer is started directly so onLoginSuccess follows as in the other
   * login paths.
   */
  private void finishLinkingGoogleAccount(Intent data) {
    if (data.hasExtra("google_account_link_user_sessions")) {
      CUserLoggedInEvent event = (CUserLoggedInEvent) data.getSerializableExtra("google_account_link_user_sessions");
      m_isGoogleAccountLink = true;
      mUserSession = event.getSession();
      mDisposables.b(transferOrder(event).W0());
    }
  }


  /**
   * Falls back to the session in the event when getSession() is null, and reports an error in that
   * case. If the event has a session, the login is run again with the current field values. If
   * both are null, the result is null and only the report is made.
   */
  private CSFSession getSessionAndMaybeReportAndFixError(final CUserLoggedInEvent e) {
    String errMsg = null;
    CSFSession session = getSession();
    if(session == null) {
      session = e.getSession();
      if (session == null) {
        errMsg = "CLoginActivity.onLoginSuccess() - getSession() failed to be retrieved as session is null. CUserLoggedInEvent also contains no user session.";
      } else {
        sLogger.debug("session retrieved from event");
        errMsg = "CLoginActivity.onLoginSuccess() - getSession() failed to be retrieved as session is null.  but got an user session from CUserLoggedInEvent";
        // process the login again
        doLogin(CUiUtils.getValue(mEmlEditTxt), mPdEditTxt.getText().toString().toCharArray());
      }
      m_delegate.reportError(new Throwable(errMsg));
    }

    return session;
  }

  /**
   * StateListDrawable returns the first state set that matches, so the checked state must be added
   * before the empty set, which matches any state. A checked toggle shows the "HIDE" text and any
   * other state shows "SHOW".
   */
  private StateListDrawable getStateListDrawable(TextDrawable visibelDrawable, TextDrawable invisibleDrawable) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_checked}, visibelDrawable);
    drawable.addState(new int[]{}, invisibleDrawable);
    return drawable;
  }


  /**
   * Google sign-in is offered only when the session has app metadata and the installed app version
   * is not behind the minimum version given there. A null session or missing metadata gives false,
   * so the button stays hidden.
   */
  private boolean googleSignInAvailable(ISFSession session) {
    AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();
    if (session != null && (session.getApplicationMetaData() != null)) {
      return !appUpgradeHelper.isCurrentAppVersionBehind(session.getApplicationMetaData().getEnableGoogleLoginMinAppVersion(), getApplicationContext(), true);
    }
    return false;
  }


  /**
   * A user cancel is ignored with no report or message. Any other code is put into a JSON payload,
   * and the finally block makes sure the error is reported and shown even if building the payload
   * fails.
   */
  private void handGoogleLoginErrorWithStatusCode(int errorCode) {
    if (errorCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
      return;
    }
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("errorStatusCode", errorCode);
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      handleGoogleLoginError(jsonObject);
    }
  }

  /**
   * Registration launched here returns under request code 10191, which onActivityResult handles in
   * its final branch: only an OK result is passed on as this screen's result.
   */
  private void handleCreate() {
    sLogger.debug("handleCreate, m_appCred: " + m_appCred);
    final Intent intent = CSessionManager.createRegistrationIntent(this, m_appCred, false);
    startActivityForResult(intent, 10191);
  }

  private void handleForgotPwdClicked() {
    // launch the forgot pwd activity

    // disable clicking of textview while we navigate to next screen
    m_forgotpwdLink.setEnabled(false);

    final Intent intent = new Intent(this, CForgotPasswordActivity.class);
    intent.putExtra("appcred", m_appCred);
    // The typed email, if any, is passed on so the reset screen can start with it.
    if (mEmlEditTxt!=null && mEmlEditTxt.getText() != null) {
      intent.putExtra("loginEmail", mEmlEditTxt.getText().toString());
    }
    startActivityForResult(intent, FORGOT_PASSWORD_REQUEST);
  }

  private void handleGoogleLoginError() {
    handleGoogleLoginError(null);
  }

  /**
   * Reads the password through the layout rather than the edit text; the char array is handed on
   * to doLogin.
   */
  private void handleLogin() {
    final String username = CUiUtils.getValue(mEmlEditTxt);
    doLogin(username, mPdInputLayout.getText().toCharArray());
  }

  /**
   * Hides both the inline spinner and the progress dialog, then shows the error. A failure event
   * is reported only while a session exists. Credential errors mark both fields through
   * applyError; anything else shows the generic sign-in message line.
   */
  private void handleLoginErrors(Throwable exception) {
    CUiUtils.dismissKeyboard(CLoginActivity.this, mPdEditTxt);
    findViewById(R.id.progress_login_activity).setVisibility(View.GONE);
    hideProgressDialog();
    try {
      m_loginType = "";
      if (m_intentCreatedByApp) {
        m_loginType = "Early";
      } else {
        m_loginType = "Late";
      }
    } catch (Exception e) {
      sLogger.debug("Error occurred while reporting login event - ", e);
    }
    if (exception != null) {

      if (getSession() != null) {
        String parentName = "";
        if (getParent() != null) {
          parentName = getParent().toString();
        }
        TrackingManager.getInstance().reportEvent(getApplicationContext(), "BranetecLogin",
            TrackingUtil.getLoginFailedProps(m_loginType, parentName, exception));
      }

      if (hasInvalidCredentials(exception))
        applyError();
      else {
        m_ErrorTextView.setVisibility(View.VISIBLE);
        m_ErrorTextView.setText(Html.fromHtml(getResources().getString(R.string.sf_login_generic_sign_in_error_msg)));
      }
    }

  }

  /**
   * Only the three server exception types carry ids; for any other throwable both strings stay
   * empty and the result is false. Matching ignores case, so a CServerRestErrorException with
   * errorId "invalid_email_address" counts as invalid credentials. A null id or code from the
   * exception also gives false.
   */
  private boolean hasInvalidCredentials(Throwable exception) {
    String error = "";
    String errorId = "";
    if (exception instanceof CInvalidLoginCredentialException) {
      errorId = ((CInvalidLoginCredentialException) exception).getErrorId();
      error = ((CInvalidLoginCredentialException) exception).getErrorCode();
    } else if (exception instanceof CServerOAuthErrorException) {
      errorId = ((CServerOAuthErrorException) exception).getErrorId();
      error = ((CServerOAuthErrorException) exception).getErrorCode();
    } else if (exception instanceof CServerRestErrorException) {
      errorId = ((CServerRestErrorException) exception).getErrorId();
      error = ((CServerRestErrorException) exception).getErrorCode();
    }
    if (errorId != null && error != null) {
      return errorId.equalsIgnoreCase("INVALID_EMAIL_ADDRESS") || error.equalsIgnoreCase("UserNotFound") || error.equalsIgnoreCase("invalid_login_credentials");
    } else return false;
  }

  private void hideGoogleLoginError() {
    m_ErrorTextView.setVisibility(View.GONE);
  }

  // if the session has been established, then
  // close the login activity by invoking finish().
  private void onLoginSuccess(final CUserLoggedInEvent e) {
    sLogger.debug("User logged in");
    getSessionAndMaybeReportAndFixError(e);

    if (mUserSession == null) {
      //should never happen but if login was successful but the session was not passed back. The result will be used by partner
      sLogger.debug("Login successful, but we got a null session");
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    }

    // Reaching here means mUserSession is non-null, which performPostLoginTasks relies on for push
    // registration.
    performPostLoginTasks();
  }


  /**
   * The promo request is started but not added to mDisposables, so its result is not tracked by
   * this screen.
   */
  private void onLoginSuccessGrantPromo() {
    // Add account promo offer to wallet
    WalletManager.getInstance().grantAccountPromoAndUpdateWallet(getApplicationContext())
        .J0(b_2.d())
        .F0();
  }

  /**
   * onAccountLoginComplete must stay last because it sets the result and finishes the activity;
   * the steps before it use mUserSession and the current session while the screen is still alive.
   */
  private void performPostLoginTasks() {

    onLoginSuccessGrantPromo();

    CUiUtils.dismissKeyboard(CLoginActivity.this, mPdEditTxt);

    reportLoginSuccess(mUserSession);

    resetContactData();

    enableOrderHistoryMenuItem();

    PushNotificationSDKManager.getInstance(getApplicationContext()).registerAppUser(mUserSession.isUser(), mUserSession.getUserId());

    hideProgressDialog();

    onAccountLoginComplete(RESULT_OK);
  }

  /**
   * Example: a Google sign-in started by the app for a new user gives EarlyRegistration and goes
   * to trackGoogleSignIn; a password login opened from inside the app gives LateLogin and goes to
   * trackLogin. The new-user check reads the active session, not the session argument.
   */
  private void reportLoginSuccess(CSFSession session) {
    IReporterConstants.EnumLoginType enumLoginType;
    if (m_intentCreatedByApp) {
      enumLoginType = IReporterConstants.EnumLoginType.EarlyLogin;
    } else
      enumLoginType = IReporterConstants.EnumLoginType.LateLogin;
    if (m_isGoogleSign) {
      if (CSessionManager.getActiveSession().isNewUser()) {
        if (m_intentCreatedByApp) {
          enumLoginType = IReporterConstants.EnumLoginType.EarlyRegistration;
        } else
          enumLoginType = IReporterConstants.EnumLoginType.LateRegistration;
      }
      TrackingManager.getInstance().trackGoogleSignIn(session, enumLoginType, CLoginActivity.class.getName());
    } else
      TrackingManager.getInstance().trackLogin(session, enumLoginType, CLoginActivity.class.getName());
  }

  private void resetContactData() {
    boolean isI18nShippingSupport = this.getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
    CContactManager.asyncStoreContactData(CLoginActivity.this.getSession(),
        1, isI18nShippingSupport, true);
  }

  /**
   * The button appears only after the active session has been fetched and googleSignInAvailable
   * accepts it; errors are only printed, leaving the button hidden.
   */
  private void shouldEnableGoogleLogin() {


    mDisposables.b(CSessionManager.getInstance().getActiveSessionObservable(getApplicationContext())
        .b1(b_2.d())
        .G0(a_2.c())
        .U((activeSession -> {
          if (googleSignInAvailable(activeSession))
            showGoogleSignInButton();
        }))
        .R((throwable -> throwable.printStackTrace()))
        .W0());
  }

  /**
   * The dialog cannot be dismissed with back or outside taps. When finishActivity is true the
   * button ends the login with RESULT_CANCELED, which sets the result and finishes the screen.
   */
  private void showErrorDialog(final boolean finishActivity) {
    final AlertDialog alertDialog = new AlertDialog.Builder(CLoginActivity.this)
        .a();

    alertDialog.setTitle(getString(R.string.sfb_error_dialog_title));
    alertDialog.l(getString(R.string.sfb_error_dialog_generic_msg));
    alertDialog.setCancelable(false);
    alertDialog.d(AlertDialog.BUTTON_NEUTRAL,
        getString(R.string.sf_order_btn_submit),

        (dialog, which) -> {
          if (finishActivity) {
            dialog.dismiss();
            onAccountLoginComplete(RESULT_CANCELED);

          }
        });
    alertDialog.show();

  }

  /**
   * The result comes back under request code 9001; OK goes to finishLinkingGoogleAccount, anything
   * else to the Google error message.
   */
  private void showGoogleAccountLinkLoginScreen(GoogleAccountLoginException exception, GoogleSignInAccount account) {

    Intent intent = new Intent(getApplicationContext(), GoogleAccountLinkLoginActivity.class);
    intent.putExtra("google_sign_in_account", account);
    intent.putExtra("google_guid_key", exception.getDetails().getSessionId());
    intent.putExtra("app_credentials", m_appCred);
    startActivityForResult(intent, 9001);
  }


  private void showGoogleSignInButton() {
    final GoogleSignInButtonUtil util = new GoogleSignInButtonUtil();
    findViewById(R.id.google_sign_in_layout_login).setVisibility(View.VISIBLE);
    m_googleSignInButton = findViewById(R.id.google_sign_in_button);
    util.updateTextOnGoogleSignInButton(getApplicationContext(), m_googleSignInButton);
    m_googleSignInButton.setOnClickListener(v -> {
      CLoginActivity.this.startGoogleSignIn();
    });
  }

  /**
   * Clears any earlier Google error line first; the result comes back under request code 9096.
   */
  private void startGoogleSignIn() {
    hideGoogleLoginError();
    Intent intent = new Intent(getApplicationContext(), GoogleSignInActivity.class);
    intent.putExtra("google_client_key", "google_sign_in_client");
    startActivityForResult(intent, 9096);
  }

  /**
   * Builds the order-transfer chain from the event's old session to its new session. Success calls
   * onLoginSuccess and failure calls handleLoginErrors; finishLinkingGoogleAccount starts the
   * returned chain itself, while doLogin and connectGoogleAndBranetecAccounts add it to their
   * login chains.
   */
  private k0<Order> transferOrder(final CUserLoggedInEvent e) {
    CLoginActivity loginActivity = this;
    return new ShoppingCartDataManager()
        .transferOrder(getApplicationContext(), e.getOldSession(), e.getSession())
        .b1(b_2.d())
        .G0(a_2.c())
        .U((order1 -> onLoginSuccess(e)))
        .R((throwable -> loginActivity.handleLoginErrors(throwable)));
  }


  private void updateUI() {
    sLogger.debug("updateUi invoked...");

    // as user type, error should be hidden, if there was one
    mPdInputLayout.onInputErrorResolved();
    // The email error is cleared only once the address is valid, while the password error clears
    // on any edit.
    if(CUiUtils.isValidEmail(CUiUtils.getValue(mEmlEditTxt))){
      mEmlInputLayout.onInputErrorResolved();
    }

    // The button needs a valid email and a password longer than four characters. Example: a valid
    // address with "abcd" keeps the button disabled; "abcde" enables it. The Done key is set only
    // while login is possible, so the editor listener can submit.
    if (CUiUtils.isValidEmail(CUiUtils.getValue(mEmlEditTxt)) && CUiUtils.getValue(mPdEditTxt).length() > 4) {
      m_bnLogin.setEnabled(true);
      sLogger.debug("updateUi - enabling done key");
      mPdEditTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
      mEmlEditTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
    } else {
      m_bnLogin.setEnabled(false);
      sLogger.debug("updateUi - disabling done key");
      mEmlEditTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }
    //enable forgot pwd link incase it was disabled when the main screen was left
    if (m_forgotpwdLink != null) {
      m_forgotpwdLink.setEnabled(true);
    }
  }


  /**
   * The email layout gets the literal text "Error" while the password layout shows the localized
   * message.
   */
  public void applyError() {
    mEmlInputLayout.forceErrorDisplay("Error");
    mPdInputLayout.forceErrorDisplay(getResources().getString(R.string.login_error_text));
  }

  /**
   * The upgrade check is left to the main activity; this override only logs.
   */
  @Override
  protected void checkIfUpgradeNeeded(ApplicationMetadata appMetaData) {
    sLogger.debug("upgrade handled in main activity");
  }

  /**
   * The link is disabled and the flag set so a second tap cannot start another registration;
   * onResume enables both again.
   */
  protected void handleRegistration() {
    m_sign_up.setEnabled(false);
    if (!m_createAccountStarted) {
      m_createAccountStarted = true;
      sLogger.debug("handleRegistration, m_appCred: " + m_appCred);

      final Intent intent = new Intent(this, CRegistrationActivity.class);
        intent.putExtra("partnerIntent", m_intentCreatedByApp);
        intent.putExtra("appcred", m_appCred);
        super.startActivityForResult(intent, REGISTRATION_DONE);
    }
  }

  /**
   * Fills the result intent from the active session: first name when user data exists, session id
   * and both Google flags. If the session cannot be read, the result is still set with the given
   * status, so the screen finishes in either case.
   */
  public void onAccountLoginComplete(int status) {
    final Intent intent = createResultIntent();

    mDisposables.b(SFSessionManager.getActiveSessionObservable(this)
        .b1(b_2.d())
        .G0(a_2.c()).c1(new f_2<ISFSession>() {

          @Override
          public void onSuccess(ISFSession sfSession) {
            if (sfSession.getUserData() != null) {
              String firstName = sfSession.getUserData().getFirstName();
              intent.putExtra("firstName", firstName);
            }
            intent.putExtra("sessionId", sfSession.getId());
            intent.putExtra("google_account_link", m_isGoogleAccountLink);
            intent.putExtra("google_sign_in_key", m_isGoogleSign);
            setResult(status, intent);
            finish();
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            setResult(status, intent);
            finish();
          }
        }));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    removeError();
    sLogger.debug("onActivityResult - requestCode=" + requestCode + "; data=" + data);

    // check the RequestCode.  Case of REGISTRATION_DONE with resultCode == RESULT_OK
    // means that registration is success.
    if (data == null) {
      // With no result intent from the child screen, the launching intent is used so extras can
      // still be added and returned.
      data = getIntent();
    }

    // add the expected continuation intent to the data (or intent)
    // so that the next activity knows what is expected next
    addContinuation(data);
    CUiUtils.printIntentExtra("onActivityResult after addContinuation()", data);

    if (requestCode == REGISTRATION_DONE) {
      if (resultCode == Activity.RESULT_OK) {
        resetContactData();
        enableOrderHistoryMenuItem();
        data.putExtra(CConstants.NEW_USER_REGISTERED, true);
        setResult(Activity.RESULT_OK, data);
        finish();
      } else if (resultCode == RESULT_CANCELED) {
        if (data != null && data.hasExtra(USERNAME_KEY)) {
          String userName = data.getStringExtra(USERNAME_KEY);
          mEmlEditTxt.setText(userName);
        }
      }
    } else if (requestCode == FORGOT_PASSWORD_REQUEST) {
      if (resultCode == Activity.RESULT_OK) {
        enableOrderHistoryMenuItem();
        setResult(Activity.RESULT_OK, data);
        finish();
      } else if (resultCode == RESULT_CANCELED) {
        if (data != null && data.hasExtra(USERNAME_KEY)) {
          // user reset password for another account and wants to sign into this new one
          String userName = data.getStringExtra(USERNAME_KEY);
          mEmlEditTxt.setText(userName);
        }
      }
    } else if (requestCode == 9096) {
      if (resultCode == Activity.RESULT_OK) {
        m_isGoogleSign = true;
        connectGoogleAndBranetecAccounts(data);
      } else if (resultCode == RESULT_CANCELED) {
        findViewById(R.id.progress_login_activity).setVisibility(View.GONE);
        if (data.hasExtra("google_status_error_code")) {
          // A missing code would read as 0 here, but this branch runs only when the extra exists.
          handGoogleLoginErrorWithStatusCode(data.getIntExtra("google_status_error_code", 0));
        } else if (data.hasExtra("google_error_key"))
          handleGoogleLoginError();
      }

    } else if (requestCode == 9001) {
      if (resultCode == Activity.RESULT_OK) {
        finishLinkingGoogleAccount(data);
      } else {
        handleGoogleLoginError();
      }
    }
    else {
      if (resultCode == RESULT_OK) {
        setResult(resultCode, data);
        finish();
      }
    }

  }

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.sf_branetec_login);
    setTitle(R.string.sf_login_activity_title);

    // When a user session already exists, the screen sets RESULT_OK with the session id and calls
    // finish(); finish() does not return, so the view setup below still runs.
    final CSFSession session = CSessionManager.getActiveSession();
    shouldEnableGoogleLogin();
    if (session != null && session.isUser()) {
      // Do not show the Branetec login screen at all the user is authenticated
      sLogger.debug("User was already login so no need to show login screen again");

      final Intent result = createResultIntent();
      result.putExtra("sessionId", session.getId());
      setResult(RESULT_OK, result);
      finish();
    }

    m_ErrorTextView = (TextView) findViewById(R.id.error_login_text_view);
    m_bnLogin = (Button) findViewById(R.id.login_bn_login);
    m_sign_up = (TextView)findViewById(R.id.sign_up_text);
    mEmlInputLayout = (TextInputField) findViewById(R.id.login_email);
    mPdInputLayout = (PasswordInputLayout)findViewById(R.id.login_password);
    m_forgotpwdLink = (TextView) findViewById(R.id.sf_login_forgot_pwd_link);

    m_bnLogin.setOnClickListener(v -> {
      CLoginActivity.this.handleLogin();
    });
    m_sign_up.setOnClickListener(v -> {
      CLoginActivity.this.handleCreate();
    });
    m_forgotpwdLink.setOnClickListener(v -> {
      CLoginActivity.this.handleForgotPwdClicked();
    });

    mPdEditTxt = (TextInputEditText) mPdInputLayout.findViewById(R.id.password_input_field);
    mEmlEditTxt = (TextInputEditText)mEmlInputLayout.findViewById(R.id.text_input_field);
    mEmlEditTxt.setTypeface(null,Typeface.BOLD);
    mPdEditTxt.setTypeface(null, Typeface.BOLD);

    mEmlEditTxt
        .addTextChangedListener(m_textwatcher);

    TextInputLayout layout = (TextInputLayout)mEmlInputLayout.findViewById(R.id.input_field_layout);
    layout.setErrorIconDrawable(null);
    layout = (TextInputLayout)mPdInputLayout.findViewById(R.id.password_field_layout);
    layout.setErrorIconDrawable(null);
    m_sign_up.setText(Html.fromHtml(getString(R.string.sf_login_prompt)));
    // The password field's height is known only after layout, so building the show/hide drawables
    // is posted to run after the view is measured.
    mPdEditTxt.post(() -> {
      TextInputLayout textInputLayout = (TextInputLayout)mPdInputLayout.findViewById(R.id.password_field_layout);
      TextDrawable visibleDrawable = new TextDrawable("HIDE", mPdEditTxt.getMeasuredHeight());
      TextDrawable invisibleDrawable = new TextDrawable("SHOW", mPdEditTxt.getMeasuredHeight());
      Drawable stateListDrawable = getStateListDrawable(visibleDrawable, invisibleDrawable);
      textInputLayout.setEndIconDrawable(stateListDrawable);
    });
    mPdEditTxt
        .addTextChangedListener(m_textwatcher);
    mPdEditTxt
        .setFilters(new InputFilter[]{passwordInputFilter});
    // Each branch clears the email error, so a focus change never leaves an email error showing.
    mEmlEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if(!CUiUtils.isEmpty(mEmlEditTxt)) {
          if (CUiUtils.isValidEmail(CUiUtils.getValue(mEmlEditTxt))) {
            sLogger.debug("email is valid");
            mEmlInputLayout.onInputErrorResolved();
          }else{
            sLogger.debug("email is invalid");
            mEmlInputLayout.onInputErrorResolved();
          }
        } else {
          mEmlInputLayout.onInputErrorResolved();
        }
      }
    });

    m_intentCreatedByApp = getIntent().getBooleanExtra("partnerIntent", false);

    mPdEditTxt.setOnEditorActionListener(m_onEditorActionListener);
    mEmlEditTxt.setOnEditorActionListener(m_onEditorActionListener);
    // App-started logins take SDK credentials and validate them, and a validation failure is only
    // printed; logins from inside the app reuse the current session's credentials.
    if (m_intentCreatedByApp) {
      sLogger.debug("External login request.");

      try {
        m_appCred = SFSdk.getAppCredentials(this);
        CSessionManager.validateAppCreditials(m_appCred);
      } catch (SFException e) {
        e.printStackTrace();
      }
    } else {
      sLogger.debug("Internal login request.");
      m_appCred = getSession().getAppCredentials();

    }

    // This listener replaces the one set earlier on m_sign_up, so a tap starts handleRegistration
    // rather than handleCreate.
    m_sign_up.setOnClickListener((view) -> {
      handleRegistration();
    });
    applyFieldInputType();
  }

  @Override
  protected void onResume() {
    super.onResume();

    updateUI();
    // Lets registration start again after the user comes back from that screen.
    m_createAccountStarted = false; //in case the back button was pressed in the create account screen.
    if (m_sign_up != null) {
      m_sign_up.setEnabled(true);
    }

  }


  // Called back when an exception is taking place.
  @Override
  protected void onThrowableEvent(final CThrowableEvent event) {

    hideProgressDialog();
    String loginType = "";
    try {
      if (m_intentCreatedByApp) {
        loginType = "Early";
      } else {
        loginType = "Late";
      }
    } catch (Exception e) {
      sLogger.debug("Error occurred while reporting login event - ", e);
    }

    // Failures are reported to tracking only while a session exists. The error-id check here is
    // exact for INVALID_EMAIL_ADDRESS and case-sensitive substring checks for the other two,
    // unlike hasInvalidCredentials, which ignores case. Unmatched types go to the base class
    // handler.
    if (event.getThrowable() != null) {
      //report login error to tracking manager
      String parentName = "";
      if (getParent() != null) {
        parentName = getParent().toString();
      }
      if (getSession() != null) {
        TrackingManager.getInstance().trackLoginFailed(this, loginType, parentName, event.getThrowable());
      }

      if (event.getThrowable() instanceof CInvalidLoginCredentialException) {
        applyError();
      } else if (event.getThrowable() instanceof CServerOAuthErrorException) {
        CServerOAuthErrorException e = (CServerOAuthErrorException) event.getThrowable();
        String error = "";
        // The cast result is never null here because the instanceof check passed, so error holds
        // getError()'s value.
        if (e != null) {
          error = e.getError();
        }
        if (error.equals("INVALID_EMAIL_ADDRESS") || error.contains("UserNotFound") || error
            .contains("invalid_login_credentials")) {
          applyError();
        }
      } else if (event.getThrowable() instanceof CServerRestErrorException) {
        // for now, we do nothing. we needed the check in order not to
        // display the double dialog.
        sLogger.debug("order transfer error detected (ShippingType + PaymentType");
      } else {
        super.onThrowableEvent(event);
      }
    } else {
      super.onThrowableEvent(event);
    }
  }


  /**
   * Clears and hides the errors on both fields; it runs before each login attempt and on every
   * activity result.
   */
  public void removeError() {
    if (mEmlInputLayout != null) {
      mEmlInputLayout.onInputErrorResolved();
    }
    mEmlInputLayout.hideError();
    if (mPdInputLayout != null) {
      mPdInputLayout.onInputErrorResolved();
    }
    mPdInputLayout.hideError();
  }

  /**
   * Skips the dialog when the screen is not in the foreground.
   */
  public void showErrorDialogWithCheck(boolean finishActivity) {

    if (!this.isForeground()) {
      return;
    }
    this.showErrorDialog(finishActivity);
  }

  /**
   * The dialog cannot be cancelled by the user; it stays until hideProgressDialog runs.
   */
  public void showProgress(final String title, final String message) {
    showProgressDialog(title, message);
    getProgressDialog().setCancelable(false);
  }


  /**
   * Misc. Listeners
   */

  private InputFilter passwordInputFilter = new InputFilter() {

    // Invalid characters for password
    String invalidPasswordCharacters = " ";

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
      for (int i = start; i < end; i++) {
        if (invalidPasswordCharacters.contains(source.subSequence(i, i + 1))) {
          return "";
        }
      }
      return null;
    }
  };
  /**
   * Done submits through the login button only when updateUI has enabled it. Returning false
   * leaves the key event to the default editor handling.
   */
  private TextView.OnEditorActionListener m_onEditorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        // log in the user
        if (m_bnLogin.isEnabled()) {
          m_bnLogin.performClick();
        }
      }
      return false;
    }
  };

  /**
   * updateUI runs on both the change and after-change callbacks, so it runs twice for each edit of
   * either field.
   */
  private TextWatcher m_textwatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      updateUI();
    }

    @Override
    public void afterTextChanged(Editable s) {
      updateUI();
    }
  };

  /**
   * The payload is null when called through the no-argument overload. If any step throws,
   * handleLoginErrors takes over; a plain exception is not a credential error, so it shows the
   * generic sign-in message.
   */
  private void handleGoogleLoginError(JSONObject jsonObject) {
    try {
      TrackingManager.getInstance().reportEvent(getApplicationContext(), "GoogleLoginError", jsonObject);
      CUiUtils.dismissKeyboard(CLoginActivity.this, mPdEditTxt);
      hideProgressDialog();
      findViewById(R.id.progress_login_activity).setVisibility(View.GONE);
      displayGoogleLoginError();
    } catch (Exception e) {
      e.printStackTrace();
      handleLoginErrors(e);
    }
  }

  /**
   * Analytics screen category and value reported for this screen.
   */
  @Override
  protected String getAnalyticsReportScreenCategory() {
    return "account";
  }

  @Override
  protected String getAnalyticsReportScreenCategoryValue() {
    return "login";
  }
}
