/*
 * Holds one refund record and converts it to and from org.json objects: product and shipping
 * totals, taxes and discounts, the overall refund amount, and the date, agent, transaction,
 * reason, quantity and id fields. newFromJSON creates an empty instance and passes the object to
 * setFieldsFromJSON, which lets CommerceCommon read its part first and then fills each field here
 * through the setters. toJSON works the other way, starting from the superclass output and adding
 * this class's keys under the same names that setFieldsFromJSON reads. equals and hashCode walk
 * the same fifteen fields in the same order, so they stay consistent with each other.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization writes every non-transient field, so the Discount values held here must
 * themselves be serializable or writing an instance fails at runtime.
 */
public class Refund extends CommerceCommon implements Serializable
{
	/**
	 * Every field is a boxed type or reference, so null stands for "no value", and equals,
	 * hashCode and toJSON each handle null separately for every field.
	 */
	private String mAgentId;
	private String mDate;
	private Long mLineItemId;
	private Long mPaymentLogId;
	private String mPaymentTransaction;
	private Discount mProductDiscount;
	private Float mProductTax;
	private Float mProductTotal;
	private Integer mQuantity;
	private String mReasonCode;
	private String mReasonDetails;
	private Discount mShippingDiscount;
	private Float mShippingTax;
	private Float mShippingTotal;
	private Float mTotalRefund;

	/**
	 * A null argument yields null rather than an empty Refund, so callers can pass an optional
	 * nested object straight through.
	 */
	public static Refund newFromJSON(JSONObject pJSONObject) throws JSONException
	{
		if ( pJSONObject == null )
		{
			return null;
		}
		Refund result = new Refund();
		// setFieldsFromJSON returns this, so the reassignment keeps the same object that was just
		// created.
		result = result.setFieldsFromJSON(pJSONObject);
		return (result);
	}

