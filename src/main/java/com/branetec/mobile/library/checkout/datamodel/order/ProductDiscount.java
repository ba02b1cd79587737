/*
 * Gson data holder for a product discount: the totalDiscount key maps to a Float and details to an
 * untyped list; unlike the sibling models it does not extend BaseModel.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDiscount
{
	@SerializedName("details")
	private List<Object>  mDetails;
	@SerializedName("totalDiscount")
	private Float         mTotalDiscount;



	public List<Object> getDetails()
	{
		return this.mDetails;
	}



	public Float getTotalDiscount()
	{
		return this.mTotalDiscount;
	}



	public void setDetails(List<Object> details)
	{
		this.mDetails = details;
	}



	public void setTotalDiscount(Float totalDiscount)
	{
		this.mTotalDiscount = totalDiscount;
	}
}
