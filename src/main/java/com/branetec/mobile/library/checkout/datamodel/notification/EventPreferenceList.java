/*
 * Binds one event's name, type and nested Prefs object to JSON for Gson. The prefs key is parsed
 * into a Prefs instance, while eventType stays free text rather than an enum, so any string is
 * accepted.
 */
package com.branetec.mobile.library.checkout.datamodel.notification;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class EventPreferenceList extends BaseModel {

	@SerializedName("eventName")
	private String mEventName;
	@SerializedName("eventType")
	private String mEventType;
	@SerializedName("prefs")
	private Prefs mPrefs;
	
	public String getEventName() {
		return mEventName;
	}

	public String getEventType() {
		return mEventType;
	}

	public Prefs getPrefs() {
		return mPrefs;
	}

	public void setEventName(String eventName) {
		this.mEventName = eventName;
	}

	public void setEventType(String eventType) {
		this.mEventType = eventType;
	}

	public void setPrefs(Prefs prefs) {
		this.mPrefs = prefs;
	}

}
