package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity: AppMrchInfoType
 * 
 */
public class AppMrchInfoType extends Entry {

	private String mAppName;
	private String mStatus;
	private List<MrchInfoType> mMrchInfo;

	/**
	 * The list starts empty so addMrchInfo and setFieldsFromJSON can append on a new instance;
	 * after setMrchInfoList(null), addMrchInfo throws NullPointerException.
	 */
	public AppMrchInfoType() {

		mMrchInfo = new ArrayList<MrchInfoType>();
	}

	/**
	 * Creates and initializes a new instance of AppMrchInfoType using the provided JSON.
	 * 
	 * @param json			a JSON definition of a AppMrchInfoType
	 * 
	 * @return				a newly constructed instance of AppMrchInfoType
	 * 
	 * @throws JSONException 
	 */
	public static AppMrchInfoType newFromJSON(JSONObject json) throws JSONException {

		AppMrchInfoType result	= null;

		if (json != null) {

			result = new AppMrchInfoType().setFieldsFromJSON(json);
		}

		return result;
	}

	/**
	 * Adds a new MrchInfo element to the value of the mrchInfo field
	 * 
	 * @param mrchInfo		a MrchInfoType object to use
	 * 
	 * @return			this AppMrchInfoType object,for command chaining
	 */
	public AppMrchInfoType addMrchInfo(MrchInfoType mrchInfo) {
		// Duplicates and null are appended as given; a null element later makes toJSON throw
		// NullPointerException.
		mMrchInfo.add(mrchInfo);
		return this;
	}

	@Override
	public boolean equals(Object other) {

		if (this == other) {

			return true;
		} else if (other == null) {

			return false;
		} else if (!(other instanceof AppMrchInfoType)) {

			return false;
		}

		final AppMrchInfoType that = (AppMrchInfoType)other;

		return (
			(this.mAppName == null ? that.mAppName == null : this.mAppName.equals(that.mAppName)) && 
  
			(this.mStatus == null ? that.mStatus == null : this.mStatus.equals(that.mStatus)) && 
  
			(this.mMrchInfo == null ? that.mMrchInfo == null : this.mMrchInfo.equals(that.mMrchInfo)) && 
  
			true);
	}

	/**
	 * @return		a String value representing the appName value
	 */
	public String getAppName() {

		return mAppName;
	}

	/**
	 * @return		a List&lt;MrchInfoType&gt; value representing the mrchInfo values
	 */
	public List<MrchInfoType> getMrchInfoList() {

		// Returns the live list, so changes made through it alter this object's equals and
		// hashCode results.
		return mMrchInfo;
	}

	/**
	 * @return		a String value representing the status value
	 */
	public String getStatus() {

		return mStatus;
	}

	@Override
	public int hashCode() {

		int result = 1;

		result = (result * 31) + (this.mAppName == null ? 0 : this.mAppName.hashCode());
		result = (result * 31) + (this.mStatus == null ? 0 : this.mStatus.hashCode());
		result = (result * 31) + (this.mMrchInfo == null ? 0 : this.mMrchInfo.hashCode());

		return result;
	}

	/**
	 * Initializes the appName field based on the provided parameter
	 * 
	 * @param appName		a String value representing the appName to use
	 * 
	 * @return				this AppMrchInfoType object, for command chaining
	 */
	public AppMrchInfoType setAppName(String appName) {

		mAppName = appName;

		return this;
	}

	/**
	 * Sets the fields of this AppMrchInfoType bean to match those
	 * of the provided parameter.
	 * 
	 * @param json		a JSON definition of a AppMrchInfoType
	 * 
	 * @return			this AppMrchInfoType, for command chaining
	 * 
	 * @throws JSONException			if thrown by AppMrchInfoType when parsing
	 */
	@Override
	protected AppMrchInfoType setFieldsFromJSON(JSONObject json) throws JSONException {

		super.setFieldsFromJSON(json);

		setAppName(JsonHelper.getString(json, "appName"));
		setStatus(JsonHelper.getString(json, "status"));
		// Elements are appended to the current list, not substituted for it, so calling this twice
		// on one instance accumulates entries. When getJSONArray returns null the list is left
		// unchanged; getJSONObject throws JSONException for any element that is not an object.
		JSONArray jsonMrchInfoArray = JsonHelper.getJSONArray(json, "mrchInfo");
		if (jsonMrchInfoArray != null) {
			final int jsonMrchInfoArrayLength = jsonMrchInfoArray.length();
			for (int i = 0; i < jsonMrchInfoArrayLength; i++) {
				addMrchInfo(
					MrchInfoType.newFromJSON(jsonMrchInfoArray.getJSONObject(i)));
			}
		}

		return this;
	}

	/**
	 * Assigns the specified List&lt;MrchInfoType&gt; object into the mrchInfo field
	 * 
	 * @param mrchInfo		a List&lt;MrchInfoType&gt; object to use
	 * 
	 * @return			this AppMrchInfoType object, for command chaining
	 */
	public AppMrchInfoType setMrchInfoList(List<MrchInfoType> mrchInfo) {
		// Stores the given reference without copying; later changes by the caller show up here,
		// and null is accepted.
		mMrchInfo = mrchInfo;
		return this;
	}

	/**
	 * Initializes the status field based on the provided parameter
	 * 
	 * @param status		a String value representing the status to use
	 * 
	 * @return				this AppMrchInfoType object, for command chaining
	 */
	public AppMrchInfoType setStatus(String status) {

		mStatus = status;

		return this;
	}

	/**
	 * Creates a JSON representation of this AppMrchInfoType object
	 * using the values set on this object.
	 * 
	 * @return		a JSON representation of this AppMrchInfoType object
	 * 
	 * @throws JSONException 
	 */
	@Override
	public JSONObject toJSON() throws JSONException {

		JSONObject result = super.toJSON();

		result.put("typeName", "appMrchInfoType");

		JsonHelper.put(result, "appName", mAppName);
		JsonHelper.put(result, "status", mStatus);
		// A null or empty list writes no mrchInfo key at all, which reads back as the empty list
		// the constructor creates.
		if (mMrchInfo != null) {

			final int mrchInfoCount = mMrchInfo.size();
			if (mrchInfoCount != 0) {

				JSONArray mrchInfoArray = new JSONArray();

				for (int i = 0; i < mrchInfoCount; i++) {

					mrchInfoArray.put(
						mMrchInfo.get(i).toJSON());
				}

				result.put("mrchInfo", mrchInfoArray);
			}
		}

		return result;
	}
}
