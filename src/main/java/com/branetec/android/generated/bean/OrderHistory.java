/*
 * Records one order's processing state on top of Entry: an id and a retry count as Long, a status
 * code, create and update dates, two directory strings and a machine string, plus a list of
 * StatusHistory entries. newFromJSON fills a fresh instance through setFieldsFromJSON, which lets
 * Entry read first, copies each scalar key, then appends one parsed StatusHistory per element of
 * the statusHistory array. toJSON reverses this, writing the scalars and, only when the list is
 * non-empty, a statusHistory array. equals and hashCode cover the same nine fields in one fixed
 * order.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistory extends Entry {
    
    private Long mAccountOrderId;
    private String mAllocMachine;
    /**
     * Dates are kept as the strings found in the JSON and written back unchanged; nothing here
     * parses them, so equals compares them as text.
     */
    private String mCreateDate;
    private String mHttpPackagingDir;
    private String mPackagingDir;
    /**
     * A Long can be null; equals treats null and 0 as different, though hashCode gives both a
     * contribution of 0.
     */
    private Long mRetryCount;
    private String mStatusCode;
    /**
     * Initialised empty so addStatusHistory and parsing can append at once; the getter and setter
     * share this list by reference, so outside changes to it change this bean's equality and hash.
     */
    private List<StatusHistory> mStatusHistory = new ArrayList<StatusHistory>();
    private String mUpdateDate;
    
    public static OrderHistory newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new OrderHistory().setFieldsFromJSON(json);
    }
    
    /**
     * Appends to whatever list is current, including one passed to setStatusHistoryList, so that
     * list must be non-null.
     */
    public OrderHistory addStatusHistory(StatusHistory statusHistory) {
        this.mStatusHistory.add(statusHistory);
        return this;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof OrderHistory))
            return false;
        OrderHistory other = (OrderHistory) obj;
        if (mAccountOrderId == null) {
            if (other.mAccountOrderId != null)
                return false;
        } else if (!mAccountOrderId.equals(other.mAccountOrderId))
            return false;
        if (mStatusCode == null) {
            if (other.mStatusCode != null)
                return false;
        } else if (!mStatusCode.equals(other.mStatusCode))
            return false;
        if (mCreateDate == null) {
            if (other.mCreateDate != null)
                return false;
        } else if (!mCreateDate.equals(other.mCreateDate))
            return false;
        if (mUpdateDate == null) {
            if (other.mUpdateDate != null)
                return false;
        } else if (!mUpdateDate.equals(other.mUpdateDate))
            return false;
        if (mRetryCount == null) {
            if (other.mRetryCount != null)
                return false;
        } else if (!mRetryCount.equals(other.mRetryCount))
            return false;
        if (mPackagingDir == null) {
            if (other.mPackagingDir != null)
                return false;
        } else if (!mPackagingDir.equals(other.mPackagingDir))
            return false;
        if (mHttpPackagingDir == null) {
            if (other.mHttpPackagingDir != null)
                return false;
        } else if (!mHttpPackagingDir.equals(other.mHttpPackagingDir))
            return false;
        if (mAllocMachine == null) {
            if (other.mAllocMachine != null)
                return false;
        } else if (!mAllocMachine.equals(other.mAllocMachine))
            return false;
        // List.equals compares elements pairwise in order, so the same status entries in a
        // different order make two histories unequal.
        if (mStatusHistory == null) {
            if (other.mStatusHistory != null)
                return false;
        } else if (!mStatusHistory.equals(other.mStatusHistory))
            return false;
        return true;
    }

    public Long getAccountOrderId() {
        return mAccountOrderId;
    }
    
    public String getAllocMachine() {
        return mAllocMachine;
    }
    
    public String getCreateDate() {
        return mCreateDate;
    }
    
    public String getHttpPackagingDir() {
        return mHttpPackagingDir;
    }
    
    public String getPackagingDir() {
        return mPackagingDir;
    }
    
    public Long getRetryCount() {
        return mRetryCount;
    }
    
    public String getStatusCode() {
        return mStatusCode;
    }
    
    public List<StatusHistory> getStatusHistoryList() {
        return mStatusHistory;
    }
    
    public String getUpdateDate() {
        return mUpdateDate;
    }
    
    @Override
    public int hashCode() {
        // A 31-based fold in equals order; a null list contributes 0 while an empty list
        // contributes 1, since an empty List hashes to 1, which matches equals treating the two as
        // unequal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAccountOrderId == null) ? 0 : mAccountOrderId.hashCode());
        result = prime * result + ((mStatusCode == null) ? 0 : mStatusCode.hashCode());
        result = prime * result + ((mCreateDate == null) ? 0 : mCreateDate.hashCode());
        result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
        result = prime * result + ((mRetryCount == null) ? 0 : mRetryCount.hashCode());
        result = prime * result + ((mPackagingDir == null) ? 0 : mPackagingDir.hashCode());
        result = prime * result + ((mHttpPackagingDir == null) ? 0 : mHttpPackagingDir.hashCode());
        result = prime * result + ((mAllocMachine == null) ? 0 : mAllocMachine.hashCode());
        result = prime * result + ((mStatusHistory == null) ? 0 : mStatusHistory.hashCode());
        return result;
    }
    
    public OrderHistory setAccountOrderId(Long accountOrderId) {
        this.mAccountOrderId = accountOrderId;
        return this;
    }
    
    public OrderHistory setAllocMachine(String allocMachine) {
        this.mAllocMachine = allocMachine;
        return this;
    }
    
    public OrderHistory setCreateDate(String createDate) {
        this.mCreateDate = createDate;
        return this;
    }
    
    @Override
    protected OrderHistory setFieldsFromJSON(JSONObject json) throws JSONException {
        // Entry's keys are read before this class's; scalar fields are assigned outright, while
        // status entries are appended to the existing list rather than replacing it.
        super.setFieldsFromJSON(json);
        setAccountOrderId(JsonHelper.getLong(json, "accountOrderId"));
        setStatusCode(JsonHelper.getString(json, "statusCode"));
        setCreateDate(JsonHelper.getString(json, "createDate"));
        setUpdateDate(JsonHelper.getString(json, "updateDate"));
        setRetryCount(JsonHelper.getLong(json, "retryCount"));
        setPackagingDir(JsonHelper.getString(json, "packagingDir"));
        setHttpPackagingDir(JsonHelper.getString(json, "httpPackagingDir"));
        setAllocMachine(JsonHelper.getString(json, "allocMachine"));
        // A null array leaves the list untouched; an element that is not a JSON object makes
        // getJSONObject throw JSONException, ending the parse with the scalar fields and earlier
        // entries already set.
        final JSONArray statusHistory = JsonHelper.getJSONArray(json, "statusHistory");
        if (statusHistory != null) {
            final int statusHistoryCount = statusHistory.length();
            for (int i = 0; i < statusHistoryCount; i++) {
                addStatusHistory(StatusHistory.newFromJSON(statusHistory.getJSONObject(i)));
            }
        }
        return this;
    }
    
    public OrderHistory setHttpPackagingDir(String httpPackagingDir) {
        this.mHttpPackagingDir = httpPackagingDir;
        return this;
    }
    
    public OrderHistory setPackagingDir(String packagingDir) {
        this.mPackagingDir = packagingDir;
        return this;
    }
    
    public OrderHistory setRetryCount(Long retryCount) {
        this.mRetryCount = retryCount;
        return this;
    }
    
    public OrderHistory setStatusCode(String statusCode) {
        this.mStatusCode = statusCode;
        return this;
    }
    
    public OrderHistory setStatusHistoryList(List<StatusHistory> statusHistory) {
        this.mStatusHistory = statusHistory;
        return this;
    }
    
    public OrderHistory setUpdateDate(String updateDate) {
        this.mUpdateDate = updateDate;
        return this;
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();
        // Put after super.toJSON so it replaces any typeName Entry wrote.
        json.put("typeName", "orderHistory");
        JsonHelper.put(json, "accountOrderId", mAccountOrderId);
        JsonHelper.put(json, "statusCode", mStatusCode);
        JsonHelper.put(json, "createDate", mCreateDate);
        JsonHelper.put(json, "updateDate", mUpdateDate);
        JsonHelper.put(json, "retryCount", mRetryCount);
        JsonHelper.put(json, "packagingDir", mPackagingDir);
        JsonHelper.put(json, "httpPackagingDir", mHttpPackagingDir);
        JsonHelper.put(json, "allocMachine", mAllocMachine);
        if (mStatusHistory != null) {
            final int statusHistoryCount = mStatusHistory.size();
            // An empty or null list writes no statusHistory key, and reading such output back
            // yields the initial empty list, so a bean whose list was null does not equal its own
            // round-tripped copy.
            if (statusHistoryCount != 0) {
                final JSONArray statusHistory = new JSONArray();
                for (int i = 0; i < statusHistoryCount; i++) {
                    statusHistory.put(mStatusHistory.get(i).toJSON());
                }
                json.put("statusHistory", statusHistory);
            }
        }
        return json;
    }
}
