/*
 * Runs the account sign-up screen: a text watcher on the four form fields enables the submit
 * button, and submit validates email and password before sending the form to
 * CSessionManager.registerAccountSingle. A Google path runs alongside it: when the active
 * session's metadata allows it, a sign-in button opens a terms dialog, then GoogleSignInActivity,
 * and its result either registers the Google account or, on GoogleAccountLoginException, opens
 * GoogleAccountLinkLoginActivity. The successful paths end by transferring the order from the old
 * session to the new one, and onOrderTransferComplete returns session id, first name and Google
 * flags to the caller before finishing. The offers flag and the country code set in onCreate are
 * shared state that decide what the form sends and which legal block is shown.
 */
package com.branetec.mobile.checkout.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.datamodel.account.Account;
import com.branetec.mobile.checkout.datamodel.account.CookieNotice;
import com.branetec.mobile.checkout.datamodel.account.Core;
import com.branetec.mobile.checkout.datamodel.account.GlobalInfo;
import com.branetec.mobile.checkout.datamodel.account.Policies;
import com.branetec.mobile.checkout.datamodel.account.PrivacyNotice;
import com.branetec.mobile.checkout.datamodel.account.TermsConditions;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.event.CUserLoggedInEvent;
import com.branetec.mobile.checkout.internal.event.CUserRegisteredEvent;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.exception.GoogleAccountLoginException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.internal.reporting.IReporterConstants;
import com.branetec.mobile.checkout.ui.address.TextInputField;
import com.branetec.mobile.checkout.ui.address.TextInputWidget;
import com.branetec.mobile.checkout.ui.dialog.LegalPolicyOverlay;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.ui.login.PasswordInputLayout;
import com.branetec.mobile.checkout.ui.login.TextDrawable;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.GoogleSignInButtonUtil;
import com.branetec.mobile.checkout.util.BranetecUtils;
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

import java.util.Locale;

/**
 * getSession, mDisposables, the progress dialog helpers, the network listener calls and the
 * default onThrowableEvent used below are not declared here, so they come from BaseActivity or its
 * ancestors.
 */
public class CRegistrationActivity extends BaseActivity implements LegalPolicyOverlay.OnLegalPolicyConcent {

	private static final CLogger sLogger = CLogger.getInstance(CRegistrationActivity.class.getName());

	/**
	 * Only looked up and wired in the international branch of setTermsAndConditionsSection; in the
	 * US branch it stays null.
	 */
	private SwitchCompat mConsentEmailNotification;
	private TextView mLegalTermsAndPolicies;
	private RelativeLayout mI10L_TermsConditionsLayout;
	private RelativeLayout mUS_TermsConditionsLayout;
	private TextView mUS_TermsConditionsLink;
	private TextView mUS_PrivacyPolicyLink;
	private TextView mUS_CookiePolicieLink;


	private TextInputField mEmailAddress;
	private PasswordInputLayout mPassword;
	private TextInputField mFirstName;
	private TextInputField mLastName;

	private Button m_bnSubmit;
	private TextView m_vLoginLink;

	/**
	 * Set to "early" or "late" from m_intentCreatedByApp in onRegistrationSuccess and
	 * onThrowableEvent, and sent as a tracking property.
	 */
	private String m_registerType;
	/**
	 * Replaced in onCreate by the app locale's mapped country; isUSLegalTermsBlockVisible compares
	 * it with "US" to pick the legal block.
	 */
	private String m_defaultCountryCode = "US";

	/**
	 * Read from the "partnerIntent" extra; true makes registrations report as early, false as
	 * late.
	 */
	private boolean m_intentCreatedByApp;
	/**
	 * Read from the "appcred" extra and passed to both registration calls and to the account-link
	 * screen.
	 */
	private SFAppCredentials m_appCred;

	/**
	 * Set only by finishLinkingGoogleAccount and returned to the caller as "google_account_link".
	 */
	private boolean m_isGoogleAccountLink = false;
	private SignInButton m_googleSignInButton;
	/**
	 * Set when Google registration succeeds; onRegistrationSuccess then reports through
	 * reportGoogleSignIn instead of the email-registration events, and the flag is returned as
	 * "google_sign_in_key".
	 */
	private boolean m_isGoogleSignIn = false;

	private TextView.OnEditorActionListener m_onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Pressing Done in any of the four fields acts like tapping submit, but only while
			// isFilled has enabled the button.
			if (actionId == EditorInfo.IME_ACTION_DONE && m_bnSubmit.isEnabled()) {
				m_bnSubmit.performClick();
			}

