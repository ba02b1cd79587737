/*
 * Immutable event that groups a v2 Order with a ShippingType and a PaymentType. Each is held in a
 * final field and returned unchanged by its getter.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.Order;

public class CCheckoutStartedEvent implements IEvent
{
	private final Order m_order;
	private final ShippingType m_shippingType;
	private final PaymentType m_paymentType;

	/**
	 * Arguments go in the order order, shipping, payment. The two bean types differ, so swapping
	 * them fails to compile.
	 */
	public CCheckoutStartedEvent(Order order, ShippingType shippingType, PaymentType paymentType)
	{
		m_order = order;
		m_shippingType = shippingType;
		m_paymentType = paymentType;
	}

	public Order getOrder()
	{
		return m_order;
	}

	public PaymentType getPaymentType()
	{
		return m_paymentType;
	}

	public ShippingType getShippingType()
	{
		return m_shippingType;
	}
}
