/*
 * Shows one web page inside the activity. Callers build the launch intent with newIntent, which
 * stores the address under the key that onCreate reads. onCreate then sets up a WebView with
 * JavaScript and zoom and loads the address. Page progress is mapped onto the activity's progress
 * bar, and load errors are reported together with the active session.
 */
package com.branetec.mobile.checkout.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLogger;

/**
 * Handles opening of URL in this activity.
 *
 */
public class CLoadWebURLActivity extends BaseActivity  {
	private static final CLogger sLogger = CLogger.getInstance(CLoadWebURLActivity.class.getName());

	private void initWebView(String webURLToLoad) {
		WebView myWebView = (WebView) findViewById(R.id.sf_load_url_webview);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// Built-in zoom stays on for pinch gestures while the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
	    myWebView.loadUrl(webURLToLoad);

	    myWebView.setWebChromeClient(new WebChromeClient() {
	        public void onProgressChanged(WebView view, int progress) {
	            // Activities and WebViews measure progress with different scales.
	        	CLoadWebURLActivity.this.setProgress(progress * 1000);
	        }
	      });

	    myWebView.setWebViewClient(new WebViewClient() {
	      public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	      }

	      @Override
	      public void onPageStarted(WebView view, String url, Bitmap favicon) {
              super.onPageStarted(view, url, favicon);
	      }

          // Any exception thrown while reporting is caught and printed so that it does not escape
          // the WebView callback.
          @Override
          public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
              try {
                  SplunkReporter.getInstance().reportShippingTrackingAppError(SFSessionManager.getActiveSession(), error);
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }

	    });
	}

	/**
	 * No analytics screen category or value is given for this screen; both methods return null.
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
	 * Builds the explicit launch intent; its extra key must match the one read in onCreate.
	 */
	public static Intent newIntent(Context context, String webURLToLoad) {
		Intent intent = new Intent(context, CLoadWebURLActivity.class);
		intent.putExtra("WEB_URL_TO_LOAD", webURLToLoad);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sf_webview_layout);

		String webURLToLoad = getIntent().getStringExtra("WEB_URL_TO_LOAD");

		initWebView(webURLToLoad);

	}
}
