/*
 * Fragment type reusing WebViewFragment unchanged, with no members of its own.
 */
package com.branetec.mobile.library.ui.common;

public class PrivacyNoticeWebView extends WebViewFragment {

}
