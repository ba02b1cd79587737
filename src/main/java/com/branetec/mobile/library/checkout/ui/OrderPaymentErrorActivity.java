/*
 * Shows a payment-failure screen for an order and lets the user either go fix a card payment or
 * back out of the order. Callers build the launch intent with one of the two static getIntent
 * factories, and onCreate reads those extras back before it picks the message and which buttons
 * are visible. Both buttons share one listener. Cancelling after a PayPal or Afterpay rejection
 * first rewrites the cart's payment on an io thread. The outcome goes back to the caller through
 * setResult: RESULT_OK after a successful cart update, RESULT_CANCELED on failure or a plain
 * cancel, and the card-update screen's own result passed through unchanged.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.biz.CNotificationManager;
import com.branetec.mobile.library.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers must launch this screen through a getIntent factory, because onCreate depends on the
 * extras those factories write.
 */
public class OrderPaymentErrorActivity extends BaseActivity {

    private Button mUpdatePaymentButton;
    /**
     * Stays null when the "orderid" extra is absent, and is handed as-is to the card-update
     * screen.
     */
    private Long mOrderId;
    /**
     * At most one of mPaymentId and mCachedPayment is filled from the intent: "payment_id" wins,
     * and "payment_info" is read only when it is absent.
     */
    private String mPaymentId;
    private Button mCancelUploadButton;
    private ProgressBar mPaymentProgressBar;
    private Payment mCachedPayment;
    /**
     * Overlay shown and hidden together with the progress bar while a cart update runs.
     */
    private View mPaymentBusyGreyout;
    /**
     * Extra key written by both factories and read back in getInputFromIntent.
     */
    public static final String ERROR_REASON = "error_reason";
    /**
     * Null when the extra is absent. It is matched case-insensitively against fixed reason codes
     * in both onCreate and the click listener.
     */
    private String mReason;

    /**
     * One cart manager per screen, shared by both rejection handlers.
     */
    private final ShoppingCartDataManager mShoppingCartDataManager = new ShoppingCartDataManager();

