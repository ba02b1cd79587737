package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for eventMsgList Auto-generated from JSON schema
 */
@SuppressWarnings("unused")
public class EventMsgList implements Serializable {

	private String						mAccountId;
	private String						mContext;
	private Long						mCreateDate;
	private String						mEventInfo;
	private String						mEventName;
	private String						mEventType;
	private String						mMessage;
	private String						mMsgId;
	/**
	 * The list starts empty so addParameters works on a fresh bean. setParametersList may replace
	 * it with any list, including null, after which addParameters throws NullPointerException.
	 */
	private List<NotificationParameters>	mParameters	= new ArrayList<NotificationParameters>();
	private Boolean						mRead;

	/**
	 * Constructs an EventMsgList from JSON.
	 */
	public static EventMsgList newFromJSON(JSONObject json)
	         throws JSONException {
		if (json == null) {
			return null;
		}
		return new EventMsgList().setFieldsFromJSON(json);
	}

	/**
	 * Appends a single item to parameters Parameterns sent in the event
	 * @param value
	 * @return
	 */
	public EventMsgList addParameters(NotificationParameters value) {
		// Appends to whatever list is current, which may be one the caller handed in through
		// setParametersList.
		mParameters.add(value);
		return this;

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof EventMsgList))
			return false;
		EventMsgList other = (EventMsgList)obj;
		// Every field, the parameter list included, is compared. equals and hashCode must keep
		// covering the same fields.
		if (mAccountId == null) {
			if (other.mAccountId != null)
				return false;
		} else if (!mAccountId.equals(other.mAccountId))
			return false;
		if (mEventInfo == null) {
			if (other.mEventInfo != null)
				return false;
		} else if (!mEventInfo.equals(other.mEventInfo))
			return false;
		if (mEventType == null) {
			if (other.mEventType != null)
				return false;
		} else if (!mEventType.equals(other.mEventType))
			return false;
		if (mContext == null) {
			if (other.mContext != null)
				return false;
		} else if (!mContext.equals(other.mContext))
			return false;
		if (mRead == null) {
			if (other.mRead != null)
				return false;
		} else if (!mRead.equals(other.mRead))
			return false;
		if (mEventName == null) {
			if (other.mEventName != null)
				return false;
		} else if (!mEventName.equals(other.mEventName))
			return false;
		if (mMessage == null) {
			if (other.mMessage != null)
				return false;
		} else if (!mMessage.equals(other.mMessage))
			return false;
		if (mMsgId == null) {
			if (other.mMsgId != null)
				return false;
		} else if (!mMsgId.equals(other.mMsgId))
			return false;
		if (mCreateDate == null) {
			if (other.mCreateDate != null)
				return false;
		} else if (!mCreateDate.equals(other.mCreateDate))
			return false;
		// Lists compare element by element in order, so the same parameters in a different order
		// make two messages unequal.
		if (mParameters == null) {
			if (other.mParameters != null)
				return false;
		} else if (!mParameters.equals(other.mParameters))
			return false;
		return true;
	}

	/**
	 * AccountURI of order
	 * @return AccountId
	 */
	public String getAccountId() {
		return mAccountId;
	}

	/**
	 * Context for the filter.
	 * @return Context
	 */
	public String getContext() {
		return mContext;
	}

	/**
	 * Timestamp of creation of the message
	 * @return CreateDate
	 */
	public Long getCreateDate() {
		return mCreateDate;
	}

	/**
	 * Used to store any info that need to be delivered to the applications.
	 * @return EventInfo
	 */
	public String getEventInfo() {
		return mEventInfo;
	}

	/**
	 * BranetecUri
	 * @return EventName
	 */
	public String getEventName() {
		return mEventName;
	}

	/**
	 * Event Type
	 * @return EventType
	 */
	public String getEventType() {
		return mEventType;
	}

	/**
	 * Used to store any info that needs to be delivered to the applications.
	 * @return Message
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * MsgId
	 * @return MsgId
	 */
	public String getMsgId() {
		return mMsgId;
	}

	/**
	 * Parameterns sent in the event
	 * @return ParametersList
	 */
	public List<NotificationParameters> getParametersList() {
		// Returns the live list, not a copy, so changes made through it alter this bean's equality
		// and hash.
		return mParameters;
	}

	/**
	 * Hint for the client as to whether this message was read.
	 * @return Read
	 */
	public Boolean getRead() {
		return mRead;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses 31 * result + field hash per field, with null as 0. Changing any field, or the
		// list's contents, while the bean is a key in a hash-based collection makes it unreachable
		// there.
		result =
		         prime * result
		                  + ((mAccountId == null) ? 0 : mAccountId.hashCode());
		result =
		         prime * result
		                  + ((mEventInfo == null) ? 0 : mEventInfo.hashCode());
		result =
		         prime * result
		                  + ((mEventType == null) ? 0 : mEventType.hashCode());
		result =
		         prime * result
		                  + ((mContext == null) ? 0 : mContext.hashCode());
		result =
		         prime * result
		                  + ((mRead == null) ? 0 : mRead.hashCode());
		result =
		         prime * result
		                  + ((mEventName == null) ? 0 : mEventName.hashCode());
		result =
		         prime * result
		                  + ((mMessage == null) ? 0 : mMessage.hashCode());
		result =
		         prime * result
		                  + ((mMsgId == null) ? 0 : mMsgId.hashCode());
		result =
		         prime * result
		                  + ((mCreateDate == null) ? 0 : mCreateDate.hashCode());
		result =
		         prime * result
		                  + ((mParameters == null) ? 0 : mParameters.hashCode());
		return result;
	}

	/**
	 * Sets the AccountURI of order
	 * @param accountId
	 * @return
	 */
	public EventMsgList setAccountId(String accountId) {
		mAccountId = accountId;
		return this;

	}

	/**
	 * Sets the context for the filter.
	 * @param context
	 * @return
	 */
	public EventMsgList setContext(String context) {
		mContext = context;
		return this;

	}

	/**
	 * Sets the timestamp of creation of the message
	 * @param createDate
	 * @return
	 */
	public EventMsgList setCreateDate(Long createDate) {
		mCreateDate = createDate;
		return this;

	}

	/**
	 * Sets the used to store any info that need to be delivered to the applications.
	 * @param eventInfo
	 * @return
	 */
	public EventMsgList setEventInfo(String eventInfo) {
		mEventInfo = eventInfo;
		return this;

	}

	/**
	 * Sets the branetecUri
	 * @param eventName
	 * @return
	 */
	public EventMsgList setEventName(String eventName) {
		mEventName = eventName;
		return this;

	}

	/**
	 * Sets the event Type
	 * @param eventType
	 * @return
	 */
	public EventMsgList setEventType(String eventType) {
		mEventType = eventType;
		return this;

	}

	/**
	 * Sets this object's internal attributes from JSON.
	 */
	protected EventMsgList setFieldsFromJSON(JSONObject json)
	         throws JSONException {
		setAccountId(JSONUtils.optString(json, "accountId"));
		setEventInfo(JSONUtils.optString(json, "eventInfo"));
		setEventType(JSONUtils.optString(json, "eventType"));
		setContext(JSONUtils.optString(json, "context"));
		// read is a Boolean, so an unset value (null) stays distinct from false in equals.
		setRead(JSONUtils.optBoolean(json, "read"));
		setEventName(JSONUtils.optString(json, "eventName"));
		setMessage(JSONUtils.optString(json, "message"));
		setMsgId(JSONUtils.optString(json, "msgId"));
		setCreateDate(JSONUtils.optLong(json, "createDate"));
		{
			// Parameters are appended to the existing list rather than replacing it. This relies
			// on being called on a fresh bean from newFromJSON, and calling it twice on one bean
			// duplicates the entries.
			JSONArray array = JSONUtils.optJSONArray(json, "parameters");
			if (array != null) {
				int len = array.length();
				for (int i = 0; i < len; i++) {
					// getJSONObject throws JSONException when an element is not an object, which
					// aborts the whole parse.
					addParameters(
					         NotificationParameters.newFromJSON(array
					                  .getJSONObject(i)));
				}
			}
		}
		return this;
	}

	/**
	 * Sets the used to store any info that needs to be delivered to the applications.
	 * @param message
	 * @return
	 */
	public EventMsgList setMessage(String message) {
		mMessage = message;
		return this;

	}

	/**
	 * Sets the msgId
	 * @param msgId
	 * @return
	 */
	public EventMsgList setMsgId(String msgId) {
		mMsgId = msgId;
		return this;

	}

	/**
	 * Sets the parameterns sent in the event
	 * @param parameters
	 * @return
	 */
	public EventMsgList setParametersList(List<NotificationParameters> parameters) {
		mParameters = parameters;
		return this;

	}

	/**
	 * Sets the hint for the client as to whether this message was read.
	 * @param read
	 * @return
	 */
	public EventMsgList setRead(Boolean read) {
		mRead = read;
		return this;

	}

	/**
	 * Dumps this object in JSON form.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "eventMsgList");
		JSONUtils.putString(json, "accountId", mAccountId);
		JSONUtils.putString(json, "eventInfo", mEventInfo);
		JSONUtils.putString(json, "eventType", mEventType);
		JSONUtils.putString(json, "context", mContext);
		JSONUtils.putBoolean(json, "read", mRead);
		JSONUtils.putString(json, "eventName", mEventName);
		JSONUtils.putString(json, "message", mMessage);
		JSONUtils.putString(json, "msgId", mMsgId);
		JSONUtils.putLong(json, "createDate", mCreateDate);
		{
			// A null list and an empty list both write no parameters key at all, so the output
			// cannot tell the two apart.
			if (mParameters != null) {
				int arraySize = mParameters.size();
				if (arraySize != 0) {
					JSONArray array = new JSONArray();
					for (int i = 0; i < arraySize; i++) {
						// A null element in the list makes this throw NullPointerException.
						array.put(mParameters.get(i).toJSON());
					}
					json.put("parameters", array);
				}
			}
		}
		return json;
	}

}
