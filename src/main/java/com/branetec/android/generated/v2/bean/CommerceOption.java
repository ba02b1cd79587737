/*
 * Holds one commerce option (an id, a name, an attribute object, an update date and two
 * availability lists) and converts it to and from org.json objects. newFromJSON creates an empty
 * instance and lets setFieldsFromJSON fill it. That method sets the scalar fields, then appends
 * one parsed element per array entry through the add methods. toJSON writes the same fields back
 * out and hands nested objects to their own toJSON. equals and hashCode cover all six fields,
 * lists included, and the getters return the live lists, so changing a returned list changes this
 * option.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * COMMERCE OPTION
 * 
 */
public class CommerceOption implements Serializable {
  private String m_id ;
  private String mName ;
  private CommerceOptionAttribute mAttributes ;
  private String mUpdateDate ;
  /**
   * Starts as an empty list so the add methods and setFieldsFromJSON can append without a null
   * check; a setter can still install null, which toJSON and equals tolerate but which makes the
   * add methods throw NullPointerException.
   */
  private List<OptionAvailability> mCobrandOptionAvailability = new ArrayList<OptionAvailability>();
  private List<RetailerCommerceAvailability> mRetailerOptionAvailability = new ArrayList<RetailerCommerceAvailability>();

  /**
   * A null JSON object gives null rather than an empty option, so a caller parsing an absent
   * nested object must handle a null result.
   */
  public static CommerceOption newFromJSON(JSONObject json) throws JSONException {
    if (json == null)
      return null;
    return new CommerceOption().setFieldsFromJSON(json);
  }

  public CommerceOption addCobrandOptionAvailability(OptionAvailability t) {
    mCobrandOptionAvailability.add(t);
    return this;
  }

  public CommerceOption addRetailerOptionAvailability(RetailerCommerceAvailability t) {
    mRetailerOptionAvailability.add(t);
    return this;
  }

