/*
 * Event carrying one v2 Order, set by the constructor and returned as given by getOrder.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.Order;

public class COrderPlacedEvent implements IEvent
{

	private static final long serialVersionUID = 5020756186305017003L;
	private Order m_order;

	public COrderPlacedEvent(Order order)
	{
		m_order = order;
	}


	public Order getOrder()
	{
		return m_order;
	}
	
	
}
