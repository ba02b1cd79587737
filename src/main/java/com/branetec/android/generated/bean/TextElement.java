/*
 * Holds a piece of user text together with a layout id and a FontFamily, and maps it to and from
 * org.json objects. Unlike the TagValue beans it has no parent class, so setFieldsFromJSON reads
 * all three fields itself and toJSON starts from a new object with "typeName" set to
 * "textElement". newFromJSON is the entry point for reading and the only caller shown of
 * setFieldsFromJSON, which does not check for a null object itself. Equality and hashing use all
 * three fields, in the order user text, layout id, font.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TextElement {

   /**
    * Returns null for null input, otherwise a new bean filled by setFieldsFromJSON.
    */
   public static TextElement newFromJSON(JSONObject o) throws JSONException {

      TextElement bean = null;
      if (o != null) {
         // New instance
         bean = new TextElement();

         // Fields
         bean.setFieldsFromJSON(o);
      }
      return bean;
   }

   private FontFamily mFont;

   private String mLayoutId;

   private String mUserText;

   @Override
   public boolean equals(final Object obj) {
      final boolean retval;
      if (this == obj) {
         retval = true;
      }
      else if (obj == null) {
         retval = false;
      }
      else if (!(obj instanceof TextElement)) {
         retval = false;
      }
      else {
         final TextElement other = (TextElement) obj;
         // Compares userText, then layoutId, then font, each null-safe; every branch ends true
         // only when all three match, and a field that is null in both elements counts as
         // matching. Example: two elements with text "A", a null layout id and fonts for which
         // FontFamily.equals holds are equal.
         if (mUserText == null) {
            if (other.mUserText != null) {
               retval = false;
            }
            else {
               if (mLayoutId == null) {
                  if (other.mLayoutId != null) {
                     retval = false;
                  }
                  else {
                     if (mFont == null) {
                        if (other.mFont != null) {
                           retval = false;
                        }
                        else {
                           retval = true;
                        }
                     }
                     else if (!mFont.equals(other.mFont)) {
                        retval = false;
                     }
                     else {
                        retval = true;
                     }
                  }
               }
               else if (!mLayoutId.equals(other.mLayoutId)) {
                  retval = false;
               }
               else {
                  if (mFont == null) {
                     if (other.mFont != null) {
                        retval = false;
                     }
                     else {
                        retval = true;
                     }
                  }
                  else if (!mFont.equals(other.mFont)) {
                     retval = false;
                  }
                  else {
                     retval = true;
                  }
               }
            }
         }
         else if (!mUserText.equals(other.mUserText)) {
            retval = false;
         }
         else {
            if (mLayoutId == null) {
               if (other.mLayoutId != null) {
                  retval = false;
               }
               else {
                  if (mFont == null) {
                     if (other.mFont != null) {
                        retval = false;
                     }
                     else {
                        retval = true;
                     }
                  }
                  else if (!mFont.equals(other.mFont)) {
                     retval = false;
                  }
                  else {
                     retval = true;
                  }
               }
            }
            else if (!mLayoutId.equals(other.mLayoutId)) {
               retval = false;
            }
            else {
               if (mFont == null) {
                  if (other.mFont != null) {
                     retval = false;
                  }
                  else {
                     retval = true;
                  }
               }
               else if (!mFont.equals(other.mFont)) {
                  retval = false;
               }
               else {
                  retval = true;
               }
            }
         }
      }
      return retval;
   }

   /**
    * @return the font
    */
   public FontFamily getFont() {
      return mFont;
   }

   /**
    * @return the layoutId
    */
   public String getLayoutId() {
      return mLayoutId;
   }

   /**
    * @return the userText
    */
   public String getUserText() {
      return mUserText;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result;
      // Folds the three fields in the same order equals uses. Example: with all three null, 0
      // becomes 31, then 31 * 31 = 961, then 31 * 961 = 29791.
      if (mUserText == null) {
         result = 0;
      }
      else {
         result = mUserText.hashCode();
      }
      result = prime + result;
      if (mLayoutId == null) {
         result = prime * result + 0;
      }
      else {
         result = prime * result + mLayoutId.hashCode();
      }
      if (mFont == null) {
         result = prime * result + 0;
      }
      else {
         result = prime * result + mFont.hashCode();
      }
      return result;
   }

   /**
    * Reads each field in turn with no default values, storing whatever JsonHelper returns for a
    * key as is; the font object is parsed through FontFamily.newFromJSON.
    */
   protected TextElement setFieldsFromJSON(final JSONObject o) throws JSONException {
      setUserText(JsonHelper.getString(o, "userText"));

      setLayoutId(JsonHelper.getString(o, "layoutId"));

      // A JSONException from the font parse leaves userText and layoutId already set on this bean,
      // though newFromJSON then throws instead of returning it.
      setFont(FontFamily.newFromJSON(JsonHelper.getJSONObject(o, "font")));

      return this;
   }

   /**
    * @param font the font to set
    */
   public TextElement setFont(FontFamily font) {
      mFont = font;
      return this;
   }

   /**
    * @param layoutId the layoutId to set
    */
   public TextElement setLayoutId(String layoutId) {
      mLayoutId = layoutId;
      return this;
   }

   /**
    * @param userText the userText to set
    */
   public TextElement setUserText(String userText) {
      mUserText = userText;
      return this;
   }

   /**
    * Builds a new object on each call, so later changes to the bean do not alter JSON already
    * returned.
    */
   public JSONObject toJSON() throws JSONException {
      final JSONObject o = new JSONObject();

      o.put("typeName", "textElement");
      JsonHelper.putString(o, "userText", mUserText);
      JsonHelper.putString(o, "layoutId", mLayoutId);
      // The "font" key is left out when no font is set, while userText and layoutId are handed to
      // JsonHelper.putString even when null.
      if (mFont != null) {
         o.put("font", mFont.toJSON());
      }

      return o;
   }
}
