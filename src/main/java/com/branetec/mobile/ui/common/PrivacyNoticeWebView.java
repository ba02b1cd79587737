package com.branetec.mobile.ui.common;

/**
 * Adds nothing to WebViewFragment. The public no-argument constructor lets the framework recreate
 * the fragment.
 */
public class PrivacyNoticeWebView extends WebViewFragment {

    public PrivacyNoticeWebView() {
        // Required empty public constructor
    }

}
