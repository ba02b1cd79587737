/*
 * Holds one requested SKU with a quantity and a project id, and converts it to and from an
 * org.json object with the keys sku, qty and project_id, plus a typeName tag on output; equals and
 * hashCode cover all three fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SkusReq implements Serializable
{
	/**
	 * A null argument returns null; otherwise the fields are filled from the object.
	 */
	public static SkusReq newFromJSON(JSONObject jsonObject) throws JSONException
	{
		return (jsonObject == null) ? null : new SkusReq().setFieldsFromJSON(jsonObject);
	}

	private String mProject_id;
	private Integer mQty;
	private String mSku;

	public SkusReq() {
		super();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SkusReq))
			return false;
		SkusReq other = (SkusReq) obj;
		if (mSku == null)
		{
			if (other.mSku != null)
				return false;
		}
		else if (!mSku.equals(other.mSku))
			return false;
		if (mQty == null)
		{
			if (other.mQty != null)
				return false;
		}
		else if (!mQty.equals(other.mQty))
			return false;
		if (mProject_id == null)
		{
			if (other.mProject_id != null)
				return false;
		}
		else if (!mProject_id.equals(other.mProject_id))
			return false;
		return true;
	}

	public String getProject_id()
	{
		return mProject_id;
	}

	public Integer getQty()
	{
		return mQty;
	}

	public String getSku()
	{
		return mSku;
	}

	@Override
	public int hashCode()
	{
		// Example: with sku and project_id null and qty 2, result goes 1, then 31*1+0 = 31, then
		// 31*31+2 = 963, then 31*963+0 = 29853; with all three fields null it is 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mSku == null) ? 0 : mSku.hashCode());
		result = prime * result + ((mQty == null) ? 0 : mQty.hashCode());
		result = prime * result + ((mProject_id == null) ? 0 : mProject_id.hashCode());
		return result;
	}

	protected SkusReq setFieldsFromJSON(JSONObject jsonObject) throws JSONException
	{
		setSku(JSONUtils.optString(jsonObject, "sku"));
		setQty(JSONUtils.optInteger(jsonObject, "qty"));
		setProject_id(JSONUtils.optString(jsonObject, "project_id"));
		return this;
	}

	public SkusReq setProject_id(String project_id)
	{
		mProject_id = project_id;
		return this;
	}

	public SkusReq setQty(Integer qty)
	{
		mQty = qty;
		return this;
	}

	public SkusReq setSku(String sku)
	{
		mSku = sku;
		return this;
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		// typeName is written here but never read by setFieldsFromJSON.
		jsonObject.put("typeName", "skusReq");
		JSONUtils.putString(jsonObject, "sku", mSku);
		JSONUtils.putInteger(jsonObject, "qty", mQty);
		JSONUtils.putString(jsonObject, "project_id", mProject_id);
		return jsonObject;
	}
}
