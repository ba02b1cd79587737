/*
 * Shows one web page. newIntent stores the URL under "WEB_URL_TO_LOAD", and onCreate reads it back
 * and passes it to initWebView. The WebView gets JavaScript and pinch zoom with the on-screen zoom
 * buttons hidden. Its load progress drives the activity's progress value, and load errors are sent
 * to SplunkReporter together with the active session.
 */
package com.branetec.mobile.library.checkout.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;

public class CLoadWebURLActivity extends BaseActivity {
    private static final String TAG = CLoadWebURLActivity.class.getName();

    /**
     * This screen supplies no analytics category or category value.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Build the launch intent here, so the extra key matches the one onCreate reads.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, CLoadWebURLActivity.class);
        intent.putExtra("WEB_URL_TO_LOAD", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sf_webview_layout);
        final String url = getIntent().getStringExtra("WEB_URL_TO_LOAD");
        initWebView(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        WebView webView = (WebView) findViewById(R.id.sf_load_url_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Built-in zoom enables pinch gestures, and turning off display controls hides the overlay
        // buttons while keeping the gestures.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                CLoadWebURLActivity.this.setProgress(progress * 1000);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // A failure inside reporting is caught and logged, so it cannot escape the WebView
            // callback.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                try {
                    SplunkReporter.getInstance().reportShippingTrackingAppError(SFSessionManager.getActiveSession(), error);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        });
    }
}
