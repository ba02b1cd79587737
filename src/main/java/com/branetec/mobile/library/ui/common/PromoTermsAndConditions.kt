/*
 * Shows a coupon's terms page full screen in a plain dialog. A WebView loads the given URL, and
 * after each page finishes, injected scripts hide or remove parts of that page. The cancel button
 * or the back key closes the dialog, and the back key also records a coupon terms event.
 */
package com.branetec.mobile.library.ui.common

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager

class PromoTermsAndConditions {

    fun showTermsAndCondition(activity: FragmentActivity, url: String, couponCode: String) {
        // Create and show the dialog.
        val dialog = Dialog(activity, android.R.style.Theme_NoTitleBar)

        val v = LayoutInflater.from(activity).inflate(R.layout.webview_fragment, null)
        // The inflated root gets a white background so the dialog theme does not show through
        // behind the page.
        v.setBackgroundColor(Color.parseColor("#FFFFFF"))

        (v.findViewById<View>(R.id.webview_cancel_btn))?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener { dialog.dismiss() }
        }

        dialog.setContentView(v)
        dialog.setCancelable(true)
        // Returning true consumes every key, so back is the only key that acts: it tracks the
        // coupon code, then dismisses.
        dialog.setOnKeyListener { d: DialogInterface, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                TrackingManager.getInstance().trackCouponTermsTapped(activity, couponCode)
                d.dismiss()
            }
            true
        }

        // This cast throws if the layout has no view with this id, unlike the cancel button
        // lookup, which is optional.
        val webView = (v.findViewById<View>(R.id.wVDialog)) as WebView
        // These scripts run after every finished page, including pages opened from links inside
        // the dialog.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Hides every link whose href is the closePopup() script call.
                webView.loadUrl("javascript:" +
                        "var els = document.getElementsByTagName('a'); " +
                        "for (var i = 0, l = els.length; i < l; i++) { " +
                        "var el = els[i]; " +
                        "if (el.href === 'javascript:closePopup()') { el.hidden = true;}}")

                // Hides table cells whose background attribute equals this exact image URL.
                webView.loadUrl("javascript:" +
                        "var td = document.getElementsByTagName('td'); " +
                        "for (var i=0, l = td.length; i < l; i++) { " +
                        "var t = td[i]; " +
                        "if (t.getAttribute(\"background\") === \"http://static.images.example/MD5=11478da1c82f7ce4adf5a38cc2707910/default/images/dottedline-piece-green.gif\") { t.hidden = true;}}")

                // Hides only the first element with the tab-bar class.
                webView.loadUrl(
                    "javascript:(function() { " +
                            "document.getElementsByClassName('tab-bar')[0].style.display='none'; })()"
                )

                webView.loadUrl(
                    "javascript:(function() { " +
                            "document.getElementById('ls-row-3').parentNode.removeChild(document.getElementById('ls-row-3')); })()"
                )
            }
        }

        // The javascript: URLs in onPageFinished only run with JavaScript enabled, so this is set
        // before the first load.
        webView.settings.javaScriptEnabled = true

        webView.loadUrl(url)

        dialog.show()
    }
}
