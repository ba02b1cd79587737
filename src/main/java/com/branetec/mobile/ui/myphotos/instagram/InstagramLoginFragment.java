package com.branetec.mobile.ui.myphotos.instagram;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.android.volley.Response;
import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.component.apis.instagram.InstagramAccessToken;
import com.branetec.mobile.component.apis.instagram.InstagramRequestBuilder;
import com.branetec.mobile.component.networkmanager.NetworkManager;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;

public class InstagramLoginFragment extends SFBaseFragment {

    private static final String TAG = InstagramLoginFragment.class.getName();

    private Button mInstagramLoginButton;
    private View mInstagramLoginViewMain;
    private WebView mInstagramWebView;

    private String mInstagramLoginURL;
    private String mInstagramRedirectURL;

    /**
     * Failed token exchanges that carry a network response are reported with the HTTP status,
     * response body and network time, and then the stored token is cleared like any other auth error.
     */
    private Response.ErrorListener instagramAuthErrorListener = error -> {
        if (error.networkResponse != null) {
            SplunkReporter.getInstance()
                    .reportNetworkIssue(TAG, error.networkResponse.statusCode,
                            "Instagram Auth Error " + new String(error.networkResponse.data),
                            error.networkResponse.networkTimeMs);
        }
        onInstagramAuthRequestError(error.getMessage());
    };
    private Response.Listener<InstagramAccessToken> instagramAuthSuccessListener = response -> {
        onInstagramAuthRequestSuccess(response);
    };

