/*
 * Runs the PayPal approval step in a WebView. On the first resume it shows a busy overlay and
 * reloads the cart through the activity-scoped view model; once that completes it builds the
 * checkout URL from the view model's token response and loads it. PayPalWebViewClient reports page
 * loads, cancellation and success through the callback from webViewCallback, and success saves the
 * token and updates the cart before the activity closes with RESULT_OK. The mWebViewStarted flag
 * keeps later resumes from restarting this sequence, and the static invoke helpers let the
 * anonymous observers reach the private methods.
 */
package com.branetec.mobile.library.checkout.ui.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.BaseActivity;
import com.branetec.mobile.library.checkout.ui.viewModels.PaymentsViewModel;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PayPalWebViewActivity extends BaseActivity
{
	public static final  String PAYPAL_CANCEL        = "http://www.photo-prints.example/android/paypalCancel.html";
	public static final  String PAYPAL_SUCCESS       = "http://www.photo-prints.example/android/paypalSuccess.html";
	private static final String PRODUCTION_URL       = "https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=";
	private static final String SANDBOX              = "sandbox";
	private static final String STAGING_URL          = "https://www.sandbox.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=";
	private              WebView        mPayPalWebView;
	private              View           mPaymentBusyGreyout;
	private              ProgressBar    mPaymentProgressBar;
	private              PaymentsViewModel mPaymentsViewModel;
	/**
	 * Set only in startWebView and never cleared, so it stays true for the life of this instance.
	 */
	private              boolean        mWebViewStarted;

	static WebView getPayPalWebView(PayPalWebViewActivity activity)
	{
		return activity.mPayPalWebView;
	}

	static void invokeHideBusy(PayPalWebViewActivity activity)
	{
		activity.hideBusy();
	}

	static void invokeSavePayPalTokenAndUpdateCart(PayPalWebViewActivity activity)
	{
		activity.savePayPalTokenAndUpdateCart();
	}

	static void invokeStartWebView(PayPalWebViewActivity activity)
	{
		activity.startWebView();
	}

	private void getCartData()
	{
		// Runs on onResume until the page load has been started, so returning to this activity
		// after that keeps the current page.
		mDisposables.add(mPaymentsViewModel.loadCart().observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableCompletableObserver()
		{
			@Override
			public void onComplete()
			{
				invokeStartWebView(PayPalWebViewActivity.this);
			}

			@Override
			public void onError(Throwable e)
			{
				// On a failed cart load the error is reported, the overlay hidden and the activity
				// closed, so the WebView is never started.
				handleError(e);
				invokeHideBusy(PayPalWebViewActivity.this);
				finish();
			}
		}));
	}

	/**
	 * Picks the sandbox base URL when the processor server name contains "sandbox", else the
	 * production one, and appends the payment token; for example a server containing "sandbox" and
	 * token T gives STAGING_URL followed by T. If reading the token response throws, the error is
	 * handled and whatever had been appended is returned, which can be an empty string.
	 */
	private String getPayPalUrl()
	{
		StringBuilder stringBuilder = new StringBuilder();

		try
		{
			if (mPaymentsViewModel.getTokenResponse().getProcessorServer().contains(SANDBOX))
			{
				stringBuilder.append(STAGING_URL);
				stringBuilder.append(mPaymentsViewModel.getTokenResponse().getPaymentToken());
			}
			else
			{
				stringBuilder.append(PRODUCTION_URL);
				stringBuilder.append(mPaymentsViewModel.getTokenResponse().getPaymentToken());
			}
		}
		catch (Throwable th)
		{
			handleError(th);
		}
		return (stringBuilder.toString());
	}

	private void hideBusy()
	{
		mPaymentProgressBar.setVisibility(View.INVISIBLE);
		mPaymentBusyGreyout.setVisibility(View.INVISIBLE);
	}

	private void savePayPalTokenAndUpdateCart()
	{
		mDisposables.add(mPaymentsViewModel.savePayPalTokenAndUpdateCart(this).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableCompletableObserver()
		{
			@Override
			public void onComplete()
			{
				// The result is set before finishing so the caller receives RESULT_OK once the
				// token is saved.
				setResult(Activity.RESULT_OK);
				finishActivity(2003);
				finish();

			}

			@Override
			public void onError(Throwable e)
			{
				// A failed save finishes without setting a result here.
				handleError(e);
				finish();
			}
		}));
	}

	private void showBusy()
	{
		mPaymentProgressBar.setVisibility(View.VISIBLE);
		mPaymentBusyGreyout.setVisibility(View.VISIBLE);
	}

	private void startWebView()
	{
		// Set before loading so a resume during the page load does not load the cart again.
		mWebViewStarted = true;
		mPayPalWebView.setWebViewClient(new PayPalWebViewClient(webViewCallback()));
		mPayPalWebView.getSettings().setJavaScriptEnabled(true);
		mPayPalWebView.getSettings().setLoadsImagesAutomatically(true);
		mPayPalWebView.loadUrl(getPayPalUrl());
	}

	private PayPalWebViewClient.WebViewCallback webViewCallback()
	{
		return new PayPalWebViewClient.WebViewCallback()
		{
			@Override
			public void onCancel()
			{
				// Cancel returns RESULT_CANCELED to the caller.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}

			@Override
			public void onContinue()
			{
				invokeSavePayPalTokenAndUpdateCart(PayPalWebViewActivity.this);
			}

			@Override
			public void onPagedFinished()
			{
				// The overlay stays up until a page finishes; the WebView is then raised to the
				// front of its parent's children.
				invokeHideBusy(PayPalWebViewActivity.this);
				getPayPalWebView(PayPalWebViewActivity.this).bringToFront();
			}
		};

	}

	@Override
	protected String getAnalyticsReportScreenCategory()
	{
		return "checkout";
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue()
	{
		return "paypal-login";
	}

	@Override
	public void onBackPressed()
	{
		// The analytics event is sent after super handles the back press; a JSON failure is only
		// logged.
		super.onBackPressed();
		JSONObject parameters = new JSONObject();
		try
		{
			parameters.put("class_name", this.getClass().getSimpleName());
			TrackingManager.getInstance()
				.reportEvent(getApplicationContext(), "OrderReview_BackButtonPressed", parameters);
		}
		catch (JSONException e)
		{
			Logger.e(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		disableScreenCapture();
		// Scoped to this activity, so the view model outlives configuration changes and supplies
		// the token response read by getPayPalUrl.
		mPaymentsViewModel = new ViewModelProvider(this).get(PaymentsViewModel.class);
		setContentView(R.layout.payment_paypal_web_view_fragment);

		mPayPalWebView = (WebView)findViewById(R.id.paypal_web_view);
		mPaymentProgressBar = (ProgressBar)findViewById(R.id.web_view_payment_progress_bar);
		mPaymentBusyGreyout = findViewById(R.id.web_view_loading_background);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!mWebViewStarted)
		{
			showBusy();
			getCartData();
		}
	}

}
