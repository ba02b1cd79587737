/*
 * Abstract root of the tag-value family: newFromJSON reads the typeName string and hands the whole
 * object to the matching subclass's own newFromJSON. The subclasses in this document write that
 * same name in toJSON, so their output parses back to the same type. The base setFieldsFromJSON
 * and toJSON are the first links that subclasses reach through super before adding their own
 * fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TagValue {

  public static TagValue newFromJSON(JSONObject jsonObject) throws JSONException {
    TagValue object = null;
    if (jsonObject != null) {
      String concreteType = JsonHelper.getString(jsonObject, "typeName");
      // Null input and an object without a typeName both yield null, while a name outside this
      // list throws IllegalArgumentException instead of falling back to a default; for example
      // typeName tagValuePair goes to TagValuePair.newFromJSON.
      if (concreteType != null) {
        if (concreteType.equals("tagValueCobrandPriceGroup")) {
          object = TagValueCobrandPriceGroup.newFromJSON(jsonObject);
        } else if (concreteType.equals("tagValueList")) {
          object = TagValueList.newFromJSON(jsonObject);
        } else if (concreteType.equals("tagValueRateTierPrice")) {
          object = TagValueRateTierPrice.newFromJSON(jsonObject);
        } else if (concreteType.equals("tagValueRateSimplePrice")) {
          object = TagValueRateSimplePrice.newFromJSON(jsonObject);
        } else if (concreteType.equals("tagValueFlatBracketsPrice")) {
          object = TagValueFlatBracketsPrice.newFromJSON(jsonObject);
        } else if (concreteType.equals("tagValueRateBracketsPrice")) {
          object = TagValueRateBracketsPrice.newFromJSON(jsonObject);
        } else if (concreteType.equals("tagValueFlatSimplePrice")) {
          object = TagValueFlatSimplePrice.newFromJSON(jsonObject);
        } else if (concreteType.equals("tagValueFlatTierPrice")) {
          object = TagValueFlatTierPrice.newFromJSON(jsonObject);
        } else if (concreteType.equals("tagValueContent")) {
          object = TagValueContent.newFromJSON(jsonObject);
        } else if (concreteType.equals("tagValuePair")) {
          object = TagValuePair.newFromJSON(jsonObject);
        } else {
          throw new IllegalArgumentException("Unexpected type: '" + concreteType + "' while parsing TagValue");
        }
      }
    }
    return object;
  }

  @Override
  public boolean equals(Object obj) {
    // Subclasses in this document override equals and hashCode to compare their own fields.
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof TagValue)) return false;
    TagValue other = (TagValue) obj;
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    return result;
  }

  protected TagValue setFieldsFromJSON(JSONObject jo) throws JSONException {

    return this;
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject jo = new JSONObject();

    // Subclasses call this first and then put their own typeName, which replaces this value
    // because JSONObject.put overwrites an existing key.
    jo.put("typeName", "tagValue");

    return jo;
  }

}
