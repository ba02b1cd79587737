/*
 * Holds the fields of an order-placement request and converts them to and from org.json objects.
 * newFromJSON builds an instance through setFieldsFromJSON, which reads each key through JSONUtils
 * and stores it through the matching setter. toJSON writes the same keys back, plus a fixed
 * typeName and the payment object. Most setters return this so calls can be chained, but
 * setPaymentObject and setThreeDSecureInfo return void. The ignore-results list starts empty, and
 * its getter hands out that same list rather than a copy.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlacerRequest extends BaseModel
{
	private Long          mOrderId;
	/**
	 * Starts as an empty list so addPaymentIgnoreResults can append on a fresh instance;
	 * setPaymentIgnoreResultsList replaces this reference with whatever list is passed.
	 */
	private List<String>  mPaymentIgnoreResults = new ArrayList<String>();
	private String        mCustomerIpAddress;
	private String        mPaymentId;
	private JSONObject    mPaymentObject;
	private String        mPaymentMethod;
	private Boolean       mRecurringPayment;
	private String        mHostedFieldsEnabled;
	private JSONObject    mDeviceData;
	private JSONObject    mThreeDSecureInfo;



	public static OrderPlacerRequest newFromJSON(JSONObject json) throws JSONException
	{
		// A null input yields null instead of an exception; otherwise a new request is filled from
		// the keys, and any JSONException raised while reading reaches the caller.
		return (json == null) ? null : (new OrderPlacerRequest().setFieldsFromJSON(json));
	}



	public OrderPlacerRequest addPaymentIgnoreResults(String result)
	{
		// Appends to whichever list the field currently holds, which after
		// setPaymentIgnoreResultsList is the caller's own list; if that setter was given null,
		// this call throws NullPointerException.
		mPaymentIgnoreResults.add(result);
		return this;
	}



	@Override
	public boolean equals(Object o)
	{
		// Equality is by value over all ten fields, each compared null-safely so two nulls count
		// as equal; the instanceof check lets a subclass instance equal an OrderPlacerRequest with
		// the same fields.
		if (this == o) return true;
		else if (o == null) return false;
		else if (!(o instanceof OrderPlacerRequest)) return false;

		OrderPlacerRequest otherOrder = (OrderPlacerRequest) o;
		return (mOrderId == null ? otherOrder.mOrderId == null : mOrderId.equals(otherOrder.mOrderId)) && (mPaymentIgnoreResults == null ? otherOrder.mPaymentIgnoreResults == null : mPaymentIgnoreResults.equals(otherOrder.mPaymentIgnoreResults)) && (mCustomerIpAddress == null ? otherOrder.mCustomerIpAddress == null : mCustomerIpAddress.equals(otherOrder.mCustomerIpAddress)) && (mPaymentId == null ? otherOrder.mPaymentId == null : mPaymentId.equals(otherOrder.mPaymentId)) && (mPaymentMethod == null ? otherOrder.mPaymentMethod == null : mPaymentMethod.equals(otherOrder.mPaymentMethod)) && (mRecurringPayment == null ? otherOrder.mRecurringPayment == null : mRecurringPayment.equals(otherOrder.mRecurringPayment)) && (mHostedFieldsEnabled == null ? otherOrder.mHostedFieldsEnabled == null : mHostedFieldsEnabled.equals(otherOrder.mHostedFieldsEnabled)) && (mDeviceData == null ? otherOrder.mDeviceData == null : mDeviceData.equals(otherOrder.mDeviceData)) && (mThreeDSecureInfo == null ? otherOrder.mThreeDSecureInfo == null : mThreeDSecureInfo.equals(otherOrder.mThreeDSecureInfo)) && (mPaymentObject == null ? otherOrder.mPaymentObject == null : mPaymentObject.equals(otherOrder.mPaymentObject));
	}



	public String getCustomerIpAddress()
	{
		return mCustomerIpAddress;
	}



	public JSONObject getDeviceData()
	{
		return mDeviceData;
	}



	public String getHostedFieldsEnabled()
	{
		return mHostedFieldsEnabled;
	}



	public Long getOrderId()
	{
		return mOrderId;
	}



	public String getPaymentId()
	{
		return mPaymentId;
	}



	public List<String> getPaymentIgnoreResultsList()
	{
		// Returns the stored list itself, so changes the caller makes to it also change this
		// request and its JSON output.
		return mPaymentIgnoreResults;
	}



	public String getPaymentMethod()
	{
		return mPaymentMethod;
	}



	public JSONObject getPaymentObject()
	{
		return mPaymentObject;
	}



	public Boolean getRecurringPayment()
	{
		return mRecurringPayment;
	}



	public JSONObject getThreeDSecureInfo()
	{
		return mThreeDSecureInfo;
	}



	public OrderPlacerRequest setCustomerIpAddress(String inCustomerIpAddress)
	{
		this.mCustomerIpAddress = inCustomerIpAddress;
		return this;
	}



	public OrderPlacerRequest setDeviceData(JSONObject inDeviceData)
	{
		this.mDeviceData = inDeviceData;
		return this;
	}



	protected OrderPlacerRequest setFieldsFromJSON(JSONObject json) throws JSONException
	{
		// Nine keys are read, each overwriting its field through the setter, including the initial
		// empty ignore-results list; the payment object is not read here, so mPaymentObject keeps
		// its current value.
		setOrderId(JSONUtils.optLong(json, "orderId"));
		setPaymentIgnoreResultsList(JSONUtils.optStringList(json, "paymentIgnoreResults"));
		setCustomerIpAddress(JSONUtils.optString(json, "customerIpAddress"));
		setPaymentId(JSONUtils.optString(json, "paymentId"));
		setPaymentMethod(JSONUtils.optString(json, "paymentMethod"));
		setRecurringPayment(JSONUtils.optBoolean(json, "recurringPayment"));
		setHostedFieldsEnabled(JSONUtils.optString(json, "hostedFieldsEnabled"));

		setDeviceData(JSONUtils.optJSONObject(json, "deviceData"));
		setThreeDSecureInfo(JSONUtils.optJSONObject(json, "threeDSecureInfo"));

		return this;
	}



	public OrderPlacerRequest setHostedFieldsEnabled(String inHostedFieldsEnabled)
	{
		this.mHostedFieldsEnabled = inHostedFieldsEnabled;
		return this;
	}



	public OrderPlacerRequest setOrderId(Long inOrderId)
	{
		this.mOrderId = inOrderId;
		return this;
	}



	public OrderPlacerRequest setPaymentId(String inPaymentId)
	{
		this.mPaymentId = inPaymentId;
		return this;
	}



	public OrderPlacerRequest setPaymentIgnoreResultsList(List<String> inPaymentIgnoreResults)
	{
		// Stores the reference as given, with no copy and no null check.
		this.mPaymentIgnoreResults = inPaymentIgnoreResults;
		return this;
	}



	public OrderPlacerRequest setPaymentMethod(String inPaymentMethod)
	{
		this.mPaymentMethod = inPaymentMethod;
		return this;
	}



	public void setPaymentObject(JSONObject inPaymentObject)
	{
		this.mPaymentObject = inPaymentObject;
	}



	public OrderPlacerRequest setRecurringPayment(Boolean inRecurringPayment)
	{
		this.mRecurringPayment = inRecurringPayment;
		return this;
	}



	public void setThreeDSecureInfo(JSONObject inThreeDSecureInfo)
	{
		this.mThreeDSecureInfo = inThreeDSecureInfo;
	}



	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		// Every output object carries the constant typeName value orderPlacerRequest ahead of the
		// field keys.
		json.put("typeName", "orderPlacerRequest");
		JSONUtils.putLong(json, "orderId", mOrderId);
		JSONUtils.putStringList(json, "paymentIgnoreResults", mPaymentIgnoreResults);
		JSONUtils.putString(json, "customerIpAddress", mCustomerIpAddress);
		JSONUtils.putString(json, "paymentId", mPaymentId);
		JSONUtils.putString(json, "paymentMethod", mPaymentMethod);
		JSONUtils.putBoolean(json, "recurringPayment", mRecurringPayment);
		JSONUtils.putString(json, "hostedFieldsEnabled", mHostedFieldsEnabled);

		JSONUtils.putJSONObject(json, "deviceData", mDeviceData);
		JSONUtils.putJSONObject(json, "threeDSecureInfo", mThreeDSecureInfo);
		// The payment object goes out under the key payment rather than a name matching the field,
		// and its value is set only through setPaymentObject.
		JSONUtils.putJSONObject(json, "payment", mPaymentObject);

		return json;
	}
}
