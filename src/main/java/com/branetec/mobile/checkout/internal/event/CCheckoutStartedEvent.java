/*
 * Event carrying an Order, a shipping AddressType and a list of Payment objects, all final and
 * fixed at construction.
 */
package com.branetec.mobile.checkout.internal.event;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;

import java.util.List;

public class CCheckoutStartedEvent implements IEvent {
	private static final long serialVersionUID = 2L;
	private final List<Payment> m_acctPayments;
	private final Order m_order;
	private final AddressType m_shippingType;

	public CCheckoutStartedEvent(Order order, AddressType shippingType, List<Payment> acctPayments) {
		this.m_order = order;
		this.m_shippingType = shippingType;
		// The list is stored as passed, not copied, so later changes by the caller show through
		// getAccountPayments.
		m_acctPayments = acctPayments;
	}

    
	/**
	 * @return the acctPayments
	 */
	public List<Payment> getAccountPayments() {
		return (m_acctPayments);
	}

	/**
	 * @return the order
	 */
	public Order getOrder() {
		return (m_order);
	}
	
	public AddressType getShippingType() {
		return (m_shippingType);
	}
}
