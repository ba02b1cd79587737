/*
 * Watches navigation in the PayPal WebView and turns it into callback events: finished pages are
 * passed on as onPagedFinished, and URLs containing the cancel or success markers end the flow
 * through onCancel or onContinue.
 */
package com.branetec.mobile.library.checkout.ui.payment;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PayPalWebViewClient extends WebViewClient
{
	private final static String PAYPAL_CANCEL        = "paypalCancel";
	private final static String PAYPAL_SUCCESS       = "paypalSuccess";

	private WebViewCallback mWebViewCallback;

	public PayPalWebViewClient(PayPalWebViewClient.WebViewCallback webViewCallback)
	{
		mWebViewCallback = webViewCallback;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		mWebViewCallback.onPagedFinished();
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
	{
		super.onReceivedError(view, request, error);
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
	{
		super.onReceivedHttpError(view, request, errorResponse);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Matching is by substring anywhere in the URL. For the two markers the callback runs
		// first and the view is destroyed; other URLs are loaded by this client itself, and true
		// tells the WebView the load was handled.
		if (url.contains(PAYPAL_CANCEL))
		{
			mWebViewCallback.onCancel();
			view.destroy();
			return false;
		}
		else if (url.contains(PAYPAL_SUCCESS))
		{
			mWebViewCallback.onContinue();
			view.destroy();
			return false;
		}
		else
		{
			view.loadUrl(url);
			return true;
		}
	}

	public interface WebViewCallback
	{
		void onCancel();

		void onContinue();

		void onPagedFinished();
	}
}
