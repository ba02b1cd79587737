/*
 * Runs the last checkout step: it gets the order (from saved state, the launching intent or the
 * server), makes sure its projects are loaded, uploads the order's photos through the shared
 * ThreadedUploader, updates the projects with the upload results and then places the order,
 * verifying payment first when needed. Each onResume re-enters the flow through
 * getOrderDataAndResume, getProjectListAndResume and resume(), which read the order status, the
 * stored fail reason and the uploader state to choose the next step, so the screen can be
 * recreated or returned to at any point. Uploader callbacks come through one listener field, which
 * is registered, checked and removed by reference, and child screens report back through
 * onActivityResult, which sets the retry flag or exits. Report events are sent on an IO thread
 * after the active session is fetched.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.CNotificationManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.library.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.exception.CCreditCardProcessException;
import com.branetec.mobile.library.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.OracleInfinityManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.payment.OrderPayment;
import com.branetec.mobile.library.checkout.ui.viewModels.OrderUploadViewModel;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.Uploadable;
import com.branetec.mobile.library.checkout.uploader.UploaderCompressionHelper;
import com.branetec.mobile.library.checkout.uploader.UploaderListener;
import com.branetec.mobile.library.checkout.uploader.config.OrderUploaderConfig;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.OrderUploadUtil;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that drives upload and order placement; it uses BaseActivity's mDisposables, getSession,
 * isForeground and onThrowableEvent, which this class does not declare.
 */
public class OrderUploadActivity extends BaseActivity
{
  /**
   * Key for the order as JSON text, used both as an intent extra (written by
   * getIntentForNotification, read by getInputFromIntent) and as a saved-state key (written by
   * onSaveInstanceState, read by getDataFromBundle).
   */
  public static final String ORDER_DATA = "order";
  /**
   * The fail reason is saved under this key so that, after recreation, resume() still sees
   * isOrderFailed and sends it to handleOrderFailed with the same reason.
   */
  public static final String ORDER_FAIL_REASON = "order_fail_reason";
  public static final String RETRY_REQUESTED = "retry_requested";
  /**
   * These two keys are used only for saved state; on a fresh launch the same flags come from the
   * separate extras "p2r_selected_store" and "p2r_payment_required".
   */
  private static final String IS_RETAIL = "is_retail";
  private static final String IS_RETAIL_PAYMENT_REQUIRED = "is_retail_payment_required";

  /**
   * Request code for the upload-retry and order-error screens; onActivityResult treats a return
   * from either one with result code UPLOAD_RETRY_REQUEST_CODE as a retry request.
   */
  public static int UPLOAD_RETRY_ATTEMPT_CODE = 1210;
  /**
   * Used as a result code, not a request code: a child screen opened with
   * UPLOAD_RETRY_ATTEMPT_CODE returns it to ask for a retry.
   */
  public static int UPLOAD_RETRY_REQUEST_CODE = 1230;

  /**
   * Set only by exitActivity; once true, shouldResume returns false, so an onResume that happens
   * while finish() is in progress does not start the flow again.
   */
  private boolean mActivityExiting;
  private OrderUploadUtil mOrderUploadUtil;
  private PaymentMethodDataManager mPaymentMethodDataManager;
  private OrderUploadViewModel mOrderUploadViewModel;
  private RelativeLayout mProgressBarLayout;
  private ProgressBar mTransitionProgress;
  private OrderUploadProgressFragment mUploadProgressFragment;
  /**
   * True from placeOrder until one of its observers reports back, so a resume during the request
   * does not run resume() and place the order a second time.
   */
  private boolean placeOrderStarted = false;
  private boolean isRetail = false; //Is this order a R2P/P2R order.
  private boolean isRetailPaymentRequired = false; //Is the order a P2R order requiring payment before the process continues.
  /**
   * Only ever set to true, in uploadFinished, and never saved; resume() combines it with
   * isListening to tell whether the all-complete event was already handled by this instance.
   */
  private boolean isUploadFinished = false;

  /**
   * Single listener instance handed to startUpload, addListener, isListening and removeListener,
   * so those calls all see the same object. Its callbacks show upload progress, and onAllComplete
   * passes control to uploadFinished.
   */
  private final UploaderListener listener = new UploaderListener()
  {

    @Override
    public void onAllComplete()
    {
      Logger.d("OrderPlace: onAllComplete: " + this);
      // The report carries succeeded, failed and total counts from getReportingData.
      reportUploadProgress("upload_order_complete", "onAllComplete");
      uploadFinished();
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onFileFailure(final ThreadedUploaderItem item)
    {
      Logger.d("OrderPlace: onFileFailure: " + this);
      reportUploadFailed(item, "order_upload_failure", "onFileFailure");

      // The progress fragment is created when needed: any file event that arrives while none is
      // shown opens it, for example after resume() re-adds the listener to a new instance that
      // missed onUploadStarted.
      if (mUploadProgressFragment == null)
      {
        launchUploadProgressFragment();
      }
    }

    @Override
    public void onFileProgress(final ThreadedUploaderItem item)
    {
      Logger.d("onFileProgress: " + this);
    }

    @Override
    public void onFileStart(final ThreadedUploaderItem item)
    {
      Logger.d("OrderPlace: onFileStart: " + this);

      if (mUploadProgressFragment == null)
      {
        launchUploadProgressFragment();
      }
    }

    @Override
    public void onFileSuccess(final ThreadedUploaderItem item)
    {
      Logger.d("OrderPlace: onFileSuccess: " + this);

      reportUploadProgress("upload_order_progress", "onFileSuccess");

      if (mUploadProgressFragment == null)
      {
        launchUploadProgressFragment();
      }
    }

    @Override
    public void onUploadAcknowledged()
    {

    }

    @Override
    public void onUploadStarted()
    {
      Logger.d("OrderPlace: onUploadStarted: " + this);
      // The file count is only logged; nothing depends on it.
      Logger.d("OrderPlace: onUploadStarted: getAllFiles=" + ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig()).size());
      reportUploadProgress("upload_order_progress", "onUploadStarted");

      // Hides the spinner shown by startUpload and swaps in the per-file progress fragment; this
      // callback always replaces the fragment, even if one is already shown.
      stopIndeterminateProgressBar();
      launchUploadProgressFragment();
    }

  };

  /**
   * The flag is set before finish() so that any onResume that still follows sees shouldResume as
   * false.
   */
  private void exitActivity()
  {
    mActivityExiting = true;
    finish();
  }

