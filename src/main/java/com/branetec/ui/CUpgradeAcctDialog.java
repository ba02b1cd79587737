/*
 * Dialog fragment that collects an email address, an optional password and consent switches. It
 * then signs the person in as a guest or as a registered user, and registers an account when the
 * server reports that none exists. onCreateDialog inflates the layout, wires the shared text
 * watcher and checked listener, and subscribes five event listeners on the host activity. The
 * submit button then calls handleAuthentication, which starts an asynchronous login whose outcome
 * arrives only through those events. Login, guest-login and registration events close the dialog
 * through onDialogDismiss, while onThrowableEvent matches server error text to decide whether to
 * register, ask for a password, show an error or close.
 */
package com.branetec.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.RegistrationRestrictedRequest;
import com.branetec.internal.core.data.CPromoDetail;
import com.branetec.internal.core.data.CPromoDetail.Promo;
import com.branetec.internal.core.data.CPromoDetail.PromoType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CGuestLoggedInEvent;
import com.branetec.internal.event.CResetPasswordEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.CUserLoggedInEvent;
import com.branetec.internal.event.CUserRegisteredEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.CUserUtil;
import com.branetec.util.BranetecUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class CUpgradeAcctDialog extends DialogFragment {

  static final CLogger sLogger = CLogger.getInstance(CUpgradeAcctDialog.class.getName());

  /**
   * Built in onCreateDialog and dismissed directly by onDialogDismiss.
   */
  private Dialog m_acctUpgradeDialog;

  /**
   * Holds the password block, which the text watcher, the checked listeners and the error handling
   * show or hide.
   */
  ViewGroup m_acctInfoFields;

  EditText m_emailAddr;

  EditText m_password;

  Button m_submitAcct;

  /**
   * Typed as CompoundButton because onCreateDialog assigns a Switch on API 14 and newer and a
   * ToggleButton otherwise.
   */
  CompoundButton m_acceptTerms;

  CheckBox m_upgrade2snapfish;

  private ProgressDialog m_progressDialog;

  CShoppingCartActivity m_activity;

  CSFSession m_session;

  private CPromoDetail m_promotionDetail;

  /**
   * The email the text watcher compares against. onCreateDialog prefills it with the session's
   * valid email or an empty string, and each submit replaces it with the field's text. Editing the
   * focused email field away from this value hides the password block.
   */
  String m_emailAddress;

  private CompoundButton m_marketingEmail;

  TextView m_emailErrorTxt;

  /**
   * While true, clearing both switches hides and empties the password block. onThrowableEvent sets
   * it false when a password is required, and checking the terms switch sets it back to true.
   */
  boolean m_hidePasswordField = true;

  /**
   * Nonzero promo ids collected as strings by getPromoDetails; this class only appends to it and
   * never clears it.
   */
  private ArrayList<String> m_promoIdentification;

  /**
   * Forwards each CThrowableEvent delivered while subscribed to onThrowableEvent.
   */
  private IEventListener<CThrowableEvent> m_throwableHandler = new IEventListener<CThrowableEvent>() {

    @Override
    public void onEvent(CThrowableEvent event) {
      onThrowableEvent(event);

    }
  };

  private IEventListener<CResetPasswordEvent> m_resetPasswordEvent =
      new IEventListener<CResetPasswordEvent>() {

        @Override
        public void onEvent(CResetPasswordEvent event) {
          sLogger.debug("reset password event triggered");

          // After a guest password reset, logs in again with the same email and the typed
          // password, so the resulting login event can close the dialog.
          String emailAddr = CUiUtils.getValue(m_emailAddr);
          String passwd = CUiUtils.getValue(m_password);
          CSessionManager.asyncLoginUser(m_activity, m_session.getAppCredentials(), emailAddr,
              passwd);
        }
      };

  private IEventListener<CGuestLoggedInEvent> m_guestLoggedInEvent =
      new IEventListener<CGuestLoggedInEvent>() {
        @Override
        public void onEvent(CGuestLoggedInEvent event) {
          sLogger.debug("guest login event triggered");
          // guest is logged in, so the dialog is no longer needed
          onDialogDismiss();
        }
      };

  private IEventListener<CUserRegisteredEvent> m_registerAcctEvnt =
      new IEventListener<CUserRegisteredEvent>() {

        @Override
        public void onEvent(CUserRegisteredEvent event) {
          sLogger.debug("register account event triggered");

          onDialogDismiss();
        }
      };

  private IEventListener<CUserLoggedInEvent> m_userLoggedInEvnt =
      new IEventListener<CUserLoggedInEvent>() {

        @Override
        public void onEvent(CUserLoggedInEvent event) {
          sLogger.debug("user login event triggered");
          onDialogDismiss();
        }
      };

  private View.OnClickListener m_submitUserData = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Stores the submitted email so the text watcher can tell when it is edited afterwards. The
      // progress dialog appears before the asynchronous login starts and stays up until an event
      // handler closes it.
      m_emailAddress = CUiUtils.getValue(m_emailAddr);

      showProgress();

      handleAuthentication();
    }
  };

  private TextView.OnEditorActionListener m_actionListener = new TextView.OnEditorActionListener() {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Returning false leaves the editor action to the platform's default handling.
      return false;
    }
  };

  private TextWatcher m_textwatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The email and password fields share this watcher, so focus decides which field changed.
      if (m_emailAddr.isFocused()) {
        // hide password field
        if (!m_emailAddress.equals(CUiUtils.getValue(m_emailAddr))) {
          sLogger.debug("email address changed - hiding password field");
          m_acctInfoFields.setVisibility(View.GONE);
          m_emailErrorTxt.setVisibility(View.GONE);
        } else {
          sLogger.debug("m_emailAddress was not initialized yet");
        }
      } else if (m_password.isFocused()) {
        // Typing in the password field re-checks the password length rule in enableSubmitButton.
        enableSubmitButton();
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (m_emailAddr.isFocused()) {
        // A valid email enables submit here only when the terms switch is already on; otherwise
        // the switch listener updates the button later.
        if (CUiUtils.isValidEmail(s.toString())) {
          if (m_acceptTerms != null && m_acceptTerms.isChecked()) {
            m_submitAcct.requestFocusFromTouch();
            m_submitAcct.requestFocus();
            enableSubmitButton();
          }
        } else if (!m_emailAddr.isFocused() && !CUiUtils.isEmpty(m_emailAddr)) {
          m_emailErrorTxt.setVisibility(View.VISIBLE);
        } else if (m_emailErrorTxt != null) {
          m_emailErrorTxt.setVisibility(View.GONE);
        }
      }

    }
  };

  /**
   * Shared by the terms and marketing switches. It ignores which button fired, reads the terms
   * switch and the upgrade checkbox directly, and acts only on the first case that matches.
   */
  private CompoundButton.OnCheckedChangeListener m_checkedListener =
      new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          // Example: after an "acct exists" error sets m_hidePasswordField false and unchecks
          // terms while the upgrade box is clear, the third case is skipped. The fourth case then
          // only refocuses terms, so the password block stays visible.
          if (m_acceptTerms.isChecked()) {
            m_hidePasswordField = true;
            dismissKeyboard();
            enableSubmitButton();
            m_submitAcct.requestFocusFromTouch();
            m_submitAcct.requestFocus();
          } else if (m_upgrade2snapfish.isChecked()) { // display password field
            m_acctInfoFields.setVisibility(View.VISIBLE);
            m_password.requestFocus();
            enableSubmitButton();
          } else if ((!m_upgrade2snapfish.isChecked()) && m_hidePasswordField) {
            sLogger.debug("upgrade to branetec is unchecked - hiding password");
            // hide password field and clear password textbox
            if (!CUiUtils.isEmpty(m_password)) {
              m_password.setText("");
            }
            m_acctInfoFields.setVisibility(View.GONE);
            m_acceptTerms.requestFocus();
            enableSubmitButton();
          } else if (!m_acceptTerms.isChecked()) {
            m_acceptTerms.requestFocus();
            enableSubmitButton();
          }
        }
      };


  /**
   * Keeps the session and promo detail; the widgets and m_activity stay null until onCreateDialog
   * runs.
   */
  public CUpgradeAcctDialog(CSFSession session, CPromoDetail promoDetail) {
    m_session = session;
    m_promotionDetail = promoDetail;
    m_promoIdentification = new ArrayList<String>();
  }

  /**
   * Needs the email field's window token, so it works only after onCreateDialog has run.
   */
  final void dismissKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(m_emailAddr.getWindowToken(), 0);
  }

  /**
   * With no visible password field, submit needs a valid email and the terms switch on. With the
   * field visible, the password must also be at least five characters: "abcd" keeps submit
   * disabled and "abcde" enables it. isShown also checks parent visibility, so a GONE account
   * block counts as no password field.
   */
  final void enableSubmitButton() {
    sLogger.debug("updating button state...");
    if (!m_password.isShown()) {
      m_submitAcct.setEnabled(CUiUtils.isValidEmail(CUiUtils.getValue(m_emailAddr))
          && m_acceptTerms.isChecked() == true);
    } else {
      m_submitAcct.setEnabled(m_acceptTerms.isChecked() == true
          && CUiUtils.getValue(m_password).length() > 4
          && CUiUtils.isValidEmail(CUiUtils.getValue(m_emailAddr)));
    }
  }

  /**
   * Returns the session user's email only when it is present and valid, otherwise an empty string,
   * so the email field is prefilled only with a usable address.
   */
  private String getGuestEmailAddr() {
    if (m_session.getUserData() == null) {
      return "";
    }

    String emailAddress = m_session.getUserData().getEmailAddress();

    if (emailAddress != null && CUiUtils.isValidEmail(emailAddress)) {
      return emailAddress;
    }

    return "";
  }

  /**
   * Returns null when there is no promo detail; otherwise it returns text with one tab-indented
   * description for each USR-type promo. Zero ids are skipped, but nonzero ids of every type go
   * into m_promoIdentification. Example: keys 0 and 12 on a USR promo add "12" and append only the
   * description for 12.
   */
  private CharSequence getPromoDetails() {
    StringBuffer buffer = null;

    if (m_promotionDetail != null) {


      ArrayList<Promo> guestPromos = m_promotionDetail.getGuestUsrPromo();

      buffer = new StringBuffer();

      for (int i = 0; i < guestPromos.size(); i++) {
        Map<Long, String> promos = guestPromos.get(i).getUsrPromos();

        Set<Long> keys = promos.keySet();

        for (Long id : keys) {
          sLogger.debug("promo id: " + id);

          if (id != 0) {

            m_promoIdentification.add(id + "");

            if (guestPromos.get(i).getType() == PromoType.USR) {
              String promoDescription = promos.get(id);

              buffer.append("\n\t" + promoDescription + "\n");
            }
          }
        }
      }

      for (String item : m_promoIdentification) {
        sLogger.debug("complete list of promos: " + item);
      }
    }
    return buffer != null ? buffer.toString() : null;
  }

  /**
   * Builds the request sent after an "acct doesn't exist" error. It uses fixed placeholder names,
   * and the password is the typed one or, when the field is empty, generateMD5sum of the email,
   * with a matching confirmation. The country comes from the app locale, and the switches become
   * "ALL" or an empty string and "1" or "0".
   */
  private RegistrationRestrictedRequest getRegistrationInfo() {
    RegistrationRestrictedRequest registrationInfo = new RegistrationRestrictedRequest();

    String country = m_session.getAppCredentials().getLocale().getCountry();
    String emailAddr = CUiUtils.getValue(m_emailAddr);
    String password;
    if (CUiUtils.isEmpty(m_password)) {
      password = CUserUtil.generateMD5sum(emailAddr);
    } else {
      password = CUiUtils.getValue(m_password);
    }

    registrationInfo.setFirstName("Guest");
    registrationInfo.setLastName("Friend");
    registrationInfo.setEmail(emailAddr);
    registrationInfo.setPassword(password);
    registrationInfo.setConfirmPassword(password);

    registrationInfo.setCountryCode(BranetecUtils.mapToBranetecCountry(country));

    registrationInfo.setSubscriptionFlag(m_marketingEmail.isChecked() ? "ALL" : "");

    registrationInfo.setTermsConditionsFlag(m_acceptTerms.isChecked() ? "1" : "0");

    return registrationInfo;
  }

  /**
   * An empty password field starts the guest email login-or-register call with the localized guest
   * name; otherwise a user login runs with the typed password. Results arrive only as events
   * handled by the subscribed listeners or by onThrowableEvent.
   */
  final void handleAuthentication() {
    String emailAddr = CUiUtils.getValue(m_emailAddr);

    String password;

    if (CUiUtils.isEmpty(m_password)) {
      password = CUserUtil.generateMD5sum(emailAddr);
    } else {
      password = CUiUtils.getValue(m_password);
    }

    String guestRegName =
        m_activity.getResources().getString(StringIds.sf_guest_regisration_name);

    if (CUiUtils.isEmpty(m_password)) {
      CSessionManager.asyncEmailLoginOrRegisterGuest(m_activity, m_session.getAppCredentials(),
          emailAddr, guestRegName);
    } else {
      CSessionManager.asyncLoginUser(m_activity, m_session.getAppCredentials(), emailAddr, password);
    }
  }

  /**
   * Called by the login, registration and guest listeners and by the "promotions not found" case.
   * Unsubscribing here stops later events from acting on widgets of the closed dialog.
   */
  final void onDialogDismiss() {
    if (m_progressDialog != null && m_progressDialog.isShowing()) {
      m_progressDialog.dismiss();
    }

    unsubscribe();

    dismissKeyboard();

    m_acctUpgradeDialog.dismiss();
  }


  /**
   * Called at the end of onCreateDialog to focus the email field and force the soft keyboard open.
   */
  private void setFocus() {
    sLogger.debug("setting focus after error detected");

    m_emailAddr.requestFocus();

    InputMethodManager inputManager =
        (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  /**
   * Creates a new progress dialog on each submit. onDialogDismiss closes it on success, and some
   * error cases in onThrowableEvent close it themselves.
   */
  final void showProgress() {
    // Displays a progress dialog
    m_progressDialog = new ProgressDialog(m_activity);
    m_progressDialog.setTitle(getResources().getString(StringIds.sf_please_wait));
    m_progressDialog.setMessage(getResources().getString(StringIds.sf_progress_update_order));
    m_progressDialog.show();
  }

  /**
   * Shows the account info fields (password) while the upgrade offer is checked and hides them
   * otherwise.
   */
  private void showSignupFields() {
    m_upgrade2snapfish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          m_acctInfoFields.setVisibility(View.VISIBLE);
          m_password.requestFocus();
        } else {
          m_acctInfoFields.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * The listeners are kept in fields so that unsubscribe can remove the same instances.
   */
  private void subscribe() {
    CEventManager.subscribe(m_activity, CResetPasswordEvent.class, m_resetPasswordEvent);
    CEventManager.subscribe(m_activity, CGuestLoggedInEvent.class, m_guestLoggedInEvent);
    CEventManager.subscribe(m_activity, CUserRegisteredEvent.class, m_registerAcctEvnt);
    CEventManager.subscribe(m_activity, CUserLoggedInEvent.class, m_userLoggedInEvnt);
    CEventManager.subscribe(m_activity, CThrowableEvent.class, m_throwableHandler);
  }

  private void unsubscribe() {

    CEventManager.unsubscribe(m_activity, CResetPasswordEvent.class, m_resetPasswordEvent);
    CEventManager.unsubscribe(m_activity, CGuestLoggedInEvent.class, m_guestLoggedInEvent);
    CEventManager.unsubscribe(m_activity, CUserRegisteredEvent.class, m_registerAcctEvnt);
    CEventManager.unsubscribe(m_activity, CUserLoggedInEvent.class, m_userLoggedInEvnt);
    CEventManager.unsubscribe(m_activity, CThrowableEvent.class, m_throwableHandler);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The host must be a CShoppingCartActivity, or this cast throws.
    m_activity = (CShoppingCartActivity) getActivity();

    AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);

    LayoutInflater inflater = m_activity.getLayoutInflater();

    builder.setTitle(StringIds.sf_acct_upgrade_dialog_title);

    ViewGroup layout =
        (ViewGroup) inflater.inflate(LayoutIds.sf_activity_upgrade2snapfish, null);
    builder.setView(layout);

    // Must be set before the text watcher can run, because the watcher dereferences this field.
    m_emailAddress = getGuestEmailAddr();

    // Subscribing before any submit is possible means no login result can arrive unobserved.
    subscribe();

    // The text watcher reads the password field when the email text is set, and the checked
    // listener hides the account info fields when the marketing switch is set below.
    m_password = (EditText) layout.findViewById(ViewIds.usrEnterPassword);
    m_acctInfoFields = (ViewGroup) layout.findViewById(ViewIds.acctInfoFields);

    m_emailAddr = (EditText) layout.findViewById(ViewIds.usrEmailAddr);
    m_emailAddr.setOnEditorActionListener(m_actionListener);
    m_emailAddr.addTextChangedListener(m_textwatcher);
    // The text is prefilled before requestFocus, so the watcher's focus checks ignore this change.
    m_emailAddr.setText(m_emailAddress);
    m_emailAddr.requestFocus();

    m_password.addTextChangedListener(m_textwatcher);

    m_upgrade2snapfish = (CheckBox) layout.findViewById(ViewIds.upgradeOffer);

    m_submitAcct = (Button) layout.findViewById(ViewIds.continueBtn);
    m_submitAcct.setOnClickListener(m_submitUserData);
    // Starts disabled; only enableSubmitButton turns it on.
    m_submitAcct.setEnabled(false);

    // API 14 and newer use Switch widgets and older versions use ToggleButton, so the layout must
    // supply the matching type or the casts fail.
    if (Build.VERSION.SDK_INT >= 14) {
      m_acceptTerms = (Switch) layout.findViewById(ViewIds.acceptTermsAndConditions);
      m_marketingEmail = (Switch) layout.findViewById(ViewIds.acceptMarketingEmails);
    } else {
      m_acceptTerms = (ToggleButton) layout.findViewById(ViewIds.acceptTermsAndConditions);
      m_marketingEmail = (ToggleButton) layout.findViewById(ViewIds.acceptMarketingEmails);
    }
    m_acceptTerms.setOnCheckedChangeListener(m_checkedListener);
    m_marketingEmail.setText(getResources().getString(StringIds.sf_register_send_offer_to_me));
    m_marketingEmail.setOnCheckedChangeListener(m_checkedListener);
    // Turning marketing on fires m_checkedListener at once. With terms off and the upgrade box
    // clear, it hides and empties the password block and re-evaluates submit.
    m_marketingEmail.setChecked(true);

    TextView termsNCondition = (TextView) layout.findViewById(ViewIds.tcAndCsText);
    termsNCondition.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(m_activity, CTermsConditionsActivity.class);
        startActivity(intent);
      }
    });

    m_emailErrorTxt = (TextView) layout.findViewById(ViewIds.emailAddrErr);

    m_acctUpgradeDialog = builder.create();

    setFocus();

    return m_acctUpgradeDialog;
  }

  protected void onThrowableEvent(CThrowableEvent event) {
    sLogger.debug("caught an exception " + event.getThrowable());

    // Only a CServerRestErrorException is acted on; any other throwable is only logged.
    if (event.getThrowable() instanceof CServerRestErrorException) {
      CServerRestErrorException exception = (CServerRestErrorException) event.getThrowable();
      if (exception != null) {
        String errorResponse = exception.getError();
        sLogger.debug("error response: " + exception.getError() + "--- and desc "
            + exception.getErrorDescription());

        // An "unknown_error" only closes the progress dialog and leaves the form as it was for
        // another try.
        if (errorResponse != null && errorResponse.contains("unknown_error")) {
          sLogger.debug("unknown error");
          // hide progress dialog for now if its showing
          if (m_progressDialog != null && m_progressDialog.isShowing()) {
            m_progressDialog.dismiss();
          }
        } else {
          // The remaining cases match substrings of the error description in this order, and the
          // first match wins.
          String errorDescription = exception.getErrorDescription();
          if (errorDescription.contains("promotions not found")) {
            sLogger.debug("promotions not found error");
            onDialogDismiss();
          } else if (errorDescription.contains("acct doesn't exist")) {
            sLogger.debug("acct doesn't exist not found error");
            // Registers a full account when a password was typed, or a guest account with context
            // "guest" when the field is empty.
            RegistrationRestrictedRequest registrationInfo = getRegistrationInfo();

            if (!CUiUtils.isEmpty(m_password)) {
              sLogger.debug("creating new user account");
              CSessionManager.asyncRegisterAndOpenUserSession(m_activity,
                  m_session.getAppCredentials(), registrationInfo);
            } else {
              sLogger.debug("creating new guest account");
              registrationInfo.setRegistrationContext("guest");
              CSessionManager.asyncRegistrationEmailAddrAndOpenGuestSession(m_activity,
                  m_session.getAppCredentials(), registrationInfo);
            }

          } else if (errorDescription.contains("acct exists")) {
            sLogger.debug("guest login failed due to " + errorDescription.toString());
            // Set before unchecking terms below, so m_checkedListener leaves the password block
            // visible.
            m_hidePasswordField = false;

            // user needs to enter password - current acct info already exists
            if (m_progressDialog != null && m_progressDialog.isShowing()) {
              m_progressDialog.dismiss();
            }

            m_emailErrorTxt.setVisibility(View.VISIBLE);
            m_emailErrorTxt.setText(
                m_activity.getResources().getString(StringIds.sf_acct_exists_error));
            m_acctInfoFields.setVisibility(View.VISIBLE);
            m_password.requestFocus();
            // Forces the user to accept the terms again, so submit stays disabled until terms is
            // back on and a password of at least five characters is entered.
            m_acceptTerms.setChecked(false);
            enableSubmitButton();// disable sign-in button
          } else if (errorDescription.contains("Invalid Email address")) {
            // Shows the invalid-email message and re-evaluates submit while keeping the dialog
            // open.
            m_emailErrorTxt.setVisibility(View.VISIBLE);
            m_emailErrorTxt.setText(
                m_activity.getResources().getString(StringIds.sf_login_invalid_email));
            enableSubmitButton();
          } else if (errorDescription.contains("Invalid login")) {
            // For a guest, the reset passes generateMD5sum of the email as the current password
            // and the typed password as the new one. The CResetPasswordEvent listener then logs in
            // again.
            if (m_session.isGuest()) {
              sLogger.debug("upgrading guest user to branetec account");
              String emailAddress = CUiUtils.getValue(m_emailAddr);
              String resetPassword = CUserUtil.generateMD5sum(emailAddress);
              String newPassword = CUiUtils.getValue(m_password);

              CSessionManager.asyncResetPassword(m_activity, m_session.getAppCredentials(),
                  emailAddress, resetPassword, newPassword);
            } else {
              // A non-guest gets the same password prompt as the "acct exists" case.
              sLogger.debug("invalid login credentials");
              m_hidePasswordField = false;

              // user needs to enter password - current acct info already exists
              if (m_progressDialog != null && m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
              }

              m_emailErrorTxt.setVisibility(View.VISIBLE);
              m_emailErrorTxt.setText(
                  m_activity.getResources().getString(StringIds.sf_acct_exists_error));
              m_acctInfoFields.setVisibility(View.VISIBLE);
              m_password.requestFocus();
              m_acceptTerms.setChecked(false);
              enableSubmitButton();// disable sign-in button
            }
          }
        }
      }
    }
  }
}
