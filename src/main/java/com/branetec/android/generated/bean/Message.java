/*
 * Message holds a record made of string fields, a nested Url under appUrl, a list of Url links and
 * a list of SysMessage items, and converts it to and from org.json objects. newFromJSON creates an
 * empty instance and hands it to setFieldsFromJSON, which lets Entry read its part first and then
 * feeds each key to the matching setter. toJSON works the other way: it starts from the object
 * Entry builds and adds this class's keys. Setters return this so calls can be chained, and equals
 * and hashCode cover the same sixteen fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message extends Entry {

	/**
	 * Starts as an empty list so parsing and addUrls work on a new instance without any setup;
	 * setUrlsList replaces the list object itself rather than copying into it.
	 */
	private List<Url> mUrls = new ArrayList<Url>();
	
	private String mBody;
	
	private String mBodyId;
	
	private String mTitle;
	
	private String mTitleId;
	
	private String mId;
	
	private String mRecipients;
	
	private String mSenderId;
	
	private String mTimeSent;
	
	private String mInReplyTo;
	
	private String mReplies;
	
	private String mStatus;
	
	private Url mAppUrl;
	
	private String mCollectionIds;
	
	private String mUpdated;
	
	/**
	 * Same contract as mUrls: initialised empty, appended to by addSysMessage and parsing, and
	 * replaced outright by setSysMessageList.
	 */
	private List<SysMessage> mSysMessage = new ArrayList<SysMessage>();

	/**
	 * A null argument yields null rather than an empty Message. Otherwise the fresh instance
	 * guarantees both lists are empty before setFieldsFromJSON appends to them.
	 */
	public static Message newFromJSON(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		Message result = new Message();
		return result.setFieldsFromJSON(jsonObject);
	}

	/**
	 * Appends to whatever list mSysMessage currently holds, so after setSysMessageList(null) this
	 * call throws NullPointerException.
	 */
	public Message addSysMessage(SysMessage value) {
		mSysMessage.add(value);
		return this;
	}

	public Message addUrls(Url value) {
		mUrls.add(value);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Message))
			return false;
		Message other = (Message) obj;
		if (mBody == null) {
			if (other.mBody != null)
				return false;
		} else if (!mBody.equals(other.mBody))
			return false;
		if (mBodyId == null) {
			if (other.mBodyId != null)
				return false;
		} else if (!mBodyId.equals(other.mBodyId))
			return false;
		if (mTitle == null) {
			if (other.mTitle != null)
				return false;
		} else if (!mTitle.equals(other.mTitle))
			return false;
		if (mTitleId == null) {
			if (other.mTitleId != null)
				return false;
		} else if (!mTitleId.equals(other.mTitleId))
			return false;
		if (mId == null) {
			if (other.mId != null)
				return false;
		} else if (!mId.equals(other.mId))
			return false;
		if (mRecipients == null) {
			if (other.mRecipients != null)
				return false;
		} else if (!mRecipients.equals(other.mRecipients))
			return false;
		if (mSenderId == null) {
			if (other.mSenderId != null)
				return false;
		} else if (!mSenderId.equals(other.mSenderId))
			return false;
		if (mTimeSent == null) {
			if (other.mTimeSent != null)
				return false;
		} else if (!mTimeSent.equals(other.mTimeSent))
			return false;
		if (mInReplyTo == null) {
			if (other.mInReplyTo != null)
				return false;
		} else if (!mInReplyTo.equals(other.mInReplyTo))
			return false;
		if (mReplies == null) {
			if (other.mReplies != null)
				return false;
		} else if (!mReplies.equals(other.mReplies))
			return false;
		if (mStatus == null) {
			if (other.mStatus != null)
				return false;
		} else if (!mStatus.equals(other.mStatus))
			return false;
		if (mAppUrl == null) {
			if (other.mAppUrl != null)
				return false;
		} else if (!mAppUrl.equals(other.mAppUrl))
			return false;
		if (mCollectionIds == null) {
			if (other.mCollectionIds != null)
				return false;
		} else if (!mCollectionIds.equals(other.mCollectionIds))
			return false;
		if (mUpdated == null) {
			if (other.mUpdated != null)
				return false;
		} else if (!mUpdated.equals(other.mUpdated))
			return false;
		if (mUrls == null) {
			if (other.mUrls != null)
				return false;
		} else if (!mUrls.equals(other.mUrls))
			return false;
		if (mSysMessage == null) {
			if (other.mSysMessage != null)
				return false;
		} else if (!mSysMessage.equals(other.mSysMessage))
			return false;
		return true;
	}

	public Url getAppUrl() {
		return mAppUrl;
	}

	public String getBody() {
		return mBody;
	}

	public String getBodyId() {
		return mBodyId;
	}

	public String getCollectionIds() {
		return mCollectionIds;
	}

	public String getId() {
		return mId;
	}

	public String getInReplyTo() {
		return mInReplyTo;
	}

	public String getRecipients() {
		return mRecipients;
	}

	public String getReplies() {
		return mReplies;
	}

	public String getSenderId() {
		return mSenderId;
	}

	public String getStatus() {
		return mStatus;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this message and its
	 * equals and hashCode results.
	 */
	public List<SysMessage> getSysMessageList() {
		return mSysMessage;
	}

	public String getTimeSent() {
		return mTimeSent;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getTitleId() {
		return mTitleId;
	}

	public String getUpdated() {
		return mUpdated;
	}

	public List<Url> getUrlsList() {
		return mUrls;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mBody == null) ? 0 : mBody.hashCode());
		result = prime * result + ((mBodyId == null) ? 0 : mBodyId.hashCode());
		result = prime * result + ((mTitle == null) ? 0 : mTitle.hashCode());
		result = prime * result + ((mTitleId == null) ? 0 : mTitleId.hashCode());
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		result = prime * result + ((mRecipients == null) ? 0 : mRecipients.hashCode());
		result = prime * result + ((mSenderId == null) ? 0 : mSenderId.hashCode());
		result = prime * result + ((mTimeSent == null) ? 0 : mTimeSent.hashCode());
		result = prime * result + ((mInReplyTo == null) ? 0 : mInReplyTo.hashCode());
		result = prime * result + ((mReplies == null) ? 0 : mReplies.hashCode());
		result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());
		result = prime * result + ((mAppUrl == null) ? 0 : mAppUrl.hashCode());
		result = prime * result + ((mCollectionIds == null) ? 0 : mCollectionIds.hashCode());
		result = prime * result + ((mUpdated == null) ? 0 : mUpdated.hashCode());
		result = prime * result + ((mUrls == null) ? 0 : mUrls.hashCode());
		result = prime * result + ((mSysMessage == null) ? 0 : mSysMessage.hashCode());
		return result;
	}

	public Message setAppUrl(Url value) {
		mAppUrl = value;
		return this;
	}

	public Message setBody(String value) {
		mBody = value;
		return this;
	}

	public Message setBodyId(String value) {
		mBodyId = value;
		return this;
	}

	public Message setCollectionIds(String value) {
		mCollectionIds = value;
		return this;
	}

	@Override
	protected Message setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
		super.setFieldsFromJSON(jsonObject);
		this.setBody(JsonHelper.getString(jsonObject, "body"));
		this.setBodyId(JsonHelper.getString(jsonObject, "bodyId"));
		this.setTitle(JsonHelper.getString(jsonObject, "title"));
		this.setTitleId(JsonHelper.getString(jsonObject, "titleId"));
		this.setId(JsonHelper.getString(jsonObject, "id"));
		this.setRecipients(JsonHelper.getString(jsonObject, "recipients"));
		this.setSenderId(JsonHelper.getString(jsonObject, "senderId"));
		this.setTimeSent(JsonHelper.getString(jsonObject, "timeSent"));
		this.setInReplyTo(JsonHelper.getString(jsonObject, "inReplyTo"));
		this.setReplies(JsonHelper.getString(jsonObject, "replies"));
		this.setStatus(JsonHelper.getString(jsonObject, "status"));
		this.setAppUrl(Url.newFromJSON(JsonHelper.getJSONObject(jsonObject, "appUrl")));
		this.setCollectionIds(JsonHelper.getString(jsonObject, "collectionIds"));
		this.setUpdated(JsonHelper.getString(jsonObject, "updated"));
		JSONArray urlsArray = JsonHelper.getJSONArray(jsonObject, "urls");
		if (urlsArray != null) {
			// JSONArray.getJSONObject throws JSONException when an element is not an object, which
			// ends parsing with only the earlier elements added.
			for (int urlsIndex = 0, urlsCount = urlsArray.length(); urlsIndex < urlsCount; urlsIndex++) {
				this.addUrls(Url.newFromJSON(urlsArray.getJSONObject(urlsIndex)));
			}
		}
		JSONArray sysMessageArray = JsonHelper.getJSONArray(jsonObject, "sysMessage");
		if (sysMessageArray != null) {
			for (int sysMessageIndex = 0, sysMessageCount = sysMessageArray.length(); sysMessageIndex < sysMessageCount; sysMessageIndex++) {
				this.addSysMessage(SysMessage.newFromJSON(sysMessageArray.getJSONObject(sysMessageIndex)));
			}
		}
		return this;
	}

	public Message setId(String value) {
		mId = value;
		return this;
	}

	public Message setInReplyTo(String value) {
		mInReplyTo = value;
		return this;
	}

	public Message setRecipients(String value) {
		mRecipients = value;
		return this;
	}

	public Message setReplies(String value) {
		mReplies = value;
		return this;
	}

	public Message setSenderId(String value) {
		mSenderId = value;
		return this;
	}

	public Message setStatus(String value) {
		mStatus = value;
		return this;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up here. A null value
	 * makes toJSON skip the key.
	 */
	public Message setSysMessageList(List<SysMessage> value) {
		mSysMessage = value;
		return this;
	}

	public Message setTimeSent(String value) {
		mTimeSent = value;
		return this;
	}

	public Message setTitle(String value) {
		mTitle = value;
		return this;
	}

	public Message setTitleId(String value) {
		mTitleId = value;
		return this;
	}

	public Message setUpdated(String value) {
		mUpdated = value;
		return this;
	}

	public Message setUrlsList(List<Url> value) {
		mUrls = value;
		return this;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = super.toJSON();
		// Written after super.toJSON, so JSONObject.put replaces any typeName the superclass may
		// have stored with "message".
		jsonObject.put("typeName", "message");
		JsonHelper.put(jsonObject, "body", mBody);
		JsonHelper.put(jsonObject, "bodyId", mBodyId);
		JsonHelper.put(jsonObject, "title", mTitle);
		JsonHelper.put(jsonObject, "titleId", mTitleId);
		JsonHelper.put(jsonObject, "id", mId);
		JsonHelper.put(jsonObject, "recipients", mRecipients);
		JsonHelper.put(jsonObject, "senderId", mSenderId);
		JsonHelper.put(jsonObject, "timeSent", mTimeSent);
		JsonHelper.put(jsonObject, "inReplyTo", mInReplyTo);
		JsonHelper.put(jsonObject, "replies", mReplies);
		JsonHelper.put(jsonObject, "status", mStatus);
		if (mAppUrl != null) {
			jsonObject.put("appUrl", mAppUrl.toJSON());
		}
		JsonHelper.put(jsonObject, "collectionIds", mCollectionIds);
		JsonHelper.put(jsonObject, "updated", mUpdated);
		// A null or empty list omits the "urls" key altogether. Parsing that output yields an
		// empty list, so a message whose list was null does not equal its own round trip.
		if (mUrls != null) {
			int mUrlsListCount = mUrls.size();
			if (mUrlsListCount != 0) {
				JSONArray mUrlsJSONArray = new JSONArray();
				for (int mUrlsListIndex = 0; mUrlsListIndex < mUrlsListCount; mUrlsListIndex++) {
					mUrlsJSONArray.put(mUrls.get(mUrlsListIndex).toJSON());
				}
				jsonObject.put("urls", mUrlsJSONArray);
			}
		}
		if (mSysMessage != null) {
			int mSysMessageListCount = mSysMessage.size();
			if (mSysMessageListCount != 0) {
				JSONArray mSysMessageJSONArray = new JSONArray();
				for (int mSysMessageListIndex = 0; mSysMessageListIndex < mSysMessageListCount; mSysMessageListIndex++) {
					mSysMessageJSONArray.put(mSysMessage.get(mSysMessageListIndex).toJSON());
				}
				jsonObject.put("sysMessage", mSysMessageJSONArray);
			}
		}
		return jsonObject;
	}

}
