/*
 * Lets the user change the card for an order whose placement failed. A caller builds the intent
 * with one of the two getIntentForPlaceOrderFailure overloads, passing either a payment id or a
 * Payment serialized to JSON, along with the order id, a retry flag and a title. onCreate finds
 * the busy views, copies the extras into the PaymentsViewModel and starts loadPaymentData. That
 * load covers the screen with a grey-out and progress bar, and on success swaps
 * CreditCardBillingFragment into the main frame. Braintree is set up on the view model after the
 * load has started.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.ui.payment.CreditCardBillingFragment;
import com.branetec.mobile.library.checkout.ui.viewModels.PaymentsViewModel;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;

/**
 * This activity supports updating credit card on failed orders.
 */
public class PlaceOrderErrorUpdateCreditCardActivity extends BaseActivity {

    /**
     * The grey-out and the progress bar are always shown and hidden together by showBusy and
     * hideBusy.
     */
    private View mPaymentBusyGreyout;
    private ProgressBar mPaymentProgressBar;
    /**
     * Holds the retry order's state: order id, payment, address, title, retry flag and
     * notification id.
     */
    private PaymentsViewModel mPaymentsViewModel;

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    private void createViewModel() {
        mPaymentsViewModel = new ViewModelProvider(this).get(PaymentsViewModel.class);
    }

    /**
     * Missing extras fall back to defaults: retry_order false, notification_id -1, orderid 0. If
     * the address or payment JSON is malformed, the catch is reached before loadPaymentData runs,
     * so no load starts and a throwable event is raised instead. A bad address also stops the
     * order id from being set.
     */
    private void getDataFromIntent() {
        try {
            String paymentId = getIntent().getStringExtra("payment_id");
            String paymentInfo = getIntent().getStringExtra("payment_info");
            String addressJSON = getIntent().getStringExtra("shipping_address");

            // Lets this method work even if createViewModel has not run yet; when called from
            // onCreate, the view model already exists.
            if (mPaymentsViewModel == null) {
                createViewModel();
            }
            mPaymentsViewModel.setActivityTitleForCCRetry(getIntent().getStringExtra("billing_activity_title"));
            mPaymentsViewModel.setForRetryOrder(getIntent().getBooleanExtra("retry_order", false));
            mPaymentsViewModel.setNotificationId(getIntent().getIntExtra("notification_id", -1));

            if (addressJSON != null) {
                mPaymentsViewModel.setAddressType(AddressType.newFromJSON(new JSONObject(addressJSON)));
            }

            mPaymentsViewModel.setOrderId(getIntent().getLongExtra("orderid", 0));

            if (paymentInfo != null) {
                Payment payment = Payment.newFromJSON(new JSONObject(paymentInfo));
                mPaymentsViewModel.setPayment(payment);
            }

            // The order id is read back from the view model, so the load uses the value just set,
            // or 0 when the orderid extra was missing.
            loadPaymentData(mPaymentsViewModel.getOrderId(), paymentId);
        } catch (JSONException e) {
            onThrowableEvent(CThrowableEvent.makeAndLog(e));
        }
    }

    private void hideBusy() {
        mPaymentProgressBar.setVisibility(View.INVISIBLE);
        mPaymentBusyGreyout.setVisibility(View.INVISIBLE);
    }

    private void loadPaymentData(Long orderId, String paymentId) {
        showBusy();

        // Results are observed on the main thread because both callbacks change views.
        // commitAllowingStateLoss lets the fragment swap go through even if the load finishes
        // after the activity saved its state.
        mDisposables.add(mPaymentsViewModel.loadOrderPaymentData(getApplicationContext(), orderId, paymentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        hideBusy();

                        // Show the credit card billing fragment
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.payment_screen_main_frame, CreditCardBillingFragment.getInstance())
                                .commitAllowingStateLoss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideBusy();
                        // hideBusy runs first, so the grey-out is gone whatever handleError shows.
                        handleError(e);
                    }
                }));
    }

    private void showBusy() {
        mPaymentProgressBar.setVisibility(View.VISIBLE);
        mPaymentBusyGreyout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("Locale: onActivityResult");
        // This only logs; the result is not acted on here.
        if (resultCode == 79023) {
            Logger.d("Returning from threeD secure challenge");
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_FIRST_USER lets callers tell a back press apart from RESULT_OK and
        // RESULT_CANCELED.
        setResult(RESULT_FIRST_USER);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set the contentView
        setContentView(R.layout.payment_activity);

        //load "busy" views
        mPaymentProgressBar = (ProgressBar) findViewById(R.id.payment_progress_bar);
        mPaymentBusyGreyout = findViewById(R.id.progress_loading_background);

        // The order matters. The busy views must be found before getDataFromIntent, because it
        // calls loadPaymentData, which calls showBusy. The view model must exist before data is
        // copied into it and before setupBraintree.
        createViewModel();
        getDataFromIntent();
        mPaymentsViewModel.setupBraintree(this, "branetec.braintree.placeordererror");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Payment-id overload: no payment_info is put, so getDataFromIntent sets no Payment and passes
     * this id to the load. Neither overload puts shipping_address or notification_id, so those
     * take their defaults.
     */
    public static Intent getIntentForPlaceOrderFailure(CSFSession session,
                                                       String paymentId, Long orderId) {
        Intent intent =  new Intent(session.getContext(), PlaceOrderErrorUpdateCreditCardActivity.class);
        intent.putExtra("payment_id", paymentId);
        intent.putExtra("orderid", orderId);
        intent.putExtra("retry_order", true);
        intent.putExtra("billing_activity_title", session.getContext()
                .getResources().getString(R.string.sf_billing_activity_title_for_cc_retry));
        return intent;
    }

    /**
     * Payment overload: payment_id is not put, so the load receives a null payment id. If
     * serialization fails, the stack trace is printed and the intent goes out without
     * payment_info.
     */
    public static Intent getIntentForPlaceOrderFailure(CSFSession session,
                                                       Payment payment, Long orderId) {
        Intent intent = new Intent(session.getContext(), PlaceOrderErrorUpdateCreditCardActivity.class);
        if (payment != null) {
            try {
                intent.putExtra("payment_info", payment.toJSON().toString());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        intent.putExtra("orderid", orderId);
        intent.putExtra("retry_order", true);
        intent.putExtra("billing_activity_title", session.getContext()
                .getResources().getString(R.string.sf_billing_activity_title_for_cc_retry));
        return intent;
    }
}
