/*
 * Lets a user replace a temporary password by entering an email, the temporary password and a new
 * password twice. A shared text watcher enables the continue button only when every field has
 * enough characters. validate() then checks each field in order and calls
 * CSessionManager.asyncResetPassword. The outcome arrives asynchronously: a CResetPasswordEvent,
 * received only between onResume and onPause, leads to a success dialog. Errors arrive through
 * onThrowableEvent, which maps server error codes to field errors. m_closeActivity, set by those
 * two paths, tells the shared dialog listener whether dismissing the dialog should also return
 * RESULT_OK and finish.
 */
package com.branetec.mobile.checkout.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CResetPasswordEvent;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.event.IEventListener;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.util.CClearableEditText;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.ProtectedClearableEditText;

import org.json.JSONObject;

import java.util.Arrays;

public class CNewPasswordActivity extends BaseActivity {

    private static final CLogger sLogger = CLogger.getInstance(CNewPasswordActivity.class.getName());
    /**
     * Set to true by handleResult and to false by onThrowableEvent; dialogListener reads it to
     * decide whether dismissing a dialog also finishes the screen.
     */
    private boolean m_closeActivity;

    private CClearableEditText m_emailEditText;
    private ProtectedClearableEditText m_newPassEditText;
    private ProtectedClearableEditText m_newPassRetypeEditText;
    private ProtectedClearableEditText m_tempPassEditText;
    /**
     * Filled by validate() and then read by handleContinue, so validate must run first for these
     * to hold the current input.
     */
    private char[] newPassword;
    private char[] newPasswordRetype;
    private char[] tempPassword;

    private Button m_bnContinue;
    private CSFSession m_oldSession;
    private SFAppCredentials m_appCred;

    /**
     * Runs in a fixed order: it stops the progress dialog, reports the analytics event with no
     * properties, empties the three password fields, and only then shows the success dialog
     * through handleResult.
     */
    private IEventListener<CResetPasswordEvent> m_resetPasswordEvent = ev -> {
        hideProgressDialog();
        TrackingManager.getInstance().reportEvent(getApplicationContext(), "UpdatePassword", null);
        clearPasswordFromMemory();
        handleResult(ev);
    };

    /**
     * Clears the input held by the temporary password field and both new password fields; the
     * email field is left as it is.
     */
    private void clearPasswordFromMemory(){
        m_newPassEditText.clearInputText();
        m_newPassRetypeEditText.clearInputText();
        m_tempPassEditText.clearInputText();
    }