	/**
	 * Only the fifteen fields declared in this class are compared, and CommerceCommon state is not
	 * consulted; two null fields count as equal, while a null and a non-null field do not.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj )
		{
			return (true);
		}
		if ( obj == null )
		{
			return (false);
		}
		if ( !(obj instanceof Refund) )
		{
			return (false);
		}
		Refund other = (Refund) obj;
		// Float.equals compares bit patterns, so 0.0f and -0.0f are unequal here while two NaN
		// values are equal, unlike the == operator.
		if ( mProductTotal == null )
		{
			if ( other.mProductTotal != null )
			{
				return (false);
			}
		}
		else if ( !mProductTotal.equals(other.mProductTotal) )
		{
			return (false);
		}
		if ( mProductTax == null )
		{
			if ( other.mProductTax != null )
			{
				return (false);
			}
		}
		else if ( !mProductTax.equals(other.mProductTax) )
		{
			return (false);
		}
		if ( mProductDiscount == null )
		{
			if ( other.mProductDiscount != null )
			{
				return (false);
			}
		}
		else if ( !mProductDiscount.equals(other.mProductDiscount) )
		{
			return (false);
		}
		if ( mShippingTotal == null )
		{
			if ( other.mShippingTotal != null )
			{
				return (false);
			}
		}
		else if ( !mShippingTotal.equals(other.mShippingTotal) )
		{
			return (false);
		}
		if ( mShippingTax == null )
		{
			if ( other.mShippingTax != null )
			{
				return (false);
			}
		}
		else if ( !mShippingTax.equals(other.mShippingTax) )
		{
			return (false);
		}
		if ( mShippingDiscount == null )
		{
			if ( other.mShippingDiscount != null )
			{
				return (false);
			}
		}
		else if ( !mShippingDiscount.equals(other.mShippingDiscount) )
		{
			return (false);
		}
		if ( mTotalRefund == null )
		{
			if ( other.mTotalRefund != null )
			{
				return (false);
			}
		}
		else if ( !mTotalRefund.equals(other.mTotalRefund) )
		{
			return (false);
		}
		if ( mDate == null )
		{
			if ( other.mDate != null )
			{
				return (false);
			}
		}
		else if ( !mDate.equals(other.mDate) )
		{
			return (false);
		}
		if ( mAgentId == null )
		{
			if ( other.mAgentId != null )
			{
				return (false);
			}
		}
		else if ( !mAgentId.equals(other.mAgentId) )
		{
			return (false);
		}
		if ( mPaymentTransaction == null )
		{
			if ( other.mPaymentTransaction != null )
			{
				return (false);
			}
		}
		else if ( !mPaymentTransaction.equals(other.mPaymentTransaction) )
		{
			return (false);
		}
		if ( mReasonDetails == null )
		{
			if ( other.mReasonDetails != null )
			{
				return (false);
			}
		}
		else if ( !mReasonDetails.equals(other.mReasonDetails) )
		{
			return (false);
		}
		if ( mReasonCode == null )
		{
			if ( other.mReasonCode != null )
			{
				return (false);
			}
		}
		else if ( !mReasonCode.equals(other.mReasonCode) )
		{
			return (false);
		}
		if ( mQuantity == null )
		{
			if ( other.mQuantity != null )
			{
				return (false);
			}
		}
		else if ( !mQuantity.equals(other.mQuantity) )
		{
			return (false);
		}
		if ( mPaymentLogId == null )
		{
			if ( other.mPaymentLogId != null )
			{
				return (false);
			}
		}
		else if ( !mPaymentLogId.equals(other.mPaymentLogId) )
		{
			return (false);
		}
		if ( mLineItemId == null )
		{
			if ( other.mLineItemId != null )
			{
				return (false);
			}
		}
		else if ( !mLineItemId.equals(other.mLineItemId) )
		{
			return (false);
		}
		return (true);
	}

	public String getAgentId()
	{
		return (mAgentId);
	}

	public String getDate()
	{
		return (mDate);
	}

	public Long getLineItemId()
	{
		return (mLineItemId);
	}

	public Long getPaymentLogId()
	{
		return (mPaymentLogId);
	}

	public String getPaymentTransaction()
	{
		return (mPaymentTransaction);
	}

	@Override
	public Discount getProductDiscount()
	{
		return (mProductDiscount);
	}

	@Override
	public Float getProductTax()
	{
		return (mProductTax);
	}

	@Override
	public Float getProductTotal()
	{
		return (mProductTotal);
	}

	public Integer getQuantity()
	{
		return (mQuantity);
	}

	public String getReasonCode()
	{
		return (mReasonCode);
	}

	public String getReasonDetails()
	{
		return (mReasonDetails);
	}

	@Override
	public Discount getShippingDiscount()
	{
		return (mShippingDiscount);
	}

	@Override
	public Float getShippingTax()
	{
		return (mShippingTax);
	}

	@Override
	public Float getShippingTotal()
	{
		return (mShippingTotal);
	}

	@Override
	public Float getTotalRefund()
	{
		return (mTotalRefund);
	}

	/**
	 * Starts at 1, and for each field multiplies by 31 and adds that field's hash, with 0 for
	 * null; the int arithmetic wraps on overflow. Because every field equals compares feeds in,
	 * equal objects always get equal hashes, and swapping two field values generally changes the
	 * result.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (mProductTotal == null ? 0 : mProductTotal.hashCode());
		result = prime * result + (mProductTax == null ? 0 : mProductTax.hashCode());
		result = prime * result + (mProductDiscount == null ? 0 : mProductDiscount.hashCode());
		result = prime * result + (mShippingTotal == null ? 0 : mShippingTotal.hashCode());
		result = prime * result + (mShippingTax == null ? 0 : mShippingTax.hashCode());
		result = prime * result + (mShippingDiscount == null ? 0 : mShippingDiscount.hashCode());
		result = prime * result + (mTotalRefund == null ? 0 : mTotalRefund.hashCode());
		result = prime * result + (mDate == null ? 0 : mDate.hashCode());
		result = prime * result + (mAgentId == null ? 0 : mAgentId.hashCode());
		result = prime * result + (mPaymentTransaction == null ? 0 : mPaymentTransaction.hashCode());
		result = prime * result + (mReasonDetails == null ? 0 : mReasonDetails.hashCode());
		result = prime * result + (mReasonCode == null ? 0 : mReasonCode.hashCode());
		result = prime * result + (mQuantity == null ? 0 : mQuantity.hashCode());
		result = prime * result + (mPaymentLogId == null ? 0 : mPaymentLogId.hashCode());
		result = prime * result + (mLineItemId == null ? 0 : mLineItemId.hashCode());
		return (result);
	}

	/**
	 * Each setter stores the reference as given and returns this, so a caller can write new
	 * Refund().setAgentId(a).setDate(d).
	 */
	public Refund setAgentId(final String pAgentId)
	{
		mAgentId = pAgentId;
		return (this);
	}

	public Refund setDate(final String pDate)
	{
		mDate = pDate;
		return (this);
	}

	public Refund setLineItemId(final Long pLineItemId)
	{
		mLineItemId = pLineItemId;
		return (this);
	}

	public Refund setPaymentLogId(final Long pPaymentLogId)
	{
		mPaymentLogId = pPaymentLogId;
		return (this);
	}

	public Refund setPaymentTransaction(final String pPaymentTransaction)
	{
		mPaymentTransaction = pPaymentTransaction;
		return (this);
	}

	public Refund setQuantity(final Integer pQuantity)
	{
		mQuantity = pQuantity;
		return (this);
	}

