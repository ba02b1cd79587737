/*
 * Holds one publisher order as a mutable bean and converts it to and from org.json objects.
 * Parsing enters through newFromJSON, which hands the object to setFieldsFromJSON. That method
 * fills the base fields through the superclass, then each scalar through its setter, then builds
 * line items, store, addresses and payment entries with those classes' own newFromJSON. toJSON
 * writes the same fields back out and calls toJSON on each nested bean. Setters and add methods
 * return this so calls can be chained, and equals and hashCode both cover the same seventeen
 * fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherOrder extends Entry
{
	private String mOrderId;
	private String mTransactionId;
	private String mAccountOrderId;
	private String mStatus;
	private String mCouponCode;
	/**
	 * Amounts are boxed Float, so they can hold null, which equals, hashCode and toJSON each
	 * handle. Float.equals compares bit patterns, so NaN matches NaN while 0.0f and -0.0f do not
	 * match.
	 */
	private Float mTotal;
	private Float mSubtotal;
	private Float mOrderCashBalance;
	private Float mAcctCashBalance;
	private String mShippingOption;
	private Float mShipping;
	private Float mTax;
	/**
	 * Starts as an empty list rather than null, so addLineItems and the parsing loop can append
	 * right away. setLineItemsList can still replace it with any list, null included, and after
	 * that addLineItems throws NullPointerException.
	 */
	private List<PublisherOrderLineItem> mLineItems = new ArrayList<PublisherOrderLineItem>();
	private RetailStore mStore;
	private PublisherOrderAddress mShippingAddress;
	private PublisherOrderAddress mBillingAddress;
	/**
	 * Follows the same rule as mLineItems: it is empty by default and setPaymentInfoList replaces
	 * it wholesale.
	 */
	private List<PublisherOrderPaymentInfo> mPaymentInfo = new ArrayList<PublisherOrderPaymentInfo>();

	/**
	 * A null input gives null rather than an empty order. Any JSONException raised while parsing
	 * nested array elements propagates to the caller.
	 */
	public static PublisherOrder newFromJSON(JSONObject obj) throws JSONException
	{
		if (obj == null) return null;
		PublisherOrder instance = new PublisherOrder();
		instance.setFieldsFromJSON(obj);
		return instance;
	}

	/**
	 * Appends to the current list, keeping insertion order and duplicates; order matters to
	 * equals.
	 */
	public PublisherOrder addLineItems(PublisherOrderLineItem lineItem)
	{
		mLineItems.add(lineItem);
		return this;
	}

	public PublisherOrder addPaymentInfo(PublisherOrderPaymentInfo paymentInfo)
	{
		mPaymentInfo.add(paymentInfo);
		return this;
	}

	/**
	 * Compares this class's seventeen fields one by one, treating two nulls as equal, and never
	 * calls super.equals. Lists compare element by element in order, so the same line items in a
	 * different order make two orders unequal. Because of instanceof, a subclass instance with
	 * matching fields also counts as equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof PublisherOrder)) return false;
		PublisherOrder other = (PublisherOrder) obj;
		if (mOrderId == null)
		{
			if (other.mOrderId != null) return false;
		}
		else if (!mOrderId.equals(other.mOrderId)) return false;
		if (mTransactionId == null)
		{
			if (other.mTransactionId != null) return false;
		}
		else if (!mTransactionId.equals(other.mTransactionId)) return false;
		if (mAccountOrderId == null)
		{
			if (other.mAccountOrderId != null) return false;
		}
		else if (!mAccountOrderId.equals(other.mAccountOrderId)) return false;
		if (mStatus == null)
		{
			if (other.mStatus != null) return false;
		}
		else if (!mStatus.equals(other.mStatus)) return false;
		if (mCouponCode == null)
		{
			if (other.mCouponCode != null) return false;
		}
		else if (!mCouponCode.equals(other.mCouponCode)) return false;
		if (mTotal == null)
		{
			if (other.mTotal != null) return false;
		}
		else if (!mTotal.equals(other.mTotal)) return false;
		if (mSubtotal == null)
		{
			if (other.mSubtotal != null) return false;
		}
		else if (!mSubtotal.equals(other.mSubtotal)) return false;
		if (mOrderCashBalance == null)
		{
			if (other.mOrderCashBalance != null) return false;
		}
		else if (!mOrderCashBalance.equals(other.mOrderCashBalance)) return false;
		if (mAcctCashBalance == null)
		{
			if (other.mAcctCashBalance != null) return false;
		}
		else if (!mAcctCashBalance.equals(other.mAcctCashBalance)) return false;
		if (mShippingOption == null)
		{
			if (other.mShippingOption != null) return false;
		}
		else if (!mShippingOption.equals(other.mShippingOption)) return false;
		if (mShipping == null)
		{
			if (other.mShipping != null) return false;
		}
		else if (!mShipping.equals(other.mShipping)) return false;
		if (mTax == null)
		{
			if (other.mTax != null) return false;
		}
		else if (!mTax.equals(other.mTax)) return false;
		if (mLineItems == null)
		{
			if (other.mLineItems != null) return false;
		}
		else if (!mLineItems.equals(other.mLineItems)) return false;
		if (mStore == null)
		{
			if (other.mStore != null) return false;
		}
		else if (!mStore.equals(other.mStore)) return false;
		if (mShippingAddress == null)
		{
			if (other.mShippingAddress != null) return false;
		}
		else if (!mShippingAddress.equals(other.mShippingAddress)) return false;
		if (mBillingAddress == null)
		{
			if (other.mBillingAddress != null) return false;
		}
		else if (!mBillingAddress.equals(other.mBillingAddress)) return false;
		if (mPaymentInfo == null)
		{
			if (other.mPaymentInfo != null) return false;
		}
		else if (!mPaymentInfo.equals(other.mPaymentInfo)) return false;
		return true;
	}

	public String getAccountOrderId()
	{
		return mAccountOrderId;
	}

	public Float getAcctCashBalance()
	{
		return mAcctCashBalance;
	}

	public PublisherOrderAddress getBillingAddress()
	{
		return mBillingAddress;
	}

	public String getCouponCode()
	{
		return mCouponCode;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this order and its
	 * equals and hashCode results.
	 */
	public List<PublisherOrderLineItem> getLineItemsList()
	{
		return mLineItems;
	}

	public Float getOrderCashBalance()
	{
		return mOrderCashBalance;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public List<PublisherOrderPaymentInfo> getPaymentInfoList()
	{
		return mPaymentInfo;
	}

	public Float getShipping()
	{
		return mShipping;
	}

	public PublisherOrderAddress getShippingAddress()
	{
		return mShippingAddress;
	}

	public String getShippingOption()
	{
		return mShippingOption;
	}

	public String getStatus()
	{
		return mStatus;
	}

	public RetailStore getStore()
	{
		return mStore;
	}

	public Float getSubtotal()
	{
		return mSubtotal;
	}

	public Float getTax()
	{
		return mTax;
	}

	public Float getTotal()
	{
		return mTotal;
	}

	public String getTransactionId()
	{
		return mTransactionId;
	}

	/**
	 * Folds the same fields equals uses with the multiply-by-31 scheme, each null adding 0, so
	 * equal orders always hash the same; int overflow simply wraps. Example: if only mOrderId is
	 * set and every other field, the lists included, is null, the result is 31^17 plus
	 * mOrderId.hashCode() times 31^16, wrapped to int.
	 */
	@Override
	public int hashCode()
	{
		int prime = 31;
		int result = 1;
		result = prime * result + ((mOrderId == null) ? 0 : mOrderId.hashCode());
		result = prime * result + ((mTransactionId == null) ? 0 : mTransactionId.hashCode());
		result = prime * result + ((mAccountOrderId == null) ? 0 : mAccountOrderId.hashCode());
		result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());
		result = prime * result + ((mCouponCode == null) ? 0 : mCouponCode.hashCode());
		result = prime * result + ((mTotal == null) ? 0 : mTotal.hashCode());
		result = prime * result + ((mSubtotal == null) ? 0 : mSubtotal.hashCode());
		result = prime * result + ((mOrderCashBalance == null) ? 0 : mOrderCashBalance.hashCode());
		result = prime * result + ((mAcctCashBalance == null) ? 0 : mAcctCashBalance.hashCode());
		result = prime * result + ((mShippingOption == null) ? 0 : mShippingOption.hashCode());
		result = prime * result + ((mShipping == null) ? 0 : mShipping.hashCode());
		result = prime * result + ((mTax == null) ? 0 : mTax.hashCode());
		result = prime * result + ((mLineItems == null) ? 0 : mLineItems.hashCode());
		result = prime * result + ((mStore == null) ? 0 : mStore.hashCode());
		result = prime * result + ((mShippingAddress == null) ? 0 : mShippingAddress.hashCode());
		result = prime * result + ((mBillingAddress == null) ? 0 : mBillingAddress.hashCode());
		result = prime * result + ((mPaymentInfo == null) ? 0 : mPaymentInfo.hashCode());
		return result;
	}

	public PublisherOrder setAccountOrderId(String value)
	{
		mAccountOrderId = value;
		return this;
	}

	public PublisherOrder setAcctCashBalance(Float value)
	{
		mAcctCashBalance = value;
		return this;
	}

	public PublisherOrder setBillingAddress(PublisherOrderAddress value)
	{
		mBillingAddress = value;
		return this;
	}

	public PublisherOrder setCouponCode(String value)
	{
		mCouponCode = value;
		return this;
	}

	/**
	 * Calls the superclass first so the inherited fields are filled before this class's own. Every
	 * scalar is assigned whether or not its key is present, so earlier values are replaced by what
	 * JsonHelper returns. JSONArray.getJSONObject throws JSONException for any element that is not
	 * an object. Parsed items are appended to the existing lists, which are empty on an instance
	 * fresh from newFromJSON.
	 */
	@Override
	protected PublisherOrder setFieldsFromJSON(JSONObject obj) throws JSONException
	{
		super.setFieldsFromJSON(obj);
		setOrderId(JsonHelper.getString(obj, "orderId"));
		setTransactionId(JsonHelper.getString(obj, "transactionId"));
		setAccountOrderId(JsonHelper.getString(obj, "accountOrderId"));
		setStatus(JsonHelper.getString(obj, "status"));
		setCouponCode(JsonHelper.getString(obj, "couponCode"));
		setTotal(JsonHelper.getFloat(obj, "total"));
		setSubtotal(JsonHelper.getFloat(obj, "subtotal"));
		setOrderCashBalance(JsonHelper.getFloat(obj, "orderCashBalance"));
		setAcctCashBalance(JsonHelper.getFloat(obj, "acctCashBalance"));
		setShippingOption(JsonHelper.getString(obj, "shippingOption"));
		setShipping(JsonHelper.getFloat(obj, "shipping"));
		setTax(JsonHelper.getFloat(obj, "tax"));
		// When no array comes back (null here), the line item list is left as it was.
		JSONArray lineItemsArray = JsonHelper.getJSONArray(obj, "lineItems");
		if (lineItemsArray != null)
		{
			int len = lineItemsArray.length();
			for (int i = 0; i < len; ++i)
			{
				JSONObject jitem = lineItemsArray.getJSONObject(i);
				addLineItems(PublisherOrderLineItem.newFromJSON(jitem));
			}
		}
		setStore(RetailStore.newFromJSON(JsonHelper.getJSONObject(obj, "store")));
		// PublisherOrderAddress.newFromJSON returns null for a null object, so in that case the
		// address field is set to null.
		setShippingAddress(PublisherOrderAddress.newFromJSON(JsonHelper.getJSONObject(obj, "shippingAddress")));
		setBillingAddress(PublisherOrderAddress.newFromJSON(JsonHelper.getJSONObject(obj, "billingAddress")));
		JSONArray paymentInfoArray = JsonHelper.getJSONArray(obj, "paymentInfo");
		if (paymentInfoArray != null)
		{
			int len = paymentInfoArray.length();
			for (int i = 0; i < len; ++i)
			{
				JSONObject jitem = paymentInfoArray.getJSONObject(i);
				addPaymentInfo(PublisherOrderPaymentInfo.newFromJSON(jitem));
			}
		}
		return this;
	}

	/**
	 * Stores the given reference as is, so later changes to the caller's list show up in this
	 * order.
	 */
	public PublisherOrder setLineItemsList(List<PublisherOrderLineItem> value)
	{
		mLineItems = value;
		return this;
	}

	public PublisherOrder setOrderCashBalance(Float value)
	{
		mOrderCashBalance = value;
		return this;
	}

	public PublisherOrder setOrderId(String value)
	{
		mOrderId = value;
		return this;
	}

	/**
	 * Like setLineItemsList, this keeps the caller's list itself, and a null value makes
	 * addPaymentInfo throw.
	 */
	public PublisherOrder setPaymentInfoList(List<PublisherOrderPaymentInfo> value)
	{
		mPaymentInfo = value;
		return this;
	}

	public PublisherOrder setShipping(Float value)
	{
		mShipping = value;
		return this;
	}

	public PublisherOrder setShippingAddress(PublisherOrderAddress value)
	{
		mShippingAddress = value;
		return this;
	}

	public PublisherOrder setShippingOption(String value)
	{
		mShippingOption = value;
		return this;
	}

	public PublisherOrder setStatus(String value)
	{
		mStatus = value;
		return this;
	}

	public PublisherOrder setStore(RetailStore value)
	{
		mStore = value;
		return this;
	}

	public PublisherOrder setSubtotal(Float value)
	{
		mSubtotal = value;
		return this;
	}

	public PublisherOrder setTax(Float value)
	{
		mTax = value;
		return this;
	}

	public PublisherOrder setTotal(Float value)
	{
		mTotal = value;
		return this;
	}

	public PublisherOrder setTransactionId(String value)
	{
		mTransactionId = value;
		return this;
	}

	/**
	 * Builds on the superclass JSON, then sets typeName. JSONObject.put overwrites existing keys,
	 * so this replaces any typeName the superclass wrote.
	 */
	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = super.toJSON();
		json.put("typeName", "publisherOrder");
		JsonHelper.putValue(json, "orderId", mOrderId);
		JsonHelper.putValue(json, "transactionId", mTransactionId);
		JsonHelper.putValue(json, "accountOrderId", mAccountOrderId);
		JsonHelper.putValue(json, "status", mStatus);
		JsonHelper.putValue(json, "couponCode", mCouponCode);
		JsonHelper.putValue(json, "total", mTotal);
		JsonHelper.putValue(json, "subtotal", mSubtotal);
		JsonHelper.putValue(json, "orderCashBalance", mOrderCashBalance);
		JsonHelper.putValue(json, "acctCashBalance", mAcctCashBalance);
		JsonHelper.putValue(json, "shippingOption", mShippingOption);
		JsonHelper.putValue(json, "shipping", mShipping);
		JsonHelper.putValue(json, "tax", mTax);
		// A null or empty list writes no lineItems key at all, so an order with no items
		// serializes the same as one whose list is null.
		if (mLineItems != null)
		{
			int len = mLineItems.size();
			if (len != 0)
			{
				JSONArray lineItemsArray = new JSONArray();
				for (int i = 0; i < len; ++i)
				{
					// Each element's toJSON is called, so a null element in the list throws
					// NullPointerException here.
					JSONObject jitem = mLineItems.get(i).toJSON();
					lineItemsArray.put(jitem);
				}
				json.put("lineItems", lineItemsArray);
			}
		}
		// Null nested beans are left out rather than written as JSON null.
		if (mStore != null)
		{
			json.put("store", mStore.toJSON());
		}
		if (mShippingAddress != null)
		{
			json.put("shippingAddress", mShippingAddress.toJSON());
		}
		if (mBillingAddress != null)
		{
			json.put("billingAddress", mBillingAddress.toJSON());
		}
		// Follows the same rule as lineItems: paymentInfo is written only when the list has at
		// least one entry.
		if (mPaymentInfo != null)
		{
			int len = mPaymentInfo.size();
			if (len != 0)
			{
				JSONArray paymentInfoArray = new JSONArray();
				for (int i = 0; i < len; ++i)
				{
					JSONObject jitem = mPaymentInfo.get(i).toJSON();
					paymentInfoArray.put(jitem);
				}
				json.put("paymentInfo", paymentInfoArray);
			}
		}
		return json;
	}

}
