/*
 * Displays the page named by the "url" argument in a WebView with JavaScript enabled, and sets the
 * action bar title from the "title" argument. After each page load finishes, it injects scripts
 * that hide or remove certain elements, then hides the loading spinner. The fragment needs an
 * arguments Bundle and must be hosted by MainActivity.
 */
package com.branetec.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.component.util.FontUtils;

public class WebViewFragment extends Fragment {

    ProgressBarCircularIndeterminate mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        mProgressDialog = (ProgressBarCircularIndeterminate) view.findViewById(R.id.pBDialogBar);
        // Bundle.getString returns null when a key is absent, so both keys must be supplied when
        // the fragment is created.
        String url = getArguments().getString("url");
        final String title = getArguments().getString("title");

        WebView wv = (WebView) view.findViewById(R.id.wVDialog);

        // show loading indicator
        showLoadingIndicator();

        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                // Hides every link whose href is the closePopup JavaScript link.
                wv.loadUrl("javascript:var els = document.getElementsByTagName('a');" +
                        " for (var i = 0, l = els.length; i < l; i++) {" +
                        " var el = els[i];" +
                        " if (el.href === 'javascript:closePopup()') {" +
                        " el.hidden = true;}" +
                        "}");
                // Hides table cells that use one specific background image URL.
                wv.loadUrl("javascript:var td = document.getElementsByTagName('td');" +
                        " for (var i=0, l = td.length; i < l; i++) {" +
                        " var t = td[i];" +
                        " if (t.getAttribute(\"background\") === \"http://static.cdn.example/MD5=11478da1c82f7ce4adf5a38cc2707910/default/images/dottedline-piece-green.gif\") {" +
                        " t.hidden = true;}" +
                        "}");
                // Each script goes through its own loadUrl call, so an error in one, such as a
                // missing tab-bar element, does not stop the others.
                wv.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('tab-bar')[0].style.display='none';" +
                        " })()");
                // Removes the element with id ls-row-3 from its parent.
                wv.loadUrl("javascript:(function() { " +
                        "document.getElementById('ls-row-3').parentNode.removeChild(document.getElementById('ls-row-3'))" +
                        " })()");
                hideLoadingIndicator();
            }
        });

        // Must be enabled for the injected javascript: URLs to run; it is set before the first
        // load.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(url);

        ((MainActivity) getActivity()).updateActionBar(title, true);

        // Applies the regular custom font to every text view under the inflated root.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        return view;
    }

    public void hideLoadingIndicator() {
        // The spinner is only assigned in onCreateView, so these methods do nothing when called
        // before the view exists.
        if(mProgressDialog != null) {
            mProgressDialog.setVisibility(View.GONE);
        }
    }

    public void showLoadingIndicator() {
        if(mProgressDialog != null) {
            mProgressDialog.setVisibility(View.VISIBLE);
        }
    }
}
