/*
 * Payment failure that wraps a cause; one constructor also passes an int cause code up.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class PaymentException extends CSFSDKException{
	public PaymentException(String str,Throwable tr,int cause)
	{
		super(str,tr,cause);
	}
	public PaymentException(String str,Throwable tr)
	{
		super(str,tr);
	}
}
