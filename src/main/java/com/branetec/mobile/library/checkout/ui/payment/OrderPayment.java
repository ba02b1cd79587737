/*
 * Holds a payment together with an optional card nonce so both can travel as one value; the
 * one-argument constructor leaves the nonce null until setCardNonce fills it.
 */
package com.branetec.mobile.library.checkout.ui.payment;

import com.braintreepayments.api.PaymentMethodNonce;
import com.branetec.android.generated.v2.bean.Payment;

public class OrderPayment
{
	/**
	 * Null when the object is built from a payment alone.
	 */
	PaymentMethodNonce cardNonce;
	Payment            payment;

	public OrderPayment(Payment payment)
	{
		this.payment = payment;
	}

	public OrderPayment(Payment payment, PaymentMethodNonce nonce)
	{
		this.payment = payment;
		cardNonce = nonce;
	}

	public PaymentMethodNonce getCardNonce()
	{
		return cardNonce;
	}

	public Payment getPayment()
	{
		return payment;
	}

	public void setCardNonce(PaymentMethodNonce cardNonce)
	{
		this.cardNonce = cardNonce;
	}

	public void setPayment(Payment payment)
	{
		this.payment = payment;
	}
}
