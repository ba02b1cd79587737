/*
 * Screen shown when paying for an order failed. getIntent packs the payment id, order id and an
 * error reason, which onCreate reads back before choosing the message: a null or PayPal reason
 * shows the PayPal notice and hides the update button, "order_payment_error_threeds" shows the
 * nonce error text, and any other reason keeps the layout's text. The update button fetches a
 * billing-screen intent, starts it and relays its result. The cancel button either sets a new
 * PayPal payment on the cart or just finishes as cancelled. A progress bar and a grey overlay
 * cover the screen during each network call.
 */
package com.branetec.mobile.checkout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.biz.CNotificationManager;
import com.branetec.mobile.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.Util.FontUtils;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.f_2;

public class OrderPaymentErrorActivity extends BaseActivity {
    private static final String TAG = OrderPaymentErrorActivity.class.getName();
    private static final CLogger sLogger = CLogger.getInstance(TAG);
    /**
     * Extra key shared by getIntent and getInputFromIntent.
     */
    public static final String ERROR_REASON =  "error_reason";
    
    /**
     * The payment id, order id and reason come from the intent, and each stays null when its extra
     * is missing.
     */
    private String mPaymentId;
    private Long mOrderId;
    private String mReason;
    
    private Button mUpdatePaymentButton;
    private Button mCancelUploadButton;
    
    private ProgressBar mPaymentProgressBar;
    private View mPaymentBusyGreyout;
    
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All notifications are cleared before either button acts.
            CNotificationManager.cancelAllNotificatins(getApplicationContext());
            
            if (v.getId() == R.id.updatePaymentMethodBtn) {
                startCreditCardErrorRecovery();
            } else if (v.getId() == R.id.cancelOrderUploadBtn) {
                // Only an explicit PayPal reason reaches the cart update; a null reason, which
                // onCreate treats like PayPal, ends with RESULT_CANCELED.
                if ("order_payment_paypal_error".equalsIgnoreCase(mReason)) {
                    handleRejectedPayPalPayment();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
            
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_payment_error);
        this.setTitle(R.string.sf_upload_retry_title);
        
        getInputFromIntent();
        mPaymentProgressBar = (ProgressBar) findViewById(R.id.payment_progress_bar);   
        mPaymentBusyGreyout = findViewById(R.id.progress_loading_background);
        
        mUpdatePaymentButton = (Button)findViewById(R.id.updatePaymentMethodBtn);
        mCancelUploadButton = (Button)findViewById(R.id.cancelOrderUploadBtn);
        
        mUpdatePaymentButton.setOnClickListener(mButtonClickListener);
        mCancelUploadButton.setOnClickListener(mButtonClickListener);
        
        //Custom fonts for the text boxes
        TextView view = (TextView)findViewById(R.id.payment_error_text);
        view.setTypeface(FontUtils.getCustomFontBold(getApplicationContext()));
        mUpdatePaymentButton.setTypeface(FontUtils.getCustomFontBold(getApplicationContext()));
        mCancelUploadButton.setTypeface(FontUtils.getCustomFontBold(getApplicationContext()));
        
        // change the alert displayed depending on if this is a PayPal error or regular credit card error
        if (mReason == null || mReason.equalsIgnoreCase("order_payment_paypal_error")) {
            view.setText(getString(R.string.sf_custom_notification_paypal));
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            mUpdatePaymentButton.setVisibility(View.INVISIBLE);
        }
        else if (mReason.equalsIgnoreCase("order_payment_error_threeds")) {
            view.setText(getString(R.string.sf_error_creating_nonce));
        }

    }

    private void getInputFromIntent() {
        final Intent intent = this.getIntent();
        if (intent != null) {
            // The hasExtra checks leave fields null rather than filling in defaults; the 0 from
            // getLongExtra applies only if the stored value is not a long.
            if(intent.hasExtra("payment_id")) {
                mPaymentId = intent.getStringExtra("payment_id");
            }
            if(intent.hasExtra("orderid")) {
                mOrderId = intent.getLongExtra("orderid", 0);
            }
            if (intent.hasExtra(ERROR_REASON)){
                mReason = intent.getStringExtra(ERROR_REASON);
            }
        }
        
    }

    /**
     * Builds the intent with the session's context; FLAG_ACTIVITY_CLEAR_TOP reuses an instance
     * already in the task and clears the activities above it, instead of stacking a new one.
     */
    public static Intent getIntent(CSFSession session, Order order, String reason) {
        Intent intent = new Intent(session.getContext(), OrderPaymentErrorActivity.class);
        intent.putExtra("payment_id", order.getPaymentId());
        intent.putExtra("orderid", order.get_id());
        intent.putExtra(ERROR_REASON, reason);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        return intent;
    }

    /**
     * The chain updates the reference transaction of mPaymentId with 0 and loads the cart. Its
     * lambda gives that cart a new PayPal payment and saves it with updateCart, whose Order ends
     * the chain.
     */
    private void handleRejectedPayPalPayment() {

        showBusy();

        final ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        final PaymentMethodDataManager paymentMethodDataManager = new PaymentMethodDataManager();

        mDisposables.b(paymentMethodDataManager.updateRefTransaction(getApplicationContext(), mPaymentId, 0)
                .l(shoppingCartDataManager.getCart(getApplicationContext())).Z(cart -> {
                    shoppingCartDataManager.setNewPaypalPayment(cart);
                    return shoppingCartDataManager.updateCart(getApplicationContext(), cart);
                }).b1(b_2.d()).G0(a_2.c())
                        .c1(new f_2<Order>() {

                            @Override
                            public void onSuccess(Order order) {
                                // Success returns RESULT_OK and failure at any step returns
                                // RESULT_CANCELED; both hide the busy overlay first.
                                hideBusy();
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(Throwable t) {
                                hideBusy();
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }));
    }

    /**
     * The progress bar and the grey overlay are always toggled together.
     */
    private void hideBusy() {
          mPaymentProgressBar.setVisibility(View.GONE);
          mPaymentBusyGreyout.setVisibility(View.GONE);
    }
    private void showBusy() {
          mPaymentProgressBar.setVisibility(View.VISIBLE);
          mPaymentBusyGreyout.setVisibility(View.VISIBLE);
    }

    private void startCreditCardErrorRecovery() {
        showBusy();

        // Asks for the billing-screen intent built for this payment and order. Success starts it
        // with request code 1001; failure logs and finishes without setting a result, so the
        // caller gets Android's default RESULT_CANCELED.
        mDisposables.b(CBillingInfoActivity.getIntentForPlaceOrderFailureSingle(getSession(), mPaymentId, mOrderId).b1(b_2.d())
                .G0(a_2.c()).c1(new f_2<Intent>() {

                    @Override
                    public void onSuccess(Intent intent) {
                        hideBusy();
                        startActivityForResult(intent, 1001);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideBusy();

                        sLogger.debug("Could not get payment info for billing screen");
                        finish();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        sLogger.debug("payment error screen - received onActivityResult: " + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // Whatever the billing screen returns, its result code is passed on without its data, and
        // this screen closes.
        setResult(resultCode);
        finish();
    }
    
    @Override
    protected String getAnalyticsReportScreenCategory() {
          return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
          return null;
    }
}
