/*
 * Holds a total discount amount together with a list of DiscountDetails entries, and converts both
 * to and from org.json objects. When reading, each element of the details array becomes a
 * DiscountDetails through that class's own newFromJSON. When writing, each entry's own toJSON is
 * called, so the format of the nested entries is decided by DiscountDetails. The list starts empty
 * and is appended to, so entries keep array order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discount implements Serializable {
    /**
     * Starts as an empty list so that addDetails and setFieldsFromJSON can append without a null
     * check. After setDetailsList(null), both of them would throw NullPointerException.
     */
    private List<com.branetec.android.generated.v2.bean.DiscountDetails> mDetails = new ArrayList<com.branetec.android.generated.v2.bean.DiscountDetails>();
    private Float mTotalDiscount;


    public Discount setDetailsList(List<com.branetec.android.generated.v2.bean.DiscountDetails> pDetails) {
        // Stores the caller's list object itself, so later changes made through either reference
        // are seen by both.
        this.mDetails = pDetails;
        return this;
    }

    public Discount addDetails(com.branetec.android.generated.v2.bean.DiscountDetails p) {
        mDetails.add(p);
        return this;
    }

    public Float getTotalDiscount() {
        return mTotalDiscount;
    }

    public Discount setTotalDiscount(Float pTotalDiscount) {
        mTotalDiscount = pTotalDiscount;
        return this;
    }

    /**
     * Appends to the current list rather than replacing it. newFromJSON calls this on a fresh
     * instance, so the result holds exactly the array's entries. If the details array is absent,
     * the list stays empty.
     */
    protected Discount setFieldsFromJSON(JSONObject pJo) throws JSONException {
        setTotalDiscount(JSONUtils.optFloat(pJo, "totalDiscount"));
        JSONArray ja = JSONUtils.optJSONArray(pJo, "details");
        if (ja != null) {
            int count = ja.length();
            for (int i = 0; i < count; i++) {
                // getJSONObject throws JSONException for any element that is not an object, which
                // aborts the whole read.
                addDetails(com.branetec.android.generated.v2.bean.DiscountDetails.newFromJSON(ja.getJSONObject(i)));
            }
        }
        return this;
    }

    /**
     * Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ. List
     * equality is element by element and depends on order.
     */
    @Override
    public boolean equals(Object pObj) {
        if (this == pObj) return true;
        if (pObj == null) return false;
        if (!(pObj instanceof Discount)) return false;
        Discount other = (Discount) pObj;
        if (mTotalDiscount == null) {
            if (other.mTotalDiscount != null) return false;
        } else if (!mTotalDiscount.equals(other.mTotalDiscount)) return false;
        if (mDetails == null) {
            if (other.mDetails != null) return false;
        } else if (!mDetails.equals(other.mDetails)) return false;
        return true;
    }

    public List<com.branetec.android.generated.v2.bean.DiscountDetails> getDetailsList() {
        return mDetails;
    }

    /**
     * Worked example: a new Discount has a null total and an empty list, whose hashCode is 1. That
     * gives 31 * 1 + 0 = 31, then 31 * 31 + 1 = 962.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mTotalDiscount == null) ? 0 : mTotalDiscount.hashCode());
        result = prime * result + ((mDetails == null) ? 0 : mDetails.hashCode());
        return result;
    }

    /**
     * Factory method to create a new instance of this class from JSON....
     * @param pJo
     * @return null if pJo is null otherwise the newly created instance, potentially partially
     * populated
     * @throws JSONException
     */
    public static Discount newFromJSON(JSONObject pJo) throws JSONException {
        if (pJo == null) {
            return null;
        }
        return new Discount().setFieldsFromJSON(pJo);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("typeName", "discount");
        JSONUtils.putFloat(jo, "totalDiscount", mTotalDiscount);
        // The details key is written only for a non-empty list. A null list and an empty list both
        // produce no key, and reading either back gives an empty list. A null entry in the list
        // would throw NullPointerException here.
        if (mDetails != null) {
            int count = mDetails.size();
            if (count != 0) {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < count; i++) {
                    ja.put(mDetails.get(i).toJSON());
                }
                jo.put("details", ja);
            }
        }
        return jo;
    }
}
