/*
 * Hosts the payment flow in one container, payment_screen_main_frame. onCreate creates an
 * activity-scoped PaymentsViewModel and loads the payment data behind a busy overlay. Once the
 * load completes, determineLaunchScreen puts in either the method selection fragment, when PayPal
 * or Afterpay is supported, or the card billing form. A back press while the card form is visible
 * can swap the selection fragment back in instead of leaving.
 */
package com.branetec.mobile.library.checkout.ui.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.BaseActivity;
import com.branetec.mobile.library.checkout.ui.viewModels.PaymentsViewModel;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;

import java.util.List;

public class PaymentsActivity extends BaseActivity {

  private static final String PAYPAL_WEBVIEW_KEY = "launch_paypal_webview";
  private PaymentsViewModel mPaymentsViewModel;
  private View mPaymentBusyGreyout;
  private ProgressBar mPaymentProgressBar;

  /**
   * These static helpers let the anonymous observer in loadPaymentData call the private
   * determineLaunchScreen and hideBusy.
   */
  static void determineLaunchScreenOf(PaymentsActivity paymentsActivity) {
    paymentsActivity.determineLaunchScreen();
  }

  static void hideActivityBusy(PaymentsActivity paymentsActivity) {
   paymentsActivity.hideBusy();
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, PaymentsActivity.class);
  }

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

  // Show the payment method selection when paypal or afterpay is supported, else the credit card form
  private void determineLaunchScreen() {
    // Any exception while checking support is logged and falls back to the card form, so the
    // container still gets a screen.
    try{
      if (!mPaymentsViewModel.paypalIsSupported() && !mPaymentsViewModel.afterpayIsSupported()) {
        launchCreditCardForm();
      } else {
        launchPaymentMethodSelection();
      }
    } catch (Exception e) {
      Logger.e(e);
      launchCreditCardForm();
    }
  }

  private void hideBusy() {
    mPaymentProgressBar.setVisibility(View.INVISIBLE);
    mPaymentBusyGreyout.setVisibility(View.INVISIBLE);
  }

  private void launchCreditCardForm() {
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.payment_screen_main_frame, CreditCardBillingFragment.getInstance())
        .commit();
  }

  private void launchPaymentMethodSelection() {
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.payment_screen_main_frame, PaymentSelectionFragment.getInstance())
        .commit();
  }

  /**
   * Only completion chooses the launch screen, so the support flags are read after the data has
   * loaded; an error hides the overlay and hands the throwable to handleError.
   */
  private void loadPaymentData() {
    showBusy();
    mDisposables.add(mPaymentsViewModel.loadPaymentData(getApplicationContext())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableCompletableObserver() {
          @Override
          public void onComplete() {
            hideActivityBusy(PaymentsActivity.this);
            determineLaunchScreenOf(PaymentsActivity.this);

          }

          @Override
          public void onError(Throwable e) {
            hideActivityBusy(PaymentsActivity.this);
            handleError(e);
          }
        }));
  }

  private void showBusy() {
    mPaymentProgressBar.setVisibility(View.VISIBLE);
    mPaymentBusyGreyout.setVisibility(View.VISIBLE);
  }

  // Handle back button press during checkout
  @Override
  public void onBackPressed() {
    // If paypal or afterpay is supported, go back from the credit card form to the method selection
    if (mPaymentsViewModel != null && mPaymentsViewModel.paypalIsSupported()
        || mPaymentsViewModel.afterpayIsSupported()) {
      // Get the current instance of the CreditCardBillingFragment if it exists
      List<Fragment> fragments = getSupportFragmentManager().getFragments();
      // Only a visible CreditCardBillingFragment triggers the swap; any other fragment, or none,
      // falls through to the default back behaviour.
      if (fragments != null) {
        for(Fragment fragment : fragments){
          // If the fragment is an instance of CreditCardBillingFragment and it is currently in the layout
          if(fragment instanceof CreditCardBillingFragment && fragment.isVisible()){
            launchPaymentMethodSelection();
            return;
          }
        }
      }
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedStateInstance) {
    super.onCreate(savedStateInstance);
    disableScreenCapture();
    setContentView(R.layout.payment_activity);

    // The overlay views are looked up before loadPaymentData, whose showBusy needs them, and the
    // view model is created before both calls that use it.
    mPaymentProgressBar = findViewById(R.id.payment_progress_bar);
    mPaymentBusyGreyout = findViewById(R.id.progress_loading_background);

    createViewModel();
    loadPaymentData();
    mPaymentsViewModel.setupBraintree(PaymentsActivity.this, "branetec.braintree.payments");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Storing the new intent makes later getIntent calls return it rather than the intent that
    // started the activity.
    setIntent(intent);
  }
}
