/*
 * Represents one SKU record: four scalar strings, two nested beans and three lists of commerce
 * entries, converted to and from org.json objects. newFromJSON builds a fresh instance, and
 * setFieldsFromJSON fills it in three ways: scalars through setters, nested objects through each
 * nested type's newFromJSON, and list entries by appending through the add methods. toJSON walks
 * the same fields in the same order and hands nested beans and list elements to their own toJSON,
 * leaving out null or empty lists. equals and hashCode cover all nine fields, and lists are
 * compared by List.equals, so element order matters.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKUInfo implements Serializable {
    
    private String m_id;
    
    private String mName;
    
    private String mUpdateDate;
    
    private SkuAttribute mAttributes;
    
    /**
     * The three list fields start as empty ArrayLists so the add methods and setFieldsFromJSON can
     * append without a null check. They become null only if null is passed to the matching
     * set...List method.
     */
    private List<CoBrandCommerceAvailability> mCoBrandCommerceAvailability = new ArrayList<CoBrandCommerceAvailability>();
    
    private List<RetailerCommerceAvailability> mRetailerCommerceAvailability = new ArrayList<RetailerCommerceAvailability>();
    
    private ProductReferences mProductReferences;
    
    private List<CommerceOptionValidity> mCommerceOptionValidity = new ArrayList<CommerceOptionValidity>();
    
    private String mUri;
    
    /**
     * Null input yields null rather than an empty SKUInfo. Otherwise the new instance starts with
     * empty lists, so parsed entries never mix with earlier ones.
     */
    public static SKUInfo newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new SKUInfo().setFieldsFromJSON(json);
    }
    
    /**
     * Appends without copying or checking for duplicates or null. A null element is stored, and
     * later makes toJSON throw NullPointerException when it calls toJSON on that element. If the
     * list was replaced by null through setCoBrandCommerceAvailabilityList, this call itself
     * throws NullPointerException; the same holds for the other two add methods and their setters.
     */
    public SKUInfo addCoBrandCommerceAvailability(final CoBrandCommerceAvailability obj) {
        mCoBrandCommerceAvailability.add(obj);
        return this;
    }
    
    public SKUInfo addCommerceOptionValidity(final CommerceOptionValidity obj) {
        mCommerceOptionValidity.add(obj);
        return this;
    }
    
    public SKUInfo addRetailerCommerceAvailability(final RetailerCommerceAvailability obj) {
        mRetailerCommerceAvailability.add(obj);
        return this;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof SKUInfo)) return false;
        SKUInfo obj = (SKUInfo)o;
        if (m_id == null) {
            if (obj.m_id != null) return false;
        } else if (!m_id.equals(obj.m_id)) return false;
        if (mName == null) {
            if (obj.mName != null) return false;
        } else if (!mName.equals(obj.mName)) return false;
        if (mUpdateDate == null) {
            if (obj.mUpdateDate != null) return false;
        } else if (!mUpdateDate.equals(obj.mUpdateDate)) return false;
        if (mAttributes == null) {
            if (obj.mAttributes != null) return false;
        } else if (!mAttributes.equals(obj.mAttributes)) return false;
        // List.equals first requires equal sizes, then compares elements pairwise in order. The
        // same entries in a different order make two SKUInfo objects unequal, and so do an empty
        // list against a null one.
        if (mCoBrandCommerceAvailability == null) {
            if (obj.mCoBrandCommerceAvailability != null) return false;
        } else if (!mCoBrandCommerceAvailability.equals(obj.mCoBrandCommerceAvailability)) return false;
        if (mRetailerCommerceAvailability == null) {
            if (obj.mRetailerCommerceAvailability != null) return false;
        } else if (!mRetailerCommerceAvailability.equals(obj.mRetailerCommerceAvailability)) return false;
        if (mProductReferences == null) {
            if (obj.mProductReferences != null) return false;
        } else if (!mProductReferences.equals(obj.mProductReferences)) return false;
        if (mCommerceOptionValidity == null) {
            if (obj.mCommerceOptionValidity != null) return false;
        } else if (!mCommerceOptionValidity.equals(obj.mCommerceOptionValidity)) return false;
        if (mUri == null) {
            if (obj.mUri != null) return false;
        } else if (!mUri.equals(obj.mUri)) return false;
        return true;
    }
    
    /**
     * @return value of attributes
     */
    public SkuAttribute getAttributes() {
        return mAttributes;
    }
    
    /**
     * @return value of coBrandCommerceAvailability
     */
    public List<CoBrandCommerceAvailability> getCoBrandCommerceAvailabilityList() {
        // Returns the live list, not a copy. Adding to or clearing the returned list changes this
        // bean's equals, hashCode and toJSON results. The other two list getters behave the same
        // way.
        return mCoBrandCommerceAvailability;
    }
    
    /**
     * @return value of commerceOptionValidity
     */
    public List<CommerceOptionValidity> getCommerceOptionValidityList() {
        return mCommerceOptionValidity;
    }
    
    /**
     * @return value of name
     */
    public String getName() {
        return mName;
    }
    
    /**
     * @return value of productReferences
     */
    public ProductReferences getProductReferences() {
        return mProductReferences;
    }
    
    /**
     * @return value of retailerCommerceAvailability
     */
    public List<RetailerCommerceAvailability> getRetailerCommerceAvailabilityList() {
        return mRetailerCommerceAvailability;
    }
    
    /**
     * @return value of updateDate
     */
    public String getUpdateDate() {
        return mUpdateDate;
    }
    
    /**
     * @return value of uri
     */
    public String getUri() {
        return mUri;
    }
    
    /**
     * @return value of _id
     */
    public String get_id() {
        return m_id;
    }
    
    /**
     * Uses the same nine fields as equals, in the same order. Each list contributes its
     * List.hashCode, which depends on element order, so reordering entries changes the hash. An
     * empty list contributes 1 rather than the 0 used for null, so a bean with empty lists and one
     * with null lists hash differently.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
        result = prime * result + ((mAttributes == null) ? 0 : mAttributes.hashCode());
        result = prime * result + ((mCoBrandCommerceAvailability == null) ? 0 : mCoBrandCommerceAvailability.hashCode());
        result = prime * result + ((mRetailerCommerceAvailability == null) ? 0 : mRetailerCommerceAvailability.hashCode());
        result = prime * result + ((mProductReferences == null) ? 0 : mProductReferences.hashCode());
        result = prime * result + ((mCommerceOptionValidity == null) ? 0 : mCommerceOptionValidity.hashCode());
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        return result;
    }
    
    /**
     * @param p, SkuAttribute to set attributes to
     */
    public SKUInfo setAttributes(final SkuAttribute p) {
        mAttributes = p;
        return this;
    }
    
    /**
     * @param p, List&lt;CoBrandCommerceAvailability&gt; to set coBrandCommerceAvailability to
     */
    public SKUInfo setCoBrandCommerceAvailabilityList(final List<CoBrandCommerceAvailability> p) {
        // Stores the given reference as is, so later changes to the caller's list show up in this
        // bean. Passing null makes addCoBrandCommerceAvailability throw, and toJSON then writes no
        // key for the list.
        mCoBrandCommerceAvailability = p;
        return this;
    }
    
    /**
     * @param p, List&lt;CommerceOptionValidity&gt; to set commerceOptionValidity to
     */
    public SKUInfo setCommerceOptionValidityList(final List<CommerceOptionValidity> p) {
        mCommerceOptionValidity = p;
        return this;
    }
    
    /**
     * Special assignment such as nested beans are handled here
     */
    protected SKUInfo setFieldsFromJSON(JSONObject json) throws JSONException {
        // Scalars and nested beans are assigned unconditionally, overwriting earlier values. List
        // entries are instead appended to whatever the lists already hold, so calling this twice
        // on one instance duplicates every entry.
        set_id(JSONUtils.optString(json, "_id"));
        setName(JSONUtils.optString(json, "name"));
        setUpdateDate(JSONUtils.optString(json, "updateDate"));
        setAttributes(SkuAttribute.newFromJSON(JSONUtils.optJSONObject(json, "attributes")));
        // When JSONUtils.optJSONArray gives null, the loop is skipped and the list keeps its
        // current contents, which are empty for a bean built by newFromJSON.
        JSONArray coBrandCommerceAvailabilityJsonArray = JSONUtils.optJSONArray(json, "coBrandCommerceAvailability");
        if (coBrandCommerceAvailabilityJsonArray != null) {
            int length = coBrandCommerceAvailabilityJsonArray.length();
            for (int i = 0 ; i < length; i++) {
                // getJSONObject throws JSONException if an element is not a JSON object. That
                // aborts the whole parse, and fields already assigned stay set on this instance,
                // but newFromJSON never returns it.
                JSONObject jsonObj = coBrandCommerceAvailabilityJsonArray.getJSONObject(i);
                addCoBrandCommerceAvailability(CoBrandCommerceAvailability.newFromJSON(jsonObj));
            }
        }
        JSONArray retailerCommerceAvailabilityJsonArray = JSONUtils.optJSONArray(json, "retailerCommerceAvailability");
        if (retailerCommerceAvailabilityJsonArray != null) {
            int length = retailerCommerceAvailabilityJsonArray.length();
            for (int i = 0 ; i < length; i++) {
                JSONObject jsonObj = retailerCommerceAvailabilityJsonArray.getJSONObject(i);
                // jsonObj is non-null once getJSONObject succeeds, so
                // RetailerCommerceAvailability.newFromJSON always returns a new instance here and
                // never adds a null. Array order is kept: element 0 becomes list index 0.
                addRetailerCommerceAvailability(RetailerCommerceAvailability.newFromJSON(jsonObj));
            }
        }
        // Handled the same way as attributes: the nested object is looked up with optJSONObject
        // and converted by the nested type's own newFromJSON.
        setProductReferences(ProductReferences.newFromJSON(JSONUtils.optJSONObject(json, "productReferences")));
        JSONArray commerceOptionValidityJsonArray = JSONUtils.optJSONArray(json, "commerceOptionValidity");
        if (commerceOptionValidityJsonArray != null) {
            int length = commerceOptionValidityJsonArray.length();
            for (int i = 0 ; i < length; i++) {
                JSONObject jsonObj = commerceOptionValidityJsonArray.getJSONObject(i);
                addCommerceOptionValidity(CommerceOptionValidity.newFromJSON(jsonObj));
            }
        }
        setUri(JSONUtils.optString(json, "uri"));
        return this;
    }
    
    /**
     * @param p, String to set name to
     */
    public SKUInfo setName(final String p) {
        mName = p;
        return this;
    }
    
    /**
     * @param p, ProductReferences to set productReferences to
     */
    public SKUInfo setProductReferences(final ProductReferences p) {
        mProductReferences = p;
        return this;
    }
    
    /**
     * @param p, List&lt;RetailerCommerceAvailability&gt; to set retailerCommerceAvailability to
     */
    public SKUInfo setRetailerCommerceAvailabilityList(final List<RetailerCommerceAvailability> p) {
        mRetailerCommerceAvailability = p;
        return this;
    }
    
    /**
     * @param p, String to set updateDate to
     */
    public SKUInfo setUpdateDate(final String p) {
        mUpdateDate = p;
        return this;
    }
    
    /**
     * @param p, String to set uri to
     */
    public SKUInfo setUri(final String p) {
        mUri = p;
        return this;
    }
    
    /**
     * @param p, String to set _id to
     */
    public SKUInfo set_id(final String p) {
        m_id = p;
        return this;
    }
    
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // "typeName" labels the output as an SKUInfo. setFieldsFromJSON never reads it back.
        json.put("typeName", "SKUInfo");
        JSONUtils.putString(json, "_id", m_id);
        JSONUtils.putString(json, "name", mName);
        JSONUtils.putString(json, "updateDate", mUpdateDate);
        // Nested beans are written only when set, so a null field produces no key at all rather
        // than a JSON null.
        if (mAttributes != null) {
            json.put("attributes", mAttributes.toJSON());
        }
        if (mCoBrandCommerceAvailability != null) {
            int size = mCoBrandCommerceAvailability.size();
            // Empty lists are omitted just like null ones, so both produce no key. Parsing such
            // output gives an empty list, so a bean holding null here does not equal its own round
            // trip. Example: a list of two entries becomes a two-element array, each element from
            // that entry's toJSON, in list order.
            if (size != 0) {
                JSONArray coBrandCommerceAvailabilityJsonArray = new JSONArray();
                for (int i = 0; i < size; ++i) {
                    coBrandCommerceAvailabilityJsonArray.put(mCoBrandCommerceAvailability.get(i).toJSON());
                }
                json.put("coBrandCommerceAvailability", coBrandCommerceAvailabilityJsonArray);
            }
        }
        if (mRetailerCommerceAvailability != null) {
            int size = mRetailerCommerceAvailability.size();
            if (size != 0) {
                JSONArray retailerCommerceAvailabilityJsonArray = new JSONArray();
                for (int i = 0; i < size; ++i) {
                    retailerCommerceAvailabilityJsonArray.put(mRetailerCommerceAvailability.get(i).toJSON());
                }
                json.put("retailerCommerceAvailability", retailerCommerceAvailabilityJsonArray);
            }
        }
        if (mProductReferences != null) {
            json.put("productReferences", mProductReferences.toJSON());
        }
        if (mCommerceOptionValidity != null) {
            int size = mCommerceOptionValidity.size();
            if (size != 0) {
                JSONArray commerceOptionValidityJsonArray = new JSONArray();
                for (int i = 0; i < size; ++i) {
                    commerceOptionValidityJsonArray.put(mCommerceOptionValidity.get(i).toJSON());
                }
                json.put("commerceOptionValidity", commerceOptionValidityJsonArray);
            }
        }
        // Written through JSONUtils.putString like the other scalars, so null handling for uri
        // matches _id, name and updateDate.
        JSONUtils.putString(json, "uri", mUri);
        return json;
    }
}
