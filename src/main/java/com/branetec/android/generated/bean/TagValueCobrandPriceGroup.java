/*
 * Tag value that carries an ordered list of PriceEntry objects. Parsing and writing pass through
 * TagValue with super calls, then handle the priceEntry array. The typeName it writes,
 * tagValueCobrandPriceGroup, is the one TagValue.newFromJSON dispatches on to come back to this
 * class.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagValueCobrandPriceGroup extends TagValue {

  /**
   * Starts empty so addPriceEntry works on a new instance; if setPriceEntryList stores null,
   * addPriceEntry would throw NullPointerException.
   */
  private List<PriceEntry> mPriceEntry = new ArrayList<PriceEntry>();

  public static TagValueCobrandPriceGroup newFromJSON(JSONObject jsonObject) throws JSONException {
    return (jsonObject == null) ? null : new TagValueCobrandPriceGroup().setFieldsFromJSON(jsonObject);
  }

  public TagValueCobrandPriceGroup addPriceEntry(PriceEntry element) {
    mPriceEntry.add(element);
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof TagValueCobrandPriceGroup)) return false;
    TagValueCobrandPriceGroup other = (TagValueCobrandPriceGroup) obj;
    if (mPriceEntry == null) {
      if (other.mPriceEntry != null) return false;
    } else if (!mPriceEntry.equals(other.mPriceEntry)) return false;
    return true;
  }

  /**
   * Returns the live list, so changes made through it affect equals, hashCode and toJSON.
   */
  public List<PriceEntry> getPriceEntryList() {
    return mPriceEntry;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mPriceEntry == null) ? 0 : mPriceEntry.hashCode());
    return result;
  }

  @Override
  protected TagValueCobrandPriceGroup setFieldsFromJSON(JSONObject jo) throws JSONException {
    // Keeps the parent step in the chain; entries are then appended in array order, and a
    // non-object element makes getJSONObject throw JSONException.
    super.setFieldsFromJSON(jo);

    JSONArray jsonArrayPriceEntry = JsonHelper.getJSONArray(jo, "priceEntry");
    if (jsonArrayPriceEntry != null) {
      int arrayLength = jsonArrayPriceEntry.length();
      for (int index = 0; index < arrayLength; index++) {
        addPriceEntry(PriceEntry.newFromJSON(jsonArrayPriceEntry.getJSONObject(index)));
      }
    }

    return this;
  }

  public TagValueCobrandPriceGroup setPriceEntryList(List<PriceEntry> value) {
    mPriceEntry = value;
    return this;
  }

  @Override
  public JSONObject toJSON() throws JSONException {
    JSONObject jo = super.toJSON();

    // Overwrites the base tagValue name that super.toJSON put.
    jo.put("typeName", "tagValueCobrandPriceGroup");

    if (mPriceEntry != null) {
      int arrayLength = mPriceEntry.size();
      // A null or empty list leaves out the priceEntry key entirely.
      if (arrayLength != 0) {
        JSONArray jsonPriceEntry = new JSONArray();
        for (int index = 0; index < arrayLength; index++) {
          jsonPriceEntry.put(mPriceEntry.get(index).toJSON());
        }
        jo.put("priceEntry", jsonPriceEntry);
      }
    }

    return jo;
  }

}
