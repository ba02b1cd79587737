/*
 * Holds an ordered list of PriceTier entries as one of the list-based kinds of TagValuePrice and
 * maps it to and from org.json objects. Reading goes through newFromJSON to setFieldsFromJSON,
 * which runs the parent's reader before appending each "priceTier" array element in order. Writing
 * goes through toJSON, which builds on the parent's object and replaces its "typeName" with the
 * tag TagValuePrice.newFromJSON looks for. The tier list alone decides equality and hashing.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagValueRateBracketsPrice extends TagValuePrice {

   public static TagValueRateBracketsPrice newFromJSON(JSONObject o) throws JSONException {

      TagValueRateBracketsPrice bean = null;
      if (o != null) {
         // New instance
         bean = new TagValueRateBracketsPrice();

         // Fields
         bean.setFieldsFromJSON(o);
      }
      return bean;
   }
   /**
    * Defaults to an empty ArrayList, which both the parser and addPriceTier append to;
    * setPriceTierList can replace it with a caller-owned list or with null, and addPriceTier then
    * throws NullPointerException on null.
    */
   private List<PriceTier> mPriceTier = new ArrayList<PriceTier>();

   public TagValueRateBracketsPrice addPriceTier(PriceTier priceTier) {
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
      else if (!(obj instanceof TagValueRateBracketsPrice)) {
         retval = false;
      }
      else {
         final TagValueRateBracketsPrice other = (TagValueRateBracketsPrice) obj;
         // Equal only when both lists are null or List.equals holds, which means the same tiers in
         // the same order.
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
      // Example: an empty list has List hash 1, so the result is 1 + 31 = 32; a null list gives
      // 31.
      result = prime + result;
      return result;
   }

   @Override
   protected TagValueRateBracketsPrice setFieldsFromJSON(final JSONObject o) throws JSONException {
      super.setFieldsFromJSON(o);

      final JSONArray a = JsonHelper.getJSONArray(o, "priceTier");
      if (a != null) {
         for (int i = 0, l = a.length(); i < l; i++) {
            addPriceTier(PriceTier.newFromJSON(a.getJSONObject(i)));
         }
      }

      return this;
   }

   /**
    * @param priceTier the priceTier to set
    */
   public TagValueRateBracketsPrice setPriceTierList(List<PriceTier> priceTier) {
      mPriceTier = priceTier;
      return this;
   }

   @Override
   public JSONObject toJSON() throws JSONException {
      final JSONObject o = super.toJSON();

      o.put("typeName", "tagValueRateBracketsPrice");
      if (mPriceTier != null) {
         final int l = mPriceTier.size();
         // Empty and null lists both omit "priceTier"; parsing that output gives an empty list.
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
