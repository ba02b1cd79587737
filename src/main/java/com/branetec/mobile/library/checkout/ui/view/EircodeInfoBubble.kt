/*
 * In-view web page panel: init() inflates a container holding a progress bar and a WebView, loads
 * the Eircode FAQ page with JavaScript on, and hides the progress bar when the page finishes.
 */
package com.branetec.mobile.library.checkout.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.branetec.mobile.library.R

/**
 * Displays the Eircode explanation FAQ page within the view
 */
class EircodeInfoBubble @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    @SuppressLint("SetJavaScriptEnabled")
    fun init() {
        // Shares the container layout used by PriorityDeliveryInfoBubble.
        val view = View.inflate(context, R.layout.priority_shipping_info_container, this)
        val progressBar = view.findViewById<ProgressBar>(R.id.page_loading_progress)
        val eircodeFAQView = view.findViewById<WebView>(R.id.shipping_info_view)
        eircodeFAQView.settings.javaScriptEnabled = true
        eircodeFAQView.loadUrl("https://www.eircode.ie/faqs")
        // Set in the same UI-thread call as loadUrl, so it is attached before any page callback
        // can run.
        eircodeFAQView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }
        }
    }
}