    /**
     * Shared by the success dialog and the "unsupported_method" error dialog. For the error dialog
     * m_closeActivity is false, so that dialog is only dismissed.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (m_closeActivity){
                // Returns the user's first name, the old session id saved by handleResult and the
                // id of the current session, so handleResult must have run before this branch.
                Intent intent = CNewPasswordActivity.this.createResultIntent();
                intent.putExtra("firstName", getSession().getUserData().getFirstName());
                intent.putExtra("oldSessionId", m_oldSession.getId());
                intent.putExtra("sessionId", getSession().getId());
                CNewPasswordActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Pressing Done on the keyboard acts like tapping continue, but only while the button is
     * enabled. Returning false leaves the editor's default Done handling in place.
     */
    private TextView.OnEditorActionListener m_onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if ((actionId == EditorInfo.IME_ACTION_DONE) && (m_bnContinue.isEnabled())) {
                m_bnContinue.performClick();
            }
            return false;
        }
    };

    /**
     * Returns the field's input array, or null if the view is not bound yet or holds no input;
     * validate treats null and empty the same.
     */
    private final char[] getNewPassword() {
        if (m_newPassEditText != null && m_newPassEditText.getInputText() != null) {
            return m_newPassEditText.getInputText();
        } else {
            return null;
        }
    }

    private final char[] getNewPasswordRetype() {
        if (m_newPassRetypeEditText != null && m_newPassRetypeEditText.getInputText() != null) {
            return m_newPassRetypeEditText.getInputText();
        } else {
            return null;
        }
    }

    /**
     * Unlike the two getters above, this one guards on getText() rather than getInputText() before
     * returning the input array.
     */
    private final char[] getTempPassword() {
        if (m_tempPassEditText != null && m_tempPassEditText.getText() != null) {
            return m_tempPassEditText.getInputText();
        } else {
            return null;
        }
    }
    /**
     * Requires at least one character in the email and temporary password fields and at least 6 in
     * each new password field. For example, a new password of "abc12" (5 chars) keeps continue
     * disabled, and "abc123" enables it.
     */
    private boolean isFormComplete() {
        return m_emailEditText.length() > 0 &&
                m_tempPassEditText.length() > 0 &&
                m_newPassEditText.length() > 5 &&
                m_newPassRetypeEditText.length() > 5;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-checks the whole form on every keystroke in any of the four fields. The retype
            // field's IME action is switched to Done once the form is complete and is not switched
            // back here.
            if (isFormComplete()) {
                m_newPassRetypeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                m_bnContinue.setEnabled(true);
            } else {
                m_bnContinue.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Only the first failing check, taken in the order email, temporary, new and retype, shows an
     * error, and the method then returns false. For example, "secret1" against "secret2" marks
     * both new password fields with the confirm error. Matching values of 6 or more characters
     * return true.
     */
    private boolean validate() {

        String email = m_emailEditText.getText().toString().trim();
        newPassword = getNewPassword();
        newPasswordRetype = getNewPasswordRetype();
        tempPassword = getTempPassword();

        // The email must be non-empty after trimming and must match Android's
        // Patterns.EMAIL_ADDRESS.
        if ((email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email)
                .matches())) {
            if(tempPassword != null && tempPassword.length != 0){
                if (newPassword != null && newPassword.length != 0) {
                    if (newPasswordRetype != null && newPasswordRetype.length != 0) {
                        if (!Arrays.equals(newPassword, newPasswordRetype)) {
                            m_newPassEditText.setError(getResources().getString(
                                    R.string.sf_register_invalid_confirm_password));
                            m_newPassRetypeEditText.setError(getResources().getString(
                                    R.string.sf_register_invalid_confirm_password));
                        }else if (newPassword.length < 6){
                            m_newPassEditText.setError(getResources().getString(
                                    R.string.sf_new_password_min_length_error));
                        }else{
                            return true;
                        }
                    }else {
                        m_newPassRetypeEditText.setError(
                                getResources().getString(R.string.sf_new_password_empty_error));
                    }
                }else{
                        m_newPassEditText.setError(
                                getResources().getString(R.string.sf_new_password_empty_error));
                }
            }else m_tempPassEditText.setError(getResources().getString(R.string.sf_new_password_empty_error));
        }else {
            m_emailEditText.setError(getResources().getString(R.string.sf_login_invalid_email));
        }

        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sf_activity_new_password);

        setTitle(R.string.sf_forgot_password_activity_title);
        m_emailEditText = findViewById(R.id.new_password_email_address);

        // When the caller passes an email, the field is pre-filled and locked, so the user cannot
        // change the address the reset is sent for.
        String emailParam = getIntent().getStringExtra("email");
        if (emailParam != null) {
            m_emailEditText.setText(emailParam);
            m_emailEditText.setEnabled(false);
            m_emailEditText.setClickable(false);
            m_emailEditText.setFocusable(false);
        }

        m_tempPassEditText = findViewById(R.id.temp_password);
        m_newPassEditText = findViewById(R.id.new_password);
        m_newPassRetypeEditText = findViewById(R.id.new_password_confirmation);
        m_bnContinue = findViewById(R.id.new_password_bn_continue);

        // One watcher is shared by all four fields, so editing any of them re-evaluates whether
        // the button is enabled.
        m_emailEditText.addTextChangedListener(textWatcher);
        m_tempPassEditText.addTextChangedListener(textWatcher);
        m_newPassEditText.addTextChangedListener(textWatcher);
        m_newPassRetypeEditText.addTextChangedListener(textWatcher);

        m_emailEditText.setOnEditorActionListener(m_onEditorActionListener);
        m_tempPassEditText.setOnEditorActionListener(m_onEditorActionListener);
        m_newPassEditText.setOnEditorActionListener(m_onEditorActionListener);
        m_newPassRetypeEditText.setOnEditorActionListener(m_onEditorActionListener);

        m_bnContinue.setOnClickListener(v -> handleContinue());

        // Credentials passed by the caller are held here and sent with the reset request in
        // handleContinue.
        m_appCred = (SFAppCredentials) getIntent().getSerializableExtra("appcred");

    }

    private void handleContinue() {

        // validate that email and passwords are in the correct foramt
        if (validate()) {
            String email = m_emailEditText.getText().toString().trim();
            // The progress dialog stays up until the reset event listener or onThrowableEvent
            // hides it.
            showProgressDialog(getResources().getString(R.string.sf_please_wait),
                    getResources().getString(
                            R.string.sf_forgot_password_reset_in_progress));
            cancelProgressDialog(false);
            CSessionManager.asyncResetPassword(getApplicationContext(),m_appCred,
                    email, tempPassword , newPassword);
        }
    }

    /**
     * Keeps the session reported by the event as the old session, so dialogListener can return its
     * id alongside the current one.
     */
    private void handleResult(CResetPasswordEvent ev) {
        m_closeActivity = true;
        m_oldSession = ev.getOldSession();
        showAlertDialog(
                R.string.sf_forgot_password_reset_successfully_dialog_title,
                R.string.sf_new_password_set_successfully, dialogListener, null);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unsubscribing on pause and subscribing on resume means a reset result is delivered only
        // while this screen is in the foreground.
        CEventManager.unsubscribe(getApplicationContext(), CResetPasswordEvent.class, m_resetPasswordEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CEventManager.subscribe(getApplicationContext(), CResetPasswordEvent.class, m_resetPasswordEvent);
    }

    /**
     * Records the failure in analytics, then matches the OAuth error code by substring in a fixed
     * order, so the first match wins. For example, a code containing "UserNotFound" marks the
     * email field as an unknown account. Unmatched codes and non-OAuth throwables go to the base
     * handler. Every path hides the progress dialog.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent ev) {

         sLogger.debug(" > getting throwable from: " + ev.getThrowable().getClass().getCanonicalName());
         // Makes sure that a dialog shown for this error does not close the screen when dismissed.
         m_closeActivity = false;
         JSONObject fakeDict = TrackingUtil.getSDKStartFailedProps(ev.getThrowable());
         TrackingManager.getInstance().reportEvent(getApplicationContext(), "UpdatePassword", fakeDict);
         if (ev.getThrowable() instanceof CServerOAuthErrorException) {
             CServerOAuthErrorException l_throwable = (CServerOAuthErrorException) ev.getThrowable();
             String l_error = l_throwable.getErrorCode();
                 if (l_error.contains("unknown_error")) {
                     m_emailEditText.setError(getResources().getText(
                         R.string.sf_forgot_password_account_not_exist));
                 } else if (l_error.contains("UserNotFound")) {
                     sLogger.debug("UserNotFound: > ev.getThrowable() - throwable returns: " + l_error + ", description:" + l_throwable.getErrorDescription());
                     m_emailEditText.setError(getResources().getText(R.string.sf_forgot_password_account_not_exist));
                 } else if (l_error.contains("invalid_login_credentials")) {
                     m_emailEditText.setError(getResources().getText(R.string.sf_forgot_password_invalid_login_credentials));
                     m_tempPassEditText.setError(getResources().getText(R.string.sf_forgot_password_invalid_login_credentials));
                 } else if (l_error.contains("unsupported_method")) {
                     sLogger.debug("Method not found: > ev.getThrowable() - throwable returns: " + l_error + ", description:" + l_throwable.getErrorDescription());
                     showAlertDialog(R.string.sf_error_dialog_title, R.string.sf_error_dialog_message4error_20, dialogListener, null);
                 } else if (l_error.contains("Invalid temp password")) {
                     sLogger.debug("Temporary password might be incorrect: > ev.getThrowable() - throwable returns: " + l_error + ", description:" + l_throwable.getErrorDescription());
                     m_tempPassEditText.setError(getResources().getText(R.string.sf_temp_password_error));
                 } else if (l_error.contains("InvalidParameter")) {
                     sLogger.debug("Temporary password might be incorrect: > ev.getThrowable() - throwable returns: " + l_error + ", description:" + l_throwable.getErrorDescription());
                     m_tempPassEditText.setError(getResources().getText(R.string.sf_temp_password_error));
                 } else {
                    super.onThrowableEvent(ev);
                 }
                 hideProgressDialog();
         } else {
             super.onThrowableEvent(ev);
             hideProgressDialog();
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
