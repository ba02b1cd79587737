/*
 * Holds a store's identifying strings, address, opening hours, contact and timing lists, pickup
 * details, coordinates, distance and flags, and converts them to and from org.json objects.
 * newFromJSON fills a new instance through setFieldsFromJSON, which hands nested objects to the
 * Addr, StoreHours and PickupDetails factories and reads scalars and string lists through
 * JSONUtils. toJSON writes the same keys back under a "typeName" tag. equals and hashCode compare
 * all seventeen fields in one fixed order. The four list fields start empty, are handed out and
 * taken in by reference, and can be replaced wholesale, so edits made through a getter change
 * equality and hash.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store implements Serializable {

    private Addr mAddr;
    /**
     * Distance is only stored and serialised; nothing here derives it from the coordinates.
     */
    private Float mDistance;
    private Float mGeoLat;
    private Float mGeoLong;
    private Boolean mIs24HrsOpenStore;
    private String mName;
    /**
     * The list fields start as empty ArrayLists so the add methods work on a new instance; their
     * setters can still replace them, null included.
     */
    private List<String> mPhoneNumbers = new ArrayList<String>();
    private List<PickupDetails> mPickupDetails = new ArrayList<PickupDetails>();
    private String mRetailer;
    private String mStatus;
    private StoreHours mStoreHours;
    private String mStoreId;
    private List<String> mStoreTimings = new ArrayList<String>();
    private String mTimeZone;
    private String mVendorId;
    /**
     * Read with optInteger and written with putInteger, this is the only Integer-typed key in the
     * record.
     */
    private Integer mWmPONumber;
    private List<String> mWmDistributorIds = new ArrayList<String>();

    /**
     * Null input yields null; otherwise a new Store filled from the JSON is returned.
     */
    public static Store newFromJSON(final JSONObject pJSON) throws JSONException {
        return pJSON == null ? null : new Store().setFieldsFromJSON(pJSON);
    }

    /**
     * Appends to whatever list is current, including one passed to setPhoneNumbersList, so the
     * caller's own list grows too.
     */
    public Store addPhoneNumbers(final String pPhoneNumber) {
        mPhoneNumbers.add(pPhoneNumber);
        return this;
    }

    public Store addPickupDetails(final PickupDetails pPickupDetails) {
        mPickupDetails.add(pPickupDetails);
        return this;
    }

    public Store addStoreTimings(final String pStoreTiming) {
        mStoreTimings.add(pStoreTiming);
        return this;
    }

    /**
     * The add methods return this so entries can be chained; if the list was set to null earlier
     * they throw NullPointerException.
     */
    public Store addWmDistributorIds(final String pWmDistributorId) {
        mWmDistributorIds.add(pWmDistributorId);
        return this;
    }

    @Override
    public boolean equals(final Object pObject) {
        if (this == pObject)
            return true;
        if (pObject == null)
            return false;
        // instanceof lets subclass instances compare equal; the checks below follow the same field
        // order as hashCode and stop at the first mismatch.
        if (!(pObject instanceof Store))
            return false;
        final Store other = (Store)pObject;
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        if (mStoreId == null) {
            if (other.mStoreId != null)
                return false;
        } else if (!mStoreId.equals(other.mStoreId))
            return false;
        if (mStatus == null) {
            if (other.mStatus != null)
                return false;
        } else if (!mStatus.equals(other.mStatus))
            return false;
        if (mRetailer == null) {
            if (other.mRetailer != null)
                return false;
        } else if (!mRetailer.equals(other.mRetailer))
            return false;
        // List equality goes element by element and depends on order, so the same pickup details
        // in another order make two stores unequal.
        if (mPickupDetails == null) {
            if (other.mPickupDetails != null)
                return false;
        } else if (!mPickupDetails.equals(other.mPickupDetails))
            return false;
        if (mAddr == null) {
            if (other.mAddr != null)
                return false;
        } else if (!mAddr.equals(other.mAddr))
            return false;
        if (mStoreHours == null) {
            if (other.mStoreHours != null)
                return false;
        } else if (!mStoreHours.equals(other.mStoreHours))
            return false;
        if (mTimeZone == null) {
            if (other.mTimeZone != null)
                return false;
        } else if (!mTimeZone.equals(other.mTimeZone))
            return false;
        if (mPhoneNumbers == null) {
            if (other.mPhoneNumbers != null)
                return false;
        } else if (!mPhoneNumbers.equals(other.mPhoneNumbers))
            return false;
        if (mStoreTimings == null) {
            if (other.mStoreTimings != null)
                return false;
        } else if (!mStoreTimings.equals(other.mStoreTimings))
            return false;
        if (mVendorId == null) {
            if (other.mVendorId != null)
                return false;
        } else if (!mVendorId.equals(other.mVendorId))
            return false;
        if (mWmPONumber == null) {
            if (other.mWmPONumber != null)
                return false;
        } else if (!mWmPONumber.equals(other.mWmPONumber))
            return false;
        if (mWmDistributorIds == null) {
            if (other.mWmDistributorIds != null)
                return false;
        } else if (!mWmDistributorIds.equals(other.mWmDistributorIds))
            return false;
        // Float.equals compares bit patterns: two NaN coordinates count as equal, while 0.0f and
        // -0.0f do not.
        if (mGeoLat == null) {
            if (other.mGeoLat != null)
                return false;
        } else if (!mGeoLat.equals(other.mGeoLat))
            return false;
        if (mGeoLong == null) {
            if (other.mGeoLong != null)
                return false;
        } else if (!mGeoLong.equals(other.mGeoLong))
            return false;
        if (mDistance == null) {
            if (other.mDistance != null)
                return false;
        } else if (!mDistance.equals(other.mDistance))
            return false;
        // A null flag and Boolean.FALSE are different values here.
        if (mIs24HrsOpenStore == null) {
            if (other.mIs24HrsOpenStore != null)
                return false;
        } else if (!mIs24HrsOpenStore.equals(other.mIs24HrsOpenStore))
            return false;
        return true;
    }

    public Addr getAddr() {
        return mAddr;
    }

    public Float getDistance() {
        return mDistance;
    }

    public Float getGeoLat() {
        return mGeoLat;
    }

    public Float getGeoLong() {
        return mGeoLong;
    }

    public Boolean getIs24HrsOpenStore() {
        return mIs24HrsOpenStore;
    }

    public String getName() {
        return mName;
    }

    public List<String> getPhoneNumbersList() {
        return mPhoneNumbers;
    }

    public List<PickupDetails> getPickupDetailsList() {
        return mPickupDetails;
    }

    public String getRetailer() {
        return mRetailer;
    }

    public String getStatus() {
        return mStatus;
    }

    public StoreHours getStoreHours() {
        return mStoreHours;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public List<String> getStoreTimingsList() {
        return mStoreTimings;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public String getVendorId() {
        return mVendorId;
    }

    public List<String> getWmDistributorIdsList() {
        return mWmDistributorIds;
    }

    public Integer getWmPONumber() {
        return mWmPONumber;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The result starts at 1, and for each field it is multiplied by 31 and then increased by
        // that field's hash, or by 0 for null; int overflow simply wraps. The list hashes change
        // whenever their contents do, so a Store must not be changed while it is a key in a
        // hash-based collection.
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mStoreId == null) ? 0 : mStoreId.hashCode());
        result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());
        result = prime * result + ((mRetailer == null) ? 0 : mRetailer.hashCode());
        result = prime * result + ((mPickupDetails == null) ? 0 : mPickupDetails.hashCode());
        result = prime * result + ((mAddr == null) ? 0 : mAddr.hashCode());
        result = prime * result + ((mStoreHours == null) ? 0 : mStoreHours.hashCode());
        result = prime * result + ((mTimeZone == null) ? 0 : mTimeZone.hashCode());
        result = prime * result + ((mPhoneNumbers == null) ? 0 : mPhoneNumbers.hashCode());
        result = prime * result + ((mStoreTimings == null) ? 0 : mStoreTimings.hashCode());
        result = prime * result + ((mVendorId == null) ? 0 : mVendorId.hashCode());
        result = prime * result + ((mWmPONumber == null) ? 0 : mWmPONumber.hashCode());
        result = prime * result + ((mWmDistributorIds == null) ? 0 : mWmDistributorIds.hashCode());
        result = prime * result + ((mGeoLat == null) ? 0 : mGeoLat.hashCode());
        result = prime * result + ((mGeoLong == null) ? 0 : mGeoLong.hashCode());
        result = prime * result + ((mDistance == null) ? 0 : mDistance.hashCode());
        result = prime * result + ((mIs24HrsOpenStore == null) ? 0 : mIs24HrsOpenStore.hashCode());
        return result;
    }

    public Store setAddr(final Addr pAddr) {
        mAddr = pAddr;
        return this;
    }

    public Store setDistance(final Float pDistance) {
        mDistance = pDistance;
        return this;
    }

    /**
     * Scalars are read through JSONUtils in the same order as equals; pickup details are appended
     * to the existing list, while the three string lists are replaced by whatever optStringList
     * returns.
     */
    protected Store setFieldsFromJSON(final JSONObject pJSON) throws JSONException {
        setName(JSONUtils.optString(pJSON, "name"));
        setStoreId(JSONUtils.optString(pJSON, "storeId"));
        setStatus(JSONUtils.optString(pJSON, "status"));
        setRetailer(JSONUtils.optString(pJSON, "retailer"));

        // Each element must be a JSON object, or getJSONObject throws JSONException and the
        // exception propagates out of newFromJSON, leaving no Store for the caller.
        final JSONArray pickupDetails = JSONUtils.optJSONArray(pJSON, "pickupDetails");
        if (pickupDetails != null) {
            final int length = pickupDetails.length();
            for (int i = 0; i < length; i++)
                addPickupDetails(PickupDetails.newFromJSON(pickupDetails.getJSONObject(i)));
        }

        // The nested objects are handed to the Addr and StoreHours factories, which receive the
        // optJSONObject result as it is.
        setAddr(Addr.newFromJSON(JSONUtils.optJSONObject(pJSON, "addr")));
        setStoreHours(StoreHours.newFromJSON(JSONUtils.optJSONObject(pJSON, "storeHours")));
        setTimeZone(JSONUtils.optString(pJSON, "timeZone"));

        // These assign rather than append, so whatever optStringList returns, null included,
        // becomes the field.
        setPhoneNumbersList(JSONUtils.optStringList(pJSON, "phoneNumbers"));
        setStoreTimingsList(JSONUtils.optStringList(pJSON, "storeTimings"));

        setVendorId(JSONUtils.optString(pJSON, "vendorId"));
        setWmPONumber(JSONUtils.optInteger(pJSON, "wmPONumber"));
        setWmDistributorIdsList(JSONUtils.optStringList(pJSON, "wmDistributorIds"));
        setGeoLat(JSONUtils.optFloat(pJSON, "geoLat"));
        setGeoLong(JSONUtils.optFloat(pJSON, "geoLong"));
        setDistance(JSONUtils.optFloat(pJSON, "distance"));
        setIs24HrsOpenStore(JSONUtils.optBoolean(pJSON, "is24HrsOpenStore"));
        return this;
    }

    public Store setGeoLat(final Float pGeoLat) {
        mGeoLat = pGeoLat;
        return this;
    }

    public Store setGeoLong(final Float pGeoLong) {
        mGeoLong = pGeoLong;
        return this;
    }

    public Store setIs24HrsOpenStore(final Boolean pIs24HrsOpenStore) {
        mIs24HrsOpenStore = pIs24HrsOpenStore;
        return this;
    }

    public Store setName(final String pName) {
        mName = pName;
        return this;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller are seen by equals,
     * hashCode and toJSON.
     */
    public Store setPhoneNumbersList(final List<String> pPhoneNumbers) {
        mPhoneNumbers = pPhoneNumbers;
        return this;
    }

    /**
     * A null list here is compared and hashed as null, and toJSON skips it.
     */
    public Store setPickupDetailsList(final List<PickupDetails> pPickupDetails) {
        mPickupDetails = pPickupDetails;
        return this;
    }

    public Store setRetailer(final String pRetailer) {
        mRetailer = pRetailer;
        return this;
    }

    public Store setStatus(final String pStatus) {
        mStatus = pStatus;
        return this;
    }

    public Store setStoreHours(final StoreHours pStoreHours) {
        mStoreHours = pStoreHours;
        return this;
    }

    public Store setStoreId(final String pStoreId) {
        mStoreId = pStoreId;
        return this;
    }

    public Store setStoreTimingsList(final List<String> pStoreTimings) {
        mStoreTimings = pStoreTimings;
        return this;
    }

    public Store setTimeZone(final String pTimeZone) {
        mTimeZone = pTimeZone;
        return this;
    }

    public Store setVendorId(final String pVendorId) {
        mVendorId = pVendorId;
        return this;
    }

    public Store setWmDistributorIdsList(final List<String> pWmDistributorIds) {
        mWmDistributorIds = pWmDistributorIds;
        return this;
    }

    public Store setWmPONumber(final Integer pWmPONumber) {
        mWmPONumber = pWmPONumber;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject result = new JSONObject();
        // The "typeName" tag is written first and is not read back by setFieldsFromJSON.
        result.put("typeName", "store");

        JSONUtils.putString(result, "name", mName);
        JSONUtils.putString(result, "storeId", mStoreId);
        JSONUtils.putString(result, "status", mStatus);
        JSONUtils.putString(result, "retailer", mRetailer);
        // Pickup details are written only when the list is non-null and non-empty, so null and
        // empty both leave the key out; each element's toJSON is called, so elements must be
        // non-null.
        if (mPickupDetails != null) {
            final int size = mPickupDetails.size();
            if (size != 0) {
                final JSONArray pickupDetails = new JSONArray();
                for (int i = 0; i < size; i++)
                    pickupDetails.put(mPickupDetails.get(i).toJSON());
                result.put("pickupDetails", pickupDetails);
            }
        }
        // Nested objects are added only when present, so a null address or null hours leaves the
        // key out instead of writing a JSON null.
        if (mAddr != null)
            result.put("addr", mAddr.toJSON());
        if (mStoreHours != null)
            result.put("storeHours", mStoreHours.toJSON());
        JSONUtils.putString(result, "timeZone", mTimeZone);
        // String lists and scalars go through JSONUtils, which decides how null or empty values
        // are written.
        JSONUtils.putStringList(result, "phoneNumbers", mPhoneNumbers);
        JSONUtils.putStringList(result, "storeTimings", mStoreTimings);
        JSONUtils.putString(result, "vendorId", mVendorId);
        JSONUtils.putInteger(result, "wmPONumber", mWmPONumber);
        JSONUtils.putStringList(result, "wmDistributorIds", mWmDistributorIds);
        JSONUtils.putFloat(result, "geoLat", mGeoLat);
        JSONUtils.putFloat(result, "geoLong", mGeoLong);
        JSONUtils.putFloat(result, "distance", mDistance);
        JSONUtils.putBoolean(result, "is24HrsOpenStore", mIs24HrsOpenStore);

        return result;
    }
}
