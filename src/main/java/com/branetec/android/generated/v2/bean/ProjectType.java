package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean for the "projectType" sub-object of a Project. It holds three strings, and Project.equals
 * and hashCode depend on its equals and hashCode.
 */
public class ProjectType {
	
	private String mGroup;
	private String mName;
	private String mVersion;
	
	
	/**
	 * new instance from JSON, returning null if JSONObject is null
	 * 
	 * @param json the JSONObject
	 * @return new instance or null
	 */
	public static ProjectType newFromJSON(JSONObject json) {
		// Unlike Project, this declares no JSONException: its parse only reads plain strings
		// through JsonHelper.
		return (json == null) ? null : new ProjectType().setFieldsFromJSON(json);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof ProjectType)) return false;
		ProjectType other = (ProjectType) obj;
		if (mGroup == null) { 
			if (other.mGroup != null) return false;
		} else if (!mGroup.equals(other.mGroup)) return false;
		if (mName == null) { 
			if (other.mName != null) return false;
		} else if (!mName.equals(other.mName)) return false;
		if (mVersion == null) { 
			if (other.mVersion != null) return false;
		} else if (!mVersion.equals(other.mVersion)) return false;
		return true;
	}

	/**
	 * getter
	 * @return the value of the member
	 */
	public String getGroup() {
		return mGroup;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getName() {
		return mName;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getVersion() {
		return mVersion;
	}
	
	@Override
	public int hashCode() {
		// With all three fields null the result is ((1*31+0)*31+0)*31+0 = 29791, so every empty
		// ProjectType hashes alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mGroup == null) ? 0 : mGroup.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mVersion == null) ? 0 : mVersion.hashCode());
		return result;
	}

	/**
	 * Set this instance fields from JSON
	 * 
	 * @param json the JSONObject to load values from
	 * @return this instance for method chaining
	 */
	protected ProjectType setFieldsFromJSON(JSONObject json) {
		setGroup(JsonHelper.getString(json, "group"));
		setName(JsonHelper.getString(json, "name"));
		setVersion(JsonHelper.getString(json, "version"));
		return this;
	}
	/**
	 * setter
	 * @param aGroup 
	 * @return this instance for method chaining
	 */
	public ProjectType setGroup(String aGroup) {
		mGroup = aGroup;
		return this;
	}
	/**
	 * setter
	 * @param aName 
	 * @return this instance for method chaining
	 */
	public ProjectType setName(String aName) {
		mName = aName;
		return this;
	}
	/**
	 * setter
	 * @param aVersion 
	 * @return this instance for method chaining
	 */
	public ProjectType setVersion(String aVersion) {
		mVersion = aVersion;
		return this;
	}
	/**
	 * Convert this instance to JSON
	 *
	 * @return the JSONObject representing this instance
	 * @throws JSONException on any JSON related error
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// "typeName" is output only; setFieldsFromJSON ignores it.
		String t1 = "projectType";
		json.put("typeName", t1);
		JsonHelper.put(json, "group", mGroup);
		JsonHelper.put(json, "name", mName);
		JsonHelper.put(json, "version", mVersion);
		return json;
	}

}
