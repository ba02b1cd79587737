/*
 * Lets a user request password-reset instructions for an email address. The field is checked as
 * the user types to enable the submit button, then checked again on submit. A valid address is
 * sent through CAccountManager.makeForgotPasswordRequest with the credentials taken from the
 * launching intent. Success switches the screen into a sent state whose button returns to sign-in
 * carrying the username, while failures are reported to analytics and turned into a dialog or
 * passed to handleError.
 */
package com.branetec.mobile.checkout.ui;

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

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.ui.address.TextInputField;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;

import f.a.z0.c_2;

import org.json.JSONObject;

public class CForgotPasswordActivity extends BaseActivity {

	private static final CLogger sLogger = CLogger.getInstance(CForgotPasswordActivity.class.getName());

	/**
	 * Request code matched in onActivityResult; a RESULT_OK with this code passes its data through
	 * as this screen's own result.
	 */
	private static final int REQUEST_TEMP_PASSWORD_SUCCESSFUL = 301;

	private SFAppCredentials m_appCred;

	private Button m_bnContinue;

	/**
	 * Last trimmed address submitted; set to null when the server response names an unknown user
	 * or an invalid client.
	 */
	private String m_email;
    private f.a.u0.b_2 mDisposables;

	private Button mResetBtn;
	
	private TextInputField m_vEmail;

	private TextView mPasswordTips;
	
	private DialogInterface.OnClickListener dialogListener = (dialog, which) -> {
	    dialog.dismiss();
	    setResult(Activity.RESULT_CANCELED);
	    CForgotPasswordActivity.this.finish();
	};
	
	private void handleForgotPassword() {
	    m_email = m_vEmail.getText().trim();
	    if (TextUtils.isEmpty(m_email)) {
	        return;
	    }
	    
	    if (Patterns.EMAIL_ADDRESS.matcher(m_email).matches()) {
	        
	        String username = m_vEmail.getText().trim();
	        // The result reaches the anonymous callback below: completion switches to the sent
	        // state and shows a long toast, and an error goes to onResetPasswordError.
	        CAccountManager.makeForgotPasswordRequest(this, m_appCred, username)
	        .J0(f.a.d1.b_2.d())
	        .n0(f.a.s0.d.a_2.c())
	        .K0(new c_2() {
	            @Override
	            public void onComplete() {
	                onResetPasswordSuccess();
	                Toast.makeText(getApplicationContext(), R.string.sf_forgot_password_reset_instructions_sent_msg, Toast.LENGTH_LONG).show();
	            }
	
	            @Override
	            public void onError(Throwable t) {
	                onResetPasswordError(t);
	            }
	        });
	    } else {
	        m_vEmail.forceErrorDisplay(getResources().getString(R.string.sf_login_invalid_email));
	    }
	
	}
	
	/**
	 * Reports the failure to analytics, then picks a message. Only REST and OAuth server errors
	 * are inspected: their raw response text is searched for "UserNotFound" or "INVALID_CLIENT" to
	 * show a specific dialog and clear m_email. An empty response, any other text, or any other
	 * exception type falls back to handleError.
	 */
	private void onResetPasswordError(Throwable ev) {
	    sLogger.debug(" > getting throwable from: " + ev.getClass().getCanonicalName());
	    
	    JSONObject propertiesFailed = TrackingUtil.getForgotPasswordFailedProps(ev);
	    TrackingManager.getInstance().reportEvent(getApplicationContext(), "ForgotPaasword", propertiesFailed);
	    
	    if (ev instanceof CServerRestErrorException || ev instanceof CServerOAuthErrorException) {
	        // Both checked exception types are read as CServerErrorResponseException to get the
	        // raw response body.
	        String responseString = ((CServerErrorResponseException) ev).getResponseString();
	
	        if (TextUtils.isEmpty(responseString)) {
	            handleError(ev);
	            return;
	        } else if (responseString.contains("UserNotFound")) {
	            m_email = null;
	            showResetPasswordErrorDialog(R.string.sf_forgot_password_account_not_exist);
	        } else if (responseString.contains("INVALID_CLIENT")) {
	            m_email = null;
	            showResetPasswordErrorDialog(R.string.sf_forgot_password_invalid_client);
	        } else {
	            handleError(ev);
	        }
	        sLogger.debug(" > ev.getThrowable() - throwable returns: " + responseString);
	    } else {
	        handleError(ev);
	    }
	    
	    hideProgressDialog();
	}
	
