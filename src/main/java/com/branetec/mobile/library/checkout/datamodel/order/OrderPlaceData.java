/*
 * Carries the payment details of an order: a payment method and a hosted-fields flag as strings,
 * and a recurring-payment flag as a Boolean, each bound to its JSON key for Gson.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class OrderPlaceData extends BaseModel {

	/**
	 * Because this is a String, a JSON boolean here is kept as its text, so true arrives as "true"
	 * and must be compared as a string.
	 */
	@SerializedName("hostedFieldsEnabled")
	private String mHostedFieldsEnabled;
	@SerializedName("paymentMethod")
	private String mPaymentMethod;
	@SerializedName("recurringPayment")
	private Boolean mRecurringPayment;
	
	public String getHostedFieldsEnabled() {
		return mHostedFieldsEnabled;
	}

	public String getPaymentMethod() {
		return mPaymentMethod;
	}

	public Boolean getRecurringPayment() {
		return mRecurringPayment;
	}

	public void setHostedFieldsEnabled(String hostedFieldsEnabled) {
		this.mHostedFieldsEnabled = hostedFieldsEnabled;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.mPaymentMethod = paymentMethod;
	}

	public void setRecurringPayment(Boolean recurringPayment) {
		this.mRecurringPayment = recurringPayment;
	}

}
