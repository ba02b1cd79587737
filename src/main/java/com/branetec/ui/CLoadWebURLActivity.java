/*
 * Opened by CMailPlacedOrderDetails to show a shipment's tracking page; it reads the extra, sets
 * up the web view and asks it to load the page.
 */
package com.branetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.branetec.LayoutIds;
import com.branetec.ViewIds;
import com.branetec.util.CLogger;

/**
 * Activity that loads the URL given in the WEB_URL_TO_LOAD extra
 * in a web view with JavaScript enabled, then finishes.
 */
public class CLoadWebURLActivity extends ABaseActivity
{
    private static final CLogger sLogger = CLogger.getInstance(CLoadWebURLActivity.class.getName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.sf_load_web_url);

        Intent intent = getIntent();
        String webURLToLoad = intent.getStringExtra("WEB_URL_TO_LOAD");
        // A missing extra yields null, which is logged and then passed on to loadUrl unchanged.
        sLogger.debug("The URL to load in the web view is" + webURLToLoad);
        WebView webView = (WebView)findViewById(ViewIds.sf_load_url_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(webURLToLoad);
        // loadUrl only starts loading and returns, so finish() runs in the same onCreate call,
        // before any page has loaded.
        finish();
    }
}
