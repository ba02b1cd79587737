package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean for an <em>orderPlacerRequest</em>, read from and written to JSON.
 */
public class OrderPlacerRequest {

	// *** Attributes ***

	/**
	 * The orderId of the order to place.
	 */
	private Long mOrderId;
	
	/**
	 * A list of error code mnemonics that designate the allowed errors to ignore during payment processing.
	 */
	private List<String> mPaymentIgnoreResults = new ArrayList<>();
	
	/**
	 * The IP address of the connected user.
	 */
	private String mCustomerIpAddress;
	
	/**
	 * The id of the payment.
	 */
	private String mPaymentId;
	
	/**
	 * Whether the payment is recurring.
	 */
	private Boolean mRecurringPayment;
	

	// *** Static JSON factory method ***

	/**
	 * Constructs a OrderPlacerRequest instance from JSON.
	 *
	 * @return the new OrderPlacerRequest instance, or null if the JSON is null.
	 */
	public static OrderPlacerRequest newFromJSON(JSONObject inJSON) throws JSONException {
		// Returns null for null input rather than an empty request.
		return (inJSON == null) ? null : new OrderPlacerRequest().setFieldsFromJSON(inJSON);
	}

	// *** Helper methods ***

	/**
	 * Add an item to the mPaymentIgnoreResults list.
	 *
	 * @return the object (Java chaining).
	 */ 
	public OrderPlacerRequest addPaymentIgnoreResults(String inItem) {
		// Appends to the current list, which starts empty, and keeps duplicates. If
		// setPaymentIgnoreResultsList was given null, this throws NullPointerException.
		mPaymentIgnoreResults.add(inItem);
		return this;
	}

	@Override
	public boolean equals(Object inOther) {
		if (this == inOther) return true;
		if (inOther == null) return false;
		if (!(inOther instanceof OrderPlacerRequest)) return false;
		OrderPlacerRequest rhs = (OrderPlacerRequest)inOther;
		if (mOrderId == null) { if (rhs.mOrderId != null) return false; } else if (!mOrderId.equals(rhs.mOrderId)) return false;
		// List equality is order-sensitive and counts duplicates, so ["A","B"] and ["B","A"] are
		// different requests.
		if (mPaymentIgnoreResults == null) { if (rhs.mPaymentIgnoreResults != null) return false; } else if (!mPaymentIgnoreResults.equals(rhs.mPaymentIgnoreResults)) return false;
		if (mCustomerIpAddress == null) { if (rhs.mCustomerIpAddress != null) return false; } else if (!mCustomerIpAddress.equals(rhs.mCustomerIpAddress)) return false;
		if (mPaymentId == null) { if (rhs.mPaymentId != null) return false; } else if (!mPaymentId.equals(rhs.mPaymentId)) return false;
		if (mRecurringPayment == null) { if (rhs.mRecurringPayment != null) return false; } else if (!mRecurringPayment.equals(rhs.mRecurringPayment)) return false;
		return true;
	}

	/**
	 * Get the customerIpAddress.
	 *
	 * @return the customerIpAddress value.
	 */
	public String getCustomerIpAddress() {
		return mCustomerIpAddress;
	}

	/**
	 * Get the orderId.
	 *
	 * @return the orderId value.
	 */
	public Long getOrderId() {
		return mOrderId;
	}

	/**
	 * Get the paymentId.
	 *
	 * @return the paymentId value.
	 */
	public String getPaymentId() {
		return mPaymentId;
	}

	/**
	 * Get the paymentIgnoreResults.
	 *
	 * @return the paymentIgnoreResults value.
	 */
	public List<String> getPaymentIgnoreResultsList() {
		// Returns the live list, so adding to it changes this request and its equals and hashCode.
		return mPaymentIgnoreResults;
	}

	/**
	 * Get the recurringPayment.
	 *
	 * @return the recurringPayment value.
	 */
	public Boolean getRecurringPayment() {
		return mRecurringPayment;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mOrderId == null) ? 0 : mOrderId.hashCode());
		// An empty list hashes to 1 and null to 0, so they differ. With orderId null, this step
		// gives 31 * 31 + 1 = 962 for an empty list and 961 for null.
		result = prime * result + ((mPaymentIgnoreResults == null) ? 0 : mPaymentIgnoreResults.hashCode());
		result = prime * result + ((mCustomerIpAddress == null) ? 0 : mCustomerIpAddress.hashCode());
		result = prime * result + ((mPaymentId == null) ? 0 : mPaymentId.hashCode());
		result = prime * result + ((mRecurringPayment == null) ? 0 : mRecurringPayment.hashCode());
		return result;
	}

	/**
	 * Set the customerIpAddress.
	 *
	 * @param inCustomerIpAddress the inCustomerIpAddress to set.
	 */
	public OrderPlacerRequest setCustomerIpAddress(String inCustomerIpAddress) {
		mCustomerIpAddress = inCustomerIpAddress;
		return this;
	}

	/**
	 * Set the fields of the object using JSON.
	 *
	 * @param inJSON the inJSON from which to load the fields.
	 * @return the object (Java chaining).
	 */
	protected OrderPlacerRequest setFieldsFromJSON(JSONObject inJSON) throws JSONException {
		setOrderId(JsonHelper.getLong(inJSON, "orderId"));
		// Replaces the list outright with what the lookup returns, so entries added earlier are
		// dropped.
		setPaymentIgnoreResultsList(JsonHelper.getStringList(inJSON, "paymentIgnoreResults"));
		setCustomerIpAddress(JsonHelper.getString(inJSON, "customerIpAddress"));
		setPaymentId(JsonHelper.getString(inJSON, "paymentId"));
		setRecurringPayment(JsonHelper.getBoolean(inJSON, "recurringPayment"));
		return this;
	}

	/**
	 * Set the orderId.
	 *
	 * @param inOrderId the inOrderId to set.
	 */
	public OrderPlacerRequest setOrderId(Long inOrderId) {
		mOrderId = inOrderId;
		return this;
	}

	/**
	 * Set the paymentId.
	 *
	 * @param inPaymentId the inPaymentId to set.
	 */
	public OrderPlacerRequest setPaymentId(String inPaymentId) {
		mPaymentId = inPaymentId;
		return this;
	}

	/**
	 * Set the paymentIgnoreResults.
	 *
	 * @param inPaymentIgnoreResults the inPaymentIgnoreResults to set.
	 */
	public OrderPlacerRequest setPaymentIgnoreResultsList(List<String> inPaymentIgnoreResults) {
		// Stores the caller's list itself, so later changes the caller makes to it show here too.
		mPaymentIgnoreResults = inPaymentIgnoreResults;
		return this;
	}

	/**
	 * Set the recurringPayment.
	 *
	 * @param inRecurringPayment the inRecurringPayment to set.
	 */
	public OrderPlacerRequest setRecurringPayment(Boolean inRecurringPayment) {
		mRecurringPayment = inRecurringPayment;
		return this;
	}

	/**
	 * Produces a JSONObject to serialize this object.
	 *
	 * @return a JSONObject to serialize this object.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		// typeName is written but never read back by setFieldsFromJSON.
		obj.put("typeName", "orderPlacerRequest");
		JsonHelper.put(obj, "orderId", mOrderId);
		JsonHelper.put(obj, "paymentIgnoreResults", mPaymentIgnoreResults);
		JsonHelper.put(obj, "customerIpAddress", mCustomerIpAddress);
		JsonHelper.put(obj, "paymentId", mPaymentId);
		JsonHelper.put(obj, "recurringPayment", mRecurringPayment);
		return obj;
	}
}