    /**
     * Removing cookies stops the login page from silently reusing an earlier Instagram session.
     * CookieSyncManager is created before CookieManager is touched because older Android versions
     * require it.
     */
    private void clearPreviousSessionCookiesIfPresent() {
        CookieSyncManager.createInstance(getActivity());
        if (CookieManager.getInstance() != null) {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * Loads the login WebView page
     */
    private void loadInstagramLoginWebPage() {
        // The intro view is hidden only once the user taps login, so the WebView takes its place.
        mInstagramLoginViewMain.setVisibility(View.INVISIBLE);
        mInstagramWebView.setVisibility(View.VISIBLE);
        mInstagramWebView.loadUrl(mInstagramLoginURL);
    }

    /**
     * Error when Auth Request failed to obtain AccessToken
     */
    private void onInstagramAuthRequestError(String error) {
        Logger.e(TAG, String.format("Auth Request Error: %s", error));
        // An empty token is what InstagramRootFragment.isLoggedIn treats as logged out.
        HpBranetecApp.getAppParameters().setInstagramToken("");
    }

    /**
     * Success when Auth Request succeeded to obtain AccessToken
     */
    private void onInstagramAuthRequestSuccess(InstagramAccessToken success) {

        Logger.e(TAG, String.format("Auth Request success"));

        // call tracking
        TrackingManager.getInstance().trackLoginSuccessInstagram();

        // save auth token
        HpBranetecApp.getAppParameters().setInstagramToken(success.getAccessToken());

        // display PhotoGridFragment
        ((InstagramRootFragment) getParentFragment()).showFragmentMain();
    }

    /**
     * Failures in Instagram login pop up are deemed to be user login errors
     */
    private void onInstagramUserLoginError(String error) {

        // error when Instagram login failed
        Logger.e(TAG, String.format("User Login Error: %s", error));
        HpBranetecApp.getAppParameters().setInstagramToken("");
    }

    /**
     * Fired when user authorizes the app and Instagram grants it access via
     * redirect URL.
     * Intercept the URL fired from the webView, extract the AuthZ code from the URL
     * and use the code to request for Access token by calling the InstagramAPI
     */
    private void onInstagramUserLoginSuccess(String success) {
        // User login success.
        try {
            Logger.d(TAG, String.format("User Login Success"));
            // The code is taken after the last "code=", and a trailing "#_" is dropped. For
            // example, "...?code=abc123#_" gives "abc123", because the index plus 5 skips the five
            // characters of "code=". Callers pass only URLs that contain "code=".
            String code = success.substring(success.lastIndexOf("code=") + 5).replace("#_", "");
            // The request is tagged with this fragment so onStop can cancel it.
            NetworkManager.addRequestToQueue(InstagramRequestBuilder.createAccessTokenRequest(
                    code, instagramAuthSuccessListener, instagramAuthErrorListener), this);
        } catch (Exception e) {
            // Any failure here is only logged, so the token stays unchanged and the WebView stays
            // on screen.
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Construct the full login URL
     */
    private void setupURLS() {
        // The authorization URL resource is formatted with the client id and the redirect URL. The
        // redirect URL is also kept on its own for matching in shouldOverrideUrlLoading.
        mInstagramLoginURL = getActivity()
                .getString(R.string.instagram_authorization_url, "YOUR_INSTAGRAM_CLIENT_ID",
                        getActivity().getString(R.string.instagram_redirect_url));
        mInstagramRedirectURL = getActivity().getString(R.string.instagram_redirect_url);
    }

    /**
     * Setup WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // The cache is cleared so a stale login page is not shown. JavaScript and DOM storage are
        // enabled for the Instagram login page.
        mInstagramWebView.clearCache(true);
        mInstagramWebView.getSettings().setDomStorageEnabled(true);
        mInstagramWebView.getSettings().setJavaScriptEnabled(true);
        mInstagramWebView.setWebViewClient(new InstagramWebViewClient());
    }

    @Override protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate view
        View view = inflater.inflate(R.layout.instagram_login_page_fragment, container, false);

        // setup variables
        mInstagramLoginButton = (Button) view.findViewById(R.id.bInstagramLoginPageButton);
        mInstagramLoginViewMain = view.findViewById(R.id.instagram_login_page_mainview);
        mInstagramWebView = (WebView) view.findViewById(R.id.instagram_login_page_webview);

        // Clear cookies if present
        clearPreviousSessionCookiesIfPresent();

        // The WebView is configured before the button listener is set, so the first load already
        // uses InstagramWebViewClient.
        setupWebView();

        // button listeners
        mInstagramLoginButton.setOnClickListener(buttonView -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(buttonView);
            loadInstagramLoginWebPage();
        });

        // setup the urls
        setupURLS();

        // set font
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        return view;

    }

    /**
     * Cancel network calls
     */
    @Override public void onStop() {
        // Pending token requests are cancelled so their listeners never run after the fragment has
        // stopped.
        NetworkManager.cancelAllRequests(this);
        super.onStop();
    }

    /**
     * WebViewClient subclass that watches the login web view for the redirect URL
     */
    private class InstagramWebViewClient extends WebViewClient {

        InstagramWebViewClient() {
        }

        /**
         * Intercepts URLs that point to the redirect URL to pick up the auth code or an error.
         *
         * @param view where the content will be loaded.
         * @param url contains the url we should inspect before trying to load to webView.
         * @return true in case we should not allow webView to get this url, or false in case we are allowing.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing the redirect URL counts, as does a case-insensitive exact match.
            if (url.contains(mInstagramRedirectURL) || url
                    .equalsIgnoreCase(mInstagramRedirectURL)) {
                // Request code
                if (url.contains("code=")) {
                    onInstagramUserLoginSuccess(url);
                    // Returning true keeps the WebView from loading the redirect URL itself.
                    return true;
                } else if (url.equalsIgnoreCase(mInstagramRedirectURL)) {
                    // A bare redirect URL carries neither a code nor an error, so the login page
                    // is loaded again.
                    mInstagramWebView.loadUrl(mInstagramLoginURL);
                } else if (url.contains("error=")) {
                    onInstagramUserLoginError(url);
                    return true;
                }
            }

            // All other URLs, including the Instagram login pages, load normally.
            return false;
        }
    }

}
