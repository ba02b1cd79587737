/*
 * Holds the parts of a shipping address, written only through setters, with Gson mapping each
 * field to the lowercase key in its annotation.
 */
package com.branetec.mobile.library.checkout.datamodel.delivery;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

/**
 * Shipping address sent with an estimated-delivery-date request.
 */
public class DeliveryAddress extends BaseModel {

	/**
	 * No field is validated or defaulted, so an unset field stays null. A default Gson instance
	 * leaves null fields out of the JSON.
	 */
	@SerializedName("street1")
	private String mStreet1;
	@SerializedName("street2")
	private String mStreet2;
	@SerializedName("street3")
	private String mStreet3;
	@SerializedName("city")
	private String mCity;
	@SerializedName("county")
	private String mCounty;
	@SerializedName("state")
	private String mState;
	@SerializedName("country")
	private String mCountry;
	/**
	 * The key is "postalcode", all lowercase, which differs from the field name; changing the
	 * annotation changes the request body.
	 */
	@SerializedName("postalcode")
	private String mPostalcode;

	public void setStreet1(String street1) {
		this.mStreet1 = street1;
	}

	public void setStreet2(String street2) {
		this.mStreet2 = street2;
	}

	public void setStreet3(String street3) {
		this.mStreet3 = street3;
	}

	public void setCity(String city) {
		this.mCity = city;
	}

	public void setCounty(String county) {
		this.mCounty = county;
	}

	public void setState(String state) {
		this.mState = state;
	}

	public void setCountry(String country) {
		this.mCountry = country;
	}

	public void setPostalcode(String postalcode) {
		this.mPostalcode = postalcode;
	}
}
