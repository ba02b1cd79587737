/*
 * Holds an ordered list of PriceTier entries as one kind of TagValuePrice and maps it to and from
 * org.json objects. newFromJSON creates the bean, and setFieldsFromJSON lets the parent read
 * first, then appends each element of the "priceTier" array to the list in array order. toJSON
 * writes the parent's fields, overwrites "typeName" with the tag TagValuePrice.newFromJSON
 * dispatches on, and writes the tiers back as an array. Equality and hashing use only the tier
 * list.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagValueFlatTierPrice extends TagValuePrice {

   public static TagValueFlatTierPrice newFromJSON(JSONObject o)
         throws JSONException {

      TagValueFlatTierPrice bean = null;
      if (o != null) {
         // New instance
         bean = new TagValueFlatTierPrice();

         // Fields
         bean.setFieldsFromJSON(o);
      }
      return bean;
   }
   /**
    * Starts as an empty ArrayList so setFieldsFromJSON and addPriceTier can append without a null
    * check; after setPriceTierList(null), addPriceTier throws NullPointerException.
    */
   private List<PriceTier> mPriceTier = new ArrayList<PriceTier>();

   public TagValueFlatTierPrice addPriceTier(PriceTier priceTier) {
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
      else if (!(obj instanceof TagValueFlatTierPrice)) {
         retval = false;
      }
      else {
         final TagValueFlatTierPrice other = (TagValueFlatTierPrice)obj;
         // Delegates to List.equals, so the same tiers in the same order are required; a null list
         // equals only another null list.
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
   protected TagValueFlatTierPrice setFieldsFromJSON(final JSONObject o) throws JSONException {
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
   public TagValueFlatTierPrice setPriceTierList(List<PriceTier> priceTier) {
      // Stores the caller's list itself, so later addPriceTier calls change that list too.
      mPriceTier = priceTier;
      return this;
   }

   @Override
   public JSONObject toJSON() throws JSONException {
      final JSONObject o = super.toJSON();

      o.put("typeName", "tagValueFlatTierPrice");
      // A null or empty list writes no "priceTier" key; reading such output back yields an empty
      // list, never null.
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
