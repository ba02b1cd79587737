/*
 * Holds one page of event messages together with paging counts (limit, offset, result size and
 * unread size), with conversion to and from org.json objects. newFromJSON builds a fresh instance,
 * and setFieldsFromJSON reads the four counts and then turns each element of the eventMsgList
 * array into an EventMsgList through that class's newFromJSON. toJSON reverses this: it writes the
 * counts and nests each message's own toJSON output in an array. equals and hashCode cover all
 * five fields, and setters return this for chaining.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications implements Serializable {
        
    /**
     * Starts empty so that addEventMsgList, including the calls made while parsing, always has a
     * list to append to on a new instance.
     */
    private List<EventMsgList> mEventMsgList = new ArrayList<EventMsgList>();
    /**
     * Boxed Long values can hold null, which equals and hashCode treat as a value of its own,
     * distinct from 0.
     */
    private Long mLimit;
    private Long mOffset;
    private Long mResultSize;
    private Long mUnReadSize;

			
    /** 
      * @param object JSONObject for notifications
      * @return deserialized notifications, or null if object is null
    */
    public static Notifications newFromJSON(JSONObject object) throws JSONException {
        if (object == null) {
           return null;
        }
        return new Notifications().setFieldsFromJSON(object);
    }
        
        
        
    /** Adds the eventMsgList to the eventMsgList list */
    public Notifications addEventMsgList(EventMsgList eventMsgList){
        // Appends to the list held at the moment, which after setEventMsgListList is the caller's
        // own list object.
        mEventMsgList.add(eventMsgList);
        return this;
    }
        
        
    /** @return true if this object is the same as the obj argument; false otherwise */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
           return true;
        }
        if (obj == null) {
           return false;
        }
        if (!(obj instanceof Notifications)) {
           return false;
        }
        Notifications other = (Notifications) obj;
        if (mLimit == null) {
           if (other.mLimit != null) {
            return false;
           }
        } else if (!mLimit.equals(other.mLimit)) {
           return false;
        }    
        if (mResultSize == null) {
           if (other.mResultSize != null) {
            return false;
           }
        } else if (!mResultSize.equals(other.mResultSize)) {
           return false;
        }    
        if (mOffset == null) {
           if (other.mOffset != null) {
            return false;
           }
        } else if (!mOffset.equals(other.mOffset)) {
           return false;
        }    
        if (mUnReadSize == null) {
           if (other.mUnReadSize != null) {
            return false;
           }
        } else if (!mUnReadSize.equals(other.mUnReadSize)) {
           return false;
        }    
        // Compares the message lists element by element in order through List.equals, which calls
        // EventMsgList.equals on each pair.
        if (mEventMsgList == null) {
           if (other.mEventMsgList != null) {
            return false;
           }
        } else if (!mEventMsgList.equals(other.mEventMsgList)) {
           return false;
        }    
        return true;
    }
        
        
    public List<EventMsgList> getEventMsgListList() {
        return mEventMsgList;
    }
        
        
    public Long getLimit() {
        return mLimit;
    }
        
        
    public Long getOffset() {
        return mOffset;
    }
        
        
    public Long getResultSize() {
        return mResultSize;
    }
        
        
    public Long getUnReadSize() {
        return mUnReadSize;
    }
        
        
    /** @return a hash code value for this object */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mLimit == null) ? 0 : mLimit.hashCode());
        result = prime * result + ((mResultSize == null) ? 0 : mResultSize.hashCode());
        result = prime * result + ((mOffset == null) ? 0 : mOffset.hashCode());
        result = prime * result + ((mUnReadSize == null) ? 0 : mUnReadSize.hashCode());
        // Starting from 1, the four null counts give 31 * 31 * 31 * 31 = 923521, and this step
        // gives 31 * 923521 + list hash. That is 28629151 for a null list and 28629152 for an
        // empty list, whose hash is 1.
        result = prime * result + ((mEventMsgList == null) ? 0 : mEventMsgList.hashCode());
        return result;
    }
        
        
    /** Sets the eventMsgList list */
    public Notifications setEventMsgListList(List<EventMsgList> eventMsgListList){
        // Stores the given reference without copying it, so the caller and this object share one
        // list.
        mEventMsgList = eventMsgListList;
        return this;
    }
        
        
    /** 
     * @param object the JSONObject which has the fields of the notifications
     */
    protected Notifications setFieldsFromJSON(JSONObject object) 
                                           throws JSONException {
        setLimit(JSONUtils.optLong(object, "limit"));
        setResultSize(JSONUtils.optLong(object, "resultSize"));
        setOffset(JSONUtils.optLong(object, "offset"));
        setUnReadSize(JSONUtils.optLong(object, "unReadSize"));
        // Messages are appended to the existing list rather than swapped in, so parsing into an
        // instance that already holds entries keeps those entries in front. newFromJSON avoids
        // this by always starting from a new, empty instance.
        JSONArray array = JSONUtils.optJSONArray(object, "eventMsgList");
        if (array != null) {
            final int length = array.length();
            // getJSONObject throws JSONException for any element that is not an object, which ends
            // the whole parse. An array of three objects appends three EventMsgList entries in
            // array order.
            for (int i = 0; i < length; i++) {
                addEventMsgList(EventMsgList.newFromJSON(array.getJSONObject(i)));
            }
        }
        return this;
    }
        
        
    public Notifications setLimit(Long limit){
        mLimit = limit;
        return this;
     }
        
        
    public Notifications setOffset(Long offset){
        mOffset = offset;
        return this;
     }
        
        
    public Notifications setResultSize(Long resultSize){
        mResultSize = resultSize;
        return this;
     }
        
        
    public Notifications setUnReadSize(Long unReadSize){
        mUnReadSize = unReadSize;
        return this;
     }
        

    /** 
     * Serializes this object.
     *
     * @return the JSONObject holding the fields of this object
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("typeName", "notifications");
        JSONUtils.putLong(object, "limit", mLimit);
        JSONUtils.putLong(object, "resultSize", mResultSize);
        JSONUtils.putLong(object, "offset", mOffset);
        JSONUtils.putLong(object, "unReadSize", mUnReadSize);
        // The eventMsgList key is written only for a list that is neither null nor empty, so a
        // null list and an empty list produce the same output.
        if (mEventMsgList != null) {
            final int length = mEventMsgList.size();
            if (length != 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < length; i++) {
                    // Entries are serialized one by one with their own toJSON and keep their list
                    // order in the array.
                    array.put(mEventMsgList.get(i).toJSON());
                }
                object.put("eventMsgList", array);
            }
        }
        return object;
    }
}