  /**
   * Restores view-model values and retail flags after recreation; nothing is restored unless both
   * the bundle and the view model are present. When the bundle has no order it falls back to the
   * launching intent.
   */
  private void getDataFromBundle(final Bundle savedInstanceState)
  {
    Logger.d("onCreate has savedInstanceState");
    final JSONObject reportingData = new JSONObject();
    reportEvent("orderUpload_getDataFromBundle", reportingData);
    if (savedInstanceState != null && mOrderUploadViewModel != null)
    {
      try
      {
        reportingData.put("class",
                          OrderUploadActivity.class.getSimpleName());
        mOrderUploadViewModel.setOrderFailReason(savedInstanceState.getString(ORDER_FAIL_REASON));
        mOrderUploadViewModel.setRetryRequested(savedInstanceState.getBoolean(RETRY_REQUESTED, false));
        isRetail = savedInstanceState.getBoolean(IS_RETAIL, false);
        isRetailPaymentRequired = savedInstanceState.getBoolean(IS_RETAIL_PAYMENT_REQUIRED, false);
        // JSON text written by onSaveInstanceState from Order.toJSON.
        final String orderData = savedInstanceState.getString(ORDER_DATA);
        if (orderData != null)
        {

          // restore order
          final Order order = Order.newFromJSON(new JSONObject(orderData));
          mOrderUploadViewModel.setOrder(order);
          if (order != null)
          {
            reportingData.put("orderId",
                              order.get_id());
          }
        }
        else
        {
          Logger.d("onCreate has savedInstanceState but missing order data");
          reportEvent("missing_order_in_bundle", null);
          // Without a saved order, the original intent is read again, as on a fresh launch.
          getInputFromIntent();
        }
      }
      catch (final JSONException e)
      {
        reportError("Error getting order out of bundle", e, null, null, "bundle_failed");
        Logger.e(e);
      }
    }
  }

  /**
   * Reads the order, the optional payment and the retail flags from the launching intent. A
   * missing or unreadable order is reported and shown as a fatal dialog, whose button marks the
   * upload complete and exits.
   */
  private void getInputFromIntent()
  {
    final Intent intent = getIntent();

    // A null intent is reported and shown to the user as a fatal error.
    if (intent == null)
    {
      reportErrorAndAlertUser("Intent is null", null, null, "intent_is_null", true);
    }

    try
    {

      // restore order
      if (intent.hasExtra(ORDER_DATA))
      {
        try
        {
          final Order order = Order.newFromJSON(new JSONObject(intent.getStringExtra(ORDER_DATA)));
          mOrderUploadViewModel.setOrder(order);
        }
        catch (Exception e)
        {

          Logger.e(e);
          reportErrorAndAlertUser("Exception thrown getting order from intent", e, null, "invalid_order_in_intent", true);
        }

        // The payment is only read when an order extra is present. A bad payment is reported but
        // not shown to the user; placeOrder later passes whatever getPayment returns to payment
        // verification.
        if (intent.hasExtra("payment_info"))
        {
          try
          {
            final Payment payment = Payment.newFromJSON(new JSONObject(intent.getStringExtra("payment_info")));
            mOrderUploadViewModel.setPayment(payment);
          }
          catch (Exception e)
          {
            Logger.e(e);
            SplunkReporter.getInstance().reportEvent("invalid_payment_in_intent", getSession(), null, AReporter.LogLevel.VERBOSE);
          }

        }

        // Only the presence of these extras is checked, never their values. isRetail without
        // isRetailPaymentRequired makes placeOrder skip payment verification.
        isRetail = intent.hasExtra("p2r_selected_store");
        isRetailPaymentRequired = intent.hasExtra("p2r_payment_required");

      }
      else //Order is missing from intent.
      {
        // A missing extra alone is not fatal: the dialog is shown only if the view model has no
        // order either.
        reportEvent("missing_order_in_intent", null);
        if (mOrderUploadViewModel.getOrder() == null)
        {
          showErrorDialog(true);
        }
      }
    }
    catch (final Exception e)
    {
      reportErrorAndAlertUser("Exception thrown from intent", e, mOrderUploadViewModel.getOrder(), "intent_exception", true);
    }
  }

  /**
   * Builds the intent that a notification uses to reopen this screen, carrying the order as JSON
   * text. FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance in the task. With a
   * null order the intent has no ORDER_DATA, so getInputFromIntent later reports
   * missing_order_in_intent.
   */
  public static Intent getIntentForNotification(final CSFSession session,
                                                final Order order)
  {
    Context context = session.getContext();
    Intent intent = new Intent(context,
                               OrderUploadActivity.class);

    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (order != null)
    {
      intent.putExtra(ORDER_DATA,
                      CUiUtils.convertOrder2String(order));
    }
    else
    {
      SplunkReporter.getInstance().reportEvent("get_intent_order_null", session, new JSONObject(), AReporter.LogLevel.VERBOSE);
    }

    return intent;
  }

  /**
   * First step of each resume: when the view model has no order, it fetches the shopping cart from
   * the server on an IO thread and passes the fetched order straight on; otherwise it uses the
   * held order. A fetch failure shows the fatal dialog.
   */
  private void getOrderDataAndResume()
  {
    if (mOrderUploadViewModel.getOrder() == null)
    {
      mDisposables.add(mOrderUploadViewModel.getShoppingCartFromServer()
                                          .subscribeOn(Schedulers.io())

                                          .observeOn(AndroidSchedulers.mainThread())

                                          .subscribeWith(new DisposableSingleObserver<Order>()
                                          {
                                            @Override
                                            public void onError(final Throwable t)
                                            {
                                              reportErrorAndAlertUser("Could not get order",
                                                      t,
                                                      mOrderUploadViewModel.getOrder(),
                                                      "error_getting_order", true);
                                            }

                                            @Override
                                            public void onSuccess(final Order order)
                                            {
                                              reportEvent("got_missing_order", new JSONObject());
                                              getProjectListAndResume(order);
                                            }
                                          }));
    }
    else
    {
      getProjectListAndResume(mOrderUploadViewModel.getOrder());
    }
  }

  /**
   * Accepts only an order with an id and at least one ship bin; for example an order with an empty
   * ship-bin list goes to "invalid_order" and the fatal dialog. Projects are rebuilt from the
   * order only when the view model has none, so later resumes reuse the cached list.
   */
  private void getProjectListAndResume(Order order)
  {
    if (order != null && order.get_id() != null && order.getShipBinsList() != null && order.getShipBinsList()
                                                                                          .size() != 0)
    {
      Logger.d("onResume - orderId=" + order.get_id() + ", status=" + order.getStatus());

      if (mOrderUploadViewModel.getProjectList() == null || mOrderUploadViewModel.getProjectList().size() == 0)
      {
        //refresh projects from order and start.
        reportEvent("refreshing_projects", null);
        mDisposables.add(OrderPlacerHelper.getProjectsFromOrder(this, order)
                                        .subscribeOn(Schedulers.io())

                                        .observeOn(AndroidSchedulers.mainThread())

                                        .subscribeWith(new DisposableSingleObserver<List<Project>>()
                                        {
                                          @Override
                                          public void onError(final Throwable t)
                                          {
                                            reportErrorAndAlertUser("Could not get order or projects",
                                                    t,
                                                    mOrderUploadViewModel.getOrder(),
                                                    "get_projects_from_order_failed", true);
                                          }

                                          @Override
                                          public void onSuccess(List<Project> projectsResult)
                                          {
                                            mOrderUploadViewModel.setProjectList(projectsResult);
                                            resume();
                                          }
                                        }));

      }
      else
      {
        resume();
      }
    }
    else
    {
      reportErrorAndAlertUser("Invalid order", null, mOrderUploadViewModel.getOrder(), "invalid_order", true);
    }
  }

