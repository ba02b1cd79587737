/*
 * Models an account's notification preferences: an account id and context, create and update
 * timestamps, and a list of per-event preferences that each hold a Prefs object. fromString parses
 * JSON straight through Gson, while toString renders through BaseModel, so parsing and rendering
 * go through different code.
 */
package com.branetec.mobile.library.checkout.datamodel.notification;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.List;

public class UserPreferences extends BaseModel {

	@SerializedName("context")
    private String mContext;
	@SerializedName("accountId")
    private String mAccountId;
	@SerializedName("createTimestamp")
    private Long mCreateTimestamp;
	@SerializedName("updateTimestamp")
    private Long mUpdateTimestamp;
	@SerializedName("eventPreferenceList")
    private List<EventPreferenceList> mEventPreferenceList;
	
	/**
	 * EventPreferenceList holds the JSON eventType as a String, so parsing never checks it against
	 * these constants.
	 */
	public static enum EventType{SHARING, ORDERSTATUS, PROMOTION, AUTOBACKUP};
	
	public static UserPreferences fromString(String data) {
		// Builds a new default Gson on each call; a null argument returns null, and malformed JSON
		// throws JsonSyntaxException.
		return new Gson().fromJson(data, UserPreferences.class);
	}

	public static String toString(UserPreferences userPreferences) {
		return BaseModel.toJson(userPreferences);
	}
	
	public String getContext() {
		return mContext;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public Long getCreateTimestamp() {
		return mCreateTimestamp;
	}

	public Long getUpdateTimestamp() {
		return mUpdateTimestamp;
	}

	public List<EventPreferenceList> getEventPreferenceList() {
		return mEventPreferenceList;
	}

	public void setContext(String context) {
		this.mContext = context;
	}

	public void setAccountId(String accountId) {
		this.mAccountId = accountId;
	}

	public void setCreateTimestamp(Long createTimestamp) {
		this.mCreateTimestamp = createTimestamp;
	}

	public void setUpdateTimestamp(Long updateTimestamp) {
		this.mUpdateTimestamp = updateTimestamp;
	}

	public void setEventPreferenceList(List<EventPreferenceList> eventPreferenceList) {
		this.mEventPreferenceList = eventPreferenceList;
	}

}
