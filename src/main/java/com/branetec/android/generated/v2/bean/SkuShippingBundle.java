/*
 * Holds one shipping bundle record and converts it to and from org.json objects. The record has an
 * id, name, cobrand, context, update date, nested delivery options, and a processing-type minimum
 * and maximum. newFromJSON creates an empty instance and fills it through setFieldsFromJSON, which
 * reads each key through JSONUtils helpers and passes the nested object to
 * DeliveryOptions.newFromJSON. toJSON writes the same keys back, plus a fixed typeName tag.
 * Setters return this so calls can be chained, and equals and hashCode use the same eight fields,
 * so a new field has to be added in all four places.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuShippingBundle implements Serializable
{
	/**
	 * A null argument returns null rather than throwing; otherwise any JSONException raised while
	 * reading fields propagates and no instance is returned.
	 */
	public static SkuShippingBundle newFromJSON(JSONObject jsonObject) throws JSONException
	{
		return (jsonObject == null) ? null : new SkuShippingBundle().setFieldsFromJSON(jsonObject);
	}

	private String mContext;
	private DeliveryOptions mDeliveryOptions;
	private String mName;
	private String mCobrand;
	private Integer mProcessingTypeMax;
	private Integer mProcessingTypeMin;
	private String mUpdateDate;
	private String m_id;

	public SkuShippingBundle() {
		super();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than an exact class check, so a subclass instance whose fields
		// match also compares equal.
		if (!(obj instanceof SkuShippingBundle))
			return false;
		SkuShippingBundle other = (SkuShippingBundle) obj;
		// Each field is compared null-safely: two nulls match, a null against a value does not,
		// and otherwise the field's own equals decides; the first mismatch returns false.
		if (m_id == null)
		{
			if (other.m_id != null)
				return false;
		}
		else if (!m_id.equals(other.m_id))
			return false;
		if (mName == null)
		{
			if (other.mName != null)
				return false;
		}
		else if (!mName.equals(other.mName))
			return false;
		if (mCobrand == null)
		{
			if (other.mCobrand != null)
				return false;
		}
		else if (!mCobrand.equals(other.mCobrand))
			return false;
		if (mContext == null)
		{
			if (other.mContext != null)
				return false;
		}
		else if (!mContext.equals(other.mContext))
			return false;
		if (mUpdateDate == null)
		{
			if (other.mUpdateDate != null)
				return false;
		}
		else if (!mUpdateDate.equals(other.mUpdateDate))
			return false;
		if (mDeliveryOptions == null)
		{
			if (other.mDeliveryOptions != null)
				return false;
		}
		else if (!mDeliveryOptions.equals(other.mDeliveryOptions))
			return false;
		if (mProcessingTypeMin == null)
		{
			if (other.mProcessingTypeMin != null)
				return false;
		}
		else if (!mProcessingTypeMin.equals(other.mProcessingTypeMin))
			return false;
		if (mProcessingTypeMax == null)
		{
			if (other.mProcessingTypeMax != null)
				return false;
		}
		else if (!mProcessingTypeMax.equals(other.mProcessingTypeMax))
			return false;
		return true;
	}

	public String getCobrand()
	{
		return mCobrand;
	}

	public String getContext()
	{
		return mContext;
	}

	public DeliveryOptions getDeliveryOptions()
	{
		return mDeliveryOptions;
	}

	public String getName()
	{
		return mName;
	}

	public Integer getProcessingTypeMax()
	{
		return mProcessingTypeMax;
	}

	public Integer getProcessingTypeMin()
	{
		return mProcessingTypeMin;
	}

	public String getUpdateDate()
	{
		return mUpdateDate;
	}

	public String get_id()
	{
		return m_id;
	}

	@Override
	public int hashCode()
	{
		// Folds the same eight fields as equals, in the same order, with null counting as 0, so
		// equal bundles always hash equally; the int arithmetic is allowed to wrap around.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mCobrand == null) ? 0 : mCobrand.hashCode());
		result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
		result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
		result = prime * result + ((mDeliveryOptions == null) ? 0 : mDeliveryOptions.hashCode());
		result = prime * result + ((mProcessingTypeMin == null) ? 0 : mProcessingTypeMin.hashCode());
		result = prime * result + ((mProcessingTypeMax == null) ? 0 : mProcessingTypeMax.hashCode());
		return result;
	}

	public SkuShippingBundle setCobrand(String cobrand)
	{
		mCobrand = cobrand;
		return this;
	}

	public SkuShippingBundle setContext(String context)
	{
		mContext = context;
		return this;
	}

	public SkuShippingBundle setDeliveryOptions(DeliveryOptions deliveryOptions)
	{
		mDeliveryOptions = deliveryOptions;
		return this;
	}

	protected SkuShippingBundle setFieldsFromJSON(JSONObject jsonObject) throws JSONException
	{
		// Reads keys in the same order that equals and hashCode use; the typeName key that toJSON
		// writes is never read back.
		set_id(JSONUtils.optString(jsonObject, "_id"));
		setName(JSONUtils.optString(jsonObject, "name"));
		setCobrand(JSONUtils.optString(jsonObject, "cobrand"));
		setContext(JSONUtils.optString(jsonObject, "context"));
		setUpdateDate(JSONUtils.optString(jsonObject, "updateDate"));
		// The result of optJSONObject goes straight to DeliveryOptions.newFromJSON, so how an
		// absent deliveryOptions key ends up depends on those two calls.
		setDeliveryOptions(DeliveryOptions.newFromJSON(JSONUtils.optJSONObject(jsonObject, "deliveryOptions")));
		setProcessingTypeMin(JSONUtils.optInteger(jsonObject, "processingTypeMin"));
		setProcessingTypeMax(JSONUtils.optInteger(jsonObject, "processingTypeMax"));
		return this;
	}

	public SkuShippingBundle setName(String name)
	{
		mName = name;
		return this;
	}

	public SkuShippingBundle setProcessingTypeMax(Integer processingTypeMax)
	{
		mProcessingTypeMax = processingTypeMax;
		return this;
	}

	public SkuShippingBundle setProcessingTypeMin(Integer processingTypeMin)
	{
		mProcessingTypeMin = processingTypeMin;
		return this;
	}

	public SkuShippingBundle setUpdateDate(String updateDate)
	{
		mUpdateDate = updateDate;
		return this;
	}

	public SkuShippingBundle set_id(String _id)
	{
		m_id = _id;
		return this;
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		// Tags the output with the fixed type name skuShippingBundle, which setFieldsFromJSON
		// ignores when reading.
		jsonObject.put("typeName", "skuShippingBundle");
		JSONUtils.putString(jsonObject, "_id", m_id);
		JSONUtils.putString(jsonObject, "name", mName);
		JSONUtils.putString(jsonObject, "cobrand", mCobrand);
		JSONUtils.putString(jsonObject, "context", mContext);
		JSONUtils.putString(jsonObject, "updateDate", mUpdateDate);
		// Delivery options are written as a nested object only when present; a null field leaves
		// the key out entirely.
		if (mDeliveryOptions != null)
		{
			jsonObject.put("deliveryOptions", mDeliveryOptions.toJSON());
		}
		JSONUtils.putInteger(jsonObject, "processingTypeMin", mProcessingTypeMin);
		JSONUtils.putInteger(jsonObject, "processingTypeMax", mProcessingTypeMax);
		return jsonObject;
	}
}
