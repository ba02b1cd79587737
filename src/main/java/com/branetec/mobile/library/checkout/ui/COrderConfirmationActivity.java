/*
 * Base screen shown after placing an order, with a failure or success look chosen by the
 * "order_failed" extra. A static factory picks the mail or retail subclass and packs the order and
 * payment as strings, which getDataFromIntent and getPaymentFromIntent turn back into objects. A
 * successful order clears the saved cart and may ask for push permission and then for an app
 * rating. Done and back both finish with PLACE_ORDER_COMPLETE_CODE.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.component.COrderComponent;
import com.branetec.mobile.library.checkout.component.COrderDetailInfo;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.ui.dialog.CRateAppDialog;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.PermissionUtil;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.schedulers.Schedulers;

public abstract class COrderConfirmationActivity extends BaseActivity {

    public final static String THUMBNAIL_BITMAP = "thumbnail_bitmap";

    TextView mSectionTitle, m_ship_notification_txt;
    TextView mUpload_disclamer_txt;
    TextView mCancelOrder;
    COrderComponent mOrderComponent;
    TextView mWelcomeText;

    protected Payment mPayment;
    Order m_Order;
    ViewGroup m_shippingInfoInclude;
    ScrollView mScrollView;
    LinearLayout mButtonViewLayout;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        disableScreenCapture();
        // The layout must be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.sf_activity_order_confirmation);


        Logger.d("lifecycle debug: OnCreate Base");

        setTitle(R.string.sf_order_confirmation_activity_title);
        final Button doneButton = (Button) findViewById(R.id.button_dissmissSdk);
        m_shippingInfoInclude = (ViewGroup) findViewById(R.id.shipping_info_include);
        m_ship_notification_txt = (TextView) findViewById(R.id.ship_notification_txt_v2);
        mButtonViewLayout = (LinearLayout) findViewById(R.id.buttonview1);
        mScrollView = (ScrollView) findViewById(R.id.order_confirmation_view);
        mOrderComponent = (COrderComponent) findViewById(R.id.order_component);
        mWelcomeText = (TextView) findViewById(R.id.welcomeText);
        mCancelOrder = (TextView) findViewById(R.id.cancelOrderItemBtn);
        mSectionTitle = (TextView) findViewById(R.id.sf_sectionShipToOrPickupTitle);

        //Set custom font
        FontUtils.setCustomFontRegular(mWelcomeText);

        doneButton.setOnClickListener(m_doneHandler);
        doneButton.setText(R.string.sf_order_success_txt);

        mUpload_disclamer_txt = (TextView) findViewById(R.id.upload_disclamer_txt);


        // The multi-tracking note shows only when the extra is present and true.
        if (getIntent() != null && getIntent().hasExtra("order_multi_tracking") && getIntent().getBooleanExtra("order_multi_tracking", false)) {
            findViewById(R.id.multiple_tracking_text).setVisibility(View.VISIBLE);
        }

        // Must come after the welcome and disclaimer views are looked up, since updateUI styles
        // both.
        updateUI(getIntent().getBooleanExtra("order_failed", false));

        // m_Order is read here, and populateOrder needs it right after.
        getDataFromIntent();

        //Populate the order component with order object from intent
        populateOrder();

        // The saved cart is kept after a failed order, so the user can retry it.
        if (!getIntent().getBooleanExtra("order_failed", false)) {
            // Fire-and-forget: the clear runs on the io scheduler and its result is not observed.
            clearNewCart();
        }

        mCancelOrder.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontBold(mCancelOrder);
        mCancelOrder.setOnClickListener(view -> {
            // Only opens the browser once an order was parsed from the intent.
            if (m_Order!=null) {
                openOrderInWebBrowser(String.valueOf(m_Order.get_id()));
            }
        });
        showDialogs();
    }

    @Override
    protected void onPause() {
        Logger.d("lifecycle debug: OnPause Base");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("lifecycle debug: OnResume Base");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * Method to clear the saved shopping cart
     */
    private void clearNewCart() {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        // The Completable is subscribed with no callbacks, so errors from the clear are not
        // handled here.
        shoppingCartDataManager.clearCart(getApplicationContext()).subscribeOn(Schedulers.io()).subscribe();
    }

    private final View.OnClickListener m_doneHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d("onActivityResult " + getClass().getName() + " sending code for success: 2");
            Intent intent = new Intent();
            // The done button and back both return PLACE_ORDER_COMPLETE_CODE with an empty intent, so
            // the caller gets the same result either way.
            setResult(ShoppingCartActivity.PLACE_ORDER_COMPLETE_CODE, intent);
            finish();
        }
    };

    protected void populateOrder() {
        // Expects m_Order to be set by getDataFromIntent. The notification email comes from the
        // session's user data.
        COrderDetailInfo orderInfo = new COrderDetailInfo(false, m_Order, m_Order.getStatus());
        orderInfo.setOrder(m_Order);
        orderInfo.setNotifyToEmail(getSession().getUserData().getEmailAddress());
        mOrderComponent.setOrderInfo(orderInfo);
    }

    protected void getDataFromIntent() {

        // Deserializes the string stored under "order" by the static getIntent.
        m_Order = CUiUtils.convertString2Order(getIntent().getStringExtra("order"));
        getIntent().getParcelableExtra(THUMBNAIL_BITMAP);

    }


    @Override
    public void onBackPressed() {
        // Back gives the same result as the done button, so the caller cannot tell the two apart.
        Intent intent = new Intent();
        setResult(ShoppingCartActivity.PLACE_ORDER_COMPLETE_CODE, intent);
        finish();
    }

