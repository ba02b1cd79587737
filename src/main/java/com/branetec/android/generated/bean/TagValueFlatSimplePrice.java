/*
 * Holds a single BigDecimal price as one kind of TagValuePrice and converts it to and from
 * org.json objects. newFromJSON builds an empty bean and fills it through setFieldsFromJSON, which
 * lets the parent read its fields before reading "price". toJSON likewise starts from the parent's
 * object and then overwrites "typeName" with the tag that TagValuePrice.newFromJSON dispatches on.
 * Equality and hashing depend only on the price.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class TagValueFlatSimplePrice extends TagValuePrice {

   /**
    * Returns null for a null object, otherwise a new bean filled from it; a JSONException from the
    * field readers propagates to the caller.
    */
   public static TagValueFlatSimplePrice newFromJSON(JSONObject o)
         throws JSONException {

      TagValueFlatSimplePrice bean = null;
      if (o != null) {
         // New instance
         bean = new TagValueFlatSimplePrice();

         // Fields
         bean.setFieldsFromJSON(o);
      }
      return bean;
   }
   private BigDecimal mPrice;

   @Override
   public boolean equals(final Object obj) {
      final boolean retval;
      if (this == obj) {
         retval = true;
      }
      else if (obj == null) {
         retval = false;
      }
      else if (!(obj instanceof TagValueFlatSimplePrice)) {
         retval = false;
      }
      else {
         final TagValueFlatSimplePrice other = (TagValueFlatSimplePrice)obj;
         // Null-safe comparison in which two null prices are equal. BigDecimal.equals also
         // compares scale, so 2.0 and 2.00 count as different prices here.
         if (mPrice == null) {
            if (other.mPrice != null) {
               retval = false;
            }
            else {
               retval = true;
            }
         }
         else if (!mPrice.equals(other.mPrice)) {
            retval = false;
         }
         else {
            retval = true;
         }
      }
      return retval;
   }

   /**
    * @return the price
    */
   public BigDecimal getPrice() {
      return mPrice;
   }

   @Override
   public int hashCode() {
      // Example: a null price gives 0 + 31 = 31; any other price adds its own hash to 31.
      final int prime = 31;
      int result;
      if (mPrice == null) {
         result = 0;
      }
      else {
         result = mPrice.hashCode();
      }
      result = prime + result;
      return result;
   }

   @Override
   protected TagValueFlatSimplePrice setFieldsFromJSON(final JSONObject o) throws JSONException {
      super.setFieldsFromJSON(o);

      setPrice(JsonHelper.getBigDecimal(o, "price"));

      return this;
   }

   /**
    * @param price the price to set
    */
   public TagValueFlatSimplePrice setPrice(final BigDecimal price) {
      mPrice = price;
      return this;
   }

   @Override
   public JSONObject toJSON() throws JSONException {
      final JSONObject o = super.toJSON();

      o.put("typeName", "tagValueFlatSimplePrice");
      JsonHelper.putBigDecimal(o, "price", mPrice);

      return o;
   }
}
