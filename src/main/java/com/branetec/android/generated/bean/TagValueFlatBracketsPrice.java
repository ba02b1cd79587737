/*
 * Price tag value made of an ordered list of PriceTier objects, built on TagValuePrice. Parsing
 * and writing call the parent's versions first, then handle the priceTier array. The written
 * typeName, tagValueFlatBracketsPrice, is the name TagValue.newFromJSON maps back to this class.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagValueFlatBracketsPrice extends TagValuePrice {

  /**
   * Empty by default so addPriceTier works on a new instance; tiers keep the order of the input
   * array, and that order matters to equals.
   */
  private List<PriceTier> mPriceTier = new ArrayList<PriceTier>();

  public static TagValueFlatBracketsPrice newFromJSON(JSONObject jsonObject) throws JSONException {
    return (jsonObject == null) ? null : new TagValueFlatBracketsPrice().setFieldsFromJSON(jsonObject);
  }

  public TagValueFlatBracketsPrice addPriceTier(PriceTier element) {
    mPriceTier.add(element);
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof TagValueFlatBracketsPrice)) return false;
    TagValueFlatBracketsPrice other = (TagValueFlatBracketsPrice) obj;
    if (mPriceTier == null) {
      if (other.mPriceTier != null) return false;
    } else if (!mPriceTier.equals(other.mPriceTier)) return false;
    return true;
  }

  /**
   * Returns the live list, so edits through it change equals, hashCode and toJSON output.
   */
  public List<PriceTier> getPriceTierList() {
    return mPriceTier;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mPriceTier == null) ? 0 : mPriceTier.hashCode());
    return result;
  }

  @Override
  protected TagValueFlatBracketsPrice setFieldsFromJSON(JSONObject jo) throws JSONException {
    // Lets the parent fill whatever it reads before the tiers are appended.
    super.setFieldsFromJSON(jo);

    JSONArray jsonArrayPriceTier = JsonHelper.getJSONArray(jo, "priceTier");
    if (jsonArrayPriceTier != null) {
      int arrayLength = jsonArrayPriceTier.length();
      for (int index = 0; index < arrayLength; index++) {
        // getJSONObject throws JSONException for a non-object element, and tiers parsed before it
        // stay in the list.
        addPriceTier(PriceTier.newFromJSON(jsonArrayPriceTier.getJSONObject(index)));
      }
    }

    return this;
  }

  public TagValueFlatBracketsPrice setPriceTierList(List<PriceTier> value) {
    mPriceTier = value;
    return this;
  }

  @Override
  public JSONObject toJSON() throws JSONException {
    JSONObject jo = super.toJSON();

    // Overwrites the typeName set by the parent toJSON.
    jo.put("typeName", "tagValueFlatBracketsPrice");

    if (mPriceTier != null) {
      int arrayLength = mPriceTier.size();
      // Skipping empty lists means a price with no tiers writes no priceTier key.
      if (arrayLength != 0) {
        JSONArray jsonPriceTier = new JSONArray();
        for (int index = 0; index < arrayLength; index++) {
          jsonPriceTier.put(mPriceTier.get(index).toJSON());
        }
        jo.put("priceTier", jsonPriceTier);
      }
    }

    return jo;
  }

}
