/*
 * Holds an opening and a closing time string for each day of the week, fourteen fields in all, and
 * maps them to and from org.json objects under keys such as "monOpen" and "sunClose". newFromJSON
 * creates an empty bean and fills every field through setFieldsFromJSON. toJSON writes the same
 * fourteen keys plus a "typeName" tag. equals and hashCode walk the fields in the same
 * Monday-to-Sunday, open-then-close order, and no time format is parsed or checked, so values are
 * kept exactly as given.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreHours implements Serializable {
	/**
	 * Each slot is a raw string; null means nothing was set for that slot yet.
	 */
	private String mMonOpen;
	private String mMonClose;
	private String mTueOpen;
	private String mTueClose;
	private String mWedOpen;
	private String mWedClose;
	private String mThuOpen;
	private String mThuClose;
	private String mFriOpen;
	private String mFriClose;
	private String mSatOpen;
	private String mSatClose;
	private String mSunOpen;
	private String mSunClose;

	/**
	 * @param json
	 * @return null if json is null
	 * @throws JSONException
	 */
	public static StoreHours newFromJSON(JSONObject json) throws JSONException {
		// Returns null for a null object instead of a bean with all slots empty.
		if (json == null) {
			return null;
		}
		return new StoreHours().setFieldsFromJSON(json);
	}

	/**
	 * Leaves all fourteen fields null; unlike the endpoint beans, there is no list to allocate.
	 */
	public StoreHours() {
	}


	
	/**
	 * Compares the fourteen strings pairwise, treating two nulls as equal and stopping at the
	 * first mismatch. String comparison is exact, so "9:00" and "09:00" count as different.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof StoreHours)) {
			return false;
		}
		StoreHours rhs = (StoreHours) object;
		if (mMonOpen == null) {
			if (rhs.mMonOpen != null) {
				return false;
			}
		} else if (!mMonOpen.equals(rhs.mMonOpen)) {
			return false;
		}
		if (mMonClose == null) {
			if (rhs.mMonClose != null) {
				return false;
			}
		} else if (!mMonClose.equals(rhs.mMonClose)) {
			return false;
		}
		if (mTueOpen == null) {
			if (rhs.mTueOpen != null) {
				return false;
			}
		} else if (!mTueOpen.equals(rhs.mTueOpen)) {
			return false;
		}
		if (mTueClose == null) {
			if (rhs.mTueClose != null) {
				return false;
			}
		} else if (!mTueClose.equals(rhs.mTueClose)) {
			return false;
		}
		if (mWedOpen == null) {
			if (rhs.mWedOpen != null) {
				return false;
			}
		} else if (!mWedOpen.equals(rhs.mWedOpen)) {
			return false;
		}
		if (mWedClose == null) {
			if (rhs.mWedClose != null) {
				return false;
			}
		} else if (!mWedClose.equals(rhs.mWedClose)) {
			return false;
		}
		if (mThuOpen == null) {
			if (rhs.mThuOpen != null) {
				return false;
			}
		} else if (!mThuOpen.equals(rhs.mThuOpen)) {
			return false;
		}
		if (mThuClose == null) {
			if (rhs.mThuClose != null) {
				return false;
			}
		} else if (!mThuClose.equals(rhs.mThuClose)) {
			return false;
		}
		if (mFriOpen == null) {
			if (rhs.mFriOpen != null) {
				return false;
			}
		} else if (!mFriOpen.equals(rhs.mFriOpen)) {
			return false;
		}
		if (mFriClose == null) {
			if (rhs.mFriClose != null) {
				return false;
			}
		} else if (!mFriClose.equals(rhs.mFriClose)) {
			return false;
		}
		if (mSatOpen == null) {
			if (rhs.mSatOpen != null) {
				return false;
			}
		} else if (!mSatOpen.equals(rhs.mSatOpen)) {
			return false;
		}
		if (mSatClose == null) {
			if (rhs.mSatClose != null) {
				return false;
			}
		} else if (!mSatClose.equals(rhs.mSatClose)) {
			return false;
		}
		if (mSunOpen == null) {
			if (rhs.mSunOpen != null) {
				return false;
			}
		} else if (!mSunOpen.equals(rhs.mSunOpen)) {
			return false;
		}
		if (mSunClose == null) {
			if (rhs.mSunClose != null) {
				return false;
			}
		} else if (!mSunClose.equals(rhs.mSunClose)) {
			return false;
		}
		return true;
	}

	/**
	 * Each getter returns the stored string untouched, null included.
	 */
	public String getFriClose() {
		return mFriClose;
	}

	public String getFriOpen() {
		return mFriOpen;
	}

	public String getMonClose() {
		return mMonClose;
	}

	public String getMonOpen() {
		return mMonOpen;
	}

	public String getSatClose() {
		return mSatClose;
	}

	public String getSatOpen() {
		return mSatOpen;
	}

	public String getSunClose() {
		return mSunClose;
	}

	public String getSunOpen() {
		return mSunOpen;
	}

	public String getThuClose() {
		return mThuClose;
	}

	public String getThuOpen() {
		return mThuOpen;
	}

	public String getTueClose() {
		return mTueClose;
	}

	public String getTueOpen() {
		return mTueOpen;
	}

	public String getWedClose() {
		return mWedClose;
	}

	public String getWedOpen() {
		return mWedOpen;
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running value by 31 before adding the next field's hash, so the
		// same string under different days gives different results. For example, Monday open "a"
		// alone and Tuesday open "a" alone enter the sum at different powers of 31. Int overflow
		// wraps silently.
		final int prime = 31;
		int result = prime
				+ ((mMonOpen == null) ? 0 : mMonOpen.hashCode());
		result = prime * result
				+ ((mMonClose == null) ? 0 : mMonClose.hashCode());
		result = prime * result
				+ ((mTueOpen == null) ? 0 : mTueOpen.hashCode());
		result = prime * result
				+ ((mTueClose == null) ? 0 : mTueClose.hashCode());
		result = prime * result
				+ ((mWedOpen == null) ? 0 : mWedOpen.hashCode());
		result = prime * result
				+ ((mWedClose == null) ? 0 : mWedClose.hashCode());
		result = prime * result
				+ ((mThuOpen == null) ? 0 : mThuOpen.hashCode());
		result = prime * result
				+ ((mThuClose == null) ? 0 : mThuClose.hashCode());
		result = prime * result
				+ ((mFriOpen == null) ? 0 : mFriOpen.hashCode());
		result = prime * result
				+ ((mFriClose == null) ? 0 : mFriClose.hashCode());
		result = prime * result
				+ ((mSatOpen == null) ? 0 : mSatOpen.hashCode());
		result = prime * result
				+ ((mSatClose == null) ? 0 : mSatClose.hashCode());
		result = prime * result
				+ ((mSunOpen == null) ? 0 : mSunOpen.hashCode());
		result = prime * result
				+ ((mSunClose == null) ? 0 : mSunClose.hashCode());
		return result;
	}

	/**
	 * Set values from a JSON object.
	 * 
	 * @param json Source JSON object
	 * @throws JSONException
	 * @return This object
	 */
	protected StoreHours setFieldsFromJSON(JSONObject json) throws JSONException {
		// Every one of the fourteen setters is called, so a load overwrites all slots, including
		// values set earlier through the setters.
		setMonOpen(JSONUtils.optString(json, "monOpen"));
		setMonClose(JSONUtils.optString(json, "monClose"));
		setTueOpen(JSONUtils.optString(json, "tueOpen"));
		setTueClose(JSONUtils.optString(json, "tueClose"));
		setWedOpen(JSONUtils.optString(json, "wedOpen"));
		setWedClose(JSONUtils.optString(json, "wedClose"));
		setThuOpen(JSONUtils.optString(json, "thuOpen"));
		setThuClose(JSONUtils.optString(json, "thuClose"));
		setFriOpen(JSONUtils.optString(json, "friOpen"));
		setFriClose(JSONUtils.optString(json, "friClose"));
		setSatOpen(JSONUtils.optString(json, "satOpen"));
		setSatClose(JSONUtils.optString(json, "satClose"));
		setSunOpen(JSONUtils.optString(json, "sunOpen"));
		setSunClose(JSONUtils.optString(json, "sunClose"));
		return this;
	}
	
	/**
	 * Setters return this, so a whole week can be built in one chained expression before calling
	 * toJSON.
	 */
	public StoreHours setFriClose(String friClose) {
		mFriClose = friClose;
		return this;
	}

	public StoreHours setFriOpen(String friOpen) {
		mFriOpen = friOpen;
		return this;
	}

	public StoreHours setMonClose(String monClose) {
		mMonClose = monClose;
		return this;
	}

	public StoreHours setMonOpen(String monOpen) {
		mMonOpen = monOpen;
		return this;
	}

	public StoreHours setSatClose(String satClose) {
		mSatClose = satClose;
		return this;
	}

	public StoreHours setSatOpen(String satOpen) {
		mSatOpen = satOpen;
		return this;
	}

	public StoreHours setSunClose(String sunClose) {
		mSunClose = sunClose;
		return this;
	}

	public StoreHours setSunOpen(String sunOpen) {
		mSunOpen = sunOpen;
		return this;
	}

	public StoreHours setThuClose(String thuClose) {
		mThuClose = thuClose;
		return this;
	}

	public StoreHours setThuOpen(String thuOpen) {
		mThuOpen = thuOpen;
		return this;
	}

	public StoreHours setTueClose(String tueClose) {
		mTueClose = tueClose;
		return this;
	}

	public StoreHours setTueOpen(String tueOpen) {
		mTueOpen = tueOpen;
		return this;
	}

	public StoreHours setWedClose(String wedClose) {
		mWedClose = wedClose;
		return this;
	}

	public StoreHours setWedOpen(String wedOpen) {
		mWedOpen = wedOpen;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();

		// Tags the object with its type name; setFieldsFromJSON does not read this key.
		json.put("typeName", "storeHours");

		// Uses the same fourteen keys, in the same order, that setFieldsFromJSON reads.
		JSONUtils.putString(json, "monOpen", mMonOpen);
		JSONUtils.putString(json, "monClose", mMonClose);
		JSONUtils.putString(json, "tueOpen", mTueOpen);
		JSONUtils.putString(json, "tueClose", mTueClose);
		JSONUtils.putString(json, "wedOpen", mWedOpen);
		JSONUtils.putString(json, "wedClose", mWedClose);
		JSONUtils.putString(json, "thuOpen", mThuOpen);
		JSONUtils.putString(json, "thuClose", mThuClose);
		JSONUtils.putString(json, "friOpen", mFriOpen);
		JSONUtils.putString(json, "friClose", mFriClose);
		JSONUtils.putString(json, "satOpen", mSatOpen);
		JSONUtils.putString(json, "satClose", mSatClose);
		JSONUtils.putString(json, "sunOpen", mSunOpen);
		JSONUtils.putString(json, "sunClose", mSunClose);

		
		return json;
	}
}
