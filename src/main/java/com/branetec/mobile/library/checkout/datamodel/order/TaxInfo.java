/*
 * Gson data holder for tax details attached to a ship bin, filled from the keys named in each
 * @SerializedName. Product and shipping tax each appear twice: as a rate Double here, and as a
 * ProductTax or ShippingTax object that wraps a State with its own amount and rate. The flags and
 * codes are stored as received; nothing here computes tax from them.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.List;

public class TaxInfo extends BaseModel
{
	@SerializedName("stateCode")
	private String          mStateCode;
	@SerializedName("productTax")
	private ProductTax      mProductTax;
	/**
	 * rate and shippingRate are independent fields; setting one does not change the other.
	 */
	@SerializedName("rate")
	private Double          mRate;
	@SerializedName("shippingTax")
	private ShippingTax     mShippingTax;
	/**
	 * Boolean flags are boxed, so an absent key leaves null, which callers must tell apart from
	 * false.
	 */
	@SerializedName("shipping")
	private Boolean         mShipping;
	@SerializedName("source")
	private String          mSource;
	@SerializedName("countryCode")
	private String          mCountryCode;
	/**
	 * The detail lists are List<Object>, so their elements arrive as Gson's generic maps, lists,
	 * strings or Doubles.
	 */
	@SerializedName("productDetails")
	private List<Object>    mProductDetails;
	@SerializedName("inclusive")
	private Boolean         mInclusive;
	@SerializedName("shippingRate")
	private Double          mShippingRate;
	@SerializedName("shippingDetails")
	private List<Object>    mShippingDetails;
	@SerializedName("taxed")
	private Boolean 		mTaxed;


	public String getCountryCode()
	{
		return mCountryCode;
	}
	public Boolean getInclusive()
	{
		return mInclusive;
	}
	public List<Object> getProductDetails()
	{
		return mProductDetails;
	}
	public ProductTax getProductTax()
	{
		return mProductTax;
	}
	public Double getRate()
	{
		return mRate;
	}
	public Boolean getShipping()
	{
		return mShipping;
	}
	public List<Object> getShippingDetails()
	{
		return mShippingDetails;
	}
	public Double getShippingRate()
	{
		return mShippingRate;
	}
	public ShippingTax getShippingTax()
	{
		return mShippingTax;
	}
	public String getSource()
	{
		return mSource;
	}
	public String getStateCode()
	{
		return mStateCode;
	}
	public Boolean getTaxed()
	{
		return mTaxed;
	}

	/**
	 * Most setter parameters shadow their fields, so the this. prefix is required for the
	 * assignment to reach the field.
	 */
	public void setCountryCode(String mCountryCode)
	{
		this.mCountryCode = mCountryCode;
	}
	public void setInclusive(Boolean mInclusive)
	{
		this.mInclusive = mInclusive;
	}
	public void setProductDetails(List<Object> mProductDetails)
	{
		this.mProductDetails = mProductDetails;
	}
	public void setProductTax(ProductTax mProductTax)
	{
		this.mProductTax = mProductTax;
	}
	public void setRate(Double mRate)
	{
		this.mRate = mRate;
	}
	public void setShipping(Boolean mShipping)
	{
		this.mShipping = mShipping;
	}
	public void setShippingDetails(List<Object> mShippingDetails)
	{
		this.mShippingDetails = mShippingDetails;
	}
	public void setShippingRate(Double mShippingRate)
	{
		this.mShippingRate = mShippingRate;
	}
	public void setShippingTax(ShippingTax mShippingTax)
	{
		this.mShippingTax = mShippingTax;
	}
	public void setSource(String mSource)
	{
		this.mSource = mSource;
	}
	public void setStateCode(String mStateCode)
	{
		this.mStateCode = mStateCode;
	}
	public void setTaxed(Boolean taxed)
	{
		this.mTaxed = taxed;
	}

}