  /**
   * Builds report fields with counts as text, for example 3 succeeded and 1 failed out of 5 gives
   * successful "3/5" and failed "1/5". Each count is queried on its own, and an exception is only
   * logged, so the caller may get a partly filled object.
   */
  private JSONObject getReportingData(final String event)
  {
    final JSONObject reportingData = new JSONObject();
    try
    {
      if (event != null)
      {
        reportingData.put("uploadEvent", event);
      }
      final int success = ThreadedUploader.getInstance().getNumSucceededFiles(new OrderUploaderConfig());
      final int total = ThreadedUploader.getInstance().getNumTotalFiles(new OrderUploaderConfig());
      final int failed = ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig());
      reportingData.put("successful", "" + success + "/" + total);
      reportingData.put("failed", "" + failed + "/" + total);
      reportingData.put("class",
                        OrderUploadActivity.class.getSimpleName());
    }
    catch (final Exception e)
    {
      Logger.e(e);
    }
    return reportingData;
  }

  /**
   * Chooses the next screen from a fail reason. A Confirmed order always wins and goes to
   * confirmation. "order_incorrect_state" does nothing, so the activity stays as it is. Any reason
   * that contains "order_payment_error", or is exactly the PayPal or Afterpay code, opens the
   * payment-error screen. Every other reason, including null, opens the general order-error
   * screen.
   */
  private void handleOrderFailed(String errorType)
  {
    if (isOrderConfirmed()) //Forcing OC start if order is already confirmed
    {
      Logger.d("OrderPlace: handleOrderFailed: order is already in confirmed state");
      startOrderConfirmationActivity();
    }
    else if (errorType != null && errorType.equals("order_incorrect_state"))
    {
      //no-op
    }
    else if (errorType != null && errorType.equals("order_already_placed"))
    {
      Logger.d("OrderPlace: handleOrderFailed: place order error indicates order is already placed");
      startOrderConfirmationActivity();
    }
    else if (errorType != null && (errorType.contains("order_payment_error") || errorType.equals("order_payment_paypal_error") || errorType.equals(
      "order_payment_afterpay_error")))
    {
      TrackingManager.getInstance().trackPlaceOrderErrorEvent(this, errorType);
      startOrderPaymentErrorActivity(errorType);
    }
    else
    {
      TrackingManager.getInstance().trackPlaceOrderErrorEvent(this, errorType);
      startOrderErrorActivity();
    }
  }

  /**
   * Handles a failed placement or payment verification. The server-side status update happens
   * before the reason is stored, and the reason is stored before any screen change, so a later
   * resume() finds isOrderFailed true even if navigation was skipped.
   */
  private void handlePlaceOrderFailed(final Throwable throwable)
  {
    Logger.e("OrderPlace: Place order failed");
    if (throwable != null)
    {
      throwable.printStackTrace();
    }
    if (isForeground())
    {
      stopIndeterminateProgressBar();
    }

    // Only a card exception can carry the force-3DS error type; other throwables go straight to
    // the status update.
    if (throwable instanceof CCreditCardProcessException)
    {
      CCreditCardProcessException cardException = (CCreditCardProcessException) throwable;
      // Card error type THREEDS_FORCE_AUTH_ERROR sets the force-3DS-challenge preference to true and
      // reports the event, before the order is marked failed.
      if (cardException.getErrorType() == CCreditCardProcessException.THREEDS_FORCE_AUTH_ERROR)
      {
        new CommonSettingsPreferences().setForceThreeDSChallenge(this, true);
        SplunkReporter.getInstance().reportError(this, "BraintreeForceChallengeError", null, null);
      }
    }

    final Order order = mOrderUploadViewModel.getOrder();
    COrderFailedException orderFailedException = OrderPlacerHelper.updateStatusAndNotifyOrderFailed(getSession(),
                                                                                                    order,
                                                                                                    throwable);

    // The reason code decides the route below and is also what onSaveInstanceState saves.
    String errorType = orderFailedException.getReasonCode();
    mOrderUploadViewModel.setOrderFailReason(errorType);

    // Uses the same payment-error test as handleOrderFailed, but also sends a provider-specific
    // error report before tracking.
    if (errorType != null && (errorType.contains("order_payment_error") || errorType.equals("order_payment_paypal_error") || errorType.equals(
      "order_payment_afterpay_error")))
    {
      if (errorType.equals("order_payment_paypal_error"))
      {
        OrderPlacerHelper.reportPayPalError(orderFailedException, getSession(), mOrderUploadViewModel.getOrder());
      }
      else if (errorType.equals("order_payment_afterpay_error"))
      {
        OrderPlacerHelper.reportAfterpayError(orderFailedException, getSession(), mOrderUploadViewModel.getOrder());
      }
      else
      {
        OrderPlacerHelper.reportCreditCardError(orderFailedException, getSession(), mOrderUploadViewModel.getOrder());
      }

      TrackingManager.getInstance().trackPlaceOrderErrorEvent(this, errorType);
      // In the background only a log line is written; the next onResume reaches resume(), sees the
      // stored reason and routes through handleOrderFailed.
      if (isForeground())
      {
        startOrderPaymentErrorActivity(errorType);
      }
      else
      {
        Logger.d("OrderPlace: Not in foreground");
      }
    }
    else
    {
      // handleOrderFailed checks again whether the order is confirmed and does its own tracking
      // for non-payment reasons.
      if (isForeground())
      {
        handleOrderFailed(errorType);
      }
    }
  }

  /**
   * True while the uploader for the order config has not reached its complete state; onBackPressed
   * uses it to ignore back presses.
   */
  private boolean hasPendingImageUploads()
  {
    return !ThreadedUploader.isComplete(new OrderUploaderConfig());
  }

  /**
   * Status comparison ignores case, so "CONFIRMED" and "confirmed" both count as confirmed.
   */
  private boolean isOrderConfirmed()
  {
    return (mOrderUploadViewModel.getOrder() != null && mOrderUploadViewModel.getOrder()
                                                                             .getStatus() != null && mOrderUploadViewModel.getOrder()
                                                                                                                          .getStatus()
                                                                                                                          .equalsIgnoreCase("Confirmed"));
  }

  /**
   * Failed if a non-empty reason is stored or the status contains "failed" in any case, for
   * example "PaymentFailed". It reads the order's status directly, so it depends on resume() being
   * reached only after getProjectListAndResume has checked the order.
   */
  private boolean isOrderFailed()
  {
    return (mOrderUploadViewModel.getOrderFailReason() != null && !mOrderUploadViewModel.getOrderFailReason()
                                                                                        .isEmpty()) ||
           (mOrderUploadViewModel.getOrder()
                                 .getStatus() != null && mOrderUploadViewModel.getOrder()
                                 .getStatus()
                                 .toLowerCase()
                                 .contains("FAILED".toLowerCase()));
  }

  /**
   * Fragment transactions are only committed while in the foreground, because a commit after the
   * state has been saved throws IllegalStateException. replace() swaps out any fragment already in
   * the container.
   */
  private void launchUploadProgressFragment()
  {
    if (isForeground())
    {
      mUploadProgressFragment = OrderUploadProgressFragment.getInstance();
      Logger.d("Starting upload progress fragment " + mUploadProgressFragment);
      getSupportFragmentManager().beginTransaction().replace(R.id.upload_progress_container,
                                        mUploadProgressFragment).commit();
    }
  }

  /**
   * Acknowledges the upload results, detaches the shared listener and clears the stored reason.
   * Called from onDestroy, after opening confirmation, and from the fatal dialog, so no uploader
   * callback reaches this instance after any of those.
   */
  private void markUploadComplete()
  {
    Logger.d("OrderPlace: marking upload as complete and removing listener");
    ThreadedUploader.getInstance().acknowlegeUploadResults(new OrderUploaderConfig());
    ThreadedUploader.getInstance().removeListener(new OrderUploaderConfig(), listener);
    mOrderUploadViewModel.setOrderFailReason(null);
  }

  /**
   * Places the order by one of three routes: a retail order without required payment, or a
   * zero-price order, is placed with a null payment; any other order has its payment verified
   * first and is placed with the verified OrderPayment. All routes share one observer.
   */
  private void placeOrder()
  {
    Logger.d("OrderPlace: placeOrder request");
    placeOrderStarted = true;
    // Both callbacks clear placeOrderStarted. On success the returned order replaces the held one,
    // so startOrderConfirmationActivity checks the server's new status; if that status is not
    // Confirmed it returns without opening the screen.
    SingleObserver placeOrderObserver = new SingleObserver<Order>()
    {
      @Override
      public void onSubscribe(final Disposable d)
      {
      }

      @Override
      public void onError(final Throwable throwable)
      {
        placeOrderStarted = false;
        handlePlaceOrderFailed(throwable);
      }

      @Override
      public void onSuccess(final Order order)
      {
        placeOrderStarted = false;
        Logger.d("OrderPlace: placeOrder done status=" + order.getStatus());
        mOrderUploadViewModel.setOrder(order);
        if (isForeground())
        {
          startOrderConfirmationActivity();
        }
        // The purchase event is sent even when the screen is in the background and confirmation
        // was not opened.
        OracleInfinityManager oiManager = OracleInfinityManager.INSTANCE;
        oiManager.triggerPurchaseEvent(CSessionManager.getActiveSession(), order, CommonSettingsPreferences.getAppLocale(getApplicationContext()), getAnalyticsReportScreenCategoryValue());

      }
    };

    if (isRetail && !isRetailPaymentRequired)
    {
      OrderPlacerHelper.getPlaceOrderSingle(this, getSession(), mOrderUploadViewModel.getOrder(), null)
                       .subscribeOn(Schedulers.io())

                       .observeOn(AndroidSchedulers.mainThread())

                       .subscribe(placeOrderObserver);
    }
    else if (!CUiUtils.isZeroPriceOrder(mOrderUploadViewModel.getOrder()))
    {
      // Created once per activity instance from the Braintree and 3-D Secure clients that
      // setupBraintree prepared in onCreate.
      if (mPaymentMethodDataManager == null)
      {
        mPaymentMethodDataManager = new PaymentMethodDataManager(mOrderUploadViewModel.getBraintreeClient(),
                                                                 mOrderUploadViewModel.getThreeDSecureClient());
      }

      OrderUploadActivity activity = this;
      // The Maybe has three outcomes: a value places the order with the verified payment, empty
      // completion is handled as a cancelled 3-D Secure step (per the log) and closes the screen,
      // and an error goes to handlePlaceOrderFailed.
      mPaymentMethodDataManager
        .verifyPaymentSingle(this, mOrderUploadViewModel.getOrder(), mOrderUploadViewModel.getPayment())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new MaybeObserver<OrderPayment>()
        {
          @Override
          public void onSubscribe(@io.reactivex.annotations.NonNull final Disposable d)
          {
          }

          @Override
          public void onError(final Throwable throwable)
          {
            placeOrderStarted = false;
            handlePlaceOrderFailed(throwable);
          }

          @Override
          public void onSuccess(final OrderPayment orderPayment)
          {
            // doOnSuccess updates the preferred payment method only after placement succeeds, and
            // it runs before the shared observer's onSuccess.
            OrderPlacerHelper.getPlaceOrderSingle(activity, getSession(), mOrderUploadViewModel.getOrder(), orderPayment)
                             .subscribeOn(Schedulers.io())

                             .observeOn(AndroidSchedulers.mainThread())

                             .doOnSuccess(order -> updatePreferredPaymentMethod(orderPayment.getPayment()))
                             .subscribe(placeOrderObserver);
          }

          @Override
          public void onComplete()
          {
            // placeOrderStarted is left set here, but exitActivity sets mActivityExiting, so
            // shouldResume stays false either way.
            Logger.d("OrderPlace: cancel3DSecure");
            stopIndeterminateProgressBar();
            CNotificationManager.cancelAllNotificatins(getApplicationContext());
            exitActivity();
          }
        });
    }
    else
    {
      OrderPlacerHelper.getPlaceOrderSingle(this, getSession(), mOrderUploadViewModel.getOrder(), null)
                       .subscribeOn(Schedulers.io())

                       .observeOn(AndroidSchedulers.mainThread())

                       .subscribe(placeOrderObserver);
    }

  }

  /**
   * Fetches the active session on an IO thread, then sends an order-failed report with the order
   * id as text, or null when the order or its id is missing. There is no observeOn, so the report
   * is sent from the IO thread. A failed session lookup is only logged.
   */
  private void reportError(final String eventTitle,
                           final Throwable throwable,
                           final Order order,
                           final String projectIds,
                           final String errorType)
  {
    Logger.e(eventTitle);
    mDisposables.add(CSessionManager.getInstance()
                                  .getActiveSessionObservable(getApplicationContext())
                                  .subscribeOn(Schedulers.io())

                                  .subscribeWith(new DisposableSingleObserver<ISFSession>()
                                  {
                                    @Override
                                    public void onError(final Throwable t)
                                    {
                                      Logger.e(t);
                                    }

                                    @Override
                                    public void onSuccess(final ISFSession session)
                                    {
                                      String orderId = null;
                                      if (order != null && order.get_id() != null)
                                      {
                                        orderId = order.get_id()
                                                       .toString();
                                      }
                                      SplunkReporter.getInstance()
                                                    .reportOrderFailed(session, orderId, projectIds, throwable, errorType);
                                    }
                                  }));
  }

  /**
   * Project ids are an empty string when there is no order. The report is sent in the background,
   * while the dialog is shown right away on the calling thread.
   */
  private void reportErrorAndAlertUser(final String eventTitle,
                                       final Throwable throwable,
                                       final Order order,
                                       final String errorType,
                                       boolean isFatalError)
  {
    String projectIds = "";
    if (order != null)
    {
      projectIds = OrderUtils.getProjectIdsForOrder(order);
    }
    reportError(eventTitle, throwable, order, projectIds, errorType);
    showErrorDialog(isFatalError);
  }

  /**
   * Sends a verbose event once the active session is available; reportingData may be null, and
   * many callers pass null.
   */
  private void reportEvent(final String event,
                           final JSONObject reportingData)
  {
    mDisposables.add(CSessionManager.getInstance()
                                  .getActiveSessionObservable(getApplicationContext())
                                  .subscribeOn(Schedulers.io())

                                  .subscribeWith(new DisposableSingleObserver<ISFSession>()
                                  {
                                    @Override
                                    public void onError(final Throwable t)
                                    {
                                      Logger.e(t);
                                    }

                                    @Override
                                    public void onSuccess(final ISFSession session)
                                    {
                                      SplunkReporter.getInstance()
                                                    .reportEvent(event, session, reportingData, AReporter.LogLevel.VERBOSE);
                                    }
                                  }));
  }

  /**
   * Adds the uploader's completion code for the failed item, when it has one, to the usual count
   * fields.
   */
  private void reportUploadFailed(final ThreadedUploaderItem item,
                                  final String event,
                                  final String uploadEvent)
  {
    //Add failure data
    JSONObject reportingData = getReportingData(uploadEvent);

    try
    {
      if (item.getCompletionCode() != null)
      {
        reportingData.put("upload_file_failed_reason",
                          item.getCompletionCode());
      }
      reportEvent(event,
                  reportingData);
    }
    catch (final Exception e)
    {
      Logger.e(e);
    }
  }

  /**
   * Thin wrapper that attaches upload counts to a progress event; errors are only logged.
   */
  private void reportUploadProgress(final String event,
                                    String uploadEvent)
  {
    JSONObject reportingData = getReportingData(uploadEvent);
    try
    {
      reportEvent(event,
                  reportingData);
    }
    catch (final Exception e)
    {
      Logger.e(e);
    }
  }

  /**
   * Picks the next step from state, and the order of the checks matters. A Confirmed order goes to
   * confirmation even if a fail reason is stored. Failure is checked before the uploader state. A
   * complete upload with failures is checked before idle. For example, complete with 2 failed
   * files and the retry flag set leads to retryFailures; the same state without the flag opens the
   * retry screen.
   */
  private void resume()
  {
    if (isOrderConfirmed()) //Order was completed, start confirmation process
    {
      Logger.d("onResume:  Detected order is already placed");
      reportEvent("place_order_resume_order_confirmed", null);
      startOrderConfirmationActivity();
    }
    else if (isOrderFailed()) //Order failed, start error process
    {
      Logger.d("onResume:  Detected order failed");
      Order order = mOrderUploadViewModel.getOrder();
      reportError("place_order_resume_order_failed", null, order, OrderUtils.getProjectIdsForOrder(order), "place_order_resume_order_failed");
      handleOrderFailed(mOrderUploadViewModel.getOrderFailReason());
    }
    else if (ThreadedUploader.isComplete(new OrderUploaderConfig()) && ThreadedUploader.getInstance()
                                                                                       .getNumFailedFiles(new OrderUploaderConfig()) > 0) //Failures greater than 0
    {
      if (mOrderUploadViewModel.isRetryRequested())
      {
        Logger.d("onResume:  Detected upload failures and retry has been requested");
        reportEvent("place_order_resume_retry_requested", null);
        retryFailures();
      }
      else
      {
        Logger.d("onResume:  Detected upload failures");
        reportEvent("place_order_resume_upload_failures", null);
        startUploadRetryActivity();
      }
    }
    else if (ThreadedUploader.isIdle(new OrderUploaderConfig())) //Idle, start.
    {
      Logger.d("onResume:  Uploader is idle, start the process...");
      startUploadingOrPlaceOrder();
    }
    else if (ThreadedUploader.isComplete(new OrderUploaderConfig()) && ThreadedUploader.getInstance()
                                                                                       .getNumFailedFiles(new OrderUploaderConfig()) == 0) //Complete with no failures
    {
      // Both true means this instance is still registered and has already run uploadFinished, so
      // nothing is repeated. isUploadFinished is not saved, so a recreated instance always takes
      // the other branch and runs uploadFinished itself.
      if (ThreadedUploader.isListening(new OrderUploaderConfig(), listener) && isUploadFinished)
      {
        reportEvent("place_order_resume_upload_finished_still_listening", null);
        Logger.d("onResume:  OrderPlace: Uploader is done, but still listening or already handled the alluploaded event. status=" + mOrderUploadViewModel.getOrder()
                                                                                                                                                     .getStatus());
      }
      else  //Marking upload as complete, as we may have missed the all complete event.
      {
        Logger.d("onResume:  OrderPlace: Uploader is done, but not listening or missed the alluploaded event. status=" + mOrderUploadViewModel.getOrder()
                                                                                                                                                  .getStatus());
        reportEvent("place_order_resume_lost_listener_or_upload_not_finished", null);
        uploadFinished();
      }
    }

    else //In process, continue normally.
    {
      reportEvent("place_order_resume_upload_not_finished", null);
      Logger.d("onResume:  Uploader is not done, not idle, continue... getAllFiles: " + ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig()));
      //Listen for when all have been uploaded.
      ThreadedUploader.addListener(new OrderUploaderConfig(), listener);

    }
  }

  /**
   * Runs on an IO thread and is not added to mDisposables. The listener is registered before the
   * failed items restart, so no event from the retry is missed, and the retry flag is cleared so
   * the next resume() does not retry again.
   */
  private void retryFailures()
  {
    Completable.fromAction(new Action()
    {
      @Override
      public void run() throws Exception
      {
        Logger.d("OrderPlace: before retry getAllFiles=" + ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig()).size());
        ThreadedUploader.addListener(new OrderUploaderConfig(), listener);
        ThreadedUploader.retryFailedItems(new OrderUploaderConfig());
        final List<ThreadedUploaderItem> uploaderItems = ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig());
        mOrderUploadViewModel.setRetryRequested(false);
        Logger.d("OrderPlace: after retry getAllFiles=" + uploaderItems.size());
      }
    })
               .subscribeOn(Schedulers.io())

               .subscribe();
  }

  /**
   * The flow runs only when the activity is not exiting and no placement request is in flight.
   */
  private boolean shouldResume()
  {
    return !mActivityExiting && !placeOrderStarted;
  }

  /**
   * Neutral-button dialog; on a fatal error the button marks the upload complete and exits,
   * otherwise it only dismisses. Every caller in this class passes true.
   */
  private void showErrorDialog(final boolean isFatalError)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    final AlertDialog dialog = builder.create();
    dialog.setTitle(getString(R.string.sf_order_failed_text));
    dialog.setMessage(getString(R.string.sf_order_failed_detail_text));
    dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                        getString(R.string.sf_order_btn_submit),
                        new DialogInterface.OnClickListener()
                        {
                          @Override
                          public void onClick(final DialogInterface dialog,
                                              final int which)
                          {
                            dialog.dismiss();
                            if (isFatalError)
                            {
                              markUploadComplete();
                              exitActivity();
                            }
                          }
                        });
    dialog.show();
  }

  /**
   * Shows the full-screen spinner used between steps; stopIndeterminateProgressBar hides it again.
   */
  private void showIndeterminateProgressBar()
  {
    mProgressBarLayout.setVisibility(View.VISIBLE);
    mTransitionProgress.setVisibility(View.VISIBLE);
    mTransitionProgress.setIndeterminate(true);
  }

  /**
   * Opens confirmation only for a Confirmed order; otherwise it just hides the spinner and
   * returns. After launch, markUploadComplete removes the listener, so later upload callbacks no
   * longer reach this instance.
   */
  private void startOrderConfirmationActivity()
  {
    Logger.d("OrderPlace: startOrderConfirmationActivity");
    stopIndeterminateProgressBar();
    if (!isOrderConfirmed())
    {
      Logger.d("OrderPlace: Detected starting order confirmation when the order has not been placed.");
      return;
    }

    CNotificationManager.cancelAllNotificatins(getApplicationContext());
    final Intent intent = COrderConfirmationActivity.getIntent(getSession(), mOrderUploadViewModel.getOrder(), mOrderUploadViewModel.getPayment());
    intent.putExtra("order_multi_tracking",
                    OrderUtils.isMultiTrackingOrder(mOrderUploadViewModel.getOrder(), CatalogDataManager.getInstance()
                                                                                                        .getCatalog()));

    // PLACE_ORDER_REQUEST_CODE is the request code that onActivityResult pairs with result
    // PLACE_ORDER_COMPLETE_CODE to exit.
    startActivityForResult(intent,
                           ShoppingCartActivity.PLACE_ORDER_REQUEST_CODE);
    markUploadComplete();
  }

  /**
   * Uses UPLOAD_RETRY_ATTEMPT_CODE, so this screen can also return UPLOAD_RETRY_REQUEST_CODE and
   * set the retry flag in onActivityResult.
   */
  private void startOrderErrorActivity()
  {
    Logger.d("OrderPlace: startOrderErrorActivity");
    final Intent intent = PlacedOrderDetailsActivity.getPlaceOrderFailedIntent(getSession(), mOrderUploadViewModel.getOrder());
    startActivityForResult(intent, UPLOAD_RETRY_ATTEMPT_CODE);
  }

  /**
   * When the order has no payment id, the payment held in the view model is passed along as well;
   * otherwise the order's own payment id is enough.
   */
  private void startOrderPaymentErrorActivity(String errorType)
  {
    Logger.d("OrderPlace: startOrderPaymentErrorActivity");
    stopIndeterminateProgressBar();
    CNotificationManager.cancelAllNotificatins(getApplicationContext());
    Intent orderErrorIntent = null;
    if (TextUtils.isEmpty(mOrderUploadViewModel.getOrder()
                                               .getPaymentId()))
    {
      orderErrorIntent = OrderPaymentErrorActivity.getIntent(getSession(), mOrderUploadViewModel.getOrder(), errorType, mOrderUploadViewModel.getPayment());
    }
    else
    {
      orderErrorIntent = OrderPaymentErrorActivity.getIntent(getSession(), mOrderUploadViewModel.getOrder(), errorType);
    }
    startActivityForResult(orderErrorIntent, ShoppingCartActivity.PLACE_ORDER_PAYMENT_ERROR_REQUEST_CODE);
  }

  /**
   * Shows the spinner until onUploadStarted replaces it with the progress fragment. The monthly
   * album name is computed once and used both to look up the collection id and in the upload call,
   * so both refer to the same album. A failed lookup shows the fatal dialog and no upload starts.
   */
  private void startUpload(final List<Uploadable> uploadables)
  {
    Logger.d("startUploading");
    showIndeterminateProgressBar();
    final String monthlyAlbumName = mOrderUploadUtil.getMonthlyAlbumName(this);

    mDisposables.add(OrderPlacerHelper.getCollectionIdForOrderUploadsSingle(this, monthlyAlbumName)
                                    .subscribeOn(Schedulers.io())

                                    .observeOn(AndroidSchedulers.mainThread())

                                    .doOnDispose(new Action()
                                    {
                                      @Override
                                      public void run() throws Exception
                                      {
                                        Logger.d("Detected disposed stream in getting album id");
                                      }
                                    })

                                    .subscribeWith(new DisposableSingleObserver<String>()
                                    {
                                      @Override
                                      public void onError(Throwable t)
                                      {
                                        Logger.e("Getting album id failed");
                                        Logger.e(t);
                                        reportErrorAndAlertUser("Getting album id failed",
                                                                t,
                                                                mOrderUploadViewModel.getOrder(),
                                                                "get_album_id_failed", true);
                                      }

                                      @Override
                                      public void onSuccess(String t)
                                      {
                                        Logger.d("onSuccess get collectionId before start upload");
                                        reportEvent("place_order_start_uploading", null);
                                        // Starts the upload with the collection id that was
                                        // returned and the shared listener, so all later callbacks
                                        // reach this activity.
                                        ThreadedUploader.getInstance()
                                                        .startUpload(new OrderUploaderConfig(),
                                                                     getSession(),
                                                                     uploadables,
                                                                     t,
                                                                     monthlyAlbumName,
                                                                     listener,
                                                                     true);
                                        Logger.d("onSuccess get collectionId after start upload");
                                      }
                                    }));

  }

  /**
   * Does nothing when no failures are counted, so a call that races with a successful retry opens
   * no screen.
   */
  private void startUploadRetryActivity()
  {
    int failedCount = ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig());
    Logger.d("OrderPlace: startUploadRetryActivity - failedCount: " + failedCount);

    if (failedCount > 0)
    {
      final Intent intent = OrderUploadRetryActivity.getIntent(getSession(), mOrderUploadViewModel.getOrder());
      stopIndeterminateProgressBar();
      startActivityForResult(intent, UPLOAD_RETRY_ATTEMPT_CODE);
    }
  }

  /**
   * Requires an order and at least one project. When there are photos to upload, the upload comes
   * first and placement follows through uploadFinished. With none, the order is placed at once and
   * the project update step is skipped.
   */
  private void startUploadingOrPlaceOrder()
  {
    if (!viewModelIsValid())
    {
      reportErrorAndAlertUser("View model data is invalid",
                              null,
                              null,
                              "invalid_view_model", true);
      return;
    }

    List<Uploadable> uploadables;
    uploadables = mOrderUploadUtil.getUploadablePhotos(mOrderUploadViewModel.getProjectList(), false, true);
    if (uploadables != null && uploadables.size() > 0)
    {
      verifyConnectionPreference(uploadables);
    }
    else //No images to upload
    {
      Logger.d("no images to upload, placing the order");
      reportEvent("place_order_no_images_to_upload", null);
      showIndeterminateProgressBar();
      placeOrder();
    }
  }

  /**
   * Hides both the bar and its container; safe to call when they are already hidden.
   */
  private void stopIndeterminateProgressBar()
  {
    mTransitionProgress.setVisibility(View.GONE);
    mProgressBarLayout.setVisibility(View.GONE);
  }

  /**
   * Runs on an IO thread and is not tracked. doOnError sends the error report, and the error
   * consumer in subscribe logs the same error so RxJava does not treat it as unhandled.
   */
  private void updatePreferredPaymentMethod(Payment payment)
  {
    mOrderUploadViewModel.updatePreferredPaymentMethod(payment)
                         .subscribeOn(Schedulers.io())
                         .doOnError(e -> SplunkReporter.getInstance().reportError(getApplicationContext(), "SetPreferredPaymentTypeError", e, null))
                         .subscribe(() -> { }, e -> Logger.e(e));
  }

  /**
   * Builds one update Single per project from the uploader's file list. Single.merge returns a
   * Flowable that emits each project as its update finishes, so placeOrder runs only in
   * onComplete, after every update has succeeded. The first error ends the merge and is handled as
   * a failed placement.
   */
  private void updateProjectsAndPlaceOrder()
  {
    showIndeterminateProgressBar();
    List<Single<Project>> projectUpList =
      OrderPlacerHelper.getProjectUpdateObservables(this,
                                                    mOrderUploadViewModel.getProjectList(),
                                                    ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig()));
    mDisposables.add((Disposable) Single.merge(projectUpList)
                                                      .subscribeOn(Schedulers.io())

                                                      .observeOn(AndroidSchedulers.mainThread())

                                                      .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Project>()
                                                      {

                                                        @Override
                                                        public void onComplete()
                                                        {
                                                          Logger.d("OrderPlace: All projects updated successfully after tag replacement. ");
                                                          placeOrder();
                                                        }

                                                        @Override
                                                        public void onError(Throwable e)
                                                        {
                                                          Logger.e("OrderPlace: Error updating project after tag replacement");
                                                          handlePlaceOrderFailed(e);
                                                        }

                                                        @Override
                                                        public void onNext(Project project)
                                                        {
                                                          Logger.d("OrderPlace: Project updated successfully after tag replacement: " + project.getId());
                                                        }
                                                      }));
  }

  /**
   * Valid only with a non-null order and a non-empty project list, the two inputs the upload and
   * placement steps read.
   */
  private boolean viewModelIsValid()
  {
    if (mOrderUploadViewModel.getOrder() == null)
    {
      return false;
    }
    if (mOrderUploadViewModel.getProjectList() == null || mOrderUploadViewModel.getProjectList()
                                                                                .size() == 0)
    {
      return false;
    }
    return true;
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
  protected void onActivityResult(int requestCode,
                                  int resultCode,
                                  Intent data)
  {
    Logger.d("OrderPlace: upload progress - received onActivityResult. resultCode=" + resultCode + ", requestCode=" + requestCode);
    super.onActivityResult(requestCode, resultCode, data);
    // The retry flag is cleared for every result, so only the retry branch below leaves it true
    // for the next resume().
    mOrderUploadViewModel.setRetryRequested(false);
    // The child's result is forwarded to this activity's caller whichever branch runs.
    setResult(resultCode, data);

    // Branch order matters here. Request codes PLACE_ORDER_PAYMENT_ERROR_REQUEST_CODE and
    // PAYMENT_INFO_REQUEST_CODE exit whatever the result is. The retry check tests
    // UPLOAD_RETRY_REQUEST_CODE as a result code and UPLOAD_RETRY_ATTEMPT_CODE
    // as the request code. RESULT_OK keeps the activity open so the next onResume continues the
    // flow, and any other result exits.
    if (requestCode == ShoppingCartActivity.PLACE_ORDER_PAYMENT_ERROR_REQUEST_CODE)
    {
      exitActivity();
    }
    else if (requestCode == ShoppingCartActivity.PAYMENT_INFO_REQUEST_CODE)
    {
      exitActivity();
    }
    else if (resultCode == UPLOAD_RETRY_REQUEST_CODE && requestCode == UPLOAD_RETRY_ATTEMPT_CODE)
    {
      // The activity stays open; the onResume that follows reaches resume(), finds the upload
      // complete with failures, and since the flag is set calls retryFailures.
      mOrderUploadViewModel.setRetryRequested(true);
    }
    else if (resultCode == ShoppingCartActivity.PLACE_ORDER_COMPLETE_CODE && requestCode == ShoppingCartActivity.PLACE_ORDER_REQUEST_CODE)
    {
      exitActivity();
    }
    else if (resultCode == Activity.RESULT_FIRST_USER)
    {
      exitActivity();
    }
    else if (resultCode == Activity.RESULT_OK) // Coming back from the 3DS challenge browser switch
    {
      // Nothing is done here; onResume, which runs after onActivityResult, continues the flow.
      Logger.d("onActivityResult - OrderPlace: Detected coming back from 3DS challenge browswer switch.  RequesCode=" + requestCode);
    }
    else
    {
      exitActivity();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu)
  {
    // No options menu on this screen.
    return false;
  }

  /**
   * While uploads are still pending, the back press is ignored and only reported; otherwise the
   * default back handling runs. Either way the event records whether uploads were pending.
   */
  @Override
  public void onBackPressed()
  {
    try
    {
      final JSONObject reportingData = new JSONObject();

      reportingData.put("class",
                        OrderUploadActivity.class.getSimpleName());
      if (hasPendingImageUploads())
      {
        Logger.d("OrderUploadActivity back button press detected during uploading");
        reportingData.put("hasPendingImageUploads",
                          "true");
      }
      else
      {
        reportingData.put("hasPendingImageUploads",
                          "false");
        super.onBackPressed();
      }

      reportEvent("back_pressed", reportingData);
    }
    catch (JSONException e)
    {
      Logger.e(e);
    }

  }

  /**
   * Views are bound and the view model obtained before restoring input, because getDataFromBundle
   * needs the view model and later steps use the progress bars. Braintree is set up last, before
   * any onResume can reach placeOrder and its PaymentMethodDataManager.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_upload);
    setTitle(getString(R.string.sf_upload_image_activity_title));
    mTransitionProgress = (ProgressBar) findViewById(R.id.transitionProgressBar);
    mProgressBarLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);

    mOrderUploadViewModel = new ViewModelProvider(this).get(OrderUploadViewModel.class);
    mOrderUploadUtil = new OrderUploadUtil();

    if (savedInstanceState != null)
    {
      getDataFromBundle(savedInstanceState);
    }
    else
    {
      // A fresh launch starts without a pending retry request.
      mOrderUploadViewModel.setRetryRequested(false);
      getInputFromIntent();
    }

    // Setup Braintree
    mOrderUploadViewModel.setupBraintree(this);
  }

  /**
   * Detaches the listener, acknowledges results and clears the stored reason on every destroy,
   * including recreation. onSaveInstanceState has already stored the reason by then, so
   * getDataFromBundle restores it.
   */
  @Override
  @SuppressWarnings("NullableProblems")
  public void onDestroy()
  {
    Logger.d("onDestroy()");
    markUploadComplete();
    super.onDestroy();
  }

  /**
   * Replaces the stored intent but does not read it again; the order extras are only read in
   * onCreate through getInputFromIntent.
   */
  @Override
  protected void onNewIntent(final Intent intent)
  {
    super.onNewIntent(intent);
    try
    {
      JSONObject reportingData = new JSONObject();
      reportingData.put("class", OrderUploadActivity.class.getSimpleName());
      reportEvent("order_upload_new_intent",
                  reportingData);
    }
    catch (Exception e)
    {
      Logger.e(e);
    }
    Logger.d("onNewIntent");
    setIntent(intent);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    reportEvent("place_order_onPause",
                null);
    Logger.d("onPause()");
  }

  /**
   * Each resume restarts the flow unless the activity is exiting or a placement request is in
   * flight.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    Logger.d("OrderPlace: onResume()");
    if (shouldResume())
    {
      getOrderDataAndResume();
    }
    else
    {
      Logger.d("onResume: detected activity should be exiting, so do nothing");
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle bundle)
  {
    Logger.d("onSaveInstanceState");
    final JSONObject reportingData = new JSONObject();
    try
    {
      // The flags, fail reason and order are saved so a recreated activity takes the same resume()
      // and placing branches. The order is stored as JSON text under ORDER_DATA, which getDataFromBundle parses
      // back.
      bundle.putBoolean(RETRY_REQUESTED, mOrderUploadViewModel.isRetryRequested());
      bundle.putBoolean(IS_RETAIL, isRetail);
      bundle.putBoolean(IS_RETAIL_PAYMENT_REQUIRED, isRetailPaymentRequired);
      bundle.putString(ORDER_FAIL_REASON, mOrderUploadViewModel.getOrderFailReason());
      // Without an order, no ORDER_DATA is saved, so getDataFromBundle falls back to reading the
      // intent.
      if (mOrderUploadViewModel.getOrder() != null)
      {
        bundle.putString(ORDER_DATA, mOrderUploadViewModel.getOrder()
                                                          .toJSON()
                                                          .toString());
        reportingData.put("orderId", mOrderUploadViewModel.getOrder()
                                                          .get_id());
        reportingData.put("class",
                          OrderUploadActivity.class.getSimpleName());
        reportEvent("onSaveInstanceState_orderUpload",
                    reportingData);
        Logger.d("onSaveInstanceState - orderId=" + mOrderUploadViewModel.getOrder()
                                                                         .get_id() + ", status=" + mOrderUploadViewModel.getOrder()
                                                                                                                        .getStatus());
      }
    }
    catch (final Exception e)
    {
      Logger.e(e);
      Logger.d("Exception saving instance state" + e.toString());
      reportEvent("onSaveInstanceState_exception",
                  reportingData);
    }
    super.onSaveInstanceState(bundle);
  }

  /**
   * Hides the spinner, then opens the order-error screen only for a COrderFailedException; other
   * throwables are just logged.
   */
  @Override
  protected void onThrowableEvent(final CThrowableEvent event)
  {
    stopIndeterminateProgressBar();
    Logger.d("OrderPlace: onThrowableEvent" + event);
    if (event.getThrowable() != null)
    {
      if (event.getThrowable() instanceof COrderFailedException)
      {
        startOrderErrorActivity();
      }
      else
      {
        Logger.d("OrderPlace: Order exception cannot be intercepted here, instead getting " + event.getThrowable()
                                                                                                   .getClass());
      }
    }
  }

  /**
   * Reports the failure with project ids when there is an order. In the background the retry
   * screen is not opened; the next resume() sees a complete upload with failures and opens it
   * then.
   */
  public void uploadFailed()
  {
    Logger.d("OrderPlace: Uploads failed");
    final Order order = mOrderUploadViewModel.getOrder();
    if (order != null)
    {
      reportError("Upload failed.  Start upload retry activity", null, order, OrderUtils.getProjectIdsForOrder(order), "upload_failed");
    }
    else
    {
      reportError("Upload failed.  Start upload retry activity", null, null, null, "upload_failed_order_null");
    }
    if (isForeground())
    {
      startUploadRetryActivity();
    }
  }

  /**
   * Marks the upload as handled first so resume() can detect a repeat. With zero failed files the
   * projects are updated and the order placed; otherwise the retry path runs. JpegMini is closed
   * after either branch.
   */
  public void uploadFinished()
  {
    isUploadFinished = true;
    Logger.d("OrderPlace: Uploads complete");
    final int failed = ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig());
    if (failed == 0)
    {
      Logger.d("OrderPlace: update project and place order");
      updateProjectsAndPlaceOrder();
    }
    else
    {
      uploadFailed();
    }
    UploaderCompressionHelper.closeJpegMini();
  }

  /**
   * Passes the list straight to startUpload; startUploadingOrPlaceOrder calls it whenever there
   * are photos to upload.
   */
  public void verifyConnectionPreference(List<Uploadable> uploadables)
  {
    startUpload(uploadables);
  }
}
