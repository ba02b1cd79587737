/*
 * Abstract base for the order confirmation screens. The static getIntent chooses the mail-order or
 * retail subclass and stores the order and payment as strings in the intent. onCreate reads the
 * order back, styles the header for success or failure from the "order_failed" extra and fills the
 * order component. On first creation of a successful order it also clears the cart, and it may
 * offer a rate-app prompt. Both the done button and back finish with result code 1006.
 */
package com.branetec.mobile.checkout.ui;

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
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.checkout.UpsellTilePromotionInfo;
import com.branetec.mobile.checkout.component.COrderComponent;
import com.branetec.mobile.checkout.component.COrderDetailInfo;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.ui.dialog.CRateAppDialog;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.FontUtils;

import java.util.List;

import f.a.d1.b_2;

public abstract class COrderConfirmationActivity extends BaseActivity {

    public static final String THUMBNAIL_BITMAP = "thumbnail_bitmap";
    public static final String SHIPPING_ADDRESS = "shipping_address";
    private Button m_donebn;
    private static final CLogger sLogger = CLogger.getInstance(COrderConfirmationActivity.class.getName());

    Order m_Order;
    COrderComponent mOrderComponent;
    UpsellTilePromotionInfo mPromotionInfo = null;
    TextView mCancelOrder;
    TextView mUpload_disclamer_txt;
    TextView m_ship_notification_txt;
    ViewGroup m_orderInfoInclude;
    ViewGroup m_shippingInfoInclude;
    LinearLayout mButtonViewLayout;
    ScrollView mScrollView;
    LinearLayout mLinearLayout;
    TextView mWelcomeText;

    /**
     * Only the first ship bin's delivery method is checked, so the order needs at least one ship
     * bin. "MailOrder" opens CMailOrderConfirmationActivity; any other value opens
     * CRetailOrderConfirmationActivity.
     */
    public static Intent getIntent(CSFSession session, Order order, Payment paymentInfo)
    {
        Intent l_intent;
        List<ShipBin> sb = order.getShipBinsList();
        String deliveryMethod = sb.get(0).getDeliveryMethod();


        if(deliveryMethod.equals("MailOrder")){
            l_intent = new Intent(session.getContext(), CMailOrderConfirmationActivity.class);
        }
        else{
            l_intent = new Intent(session.getContext(), CRetailOrderConfirmationActivity.class);
        }
        l_intent.putExtra("payment_info", CUiUtils.convertPayment2String(paymentInfo));
        l_intent.putExtra("order", CUiUtils.convertOrder2String(order));
        // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the activities
        // above it are closed instead of a second copy being stacked.
        l_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return l_intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sf_activity_order_confirmation);
        sLogger.debug("lifecicle debug: OnCreate Base");

