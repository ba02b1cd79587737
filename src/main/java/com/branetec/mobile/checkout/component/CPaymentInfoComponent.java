/*
 * Shows an order's payment summary as a collapsible list of label and value rows. Tapping the
 * inflated view hides or shows the body and then flips the header's expanded state. setPaymentInfo
 * checks the first ship bin and builds one of two row sets. With no store id it shows the payment
 * method, shipping, subtotal, optional discount and tax rows, and the grand total. With a store id
 * it shows the subtotal, tax calculated in store, an optional product discount and the estimated
 * amount due at pick-up. Rows are only appended to the container and never cleared, so each call
 * adds a full new set.
 */
package com.branetec.mobile.checkout.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;

/**
 * The component handles its own clicks, so the expand and collapse toggle needs no outside wiring.
 */
public class CPaymentInfoComponent extends LinearLayout implements View.OnClickListener {


    /**
     * The body whose visibility onClick toggles; it is separate from container, which receives the
     * rows.
     */
    private LinearLayout baseContainer;
    private CHeaderImagedSection mImagedSection;
    /**
     * Target for every row that setPaymentInfo appends.
     */
    private LinearLayout container;

	public CPaymentInfoComponent(Context context) {
		super(context);
		initInflator(context);

	}
	  public CPaymentInfoComponent(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initInflator(context);
	    }

		public CPaymentInfoComponent(Context context, AttributeSet attrs,
	            int defStyle) {
	        super(context, attrs, defStyle);
	        initInflator(context);
	    }
	    /***
	     * Initial setup
	     * @param context Clients Context
	     */
	    void initInflator(Context context) {

	        // Inflating with a null root means the layout's root layout_ attributes are not
	        // applied; the view is then attached through addView.
	        View v = LinearLayout.inflate(context,
	                R.layout.sf_component_order_section, null);
	        addView(v);
	        baseContainer = (LinearLayout) v.findViewById(R.id.base_container1);
	        container = (LinearLayout) v.findViewById(R.id.propertieslis1);

	        mImagedSection = (CHeaderImagedSection) v
	                .findViewById(R.id.section_header1);
	        // The listener sits on the whole inflated view, so a tap anywhere in it that a child
	        // does not consume toggles the section.
	        v.setOnClickListener(this);
	    }
	    /***
	     * @param str String to be set on Left side of section header
	     */
	    public void setHeaderLeftText(String str) {
	        mImagedSection.setLeftText(str);
	    }
	    /**
	     * @param value String to right align in the section header
	     */
	    public void setHeaderRightTextWithBufferType(CharSequence value, TextView.BufferType bufType) {
	        mImagedSection.setRightTextWithBufferType(value, bufType);
	    }
	    @Override
	    public void onClick(View v) {
	        HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
	        // toggle the section body between collapsed and expanded
	        if (mImagedSection.isExpanded()) {
	        	 baseContainer.setVisibility(GONE);

	        } else {
	        	 baseContainer.setVisibility(VISIBLE);
	        }

	        mImagedSection.changeState();
	        
	       
	    }

