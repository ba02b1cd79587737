/*
 * Carries a project notification as a PublisherMessage subtype. Its fields are an id, a send time,
 * an endpoint string, project and person identifiers, comments and a status. Parsing runs from
 * newFromJSON into setFieldsFromJSON, which first lets PublisherMessage read its part of the
 * object and then reads the seven local keys. toJSON likewise starts from the superclass output
 * and adds to it. Several accessors override PublisherMessage members and keep their values in
 * this class's own fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectNotificationMessage extends PublisherMessage {

	/**
	 * These seven fields are declared here. The overriding accessors for id, rest endpoint and
	 * time sent read and write them.
	 */
	private String mRestEndpoint;
	private Long mId;
	private String mTimeSent;
	private Long mProjectId;
	private String mPersonId;
	private String mComments;
	private String mStatus;

	/**
	 * Declares no JSONException, matching the overriding setFieldsFromJSON below. Null input
	 * yields null.
	 */
	public static ProjectNotificationMessage newFromJSON(JSONObject pJsonObject) {
		return pJsonObject == null ? null : new ProjectNotificationMessage().setFieldsFromJSON(pJsonObject);
	}

	/**
	 * Compares only the seven fields declared here, null-safely. hashCode covers the same seven,
	 * so the two stay consistent.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (this == pObj)
			return true;
		if (pObj == null)
			return false;
		if (!(pObj instanceof ProjectNotificationMessage))
			return false;
		ProjectNotificationMessage other = (ProjectNotificationMessage) pObj;
		if (mRestEndpoint == null) {
			if (other.mRestEndpoint != null)
				return false;
		} else if (!mRestEndpoint.equals(other.mRestEndpoint))
			return false;
		if (mId == null) {
			if (other.mId != null)
				return false;
		} else if (!mId.equals(other.mId))
			return false;
		if (mTimeSent == null) {
			if (other.mTimeSent != null)
				return false;
		} else if (!mTimeSent.equals(other.mTimeSent))
			return false;
		if (mProjectId == null) {
			if (other.mProjectId != null)
				return false;
		} else if (!mProjectId.equals(other.mProjectId))
			return false;
		if (mPersonId == null) {
			if (other.mPersonId != null)
				return false;
		} else if (!mPersonId.equals(other.mPersonId))
			return false;
		if (mComments == null) {
			if (other.mComments != null)
				return false;
		} else if (!mComments.equals(other.mComments))
			return false;
		if (mStatus == null) {
			if (other.mStatus != null)
				return false;
		} else if (!mStatus.equals(other.mStatus))
			return false;
		return true;
	}

	public String getComments() {
		return mComments;
	}

	/**
	 * Overrides the PublisherMessage getter, so code holding a PublisherMessage reference gets
	 * this class's field.
	 */
	@Override
	public Long getId() {
		return mId;
	}

	public String getPersonId() {
		return mPersonId;
	}

	public Long getProjectId() {
		return mProjectId;
	}

	@Override
	public String getRestEndpoint() {
		return mRestEndpoint;
	}

	public String getStatus() {
		return mStatus;
	}

	@Override
	public String getTimeSent() {
		return mTimeSent;
	}

	/**
	 * Uses the same 31-based fold over the fields, in equals' order, with 0 for null. With seven
	 * steps the product exceeds the int range and wraps silently, and equal objects still hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mRestEndpoint == null ? 0 : mRestEndpoint.hashCode());
		result = prime * result + (mId == null ? 0 : mId.hashCode());
		result = prime * result + (mTimeSent == null ? 0 : mTimeSent.hashCode());
		result = prime * result + (mProjectId == null ? 0 : mProjectId.hashCode());
		result = prime * result + (mPersonId == null ? 0 : mPersonId.hashCode());
		result = prime * result + (mComments == null ? 0 : mComments.hashCode());
		result = prime * result + (mStatus == null ? 0 : mStatus.hashCode());
		return result;
	}

	public ProjectNotificationMessage setComments(String pComments) {
		mComments = pComments;
		return this;
	}

	/**
	 * Calling super first lets PublisherMessage fill its own fields before the local keys are
	 * read. The return type narrows to this class, so newFromJSON gets a
	 * ProjectNotificationMessage back without a cast.
	 */
	@Override
	protected ProjectNotificationMessage setFieldsFromJSON(JSONObject pJsonObject) {
		super.setFieldsFromJSON(pJsonObject);
		setRestEndpoint(JsonHelper.getString(pJsonObject, "restEndpoint"));
		setId(JsonHelper.getLong(pJsonObject, "id"));
		setTimeSent(JsonHelper.getString(pJsonObject, "timeSent"));
		setProjectId(JsonHelper.getLong(pJsonObject, "projectId"));
		setPersonId(JsonHelper.getString(pJsonObject, "personId"));
		setComments(JsonHelper.getString(pJsonObject, "comments"));
		setStatus(JsonHelper.getString(pJsonObject, "status"));
		return this;
	}

	/**
	 * The covariant return type means a chain that starts with setId keeps the subclass type, so
	 * this class's other setters stay callable.
	 */
	@Override
	public ProjectNotificationMessage setId(Long pId) {
		mId = pId;
		return this;
	}

	public ProjectNotificationMessage setPersonId(String pPersonId) {
		mPersonId = pPersonId;
		return this;
	}

	public ProjectNotificationMessage setProjectId(Long pProjectId) {
		mProjectId = pProjectId;
		return this;
	}

	@Override
	public ProjectNotificationMessage setRestEndpoint(String pRestEndpoint) {
		mRestEndpoint = pRestEndpoint;
		return this;
	}

	public ProjectNotificationMessage setStatus(String pStatus) {
		mStatus = pStatus;
		return this;
	}

	@Override
	public ProjectNotificationMessage setTimeSent(String pTimeSent) {
		mTimeSent = pTimeSent;
		return this;
	}

	/**
	 * Starts from the object PublisherMessage builds, then writes typeName again. Because
	 * JSONObject.put replaces an existing key, any typeName the superclass set is overwritten with
	 * this class's tag.
	 */
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject vResult = super.toJSON();
		vResult.put("typeName", "projectNotificationMessage");
		JsonHelper.put(vResult, "restEndpoint", mRestEndpoint);
		JsonHelper.put(vResult, "id", mId);
		JsonHelper.put(vResult, "timeSent", mTimeSent);
		JsonHelper.put(vResult, "projectId", mProjectId);
		JsonHelper.put(vResult, "personId", mPersonId);
		JsonHelper.put(vResult, "comments", mComments);
		JsonHelper.put(vResult, "status", mStatus);
		return vResult;
	}
}
