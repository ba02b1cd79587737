/*
 * Gson data holder for one tax entry, keeping its amount, description and rate exactly as
 * received; ProductTax and ShippingTax each hold one.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class State extends BaseModel
{
	/**
	 * The amount and the rate are separate fields; nothing here derives one from the other or
	 * checks that they agree.
	 */
	@SerializedName("taxAmount")
	private Double  mTaxAmount;
	@SerializedName("taxDescription")
	private String  mTaxDescription;
	@SerializedName("taxRate")
	private Double  mTaxRate;



	public Double getTaxAmount()
	{
		return this.mTaxAmount;
	}



	public String getTaxDescription()
	{
		return this.mTaxDescription;
	}



	public Double getTaxRate()
	{
		return this.mTaxRate;
	}



	public void setTaxAmount(Double taxAmount)
	{
		this.mTaxAmount = taxAmount;
	}



	public void setTaxDescription(String taxDescription)
	{
		this.mTaxDescription = taxDescription;
	}



	public void setTaxRate(Double taxRate)
	{
		this.mTaxRate = taxRate;
	}
}
