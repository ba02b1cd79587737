/*
 * Holds an ordered list of PriceTier entries as the TagValuePrice kind tagged
 * "tagValueRateTierPrice" and maps it to and from org.json objects. setFieldsFromJSON, reached
 * through newFromJSON, reads the parent's fields and then appends each "priceTier" array element
 * in array order. toJSON writes the parent's fields, replaces "typeName", and writes the tiers
 * back as an array built from each tier's own toJSON. Only the tier list takes part in equality
 * and hashing.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagValueRateTierPrice extends TagValuePrice {

   public static TagValueRateTierPrice newFromJSON(JSONObject o)
         throws JSONException {

      TagValueRateTierPrice bean = null;
      if (o != null) {
         // New instance
         bean = new TagValueRateTierPrice();

         // Fields
         bean.setFieldsFromJSON(o);
      }
      return bean;
   }
   /**
    * Non-null by default so appending works from the start; getPriceTierList returns this same
    * list, so callers that modify it change the bean.
    */
   private List<PriceTier> mPriceTier = new ArrayList<PriceTier>();

   public TagValueRateTierPrice addPriceTier(PriceTier priceTier) {
      mPriceTier.add(priceTier);
      return this;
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
      else if (!(obj instanceof TagValueRateTierPrice)) {
         retval = false;
      }
      else {
         final TagValueRateTierPrice other = (TagValueRateTierPrice)obj;
         // List.equals requires the same tiers in the same order; a null list matches only a null
         // list.
         if (mPriceTier == null) {
            if (other.mPriceTier != null) {
               retval = false;
            }
            else {
               retval = true;
            }
         }
         else if (!mPriceTier.equals(other.mPriceTier)) {
            retval = false;
         }
         else {
            retval = true;
         }
      }
      return retval;
   }

   /**
    * @return the priceTier
    */
   public List<PriceTier> getPriceTierList() {
      return mPriceTier;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result;
      if (mPriceTier == null) {
         result = 0;
      }
      else {
         result = mPriceTier.hashCode();
      }
      result = prime + result;
      return result;
   }

   @Override
   protected TagValueRateTierPrice setFieldsFromJSON(final JSONObject o) throws JSONException {
      super.setFieldsFromJSON(o);

      final JSONArray a = JsonHelper.getJSONArray(o, "priceTier");
      if (a != null) {
         // Appends to the current list rather than replacing it; newFromJSON calls this on a fresh
         // bean whose list is empty. A non-object element makes getJSONObject throw JSONException.
         for (int i = 0, l = a.length(); i < l; i++) {
            addPriceTier(PriceTier.newFromJSON(a.getJSONObject(i)));
         }
      }

      return this;
   }

   /**
    * @param priceTier the priceTier to set
    */
   public TagValueRateTierPrice setPriceTierList(List<PriceTier> priceTier) {
      mPriceTier = priceTier;
      return this;
   }

   @Override
   public JSONObject toJSON() throws JSONException {
      final JSONObject o = super.toJSON();

      o.put("typeName", "tagValueRateTierPrice");
      if (mPriceTier != null) {
         final int l = mPriceTier.size();
         if (l != 0) {
            final JSONArray a = new JSONArray();
            for (int i = 0; i < l; i++) {
               a.put(mPriceTier.get(i).toJSON());
            }
            o.put("priceTier", a);
         }
      }

      return o;
   }
}
