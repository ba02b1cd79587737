/*
 * Serves as the abstract base for the price kinds of TagValue and picks the concrete subclass when
 * reading JSON. newFromJSON reads "typeName" and hands the whole object to the matching subclass
 * factory, which in turn calls back into setFieldsFromJSON here and in TagValue. toJSON writes
 * "tagValuePrice" as a type tag that each subclass overwrites after calling it.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TagValuePrice extends TagValue {

   /**
    * Returns null when the object or its "typeName" is null; a name outside the six price tags
    * throws IllegalArgumentException rather than returning null.
    */
   public static TagValuePrice newFromJSON(JSONObject o) throws JSONException {
      TagValuePrice bean = null;
      if (o != null) {
         String typeName = JsonHelper.getString(o, "typeName");
         if (typeName != null) {
            if (typeName.equals("tagValueRateTierPrice")) {
               bean = TagValueRateTierPrice.newFromJSON(o);
            }
            else if (typeName.equals("tagValueRateSimplePrice")) {
               bean = TagValueRateSimplePrice.newFromJSON(o);
            }
            else if (typeName.equals("tagValueFlatBracketsPrice")) {
               bean = TagValueFlatBracketsPrice.newFromJSON(o);
            }
            else if (typeName.equals("tagValueRateBracketsPrice")) {
               bean = TagValueRateBracketsPrice.newFromJSON(o);
            }
            else if (typeName.equals("tagValueFlatSimplePrice")) {
               bean = TagValueFlatSimplePrice.newFromJSON(o);
            }
            else if (typeName.equals("tagValueFlatTierPrice")) {
               bean = TagValueFlatTierPrice.newFromJSON(o);
            }
            else {
               throw new IllegalArgumentException("Unexpected type: '" + typeName + "' while parsing TagValuePrice");
            }
         }
      }
      return bean;
   }

   @Override
   public boolean equals(final Object obj) {
      final boolean retval;
      if (this == obj) {
         retval = true;
      }
      else if (obj == null) {
         retval = false;
      }
      else if (!(obj instanceof TagValuePrice)) {
         // Any two TagValuePrice objects pass this check, since no fields are compared at this
         // level.
         retval = false;
      }
      else {
         final TagValuePrice other = (TagValuePrice)obj;
         retval = true;
      }
      return retval;
   }

   @Override
   public int hashCode() {
      // A constant, in step with the equals above, which compares no fields.
      final int result = 1;
      return result;
   }

   @Override
   protected TagValuePrice setFieldsFromJSON(final JSONObject o) throws JSONException {
      super.setFieldsFromJSON(o);

      return this;
   }

   @Override
   public JSONObject toJSON() throws JSONException {
      final JSONObject o = super.toJSON();

      o.put("typeName", "tagValuePrice");

      return o;
   }
}