    /**
     * Notifications are cancelled before either button acts. A null reason falls through to the
     * plain cancel branch here, although onCreate shows it with the PayPal text.
     */
    View.OnClickListener mButtonClickListener = view -> {
        CNotificationManager.cancelAllNotificatins(getApplicationContext());
        if (view.getId() == R.id.updatePaymentMethodBtn) {
            startCreditCardErrorRecovery();
        } else if (view.getId() == R.id.cancelOrderUploadBtn) {
            // The literal sits on the left, so a null mReason gives false instead of throwing.
            if ("order_payment_paypal_error".equalsIgnoreCase(mReason)) {
                handleRejectedPayPalPayment();
            } else if ("order_payment_afterpay_error".equalsIgnoreCase(mReason)) {
                handleRejectedAfterpayPayment();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * A malformed "payment_info" string is only printed, which leaves mCachedPayment null.
     * getLongExtra's 0L default applies only when the "orderid" key exists but cannot be read as a
     * long.
     */
    private void getInputFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("payment_id")) {
                mPaymentId = intent.getStringExtra("payment_id");
            } else if (intent.hasExtra("payment_info")) {
                try {
                    mCachedPayment = Payment.newFromJSON(new JSONObject(intent.getStringExtra("payment_info")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (intent.hasExtra("orderid")) {
                mOrderId = intent.getLongExtra("orderid", 0L);
            }
            if (intent.hasExtra(ERROR_REASON)) {
                mReason = intent.getStringExtra(ERROR_REASON);
            }
        }
    }

    /**
     * Used when the payment is already stored and known by id. Only the id travels in the intent.
     */
    public static Intent getIntent(CSFSession session, Order o, String error_reason) {
        Intent intent = new Intent(session.getContext(), OrderPaymentErrorActivity.class);
        intent.putExtra("payment_id", o.getPaymentId());
        intent.putExtra("orderid", o.get_id());
        intent.putExtra(ERROR_REASON, error_reason);

        // With CLEAR_TOP, an instance of this screen already in the task is brought forward, and
        // the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Used when the payment exists only as an object. It is sent as JSON, and if toJSON throws,
     * the extra is simply left out, so neither payment field gets set.
     */
    public static Intent getIntent(CSFSession session, Order o, String error_reason, Payment payment) {
        Intent intent = new Intent(session.getContext(), OrderPaymentErrorActivity.class);
        try {
            intent.putExtra("payment_info", payment.toJSON().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("orderid", o.get_id());
        intent.putExtra(ERROR_REASON, error_reason);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Clears the cart order's payment id and saves the cart. Fetch and update run on an io thread,
     * and the result is handled on the main thread. Both outcomes hide the busy state before
     * finishing, with RESULT_OK on success and RESULT_CANCELED on any error.
     */
    private void handleRejectedAfterpayPayment() {
        showBusy();

        // The subscription is added to mDisposables together with the activity's other
        // subscriptions.
        mDisposables.add(mShoppingCartDataManager.getCart(getApplicationContext()).flatMap(order -> {
            order.setPaymentId(null);
            return mShoppingCartDataManager.updateCart(getApplicationContext(), order);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Order>() {
            @Override
            public void onSuccess(final Order order) {
                hideBusy();

                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(final Throwable error) {
                hideBusy();

                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }));
    }

    /**
     * Updates the reference transaction for mPaymentId with 0, then puts a new PayPal payment on
     * the cart order and saves it. mPaymentId is set only when the intent carried "payment_id".
     */
    private void handleRejectedPayPalPayment() {

        showBusy();

        final PaymentMethodDataManager mPaymentMethodDataManager = new PaymentMethodDataManager();
        // andThen fetches the cart only after the transaction update completes, and an error at
        // any step goes straight to onError.
        mDisposables.add(mPaymentMethodDataManager.updateRefTransaction(getApplicationContext(), mPaymentId, 0).andThen(mShoppingCartDataManager.getCart(getApplicationContext())).flatMap(order -> {

            mShoppingCartDataManager.setNewPaypalPayment(order);

            return mShoppingCartDataManager.updateCart(getApplicationContext(), order);

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Order>() {
            @Override
            public void onSuccess(final Order order) {
                hideBusy();

                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(final Throwable error) {
                hideBusy();

                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }));
    }

    /**
     * Safe to call only after onCreate has looked up both views, which holds because the callers
     * run from button clicks.
     */
    private void hideBusy() {
        mPaymentProgressBar.setVisibility(View.GONE);
        mPaymentBusyGreyout.setVisibility(View.GONE);
    }

    private void showBusy() {
        mPaymentProgressBar.setVisibility(View.VISIBLE);
        mPaymentBusyGreyout.setVisibility(View.VISIBLE);
    }

    /**
     * Prefers the payment id over the cached payment. When neither was supplied, the update button
     * does nothing.
     */
    private void startCreditCardErrorRecovery() {
        if (mPaymentId != null) {
            Intent intent = PlaceOrderErrorUpdateCreditCardActivity.getIntentForPlaceOrderFailure(getSession(), mPaymentId, mOrderId);
            startActivityForResult(intent, ShoppingCartActivity.PAYMENT_INFO_REQUEST_CODE);
        } else if (mCachedPayment != null) {
            Intent intent = PlaceOrderErrorUpdateCreditCardActivity.getIntentForPlaceOrderFailure(getSession(), mCachedPayment, mOrderId);
            startActivityForResult(intent, ShoppingCartActivity.PAYMENT_INFO_REQUEST_CODE);
        }
    }

    /**
     * Whatever the card-update screen returns, for any request code, is forwarded unchanged to
     * this screen's caller, and then this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("payment error screen - received onActivityResult: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payment_error);

        setTitle(R.string.sf_upload_retry_title);

        // Must run before the branches below, which read mReason and mCachedPayment.
        getInputFromIntent();

        mPaymentProgressBar = findViewById(R.id.payment_progress_bar);
        mPaymentBusyGreyout = findViewById(R.id.progress_loading_background);

        mUpdatePaymentButton = findViewById(R.id.updatePaymentMethodBtn);
        mCancelUploadButton = findViewById(R.id.cancelOrderUploadBtn);

        mUpdatePaymentButton.setOnClickListener(mButtonClickListener);
        mCancelUploadButton.setOnClickListener(mButtonClickListener);

        final TextView mphotosFailedTxt = findViewById(R.id.payment_error_text);
        mphotosFailedTxt.setTypeface(FontUtils.getCustomFontBold(getApplicationContext()));
        mUpdatePaymentButton.setTypeface(FontUtils.getCustomFontBold(getApplicationContext()));
        mCancelUploadButton.setTypeface(FontUtils.getCustomFontBold(getApplicationContext()));

        // a missing reason is shown like a PayPal rejection
        if (mReason == null || mReason.equalsIgnoreCase("order_payment_paypal_error")) {
            mphotosFailedTxt.setText(getString(R.string.sf_custom_notification_paypal));
            // INVISIBLE keeps the button's layout space, unlike GONE.
            mUpdatePaymentButton.setVisibility(View.INVISIBLE);
        } else if (mReason.equalsIgnoreCase("order_payment_afterpay_error")) {
            // The Afterpay case keeps the layout's default message and changes only which buttons
            // show.
            mUpdatePaymentButton.setVisibility(View.INVISIBLE);
        } else if (mReason.equalsIgnoreCase("order_payment_error_threeds")
                || (mReason.equalsIgnoreCase("order_payment_error")
                && (mCachedPayment != null && !TextUtils.isEmpty(mCachedPayment.getPaymentMethodNonce())))) {
            // Covers 3-D Secure errors, and generic payment errors whose cached payment has a
            // non-empty nonce. Cancel is hidden, so only the update path remains. Any other reason
            // keeps both buttons and the default text.
            mphotosFailedTxt.setText(getString(R.string.sf_error_creating_nonce));
            mCancelUploadButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null for both analytics values.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

}
