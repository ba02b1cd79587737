/*
 * Hosts the Facebook login button and passes the login result back into the Facebook SDK.
 * onCreateView asks for read permissions on profile, email, birthday and photos, ties the button
 * to this fragment and a new CallbackManager, and registers the callback. onActivityResult keeps
 * only Facebook login request codes and hands them to that manager, which then calls the
 * registered callback. On success the parent FacebookRootFragment switches to its main view, while
 * cancel and error are only logged. onCreateView must have run before a result arrives, because
 * the manager and the button are created there.
 */
package com.branetec.mobile.ui.myphotos.facebook;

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
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;

public class FacebookLoginFragment extends SFBaseFragment {
    public static final int LOGIN_INTENT = 129742;
    private static final String TAG = FacebookLoginFragment.class.getName();
    private final String[] FACEBOOK_PERMISSIONS = {"public_profile", "email", "user_birthday", "user_photos"};
    private LoginButton facebookLoginButton;
    private CallbackManager facebookCallbackManager;

    private void handleActivityResultLoginFacebook(int requestCode, int resultCode, Intent data) {
        // The remainder by 65536 keeps only the low 16 bits, so a code carrying higher bits still
        // maps to the SDK's own request code; for example 2 * 65536 + X becomes X.
        int fbRequestCode = requestCode % 65536;
        Logger.d(TAG, "FB requestCode= " + fbRequestCode);

        // The manager is what calls onSuccess, onCancel or onError in registerCallBack, so without
        // this call the login outcome would never reach the callback.
        facebookCallbackManager.onActivityResult(fbRequestCode, resultCode, data);

        getActivity();
        // Only RESULT_OK (-1) is tracked as a successful login; canceled and failed results still
        // pass through the manager above but are not tracked.
        if (resultCode == Activity.RESULT_OK /*-1*/) {
            TrackingManager.getInstance().trackLoginSuccessFacebook();
        }
    }

    /**
     * Casts the parent, so this fragment must be a child of FacebookRootFragment.
     */
    private void showAlbumView() {
        ((FacebookRootFragment) getParentFragment()).showFragmentMain();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results reach the handler whatever their result code, so a cancel or
        // failure fires its callback too. Any other request code is passed to super and nothing else.
        if ((requestCode % 65536) == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            getActivity();
            handleActivityResultLoginFacebook(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Login button initialisation */
        View mainView = inflater.inflate(R.layout.facebook_login_fragment, container, false);
        facebookLoginButton = mainView.findViewById(R.id.my_photos_facebook_fragment_button_facebooklogin);
        facebookLoginButton.setReadPermissions(FACEBOOK_PERMISSIONS);
        // Binding the button to this fragment makes the login activity's result return to this
        // fragment's onActivityResult rather than only to the activity.
        facebookLoginButton.setFragment(this);
        // A fresh manager is made each time the view is created, and registerCallBack binds the
        // callback to it, so the two calls must stay in this order.
        facebookCallbackManager = CallbackManager.Factory.create();
        registerCallBack();
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) mainView);
        return mainView;
    }

    /**
     * Uses facebookLoginButton and facebookCallbackManager, so calling this before onCreateView
     * throws NullPointerException.
     */
    public void registerCallBack() {
        facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.d(TAG, "Facebook Login attempt successful.");
                Logger.d(TAG, "Facebook UserID= " + loginResult.getAccessToken().getUserId());
                Logger.d(TAG, "Facebook AccessToken received.");
                // Only a successful login leaves this screen; after a cancel or error the login
                // button stays shown.
                showAlbumView();
            }


            @Override
            public void onCancel() {
                Logger.d(TAG, "Facebook Login attempt canceled.");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.d(TAG, "Facebook Login attempt failed.");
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

    public boolean onBackPressed() {
        // Returning false means this fragment never consumes a back press.
        return false;
    }
}