  /**
   * Fields are compared null-safely in declaration order. The lists use List.equals, so the same
   * elements in a different order make two options unequal. The instanceof test lets a subclass
   * instance compare equal to this class.
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (!(o instanceof CommerceOption))
      return false;
    CommerceOption other = (CommerceOption) o;

    if (m_id == null) {
      if (other.m_id != null)
        return false;
    } else if (!m_id.equals(other.m_id))
      return false;
    if (mName == null) {
      if (other.mName != null)
        return false;
    } else if (!mName.equals(other.mName))
      return false;
    if (mAttributes == null) {
      if (other.mAttributes != null)
        return false;
    } else if (!mAttributes.equals(other.mAttributes))
      return false;
    if (mUpdateDate == null) {
      if (other.mUpdateDate != null)
        return false;
    } else if (!mUpdateDate.equals(other.mUpdateDate))
      return false;
    if (mCobrandOptionAvailability == null) {
      if (other.mCobrandOptionAvailability != null)
        return false;
    } else if (!mCobrandOptionAvailability.equals(other.mCobrandOptionAvailability))
      return false;
    if (mRetailerOptionAvailability == null) {
      if (other.mRetailerOptionAvailability != null)
        return false;
    } else if (!mRetailerOptionAvailability.equals(other.mRetailerOptionAvailability))
      return false;
    return true;
  }

  public CommerceOptionAttribute getAttributes() {
    return mAttributes;
  }

  public List<OptionAvailability> getCobrandOptionAvailabilityList() {
    return mCobrandOptionAvailability;
  }

  public String getName() {
    return mName;
  }

  public List<RetailerCommerceAvailability> getRetailerOptionAvailabilityList() {
    return mRetailerOptionAvailability;
  }

  public String getUpdateDate() {
    return mUpdateDate;
  }

  public String get_id() {
    return m_id;
  }

  /**
   * Mixes the fields in the same order as equals with the 31-multiplier scheme, wrapping on int
   * overflow. A fresh instance has four null fields (0 each) and two empty lists (hash 1 each), so
   * 1 becomes 31^4 = 923521, then 31*923521+1 = 28629152, then 31*28629152+1 = 887503713.
   */
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
    result = prime * result + ((mName == null) ? 0 : mName.hashCode());
    result = prime * result + ((mAttributes == null) ? 0 : mAttributes.hashCode());
    result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
    result = prime * result + ((mCobrandOptionAvailability == null) ? 0 : mCobrandOptionAvailability.hashCode());
    result = prime * result + ((mRetailerOptionAvailability == null) ? 0 : mRetailerOptionAvailability.hashCode());
    return result;
  }

  public CommerceOption setAttributes(CommerceOptionAttribute attributes) {
    this.mAttributes = attributes;
    return this;
  }

  public CommerceOption setCobrandOptionAvailabilityList(List<OptionAvailability> cobrandOptionAvailability) {
    this.mCobrandOptionAvailability = cobrandOptionAvailability;
    return this;
  }

  /**
   * Reads the same keys toJSON writes, except typeName, which is never read. Array elements are
   * appended to whatever the lists already hold, so calling this on a populated instance adds
   * duplicates instead of replacing them; newFromJSON avoids that by starting from a new object.
   */
  protected CommerceOption setFieldsFromJSON(JSONObject json) throws JSONException {
    set_id(JSONUtils.optString(json, "_id"));
    setName(JSONUtils.optString(json, "name"));
    setAttributes(CommerceOptionAttribute.newFromJSON(JSONUtils.optJSONObject(json, "attributes")));
    setUpdateDate(JSONUtils.optString(json, "updateDate"));

    JSONArray obj__cobrandOptionAvailability = JSONUtils.optJSONArray(json, "cobrandOptionAvailability");
    if (obj__cobrandOptionAvailability != null) {
      int size = obj__cobrandOptionAvailability.length();
      for (int i = 0; i < size; i++) {
        // getJSONObject throws JSONException if an entry is not an object, which aborts the whole
        // parse; whatever the element parser returns is added as is.
        addCobrandOptionAvailability(OptionAvailability.newFromJSON(obj__cobrandOptionAvailability.getJSONObject(i)));
      }
    }
    JSONArray obj__retailerOptionAvailability = JSONUtils.optJSONArray(json, "retailerOptionAvailability");
    if (obj__retailerOptionAvailability != null) {
      int size = obj__retailerOptionAvailability.length();
      for (int i = 0; i < size; i++) {
        addRetailerOptionAvailability(RetailerCommerceAvailability.newFromJSON(obj__retailerOptionAvailability.getJSONObject(i)));
      }
    }
    return this;
  }

  public CommerceOption setName(String name) {
    this.mName = name;
    return this;
  }

  public CommerceOption setRetailerOptionAvailabilityList(List<RetailerCommerceAvailability> retailerOptionAvailability) {
    this.mRetailerOptionAvailability = retailerOptionAvailability;
    return this;
  }

  public CommerceOption setUpdateDate(String updateDate) {
    this.mUpdateDate = updateDate;
    return this;
  }

  public CommerceOption set_id(String _id) {
    this.m_id = _id;
    return this;
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("typeName", "commerceOption");
    JSONUtils.putString(json, "_id" , m_id);
    JSONUtils.putString(json, "name" , mName);
    if (mAttributes != null) {
      json.put("attributes" , mAttributes.toJSON());
    }
    JSONUtils.putString(json, "updateDate" , mUpdateDate);

    // A null or empty list is left out of the output entirely rather than written as an empty
    // array.
    if (mCobrandOptionAvailability != null) {
      int size = mCobrandOptionAvailability.size();
      if (size != 0) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < size; i++) {
          a.put(mCobrandOptionAvailability.get(i).toJSON());
        }
        json.put("cobrandOptionAvailability" , a);
      }
    }

    if (mRetailerOptionAvailability != null) {
      int size = mRetailerOptionAvailability.size();
      if (size != 0) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < size; i++) {
          a.put(mRetailerOptionAvailability.get(i).toJSON());
        }
        json.put("retailerOptionAvailability" , a);
      }
    }

    return json;
  }
}
