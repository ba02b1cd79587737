/*
 * Replaces the Context of every constructor with one derived by getFixedContext before it reaches
 * WebView. The view is therefore built on that derived context, not on the context it was given.
 */
package com.branetec.mobile.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopCompatibleWebView extends WebView {

    public LollipopCompatibleWebView(Context context) {
        super(getFixedContext(context));
    }

    public LollipopCompatibleWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public LollipopCompatibleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LollipopCompatibleWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passes privateBrowsing through to the deprecated four-argument WebView constructor.
     */
    public LollipopCompatibleWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    // Wraps the context in a default configuration context for the WebView
    public static Context getFixedContext(Context context) {
        return context.createConfigurationContext(new Configuration());
    }
}
