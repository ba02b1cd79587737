/*
 * Gson data holder for one entry in a ship bin's statusHistory list, pairing a status string with
 * its update date.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class StatusHistory  extends BaseModel 
{
	@SerializedName("status")
	private String  mStatus;
	/**
	 * The update date stays the raw JSON string; it is not parsed.
	 */
	@SerializedName("updateDate")
	private String  mUpdateDate;



	public String getStatus()
	{
		return this.mStatus;
	}



	public String getUpdateDate()
	{
		return this.mUpdateDate;
	}



	public void setStatus(String status)
	{
		this.mStatus = status;
	}



	public void setUpdateDate(String updateDate)
	{
		this.mUpdateDate = updateDate;
	}
}
