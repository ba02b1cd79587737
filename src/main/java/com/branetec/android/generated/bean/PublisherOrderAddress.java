/*
 * Holds one address attached to a publisher order, on top of the BaseAddress it extends, and
 * converts it to and from org.json objects. newFromJSON creates an instance and fills it through
 * setFieldsFromJSON, which runs the superclass parsing first and then reads each of the ten fields
 * through JsonHelper. toJSON writes the fields back under the same keys with a fixed typeName.
 * Setters return this for chaining, and equals and hashCode cover the same ten fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherOrderAddress extends BaseAddress
{
	private String mName;
	private String mStreet1;
	private String mStreet2;
	private String mStreet3;
	private String mCity;
	private String mProvince;
	private String mPostalCode;
	private String mCountry;
	private String mPhone;
	private Long mAddressId;

	/**
	 * Unlike PublisherOrder.newFromJSON, this declares no JSONException, because this class's
	 * setFieldsFromJSON declares none. A null object gives null, so PublisherOrder's address field
	 * is left null when it passes null here.
	 */
	public static PublisherOrderAddress newFromJSON(JSONObject obj)
	{
		if (obj == null) return null;
		PublisherOrderAddress instance = new PublisherOrderAddress();
		instance.setFieldsFromJSON(obj);
		return instance;
	}

	/**
	 * Compares all ten fields with null-safe equality and never calls super.equals. Because of
	 * instanceof, a subclass instance with the same fields also counts as equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof PublisherOrderAddress)) return false;
		PublisherOrderAddress other = (PublisherOrderAddress) obj;
		if (mName == null)
		{
			if (other.mName != null) return false;
		}
		else if (!mName.equals(other.mName)) return false;
		if (mStreet1 == null)
		{
			if (other.mStreet1 != null) return false;
		}
		else if (!mStreet1.equals(other.mStreet1)) return false;
		if (mStreet2 == null)
		{
			if (other.mStreet2 != null) return false;
		}
		else if (!mStreet2.equals(other.mStreet2)) return false;
		if (mStreet3 == null)
		{
			if (other.mStreet3 != null) return false;
		}
		else if (!mStreet3.equals(other.mStreet3)) return false;
		if (mCity == null)
		{
			if (other.mCity != null) return false;
		}
		else if (!mCity.equals(other.mCity)) return false;
		if (mProvince == null)
		{
			if (other.mProvince != null) return false;
		}
		else if (!mProvince.equals(other.mProvince)) return false;
		if (mPostalCode == null)
		{
			if (other.mPostalCode != null) return false;
		}
		else if (!mPostalCode.equals(other.mPostalCode)) return false;
		if (mCountry == null)
		{
			if (other.mCountry != null) return false;
		}
		else if (!mCountry.equals(other.mCountry)) return false;
		if (mPhone == null)
		{
			if (other.mPhone != null) return false;
		}
		else if (!mPhone.equals(other.mPhone)) return false;
		if (mAddressId == null)
		{
			if (other.mAddressId != null) return false;
		}
		else if (!mAddressId.equals(other.mAddressId)) return false;
		return true;
	}

	public Long getAddressId()
	{
		return mAddressId;
	}

	@Override
	public String getCity()
	{
		return mCity;
	}

	@Override
	public String getCountry()
	{
		return mCountry;
	}

	@Override
	public String getName()
	{
		return mName;
	}

	@Override
	public String getPhone()
	{
		return mPhone;
	}

	@Override
	public String getPostalCode()
	{
		return mPostalCode;
	}

	@Override
	public String getProvince()
	{
		return mProvince;
	}

	@Override
	public String getStreet1()
	{
		return mStreet1;
	}

	@Override
	public String getStreet2()
	{
		return mStreet2;
	}

	@Override
	public String getStreet3()
	{
		return mStreet3;
	}

	/**
	 * Uses the multiply-by-31 fold over the fields equals checks, with each null counting 0.
	 * Example: with every field null the result is 31^10 wrapped to int. Setting only mAddressId
	 * to 5L adds 5, which is Long.hashCode of 5, at the last step.
	 */
	@Override
	public int hashCode()
	{
		int prime = 31;
		int result = 1;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mStreet1 == null) ? 0 : mStreet1.hashCode());
		result = prime * result + ((mStreet2 == null) ? 0 : mStreet2.hashCode());
		result = prime * result + ((mStreet3 == null) ? 0 : mStreet3.hashCode());
		result = prime * result + ((mCity == null) ? 0 : mCity.hashCode());
		result = prime * result + ((mProvince == null) ? 0 : mProvince.hashCode());
		result = prime * result + ((mPostalCode == null) ? 0 : mPostalCode.hashCode());
		result = prime * result + ((mCountry == null) ? 0 : mCountry.hashCode());
		result = prime * result + ((mPhone == null) ? 0 : mPhone.hashCode());
		result = prime * result + ((mAddressId == null) ? 0 : mAddressId.hashCode());
		return result;
	}

	public PublisherOrderAddress setAddressId(Long value)
	{
		mAddressId = value;
		return this;
	}

	@Override
	public PublisherOrderAddress setCity(String value)
	{
		mCity = value;
		return this;
	}

	@Override
	public PublisherOrderAddress setCountry(String value)
	{
		mCountry = value;
		return this;
	}

	/**
	 * Runs the BaseAddress parsing before reading this class's fields. Every field is then
	 * assigned whether or not its key is present, so any earlier value is replaced by what
	 * JsonHelper returns.
	 */
	@Override
	protected PublisherOrderAddress setFieldsFromJSON(JSONObject obj)
	{
		super.setFieldsFromJSON(obj);
		setName(JsonHelper.getString(obj, "name"));
		setStreet1(JsonHelper.getString(obj, "street1"));
		setStreet2(JsonHelper.getString(obj, "street2"));
		setStreet3(JsonHelper.getString(obj, "street3"));
		setCity(JsonHelper.getString(obj, "city"));
		setProvince(JsonHelper.getString(obj, "province"));
		setPostalCode(JsonHelper.getString(obj, "postalCode"));
		setCountry(JsonHelper.getString(obj, "country"));
		setPhone(JsonHelper.getString(obj, "phone"));
		// addressId goes through JsonHelper.getLong, the only non-string read here, so it must
		// parse as a whole number to land in the Long field.
		setAddressId(JsonHelper.getLong(obj, "addressId"));
		return this;
	}

	@Override
	public PublisherOrderAddress setName(String value)
	{
		mName = value;
		return this;
	}

	@Override
	public PublisherOrderAddress setPhone(String value)
	{
		mPhone = value;
		return this;
	}

	@Override
	public PublisherOrderAddress setPostalCode(String value)
	{
		mPostalCode = value;
		return this;
	}

	@Override
	public PublisherOrderAddress setProvince(String value)
	{
		mProvince = value;
		return this;
	}

	@Override
	public PublisherOrderAddress setStreet1(String value)
	{
		mStreet1 = value;
		return this;
	}

	@Override
	public PublisherOrderAddress setStreet2(String value)
	{
		mStreet2 = value;
		return this;
	}

	@Override
	public PublisherOrderAddress setStreet3(String value)
	{
		mStreet3 = value;
		return this;
	}

	/**
	 * typeName is put after super.toJSON, so it replaces any typeName the superclass wrote.
	 */
	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = super.toJSON();
		json.put("typeName", "publisherOrderAddress");
		JsonHelper.putValue(json, "name", mName);
		JsonHelper.putValue(json, "street1", mStreet1);
		JsonHelper.putValue(json, "street2", mStreet2);
		JsonHelper.putValue(json, "street3", mStreet3);
		JsonHelper.putValue(json, "city", mCity);
		JsonHelper.putValue(json, "province", mProvince);
		JsonHelper.putValue(json, "postalCode", mPostalCode);
		JsonHelper.putValue(json, "country", mCountry);
		JsonHelper.putValue(json, "phone", mPhone);
		JsonHelper.putValue(json, "addressId", mAddressId);
		return json;
	}

}
