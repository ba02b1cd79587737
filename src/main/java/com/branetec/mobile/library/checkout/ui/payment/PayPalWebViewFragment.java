/*
 * Fragment form of the PayPal WebView step, built on BasePaymentFragment and its activity-scoped
 * PaymentsViewModel, so cart and token data are shared with the host activity. Every resume shows
 * the busy overlay and reloads the cart, and a completed load hands off to getPayPalToken; a
 * failed load hides the overlay and finishes the host activity. startWebView loads the checkout
 * URL with PayPalWebViewClient, whose callback finishes the activity on cancel, saves the token
 * and updates the cart on success, and hides the overlay when a page finishes.
 */
package com.branetec.mobile.library.checkout.ui.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;

public class PayPalWebViewFragment extends BasePaymentFragment
{
	public static final  String PAYPAL_CANCEL        = "http://www.photo-prints.example/android/paypalCancel.html";
	public static final  String PAYPAL_SUCCESS       = "http://www.photo-prints.example/android/paypalSuccess.html";
	private static final String PRODUCTION_URL       = "https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=";
	private static final String SANDBOX              = "sandbox";
	private static final String STAGING_URL          = "https://www.sandbox.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=";
	private              WebView mPayPalWebView;
	private              View    mPaymentBusyGreyout;
	private              ProgressBar mPaymentProgressBar;

	/**
	 * These static helpers let the anonymous observers and the callback call this fragment's
	 * private members.
	 */
	static WebView getPayPalWebView(PayPalWebViewFragment fragment)
	{
		return fragment.mPayPalWebView;
	}

	static void invokeGetPayPalToken(PayPalWebViewFragment fragment)
	{
		fragment.getPayPalToken();
	}

	static void invokeHideBusy(PayPalWebViewFragment fragment)
	{
		fragment.hideBusy();
	}

	static void invokeSavePayPalTokenAndUpdateCart(PayPalWebViewFragment fragment)
	{
		fragment.savePayPalTokenAndUpdateCart();
	}

	/**
	 * This method is a generic object Creator. When we have the need to create a new fragment
	 *
	 * @return Fragment
	 */
	public static PayPalWebViewFragment getInstance()
	{
		return new PayPalWebViewFragment();
	}

	/**
	 * This method retrieves the cart data from Cart server;
	 */
	private void getCartData()
	{
		mDisposables.add(mPaymentsViewModel.loadCart().observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver()
		{
			@Override
			public void onComplete()
			{
				invokeGetPayPalToken(PayPalWebViewFragment.this);
			}

			@Override
			public void onError(Throwable e)
			{
				invokeHideBusy(PayPalWebViewFragment.this);
				getActivity().finish();
			}
		}));
	}

    /**
     * 'sandbox' in processorServer is an indication that the merchant is using the PayPal sandbox
     */
	private String getPayPalUrl()
	{
		StringBuilder stringBuilder = new StringBuilder();
		// Same choice as the activity: a processor server containing "sandbox" selects
		// STAGING_URL, any other selects PRODUCTION_URL, and the payment token is appended. There
		// is no catch here, so a failure reading the token response propagates to the caller.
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
		return (stringBuilder.toString());
	}

	private void getPayPalToken()
	{
	}

	private void hideBusy()
	{
		mPaymentProgressBar.setVisibility(View.INVISIBLE);
		mPaymentBusyGreyout.setVisibility(View.INVISIBLE);
	}

	private void savePayPalTokenAndUpdateCart()
	{
		// The fragment's context is passed for saving; on success the host activity gets RESULT_OK
		// and finishes, and on failure it finishes without that result.
		mDisposables.add(mPaymentsViewModel.savePayPalTokenAndUpdateCart(getContext())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new DisposableCompletableObserver()
			{
				@Override
				public void onComplete()
				{
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}

				@Override
				public void onError(Throwable e)
				{
					getActivity().finish();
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
		// The client and settings are applied before loadUrl so the first page already reports
		// through the callback with JavaScript enabled.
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
				// Cancel finishes the host activity without setting a result here.
				getActivity().finish();
			}

			@Override
			public void onContinue()
			{
				invokeSavePayPalTokenAndUpdateCart(PayPalWebViewFragment.this);
			}

			@Override
			public void onPagedFinished()
			{
				// The overlay shown in onResume is hidden once a page finishes, and the WebView is
				// raised among its parent's children.
				invokeHideBusy(PayPalWebViewFragment.this);
				getPayPalWebView(PayPalWebViewFragment.this).bringToFront();
			}
		};
	}

	@Override
	protected String getAnalyticsReportScreenCategory()
	{
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue()
	{
		return null;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.payment_paypal_web_view_fragment, null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// There is no started flag here, so each resume reloads the cart.
		showBusy();
		getCartData();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The views are looked up after onCreateView, and showBusy and hideBusy rely on them;
		// onResume runs after this in the fragment lifecycle.
		mPayPalWebView = (WebView)view.findViewById(R.id.paypal_web_view);
		mPaymentProgressBar = (ProgressBar)view.findViewById(R.id.web_view_payment_progress_bar);
		mPaymentBusyGreyout = view.findViewById(R.id.web_view_loading_background);

	}

}