			// Returning false leaves the default IME action handling in place.
			return false;
		}
	};

	/**
	 * Attached to all four fields so the submit button tracks whether each field has text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every keystroke rechecks isFilled through updateUI.
			updateUI();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Handles taps on the three US legal links by view id, opening the policy overlay with the
	 * matching URL string and type; other ids are ignored.
	 */
	private View.OnClickListener onLegalLinkClicked = v -> {
		if (v.getId() == R.id.termsConditionsLink) {
			onLegalLinkClicked(getResources().getString(R.string.branetec_terms_conditions), LegalPolicyOverlay.PolicyType.TERMS);
		} else if (v.getId() == R.id.privacyPolicyLink) {
			onLegalLinkClicked(getResources().getString(R.string.sf_privacy_policy_url), LegalPolicyOverlay.PolicyType.PRIVACY);
		} else if (v.getId() == R.id.cookiePolicyLink) {
			onLegalLinkClicked(getResources().getString(R.string.sf_cookie_policy_url), LegalPolicyOverlay.PolicyType.COOKIE);
		}
	};

	/**
	 * Keeps mEmailNotificatonFlag in step with the international offers switch; that flag is what
	 * registration sends.
	 */
	CompoundButton.OnCheckedChangeListener mEmailPromosSwitchStateChanged
			= (buttonView, isChecked) -> mEmailNotificatonFlag = isChecked;

	/**
	 * Starts false; setToggleButtonInitState, the switch listener or the Google terms dialog's tag
	 * can change it before it is sent.
	 */
	private boolean mEmailNotificatonFlag = false; //DEFAULT BEHAVIOUR IS FALSE
	/**
	 * Copied into all three policy opt-ins by getFilledUpRegistrationForm and into the
	 * registration tracking calls.
	 */
	private boolean mLegalTermsFlag = true; // YES=> CONSENT GIVEN ,NO => NO CONSENT GIVEN

	/**
	 * Names capitalise each word; the email field gets the email input variation.
	 */
	private void applyFieldInputType() {
		mFirstName.applyInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		mLastName.applyInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		mEmailAddress.applyInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	/**
	 * Only the plain space counts as invalid, so a tab passes; "ab cdef" fails, "abcdef" passes.
	 */
	private boolean containsInvalidChars(char[] password) {
		for (char oneChar : password) {
			if (oneChar == ' ') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the single-key payload {"errorStatusCode": n} used by handleGoogleSignInError.
	 */
	private JSONObject createStatusCodeEventData(int errorStatusCode) {
		JSONObject eventData = new JSONObject();
		try {
			eventData.put("errorStatusCode", errorStatusCode);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			return eventData;
		}
	}

	/**
	 * Completes the account-link flow: the link screen returns a CUserLoggedInEvent, and its old
	 * and new sessions go straight to the order transfer without passing through
	 * onRegistrationSuccess. Without the extra nothing happens and the activity stays open.
	 */
	private void finishLinkingGoogleAccount(Intent data) {
		if (data.hasExtra("google_account_link_user_sessions")) {
			showBusy();
			CUserLoggedInEvent em = (CUserLoggedInEvent) data.getSerializableExtra("google_account_link_user_sessions");
			// Set before the transfer starts so onOrderTransferComplete reports the link.
			m_isGoogleAccountLink = true;
			mDisposables.b(
					getTransferOrderSingle(em.getOldSession(), em.getSession())
							.W0()
			);
		}
	}

	/**
	 * Resolves the string resource and shows it as the widget's error.
	 */
	private void forceError(TextInputWidget view, int id) {
		String myError = getResources().getString(id);
		view.forceErrorDisplay(myError);
	}

	/**
	 * Builds the account payload: the three policy notices share the one consent flag, and the
	 * core block carries first name, last name and email as read by CUiUtils.getValue. The
	 * password is not part of it; registerAccount passes it separately as a char array.
	 */
	private Account getFilledUpRegistrationForm() {
		Account account = new Account();
		CookieNotice cookieNotice = new CookieNotice();
		cookieNotice.setOptIn(mLegalTermsFlag);
		PrivacyNotice privacyNotice = new PrivacyNotice();
		privacyNotice.setOptIn(mLegalTermsFlag);
		TermsConditions termsCondition = new TermsConditions();
		termsCondition.setOptIn(mLegalTermsFlag);
		Policies policies = new Policies();
		policies.setCookieNotice(cookieNotice);
		policies.setPrivacyNotice(privacyNotice);
		policies.setTermsConditions(termsCondition);

		account.setPolicies(policies);

		Core core = new Core();
		core.setFirstName(CUiUtils.getValue(mFirstName.getEditTextView()));
		core.setLastName(CUiUtils.getValue(mLastName.getEditTextView()));
		core.setPrimaryEmail(CUiUtils.getValue(mEmailAddress.getEditTextView()));

		GlobalInfo globalInfo = new GlobalInfo();
		globalInfo.setCore(core);
		account.setGlobalInfo(globalInfo);
		return account;
	}

	/**
	 * Turns the accept sentence into three tappable spans by locating each label; e.g. a label
	 * starting at index 10 with 18 chars gives a span from 10 to 28. If a label does not occur in
	 * the sentence, indexOf yields -1, setSpan throws and the catch shows the error dialog.
	 */
	private void getLegalPolicyLinks() {
		try {

			mLegalTermsAndPolicies = (TextView) findViewById(R.id.registerAcceptTitle);

			final String lblTermsConditions = getResources().getString(R.string.sf_register_terms_conditions);
			final String lblPrivacyPolicy = getResources().getString(R.string.sf_register_privacy_notice);
			final String lblCookieNotice = getResources().getString(R.string.sf_register_cookie_notice);

			final String acceptString = getResources().getString(R.string.sf_register_accept_string);

			final int posTerms = acceptString.indexOf(lblTermsConditions);
			final int posTermsEnd = posTerms + lblTermsConditions.length();

			final int posPolicy = acceptString.indexOf(lblPrivacyPolicy);
			final int posPolicyEnd = posPolicy + lblPrivacyPolicy.length();

			final int posCookie = acceptString.indexOf(lblCookieNotice);
			final int posCookieEnd = posCookie + lblCookieNotice.length();

			final SpannableString ss = new SpannableString(acceptString);
			// Span ids 1, 2 and 3 map to terms, privacy and cookie in initClickableSpan.
			ss.setSpan(initClickableSpan(1), posTerms, posTermsEnd, 0);
			ss.setSpan(initClickableSpan(2), posPolicy, posPolicyEnd, 0);
			ss.setSpan(initClickableSpan(3), posCookie, posCookieEnd, 0);

			// LinkMovementMethod is what lets the ClickableSpans receive taps.
			mLegalTermsAndPolicies.setMovementMethod(LinkMovementMethod.getInstance());
			mLegalTermsAndPolicies.setText(ss, TextView.BufferType.SPANNABLE);

		} catch (Exception e) {
			showErrorDialog();
		}
	}

	/**
	 * Prefers the session BaseActivity holds; when that is null it falls back to the event's
	 * session, re-establishes it under "login_session_recovered" if present, and reports an error
	 * either way. A null return means neither source had a session.
	 */
	private CSFSession getSessionAndMaybeReportAndFixError(CUserRegisteredEvent upce) {
		CSFSession session = getSession();
		if (session == null) {
			session = upce.getUserSession();
			String message;
			if (session == null) {
				message = "CRegistrationActivity.onRegistrationSuccess() - getSession() " +
						"failed to be retrieved as session is null. " +
						"CUserRegisteredEvent.getUserSession() is also null";
			} else {
				message = "CRegistrationActivity.onRegistrationSuccess() - getSession() " +
						"failed to be retrieved as session is null. " +
						"but got a user session from CUserRegisteredEvent.";
				CSessionManager.reEstablishSessionOnError("login_session_recovered", session);
			}
			m_delegate.reportError(new Throwable(message));
		}
		return session;
	}

	/**
	 * The empty state set matches every state, so the checked drawable must be added first or it
	 * would never be picked; callers pass HIDE as checked and SHOW as unchecked.
	 */
	private StateListDrawable getStateListDrawable(TextDrawable checkedDrawable, TextDrawable unCheckedDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
		stateListDrawable.addState(new int[]{}, unCheckedDrawable);
		return stateListDrawable;
	}

	/**
	 * Builds, without starting, the order-transfer chain from oldSession to the new session: its
	 * success lambda calls onOrderTransferComplete with RESULT_OK, and its failure lambda logs an
	 * SFException's error code, hides the spinner and shows the error dialog. transferOrder and
	 * finishLinkingGoogleAccount both start it.
	 */
	private k0<Order> getTransferOrderSingle(CSFSession oldSession, CSFSession sessionAndMaybeReportAndFixError) {
		return new ShoppingCartDataManager()
				.transferOrder(getApplicationContext(), oldSession, sessionAndMaybeReportAndFixError)
				.b1(b_2.d())
				.G0(a_2.c())
				.U(o -> onOrderTransferComplete(Activity.RESULT_OK))
				.R(e -> {
					e.printStackTrace();
					if (e instanceof SFException) {
						sLogger.error("order transfer controller initialization failed: " + ((SFException) e).getErrorCode());
					}
					hideBusy();
					showErrorDialog();
				});
	}

	/**
	 * True only when the session and its metadata exist and the installed app version is not
	 * behind the metadata's minimum version for Google login.
	 */
	private boolean googleSignInAvailable(ISFSession activeSession) {

		AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();

		return (activeSession != null && activeSession.getApplicationMetaData() != null && !appUpgradeHelper.isCurrentAppVersionBehind(
				activeSession.getApplicationMetaData().getEnableGoogleLoginMinAppVersion(),
				getApplicationContext(), true));
	}

	/**
	 * Registers with the Google account and the current offers flag. On success
	 * onRegistrationSuccess runs with m_isGoogleSignIn set; a GoogleAccountLoginException means
	 * the account must be linked, so the link screen opens; any other error is tracked and shown
	 * in the login link text.
	 */
	private void handleGoogleRegistration(GoogleSignInAccount result) {

		showBusy();

		mDisposables.b(CSessionManager.registerGoogleAccountSingle(getApplicationContext(), m_appCred, mEmailNotificatonFlag, result)
				.b1(b_2.d())
				.G0(a_2.c())
				.c1(new f_2<CUserRegisteredEvent>() {
					@Override
					public void onError(Throwable throwable) {
						hideProgress();
						hideBusy();

						if (throwable instanceof GoogleAccountLoginException) {
							showGoogleAccountLinkLoginScreen((GoogleAccountLoginException) throwable, result);
							return;
						}

						TrackingManager.getInstance().reportEvent(getApplicationContext(), "GoogleLoginError", null);

						m_vLoginLink.setText(Html.fromHtml(getResources().getString(R.string.sf_register_google_error)));
					}

					@Override
					public void onSuccess(CUserRegisteredEvent upce) {
						m_isGoogleSignIn = true;
						onRegistrationSuccess(upce);
					}
				}));
	}

	/**
	 * Handles non-OK results from either Google screen. A cancel status exits silently; any other
	 * code is tracked with its status, a missing extra is tracked with no payload, and the error
	 * text then replaces the login link.
	 */
	private void handleGoogleSignInError(Intent data) {

		JSONObject eventData = null;

		if (data.hasExtra("google_status_error_code")) {
			int statusCode = data.getIntExtra("google_status_error_code", 0);

			if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
				return;
			}

			eventData = createStatusCodeEventData(statusCode);
		}

		TrackingManager.getInstance().reportEvent(getApplicationContext(), "GoogleLoginError", eventData);

		//Show error message only if it is not user has just Canceled the operation
		m_vLoginLink.setText(Html.fromHtml(getResources().getString(R.string.sf_register_google_error)));
	}

	/**
	 * Both branches return RESULT_CANCELED; when an email was typed it travels back under
	 * "username".
	 */
	private void handleLoginClicked() {
		if (mEmailAddress.getText().isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			intent.putExtra("username", mEmailAddress.getText());
			setResult(RESULT_CANCELED, intent);
		}

		finish();
	}

	private void handleRegistration() {
		// Clears earlier errors and resets the login link text before validate can set new ones.
		removeError();
		if (validate()) {
			registerAccount();
		}
	}

	private void hideBusy() {
		findViewById(R.id.progress_registration_activity).setVisibility(View.GONE);
	}

	/**
	 * i picks the policy: 1 terms, 2 privacy, 3 cookie, with the same URLs and types as
	 * onLegalLinkClicked; any other value does nothing.
	 */
	private ClickableSpan initClickableSpan(int i) {
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				switch (i) {

					case 1:
						onLegalLinkClicked(getResources().getString(R.string.branetec_terms_conditions),
							                  LegalPolicyOverlay.PolicyType.TERMS);

						break;
					case 2:
						onLegalLinkClicked(getResources().getString(R.string.sf_privacy_policy_url),
							                  LegalPolicyOverlay.PolicyType.PRIVACY);
						break;
					case 3:
						onLegalLinkClicked(getResources().getString(R.string.sf_cookie_policy_url),
							                  LegalPolicyOverlay.PolicyType.COOKIE);
						break;
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Drops the underline the default draw state adds, keeping the link colour.
				ds.setUnderlineText(false);
			}
		};
	}

	private void initGoogleSignIn() {
		Intent googleSignIn = new Intent(getApplicationContext(), GoogleSignInActivity.class);
		googleSignIn.putExtra("google_client_key", "google_sign_in_client");
		// Request code 9096 is matched in onActivityResult to handle the returned account.
		startActivityForResult(googleSignIn, 9096);
	}

	/**
	 * Email, first name, last name and password must each be non-empty; past that, both
	 * legal-block branches return true, so the country does not affect enabling.
	 */
	private boolean isFilled() {
		if (BranetecUtils.isEmpty(mEmailAddress.getText())) {
			return false;
		}
		if (BranetecUtils.isEmpty(mFirstName.getText())) {
			return false;
		}
		if (BranetecUtils.isEmpty(mLastName.getText())) {
			return false;
		}
		if (BranetecUtils.isEmpty(mPassword.getText())) {
			return false;
		}
		if (isUSLegalTermsBlockVisible()) {
			return true;
		} else {
			{
				sLogger.debug("isFilled returning true");
				return true;
			}
		}
	}

	/**
	 * Opens the legal overlay for the given URL and policy type with the active session.
	 */
	private void onLegalLinkClicked(String siteUrl, LegalPolicyOverlay.PolicyType type) {

		sLogger.debug("starts dialogFragment with: "+siteUrl);

		LegalPolicyOverlay legalPolicyOverlay = LegalPolicyOverlay.newInstance(CSessionManager.getActiveSession(), siteUrl, type);
		legalPolicyOverlay.showGdprDialog(getSupportFragmentManager(), "ddprDialog");

	}

	/**
	 * Runs next to transferOrder; finishing the activity waits only on the transfer.
	 */
	private void onRegistrationGrantPromo() {
		WalletManager.getInstance().grantAccountPromoAndUpdateWallet(getApplicationContext())
				.J0(b_2.d())
				.F0();
	}

	/**
	 * Shared success path for email and Google registration. It hides the keyboard, obtains the
	 * session (cancelling and finishing when none exists), carries the old session's app metadata
	 * over, registers the user for push, tracks the registration, grants the promo and finally
	 * starts the order transfer, whose completion finishes the activity.
	 */
	private void onRegistrationSuccess(CUserRegisteredEvent upce) {
		CSFSession oldSession = upce.getOldSession();

		if (oldSession == null) {
			sLogger.debug("Registration success. no oldSession passing back.");
		} else {
			sLogger.debug("Registration success, passing back oldSession: " + oldSession.getId());
		}

		CUiUtils.dismissKeyboard(this, mPassword.getEditTextView());

		CSFSession session = getSessionAndMaybeReportAndFixError(upce);

		if (session == null) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}

		// Copies app metadata from the pre-registration session so values read from it, such as
		// the Google login minimum version, stay available on the new one.
		if (oldSession != null) {
			session.setApplicationMetadata(oldSession.getApplicationMetaData());
		}
		PushNotificationSDKManager.getInstance(getApplicationContext()).registerAppUser(session.isUser(), session.getUserId());

		m_registerType = "";
		if (m_intentCreatedByApp) {
			m_registerType = "early";
		} else {
			m_registerType = "late";
		}

		// Google sign-ups report a login type through reportGoogleSignIn; email sign-ups send the
		// new-user tracking, two registration events and a success toast.
		if (m_isGoogleSignIn) {
			reportGoogleSignIn(session);
		} else {
			TrackingManager.getInstance().trackRegisterNewUser(this, m_registerType, mLegalTermsFlag, session);
			TrackingManager.getInstance().reportEvent(getApplicationContext(), "RegisterBranetec",
					TrackingUtil.getRegistrationSuccessProps(m_registerType, session));
			TrackingManager.getInstance().reportEvent(getApplicationContext(), "RegisteredBranetecOfferSubscription",
					TrackingUtil.getRegistrationSubscriptionProps(mLegalTermsFlag, m_registerType));
			Toast.makeText(this, R.string.sf_register_successfully, Toast.LENGTH_SHORT).show();
		}

		enableOrderHistoryMenuItem();
		onRegistrationGrantPromo();
		transferOrder(oldSession, session);
	}

	/**
	 * Shows the progress dialog, then sends the form, the password as a char array and the offers
	 * flag. Server OAuth errors are mapped by error code to field messages; other exceptions, or a
	 * code matching no branch, show the generic error dialog.
	 */
	private void registerAccount() {
		showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_register_in_progress));
		final char[] psw = mPassword.getText().toCharArray();

		mDisposables.b(CSessionManager.registerAccountSingle(getApplicationContext(), m_appCred, getFilledUpRegistrationForm(), psw, mEmailNotificatonFlag)
				.b1(b_2.d())
				.G0(a_2.c())
				.c1(new f_2<CUserRegisteredEvent>() {
					@Override
					public void onError(Throwable t) {
						hideProgress();
						sLogger.debug("registration error received: " + t.getCause());

						if (t instanceof CServerOAuthErrorException) {
							CServerOAuthErrorException ex = (CServerOAuthErrorException) t;
							String errorCode = ex.getErrorCode();
							JSONObject propertyJson = TrackingUtil.getRegistrationFailedProps(m_registerType, t);
							try {
								propertyJson.put("ErrorType", errorCode);
							} catch (JSONException ex1) {
								ex1.printStackTrace();
							}
							//Report non-fatal RegisterBranetec with the ErrorType
							TrackingManager.getInstance().reportEvent(
									getApplicationContext(),
									"RegisterBranetec",
									propertyJson);

							// Matching is by substring, so "AccountAlreadyExists" inside a longer
							// code still selects this branch.
							if (errorCode.contains("AccountAlreadyExists")) {
								m_vLoginLink.setText(Html.fromHtml(getString(R.string.sf_register_existing_email_error)));
								forceError(mEmailAddress, R.string.sf_login_email_exist_msg);
							} else if (errorCode.contains("INVALID_EMAIL_ADDRESS")) {
								forceError(mEmailAddress, R.string.sf_login_invalid_email);
							} else if (errorCode.contains("BadRequest")) {

								// BadRequest is routed by its description: a "password" mention
								// marks the password field, an "emailaddress" mention the email
								// field, and other descriptions mark no field.
								String desc = ex.getErrorDescription();
								if (desc.contains("password")) {
									forceError(mPassword, R.string.sf_register_invalid_password);
								} else if (desc.contains("emailaddress")) {
									forceError(mEmailAddress, R.string.sf_login_invalid_email);
								}
							} else {
								showErrorDialog();
							}
						} else {
							showErrorDialog();
						}
					}

					@Override
					public void onSuccess(CUserRegisteredEvent upce) {
						onRegistrationSuccess(upce);
						mPassword.getEditTextView().clearComposingText();

					}
				}));
	}

	/**
	 * Clears forced errors on email and password only, the two fields forceError is used on.
	 */
	private void removeError() {
		if (mEmailAddress != null) {
			mEmailAddress.onInputErrorResolved();
		}
		if (mPassword != null) {
			mPassword.onInputErrorResolved();
		}

		m_vLoginLink.setText(Html.fromHtml(getString(R.string.sf_register_login)));
	}

	/**
	 * Picks one of four login types: a new user with partnerIntent true gives EarlyRegistration, a
	 * returning user without it gives LateLogin. The new-user check reads the active session,
	 * while the report uses the passed session.
	 */
	private void reportGoogleSignIn(CSFSession session) {
		IReporterConstants.EnumLoginType enumLoginType;
		CSFSession activeSession = CSessionManager.getActiveSession();
		if (activeSession.isNewUser()) {
			enumLoginType = m_intentCreatedByApp ? IReporterConstants.EnumLoginType.EarlyRegistration : IReporterConstants.EnumLoginType.LateRegistration;
		} else {
			enumLoginType = m_intentCreatedByApp ? IReporterConstants.EnumLoginType.EarlyLogin : IReporterConstants.EnumLoginType.LateLogin;
		}
		TrackingManager.getInstance().trackGoogleSignIn(session, enumLoginType, CRegistrationActivity.class.getName());
	}

	private void setButtonEnabled(boolean filled) {
		m_bnSubmit.setEnabled(filled);
	}

	/**
	 * Must run after m_defaultCountryCode is set in onCreate, since that value chooses the block.
	 * US shows three separate link views; other countries show the offers switch and the
	 * span-linked sentence.
	 */
	private void setTermsAndConditionsSection() {

		setToggleButtonInitState();

		mI10L_TermsConditionsLayout = (RelativeLayout) findViewById(R.id.legalLinksI10L);
		mUS_TermsConditionsLayout = (RelativeLayout) findViewById(R.id.legalLinksUS);

		/**Initializing the view for Culture Param USA*/
		mUS_TermsConditionsLink = (TextView) findViewById(R.id.termsConditionsLink);
		mUS_PrivacyPolicyLink = (TextView) findViewById(R.id.privacyPolicyLink);
		mUS_CookiePolicieLink = (TextView) findViewById(R.id.cookiePolicyLink);

		mUS_TermsConditionsLink.setOnClickListener(onLegalLinkClicked);
		mUS_PrivacyPolicyLink.setOnClickListener(onLegalLinkClicked);
		mUS_CookiePolicieLink.setOnClickListener(onLegalLinkClicked);

		if (isUSLegalTermsBlockVisible()) {
			mUS_TermsConditionsLayout.setVisibility(View.VISIBLE);
			mI10L_TermsConditionsLayout.setVisibility(View.GONE);
		} else {
			// The listener is attached first so later toggles update mEmailNotificatonFlag;
			// setChecked below shows the value set by setToggleButtonInitState.
			mConsentEmailNotification = (SwitchCompat) findViewById(R.id.emailOptionSwitch);
			//All listeners
			mConsentEmailNotification.setOnCheckedChangeListener(mEmailPromosSwitchStateChanged);

			mUS_TermsConditionsLayout.setVisibility(View.GONE);
			mI10L_TermsConditionsLayout.setVisibility(View.VISIBLE);

			//Initializes the links and UI for the Legal Terms and conditions
			getLegalPolicyLinks();

			/**Toggling the Accept Email Promotions slider for International*/
			mConsentEmailNotification.setChecked(mEmailNotificatonFlag);
		}
	}

	/**
	 * Reads the default offers opt-in from the active session's metadata: "YES" in any case turns
	 * it on, any other or null value turns it off, and with metadata missing the flag keeps its
	 * current value.
	 */
	private void setToggleButtonInitState() {

		CSFSession session = CSessionManager.getActiveSession();

		if (session == null) {
			mEmailNotificatonFlag = false;
		} else if (session.getApplicationMetaData() != null) {
			String emailOptInSwitch = session.getApplicationMetaData().getAcceptOffersSwitch();
			session.getApplicationMetaData().getAcceptTermsSwitch();
			mEmailNotificatonFlag = (emailOptInSwitch != null && emailOptInSwitch.equalsIgnoreCase("YES"));
		}

	}

	/**
	 * Waits for the active session and shows the Google button only when googleSignInAvailable
	 * passes; errors are printed and the button stays hidden.
	 */
	private void shouldEnableGoogleLogin() {

		mDisposables.b(CSessionManager.getInstance().getActiveSessionObservable(getApplicationContext())
				.b1(b_2.d())
				.G0(a_2.c())
				.U(session -> {
					if (googleSignInAvailable(session)) {
						showGoogleSignIn();
					}
				}).R(Throwable::printStackTrace).W0());
	}

	private void showBusy() {
		findViewById(R.id.progress_registration_activity).setVisibility(View.VISIBLE);
	}

	/**
	 * Passes the Google account, the session id from the exception details and the app
	 * credentials; request code 9001 brings the result back to finishLinkingGoogleAccount.
	 */
	private void showGoogleAccountLinkLoginScreen(GoogleAccountLoginException e, GoogleSignInAccount googleSignInAccount) {
		Intent googleId = new Intent(getApplicationContext(), GoogleAccountLinkLoginActivity.class);
		googleId.putExtra("google_sign_in_account", googleSignInAccount);
		googleId.putExtra("google_guid_key", e.getDetails().getSessionId());
		googleId.putExtra("app_credentials", m_appCred);

		startActivityForResult(googleId, 9001);
	}

	/**
	 * Shows the google sign in section and sets OnClickListener on the google sign in button,
	 * which opens the terms and conditions dialog before the google sign in activity.
	 */
	private void showGoogleSignIn() {
		GoogleSignInButtonUtil util = new GoogleSignInButtonUtil();
		findViewById(R.id.google_sign_in_layout_registration).setVisibility(View.VISIBLE);
		m_googleSignInButton = findViewById(R.id.google_sign_in_button);

		util.updateTextOnGoogleSignInButton(getApplicationContext(), m_googleSignInButton);
		m_googleSignInButton.setOnClickListener(v -> showTermsAndCondition());
	}

	/**
	 * Requests the keyboard for the first-name field; SHOW_IMPLICIT lets the system decline.
	 */
	private void showKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(mFirstName, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The dialog's Continue view carries a Boolean tag with the user's offers choice; it replaces
	 * mEmailNotificatonFlag before Google sign-in starts.
	 */
	private void showTermsAndCondition() {
		TermsAndConditionDialogFragment termsAndConditionDialogFragment = new TermsAndConditionDialogFragment();
		termsAndConditionDialogFragment.show(getSupportFragmentManager(), TermsAndConditionDialogFragment.class.getSimpleName());
		termsAndConditionDialogFragment.onContinueClicked(view -> {
			mEmailNotificatonFlag = (Boolean) view.getTag();
			initGoogleSignIn();
			termsAndConditionDialogFragment.dismiss();
		});
	}

	private void transferOrder(CSFSession oldSession, CSFSession sessionAndMaybeReportAndFixError) {
		mDisposables.b(
				getTransferOrderSingle(oldSession, sessionAndMaybeReportAndFixError)
						.W0()
		);
	}

	/**
	 * Called from the text watcher and onResume.
	 */
	private void updateUI() {
		setButtonEnabled(isFilled());
	}

	/**
	 * Stops at the first bad email without checking the password; otherwise the password needs at
	 * least 6 chars and no space. E.g. "abc12" fails the length, "abc 123" fails the space check,
	 * "abc123" passes.
	 */
	private boolean validate() {
		boolean valid = true;

		String email = mEmailAddress.getText().trim();
		// Check for a valid email address.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			forceError(mEmailAddress, R.string.sf_login_invalid_email);
			return false;
		}

		// Check for a valid password
		char[] password = mPassword.getText().toCharArray();

		if (password == null || password.length < 6) {
			forceError(mPassword, R.string.sf_register_invalid_password);
			valid = false;
		} else if (containsInvalidChars(password)) {
			forceError(mPassword, R.string.sf_register_password_space);
			valid = false;
		}
		return valid;
	}

	/**
	 * This override only logs, so no upgrade check runs from this screen.
	 */
	@Override
	protected void checkIfUpgradeNeeded(ApplicationMetadata applicationMetaData) {
		sLogger.debug("upgrade handled in main activity");
	}

	/**
	 * Hides both the inline spinner and the progress dialog, since either may be showing.
	 */
	public void hideProgress() {
		hideBusy();
		hideProgressDialog();
	}

	/**
	 * Locale.US.getCountry() is "US", so a mapped code of "us" or "US" selects the US block.
	 */
	protected boolean isUSLegalTermsBlockVisible() {
		return m_defaultCountryCode.equalsIgnoreCase(Locale.US.getCountry());
	}

	/**
	 * Two request codes: 9096 from initGoogleSignIn and 9001 from the link screen. OK results
	 * continue the flow; others go to handleGoogleSignInError. A 9096 OK without the account extra
	 * does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 9096:
				if (resultCode == Activity.RESULT_OK) {
					if (data.hasExtra("google_sign_in_account")) {
						handleGoogleRegistration(data.getParcelableExtra("google_sign_in_account"));
					}
				} else {
					handleGoogleSignInError(data);
				}
				break;

			case 9001:
				if (resultCode == Activity.RESULT_OK) {
					finishLinkingGoogleAccount(data);
				} else {
					handleGoogleSignInError(data);
				}
				break;
		}
	}

	/**
	 * Order matters: views are found and listeners attached before the intent extras and country
	 * code are read, and the country code must be set before setTermsAndConditionsSection chooses
	 * the legal block.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sf_activity_registration);
		setTitle(R.string.sf_login_activity_title);
		shouldEnableGoogleLogin();
		m_bnSubmit = (Button) findViewById(R.id.register_bn_submit);
		// --- login link --- //
		m_vLoginLink = (TextView) findViewById(R.id.register_login_link);
		m_vLoginLink.setText(Html.fromHtml(getString(R.string.sf_register_login)));
		// --- email --- //
		mEmailAddress = (TextInputField) findViewById(R.id.register_email_address);
		mEmailAddress.getEditTextView().setOnEditorActionListener(m_onEditorActionListener);
		// --- password --- //
		mPassword = (PasswordInputLayout) findViewById(R.id.register_pd);
		mPassword.getEditTextView().setOnEditorActionListener(m_onEditorActionListener);
		// Removes the error icons from the email and password layouts.
		final TextInputLayout emailEndIconHider = mEmailAddress.findViewById(R.id.input_field_layout);
		final TextInputEditText mPasswordEditText = mPassword.findViewById(R.id.password_input_field);
		final TextInputLayout passwordEndIconHider = mPassword.findViewById(R.id.password_field_layout);
		emailEndIconHider.setErrorIconDrawable(null);
		passwordEndIconHider.setErrorIconDrawable(null);
		// Posting defers reading the height until the field has been measured; read directly in
		// onCreate it would still be 0, and the HIDE/SHOW text drawables are sized from it.
		mPasswordEditText.post(() -> {
			int mHeight = mPasswordEditText.getMeasuredHeight();
			passwordEndIconHider
					.setEndIconDrawable(getStateListDrawable(new TextDrawable("HIDE",mHeight), new TextDrawable("SHOW",mHeight)));
		});

		// --- given name --- //
		mFirstName = (TextInputField) findViewById(R.id.register_first_name);
		mFirstName.getEditTextView().setOnEditorActionListener(m_onEditorActionListener);
		// --- family name --- //
		mLastName = (TextInputField) findViewById(R.id.register_last_name);
		mLastName.getEditTextView().setOnEditorActionListener(m_onEditorActionListener);

		mPassword.getEditTextView().setTypeface(Typeface.DEFAULT);

		mEmailAddress.getEditTextView().addTextChangedListener(textWatcher);

		mPassword.getEditTextView().addTextChangedListener(textWatcher);
		mFirstName.getEditTextView().addTextChangedListener(textWatcher);
		mLastName.getEditTextView().addTextChangedListener(textWatcher);

		// Each click goes to HeapInternal's capture call before the handler runs.
		m_vLoginLink.setOnClickListener(v -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
			handleLoginClicked();
		});

		m_bnSubmit.setOnClickListener(v -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
			handleRegistration();
		});

		m_intentCreatedByApp = getIntent().getBooleanExtra("partnerIntent", false);
		m_appCred = (SFAppCredentials) getIntent().getSerializableExtra("appcred");
		sLogger.debug("CRegistrationActivity: " + m_appCred);

		Locale l = CommonSettingsPreferences.getAppLocale(this);
		m_defaultCountryCode = BranetecUtils.mapToBranetecCountry(l.getCountry());

		setTermsAndConditionsSection();
		applyFieldInputType();
	}

	@Override
	protected void onDestroy() {
		unregisterNetworkStateListener();
		super.onDestroy();
	}

	/**
	 * Final step of the success and error-dialog paths: OK after a transfer, CANCELED from the
	 * dialog. The active session's id and first name are added only when a session exists; the two
	 * Google flags are added in both cases.
	 */
	public void onOrderTransferComplete(int returnCode) {
		Intent data = new Intent();

		if (CSessionManager.getActiveSession() != null) {
			data.putExtra("sessionId", CSessionManager.getActiveSession().getId());
			data.putExtra("firstName", CSessionManager.getActiveSession().getUserData().getFirstName());
		}
		data.putExtra("google_account_link", m_isGoogleAccountLink);
		data.putExtra("google_sign_in_key", m_isGoogleSignIn);
		hideProgressDialog();
		setResult(returnCode, data);
		finish();
	}

	@Override
	protected void onPause() {
		unregisterNetworkStateListener();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerNetworkStateListener();
		updateUI();
		showKeyboard();
	}

	/**
	 * Sets the register type, tracks a failure event when a session exists, then logs and consumes
	 * CServerRestErrorException; other throwables and a null one go to the base handler.
	 */
	@Override
	protected void onThrowableEvent(CThrowableEvent throwableEvent) {
		hideProgressDialog();
		if (m_intentCreatedByApp) {
			m_registerType = "early";
		} else {
			m_registerType = "late";
		}
		if (throwableEvent.getThrowable() != null) {
			if (getSession() != null) {
				TrackingManager.getInstance().
						reportEvent(getApplicationContext(),
								"RegisterBranetec",
								TrackingUtil.getRegistrationFailedProps(m_registerType, throwableEvent.getThrowable()));
			}
			if (throwableEvent.getThrowable() instanceof CServerRestErrorException) {
				sLogger.debug("order transfer error detected (ShippingType + PaymentType");
			} else {
				super.onThrowableEvent(throwableEvent);
			}
		} else {
			super.onThrowableEvent(throwableEvent);
		}
	}

	/**
	 * Does nothing when the activity is not in the foreground. Because the dialog cannot be
	 * cancelled, its OK button is the way out, and it ends the activity with RESULT_CANCELED
	 * through onOrderTransferComplete.
	 */
	public void showErrorDialog() {
		if (!isForeground()) {
			return;
		}

		BranetecDialogFragment dialog = new BranetecDialogFragment();
		dialog.setPrimaryButtonTextResourceId(R.string.sf_order_btn_submit);//OK
		dialog.setTitleTextResourceId(R.string.sfb_error_dialog_title);//Error
		dialog.setMessageTextResourceId(R.string.sfb_error_dialog_generic_msg);//There is an error
		dialog.setCancelable(false);
		dialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
			@Override
			public void clickedPrimaryButton(boolean checked) {
				onOrderTransferComplete(RESULT_CANCELED);
			}

			@Override
			public void clickedSecondaryButton(boolean checked) {

			}
		});

		dialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * Same as the base progress dialog but not cancelable by back or outside taps.
	 */
	public void showProgress(String title, String message) {
		showProgressDialog(title, message);
		getProgressDialog().setCancelable(false);
	}

	/**
	 * Category and value pair used for this screen's analytics reporting.
	 */
	@Override
	protected String getAnalyticsReportScreenCategory() {
		return "account";
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return "registration";
	}

	@Override
	public void onPolicyAccepted() {

	}
}
