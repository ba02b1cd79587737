/*
 * Event carrying an OrderConfirmationOfferInfo object from the checkout package. The constructor
 * stores the reference and getConfirmationOfferInfo returns it unchanged.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.checkout.OrderConfirmationOfferInfo;

public class COrderConfirmationOfferEvent implements IEvent
{

	private static final long serialVersionUID = 1L;

	private OrderConfirmationOfferInfo confirmationOfferInfo;
	
	public COrderConfirmationOfferEvent(OrderConfirmationOfferInfo info)
	{
		confirmationOfferInfo = info;
	}
	
	public OrderConfirmationOfferInfo getConfirmationOfferInfo()
	{
		return confirmationOfferInfo;
	}
}
