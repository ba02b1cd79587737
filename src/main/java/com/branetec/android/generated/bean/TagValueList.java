/*
 * Holds an ordered list of nested TagValue items and maps it to and from org.json objects, so
 * values can contain other values. setFieldsFromJSON runs the parent's reader first, then passes
 * each object of the "items" array to TagValue.newFromJSON and appends the result. toJSON asks
 * each item for its own JSON, which makes reading and writing recursive over nested lists and
 * pairs. Equality and hashing use only the item list.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagValueList extends TagValue {

   public static TagValueList newFromJSON(JSONObject o)
         throws JSONException {

      TagValueList bean = null;
      if (o != null) {
         // New instance
         bean = new TagValueList();

         // Fields
         bean.setFieldsFromJSON(o);
      }
      return bean;
   }
   /**
    * Initialized so parsing can append straight away; the list is shared with callers through
    * getItemsList and setItemsList, so changes made on either side are seen by this bean.
    */
   private List<TagValue> mItems = new ArrayList<TagValue>();

   public TagValueList addItems(TagValue items) {
      mItems.add(items);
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
      else if (!(obj instanceof TagValueList)) {
         retval = false;
      }
      else {
         final TagValueList other = (TagValueList)obj;
         if (mItems == null) {
            if (other.mItems != null) {
               retval = false;
            }
            else {
               retval = true;
            }
         }
         else if (!mItems.equals(other.mItems)) {
            retval = false;
         }
         else {
            retval = true;
         }
      }
      return retval;
   }

   /**
    * @return the items
    */
   public List<TagValue> getItemsList() {
      return mItems;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result;
      if (mItems == null) {
         result = 0;
      }
      else {
         result = mItems.hashCode();
      }
      // Example: an empty list has List hash 1, giving 1 + 31 = 32; a null list gives 31.
      result = prime + result;
      return result;
   }

   @Override
   protected TagValueList setFieldsFromJSON(final JSONObject o) throws JSONException {
      super.setFieldsFromJSON(o);

      final JSONArray a = JsonHelper.getJSONArray(o, "items");
      if (a != null) {
         // a.getJSONObject throws JSONException if an element is not an object, which aborts the
         // whole parse.
         for (int i = 0, l = a.length(); i < l; i++) {
            addItems(TagValue.newFromJSON(a.getJSONObject(i)));
         }
      }

      return this;
   }

   /**
    * @param items the items to set
    */
   public TagValueList setItemsList(List<TagValue> items) {
      mItems = items;
      return this;
   }

   @Override
   public JSONObject toJSON() throws JSONException {
      final JSONObject o = super.toJSON();

      o.put("typeName", "tagValueList");
      if (mItems != null) {
         final int l = mItems.size();
         if (l != 0) {
            final JSONArray a = new JSONArray();
            for (int i = 0; i < l; i++) {
               a.put(mItems.get(i).toJSON());
            }
            o.put("items", a);
         }
      }

      return o;
   }
}
