/*
 * Shows the PayPal express-checkout page in a WebView. Each onResume shows the busy overlay and
 * reloads the cart through the PaymentsViewModel. When that load completes, the WebView gets a
 * PayPalWebViewClient and loads the sandbox or production checkout URL built from the view model's
 * token response, which must be set by then. The client reports back through webViewCallback: a
 * finished page hides the overlay, the cancel return finishes with RESULT_CANCELED, and the
 * success return saves the PayPal token to the cart and finishes with RESULT_OK. Load and save
 * errors go to handleError before the activity finishes.
 */
package com.branetec.mobile.checkout.ui.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.BaseActivity;
import com.branetec.mobile.checkout.ui.viewModels.PaymentsViewModel;

import f.a.s0.d.AndroidSchedulers;
import f.a.z0.c_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayPalWebViewActivity
 *
 */
public class PayPalWebViewActivity extends BaseActivity {

    /**
     * Checkout URL prefixes that end in "token="; getPayPalUrl appends the payment token directly
     * to form the full URL.
     */
    private static final String PRODUCTION_URL =
        "https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=";
    private static final String STAGING_URL =
        "https://www.sandbox.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=";

    /**
     * These are the return URLs that PayPalWebViewClient checks navigations against by scheme,
     * host and path. They are public so the client can reuse them.
     */
    public static final String PAYPAL_SUCCESS = "http://www.photoprints.example/android/paypalSuccess.html";
    public static final String PAYPAL_CANCEL = "http://www.photoprints.example/android/paypalCancel.html";
    private static final String SANDBOX = "sandbox";

    private WebView mPayPalWebView;
    private ProgressBar mPaymentProgressBar;
    private View mPaymentBusyGreyout;
    private PaymentsViewModel mPaymentsViewModel;

    /**
     * Load PayPal cart data
     */
    private void getCartData() {

        // This runs on every onResume, so coming back to the activity reloads both the cart and
        // the checkout page.
        mDisposables.b(mPaymentsViewModel.loadCart()
                .n0(AndroidSchedulers.mainThread())
                .K0(new c_2() {
                    @Override
                    public void onComplete() {
                        startWebView();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Without a cart no checkout page can be shown. The error is reported, the
                        // overlay is cleared and the activity closes.
                        handleError(e);
                        hideBusy();
                        finish();
                    }
                }));
    }

    /**
     * Get PayPal URL
     *
     * @return String - PayPal URL
     */
    private String getPayPalUrl() {

        StringBuilder builder = new StringBuilder();

        // The environment is chosen by substring match. For example, a processor server
        // "api.sandbox.host" with token "TOKEN123" gives STAGING_URL followed by "TOKEN123". Any
        // server name without "sandbox" gets the production prefix.
        if (mPaymentsViewModel.getTokenResponse()
                  .getProcessorServer()
                  .contains(SANDBOX)) {

            builder.append(STAGING_URL)
                   .append(mPaymentsViewModel.getTokenResponse()
                               .getPaymentToken());
        }
        else {

            builder.append(PRODUCTION_URL)
                   .append(mPaymentsViewModel.getTokenResponse()
                               .getPaymentToken());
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

        // This is reached only when the client sees the success return URL. The view model is
        // given this activity as its context.
        mDisposables.b(mPaymentsViewModel.savePayPalTokenAndUpdateCart(this)
                .n0(AndroidSchedulers.mainThread())
                .K0(new c_2() {
                    @Override
                    public void onComplete() {

                        PayPalWebViewActivity.this.setResult(Activity.RESULT_OK);
                        // finishActivity closes any activity this one started for result with
                        // request code 2003, before this activity finishes with RESULT_OK for its
                        // own caller.
                        finishActivity(2003);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed save reports the error and finishes without setting a result
                        // here, so the caller gets whatever result was already in place.
                        handleError(e);
                        finish();
                    }
                }));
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

        // The client is installed before loadUrl so that return URLs reached from the very first
        // page are already intercepted.
        mPayPalWebView.setWebViewClient(new PayPalWebViewClient(webViewCallback()));
        mPayPalWebView.getSettings()
                .setJavaScriptEnabled(true);
        mPayPalWebView.getSettings()
                .setLoadsImagesAutomatically(true);
        mPayPalWebView.loadUrl(getPayPalUrl());
    }

    @Override
    public void onBackPressed() {

        // The back press is handled first. A JSONException while building the tracking payload
        // only prints a stack trace and skips the report.
        super.onBackPressed();

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("class_name", this.getClass()
                          .getSimpleName());

            TrackingManager.getInstance()
                    .reportEvent(getApplicationContext(),"OrderReview_BackButtonPressed",jsonObject);

        }
        catch (JSONException ignored) {

            ignored.printStackTrace();
        }
    }

    /**
     * WebView Callback
     *
     * @return WebViewCallback
     */
    private PayPalWebViewClient.WebViewCallback webViewCallback() {

        // onPagedFinished fires after every finished page, not only the first, so the overlay is
        // hidden and the WebView brought to the front after each load.
        return new PayPalWebViewClient.WebViewCallback() {

            @Override
            public void onPagedFinished() {

                hideBusy();
                mPayPalWebView.bringToFront();
            }

            @Override
            public void onCancel() {

                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onContinue() {

                savePayPalTokenAndUpdateCart();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Scoped to this activity, so fragments hosted here that ask the activity's provider
        // receive this same instance.
        mPaymentsViewModel = ViewModelProviders.of(this)
                               .get(PaymentsViewModel.class);
        setContentView(R.layout.payment_paypal_web_view_fragment);

        mPayPalWebView = findViewById(R.id.paypal_web_view);
        mPaymentProgressBar = findViewById(R.id.web_view_payment_progress_bar);
        mPaymentBusyGreyout = findViewById(R.id.web_view_loading_background);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The overlay goes up before the cart load. It comes down when a page finishes or when the
        // load fails.
        showBusy();
        getCartData();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {

        // The category and value pair reported to analytics for this screen.
        return "checkout";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {

        return "paypal-login";
    }
}
