package com.branetec.internal.event;

import com.branetec.android.generated.bean.PaymentType;

/**
 * The event sent when billing address is saved 
 *
 */
public class CBillingSavedEvent implements IEvent
{
	private PaymentType m_paymentType;
	
	/**
	 * Keeps the payment type passed in; no copy is made, so listeners share it.
	 */
	public CBillingSavedEvent(PaymentType paymentType)
	{
		m_paymentType = paymentType;
	
	}
	
	public PaymentType getPaymentType()
	{
		return m_paymentType;
	}
	
	
}
