/*
 * Fragment version of the PayPal web checkout, built on BasePaymentFragment and sharing the
 * activity-scoped PaymentsViewModel. onViewCreated binds the WebView and busy overlay. Each
 * onResume shows the overlay and reloads the cart, then calls getPayPalToken once the load
 * completes. The URL choice, WebView setup and callback handling mirror PayPalWebViewActivity. The
 * difference is that each exit path finishes the host activity rather than only this fragment, and
 * RESULT_OK is set only after the token is saved.
 */
package com.branetec.mobile.checkout.ui.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.R;

import f.a.s0.d.AndroidSchedulers;
import f.a.z0.c_2;

/**
 * Payment Screen
 *
 * Responsible for displaying payment screen.  Handles all operations related to PayPal payment type.
 *
 */
public class PayPalWebViewFragment extends BasePaymentFragment {

    private static final String PRODUCTION_URL =
        "https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=";
    private static final String STAGING_URL =
        "https://www.sandbox.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=";

    public static final String PAYPAL_SUCCESS = "http://www.photoprints.example/android/paypalSuccess.html";
    public static final String PAYPAL_CANCEL = "http://www.photoprints.example/android/paypalCancel.html";
    private static final String SANDBOX = "sandbox";

    private WebView mPayPalWebView;
    private ProgressBar mPaymentProgressBar;
    private View mPaymentBusyGreyout;

    /**
     * No arguments bundle is used; the fragment reads all its state from the shared view model.
     */
    public static PayPalWebViewFragment getInstance() {

        return new PayPalWebViewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated with no parent, so the container's layout params are not applied
        // to the layout root.
        return inflater.inflate(R.layout.payment_paypal_web_view_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The views are bound here, after onCreateView. They must exist before onResume calls
        // showBusy.
        mPayPalWebView = view.findViewById(R.id.paypal_web_view);
        mPaymentProgressBar = view.findViewById(R.id.web_view_payment_progress_bar);
        mPaymentBusyGreyout = view.findViewById(R.id.web_view_loading_background);
    }

    /**
     * Load PayPal cart data
     */
    private void getCartData() {

        // This runs on every onResume. A load failure hides the overlay and closes the whole host
        // activity.
        mDisposables.b(mPaymentsViewModel.loadCart()
            .n0(AndroidSchedulers.mainThread())
            .K0( new c_2() {
                        @Override
                        public void onComplete() {
                            getPayPalToken();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideBusy();
                            getActivity().finish();
                        }
                    }
                )
        );
    }

    private void getPayPalToken() {
    }

    /**
     * Get PayPal URL
     *
     * @return String - PayPal URL
     */
    private String getPayPalUrl() {

        StringBuilder builder = new StringBuilder();

        // Same sandbox substring rule as the activity: a processor server containing "sandbox"
        // selects the sandbox page, anything else selects production. The payment token is
        // appended to the chosen prefix.
        if (mPaymentsViewModel.getTokenResponse().getProcessorServer().contains(SANDBOX)) {

            builder.append(STAGING_URL).append(mPaymentsViewModel.getTokenResponse().getPaymentToken());
        }
        else {

            builder.append(PRODUCTION_URL).append(mPaymentsViewModel.getTokenResponse().getPaymentToken());
        }
        return builder.toString();
    }

    /**
     * Hide busy indicator
     */
    private void hideBusy() {

        mPaymentProgressBar.setVisibility(View.INVISIBLE);
        mPaymentBusyGreyout.setVisibility(View.INVISIBLE);
    }

    /**
     * Save PayPal Token To Cart and Update Cart
     *
     */
    private void savePayPalTokenAndUpdateCart() {

        // Both callbacks call getActivity(), so they expect the fragment to still be attached when
        // the save finishes.
        mDisposables.b(mPaymentsViewModel.savePayPalTokenAndUpdateCart(getContext())
                        .n0(AndroidSchedulers.mainThread())
                        .K0(new c_2() {
                                    @Override
                                    public void onComplete() {
                                        // The result is set on the host activity, so the
                                        // activity's caller receives RESULT_OK.
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        getActivity().finish();
                                    }
                                }
                        )
        );
    }

    /**
     * showBusy
     */
    private void showBusy() {

        mPaymentProgressBar.setVisibility(View.VISIBLE);
        mPaymentBusyGreyout.setVisibility(View.VISIBLE);
    }

    /**
     * Start Web View
     */
    private void startWebView() {

        // The client is set before loadUrl so that return URLs reached from the first page are
        // intercepted.
        mPayPalWebView.setWebViewClient(new PayPalWebViewClient(webViewCallback()));
        mPayPalWebView.getSettings()
            .setJavaScriptEnabled(true);
        mPayPalWebView.getSettings()
            .setLoadsImagesAutomatically(true);
        mPayPalWebView.loadUrl(getPayPalUrl());
    }

    /**
     * WebView Callback
     *
     * @return WebViewCallback
     */
    private PayPalWebViewClient.WebViewCallback webViewCallback() {

        // onPagedFinished hides the overlay after every page. Cancel finishes the host activity
        // without setting a result here.
        return new PayPalWebViewClient.WebViewCallback() {
            @Override
            public void onPagedFinished() {

                hideBusy();
                mPayPalWebView.bringToFront();
            }

            @Override
            public void onCancel() {

                getActivity().finish();
            }

            @Override
            public void onContinue() {

                savePayPalTokenAndUpdateCart();
            }
        };
    }

    @Override
    public void onResume() {

        super.onResume();
        // The overlay goes up before the cart load. hideBusy clears it when a page finishes or the
        // load fails.
        showBusy();
        getCartData();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // The activity version reports "checkout" and "paypal-login"; this fragment reports no
        // screen category or value.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
