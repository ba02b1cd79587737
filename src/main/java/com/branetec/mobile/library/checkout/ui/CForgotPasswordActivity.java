/*
 * Collects an email address and sends a password-reset request for it. The reset button stays
 * enabled only while the field holds a valid address. A tap trims and rechecks the text, runs
 * CAccountManager.makeForgotPasswordRequest on an IO thread and handles the outcome on the main
 * thread. On success the screen switches to a sent state, where the tips link resends the request
 * and the button returns to sign-in. Server errors mentioning "UserNotFound" or "INVALID_CLIENT"
 * get their own dialogs, and the launching intent can carry "appcred" credentials and a
 * "loginEmail" to prefill.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.ui.address.TextInputField;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class CForgotPasswordActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under it is passed straight back
     * to this screen's caller.
     */
    private static final int REQUEST_TEMP_PASSWORD_SUCCESSFUL = 301;

    private TextInputField m_vEmail;
    /**
     * Trimmed address from the last submit; it is set to null when the server reports an unknown
     * user or an invalid client.
     */
    private String m_email;
    private Button mResetBtn;
    private TextView mPasswordTips;
    private Button m_bnContinue;
    /**
     * Credentials read from the "appcred" extra and passed with the reset request.
     */
    private SFAppCredentials m_appCred;
    private CompositeDisposable mDisposables;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code forwards its result; a cancel under this code does nothing, while
        // a cancel under any other code is only logged.
        if (requestCode == REQUEST_TEMP_PASSWORD_SUCCESSFUL) {
            if (resultCode == Activity.RESULT_OK) {
                // pass the result on and close this screen
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger.d("Setting new password cancelled...");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDisposables = new CompositeDisposable();

        setContentView(R.layout.sf_activity_forgot_password);

        setTitle(R.string.sf_login_activity_title);

        disableScreenCapture();
        m_vEmail = (TextInputField) findViewById(R.id.forgot_password_email_address);
        // Email input type, so the keyboard offers an address layout.
        m_vEmail.applyInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        mResetBtn = (Button) findViewById(R.id.forgot_password_bn_submit);
        mResetBtn.setOnClickListener(v -> handleForgotPassword());

        mPasswordTips = (TextView) findViewById(R.id.forgot_password_tips);

        m_vEmail.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enablement is recomputed on every keystroke: empty text, or text that
                // CUiUtils.isValidEmail rejects, disables the button, so a submit normally follows
                // a passed check.
                if (s.length() < 1) {
                    mResetBtn.setEnabled(false);
                } else if (CUiUtils.isValidEmail(m_vEmail.getText()) && CUiUtils.isValidEmail(m_vEmail.getText())) {
                    mResetBtn.setEnabled(true);
                } else {
                    mResetBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears any error shown by forceErrorDisplay as soon as the user edits the text.
                m_vEmail.onInputErrorResolved();
            }
        });

        m_appCred = (SFAppCredentials) getIntent().getSerializableExtra("appcred");

        // A "loginEmail" extra prefills the field with the address the caller already has.
        if ((getIntent() != null) && getIntent().hasExtra("loginEmail")) {
            if (null != m_vEmail) {
                m_vEmail.setText(getIntent().getStringExtra("loginEmail"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes whatever subscriptions were added to mDisposables, so none of them outlive the
        // activity.
        if (null != mDisposables && !mDisposables.isDisposed()) {
            mDisposables.dispose();
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "account";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "forgot-password";
    }

    private void handleForgotPassword() {
        m_email = m_vEmail.getText().trim();
        if (TextUtils.isEmpty(m_email)) { // the button should not be enabled for an empty email, but check just in case
            return;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(m_email).matches()) { // the button should not be enabled for an invalid email, but check just in case
            m_vEmail.forceErrorDisplay(getResources().getString(R.string.sf_login_invalid_email));
            return;
        }

        final String email = m_vEmail.getText().trim();

        // The request runs on an IO thread, and observeOn moves both callbacks to the main thread
        // because they touch views and show a Toast.
        CAccountManager.makeForgotPasswordRequest(this, m_appCred, email).subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribeWith(new DisposableCompletableObserver() {
                           @Override
                           public void onComplete() {
                               onResetPasswordSuccess();
                               Toast.makeText(getApplicationContext(), R.string.sf_forgot_password_reset_instructions_sent_msg, Toast.LENGTH_LONG).show();
                           }

                           @Override
                           public void onError(Throwable e) {
                               onResetPasswordError(e);
                           }
                       });
    }

    /**
     * Reports a failure tracking event first, then picks the message. REST or OAuth server errors
     * that have a response body are searched for known markers. Everything else, including an
     * empty body, goes to handleError.
     */
    private void onResetPasswordError(Throwable e) {
        Logger.d(" > getting throwable from: " + e.getClass().getCanonicalName());
        JSONObject eventProps = TrackingUtil.getForgotPasswordFailedProps(e);
        TrackingManager.getInstance().reportEvent(getApplicationContext(), "ForgotPaasword", eventProps);
        if (e instanceof CServerRestErrorException || e instanceof CServerOAuthErrorException) {
            String error = ((CServerErrorResponseException) e).getResponseString();
            if (TextUtils.isEmpty(error)) {
                handleError(e);
                return;
            }
            // Substring match on the raw response, so the marker may appear anywhere in the body.
            // An unknown account and a bad client each get a dedicated dialog and clear m_email.
            if (error.contains("UserNotFound")) {
                // email address doesn't exist
                m_email = null;
                showResetPasswordErrorDialog(R.string.sf_forgot_password_account_not_exist);
            } else if (error.contains("INVALID_CLIENT")) {
                m_email = null;
                showResetPasswordErrorDialog(R.string.sf_forgot_password_invalid_client);
            } else {
                handleError(e);
            }
            Logger.d(" > ev.getThrowable() - throwable returns: " +  error);
        } else {
            handleError(e);
        }
        // Hide the progress dialog on error
        hideProgressDialog();
    }

    /**
     * Switches the screen into its sent state. The field is disabled and greyed, and its
     * accessibility label is updated. The tips text becomes the sent-instructions message, which
     * resends on tap, and the button is rewired to return to sign-in.
     */
    private void onResetPasswordSuccess() {
        JSONObject eventProps = TrackingUtil.getForgotPasswordSuccessProps();
        TrackingManager.getInstance().reportEvent(getApplicationContext(), "ForgotPaasword", eventProps);
        m_vEmail.setEnabled(false);
        m_vEmail.getEditTextView().setTextColor(getResources().getColor(R.color.sf_button_font_disabled));
        new AccessibilityHelper().setTextFieldAccessibilityLabel(m_vEmail, true);

        mPasswordTips.setText(Html.fromHtml(getString(R.string.sf_sent_password_reset_instructions)));
        mPasswordTips.setOnClickListener(view -> {
            handleForgotPassword();
        });

        mResetBtn.setText(getResources().getString(R.string.sf_return_to_sign_in_screen));
        // Replaces the submit listener, so from now on the button finishes with RESULT_CANCELED
        // and puts the entered address under "username" for the caller to reuse.
        mResetBtn.setOnClickListener(view -> {
            Intent result = new Intent();
            result.putExtra("username", m_vEmail.getText());
            setResult(RESULT_CANCELED, result);
            finish();
        });
    }

    /**
     * message is a string resource id, shown under the shared error-dialog title.
     */
    private void showResetPasswordErrorDialog(int message) {
        BranetecDialogFragment.showErrorDialog(this, message, R.string.sfb_error_dialog_title);
    }

    /**
     * Dismisses the dialog, then ends this screen with RESULT_CANCELED and no data.
     */
    private DialogInterface.OnClickListener dialogListener = (dialog, whichButton) -> {
            dialog.dismiss();
            setResult(RESULT_CANCELED);
            finish();
    };

}