	/**
	 * Reports success under the same event name the failure path uses, locks and greys the email
	 * field, turns the tips text into a resend link, and gives the submit button a new label and
	 * action.
	 */
	private void onResetPasswordSuccess() {
	    
	    JSONObject propertiesFailed = TrackingUtil.getForgotPasswordSuccessProps();
	    TrackingManager.getInstance().reportEvent(getApplicationContext(), "ForgotPaasword", propertiesFailed);
	    
	    m_vEmail.setEnabled(false);
	    m_vEmail.getEditTextView().setTextColor(getResources().getColor(R.color.sf_button_font_disabled));
	    mPasswordTips.setText(Html.fromHtml(getString(R.string.sf_sent_password_reset_instructions)));
	    // Tapping the tips text sends the request again with whatever the field currently holds.
	    mPasswordTips.setOnClickListener(v -> handleForgotPassword());
	
	    mResetBtn.setText(getResources().getString(R.string.sf_return_to_sign_in_screen));
	
	    // Returning to sign-in hands the entered address back under "username" with
	    // RESULT_CANCELED rather than RESULT_OK.
	    mResetBtn.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("username", m_vEmail.getText());
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        });

	}
	private void showResetPasswordErrorDialog(int messageId) {
	
	    BranetecDialogFragment.showErrorDialog(this, messageId, R.string.sfb_error_dialog_title);
	}
	
	/**
	 * Only request code 301 with RESULT_OK ends this screen, forwarding the returned data
	 * unchanged; any other code is just logged when it was cancelled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    case REQUEST_TEMP_PASSWORD_SUCCESSFUL:
	        if (resultCode == RESULT_OK) {
	            setResult(Activity.RESULT_OK, data);
	            finish();
	        }
	        break;
	    default:
	        if (resultCode == Activity.RESULT_CANCELED) {
	            sLogger.debug("Setting new password cancelled...");
	        }
	        break;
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mDisposables = new f.a.u0.b_2();

	    setContentView(R.layout.sf_activity_forgot_password);
	    setTitle(R.string.sf_login_activity_title);
	
	    m_vEmail = (TextInputField) findViewById(R.id.forgot_password_email_address);
	    m_vEmail.applyInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	    
	    mResetBtn = (Button) findViewById(R.id.forgot_password_bn_submit);
	    mResetBtn.setOnClickListener(v -> handleForgotPassword());

	    mPasswordTips = (TextView) findViewById(R.id.forgot_password_tips);
	
	    // Each edit clears any input error that is shown. The button is enabled only while the
	    // field is non-empty and passes CUiUtils.isValidEmail.
	    m_vEmail.getEditTextView().addTextChangedListener(new TextWatcher() {
	        @Override
	        public void afterTextChanged(Editable s) {
                m_vEmail.onInputErrorResolved();
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            // noop
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            if ((s.length() >= 1) && CUiUtils.isValidEmail(m_vEmail.getText()) ) {
	                if (CUiUtils.isValidEmail(m_vEmail.getText())) {
	                    mResetBtn.setEnabled(true);
	                }
	            } else {
	                mResetBtn.setEnabled(false);
	            }
	        }
	    });

	    // Credentials come from a Serializable "appcred" extra; an optional "loginEmail" extra
	    // prefills the field.
	    m_appCred = (SFAppCredentials) getIntent().getSerializableExtra("appcred");
        if (getIntent() != null && getIntent().hasExtra("loginEmail")) {
            if (m_vEmail != null) {
                m_vEmail.setText(getIntent().getStringExtra("loginEmail"));
            }
        }
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.e();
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
}
