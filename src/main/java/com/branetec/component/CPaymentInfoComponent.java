/*
 * Builds a collapsible payment summary for an order. The constructors inflate a shared
 * order-section layout and keep its header and two containers, and setPaymentInfo fills the inner
 * container with label/value rows made from CSingleInfoSectionComponent. The rows depend on
 * whether the first ship bin has a store id. Without one, it shows the card's last four digits,
 * shipping, subtotal, an optional discount, optional tax and a grand total. With one, it shows
 * subtotal, store-calculated tax, an optional product discount and an estimated amount due at
 * pick-up. Taps hide or show the body and flip the header's expanded state.
 */
package com.branetec.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.StyleIds;
import com.branetec.ViewIds;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

public class CPaymentInfoComponent extends LinearLayout implements View.OnClickListener {

    /**
     * Header whose expanded flag decides in onClick whether the body is hidden or shown; the
     * header setters below forward to it.
     */
    private CHeaderImagedSection mImagedSection;

    /**
     * Section body that onClick switches between GONE and VISIBLE.
     */
    private LinearLayout baseContainer;
    /**
     * Receives every row that setPaymentInfo adds.
     */
    private LinearLayout container;

    /**
     * Every constructor ends in initInflator, so the child views exist before any setter is
     * called.
     */
    public CPaymentInfoComponent(Context context) {
        super(context);
        initInflator(context);
    }

