/*
 * Hosts the Facebook login button, which asks for public profile, email and photo read
 * permissions, and routes the login outcome. onCreateView inflates the layout, sets up the button,
 * creates the callback manager and then registers the callback; registerCallBack needs both
 * fields, so that order must hold. Activity results come in through onActivityResult. They are
 * filtered by request code and passed to the callback manager, which calls onSuccess, onCancel or
 * onError. On success the fragment logs to Splunk and asks the parent root fragment to show the
 * albums.
 */
package com.branetec.mobile.library.ui.myphotos.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

public class FacebookLoginFragment extends SFBaseFragment {
	public static final int LOGIN_INTENT = 129742;

	private CallbackManager facebookCallbackManager;
	private LoginButton facebookLoginButton;
	private final String[] FACEBOOK_PERMISSIONS = new String[]{"public_profile", "email", "user_photos"};

	private void handleActivityResultLoginFacebook(int requestCode, int resultCode, Intent data){
		// Keeps only the low 16 bits, so that higher bits added around a fragment's request code
		// are dropped before the SDK sees it. For example, 3 * 65536 + 17 becomes 17.
		requestCode %= 1<<16;
		Logger.d("FB requestCode= " + requestCode);

		// This hands the result to the callback manager, which then calls the callback registered
		// in registerCallBack.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

		getActivity();
		// Only successful results are tracked.
		if (resultCode == Activity.RESULT_OK) {
            TrackingManager.getInstance().trackLoginSuccessFacebook();
        }
	}

	/**
	 * Uses the overload that takes the message and the exception when an exception exists, and the
	 * shorter one otherwise. Any exception thrown while reporting is caught and logged, so it
	 * never reaches the login callback.
	 */
	private void logFailLoginToSplunk(FacebookException exception) {
		try {
			if(exception != null) {
				SplunkReporter.getInstance().reportAppErrorEvent("FacebookLoginFailure", FacebookLoginFragment.class.getSimpleName(), exception.getMessage(), exception);
			} else {
				SplunkReporter.getInstance().reportAppErrorEvent("FacebookLoginFailure", FacebookLoginFragment.class.getSimpleName());
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Reporting errors are caught and logged here too, so showAlbumView in onSuccess still runs if
	 * Splunk reporting throws.
	 */
	private void logSuccessLoginToSplunk() {
		try {
			SplunkReporter.getInstance().reportEventToSplunk(FacebookLoginFragment.class.getSimpleName(), "FacebookLoginSuccess", AReporter.LogLevel.INFO);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Returns false, meaning this fragment does not consume the back press.
	 */
	public boolean onBackPressed() { return false; }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results whose low 16 bits match the SDK login code are forwarded, whatever their result
		// code, so a cancel or failure reaches the callback manager too. Other results are not.
		if (requestCode % (1<<16) == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
			getActivity();
			handleActivityResultLoginFacebook(requestCode, resultCode, data);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.facebook_login_fragment, container, false);
		facebookLoginButton = (LoginButton)view.findViewById(R.id.my_photos_facebook_fragment_button_facebooklogin);
		// Setting the fragment on the button sends the login activity result to this fragment's
		// onActivityResult and not only to the activity.
		facebookLoginButton.setReadPermissions(FACEBOOK_PERMISSIONS);
		facebookLoginButton.setFragment(this);
		// A new callback manager is created each time the view is created. The callback is then
		// registered against it, so forwarded results reach the current button's callback.
		facebookCallbackManager = CallbackManager.Factory.create();
		registerCallBack();
		// Applies the regular custom font to every view under the inflated root.
		FontUtils.setCustomFontRegularFromRoot((ViewGroup)view);

		return view;
	}

	/**
	 * Casts the parent to FacebookRootFragment, so this fragment must be hosted by that root.
	 */
	private void showAlbumView() {
		((FacebookRootFragment)getParentFragment()).showFragmentMain();
	}

	public void registerCallBack(){
		facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
			public void onSuccess(LoginResult loginResult) {
				Logger.d("Facebook Login attempt successful.");
				Logger.d("Facebook UserID= " + loginResult.getAccessToken().getUserId());
				logSuccessLoginToSplunk();
				showAlbumView();
			}

			// A cancel only logs, so the login screen stays in place.
			public void onCancel() {
				Logger.d("Facebook Login attempt canceled.");
			}

			// A null exception is allowed here; logFailLoginToSplunk takes the branch without a
			// message.
			public void onError(FacebookException exception) {
				logFailLoginToSplunk(exception);
			}
		});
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
