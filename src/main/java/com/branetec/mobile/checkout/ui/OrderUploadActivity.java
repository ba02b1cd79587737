/*
 * Runs the last step of checkout: it uploads an order's photos and then places the order, sending
 * the user to the confirmation, payment-error, order-error or upload-retry screen. onCreate fills
 * the shared view model with the order, payment and fail reason, taken from the saved bundle or
 * the launch intent. Each onResume fetches a missing order and project list, then resume() picks
 * the next step from the order status and the ThreadedUploader state. The single listener field
 * turns upload completion into uploadFinished, which updates projects and then calls placeOrder.
 * Results from the screens started here come back through onActivityResult, which either flags a
 * retry for the next resume or finishes the activity; markUploadComplete detaches the listener.
 */
package com.branetec.mobile.checkout.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.lifecycle.d0;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.CNotificationManager;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.dialog.CDataUseAlertDialog;
import com.branetec.mobile.checkout.ui.viewModels.OrderUploadViewModel;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.Uploadable;
import com.branetec.mobile.checkout.uploader.UploaderCompressionHelper;
import com.branetec.mobile.checkout.uploader.UploaderListener;
import com.branetec.mobile.checkout.uploader.config.OrderUploaderConfig;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.OrderUploadUtil;
import com.branetec.mobile.checkout.util.OrderUtils;

