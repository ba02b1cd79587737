/*
 * Pairs a retailer name with a nested TagValuePrice that holds prices, parsed from and written to
 * JSON. Parsing reads "retailer" directly and hands the "prices" sub-object to
 * TagValuePrice.newFromJSON. toJSON calls the nested bean's toJSON in turn.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FulfillerType {

  /**
   * Creates a new FulfillerType instance populated with values from the passed in JSONObject.
   */
  public static FulfillerType newFromJSON(JSONObject jsonObj) throws JSONException {

    return jsonObj == null ? null : new FulfillerType().setFieldsFromJSON(jsonObj);
  }

  private TagValuePrice mPrices;

  private String mRetailer;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof FulfillerType)) return false;
    FulfillerType other = (FulfillerType)obj;
    if (mRetailer == null) {
      if (other.mRetailer != null) return false;
    } else if (!mRetailer.equals(other.mRetailer)) return false;
    // The price comparison delegates to TagValuePrice.equals, so its rules decide whether two
    // fulfillers match.
    if (mPrices == null) {
      if (other.mPrices != null) return false;
    } else if (!mPrices.equals(other.mPrices)) return false;
    return true;
  }

  public TagValuePrice getPrices() {
    return mPrices;
  }

  public String getRetailer() {
    return mRetailer;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mRetailer == null) ? 0 : mRetailer.hashCode());
    result = prime * result + ((mPrices == null) ? 0 : mPrices.hashCode());
    return result;
  }

  protected FulfillerType setFieldsFromJSON(JSONObject jsonObj) throws JSONException {

    setRetailer(JsonHelper.getString(jsonObj, "retailer"));
    // The nested bean is built from the sub-object that JsonHelper.getJSONObject returns under
    // "prices". Its fields are parsed by TagValuePrice itself.
    setPrices(TagValuePrice.newFromJSON(JsonHelper.getJSONObject(jsonObj, "prices")));

    return this;
  }

  public FulfillerType setPrices(TagValuePrice aPrices) {
    mPrices = aPrices;
    return this;
  }

  public FulfillerType setRetailer(String aRetailer) {
    mRetailer = aRetailer;
    return this;
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject jsonObj = new JSONObject();

    jsonObj.put("typeName", "fulfillerType");

    JsonHelper.put(jsonObj, "retailer", mRetailer);
    // The null check keeps toJSON from calling toJSON on a missing price bean. Without prices the
    // output has no "prices" key, unlike retailer, which goes through JsonHelper.put.
    if (mPrices != null) {
      jsonObj.put("prices", mPrices.toJSON());
    }

    return jsonObj;
  }
}
