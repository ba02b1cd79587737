/*
 * Pairs a units string with a Float value and converts the pair to and from org.json, using the
 * same newFromJSON, setFieldsFromJSON and toJSON flow as the other beans.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WidthOption implements Serializable {
   private String mUnits;
   /**
    * A boxed Float, where null means no value was given.
    */
   private Float mValue;

   public static WidthOption newFromJSON( JSONObject json )
   throws JSONException {
      if( json == null ) {
         return null;
      }
      return new WidthOption().setFieldsFromJSON( json );
   }

   @Override
   public boolean equals( Object obj ) {
      if( this == obj ) {
         return true;
      }

      if( obj == null ) {
         return false;
      }

      if( !(obj instanceof WidthOption )) {
         return false;
      }

      WidthOption other = (WidthOption) obj;

      if( mUnits == null ) {
         if( other.mUnits != null ) {
            return false;
         }
      } else if( !mUnits.equals( other.mUnits )) {
         return false;
      }

      // Float.equals compares bit patterns, unlike the == operator. So NaN equals NaN, while 0.0f
      // and -0.0f are unequal.
      if( mValue == null ) {
         if( other.mValue != null ) {
            return false;
         }
      } else if( !mValue.equals( other.mValue )) {
         return false;
      }

      return true;
   }

   public String getUnits() {
      return mUnits;
   }

   public Float getValue() {
      return mValue;
   }

   @Override
   public int hashCode() {
      // Both null gives 31*31 = 961. With units null and value 1.0f it gives 961 + 1065353216 (the
      // bit pattern of 1.0f) = 1065354177.
      final int prime = 31;
      int result = 1;
      result = (prime * result) + ((mUnits == null) ? 0 : mUnits.hashCode());
      result = (prime * result) + ((mValue == null) ? 0 : mValue.hashCode());
      return result;
   }

   protected WidthOption setFieldsFromJSON( JSONObject json )
   throws JSONException {
      this.setUnits( JSONUtils.optString( json, "units" ));
      this.setValue( JSONUtils.optFloat( json, "value" ));

      return this;
   }

   public WidthOption setUnits( String units ) {
      mUnits = units;
      return this;
   }

   public WidthOption setValue( Float value ) {
      mValue = value;
      return this;
   }

   /**
    * Writes "typeName" as "widthOption", then units and value. putFloat handles a null mValue.
    */
   public JSONObject toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("typeName", "widthOption");
      JSONUtils.putString( json, "units", ( mUnits ));
      JSONUtils.putFloat( json, "value", ( mValue ));
      return json;
   }
}
