/*
 * Event carrying one Order set by the constructor; the field is not final, but nothing in the
 * class reassigns it.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.Order;

public class CMergeCartSuccessEvent implements IEvent {
	
	private static final long serialVersionUID = 8118792785584837065L;
	
	private Order m_mergedOrder;
	
	public CMergeCartSuccessEvent(Order mergedOrder) {
		m_mergedOrder = mergedOrder;
	}

	/**
	 * @return the m_mergedOrder
	 */
	public Order getMergedOrder() {
		return m_mergedOrder;
	}
}
