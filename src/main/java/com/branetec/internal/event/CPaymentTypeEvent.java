/*
 * Event carrying one PaymentType bean, set by the constructor and returned unchanged by
 * getPayment. No method changes it after construction.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.PaymentType;

public class CPaymentTypeEvent implements IEvent 
{

	private static final long serialVersionUID = -4212279656881804067L;
	
	private PaymentType m_paymentType;
	
	public CPaymentTypeEvent(PaymentType paymentType)
	{
		m_paymentType=paymentType;
	}
	
	public PaymentType getPayment()
	{
		return m_paymentType;
	}

}