//  CREATE A DIFFERENT INTENT FOR EACH SUBCLASS
    public static Intent getIntent(CSFSession session,  Order order, Payment payment) {
        Intent intent;

        // Only the first ship bin's delivery method decides the screen. "MailOrder" opens the mail
        // subclass and any other value opens the retail one.
        if (order.getShipBinsList().get(0).getDeliveryMethod().equals("MailOrder")) {
            intent = new Intent(session.getContext(), CMailOrderConfirmationActivity.class);
        }
        else {
            intent = new Intent(session.getContext(), CRetailOrderConfirmationActivity.class);
        }

        intent.putExtra("payment_info", CUiUtils.convertPayment2String(payment));
        intent.putExtra("order", CUiUtils.convertOrder2String(order));
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        return intent;
    }

    protected void getPaymentFromIntent() {

        // mPayment is set only when the extra holds a non-empty string. Otherwise it keeps its
        // previous value.
        if (null != getIntent() && getIntent().hasExtra("payment_info")) {
            final String paymentStr = getIntent().getStringExtra("payment_info");
            if (null != paymentStr && !paymentStr.isEmpty()) {
                Logger.d("Payment passed into " + getClass().getName());
                mPayment = CUiUtils.convertString2Payment(getIntent().getStringExtra("payment_info"));
            }
        }
    }

    private void showDialogs() {
        PermissionUtil permissionUtil = new PermissionUtil(this);

        // When push permission is missing, the rate prompt waits until the permission dialog is
        // answered. Otherwise it is offered right away.
        if(!permissionUtil.isPermissionGranted(PermissionUtil.PERMISSIONS_REQUEST_PUSH_NOTIFICATIONS)) {
            showRequestPushPermission(getIntent().getBooleanExtra("order_failed", false));
        }
        else {
            showRateAppDialog(getIntent().getBooleanExtra("order_failed", false));
        }
    }

    public void showRequestPushPermission(boolean isFailed) {
        // For a failed order this falls through to showRateAppDialog(true), which does nothing, so
        // no prompt appears. Both dialog buttons lead to the same rate check.
        if(!isFailed && !isFinishing()) {
            requestPushPermission("order", new BranetecDialogFragment.DialogFragmentListener() {
                @Override
                public void clickedPrimaryButton(boolean isReadyChecked) { showRateAppDialog(isFailed);  }

                @Override
                public void clickedSecondaryButton(boolean isReadyChecked) { showRateAppDialog(isFailed);  }

            });
        }
        else {
            showRateAppDialog(isFailed);
        }
    }

    public void showRateAppDialog(boolean isFailed) {
        // Skipped while finishing so that no dialog is attached to a closing activity.
        // CRateAppDialog decides whether a prompt is actually due.
        if(!isFailed && !isFinishing()) {
            CRateAppDialog.showRateDialogIfNeeded(this);
        }
    }

    private void updateUI(boolean isOrderFailed) {

        if (isOrderFailed) {
            mWelcomeText.setTextAppearance(this, R.style.SF_LargeRedErrorTxt);
            mWelcomeText.setText(R.string.sf_order_failed_text);
            //If the orderApi call failed
            mUpload_disclamer_txt.setTextAppearance(this, R.style.SF_StandardErrorTxt);
            mUpload_disclamer_txt.setText(R.string.sf_order_failed_detail_text);

        } else {
            mWelcomeText.setTextAppearance(this, R.style.SF_LargeGreenTxt);

            //Set custom font
            FontUtils.setCustomFontBold(mWelcomeText);
            mWelcomeText.setText(R.string.sf_order_confirmation_text);
            // INVISIBLE rather than GONE, so the disclaimer still takes up its space in the
            // layout.
            mUpload_disclamer_txt.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Throwable events get no handling on this screen.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent event) {

    }

    public Order getOrder() {
        return m_Order;
    }


}
