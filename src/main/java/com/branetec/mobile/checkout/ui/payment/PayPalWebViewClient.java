/*
 * Watches navigation inside the PayPal WebView and turns the two return URLs into callbacks. A
 * cancel return calls onCancel, a success return calls onContinue, and both then destroy the
 * WebView. Any other URL is loaded into the same view, and every finished page reports
 * onPagedFinished. The two error overrides only defer to the default handling.
 */
package com.branetec.mobile.checkout.ui.payment;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * PayPalWebViewClient
 *
 */
public class PayPalWebViewClient extends WebViewClient {

    private static final String PAYPAL_SUCCESS = PayPalWebViewActivity.PAYPAL_SUCCESS;
    private static final String PAYPAL_CANCEL = PayPalWebViewActivity.PAYPAL_CANCEL;

    private WebViewCallback mWebViewCallback;

    public PayPalWebViewClient(WebViewCallback callback) {

        mWebViewCallback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        mWebViewCallback.onPagedFinished();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
        WebResourceError error) {

        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
        WebResourceResponse errorResponse) {

        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Cancel is checked before success. The view is destroyed right after each callback
        // returns, so the callback cannot rely on the WebView afterwards.
        if (isReturnUrl(url, PAYPAL_CANCEL)) {
            mWebViewCallback.onCancel();
            view.destroy();
            return false;
        }
        else if (isReturnUrl(url, PAYPAL_SUCCESS)) {

            mWebViewCallback.onContinue();
            view.destroy();
            return false;
        }
        else {

            // Any other URL is loaded explicitly into this view, and returning true tells the
            // WebView the navigation was handled here.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Only scheme, host and path are compared; query and fragment are ignored. An https return to
     * the same host and path with extra query parameters still matches the http constants. The
     * host is compared case-insensitively and the path case-sensitively.
     */
    private static boolean isReturnUrl(String url, String returnUrl) {

        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri expected = Uri.parse(returnUrl);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
            && expected.getHost().equalsIgnoreCase(uri.getHost())
            && expected.getPath().equals(uri.getPath());
    }

    /**
     * Implemented by the PayPal screens to learn about page loads and the two return outcomes.
     */
    public interface WebViewCallback {

        void onPagedFinished();

        void onCancel();

        void onContinue();
    }
}
