/*
 * Hosts the payment flow. On create it loads payment data through PaymentsViewModel behind a busy
 * overlay, then puts either the method-selection fragment or the credit-card form into
 * payment_screen_main_frame. The selection screen is used only when the loaded payment options
 * list PayPal; otherwise, or if the check throws, the card form is shown. Pressing back on a
 * visible card form returns to the selection screen when PayPal is supported. A load failure is
 * passed to handleError.
 */
package com.branetec.mobile.checkout.ui.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.BaseActivity;
import com.branetec.mobile.checkout.ui.viewModels.PaymentsViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;

import java.util.List;

public class PaymentsActivity extends BaseActivity {
    
    private ProgressBar mPaymentProgressBar;
    private View mPaymentBusyGreyout;
    private PaymentsViewModel mPaymentsViewModel;
    
    private static final String PAYPAL_WEBVIEW_KEY = "launch_paypal_webview";
    
    public static Intent createIntent(Context context) {
        return new Intent(context, PaymentsActivity.class);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        mPaymentProgressBar = findViewById(R.id.payment_progress_bar);
        mPaymentBusyGreyout = findViewById(R.id.progress_loading_background);
    
        // The view model must exist before loadPaymentData subscribes to it.
        createViewModel();
    
        loadPaymentData();
    }
    
    private void createViewModel() {
        mPaymentsViewModel = ViewModelProviders.of(this).get(PaymentsViewModel.class);
    }
    
    private void loadPaymentData() {
        showBusy();
        // There is no subscribeOn here, so where loadPaymentData does its work depends on
        // loadPaymentData itself. Callbacks come back on the main thread because they touch views
        // and fragments.
        mDisposables.add(mPaymentsViewModel
                .loadPaymentData(getApplicationContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        hideBusy();
                        determineLaunchScreen();
                    }
            
                    @Override
                    public void onError(Throwable e) {
                        hideBusy();
                        handleError(e);
                    }
                }));
    }
    
    /**
     * Any exception while deciding falls back to the card form, so a fragment is shown after every
     * successful load.
     */
    private void determineLaunchScreen() {
        try {
            if(paypalIsSupported()) {
                launchPaymentMethodSelection();
            } else {
                launchCreditCardForm();
            }
        } catch (Exception e) {
            e.printStackTrace();
            launchCreditCardForm();
        }
    }
    
    private void launchPaymentMethodSelection() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.payment_screen_main_frame, PaymentSelectionFragment.getInstance())
                .commit();
    }
    
    private void launchCreditCardForm() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.payment_screen_main_frame, CreditCardBillingFragment.getInstance())
                .commit();
    }
    
    /**
     * A null view model, a null options object or a null method list each count as unsupported.
     * For a list containing "PayPal", the case-insensitive match returns true.
     */
    private boolean paypalIsSupported() {
        return mPaymentsViewModel != null && mPaymentsViewModel.getPaymentOptions() != null
                && mPaymentsViewModel.getPaymentOptions().getPaymentMethods() != null
                && PaymentUtil.isPaymentMethodSupported(PaymentUtil.PAYMENT_METHOD.PAYPAL, mPaymentsViewModel.getPaymentOptions().getPaymentMethods());
    }
    
    private void showBusy() {
        mPaymentProgressBar.setVisibility(View.VISIBLE);
        mPaymentBusyGreyout.setVisibility(View.VISIBLE);
    }
    
    private void hideBusy() {
        mPaymentProgressBar.setVisibility(View.INVISIBLE);
        mPaymentBusyGreyout.setVisibility(View.INVISIBLE);
    }
    
    /**
     * A visible CreditCardBillingFragment is replaced by the selection screen instead of closing
     * the activity, but only when PayPal is supported. This matches the screens that
     * determineLaunchScreen offers. In every other case the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        boolean backNavigated = false;
        if(paypalIsSupported()) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if(fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof CreditCardBillingFragment && fragment.isVisible()) {
                        launchPaymentMethodSelection();
                        backNavigated = true;
                        break;
                    }
                }
            }
        }
        if(!backNavigated) {
            super.onBackPressed();
        }
    }
    
    /**
     * Get analytics report screen category.
     *
     * @return Screen category.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        // No analytics category is reported for the activity itself, while the selection fragment
        // reports its own.
        return null;
    }
    
    /**
     * Get analytics report screen category value.
     *
     * @return Screen category value.
     */
    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
