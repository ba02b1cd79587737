/*
 * Web page panel like the Eircode bubble, but with an environment-dependent URL: the constructor
 * picks a production or staging URL from string resources via SettingsPreferences, and init()
 * inflates the container, loads that URL with JavaScript on and hides the progress bar once the
 * page finishes.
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
import com.branetec.mobile.library.ui.settings.SettingsPreferences

/**
 * Displays the shipping option info offering explanations within the view.
 */
class PriorityDeliveryInfoBubble @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Fixed at construction, so a later environment switch only takes effect in a newly created
     * bubble.
     */
    private val deliveryInfoUrl: String

    init {
        deliveryInfoUrl = if (SettingsPreferences.isUsingBranetecAPI_Production(context)) {
            resources.getString(R.string.sf_order_shipping_option_info_prd)
        } else {
            resources.getString(R.string.sf_order_shipping_option_info_stg)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun init() {
        val view = View.inflate(context, R.layout.priority_shipping_info_container, this)
        val progressBar = view.findViewById<ProgressBar>(R.id.page_loading_progress)
        val policyWebView = view.findViewById<WebView>(R.id.shipping_info_view)
        policyWebView.settings.javaScriptEnabled = true
        // The client below is set in the same UI-thread call, before any load callback can run.
        policyWebView.loadUrl(deliveryInfoUrl)
        policyWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }
        }
    }

}