	public Refund setReasonCode(final String pReasonCode)
	{
		mReasonCode = pReasonCode;
		return (this);
	}

	public Refund setReasonDetails(final String pReasonDetails)
	{
		mReasonDetails = pReasonDetails;
		return (this);
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
		// The superclass output is the starting object, so its keys come first; JSONObject.put
		// replaces an existing key, so "typeName" always ends up as "refund" here.
		JSONObject result = super.toJSON();

		result.put("typeName", "refund");

		JSONUtils.putFloat(result, "productTotal", mProductTotal);
		JSONUtils.putFloat(result, "productTax", mProductTax);
		// Discounts are nested objects, and calling toJSON on a null one would throw, so the key
		// is written only when a discount is present.
		if ( mProductDiscount != null )
		{
			result.put("productDiscount", mProductDiscount.toJSON());
		}
		JSONUtils.putFloat(result, "shippingTotal", mShippingTotal);
		JSONUtils.putFloat(result, "shippingTax", mShippingTax);
		if ( mShippingDiscount != null )
		{
			result.put("shippingDiscount", mShippingDiscount.toJSON());
		}
		JSONUtils.putFloat(result, "totalRefund", mTotalRefund);
		JSONUtils.putString(result, "date", mDate);
		JSONUtils.putString(result, "agentId", mAgentId);
		JSONUtils.putString(result, "paymentTransaction", mPaymentTransaction);
		JSONUtils.putString(result, "reasonDetails", mReasonDetails);
		JSONUtils.putString(result, "reasonCode", mReasonCode);
		JSONUtils.putInteger(result, "quantity", mQuantity);
		JSONUtils.putLong(result, "paymentLogId", mPaymentLogId);
		JSONUtils.putLong(result, "lineItemId", mLineItemId);

		return (result);
	}

	@Override
	protected Refund setFieldsFromJSON(JSONObject pJSONObject) throws JSONException
	{
		// The superclass fields must be read first, because the setters below are overrides that
		// store into this class's own fields.
		super.setFieldsFromJSON(pJSONObject);

		// Each value is read with the opt helpers and passed through the matching setter, so the
		// keys mirror the ones toJSON writes and an object round-trips field by field; "typeName"
		// is not read back.
		setProductTotal(JSONUtils.optFloat(pJSONObject, "productTotal"));
		setProductTax(JSONUtils.optFloat(pJSONObject, "productTax"));
		// The nested object is extracted first and then turned into a Discount, so productDiscount
		// is rebuilt as a separate Discount instance.
		setProductDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(pJSONObject, "productDiscount")));
		setShippingTotal(JSONUtils.optFloat(pJSONObject, "shippingTotal"));
		setShippingTax(JSONUtils.optFloat(pJSONObject, "shippingTax"));
		setShippingDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(pJSONObject, "shippingDiscount")));
		setTotalRefund(JSONUtils.optFloat(pJSONObject, "totalRefund"));
		setDate(JSONUtils.optString(pJSONObject, "date"));
		setAgentId(JSONUtils.optString(pJSONObject, "agentId"));
		setPaymentTransaction(JSONUtils.optString(pJSONObject, "paymentTransaction"));
		setReasonDetails(JSONUtils.optString(pJSONObject, "reasonDetails"));
		setReasonCode(JSONUtils.optString(pJSONObject, "reasonCode"));
		setQuantity(JSONUtils.optInteger(pJSONObject, "quantity"));
		setPaymentLogId(JSONUtils.optLong(pJSONObject, "paymentLogId"));
		setLineItemId(JSONUtils.optLong(pJSONObject, "lineItemId"));

		return (this);
	}

	/**
	 * The overrides narrow the return type to Refund, so chained calls keep access to the
	 * Refund-only setters.
	 */
	@Override
	public Refund setProductDiscount(final Discount pProductDiscount)
	{
		mProductDiscount = pProductDiscount;
		return (this);
	}

	@Override
	public Refund setProductTax(final Float pProductTax)
	{
		mProductTax = pProductTax;
		return (this);
	}

	@Override
	public Refund setProductTotal(final Float pProductTotal)
	{
		mProductTotal = pProductTotal;
		return (this);
	}

	@Override
	public Refund setShippingDiscount(final Discount pShippingDiscount)
	{
		mShippingDiscount = pShippingDiscount;
		return (this);
	}

	@Override
	public Refund setShippingTax(final Float pShippingTax)
	{
		mShippingTax = pShippingTax;
		return (this);
	}

	@Override
	public Refund setShippingTotal(final Float pShippingTotal)
	{
		mShippingTotal = pShippingTotal;
		return (this);
	}

	@Override
	public Refund setTotalRefund(final Float pTotalRefund)
	{
		mTotalRefund = pTotalRefund;
		return (this);
	}
}
