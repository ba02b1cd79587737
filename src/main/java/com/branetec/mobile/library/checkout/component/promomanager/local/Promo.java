/*
 * Holds one promotion parsed from JSON: numeric codes, start and end dates kept as unparsed
 * strings, and a code, image and path list that carry no key annotation.
 */
package com.branetec.mobile.library.checkout.component.promomanager.local;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Promo
{
	@SerializedName("codes")
	private ArrayList<Long> codes;

	@SerializedName("endDate")
	private String endDate;

	@SerializedName("startDate")
	private String startDate;

	private String code;
	private String image;
	private ArrayList<String> path;

	public String getCode()
	{
		return code;
	}

	/**
	 * Creates and keeps an empty list when none was parsed, so callers never get null here and
	 * items they add stay on this object.
	 */
	public ArrayList<Long> getCodes()
	{
		if (codes == null)
		{
			codes = new ArrayList<Long>();
		}

		return codes;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public String getImage()
	{
		return image;
	}

	public ArrayList<String> getPath() {
		return path;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setPath(ArrayList<String> path) { this.path = path; }

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}
}
