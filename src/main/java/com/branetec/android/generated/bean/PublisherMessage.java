/*
 * Abstract base for publisher messages carrying an id, a REST endpoint and a send time kept as a
 * string. newFromJSON reads the typeName tag and hands the whole object to the matching subclass
 * factory; subclasses reuse setFieldsFromJSON and toJSON for these shared fields. Equality and
 * hashing compare these three fields only.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PublisherMessage {
    
	private Long mId;

	private String mRestEndpoint;

	private String mTimeSent;

	public static PublisherMessage newFromJSON(JSONObject json) {
		PublisherMessage bean = null;

		if (json != null) {
			String typeNameRaw = JsonHelper.getString(json, "typeName");
			// When the typeName lookup yields null the method returns null rather than throwing.
			if(typeNameRaw != null) {
				// projectNotificationMessage is the only accepted tag; any other value raises
				// IllegalArgumentException naming it, so each new subclass needs its own branch
				// here.
				if(typeNameRaw.equals("projectNotificationMessage")) {
					bean = ProjectNotificationMessage.newFromJSON(json);
				} else {
					throw new IllegalArgumentException("Unexpected type: '" + typeNameRaw + "' while parsing PublisherMessage");
				}
			}
		}

		return bean;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(!(obj instanceof PublisherMessage)) {
			return false;
		}
		// Because instanceof is used, instances of different subclasses with equal fields compare
		// equal.
		PublisherMessage other = (PublisherMessage)obj;
		{
			if(mRestEndpoint == null) {
				if(other.mRestEndpoint != null) {
					return false;
				}
			}
			else if(!mRestEndpoint.equals(other.mRestEndpoint)) {
				return false;
			}
		}
		{
			if(mId == null) {
				if(other.mId != null) {
					return false;
				}
			}
			else if(!mId.equals(other.mId)) {
				return false;
			}
		}
		{
			if(mTimeSent == null) {
				if(other.mTimeSent != null) {
					return false;
				}
			}
			else if(!mTimeSent.equals(other.mTimeSent)) {
				return false;
			}
		}
		return true;
	}

	public Long getId() {
		return mId;
	}

	public String getRestEndpoint() {
		return mRestEndpoint;
	}

	public String getTimeSent() {
		return mTimeSent;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 1;
		hash = hash * prime + ((mRestEndpoint == null) ? 0 : mRestEndpoint.hashCode());
		// Long.hashCode folds the 64-bit id into an int as the xor of its high and low halves, so
		// id 5 adds 5.
		hash = hash * prime + ((mId == null) ? 0 : mId.hashCode());
		hash = hash * prime + ((mTimeSent == null) ? 0 : mTimeSent.hashCode());
		return hash;
	}

	protected PublisherMessage setFieldsFromJSON(JSONObject json) {
		setRestEndpoint(JsonHelper.getString(json, "restEndpoint"));
		setId(JsonHelper.getLong(json, "id"));
		setTimeSent(JsonHelper.getString(json, "timeSent"));
		return this;
	}

	public PublisherMessage setId(Long id) {
		mId = id;
		return this;
	}

	public PublisherMessage setRestEndpoint(String restEndpoint) {
		mRestEndpoint = restEndpoint;
		return this;
	}

	public PublisherMessage setTimeSent(String timeSent) {
		mTimeSent = timeSent;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
	
		// A subclass that extends the returned object can replace this tag with its own.
		json.put("typeName", "publisherMessage");
		
		JsonHelper.put(json, "restEndpoint", mRestEndpoint);
		JsonHelper.put(json, "id", mId);
		JsonHelper.put(json, "timeSent", mTimeSent);
		return json;
	}

}
