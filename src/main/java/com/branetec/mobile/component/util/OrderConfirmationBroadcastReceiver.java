/*
 * Reports a completed order to MobileAppTracker. It reads the order info from the broadcast intent
 * and sets the tracker's user id and email. It then measures a purchase event carrying the order
 * id, total, first SKU, order date and discount.
 */
package com.branetec.mobile.component.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;
import com.branetec.checkout.SFCartManager;
import com.branetec.internal.biz.CCartManager.OrderInfo;

public class OrderConfirmationBroadcastReceiver extends BroadcastReceiver {

	private final static String TAG = OrderConfirmationBroadcastReceiver.class
			.getName();

	/**
	 * Overwritten on every broadcast, so only the latest order is kept.
	 */
	private OrderInfo orderInfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Grab the order confirmation object from the intent.
		orderInfo = (OrderInfo) SFCartManager.getOrderConfirmationInfoFromIntent(intent);
		Logger.log(TAG, "Order Confirmation received : " + orderInfo);
		MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setUserId(orderInfo.getNamespaceUserId());
		mobileAppTracker.setUserEmail(orderInfo.getEmail());

		// Only the first SKU id goes in as the content id, so the SKU list needs at least one
		// entry. A discount of 5 becomes the text Discount= 5.0.
		MATEvent event = new MATEvent("purchase")
				.withAdvertiserRefId(orderInfo.getOrderId())
				.withRevenue(orderInfo.getOrderTotal())
				.withContentId(orderInfo.getSkuIds().get(0))
				.withAttribute1(orderInfo.getOrderDate())
				.withAttribute2("Discount= " + Float.toString(orderInfo.getDiscount()));
		mobileAppTracker.measureEvent(event);
	}
}
