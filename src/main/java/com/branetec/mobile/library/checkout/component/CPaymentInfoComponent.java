/*
 * Shows an order's payment summary as a collapsible section: a header above a container of
 * label/amount rows. Orders whose first ship bin has a store id and that are paid at the store get
 * subtotal, tax, product discount and amount due at pickup. Every other order gets the payment
 * method, shipping when it applies, subtotal, discount, tax and grand total. Tapping hides or
 * shows the row area according to the header's flag, then flips the flag. Amounts are formatted
 * with the app locale.
 */
package com.branetec.mobile.library.checkout.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.ui.utils.CPaymentInfoDisplayUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

public class CPaymentInfoComponent extends LinearLayout implements
		View.OnClickListener {

	private CHeaderImagedSection mImagedSection;
	private LinearLayout baseContainer;
	private LinearLayout container;

	public CPaymentInfoComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		initInflator(context);
	}

	public CPaymentInfoComponent(Context context) {
		super(context);

		initInflator(context);

	}

	public CPaymentInfoComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initInflator(context);
	}

	void initInflator(Context context) {
		View component = View.inflate(context,
				R.layout.sf_component_order_section, null);
		this.addView(component);
		baseContainer = (LinearLayout) component
				.findViewById(R.id.base_container1);
		container = (LinearLayout) component.findViewById(R.id.propertieslis1);
		mImagedSection = (CHeaderImagedSection) component
				.findViewById(R.id.section_header1);
		// The listener is on the whole inflated root, so a tap anywhere in the section toggles it.
		component.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The header starts collapsed, so the first tap shows baseContainer and then marks the
		// header expanded.
		if (mImagedSection.isExpanded()) {
			baseContainer.setVisibility(View.GONE);
		} else {
			baseContainer.setVisibility(View.VISIBLE);
		}

		mImagedSection.changeState();

	}

	public void setHeaderLeftText(String text) {
		mImagedSection.setLeftText(text);
	}

	public void setHeaderRightTextWithBufferType(CharSequence text, TextView.BufferType type) {
		mImagedSection.setRightTextWithBufferType(text, type);
	}

	/**
	 * The ship bins list needs at least one entry, because the first entry's store id picks the
	 * branch and get(0) throws on an empty list. A null payment only skips the payment-method row.
	 * Nothing clears container first, so each call appends a full new set of rows after any
	 * earlier ones.
	 */
	public void setPaymentInfo(final Order order, final Payment payment) {

		ShoppingCartUtils shoppingCartUtils = new ShoppingCartUtils();

		// Both conditions must hold for the pickup layout. A store order not paid at the store
		// falls to the else branch, where its store id still suppresses the shipping row.
		if ((order.getShipBinsList().get(0).getStoreId() != null)
				&& shoppingCartUtils.isOrderPaidAtStore(order)) {
			CSingleInfoSectionComponent row = null;
			row = new CSingleInfoSectionComponent(getContext());
			row.setLeftText(getContext().getString(R.string.sf_order_subtotal));
			row.setLeftTextStyle(R.style.SF_MediumGreyTxt);
			row.setLeftTextFont();
			// The same formatted subtotal fills both the visible amount and the spoken
			// description, which the accessibility string wraps around it.
			double subtot = CUiUtils.getOrderSubtotal(order);
			row.setRightText(BranetecUtils.formatCurrency(subtot,
					CommonSettingsPreferences.getAppLocale(getContext())));
			String estimatedSubtotal = BranetecUtils.formatCurrency(subtot,
					CommonSettingsPreferences.getAppLocale(getContext()));
			row.setContentDescription(getContext().getString(
					R.string.accessibility_order_confirmation_retail_sub_total,
					estimatedSubtotal));
			// Each row is made focusable so accessibility services can stop on it and read its
			// description.
			row.setFocusable(true);
			container.addView(row);

			// Add tax info
			row = new CSingleInfoSectionComponent(getContext());
			// The tax label and the at-pickup suffix are joined with no separator, so any spacing
			// must come from the string resources.
			String LeftText = getContext().getString(
					R.string.sf_order_tax_totat_txt)
					+ getContext().getString(
							R.string.sf_order_tax_at_pickup_store);
			row.setLeftText(LeftText);
			row.setLeftTextStyle(R.style.SF_MediumGreyTxt);
			row.setLeftTextFont();
			// The tax shown is shipping tax plus product tax. For example, 1.20 and 3.80 give 5.00
			// before locale formatting.
			String estimatedTax = BranetecUtils.formatCurrency(order
					.getShippingTax() + order.getProductTax(),
					CommonSettingsPreferences.getAppLocale(getContext()));
			row.setRightText(estimatedTax);
			row.setContentDescription(getContext().getString(
					R.string.accessibility_order_confirmation_retail_sales_tax,
					estimatedTax));
			row.setFocusable(true);
			container.addView(row);

			// Add discount info, if discount is available
			if (order.getProductDiscount().getTotalDiscount().floatValue() > 0.0) {
				// Only the product discount counts in this branch, and only a strictly positive
				// total adds this row; a zero total hides it.
				row = new CSingleInfoSectionComponent(getContext());
				row.setLeftText(getContext().getString(
						R.string.sf_order_discount));
				String totalDiscounts = BranetecUtils.formatCurrency(order
						.getProductDiscount().getTotalDiscount().floatValue(),
						CommonSettingsPreferences.getAppLocale(getContext()));
				// A minus sign is put in front of the formatted amount on screen, while the spoken
				// description gets the amount without it.
				row.setRightText("-" + totalDiscounts);
				row.setLeftTextStyle(R.style.SF_SmallGreenTxt);
				row.setLeftTextFont();
				row.setRightTextStyle(R.style.SF_SmallGreenTxt);
				row.setContentDescription(getContext().getString(
						R.string.accessibility_order_confirmation_retail_discount_applied,
						totalDiscounts));
				row.setFocusable(true);
				container.addView(row);
			}

			row = new CSingleInfoSectionComponent(getContext());
			row.setLeftText(getContext().getString(
					R.string.sf_estimated_amount_due_at_pickup));
			// This row gets no style call, only the font call, so its left text keeps the look of
			// the inflated layout.
			row.setLeftTextFont();
			String estimatedyAmountDued = BranetecUtils.formatCurrency(
					CUiUtils.getOrderTotal(order),
					CommonSettingsPreferences.getAppLocale(getContext()));
			row.setRightText(estimatedyAmountDued);
			row.setFocusable(true);
			row.setContentDescription(getContext().getString(
					R.string.accessibility_order_confirmation_retail_amount_due_at_pickup,
					estimatedyAmountDued));
			container.addView(row);
		} else {

			if (payment != null) {
				Logger.d("OrderConfirmation: payment is not null - credit card:"
						+ payment.getCreditCard());
				CSingleInfoSectionComponent row = null;

				// One row shows the payment method. The checks run credit card, then PayPal, then
				// Afterpay, so only the first one present is shown. If none is present, the row is
				// still added with no text set by this code.
				row = new CSingleInfoSectionComponent(getContext());
				row.setLeftTextStyle(R.style.SF_MediumGreyTxt);
				row.setLeftTextFont();
				if (payment.getCreditCard() != null) {
					row.setLeftText(getContext().getString(R.string.sf_billing_known)
							+ ":");
					// The card number is shortened for display by CPaymentInfoDisplayUtil and
					// prefixed with the ending-number label and a space.
					String displayCCNo = getContext().getString(R.string.sf_order_creditcard_end_num) + " "
							+ CPaymentInfoDisplayUtil.getCCNoForDisplay(payment
									.getCreditCard().getDisplayNumber());
					row.setRightText(displayCCNo);
				}

				else if (payment.getPaypal() != null) {
					row.setLeftText(getContext().getString(
							R.string.sf_billing_known_paypal)
							+ ":");
					row.setRightText(payment.getPaypal().getEmailId());
				}
				
				else if (payment.getAfterpay() != null) {
					row.setLeftText(getContext().getString(
							R.string.sf_billing_paid_with));
					row.setRightText(getContext().getString(R.string.afterpay));
				} 
				row.setFocusable(true);
				container.addView(row);

			} else {
				Logger.d("OrderConfirmation: payment is null");
			}

			// Add shippingHandling info
			if (order.getShipBinsList().get(0).getStoreId() != null
					|| (new ShoppingCartUtils().isCartMailForMe(order))) {
				// no shipping line for store orders or mail-for-me carts
			} else {
				// This row is reached only when the first ship bin has no store id and the cart is
				// not mail-for-me. The amount excludes discount and tax, which get rows of their
				// own.
				CSingleInfoSectionComponent row = null;
				row = new CSingleInfoSectionComponent(getContext());
				row.setLeftTextStyle(R.style.SF_MediumGreyTxt);
				row.setLeftTextFont();
				row.setLeftText(getContext().getString(
						R.string.sf_order_shipping_handling));
				String shipping = BranetecUtils.formatCurrency(CUiUtils
						.getShippingTotalNoDiscountNoTax(order),
						CommonSettingsPreferences.getAppLocale(getContext()));
				row.setRightText(shipping);// shippingHandling
				row.setFocusable(true);
				container.addView(row);// add to the container
			}

			// Add subotal Info
			CSingleInfoSectionComponent row = null;
			// Unlike the pickup branch, the subtotal here excludes discounts; the discounts are
			// listed on their own row below.
			row = new CSingleInfoSectionComponent(getContext());
			row.setLeftText(getContext().getString(R.string.sf_order_subtotal));
			row.setLeftTextStyle(R.style.SF_MediumGreyTxt);
			row.setLeftTextFont();
			String subtotNum = BranetecUtils.formatCurrency(CUiUtils
					.getOrderSubtotalNoDiscounts(order),
					CommonSettingsPreferences.getAppLocale(getContext()));
			row.setRightText(subtotNum);
			row.setFocusable(true);
			container.addView(row);

			// Add discount info, if discount is available
			if (order.getProductDiscount().getTotalDiscount()
					+ order.getShippingDiscount().getTotalDiscount() > 0f) {
				// Product and shipping discounts are summed here. For example, 3.00 plus 2.00
				// shows as a minus sign before the formatted 5.00. The row appears only when the
				// sum is above zero.
				row = new CSingleInfoSectionComponent(getContext());
				row.setLeftText(getContext().getString(
						R.string.sf_order_discount));
				String totalDiscounts = BranetecUtils.formatCurrency(order
						.getProductDiscount().getTotalDiscount()
						+ order.getShippingDiscount().getTotalDiscount(),
						CommonSettingsPreferences.getAppLocale(getContext()));
				row.setRightText("-" + totalDiscounts);
				row.setLeftTextStyle(R.style.SF_SmallGreenTxt);
				row.setLeftTextFont();
				row.setRightTextStyle(R.style.SF_SmallGreenTxt);
				row.setFocusable(true);
				container.addView(row);
			}
			// Add tax info
			if (order.getShippingTax() + order.getProductTax() > 0f) {
				// Unlike the pickup branch, which always lists tax, this branch adds the tax row
				// only when shipping tax plus product tax is above zero.
				row = new CSingleInfoSectionComponent(getContext());
				row.setLeftText(getContext().getString(
						R.string.sf_order_tax_totat_txt));
				row.setLeftTextStyle(R.style.SF_MediumGreyTxt);
				row.setLeftTextFont();
				row.setRightText(BranetecUtils.formatCurrency(order
						.getShippingTax() + order.getProductTax(),
						CommonSettingsPreferences.getAppLocale(getContext())));
				row.setFocusable(true);
				container.addView(row);// add to the container

			}

			// Add grandTotal Info
			row = new CSingleInfoSectionComponent(getContext());
			// The grand total takes the bold grey style first. setLeftTextFont then sets the
			// regular font on the left text.
			row.setLeftText(getContext().getString(
					R.string.sf_order_grand_total));
			row.setLeftTextStyle(R.style.SF_MediumGreyBoldTxt);
			String grandTotNum = BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(order),
					CommonSettingsPreferences.getAppLocale(getContext()));
			row.setRightText(grandTotNum);
			row.setLeftTextFont();
			row.setFocusable(true);
			container.addView(row);
		}
	}

}
