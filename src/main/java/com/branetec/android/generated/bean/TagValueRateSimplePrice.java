/*
 * Holds one BigDecimal price as the TagValuePrice kind tagged "tagValueRateSimplePrice" and maps
 * it to and from org.json objects. newFromJSON fills a new bean through setFieldsFromJSON, which
 * reads the parent's fields before "price". toJSON starts from the parent's object and overwrites
 * its "typeName" so that TagValuePrice.newFromJSON can route the output back here. Equality and
 * hashing depend on the price alone.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class TagValueRateSimplePrice extends TagValuePrice {

   /**
    * Returns null for null input; otherwise the new bean, or a JSONException thrown while reading
    * its fields.
    */
   public static TagValueRateSimplePrice newFromJSON(JSONObject o) throws JSONException {

      TagValueRateSimplePrice bean = null;
      if (o != null) {
         // New instance
         bean = new TagValueRateSimplePrice();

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
      else if (!(obj instanceof TagValueRateSimplePrice)) {
         retval = false;
      }
      else {
         final TagValueRateSimplePrice other = (TagValueRateSimplePrice) obj;
         // Two null prices are equal; otherwise BigDecimal.equals decides, which treats 1.5 and
         // 1.50 as different.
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
      final int prime = 31;
      int result;
      if (mPrice == null) {
         result = 0;
      }
      else {
         result = mPrice.hashCode();
      }
      // Example: a null price yields 31; any other price adds its hash to 31.
      result = prime + result;
      return result;
   }

   @Override
   protected TagValueRateSimplePrice setFieldsFromJSON(final JSONObject o) throws JSONException {
      super.setFieldsFromJSON(o);

      setPrice(JsonHelper.getBigDecimal(o, "price"));

      return this;
   }

   /**
    * @param price the price to set
    */
   public TagValueRateSimplePrice setPrice(BigDecimal price) {
      mPrice = price;
      return this;
   }

   @Override
   public JSONObject toJSON() throws JSONException {
      final JSONObject o = super.toJSON();

      o.put("typeName", "tagValueRateSimplePrice");
      JsonHelper.putBigDecimal(o, "price", mPrice);

      return o;
   }
}
