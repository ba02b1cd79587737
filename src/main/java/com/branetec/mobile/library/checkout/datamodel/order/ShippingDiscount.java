/*
 * Gson data holder for a shipping discount, with details as an untyped list and totalDiscount as a
 * Long.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.List;

public class ShippingDiscount  extends BaseModel
{
	@SerializedName("details")
	private List<Object>  mDetails;
	/**
	 * Being a Long, totalDiscount parses only from a whole-number JSON value, unlike the Float in
	 * ProductDiscount.
	 */
	@SerializedName("totalDiscount")
	private Long          mTotalDiscount;



	public List<Object> getDetails()
	{
		return this.mDetails;
	}



	public Long getTotalDiscount()
	{
		return this.mTotalDiscount;
	}



	public void setDetails(List<Object> details)
	{
		this.mDetails = details;
	}



	public void setTotalDiscount(Long totalDiscount)
	{
		this.mTotalDiscount = totalDiscount;
	}
}
