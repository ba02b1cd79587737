/*
 * Runs the Instagram sign-in inside a WebView and exchanges the returned authorization code for an
 * access token. The login button reveals the web view and loads the authorization URL.
 * InstagramWebViewClient watches navigations to the redirect URL. It pulls out the code, or treats
 * an error parameter as failure. The code goes out as a token request through NetworkManager,
 * tagged with this fragment so onStop can cancel it. Success stores the token in the app params
 * and tells the parent InstagramRootFragment to show the photo grid. A failure from the web page
 * or from the token request stores an empty token, which the root treats as logged out.
 */
package com.branetec.mobile.library.ui.myphotos.instagram;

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
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.instagram.InstagramAccessToken;
import com.branetec.mobile.library.component.apis.instagram.InstagramRequestBuilder;
import com.branetec.mobile.library.component.networkmanager.NetworkManager;

public class InstagramLoginFragment extends SFBaseFragment {

    private static final String TAG = InstagramLoginFragment.class.getSimpleName();

    private Button mInstagramLoginButton;
    private View mInstagramLoginViewMain;
    private WebView mInstagramWebView;
    private String mInstagramLoginURL;
    private String mInstagramRedirectURL;
    /**
     * Reports status code, response body and timing only when the server answered, then clears the
     * stored token.
     */
    private Response.ErrorListener instagramAuthErrorListener = error -> {
        // No network response is attached when the request fails before reaching the server
        if (error.networkResponse != null) {
            SplunkReporter.getInstance().reportNetworkIssue(TAG, error.networkResponse.statusCode, "Instagram Auth Error " + new String(error.networkResponse.data), error.networkResponse.networkTimeMs);
        }
        onInstagramAuthRequestError(error.getMessage());
    };
    private Response.Listener<InstagramAccessToken> instagramAuthSuccessListener = response -> {
        onInstagramAuthRequestSuccess(response);
    };

    /**
     * Removes every cookie so the web view begins the sign-in with none left from earlier
     * sessions.
     */
    private void clearPreviousSessionCookiesIfPresent() {
        CookieSyncManager.createInstance(getActivity());

        if (CookieManager.getInstance() != null) {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    private void loadInstagramLoginWebPage() {
        mInstagramLoginViewMain.setVisibility(View.INVISIBLE);
        mInstagramWebView.setVisibility(View.VISIBLE);
        mInstagramWebView.loadUrl(mInstagramLoginURL);
    }

    private void onInstagramAuthRequestError(String error) {
        Logger.e(String.format("Auth Request Error: %s", error));

        LibraryObject.INSTANCE.getAppParams().setInstagramToken("");
    }

    /**
     * The parent must be an InstagramRootFragment; the cast fails otherwise.
     */
    private void onInstagramAuthRequestSuccess(InstagramAccessToken accessToken) {
        Logger.e(String.format("Auth Request success"));
        TrackingManager.getInstance().trackLoginSuccessInstagram();

        LibraryObject.INSTANCE.getAppParams().setInstagramToken(accessToken.getAccessToken());
        ((InstagramRootFragment) getParentFragment()).showFragmentMain();
    }

    private void onInstagramUserLoginError(String error) {
        Logger.e(String.format("User Login Error: %s", error));

        LibraryObject.INSTANCE.getAppParams().setInstagramToken("");
    }

    private void onInstagramUserLoginSuccess(String url) {
        try {

            Logger.d(String.format("User Login Success"));

            // The web view client has already checked that code= is present, so the index is never
            // -1; adding 5 skips the characters of code=. For example redirect?code=abc#_ gives
            // abc#_, and removing #_ leaves abc. Any exception is logged and no request is sent.
            int indexOfCodePrefix = url.lastIndexOf("code=") + 5;

            String code = url.substring(indexOfCodePrefix).replace("#_", "");

            NetworkManager.addRequestToQueue(InstagramRequestBuilder.createAccessTokenRequest(getContext(), code, instagramAuthSuccessListener, instagramAuthErrorListener), this);

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * The login URL fills the authorization URL format with the app id and the redirect URL, then
     * passes through hosted(); the bare redirect URL is kept for matching navigations.
     */
    private void setupURLS() {
        mInstagramLoginURL = InstagramRequestBuilder.hosted(getActivity().getString(R.string.instagram_authorization_url,
                "YOUR_INSTAGRAM_APP_ID", getActivity().getString(R.string.instagram_redirect_url)));
        mInstagramRedirectURL = getActivity().getString(R.string.instagram_redirect_url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Starts from an empty cache and enables JavaScript and DOM storage for the sign-in page;
        // navigations go through InstagramWebViewClient.
        mInstagramWebView.clearCache(true);

        mInstagramWebView.getSettings().setDomStorageEnabled(true);
        mInstagramWebView.getSettings().setJavaScriptEnabled(true);
        mInstagramWebView.setWebViewClient(new InstagramWebViewClient());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.instagram_login_page_fragment, container, false);

        mInstagramLoginButton = (Button) view.findViewById(R.id.bInstagramLoginPageButton);
        mInstagramLoginViewMain = view.findViewById(R.id.instagram_login_page_mainview);
        mInstagramWebView = (WebView) view.findViewById(R.id.instagram_login_page_webview);

        // Cookies and web view are prepared before the user can press login.
        clearPreviousSessionCookiesIfPresent();
        setupWebView();

        mInstagramLoginButton.setOnClickListener(v -> loadInstagramLoginWebPage());

        setupURLS();

        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        return view;
    }

    @Override
    public void onStop() {
        // Cancels any pending token request tagged with this fragment before stopping, so its
        // listeners do not run against a stopped fragment.
        NetworkManager.cancelAllRequests(this);
        super.onStop();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    private class InstagramWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the web view from loading the URL. Only a code or error
            // redirect is consumed; a bare redirect URL reloads the login page and still returns
            // false.
            boolean urlOverride = false;

            // Any URL containing the redirect URL matches. The code check comes first, so a
            // redirect carrying both code= and error= counts as success.
            if (url.contains(mInstagramRedirectURL) || url.equalsIgnoreCase(mInstagramRedirectURL)) {
                if (url.contains("code=")) {
                    onInstagramUserLoginSuccess(url);
                    urlOverride = true;
                } else if (url.equalsIgnoreCase(mInstagramRedirectURL)) {
                    mInstagramWebView.loadUrl(mInstagramLoginURL);
                } else if (url.contains("error=")) {
                    onInstagramUserLoginError(url);
                    urlOverride = true;
                }
            }

            return urlOverride;
        }
    }
}