import f.a.f1.b_2;
import f.a.k0;
import f.a.n0;
import f.a.u0.c_2;
import f.a.w0.a_2;
import f.a.z0.f_2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderUploadActivity extends BaseActivity implements CDataUseAlertDialog.DataUseAlertDialogListener {
    /**
     * The class name, also used as the logger tag.
     */
    public static final String TAG = OrderUploadActivity.class.getName();
    private static final CLogger sLogger = CLogger.getInstance(TAG);

    /**
     * Bundle key for the stored fail reason; saved in onSaveInstanceState and read back in
     * getDataFromBundle.
     */
    public static final String ORDER_FAIL_REASON = "order_fail_reason";
    /**
     * Key for the serialized order. Its value equals the literal "order" that getInputFromIntent
     * checks, so intents built by getIntentForNotification are readable by the normal intent path.
     */
    public static final String ORDER_DATA = "order";

    /**
     * Bundle key for the retry flag, so a retry chosen just before the activity is recreated still
     * runs on the next resume.
     */
    public static final String RETRY_REQUESTED = "retry_requested";
    /**
     * Bundle key for isRetail, which the saved bundle holds but the view model does not.
     */
    private static final String IS_RETAIL = "is_retail";


    /**
     * Request code for both the upload retry screen and the order error screen, so a retry result
     * from either one sets the retry flag.
     */
    public static int UPLOAD_RETRY_ATTEMPT_CODE = 1210;

    /**
     * Compared against the result code in onActivityResult, not the request code; together with
     * UPLOAD_RETRY_ATTEMPT_CODE it marks a user's retry request.
     */
    public static int UPLOAD_RETRY_REQUEST_CODE = 1230;
    private OrderUploadViewModel mOrderUploadViewModel;
    private RelativeLayout mProgressBarLayout;
    private ProgressBar mTransitionProgress;
    private OrderUploadUtil mOrderUploadUtil;
    private OrderUploadProgressFragment mUploadProgressFragment;
    /**
     * Set only by exitActivity; onResume checks it so a resume that arrives after finish() starts
     * no new work.
     */
    private boolean mActivityExiting;
    /**
     * True when the launch intent carried "p2r_selected_store" or the saved bundle said so;
     * placeOrder then skips the payment lookup.
     */
    private boolean isRetail = false;
    /**
     * Only ever set to true, in uploadFinished; resume uses it with isListening to avoid handling
     * upload completion twice.
     */
    private boolean isUploadFinished = false;

    /**
     * The flag is set before finish() so that a resume arriving before destruction is ignored.
     */
    private void exitActivity() {
        mActivityExiting = true;
        finish();
    }


    /**
     * No screen category is supplied for analytics reporting from this screen.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Restores the view model from a saved bundle: fail reason, retry flag, retail flag and the
     * order JSON. If the bundle has no order, it falls back to the launch intent.
     */
    private void getDataFromBundle(Bundle savedInstanceState) {

        sLogger.debug("onCreate has savedInstanceState");
        JSONObject reportingData = new JSONObject();
        reportEvent("orderUpload_getDataFromBundle", reportingData);

        // Nothing is restored without a bundle or view model, but the event above has already been
        // sent.
        if (savedInstanceState == null || mOrderUploadViewModel == null)
            return;

        try {
            reportingData.put("class", "OrderUploadActivity");
            mOrderUploadViewModel.setOrderFailReason(savedInstanceState.getString(ORDER_FAIL_REASON));
            mOrderUploadViewModel.setRetryRequested(savedInstanceState.getBoolean(RETRY_REQUESTED, false));
            isRetail = savedInstanceState.getBoolean(IS_RETAIL, false);
            String orderString = savedInstanceState.getString(ORDER_DATA);
            // A bundle can exist without order data, for example when onSaveInstanceState ran
            // while the view model held no order, because only then is ORDER_DATA left out.
            if (orderString != null) {
                // A malformed string makes the JSONObject constructor throw JSONException, caught
                // below, which leaves the order unset; getOrderDataAndResume then fetches it from
                // the server.
                Order order = Order.newFromJSON(new JSONObject(orderString));
                mOrderUploadViewModel.setOrder(order);
                if (order != null) {
                    reportingData.put("orderId", order.get_id());
                }
            } else {
                sLogger.debug("onCreate has savedInstanceState but missing order data");
                reportEvent("missing_order_in_bundle", null);
                getInputFromIntent();
            }
        } catch (JSONException e) {
            reportError("Error getting order out of bundle", e, null, null, "bundle_failed");
            e.printStackTrace();
        }
    }

    /**
     * Reads the "order" extra and the optional "payment_info" extra as JSON into the view model,
     * and derives isRetail from whether "p2r_selected_store" is present.
     */
    private void getInputFromIntent() {
        Intent intent = getIntent();

        // Reports the problem and shows the error dialog, which closes the activity when
        // dismissed.
        if (intent == null)
        {
            reportErrorAndAlertUser("Intent is null", null, null, "intent_is_null", true);
        }

        try {
            if (intent.hasExtra("order")) {

                // Has its own try so that a bad order string is reported while the payment and
                // isRetail are still read.
                try {
                    Order order = Order.newFromJSON(new JSONObject(intent.getStringExtra("order")));
                    mOrderUploadViewModel.setOrder(order);

                } catch (Exception e) {
                    e.printStackTrace();
                    reportErrorAndAlertUser("Exception thrown getting order from intent", e, null, "invalid_order_in_intent", true);
                }
                if (intent.hasExtra("payment_info")) {

                    // The payment is only passed on to the confirmation screen, so a parse failure
                    // is logged as a verbose event and the user is not alerted.
                    try {
                        Payment payment = Payment.newFromJSON(new JSONObject(intent.getStringExtra("payment_info")));
                        mOrderUploadViewModel.setPayment(payment);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SplunkReporter.getInstance().reportEvent("invalid_payment_in_intent", getSession(), null, AReporter.LogLevel.VERBOSE);

                    }

                }

                isRetail = intent.hasExtra("p2r_selected_store");


            } else {

                // Without an order extra, the user is alerted only when the view model holds no
                // order either.
                reportEvent("missing_order_in_intent", null);

                if (mOrderUploadViewModel.getOrder() == null) {
                    showErrorDialog(true);
                }

            }
        } catch (Exception e) {
            reportErrorAndAlertUser("Exception thrown from intent", e, mOrderUploadViewModel.getOrder(), "intent_exception", true);
        }

    }

    /**
     * The view model and upload util are created before reading input, because both input paths
     * write into the view model. A saved bundle takes priority over the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_upload);
        setTitle(getString(R.string.sf_upload_image_activity_title));

        mTransitionProgress = (ProgressBar) findViewById(R.id.transitionProgressBar);
        mProgressBarLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);
        mOrderUploadViewModel = d0.c(this).a(OrderUploadViewModel.class);
        mOrderUploadUtil = new OrderUploadUtil();

        if (savedInstanceState != null) {
            getDataFromBundle(savedInstanceState);
        } else {
            // This is the default state when launching the activity.
            mOrderUploadViewModel.setRetryRequested(false);
            getInputFromIntent();
        }
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Builds an intent that reopens this screen with the order serialized under ORDER_DATA. A null
     * order gives an intent without the extra; the event is reported, and on launch
     * getInputFromIntent shows the error dialog if no order is held.
     */
    public static Intent getIntentForNotification(CSFSession session, Order order) {
        Context context = session.getContext();
        Intent intent = new Intent(context, OrderUploadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // In case activity is already running, clears it out before bringing back to foreground.
        if (order != null) {
            String orderString = CUiUtils.convertOrder2String(order);
            intent.putExtra(ORDER_DATA, orderString);
        } else {
            SplunkReporter.getInstance().reportEvent("get_intent_order_null", session, new JSONObject(), AReporter.LogLevel.VERBOSE);
        }

        return intent;
    }

    /**
     * Makes sure an order is present, fetching the shopping cart from the server when the view
     * model has none, then continues to getProjectListAndResume. The order is then checked there.
     */
    private void getOrderDataAndResume() {
        if (mOrderUploadViewModel.getOrder() == null) {
            // We should have an order, but we don't.  Get it and resume.
            mDisposables.b(mOrderUploadViewModel.getShoppingCartFromServer()
                    .b1(f.a.d1.b_2.d())
                    .G0(f.a.s0.d.a_2.c())
                    .c1(new f_2<Order>() {

                        @Override
                        public void onError(Throwable e) {
                            reportErrorAndAlertUser("Could not get order", e, mOrderUploadViewModel.getOrder(), "error_getting_order", true);
                        }

                        @Override
                        public void onSuccess(Order order) {
                            reportEvent("got_missing_order", new JSONObject());
                            getProjectListAndResume(order);
                        }
                    })
            );

        } else {
            getProjectListAndResume(mOrderUploadViewModel.getOrder());
        }
    }

    /**
     * An order counts as usable only with an id and at least one ship bin. Anything else shows the
     * exiting error dialog, and resume is not reached.
     */
    private void getProjectListAndResume(Order order) {

        if (order == null || order.get_id() == null ||
            order.getShipBinsList() == null || order.getShipBinsList().size() == 0)
        {
            reportErrorAndAlertUser("Invalid order", null, mOrderUploadViewModel.getOrder(), "invalid_order", true);
            return;
        }
        sLogger.debug("onResume - orderId=" + order.get_id() + ", status=" + order.getStatus());

        // Projects are fetched only when the view model has none, so later resumes reuse the
        // cached list and go straight to resume().
        if (mOrderUploadViewModel.getProjectList() == null || mOrderUploadViewModel.getProjectList().size() == 0) {
            reportEvent("refreshing_projects", null);
            mDisposables.b(
                    OrderPlacerHelper.getProjectsFromOrder(this, order)
                            .b1(f.a.d1.b_2.d())
                            .G0(f.a.s0.d.a_2.c())
                            .c1(new f_2<List<Project>>() {
                                @Override
                                public void onError(Throwable e) {
                                    reportErrorAndAlertUser("Could not get order or projects", e, mOrderUploadViewModel.getOrder(), "get_projects_from_order_failed", true);
                                }

                                @Override
                                public void onSuccess(List<Project> list) {
                                    // The list is stored before resume() because
                                    // startUploadingOrPlaceOrder and viewModelIsValid read it from
                                    // the view model.
                                    mOrderUploadViewModel.setProjectList(list);
                                    resume();
                                }

                            })
            );
        } else {
            resume();
        }
    }


    // Report the current state of photos that are being uploaded.
    private JSONObject getReportingData(String uploadEvent) {

        // Each count asks the shared ThreadedUploader using a new OrderUploaderConfig. With 3 of 5
        // files done and 1 failed, it gives successful "3/5" and failed "1/5". Exceptions are
        // swallowed, so the caller may get a partly filled object.
        JSONObject data = new JSONObject();

        try {

            if (uploadEvent!= null) {
                data.put("uploadEvent", uploadEvent);
            }

            int numCompleted = ThreadedUploader.getInstance().getNumSucceededFiles(new OrderUploaderConfig());
            int numTotal = ThreadedUploader.getInstance().getNumTotalFiles(new OrderUploaderConfig());
            int numFailed =  ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig());

            data.put("successful", numCompleted + "/" + numTotal);
            data.put("failed", numFailed + "/" + numTotal);
            data.put("class", "OrderUploadActivity");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Maps a fail reason to the next screen, checking in order. A Confirmed status wins over any
     * reason. "order_incorrect_state" does nothing. "order_already_placed" goes to confirmation,
     * which itself returns without navigating unless the status is Confirmed. Payment reasons go
     * to the payment error screen, and everything else, including null, goes to the order error
     * screen.
     */
    private void handleOrderFailed(String failReason) {

        if (isOrderConfirmed()) {
            sLogger.debug("OrderPlace: handleOrderFailed: order is already in confirmed state");

            startOrderConfirmationActivity();

        } else if (failReason != null && failReason.equals("order_incorrect_state")) {
            // Nothing is done for an order in an incorrect state.

        } else if (failReason != null && failReason.equals("order_already_placed")) {
            sLogger.debug("OrderPlace: handleOrderFailed: place order error indicates order is already placed");
            startOrderConfirmationActivity();

        } else if (failReason != null && (
                failReason.contains("order_payment_error") ||
                        failReason.equals("order_payment_paypal_error"))) {

                TrackingManager.getInstance().trackPlaceOrderErrorEvent(this, failReason);
                startOrderPaymentErrorActivity(failReason);
        } else {
            TrackingManager.getInstance().trackPlaceOrderErrorEvent(this, failReason);
            startOrderErrorActivity();
        }
    }

    /**
     * Called when placing the order or updating projects fails. The helper updates the order
     * status and returns an exception carrying the reason code, which is stored as the fail
     * reason.
     */
    private void handlePlaceOrderFailed(Throwable e) {

        sLogger.error("OrderPlace: Place order failed");
        if (e != null) {
            e.printStackTrace();
        }
        stopIndeterminateProgressBar();

        Order order = mOrderUploadViewModel.getOrder();
        COrderFailedException orderFailedException = OrderPlacerHelper.updateStatusAndNotifyOrderFailed(getSession(), order, e);

        String reason = orderFailedException.getReasonCode();
        // Storing the reason matters when the activity is in the background: the next resume sees
        // isOrderFailed and sends the reason through handleOrderFailed.
        mOrderUploadViewModel.setOrderFailReason(reason);

        // Payment errors (PayPal or card) are reported and shown on the payment error screen.
        if (reason != null && (reason.contains("order_payment_error")
                || reason.equals("order_payment_paypal_error")))
        {
            // The PayPal reason is checked by equality first; any other reason containing
            // "order_payment_error" is reported as a card error.
            if (reason.equals("order_payment_paypal_error")) {
                OrderPlacerHelper.reportPayPalError(orderFailedException, getSession(), mOrderUploadViewModel.getOrder());
            } else {
                OrderPlacerHelper.reportCreditCardError(orderFailedException, getSession(), mOrderUploadViewModel.getOrder());
            }

            TrackingManager.getInstance().trackPlaceOrderErrorEvent(this, reason);

            // The payment error is reported and tracked even in the background, but the screen
            // opens only in the foreground.
            if (isForeground()) {
                startOrderPaymentErrorActivity(reason);
            }
        } else if (isForeground())
        {
            handleOrderFailed(reason);
        }

    }


    /**
     * Used by onBackPressed; while the uploader for the order config is not complete, back presses
     * are ignored.
     */
    private boolean hasPendingImageUploads() {
        return !ThreadedUploader.isComplete(new OrderUploaderConfig());
    }

    private boolean isActivityExiting() {
        return mActivityExiting;
    }

    /**
     * The status is compared to "Confirmed" ignoring case, so "CONFIRMED" also counts.
     */
    private boolean isOrderConfirmed() {
        return (mOrderUploadViewModel.getOrder() != null &&
                mOrderUploadViewModel.getOrder().getStatus() != null && mOrderUploadViewModel.getOrder().getStatus().equalsIgnoreCase("Confirmed"));
    }

    /**
     * Failed means a non-empty stored reason, or a status containing "failed" in any case; for
     * example "PaymentFailed" lowercases to "paymentfailed" and matches. When no reason is stored,
     * the order must be non-null, which getProjectListAndResume ensures before resume runs.
     */
    private boolean isOrderFailed() {
        return (mOrderUploadViewModel.getOrderFailReason() != null && !mOrderUploadViewModel.getOrderFailReason().isEmpty()) ||
                 mOrderUploadViewModel.getOrder().getStatus().toLowerCase().contains("FAILED".toLowerCase());
    }

    /**
     * Only runs in the foreground. When skipped, mUploadProgressFragment stays null, so the next
     * per-file callback tries again. onUploadStarted calls it even when the field is already set.
     */
    private void launchUploadProgressFragment() {

        if (isForeground()) {
            mUploadProgressFragment = OrderUploadProgressFragment.getInstance();
            sLogger.debug("Starting upload progress fragment " + mUploadProgressFragment);

            getSupportFragmentManager()
                    .j()
                    .C(R.id.upload_progress_container, mUploadProgressFragment)
                    .q();
        }
    }

    /**
     * Acknowledges upload results, detaches the listener field and clears the fail reason. It is
     * called on confirmation, on error-dialog exit and on every onDestroy. Removal works because
     * the same final listener instance is passed to every add.
     */
    private void markUploadComplete() {

        sLogger.debug("OrderPlace: marking upload as complete and removing listener");

        ThreadedUploader.getInstance().acknowlegeUploadResults(new OrderUploaderConfig());
        ThreadedUploader.getInstance().removeListener(new OrderUploaderConfig(), listener);
        mOrderUploadViewModel.setOrderFailReason(null);
    }

    /**
     * Chooses how to place the order. Retail orders and orders without a paymentId are placed with
     * a null payment; otherwise the account payment is fetched by id first and passed into the
     * place-order request.
     */
    private void placeOrder() {

        sLogger.debug("OrderPlace: placeOrder request");

        k0<Order> orderSingle;


        if (isRetail) {

            orderSingle = OrderPlacerHelper.getPlaceOrderSingle(this, getSession(), mOrderUploadViewModel.getOrder(), null);

        } else if (!TextUtils.isEmpty(mOrderUploadViewModel.getOrder().getPaymentId())) {
            orderSingle = AccountPaymentResource.getInstance()
                    .getPaymentSingle(getApplicationContext(), mOrderUploadViewModel.getOrder().getPaymentId())
                    .Z(payment -> OrderPlacerHelper.getPlaceOrderSingle(this, getSession(), mOrderUploadViewModel.getOrder(), payment));
        } else {

            orderSingle = OrderPlacerHelper.getPlaceOrderSingle(this, getSession(), mOrderUploadViewModel.getOrder(), null);

        }

        // onSubscribe keeps no handle and this chain is not added to mDisposables, so leaving the
        // activity does not cancel the order request from here.
        orderSingle
                .b1(f.a.d1.b_2.d())
                .G0(f.a.s0.d.a_2.c())
                .Q(() -> sLogger.debug("OrderPlace: Detected disposal of placeOrderSingle"))
                .a(new n0<Order>() {
                    @Override
                    public void onSubscribe(c_2 d) {

                    }

                    @Override
                    public void onSuccess(Order order) {
                        sLogger.debug("OrderPlace: placeOrder done status=" + order.getStatus());
                        // The returned order replaces the stored one, so isOrderConfirmed sees the
                        // new status. In the background, the next resume finds Confirmed and opens
                        // confirmation then.
                        mOrderUploadViewModel.setOrder(order);

                        if (isForeground()) {
                            startOrderConfirmationActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handlePlaceOrderFailed(e);
                    }
                });

    }

    /**
     * Looks up the active session, then reports the failure with the order id. A null order or id
     * gives a null orderId. If the session lookup fails, only the stack trace is printed.
     */
    private void reportError(String info, Throwable throwable, Order order, String projectIds, String reason) {

        sLogger.error(info);
        mDisposables.b(
                CSessionManager.getInstance()
                        .getActiveSessionObservable(getApplicationContext())
                        .b1(f.a.d1.b_2.d())
                        .c1(new f_2<ISFSession>() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onSuccess(ISFSession session) {
                                String orderId = null;
                                if (order != null &&
                                        order.get_id() != null) {
                                    orderId = order.get_id().toString();
                                }
                                SplunkReporter.getInstance().reportOrderFailed(session, orderId, projectIds, throwable, reason);
                            }
                        })
        );

    }

    /**
     * An order with no data gives empty project ids. The report is sent without waiting, while the
     * dialog is shown at once.
     */
    private void reportErrorAndAlertUser(String info, Throwable throwable, Order order, String reason, boolean exitActivity) {

        String projectIds = order != null ? OrderUtils.getProjectIdsForOrder(order) : "";
        reportError(info, throwable, order, projectIds, reason);
        showErrorDialog(exitActivity);

    }


    /**
     * Sends a verbose event once the active session is available. The data may be null, as many
     * callers pass.
     */
    private void reportEvent(String event, JSONObject data) {
        mDisposables.b(
            CSessionManager.getInstance()
                    .getActiveSessionObservable(getApplicationContext())
                    .b1(f.a.d1.b_2.d())
                    .c1(new f_2<ISFSession>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onSuccess(ISFSession session) {
                            SplunkReporter.getInstance().reportEvent(event, session, data, AReporter.LogLevel.VERBOSE);
                        }
                    })
        );
    }


    /**
     * Adds the item's completion code, when present, to the progress counts before reporting.
     */
    private void reportUploadFailed(ThreadedUploaderItem item, String event, String uploadEvent) {
        JSONObject reportingData = getReportingData(uploadEvent);
        try {

            if (item.getCompletionCode() != null) {
                reportingData.put("upload_file_failed_reason", item.getCompletionCode());
            }
            reportEvent(event, reportingData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reportUploadProgress(String event, String uploadEvent) {
        JSONObject reportingData = getReportingData(uploadEvent);
        try {
            reportEvent(event, reportingData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses the next step, with earlier checks taking precedence: confirmed order, failed order,
     * finished uploads with failures, idle uploader, finished uploads without failures, and
     * otherwise uploads still running.
     */
    private void resume() {

        if (isOrderConfirmed()) {
            sLogger.debug("onResume:  Detected order is already placed");
            reportEvent("place_order_resume_order_confirmed", null);

            startOrderConfirmationActivity();

        } else if (isOrderFailed()) {

            sLogger.debug("onResume:  Detected order failed");
            Order order = mOrderUploadViewModel.getOrder();
            reportError("place_order_resume_order_failed", null, order, OrderUtils.getProjectIdsForOrder(order), "place_order_resume_order_failed");
            handleOrderFailed(mOrderUploadViewModel.getOrderFailReason());

        } else if (ThreadedUploader.isComplete(new OrderUploaderConfig()) && ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig()) > 0) {

            // There are upload failures.  Either retry them if that was requested or offer a retry.

            if (mOrderUploadViewModel.isRetryRequested()) {
                sLogger.debug("onResume:  Detected upload failures and retry has been requested");
                reportEvent("place_order_resume_retry_requested", null);
                retryFailures();

            } else {

                sLogger.debug("onResume:  Detected upload failures");
                reportEvent("place_order_resume_upload_failures", null);
                startUploadRetryActivity();
            }

        } else if (ThreadedUploader.isIdle(new OrderUploaderConfig())) {
            sLogger.debug("onResume:  Uploader is idle, start the process...");
            startUploadingOrPlaceOrder();
        } else if (ThreadedUploader.isComplete(new OrderUploaderConfig()) && ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig()) == 0)
        {
            // Upload is complete.



            if (ThreadedUploader.isListening(new OrderUploaderConfig(),listener) && isUploadFinished) {
                // The completion event was already handled while still listening; nothing more to do.
                reportEvent("place_order_resume_upload_finished_still_listening", null);
                sLogger.debug("onResume:  OrderPlace: Uploader is done, but still listening or already handled the alluploaded event. status=" + mOrderUploadViewModel.getOrder().getStatus());
            } else {
                // Not listening or the completion event was missed, so finish the upload here.


                sLogger.debug("onResume:  OrderPlace: Uploader is done, but not listening or missed the alluploaded event. status=" + mOrderUploadViewModel.getOrder().getStatus());
                reportEvent("place_order_resume_lost_listener_or_upload_not_finished", null);
                uploadFinished();

            }



        } else
        {
            // Uploads are still running; listen for their completion.
            reportEvent("place_order_resume_upload_not_finished", null);
            sLogger.debug("onResume:  Uploader is not done, not idle, continue... getAllFiles: " + ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig()));
            // Re-attaching lets onAllComplete reach uploadFinished; onDestroy removed the listener
            // if the activity was recreated.
            ThreadedUploader.addListener(new OrderUploaderConfig(),listener);

        }
    }

    /**
     * Re-queues failed uploads. The listener is added before the retry so that completion events
     * from retried items reach uploadFinished. The retry flag is cleared so a later resume does
     * not retry again.
     */
    private void retryFailures() {


        f.a.c_2.R(new a_2() {
            @Override
            public void run() throws Exception {
                List<ThreadedUploaderItem> items =  ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig());
                sLogger.debug("OrderPlace: before retry getAllFiles=" + items.size());
                ThreadedUploader.addListener(new OrderUploaderConfig(), listener);
                ThreadedUploader.retryFailedItems(new OrderUploaderConfig());
                items = ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig());
                mOrderUploadViewModel.setRetryRequested(false);
                sLogger.debug("OrderPlace: after retry getAllFiles=" + items.size());
            }
        }).J0(f.a.d1.b_2.d()).F0();
    }

    private void showErrorDialog(boolean exit) {

        // Every caller in this class passes true, so dismissing the dialog detaches the uploader
        // listener and closes the activity.
        final boolean exitActivity = exit;

        androidx.appcompat.app.c_2 alertDialog = new androidx.appcompat.app.c_2.a_2(this).a();

        alertDialog.setTitle(getString(R.string.sf_order_failed_text));
        alertDialog.l(getString(R.string.sf_order_failed_detail_text));
        alertDialog.d(DialogInterface.BUTTON_NEUTRAL, getString(R.string.sf_order_btn_submit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (exitActivity) {
                            markUploadComplete();
                            exitActivity();
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Covers the screen while a request with no per-file progress runs; it is hidden again by
     * onUploadStarted or by the navigation methods.
     */
    private void showIndeterminateProgressBar() {
        mProgressBarLayout.setVisibility(View.VISIBLE);
        mTransitionProgress.setVisibility(View.VISIBLE);
        mTransitionProgress.setIndeterminate(true);
    }


    /**
     * Stops the progress bar first, even when it then returns because the order is not Confirmed.
     */
    private void startOrderConfirmationActivity() {
        sLogger.debug("OrderPlace: startOrderConfirmationActivity");
        stopIndeterminateProgressBar();

        if (!isOrderConfirmed()) {
            sLogger.debug("OrderPlace: Detected starting order confirmation when the order has not been placed.");
            return;
        }

        // Notifications are cleared before leaving for confirmation; request 1005 is matched in
        // onActivityResult, which finishes this activity on any result.
        CNotificationManager.cancelAllNotificatins(getApplicationContext());
        Intent intent = COrderConfirmationActivity.getIntent(getSession(), mOrderUploadViewModel.getOrder(), mOrderUploadViewModel.getPayment());
        intent.putExtra("order_multi_tracking", OrderUtils.isMultiTrackingOrder(mOrderUploadViewModel.getOrder(), CatalogDataManager.getInstance().getCatalog()));
        startActivityForResult(intent, 1005);
        // OK to mark upload complete.  Leaving this on could potentially re-subscribe UploaderListener on activity resume.
        markUploadComplete();
    }

    /**
     * Shares UPLOAD_RETRY_ATTEMPT_CODE with the retry screen, so a retry result from the order
     * error screen also sets the retry flag.
     */
    private void startOrderErrorActivity() {
        sLogger.debug("OrderPlace: startOrderErrorActivity");
        Intent intent = PlacedOrderDetailsActivity.getPlaceOrderFailedIntent(getSession(), mOrderUploadViewModel.getOrder());

        startActivityForResult(intent, UPLOAD_RETRY_ATTEMPT_CODE);
    }

    /**
     * Hides progress and clears notifications before opening the payment error screen with request
     * 1007; its result, like any other, finishes this activity.
     */
    private void startOrderPaymentErrorActivity(String errorCode) {
        sLogger.debug("OrderPlace: startOrderPaymentErrorActivity");
        stopIndeterminateProgressBar();
        CNotificationManager.cancelAllNotificatins(getApplicationContext());
        startActivityForResult(OrderPaymentErrorActivity.getIntent(getSession(), mOrderUploadViewModel.getOrder(), errorCode), 1007);
    }

    /**
     * Gets the collection id for the monthly album, then starts the shared uploader with the
     * listener field. The progress bar shown here stays up until onUploadStarted hides it.
     */
    private void startUpload(List<Uploadable> files) {

        sLogger.debug("startUploading");
        showIndeterminateProgressBar();


        final String albumName = mOrderUploadUtil.getMonthlyAlbumName(this);

        mDisposables.b(
                OrderPlacerHelper.getCollectionIdForOrderUploadsSingle(this, albumName)
                        .b1(f.a.d1.b_2.d())
                        .G0(f.a.s0.d.a_2.c())
                        .Q(new a_2() {
                            @Override
                            public void run() throws Exception {
                                sLogger.debug("Detected disposed stream in getting album id");
                            }
                        })
                        .c1(new f_2<String>() {

                            @Override
                            public void onError(Throwable e) {
                                sLogger.error("Getting album id failed");
                                e.printStackTrace();
                                // Without a collection id nothing is uploaded, so the user is
                                // alerted and the activity exits.
                                reportErrorAndAlertUser("Getting album id failed", e, mOrderUploadViewModel.getOrder(), "get_album_id_failed", true);
                            }

                            @Override
                            public void onSuccess(String collectionId) {
                                sLogger.debug("onSuccess get collectionId before start upload");
                                reportEvent("place_order_start_uploading", null);

                                ThreadedUploader.getInstance().startUpload(new OrderUploaderConfig(), getSession(), files, collectionId, albumName, listener, true);

                                sLogger.debug("onSuccess get collectionId after start upload");

                            }
                        }));
    }

    /**
     * With no failed files it returns at once, leaving the progress bar and screen as they are.
     */
    private void startUploadRetryActivity() {
        int failCount = ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig());
        sLogger.debug("OrderPlace: startUploadRetryActivity - failedCount: " + failCount);

        if (failCount <= 0) {
            return;
        }
        Intent intent = OrderUploadRetryActivity.getIntent(getSession(), mOrderUploadViewModel.getOrder());


        stopIndeterminateProgressBar();

        startActivityForResult(intent, UPLOAD_RETRY_ATTEMPT_CODE);
    }


    /**
     * Needs an order and a non-empty project list. With photos to upload, it starts the upload
     * path. With none, it places the order directly, skipping updateProjectsAndPlaceOrder.
     */
    private void startUploadingOrPlaceOrder() {

        if (!viewModelIsValid())
        {
            reportErrorAndAlertUser("View model data is invalid", null, null, "invalid_view_model", true);
            return;
        }

        List<Uploadable> uploadFiles = mOrderUploadUtil.getUploadablePhotos(mOrderUploadViewModel.getProjectList(), false, true);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            verifyConnectionPreference(uploadFiles);

        } else {
            sLogger.debug("no images to upload, placing the order");

            reportEvent("place_order_no_images_to_upload", null);
            showIndeterminateProgressBar();
            placeOrder();
        }
    }

    /**
     * Hides both views that showIndeterminateProgressBar made visible.
     */
    private void stopIndeterminateProgressBar() {
        mTransitionProgress.setVisibility(View.GONE);
        mProgressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Builds one update stream per project from the project list and the uploaded file records.
     * placeOrder runs only from onComplete, after every update has finished without error; an
     * error goes to handlePlaceOrderFailed instead.
     */
    private void updateProjectsAndPlaceOrder() {

        showIndeterminateProgressBar();
        List projectUpdateList = OrderPlacerHelper.getProjectUpdateObservables(this, mOrderUploadViewModel.getProjectList(),
                                ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig()));

        mDisposables.b(
                (c_2) k0.w0(projectUpdateList)
                        .j6(f.a.d1.b_2.d())
                        .j4(f.a.s0.d.a_2.c())
                        .l6(new b_2<Project>() {

                            @Override
                            public void onComplete() {
                                sLogger.debug("OrderPlace: All projects updated successfully after tag replacement. ");
                                placeOrder();
                            }

                            @Override
                            public void onError(Throwable e) {
                                sLogger.error("OrderPlace: Error updating project after tag replacement");
                                handlePlaceOrderFailed(e);
                            }

                            @Override
                            public void onNext(Project toDiscard) {
                                sLogger.debug("OrderPlace: Project updated successfully after tag replacement: " + toDiscard.getId());
                            }
                        }));
    }

    /**
     * Both an order and at least one project are required; an empty list counts as invalid.
     */
    private boolean viewModelIsValid()
    {
        if ( mOrderUploadViewModel.getOrder() == null)
        {
            return false;
        }

        return (mOrderUploadViewModel.getProjectList() != null && mOrderUploadViewModel.getProjectList().size() != 0);

    }

    /**
     * Clears the retry flag, then sets it again only for a retry result, and passes the result
     * code up to the caller. For example, the retry screen returning 1230 to request 1210 keeps
     * this activity open, and the next onResume runs retryFailures. Every other result finishes
     * the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        sLogger.debug("OrderPlace: upload progress - received onActivityResult. resultCode=" + resultCode + ", requestCode=" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        mOrderUploadViewModel.setRetryRequested(false);

        // Set to result of this result so it propagates back up to the calling activity.
        setResult(resultCode);

        if (resultCode == RESULT_OK) {
            // There's nothing more to do, so close this activity.
            exitActivity();

        } else if (resultCode == UPLOAD_RETRY_REQUEST_CODE && requestCode == UPLOAD_RETRY_ATTEMPT_CODE) {

            // Retry the failed uploads on the next resume.
            mOrderUploadViewModel.setRetryRequested(true);

        } else if (resultCode == 1006 &&
                   requestCode == 1005) {
            exitActivity();

        } else if (resultCode == 1) {
            exitActivity();
        } else
        {
            exitActivity();
        }
    }



    /**
     * Back is ignored while uploads are pending; the default handling runs only when the uploader
     * is complete. The event is reported in both cases.
     */
    @Override
    public void onBackPressed() {

        try {
            JSONObject reportingData = new JSONObject();
            reportingData.put("class", "OrderUploadActivity");
            if (hasPendingImageUploads()) {
                sLogger.debug("OrderUploadActivity back button press detected during uploading");
                reportingData.put("hasPendingImageUploads", "true");
            } else {
                reportingData.put("hasPendingImageUploads", "false");
                super.onBackPressed();
            }
            reportEvent("back_pressed", reportingData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Recomputes the photo list from the projects rather than reusing an earlier list, then starts
     * the upload.
     */
    @Override
    public void onDataAlertContinue() {
        startUpload(mOrderUploadUtil.getUploadablePhotos(mOrderUploadViewModel.getProjectList(), false, true));
    }

    /**
     * Runs on every destroy, including recreation. The listener is detached here and attached
     * again by resume or retryFailures when uploads are still running.
     */
    @Override
    public void onDestroy() {
        sLogger.debug("onDestroy()");
        markUploadComplete();
        super.onDestroy();
    }

    /**
     * Only reports the event; the new intent's extras are not read, so the order already in the
     * view model stays in use.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            JSONObject reportingData = new JSONObject();
            reportingData.put("class", "OrderUploadActivity");
            reportEvent("order_upload_new_intent", reportingData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sLogger.debug("onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        reportEvent("place_order_onPause", null);
        sLogger.debug("onPause()");
    }

    /**
     * Each resume re-runs the full chain: order fetch, project fetch, then the decision in
     * resume().
     */
    @Override
    public void onResume() {
        super.onResume();

        sLogger.debug("onResume()");

        if (!isActivityExiting()) {
            getOrderDataAndResume();
        } else {
            sLogger.debug("onResume: detected activity should be exiting, so do nothing");
        }

    }

    /**
     * Saves exactly the keys that getDataFromBundle reads, with the order as JSON text. If
     * serializing fails, the exception is reported and super still runs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        sLogger.debug("onSaveInstanceState");
        JSONObject reportingData = new JSONObject();

        try
        {
            outState.putBoolean(RETRY_REQUESTED, mOrderUploadViewModel.isRetryRequested());
            outState.putBoolean(IS_RETAIL, isRetail);
            outState.putString(ORDER_FAIL_REASON, mOrderUploadViewModel.getOrderFailReason());
            if (mOrderUploadViewModel.getOrder() != null) {
                outState.putString(ORDER_DATA, mOrderUploadViewModel.getOrder().toJSON().toString());
                reportingData.put("orderId", mOrderUploadViewModel.getOrder().get_id());
                reportingData.put("class", "OrderUploadActivity");

                reportEvent("onSaveInstanceState_orderUpload", reportingData);
                sLogger.debug("onSaveInstanceState - orderId=" + mOrderUploadViewModel.getOrder().get_id() + ", status=" + mOrderUploadViewModel.getOrder().getStatus());

            }
        } catch (Exception e) {

            e.printStackTrace();
            sLogger.debug("Exception saving instance state" + e.toString());
            reportEvent("onSaveInstanceState_exception", reportingData);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Only a COrderFailedException sends the user to the order error screen; other throwables are
     * logged after the progress bar is hidden.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent throwableEvent) {

        stopIndeterminateProgressBar();
        sLogger.debug("OrderPlace: onThrowableEvent" + throwableEvent);

        if (throwableEvent.getThrowable() != null) {

            if (throwableEvent.getThrowable() instanceof COrderFailedException) {
                startOrderErrorActivity();
            } else {
                sLogger.debug("OrderPlace: Order exception cannot be intercepted here, instead getting " + throwableEvent.getThrowable().getClass());
            }
        }
    }

    /**
     * Reports the failure with the project ids when an order exists. The retry screen opens only
     * in the foreground; otherwise the next resume finds the failures and opens it then.
     */
    public void uploadFailed () {
        sLogger.debug("OrderPlace: Uploads failed");

        Order order = mOrderUploadViewModel.getOrder();

        if (order != null) {
            reportError("Upload failed.  Start upload retry activity", null, order, OrderUtils.getProjectIdsForOrder(order), "upload_failed");
        } else {
            reportError("Upload failed.  Start upload retry activity", null, null, null, "upload_failed_order_null");
        }

        if (isForeground()) {
            startUploadRetryActivity();
        }
    }

    /**
     * Records that completion was handled, then either updates projects and places the order when
     * no file failed, or takes the failure path. The compression helper is closed in both cases.
     */
    public void uploadFinished() {

        isUploadFinished = true;
        sLogger.debug("OrderPlace: Uploads complete");

        if (ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig()) == 0) {
            sLogger.debug("OrderPlace: update project and place order");
            updateProjectsAndPlaceOrder();
        } else {
            uploadFailed();
        }

        UploaderCompressionHelper.closeJpegMini();

    }

    /**
     * Passes the list straight to startUpload.
     */
    public void verifyConnectionPreference(List<Uploadable> files) {
        startUpload(files);
    }

    /**
     * One final instance, so every add and remove on the uploader refers to the same listener.
     * Per-file callbacks launch the progress fragment if it is not set, and onAllComplete drives
     * uploadFinished.
     */
    private final UploaderListener listener = new UploaderListener() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onFileStart(ThreadedUploaderItem item) {

            sLogger.debug("OrderPlace: onFileStart: " + this);

            if (mUploadProgressFragment == null) {
                launchUploadProgressFragment();
            }
        }

        @Override
        public void onFileFailure(ThreadedUploaderItem item) {

            sLogger.debug("OrderPlace: onFileFailure: " + this);

            // Each failed file is reported with the current counts and its completion code; the
            // retry decision waits for onAllComplete.
            reportUploadFailed(item, "order_upload_failure", "onFileFailure");

            if (mUploadProgressFragment == null) {
                launchUploadProgressFragment();
            }

        }

        @Override
        public void onFileSuccess(ThreadedUploaderItem item) {
            sLogger.debug("OrderPlace: onFileSuccess: " + this);
            reportUploadProgress("upload_order_progress", "onFileSuccess");

            if (mUploadProgressFragment == null) {
                launchUploadProgressFragment();
            }


        }

        @Override
        public void onFileProgress(ThreadedUploaderItem item) {
            sLogger.debug("onFileProgress: " + this);
        }

        @Override
        public void onAllComplete() {

            sLogger.debug("OrderPlace: onAllComplete: " + this);
            // Reports the final counts before uploadFinished decides between placing the order and
            // the retry path.
            reportUploadProgress("upload_order_complete", "onAllComplete");
            uploadFinished();

        }

        @Override
        public void onUploadStarted() {

            sLogger.debug("OrderPlace: onUploadStarted: " + this);
            List<ThreadedUploaderItem> items = ThreadedUploader.getInstance().getAllFiles(new OrderUploaderConfig());
            sLogger.debug("OrderPlace: onUploadStarted: getAllFiles=" + items.size());

            reportUploadProgress("upload_order_progress", "onUploadStarted");

            // The progress bar from startUpload is hidden now that the progress fragment shows the
            // uploads.
            stopIndeterminateProgressBar();
            launchUploadProgressFragment();
        }

        @Override
        public void onUploadAcknowledged() {

        }
    };
}