    public CPaymentInfoComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflator(context);
    }

    public CPaymentInfoComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInflator(context);
    }

    public CPaymentInfoComponent(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initInflator(context);
    }

    /**
     * Inflates with no parent and then adds the view, so it is this layout's only child; the
     * lookups expect the layout to define those ids. The click listener sits on the inflated view,
     * so taps on it that no child consumes reach onClick.
     */
    void initInflator(Context context) {
        View view = inflate(context, LayoutIds.sf_component_order_section, null);
        addView(view);
        baseContainer = (LinearLayout) view.findViewById(ViewIds.base_container1);
        container = (LinearLayout) view.findViewById(ViewIds.propertieslis1);
        mImagedSection = (CHeaderImagedSection) view.findViewById(ViewIds.section_header1);
        view.setOnClickListener(this);
    }

    /**
     * Reads the header's state before changeState flips it: an expanded header hides the body and
     * a collapsed one shows it, so body and header stay in step. Flipping first would hide the
     * body while opening it.
     */
    public void onClick(View v) {
        if (mImagedSection.isExpanded()) {
            baseContainer.setVisibility(View.GONE);
        } else
            baseContainer.setVisibility(View.VISIBLE);
        mImagedSection.changeState();
    }

    public void setHeaderLeftText(String text) {
        mImagedSection.setLeftText(text);
    }

    public void setHeaderRightText(String text) {
        mImagedSection.setRightText(text);
    }

    /**
     * Unlike setHeaderRightText, this takes a CharSequence and a TextView.BufferType, so styled
     * text can be handed to the header.
     */
    public void setHeaderRightTextWithBufferType(CharSequence text, TextView.BufferType type) {
        mImagedSection.setRightTextWithBufferType(text, type);
    }

    /**
     * Appends rows without clearing container, so a second call adds a second full set. The order
     * needs at least one ship bin, and only the first bin's store id picks the branch.
     */
    public void setPaymentInfo(COrderDetailInfo orderDetailInfo) {
        PaymentType pt = orderDetailInfo.getPaymentType();
        Order order = orderDetailInfo.getOrder();
        String storeId = ((ShipBin) order.getShipBinsList().get(0)).getStoreId();
        if(storeId == null) {
            CSingleInfoSectionComponent section = new CSingleInfoSectionComponent(getContext());
            section.setLeftText(getContext().getString(StringIds.sf_billing_known) + ":");
            // Keeps the last four characters: for a 16-character number, length - 4 = 12, and
            // substring(12) yields characters 12 to 15.
            int length = pt.getCardnumber().length();
            String digit = pt.getCardnumber().substring(length - 4);
            section.setRightText(getContext().getString(StringIds.sf_order_creditcard_end_num) + " " + digit);
            container.addView(section);
            section = new CSingleInfoSectionComponent(getContext());
            section.setLeftText(getContext().getString(StringIds.sf_order_shipping_handling));
            section.setLeftTextStyle(StyleIds.SF_MediumGreyTxt);
            // Amounts here are formatted with the locale from the active session's app
            // credentials.
            section.setRightText(BranetecUtils.formatCurrency(order.getShippingTotal().floatValue(), CSessionManager.getActiveSession()
                    .getAppCredentials().getLocale()));
            container.addView(section);
            section = new CSingleInfoSectionComponent(getContext());
            section.setLeftText(getContext().getString(StringIds.sf_order_subtotal));
            section.setLeftTextStyle(StyleIds.SF_MediumGreyTxt);
            section.setRightText(BranetecUtils.formatCurrency(CUiUtils.getOrderSubtotal(order),
                    CSessionManager.getActiveSession().getAppCredentials().getLocale()));
            container.addView(section);
            // The discount row appears only when the product and shipping discounts sum above
            // zero. For example, 5.00 + 2.50 gives a row showing the formatted 7.50 with a minus
            // sign prefixed as text.
            if (order.getProductDiscount().getTotalDiscount()+ order.getShippingDiscount().getTotalDiscount() > 0.0) {
                section = new CSingleInfoSectionComponent(getContext());
                section.setLeftText(getContext().getString(StringIds.sf_order_discount));
                section.setRightText("-" + BranetecUtils.formatCurrency(order.getProductDiscount().getTotalDiscount() + order.getShippingDiscount().getTotalDiscount()
                        , CSessionManager.getActiveSession().getAppCredentials().getLocale()));
                section.setLeftTextStyle(StyleIds.SF_SmallGreenTxt);
                section.setRightTextStyle(StyleIds.SF_SmallGreenTxt);
                container.addView(section);
            }
            // The tax row is skipped when shipping tax plus product tax is zero or less.
            if (order.getShippingTax() + order.getProductTax() > 0.0) {
                section = new CSingleInfoSectionComponent(getContext());
                section.setLeftText(getContext().getString(StringIds.sf_order_tax_totat_txt));
                section.setLeftTextStyle(StyleIds.SF_MediumGreyTxt);
                section.setRightText(BranetecUtils.formatCurrency(order.getShippingTax() + order.getProductTax(),
                        CSessionManager.getActiveSession().getAppCredentials().getLocale()));
                container.addView(section);
            }
            // The grand total comes from CUiUtils.getOrderTotal, not from the rows above, so it is
            // shown whether or not discount or tax rows were added.
            section = new CSingleInfoSectionComponent(getContext());
            section.setLeftText(getContext().getString(StringIds.sf_order_grand_total));
            section.setRightText(BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(order),
                    CSessionManager.getActiveSession().getAppCredentials().getLocale()));
            container.addView(section);
        } else {
            // Store-pickup branch: no card or shipping rows, and the tax row is always added with
            // the in-store label, even when the amount is zero.
            CSingleInfoSectionComponent section = new CSingleInfoSectionComponent(getContext());
            section.setLeftText(getContext().getString(StringIds.sf_order_subtotal));
            section.setLeftTextStyle(StyleIds.SF_MediumGreyTxt);
            section.setRightText(BranetecUtils.formatCurrency(CUiUtils.getOrderSubtotal(order),
                    CSessionManager.getActiveSession().getAppCredentials().getLocale()));
            container.addView(section);
            section = new CSingleInfoSectionComponent(getContext());
            section.setLeftText(getContext().getString(StringIds.sf_order_tax_totat_txt) + "(Calculated in Store)" + ":");
            section.setLeftTextStyle(StyleIds.SF_MediumGreyTxt);
            section.setRightText(BranetecUtils.formatCurrency(order.getShippingTax() + order.getProductTax(),
                    CSessionManager.getActiveSession().getAppCredentials().getLocale()));
            container.addView(section);
            // Only the product discount counts here; the shipping discount used in the other
            // branch is left out.
            if(order.getProductDiscount().getTotalDiscount().floatValue() > 0.0) {
                section = new CSingleInfoSectionComponent(getContext());
                section.setLeftText(getContext().getString(StringIds.sf_order_discount));
                section.setRightText("-" + BranetecUtils.formatCurrency(order.getProductDiscount().getTotalDiscount().floatValue()
                        , CSessionManager.getActiveSession().getAppCredentials().getLocale()));
                section.setLeftTextStyle(StyleIds.SF_SmallGreenTxt);
                section.setRightTextStyle(StyleIds.SF_SmallGreenTxt);
                container.addView(section);
            }
            // The last row uses the same order total as the grand total in the other branch, under
            // a pick-up label.
            section = new CSingleInfoSectionComponent(getContext());
            section.setLeftText("Est. Amount Due at Pick-up");
            section.setRightText(BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(order),
                    CSessionManager.getActiveSession().getAppCredentials().getLocale()));
            container.addView(section);
        }
    }

    /**
     * Styles the header's right text, not any row in container.
     */
    public void setRightTextStyle(int style) {
        mImagedSection.setRightTextStyle(style);
    }
}
