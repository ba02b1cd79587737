/*
 * Event carrying one final Payment, set by the constructor and returned by getPayment without
 * copying.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.Payment;

public class CPaymentEvent implements IEvent
{
	private static final long serialVersionUID = -1L;
	private final Payment mPayment;

	public CPaymentEvent(final Payment payment) {
		mPayment = payment;
	}
	
	public Payment getPayment() {
	   return (mPayment);
	}
}
