/*
 * A plain holder for one address as shown on screen: a name, up to three street lines, a single
 * preformatted city/state/zip string and a url. It does no parsing or checking of its own.
 */
package com.branetec.mobile.library.checkout.ui.address;

public class DisplayAddress {

	private String mName;
	private String mStreet1;
	private String mStreet2;
	private String mStreet3;
	/**
	 * Kept as one combined string, not split into parts. The validation adapter compares it whole
	 * against a rebuilt city/state/zip text.
	 */
	private String mCityStateZip;
	private String mUrl;

	public String getCityStateZip() {
		return mCityStateZip;
	}

	public String getName() {
		return mName;
	}

	public String getStreet1() {
		return mStreet1;
	}

	public String getStreet2() {
		return mStreet2;
	}

	public String getStreet3() {
		return mStreet3;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setCityStateZip(String cityStateZip) {
		mCityStateZip = cityStateZip;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setStreet1(String street1) {
		mStreet1 = street1;
	}

	public void setStreet2(String street2) {
		mStreet2 = street2;
	}

	public void setStreet3(String street3) {
		mStreet3 = street3;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
