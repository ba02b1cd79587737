/*
 * Order summary view that rebuilds its contents from two inputs: a COrderDetailInfo and a Payment.
 * setOrderInfo and setPayment each store their value and call updateWidgets. updateWidgets empties
 * the inner container, adds one ShipBinComponent for each ship bin, then adds one
 * CPaymentInfoComponent. Because of this the setters may be called in either order, and each call
 * redraws the whole view. Without order info nothing is added, even when a payment is set. The
 * payment header shows a styled total, and for a failed order a lighter not-charged note follows
 * it.
 */
package com.branetec.mobile.checkout.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.PlacedOrderDetailsActivity;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;

import java.util.List;

import org.json.JSONException;

public class COrderComponent extends LinearLayout {

    private static final CLogger sLogger = CLogger.getInstance(COrderComponent.class.getName());

    private LinearLayout mContainer;

    private COrderDetailInfo mOrderInfo;

    private Payment mPayment;

    public COrderComponent(Context context) {
        super(context);
        initInflater(context);
    }

    public COrderComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    public COrderComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInflater(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public COrderComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflater(context);
    }

    /**
     * The JSONException from logging is swallowed, so a payment that cannot be turned into JSON
     * still gets a view. mPayment may still be null here, and it is passed to setPaymentInfo as it
     * is.
     */
    private void addPaymentComponent() {
        try {
            if (mPayment != null) {
                sLogger.debug("Adding paymnet to order component:" + mPayment.toJSON());
            }
        } catch (JSONException e) {
        }

        if (mOrderInfo == null) {
            return;
        }

        CPaymentInfoComponent paymentView = new CPaymentInfoComponent(getContext());
        Order order = mOrderInfo.getOrder();
        paymentView.setPaymentInfo(mOrderInfo.getOrder(), mPayment);
        // The total is the label string followed by the order total from CUiUtils, formatted for
        // the app locale. Its length sets where the spans split below.
        String total = getContext().getResources().getString(R.string.sf_order_greeting_total_final_txt) +
                       BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(order), CommonSettingsPreferences.getAppLocale(getContext()));
        String notCharged = " " + getContext().getResources().getString(R.string.sf_order_component_not_charged_txt);

        // Whether the order failed depends only on the local status string, judged by
        // PlacedOrderDetailsActivity.isItAFailedOrder.
        boolean failedOrder = PlacedOrderDetailsActivity.isItAFailedOrder(mOrderInfo.getOrderLocalStatus());
        String text = failedOrder ? total + notCharged : total;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        TextAppearanceSpan totalTxtAppearanceSpan =
                                                  new TextAppearanceSpan(getContext(), R.style.SF_XXSmallGreyBoldTxt);
        // The grey span covers exactly the total part. The light span starts at total.length() +
        // 1, which skips the leading space of notCharged. Example: a 13-character total gives a
        // grey span over 0 to 13, a space at 13, and a light span from 14 to the end.
        builder.setSpan(totalTxtAppearanceSpan, 0, total.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (failedOrder) {
            TextAppearanceSpan cancelTxtAppearanceSpan = new TextAppearanceSpan(getContext(),
                    R.style.SF_XXSmallLightGreyBoldTxt);
            builder.setSpan(cancelTxtAppearanceSpan, total.length() + 1, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        paymentView.setHeaderRightTextWithBufferType(builder, TextView.BufferType.SPANNABLE);

        paymentView.setHeaderLeftText(getContext().getResources().getString(
                R.string.sf_order_confirmation_payment));
        mContainer.addView(paymentView);
    }

    /**
     * Adds one component for each ship bin, in list order. A bin with a null storeId gets the
     * shipment heading, and any other bin gets the pick-up heading. Returns without adding
     * anything when no order info is set.
     */
    private void addShipBinComponents() {

        if (mOrderInfo == null) {
            return;
        }
        Order order = mOrderInfo.getOrder();
        List<ShipBin> shipBinsList = order.getShipBinsList();

        int size = shipBinsList.size();
        for (int i = 0; i < size; i++) {
            ShipBinComponent shipBinComponent = new ShipBinComponent(getContext());
            shipBinComponent.setShipBin(order.get_id(), shipBinsList.get(i));
            if (shipBinsList.get(i).getStoreId() == null) {
                shipBinComponent.setHeaderLeftText(getContext().getResources().getString(
                        R.string.sf_order_confirmation_shipment));
            } else {
                shipBinComponent.setHeaderLeftText(getContext().getResources().getString(
                        R.string.sf_order_confirmation_pick_up_info));
            }

            // Any exception while resolving or styling the status text is printed and skipped. The
            // bin is still added, without that status.
            try {
                shipBinComponent.setHeaderRightText(getContext().getResources().getString(
                        BranetecUtils.getLocalizedOrderStatus(shipBinsList.get(i).getStatus())));
                shipBinComponent.setHeaderRightTextStyle(R.style.SF_SmallGreyBoldTxt);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The notify email is null unless setNotifyToEmail was called on the order info. Each
            // bin is expanded before it is added.
            shipBinComponent.notifyShipmentTo(mOrderInfo.getNotifyToEmail());
            shipBinComponent.expand();
            mContainer.addView(shipBinComponent);
        }
    }

    /**
     * Each constructor calls this, so mContainer exists before the setters call updateWidgets.
     */
    public void initInflater(Context context) {
        View view = inflate(context, R.layout.sf_component_order, null);
        mContainer = (LinearLayout) view.findViewById(R.id.container1);
        addView(view);
    }

    public void setOrderInfo(COrderDetailInfo orderInfo) {
        sLogger.debug("update orderComponent with orderDetailsInfo.");
        mOrderInfo = orderInfo;
        updateWidgets();
    }

    public void setPayment(Payment payment) {
        sLogger.debug("update orderComponent with payment.");
        this.mPayment = payment;
        updateWidgets();
    }

    /**
     * Emptying the container first makes repeated calls replace the children rather than stack
     * duplicates. Ship bins go in before the payment, so the payment section is always last.
     */
    public void updateWidgets() {
        // cleanup
        mContainer.removeAllViews();
        addShipBinComponents();
        addPaymentComponent();
    }

}