        setTitle(R.string.sf_order_confirmation_activity_title);
        m_shippingInfoInclude = findViewById(R.id.shipping_info_include);
        m_donebn = findViewById(R.id.button_dissmissSdk);
        m_donebn.setOnClickListener(m_doneHandler);
        m_donebn.setText(R.string.sf_order_success_txt);
        m_ship_notification_txt = findViewById(R.id.ship_notification_txt_v2);
        mButtonViewLayout = findViewById(R.id.buttonview1);
        mButtonViewLayout.getVisibility();
        mScrollView = findViewById(R.id.order_confirmation_view);
        mOrderComponent = findViewById(R.id.order_component1);
        mWelcomeText = findViewById(R.id.welcomeText);
        mUpload_disclamer_txt = findViewById(R.id.upload_disclamer_txt);
        if(getIntent() != null && getIntent().hasExtra("order_multi_tracking") && getIntent().getBooleanExtra("order_multi_tracking", false)) {
            findViewById(R.id.multiple_tracking_text).setVisibility(View.VISIBLE);
        }
        // The header text is set before the order is parsed, because it depends only on the
        // "order_failed" extra.
        updateUI(getIntent().getBooleanExtra("order_failed", false));
        getDataFromIntent();
        // Must follow getDataFromIntent, because populateOrder reads m_Order.
        populateOrder();
        // Runs only on first creation, and only when the order did not fail.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("order_failed", false)) {
            clearNewCart();
        }

        mCancelOrder = findViewById(R.id.cancelOrderItemBtn);
        mCancelOrder.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontBold(mCancelOrder);
        // The cancel link opens the order by its id in a browser, and does nothing if no order was
        // parsed.
        mCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_Order != null) {
                    openOrderInWebBrowser(String.valueOf(m_Order.get_id()));
                }
            }
        });
        showRateAppDialog(getIntent().getBooleanExtra("order_failed", false));
    }

    /**
     * The rate app dialog is shown only if the order did not fail and the activity is not finishing
     * @param orderFailed whether or not the order failed
     */
    public void showRateAppDialog(final boolean orderFailed) {
        if (!orderFailed && !isFinishing()) {
            CRateAppDialog.showRateDialogIfNeeded(this);
        }
    }

    @Override
    protected void onPause() {
        sLogger.debug("lifecicle debug: OnPause Base");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sLogger.debug("lifecicle debug: OnResume Base");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Uses a new ShoppingCartDataManager with the application context; this activity does not wait
     * for or read the result of the clear call.
     */
    private void clearNewCart() {
        ShoppingCartDataManager cartManager = new ShoppingCartDataManager();
        cartManager.clearCart(this.getApplicationContext()).b1(b_2.d())
                .W0();
    }

    /**
     * Left empty, so throwable events are ignored on this screen and the base class handling does
     * not run.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent ev) { }


    /**
     * Finishes with the same result code that onBackPressed sets, so the caller cannot tell the
     * two exits apart.
     */
    private View.OnClickListener m_doneHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            sLogger.debug("onActivityResult " + getClass().getName() + " sending code for success: 2");

            setResult(1006, intent);
            finish();
        }
    };

    /**
     * A failed order shows red header and detail text. A successful one shows green text and hides
     * the detail with INVISIBLE, which keeps its space in the layout.
     */
    private void updateUI(boolean isError) {
        if (isError) {
            mWelcomeText.setTextAppearance(this, R.style.SF_LargeRedErrorTxt);
            mWelcomeText.setText(R.string.sf_order_failed_text);

            mUpload_disclamer_txt.setTextAppearance(this, R.style.SF_StandardErrorTxt);
            mUpload_disclamer_txt.setText(R.string.sf_order_failed_detail_text);

        } else {
            mWelcomeText.setTextAppearance(this, R.style.SF_LargeGreenTxt);
            mWelcomeText.setText(R.string.sf_order_confirmation_text);

            mUpload_disclamer_txt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // hardware back press finishes with the same result as the done button
        Intent intent = new Intent();
        setResult(1006, intent);
        finish();
    }



    /**
     * Rebuilds the order from the string that getIntent stored under "order".
     */
    protected void getDataFromIntent() {
        Intent intent = getIntent();
        String orderStr = intent.getStringExtra("order");
        m_Order = CUiUtils.convertString2Order(orderStr);
        intent.getParcelableExtra(THUMBNAIL_BITMAP);
    }

    /**
     * The order component gets the parsed order and its status, and lists the signed-in user's
     * email as the address for notifications.
     */
    protected void populateOrder() {

        COrderDetailInfo orderInfo = new COrderDetailInfo(false,
                m_Order, m_Order.getStatus());

        orderInfo.setOrder(m_Order);
        orderInfo.setNotifyToEmail(getSession().getUserData().getEmailAddress());

        mOrderComponent.setOrderInfo(orderInfo);
    }


    /**
     * Holds whatever getDataFromIntent parsed; before onCreate has run it is still unset.
     */
    public Order getOrder() {
        return m_Order;
    }


}