	public void setPaymentInfo(Order order, Payment payment){
		// Only the first ship bin decides whether the order is a store pick-up or a shipped order.
		ShipBin shipBin =order.getShipBinsList().get(0);
         CSingleInfoSectionComponent paymentSection;
		// A null store id selects the shipped-order rows.
		if(null==shipBin.getStoreId()){
			CSingleInfoSectionComponent paidWithSection;

			// With no payment object, no payment-method row is added and the totals below still
			// are.
			if(null!=payment){
				paidWithSection = new CSingleInfoSectionComponent(getContext());
				paidWithSection.setLeftTextStyle(R.style.SF_MediumGreyTxt);
				paidWithSection.setLeftTextFont();
				
				if(null!= payment.getCreditCard()){
					paidWithSection.setLeftText(getContext().getString(R.string.sf_billing_known) + ":");
					// Keeps the last four characters of the display number, e.g. "XXXXXXXX1234"
					// (length 12) gives substring(8) = "1234".
					int l = payment.getCreditCard().getDisplayNumber().length();
					String last4Digits  = payment.getCreditCard().getDisplayNumber().substring(l - 4);
					paidWithSection.setRightText(getContext().getString(R.string.sf_order_creditcard_end_num)+ " " + last4Digits);
				}else if(null!= payment.getPaypal()){
					paidWithSection.setLeftText(getContext().getString(R.string.sf_billing_known_paypal) + ":");
					paidWithSection.setRightText(payment.getPaypal().getEmailId());
				}

				container.addView(paidWithSection);
			}

			paymentSection = new CSingleInfoSectionComponent(getContext());
			paymentSection.setLeftText(getContext().getString(R.string.sf_order_shipping_handling));
			paymentSection.setLeftTextStyle(R.style.SF_MediumGreyTxt);
			paymentSection.setLeftTextFont();
			// Shipping is shown before discount and tax, because those appear as rows of their
			// own.
			paymentSection.setRightText(BranetecUtils.formatCurrency(CUiUtils.getShippingTotalNoDiscountNoTax(order), CommonSettingsPreferences.getAppLocale(getContext())));
			container.addView(paymentSection);
			
			paymentSection = new CSingleInfoSectionComponent(getContext());
			paymentSection.setLeftText(getContext().getString(R.string.sf_order_subtotal));
			paymentSection.setLeftTextStyle(R.style.SF_MediumGreyTxt);
			paymentSection.setLeftTextFont();
			// The subtotal also excludes discounts, which are subtracted in the discount row.
			paymentSection.setRightText(BranetecUtils.formatCurrency(CUiUtils.getOrderSubtotalNoDiscounts(order), CommonSettingsPreferences.getAppLocale(getContext())));
			container.addView(paymentSection);

			// Product and shipping discounts are summed into one row, e.g. 5.00 + 2.00 shows as
			// "-" plus the formatted 7.00.
			double orderTotalDiscount = order.getProductDiscount().getTotalDiscount() + order.getShippingDiscount().getTotalDiscount();
			if(orderTotalDiscount > 0){
				paymentSection = new CSingleInfoSectionComponent(getContext());
				paymentSection.setLeftText(getContext().getString(R.string.sf_order_discount));
				// The minus sign is added by hand because the formatted amount is positive.
				paymentSection.setRightText("-"+BranetecUtils.formatCurrency(orderTotalDiscount, CommonSettingsPreferences.getAppLocale(getContext())));
				paymentSection.setLeftTextStyle(R.style.SF_SmallGreenTxt);
				paymentSection.setLeftTextFont();
				paymentSection.setRightTextStyle(R.style.SF_SmallGreenTxt);
				container.addView(paymentSection);
			}
			// The tax row appears only when shipping plus product tax is above zero.
			if((order.getShippingTax() + order.getProductTax()) > 0){
				paymentSection = new CSingleInfoSectionComponent(getContext());
				paymentSection.setLeftText(getContext().getString(R.string.sf_order_tax_totat_txt));
				paymentSection.setLeftTextStyle(R.style.SF_MediumGreyTxt);
				paymentSection.setLeftTextFont();
				paymentSection.setRightText(BranetecUtils.formatCurrency((order.getShippingTax() + order.getProductTax()),CommonSettingsPreferences.getAppLocale(getContext())));
				container.addView(paymentSection);
			}


			paymentSection = new CSingleInfoSectionComponent(getContext());
			paymentSection.setLeftText(getContext().getString(R.string.sf_order_grand_total));
			paymentSection.setRightText(BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(order),CommonSettingsPreferences.getAppLocale(getContext())));
			paymentSection.setLeftTextFont();
			container.addView(paymentSection);

		}else {
			// The pick-up branch uses getOrderSubtotal rather than the no-discount variant used
			// for shipped orders.
			paymentSection = new CSingleInfoSectionComponent(getContext());
			paymentSection
					.setLeftText(getContext().getString(
							R.string.sf_order_subtotal));
            paymentSection.setLeftTextStyle(R.style.SF_MediumGreyTxt);
            paymentSection.setLeftTextFont();
			paymentSection.setRightText(BranetecUtils.formatCurrency(CUiUtils.getOrderSubtotal(order),CommonSettingsPreferences.getAppLocale(getContext())));
			container.addView(paymentSection);

			// Unlike the shipped branch, this tax row is added even when the tax is zero.
			paymentSection = new CSingleInfoSectionComponent(getContext());
			paymentSection.setLeftText(getContext().getString(
					R.string.sf_order_tax_totat_txt)+ "(Calculated in Store):");
			paymentSection.setLeftTextStyle(R.style.SF_MediumGreyTxt);
			paymentSection.setLeftTextFont();
			paymentSection.setRightText(BranetecUtils.formatCurrency(order.getShippingTax() + order.getProductTax(),CommonSettingsPreferences.getAppLocale(getContext())));
			container.addView(paymentSection);

			// Only the product discount counts here; the shipping discount is not shown for
			// pick-up orders.
			if (order.getProductDiscount().getTotalDiscount().floatValue() > 0){
					paymentSection = new CSingleInfoSectionComponent(getContext());
					paymentSection.setLeftText(getContext().getString(R.string.sf_order_discount));
                    paymentSection.setRightText("-"+BranetecUtils.formatCurrency(order.getProductDiscount().getTotalDiscount().floatValue(), CommonSettingsPreferences.getAppLocale(getContext())));
                    paymentSection.setLeftTextStyle(R.style.SF_SmallGreenTxt);
                    paymentSection.setLeftTextFont();
                    paymentSection.setRightTextStyle(R.style.SF_SmallGreenTxt);
					container.addView(paymentSection);
			}

			paymentSection = new CSingleInfoSectionComponent(getContext());
			// This label is a fixed English string, not a string resource.
			paymentSection.setLeftText("Est. Amount Due at Pick-up");
			paymentSection.setLeftTextFont();
			paymentSection.setRightText(BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(order),CommonSettingsPreferences.getAppLocale(getContext())));
			container.addView(paymentSection);

		}

	}
}
