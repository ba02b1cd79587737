/*
 * Shows the web page named by the "url" argument inside an SFActivity, sets the activity title
 * from "title" and shows the back arrow. A progress bar is visible from creation until a page
 * finishes loading. After each page loads, injected JavaScript hides or removes certain page
 * elements. setDomStorageEnabled only has effect if called before onCreateView.
 */
package com.branetec.mobile.library.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.ui.settings.LocaleManager;

public class WebViewFragment extends Fragment {

    /**
     * Null until onCreateView runs, which is why the show and hide methods check it first.
     */
    ProgressBar mProgressDialog;

    public void hideLoadingIndicator() {
        if (mProgressDialog != null) {
            mProgressDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        LocaleManager localeManager = new LocaleManager();
        localeManager.applyLocale(getContext());

        View rootView;
        rootView = inflater.inflate(R.layout.webview_fragment, container, false);

        mProgressDialog = (ProgressBar) rootView.findViewById(R.id.pBDialogBar);
        // Requires an arguments bundle carrying "url" and "title".
        String url = getArguments().getString("url");
        String title = getArguments().getString("title");

        WebView webview = (WebView) rootView.findViewById(R.id.wVDialog);

        // Reads the flag once, when the view is created; later setter calls don't reach this
        // WebView.
        webview.getSettings().setDomStorageEnabled(isDomStorageEnabled);
        showLoadingIndicator();
        webview.setWebViewClient(new WebViewClient() {
            // Fires for every page loaded into this WebView, so the edits apply again after each
            // navigation before the indicator hides.
            @Override
            public void onPageFinished(WebView view, String url) {

                // Hide the close-popup links, the dotted divider cells, the tab bar and the ls-row-3 row
                webview.loadUrl("javascript:var els = document.getElementsByTagName('a'); for (var i = 0, l = els.length; i < l; i++) { var el = els[i]; if (el.href === 'javascript:closePopup()') { el.hidden = true;}}");
                // Hides table cells whose background attribute equals one fixed image address;
                // cells with any other background stay visible.
                webview.loadUrl("javascript:var td = document.getElementsByTagName('td'); for (var i=0, l = td.length; i < l; i++) { var t = td[i]; if (t.getAttribute(\"background\") === \"http://static.media.example/MD5=11478da1c82f7ce4adf5a38cc2707910/default/images/dottedline-piece-green.gif\") { t.hidden = true;}}");
                // Hides the first element with the tab-bar class, then removes the ls-row-3
                // element from its parent.
                webview.loadUrl("javascript:(function() { document.getElementsByClassName('tab-bar')[0].style.display='none'; })()");
                webview.loadUrl("javascript:(function() { document.getElementById('ls-row-3').parentNode.removeChild(document.getElementById('ls-row-3')); })()");

                hideLoadingIndicator();
            }
        });
        // JavaScript is enabled before the first load, so the injected scripts can run on that
        // page.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
        ((SFActivity) getActivity()).updateTitle(title);
        ((SFActivity) getActivity()).showBackArrow(true);
        // Applies the regular custom font to the views under the root.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) rootView);
        return rootView;
    }

    public void showLoadingIndicator() {

        if (mProgressDialog != null) {
            mProgressDialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Defaults to false, so DOM storage stays off unless the setter is called.
     */
    private boolean isDomStorageEnabled;

    public void setDomStorageEnabled(boolean domStorageEnabled) {
        this.isDomStorageEnabled = domStorageEnabled;
    }
}
