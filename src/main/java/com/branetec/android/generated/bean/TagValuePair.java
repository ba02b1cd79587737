/*
 * Holds two nested TagValue operands, left and right, and maps them to and from org.json objects.
 * setFieldsFromJSON lets the parent read first, then reads the "left" and "right" objects through
 * TagValue.newFromJSON, so each side may itself be any value, including another pair. toJSON
 * writes the parent's fields, overwrites "typeName" and adds each side only when it is set.
 * Equality and hashing combine both sides, left first.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TagValuePair extends TagValue {

   public static TagValuePair newFromJSON(JSONObject o) throws JSONException {

      TagValuePair bean = null;
      if (o != null) {
         // New instance
         bean = new TagValuePair();

         // Fields
         bean.setFieldsFromJSON(o);
      }
      return bean;
   }
   private TagValue mLeft;
   private TagValue mRight;

   @Override
   public boolean equals(final Object obj) {
      final boolean retval;
      if (this == obj) {
         retval = true;
      }
      else if (obj == null) {
         retval = false;
      }
      else if (!(obj instanceof TagValuePair)) {
         retval = false;
      }
      else {
         final TagValuePair other = (TagValuePair) obj;
         // Null-safe comparison of left, then of right; the pairs are equal only when both sides
         // match, where a side that is null in both pairs counts as matching.
         if (mLeft == null) {
            if (other.mLeft != null) {
               retval = false;
            }
            else {
               if (mRight == null) {
                  if (other.mRight != null) {
                     retval = false;
                  }
                  else {
                     retval = true;
                  }
               }
               else if (!mRight.equals(other.mRight)) {
                  retval = false;
               }
               else {
                  retval = true;
               }
            }
         }
         else if (!mLeft.equals(other.mLeft)) {
            retval = false;
         }
         else {
            if (mRight == null) {
               if (other.mRight != null) {
                  retval = false;
               }
               else {
                  retval = true;
               }
            }
            else if (!mRight.equals(other.mRight)) {
               retval = false;
            }
            else {
               retval = true;
            }
         }
      }
      return retval;
   }

   /**
    * @return the left
    */
   public TagValue getLeft() {
      return mLeft;
   }

   /**
    * @return the right
    */
   public TagValue getRight() {
      return mRight;
   }

   @Override
   public int hashCode() {
      // Example: with both sides null the result is 0, then 0 + 31 = 31, then 31 * 31 + 0 = 961;
      // swapping the two sides generally changes the hash because left is multiplied by 31 once
      // more.
      final int prime = 31;
      int result;
      if (mLeft == null) {
         result = 0;
      }
      else {
         result = mLeft.hashCode();
      }
      result = prime + result;
      if (mRight == null) {
         result = prime * result + 0;
      }
      else {
         result = prime * result + mRight.hashCode();
      }
      return result;
   }

   @Override
   protected TagValuePair setFieldsFromJSON(final JSONObject o) throws JSONException {
      super.setFieldsFromJSON(o);

      // The sides are read in turn; a JSONException while reading the left side stops the right
      // side from being read.
      setLeft(TagValue.newFromJSON(JsonHelper.getJSONObject(o, "left")));
      setRight(TagValue.newFromJSON(JsonHelper.getJSONObject(o, "right")));

      return this;
   }

   /**
    * @param left the left to set
    */
   public TagValuePair setLeft(TagValue left) {
      mLeft = left;
      return this;
   }

   /**
    * @param right the right to set
    */
   public TagValuePair setRight(TagValue right) {
      mRight = right;
      return this;
   }

   @Override
   public JSONObject toJSON() throws JSONException {
      final JSONObject o = super.toJSON();

      o.put("typeName", "tagValuePair");
      // A null side writes no key, so the output holds only the sides that were set.
      if (mLeft != null) {
         o.put("left", mLeft.toJSON());
      }
      if (mRight != null) {
         o.put("right", mRight.toJSON());
      }

      return o;
   }
}
