/*
 * Shows the details of a placed order and, when its status counts as failed, also shows a
 * failed-order title, a description and a footer. The static intent builder picks the
 * retail-pickup or mail details activity from the first ship bin's delivery method and passes the
 * order as a JSON string with a "FAILED" status. onCreate parses that JSON into an Order, stores
 * it in the view model, and settles mOrderStatus. It then calls populateOrder and initViews, which
 * both read the order back from the view model, so they must run after setOrder.
 */
package com.branetec.mobile.checkout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.d0;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.component.COrderComponent;
import com.branetec.mobile.checkout.component.COrderDetailInfo;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.ui.viewModels.OrderInfoScreenViewModel;
import com.branetec.mobile.checkout.util.CLineItemUtil;
import com.branetec.mobile.checkout.util.COrderViewHelper;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.FontUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlacedOrderDetailsActivity extends BaseActivity {

    /**
     * Both formats are single shared static instances. The input pattern expects a timestamp with
     * milliseconds and a numeric zone offset. The output pattern gives an abbreviated month, an
     * unpadded day and a four-digit year.
     */
    public static final SimpleDateFormat inputDateFormatOrderHistory = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    public static SimpleDateFormat outputDateFormatOrderHistory = new SimpleDateFormat("MMM d, yyyy");
    protected COrderComponent mCOrderComponent;
    protected OrderInfoScreenViewModel mViewModel;
    protected TextView mCancelOrder;
    protected COrderViewHelper orderHelper;
    protected ViewGroup m_shippingInfoInclude;
    protected String mOrderStatus;

    /**
     * Static Method to build the appropriate intent to display a failed order
     */
    public static Intent getPlaceOrderFailedIntent(CSFSession session, Order order) {
        // Delivery method defaults to "MailOrder" when there are no ship bins. Only an exact
        // "RetailPickup" picks the retail activity; any other value, including null, falls to the
        // mail activity.
        String deliveryMethod = "MailOrder";
        if (order.getShipBinsList() != null && order.getShipBinsList().size() > 0) {
            ShipBin shipBin = order.getShipBinsList().get(0);
            deliveryMethod = shipBin.getDeliveryMethod();
        }
        Intent intent;
        if ("RetailPickup".equals(deliveryMethod)) {
            intent = new Intent(session.getContext(), CRetailPlacedOrderDetails.class);
        } else {
            intent = new Intent(session.getContext(), CMailPlacedOrderDetails.class);
        }
        // If an instance of the target activity is already in the task, the activities above it
        // are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // onCreate reads this extra back with Order.newFromJSON, so the string must be JSON that
        // parser accepts.
        intent.putExtra("order", CUiUtils.convertOrder2String(order));
        // onCreate prefers this extra over the order's own status, so the failed-order title,
        // description and footer are shown even if the order's status says otherwise.
        intent.putExtra("order_status", "FAILED");
        return intent;
    }

    private void hideOrShowFailedOrderFooter(boolean isFailedOrder) {
        TextView orderFailedFooter = findViewById(R.id.orderFailedFooter);
        orderFailedFooter.setVisibility(isFailedOrder ? View.VISIBLE : View.GONE);
        FontUtils.setCustomFontBold(orderFailedFooter);
    }

    private void hideOrShowFailedOrderTitleDesc(boolean isFailedOrder) {
        final TextView orderFailedTitle = findViewById(R.id.orderFailedTitle);
        final TextView orderFailedDesc = findViewById(R.id.orderFailedDesc);
        FontUtils.setCustomFontRegular(orderFailedTitle);
        FontUtils.setCustomFontRegular(orderFailedDesc);
        RelativeLayout order_status_desc = findViewById(R.id.order_status_desc);
        if (!isFailedOrder) {
            // With the status description hidden, the shipping info block is moved up to where the
            // failed title sits.
            m_shippingInfoInclude.setY(orderFailedTitle.getY());
            order_status_desc.setVisibility(View.GONE);
        } else {
            // preps messages output for the case of a failed order status
            order_status_desc.setVisibility(View.VISIBLE);
            String titleText = getResources().getString(R.string.sf_failed_order_status_title);
            String desc1 = getResources().getString(R.string.sf_failed_order_description1);
            String desc2 = this.getString(R.string.sf_failed_order_description2);
            SpannableStringBuilder sbTitle = new SpannableStringBuilder(titleText);
            SpannableStringBuilder sbDesc = new SpannableStringBuilder(desc1 + desc2);
            TextAppearanceSpan titleFont = new TextAppearanceSpan(this, R.style.SF_LargeGreyTxt);
            TextAppearanceSpan desc1Font = new TextAppearanceSpan(this, R.style.SF_MediumGreyTxt);
            TextAppearanceSpan desc2Font = new TextAppearanceSpan(this, R.style.SF_MediumGreyBoldTxt);
            sbTitle.setSpan(titleFont, 0, sbTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Each description part gets its own style, split at desc1's length: with a 10-char
            // desc1 and a 5-char desc2, spans cover 0–10 and 10–15.
            sbDesc.setSpan(desc1Font, 0, desc1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sbDesc.setSpan(desc2Font, desc1.length(), sbDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // sets the fonts and values
            orderFailedTitle.setText(getResources().getString(R.string.sf_failed_order_status_title));
            orderFailedDesc.setText(sbDesc, TextView.BufferType.SPANNABLE);
        }
    }

    private void initViews() {
        boolean isFailedOrder = isItAFailedOrder(mOrderStatus);
        setOrderDate();
        hideOrShowFailedOrderTitleDesc(isFailedOrder);
        hideOrShowFailedOrderFooter(isFailedOrder);
    }

    /**
     * This utility method just does the simplest test to identify if this order is a failed order.
     * A null status is treated as a failed order.
     *
     * @param status the Order Status in a String format
     */
    public static boolean isItAFailedOrder(String status) {
        // A missing status errs toward showing the failed-order views.
        if (status == null) return true;

        // Case-insensitive substring match, so "Failed" and "PAYMENT_FAILED" both count as failed
        // and "COMPLETE" does not.
        String s = status.toLowerCase();
        String f = "FAILED";
        f = f.toLowerCase();
        return s.contains(f);
    }

    private void populateOrder() {
        COrderDetailInfo orderInfo = new COrderDetailInfo(true, mViewModel.getOrder(), mOrderStatus);
        mCOrderComponent.setOrderInfo(orderInfo);
    }

    private void setOrderDate() {
        Order order = mViewModel.getOrder();
        if (order == null) {
            return;
        }
        // Defaults to the current time, which is what gets displayed if parsing throws
        // ParseException.
        Date date = new Date();
        try {
            // The invoiced date takes precedence; the create date is used only when no invoiced
            // date is set.
            if (order.getInvoicedDate() != null) {
                date = inputDateFormatOrderHistory.parse(mViewModel.getOrder().getInvoicedDate());
            } else {
                date = inputDateFormatOrderHistory.parse(mViewModel.getOrder().getCreateDate());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TextView text = findViewById(R.id.today_date_txt);
        text.setText(outputDateFormatOrderHistory.format(date));
        FontUtils.setCustomFontRegular(text);
        TextView orderIdView = findViewById(R.id.orderIdDisplay);
        // The id is appended to the view's existing label text, so each call adds it again;
        // initViews calls this once per onCreate.
        orderIdView.append(" " + order.get_id());
        FontUtils.setCustomFontBold(orderIdView);

        setOrderSourceLabel(order);
    }

    private void setOrderSourceLabel(Order order) {
        if (CLineItemUtil.isWebOrder(order)) {
            LinearLayout orderlabel = findViewById(R.id.webOrderLabel);
            TextView typeText = findViewById(R.id.appOrderOriginLabelText);
            FontUtils.setCustomFontRegular(typeText);
            orderlabel.setVisibility(View.VISIBLE);
        } else {
            LinearLayout orderlabel = findViewById(R.id.appOrderLabel);
            TextView typeText = findViewById(R.id.webOrderOriginLabelText);
            FontUtils.setCustomFontRegular(typeText);
            orderlabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontUtils.getCustomFontRegular(getApplicationContext());
        setContentView(R.layout.sf_order_history_details);

        mViewModel = d0.c(this).a(OrderInfoScreenViewModel.class);

        mCOrderComponent = findViewById(R.id.order_component1);
        m_shippingInfoInclude = findViewById(R.id.shipping_info_include);
        // The helper is bound to the shipping info include, so its section label lives inside that
        // block.
        orderHelper = MyCOrderViewHelper.getInstance(m_shippingInfoInclude);

        mCancelOrder = findViewById(R.id.cancelOrderItemBtn);
        mCancelOrder.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontBold(mCancelOrder);
        mCancelOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The order can be absent when the intent JSON failed to parse, so the click does
                // nothing then.
                if (mViewModel.getOrder() != null)
                    openOrderInWebBrowser(String.valueOf(mViewModel.getOrder().get_id()));
            }
        });

        getSession();
        //need to update the orderInfoRow3 view to reflect that there are multiple tracking numbers
        if (getIntent() != null && getIntent().hasExtra("order_multi_tracking")
                && getIntent().getBooleanExtra("order_multi_tracking", false)) {
            findViewById(R.id.multiple_tracking_text).setVisibility(View.VISIBLE);
        }

        String orderJSONStr = getIntent().getStringExtra("order");

        try {
            final Order order = Order.newFromJSON(new JSONObject(orderJSONStr));
            // An explicit "order_status" extra, as set by getPlaceOrderFailedIntent, overrides the
            // order's own status.
            if (getIntent().hasExtra("order_status"))
                mOrderStatus = getIntent().getStringExtra("order_status");
            else
                { // We take the primary status of the order
                mOrderStatus = order.getStatus();
                }
            mViewModel.setOrder(order);
        } catch (JSONException e) {
            // Malformed order JSON reports RESULT_CANCELED to the caller and closes the screen.
            setResult(RESULT_CANCELED);
            e.printStackTrace();
            finish();
        }

        this.setTitle(this.getString(R.string.sf_order_summary_detail_title));
        // The order component is filled first, then the date, id, source label and failed-order
        // sections.
        populateOrder();
        initViews();
    }

    /**
     * Hands the project id back to the caller as RESULT_OK under the reorder project key, then
     * closes.
     */
    public void setResultAndExit(String projectId) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.branetec.mobile.Reorder.PROJECT", projectId);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Subclasses use this to set the heading of the ship-to or pickup section.
     */
    protected void setShippingSectionTitle(String title) {
        TextView titleView = findViewById(R.id.sf_sectionShipToOrPickupTitle);
        FontUtils.setCustomFontRegular(titleView);
        titleView.setText(title);
    }

    /**
     * Overrides the label behaviour of COrderViewHelper for the shipping section; m_viewGroup
     * supplies the context and resources for styling.
     */
    private static class MyCOrderViewHelper extends COrderViewHelper {

        private ViewGroup m_viewGroup;

        MyCOrderViewHelper(ViewGroup v) {
            super(v);
            m_viewGroup = v;
        }

        /**
         * Returns a new helper on every call; nothing is cached.
         */
        public static MyCOrderViewHelper getInstance(ViewGroup v) {
            return new MyCOrderViewHelper(v);
        }

        @Override
        public void showSectionLabel(String text) {
            // A null text only changes the label colour and leaves whatever text it already had.
            if (text != null) {
                m_sectionLabel.setTextAppearance(m_viewGroup.getContext(), R.style.SF_MediumGreyTxt);
                m_sectionLabel.setText(text);
            } else {
                m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(R.color.sf_low_importance_info_font));
            }
        }
    }
}
